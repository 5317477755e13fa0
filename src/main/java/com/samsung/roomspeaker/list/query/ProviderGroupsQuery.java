/*
 * Sets the query for the folder groups in the app's music provider, returning id, bucket id and
 * display name. All rows are returned, sorted by name with locale-aware collation.
 */
package com.samsung.roomspeaker.list.query;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Folder;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class ProviderGroupsQuery extends BaseListFragment.QueryParams {
	public ProviderGroupsQuery() {
		this.uri = Folder.CONTENT_URI;
		this.projection = new String[] { "_id", 
				Folder.BUCKET_ID,
				Folder.BUCKET_DISPLAY_NAME};

		this.selection = null;
		this.selectionArgs = null;
		this.sortOrder = Folder.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	}
}
