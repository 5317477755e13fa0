/*
 * Sets the query for the songs in one genre, read from that genre's members URI in the external
 * media store, sorted by title.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class GenreSongsQuery extends BaseListFragment.QueryParams {
	public GenreSongsQuery(String id) {
		// id must parse as a long, or Long.parseLong throws NumberFormatException before any query
		// is built. The URI itself limits rows to the genre's members, so no selection or
		// arguments are set.
		this.uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(id));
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
		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC"; 
	}
}
