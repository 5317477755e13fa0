package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Load callback; a failure reports an integer plus a message.
 */
public interface LoadListener {

    void onLoadStarted();

    void onLoadFailed(int total, String errorMsg);

}
