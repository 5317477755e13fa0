/*
 * Receives a user-playlists reply as raw data, or an error code and message.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public interface RadioListener {

    void onUserPlaylists(CpmData data);

    void onUserPlaylistsFailed(int errorCode, String errorMsg);

}
