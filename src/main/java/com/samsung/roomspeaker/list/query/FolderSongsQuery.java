package com.samsung.roomspeaker.list.query;

import android.provider.MediaStore;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class FolderSongsQuery extends BaseListFragment.QueryParams {

	public FolderSongsQuery(String folderPath) {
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
												 MediaStore.Audio.Media.ARTIST_ID
												};
		
		// the folder path is bound as an argument instead of being pasted into the SQL
		this.selection = MediaStore.Audio.Media.DATA + " like ?";
		// The trailing % makes a prefix match, so files in subfolders match too. For example,
		// "/music/rock" matches "/music/rock/a.mp3" and "/music/rock/live/b.mp3", but not "/music/rocky/b.mp3".
		this.selectionArgs = new String[] { (folderPath.endsWith("/") ? folderPath : folderPath + "/") + "%" };
		this.sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
	}
}
