package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Callback pair: onRetry with a count and text, or onNotAvailable.
 */
public interface RetryListener {

    void onRetry(int freeDays, String days);

    void onNotAvailable();

}
