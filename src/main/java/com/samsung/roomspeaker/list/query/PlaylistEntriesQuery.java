/*
 * Sets the query for the member entries of device 1 in the app's music provider. It returns title,
 * parent, play index and object id, ordered by _id.
 */
package com.samsung.roomspeaker.list.query;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;

public class PlaylistEntriesQuery extends BaseListFragment.QueryParams {

    public PlaylistEntriesQuery() {
        // Device id 1 appears both in this URI and as the bound selection argument below, so
        // changing one without the other mixes two devices.
        this.uri = DeviceMember.buildMembersUri(1);
        this.projection = new String[]{"_id",
                DeviceMember.TITLE,
                DeviceMember.DEVICE_ID_FIELD,
                DeviceMember.PARENT_ID,
                DeviceMember.PLAY_INDEX,
                DeviceMember.OBJECT_ID};

        this.selection = DeviceMember.DEVICE_ID_FIELD + " = ?";
        this.selectionArgs = new String[]{String.valueOf(1)};
        this.sortOrder = "_id COLLATE LOCALIZED ASC";
    }
}
