package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * onProgress carries an integer count alongside an error message string.
 */
public interface ProgressListener {

    void onProgress(int total, String errorMsg);

    void onFinished();

}
