/*
 * Receives RadioList replies from BaseCpHandler: the whole data when OK, else tag, message, error
 * code and text.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public interface DetailListener {

    void onRadioList(CpmData data);

    void onRadioListFailed(String title, String description, int errorCode, String errorMsg);

}
