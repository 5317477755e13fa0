package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a FavoriteRemoved reply: onFavoriteRemoved, or onFavoriteRemoveFailed with the error code and message.
 */
public interface RetryListener {

    void onFavoriteRemoveFailed(int errorCode, String errorMsg);

    void onFavoriteRemoved();

}
