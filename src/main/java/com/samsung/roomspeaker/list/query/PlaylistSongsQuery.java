/*
 * Sets the query for the songs in one playlist, read from that playlist's members URI in the
 * external media store. Each row carries the audio id alongside the usual song columns.
 */
package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class PlaylistSongsQuery extends BaseListFragment.QueryParams {

	public PlaylistSongsQuery(String id) {
		
		// id must parse as an int; a non-numeric id or one beyond int range makes Integer.parseInt
		// throw NumberFormatException.
		this.uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Integer.parseInt(id));
		this.projection = new String[] { 								
												MediaStore.Audio.Media.TITLE,
												MediaStore.Audio.Media.DATA,
												MediaStore.Audio.Media.ARTIST,
												MediaStore.Audio.Media.ALBUM,
												MediaStore.Audio.Media.IS_MUSIC,
												MediaStore.Audio.Playlists.Members.AUDIO_ID,
												MediaStore.Audio.Media.ALBUM_ID,
												MediaStore.Audio.Media.ARTIST_ID,
												MediaStore.Audio.Media._ID
										   };
		this.selection = null;
		this.selectionArgs = null;
		// With no sort order, rows come back in whatever order the provider returns by default.
		this.sortOrder = null;
	}
}
