package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a MixLikeStatus reply; a failure reports an integer plus a message.
 */
public interface LoadListener {

    void onMixLikeStatus();

    void onMixLikeStatusFailed(int errorCode, String errorMsg);

}
