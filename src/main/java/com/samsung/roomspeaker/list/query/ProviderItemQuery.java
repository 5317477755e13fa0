/*
 * Sets the query for the items one device holds under a given folder in the app's music provider.
 * It returns title, artist, album, thumbnail, type, parent, play index and object id.
 */
package com.samsung.roomspeaker.list.query;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class ProviderItemQuery extends BaseListFragment.QueryParams {
	public ProviderItemQuery(int deviceId, String previousFolderId) {
		this.uri = DeviceMember.buildMembersUri(deviceId);
		this.projection = new String[] { "_id", 
				DeviceMember.TITLE,
				DeviceMember.ARTIST, 
				DeviceMember.ALBUM, 
				DeviceMember.THUMBNAIL,
				DeviceMember.TYPE,
				DeviceMember.DEVICE_ID_FIELD,
				DeviceMember.PARENT_ID,
				DeviceMember.PLAY_INDEX,
				DeviceMember.OBJECT_ID};

		// previousFolderId fills the ? and keeps only the rows whose parent is that folder, within
		// the device's members URI.
		this.selection = DeviceMember.PARENT_ID + " = ?";
		this.selectionArgs = new String[] { previousFolderId };
		this.sortOrder = "_id COLLATE LOCALIZED ASC";
	}
}
