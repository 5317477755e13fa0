/*
 * Lists every playlist in the external media store with id, name and modification date. It has no
 * selection and no sort order, so rows arrive in the provider's default order.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class PlaylistsQuery extends BaseListFragment.QueryParams {

	public PlaylistsQuery() {
		this.uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		this.projection = new String[] {
											MediaStore.Audio.Playlists._ID,
											MediaStore.Audio.Playlists.NAME,
											MediaStore.Audio.Playlists.DATE_MODIFIED 
				                   	   };
		this.selection = null; 
		this.selectionArgs = null; 
		this.sortOrder = null;
	}
	
}
