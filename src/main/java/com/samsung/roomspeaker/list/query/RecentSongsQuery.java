/*
 * Reuses the full song list query but orders it newest-added first.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

public class RecentSongsQuery extends SongsQuery {

	public RecentSongsQuery() {
		super();
		// Replaces the title order set by the superclass constructor; selection and projection
		// stay as inherited.
		this.sortOrder = MediaStore.Audio.Media.DATE_ADDED + " desc";
	}
}
