/*
 * Sets the query for every artist in the external media store, with id, name and album count,
 * sorted by name with locale-aware collation. There is no selection, so no artist is filtered out.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class ArtistsQuery extends BaseListFragment.QueryParams {

	public ArtistsQuery() {
		this.uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
		this.projection = new String[] { 
										MediaStore.Audio.Artists._ID,
										MediaStore.Audio.Artists.ARTIST,
										MediaStore.Audio.Artists.NUMBER_OF_ALBUMS 
										};
		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = MediaStore.Audio.Artists.ARTIST + " COLLATE LOCALIZED ASC";
	}
	
}
