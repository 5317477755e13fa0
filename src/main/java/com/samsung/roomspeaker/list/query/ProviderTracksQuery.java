/*
 * Sets the query for the favorite tracks in the app's music provider, returning id, title, artist
 * and album id for every row, sorted by title.
 */
package com.samsung.roomspeaker.list.query;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Favorite;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class ProviderTracksQuery extends BaseListFragment.QueryParams {
	public ProviderTracksQuery() {
		this.uri = Favorite.CONTENT_URI;
		this.projection = new String[] { "_id", 
				"title",
				"artist", 
				"album_id"};

		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = "title COLLATE LOCALIZED ASC";
	}
}
