/*
 * Sets the query for every song by one artist in the external media store. It returns the same
 * per-song columns as the album song list, including track number.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class ArtistSongsQuery extends BaseListFragment.QueryParams {

	public ArtistSongsQuery(String artistId) {	
		this.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		this. projection = new String [] { 					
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
		
		// Keeps only titled rows flagged as music whose artist id equals the bound argument.
		this.selection = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + 
				MediaStore.Audio.Media.ARTIST_ID + "= ?";
		this.selectionArgs = new String [] { artistId };
		// Sorts by album name, then by album id, so two albums that share a name stay apart, then
		// by track within each album.
		this.sortOrder = MediaStore.Audio.Media.ALBUM + " COLLATE LOCALIZED ASC, " + MediaStore.Audio.Media.ALBUM_ID + ", " + MediaStore.Audio.Media.TRACK;
	}
}
