/*
 * Callback carrying the select mode plus the selected and total item counts.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

public interface VolumeListener {

    void onSelectionCountChanged(boolean selectMode, int selectedCount, int totalCount);

}
