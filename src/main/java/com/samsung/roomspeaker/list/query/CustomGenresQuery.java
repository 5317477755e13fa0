/*
 * Lists genres from the app's own music content provider rather than the media store. It reads
 * each row's _id and genre_name, sorted by name, with no filter.
 */
package com.samsung.roomspeaker.list.query;

import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class CustomGenresQuery extends BaseListFragment.QueryParams {
	
	public CustomGenresQuery() {
		this.uri = MusicContents.GENRES_URI;
		this.projection = new String[] { 
													"_id",
													"genre_name"
										 	  };
		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = "genre_name COLLATE LOCALIZED ASC";
	}
}
