package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * AccountCpHandler calls onLikeStatus for an OK LikeStatus, else onLikeStatusFailed with the status code.
 */
public interface SelectionListener {

    void onLikeStatusFailed(int errorCode, String errorMsg);

    void onLikeStatus();

}
