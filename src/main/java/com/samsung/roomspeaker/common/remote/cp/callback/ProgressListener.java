package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Outcome of a FavoriteAdded reply: onFavoriteAdded, or onFavoriteAddFailed with the error code and message.
 */
public interface ProgressListener {

    void onFavoriteAddFailed(int errorCode, String errorMsg);

    void onFavoriteAdded();

}
