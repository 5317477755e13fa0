/*
 * Sets the query for genre ids and names from the external media store, sorted by name with
 * locale-aware collation.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class GenresQuery extends BaseListFragment.QueryParams {

	public GenresQuery() {
		this.uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		this.projection = new String[] { 
												MediaStore.Audio.Genres._ID,
												MediaStore.Audio.Genres.NAME 
											  };
		// Keeps only genres mapped to at least one audio row whose is_music is non-zero. It does
		// this with a nested sub-select over the audio_genres_map and audio_meta tables.
		this.selection = MediaStore.Audio.Genres._ID +  " in " + 
				"(select genre_id from " + "audio_genres_map " + "where audio_id in " + "(select " + MediaStore.Audio.Media._ID
				+ " from audio_meta where is_music != 0))";
		this.selectionArgs = null;
		this.sortOrder = MediaStore.Audio.Genres.NAME + " COLLATE LOCALIZED ASC";		
		
	}
}
