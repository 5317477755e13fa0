/*
 * AccountCpHandler calls this for SignOutStatus: onSignedOut when OK, else the error.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

public interface SignOutListener {

    void onSignedOut();

    void onSignOutError(int total, String errorMsg);

}
