package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a PlaylistCreated reply; a failure reports an integer plus a message.
 */
public interface SearchListener {

    void onPlaylistCreateFailed(int errorCode, String errorMsg);

    void onPlaylistCreated();

}
