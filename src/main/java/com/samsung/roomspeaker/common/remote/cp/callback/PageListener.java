package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Page callback; an error reports an integer plus a message.
 */
public interface PageListener {

    void onPageError(int total, String errorMsg);

    void onPageLoaded();

}
