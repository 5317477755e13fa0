package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Playback callback; an error reports an integer plus a message.
 */
public interface PlayListener {

    void onPlayStarted2();

    void onPlayError(int total, String errorMsg);

}
