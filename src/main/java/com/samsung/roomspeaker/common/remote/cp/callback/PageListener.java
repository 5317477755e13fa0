package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a PlaylistAdded reply (items added to a playlist); a failure reports an integer plus a message.
 */
public interface PageListener {

    void onAddToPlaylistFailed(int errorCode, String errorMsg);

    void onAddedToPlaylist();

}
