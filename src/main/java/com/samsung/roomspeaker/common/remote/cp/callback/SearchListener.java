package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Search callback; an error reports an integer plus a message.
 */
public interface SearchListener {

    void onSearchError(int total, String errorMsg);

    void onSearchDone();

}
