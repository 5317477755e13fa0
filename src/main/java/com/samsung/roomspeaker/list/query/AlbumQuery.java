/*
 * Sets the query for albums in the device's external media store: id, name, artist, cover art and
 * song count. Rows are sorted by album name with locale-aware collation.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class AlbumQuery extends BaseListFragment.QueryParams {
	
	public AlbumQuery() {
		this.uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
		
		this.projection = new String[] {
											MediaStore.Audio.Albums._ID, 
											MediaStore.Audio.Albums.ALBUM,
											MediaStore.Audio.Albums.ARTIST,
											MediaStore.Audio.Albums.ALBUM_ART, 
											MediaStore.Audio.Albums.NUMBER_OF_SONGS 
									   };
		
		// Leaves out albums whose song count is zero.
		this.selection = MediaStore.Audio.Albums.NUMBER_OF_SONGS + " > 0 ";
		
		this.selectionArgs = null;
		
		this.sortOrder = MediaStore.Audio.Albums.ALBUM + " COLLATE LOCALIZED ASC";		
	}
}
