/*
 * Sets the query for the songs of one album in the external media store. It returns title, file
 * path, artist, album, year, size, duration, ids and track number for each song.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class AlbumSongsQuery extends BaseListFragment.QueryParams {
	
	/**
	 * id is the album's id as text; it fills the single ? in the selection.
	 */
	public AlbumSongsQuery(String id) {
		this.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		this.projection =  new String [] { 					
											MediaStore.Audio.Media.TITLE,
											MediaStore.Audio.Media.DATA,
											MediaStore.Audio.Media.ARTIST,
											MediaStore.Audio.Media.ALBUM,
											MediaStore.Audio.Media.YEAR,
											MediaStore.Audio.Media.DATE_ADDED,
											MediaStore.Audio.Media.IS_MUSIC,
											MediaStore.Audio.Media.SIZE,
											MediaStore.Audio.Media.DURATION,
											MediaStore.Audio.Media._ID,
											MediaStore.Audio.Media.ALBUM_ID,
											MediaStore.Audio.Media.ARTIST_ID,
										    MediaStore.Audio.Media.TRACK
										  };
												
		// Drops rows with an empty title or not flagged as music. The album id is bound to the ?
		// argument rather than joined into the SQL text.
		this.selection = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + 
				MediaStore.Audio.Media.ALBUM_ID + "= ?";
		this.selectionArgs = new String [] { id };
		// Orders songs by track number within the album.
		this.sortOrder = MediaStore.Audio.Media.TRACK+ " COLLATE LOCALIZED ASC";		
	}
}
