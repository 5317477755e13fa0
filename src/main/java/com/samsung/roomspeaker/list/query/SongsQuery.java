/*
 * Builds the song list query over the external media store. The no-argument constructor lists
 * every titled song flagged as music, sorted by title. The two-argument constructor adds one
 * caller-supplied condition with a single bound value. Both constructors fill the same twelve
 * columns, so code reading the cursor can use either.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class SongsQuery extends BaseListFragment.QueryParams {

	public SongsQuery() {
		this.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		this.projection = new String[] { 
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
											 MediaStore.Audio.Media.ARTIST_ID
										   };
		// Excludes rows with an empty title and rows not flagged as music; no arguments are bound.
		this.selection = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
		this.selectionArgs = null;
		this.sortOrder = MediaStore.Audio.AudioColumns.TITLE + " COLLATE LOCALIZED ASC";
	}

	/**
	 * Use this constructor only if the query needs specific filtering
	 * 
	 * @param filter
	 *            the filter clause
	 * @param value
	 *            the value for the filter
	 */
	public SongsQuery(String filter, String value) {
		// This calls the base class constructor, not the no-argument SongsQuery constructor, so
		// every field is set again below.
		super();
		this.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;          
		this.projection = new String [] { 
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
											 MediaStore.Audio.Media.ARTIST_ID
										   };
		
		// filter is appended as raw SQL after AND and should hold exactly one ? for value, since
		// one argument is bound. For example, filter "artist_id = ?" with value "7" keeps titled
		// music rows by artist 7.
		this.selection = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + filter;
		this.selectionArgs = new String[] {value};
		this.sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
	}
	
	
}
