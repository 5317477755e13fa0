package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a PlaylistRemoved reply; a failure reports an integer plus a message.
 */
public interface PlayListener {

    void onPlaylistRemoved();

    void onPlaylistRemoveFailed(int errorCode, String errorMsg);

}
