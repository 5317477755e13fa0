/*
 * AccountCpHandler calls this for SignInStatus: the data when OK, else error code and message.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public interface SignInListener {

    void onSignInResponse(CpmData data);

    void onSignInError(int total, String errorMsg);

}
