/*
 * Callback for an operation that completes or fails with code and message.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

public interface ActionListener {

    void onComplete();

    void onError(int errorCode, String errorMsg);

}
