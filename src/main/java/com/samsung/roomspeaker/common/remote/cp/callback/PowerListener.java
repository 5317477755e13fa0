/*
 * Receives SelectCpService replies: login flag and label when OK, else an error.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

public interface PowerListener {

    void onCpServiceSelected(boolean loggedIn, String name);

    void onCpServiceSelectFailed(int errorCode, String errorMsg);

}
