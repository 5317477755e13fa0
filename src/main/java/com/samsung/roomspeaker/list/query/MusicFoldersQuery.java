/*
 * Queries the music_folders path under the external audio media URI for folder buckets, returning
 * bucket id and display name sorted by name.
 */
package com.samsung.roomspeaker.list.query;

import android.net.Uri;

import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class MusicFoldersQuery extends BaseListFragment.QueryParams {

	public MusicFoldersQuery() {
		this.uri = Uri.parse("content://media/external/audio/media/music_folders");
		this.projection = new String[] {
												"-1 As _id", 
												"bucket_id",
												"bucket_display_name"
											};
		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = "bucket_display_name COLLATE LOCALIZED ASC";
	}
	
}
