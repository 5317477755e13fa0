package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * AccountCpHandler calls this for SelectCpService responses.
 */
public interface PowerListener {

    void onPowerChanged(boolean status, String name);

    void onPowerError(int total, String errorMsg);

}
