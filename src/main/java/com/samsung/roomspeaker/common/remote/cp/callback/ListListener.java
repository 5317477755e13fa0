/*
 * Receives QueryList replies from BaseCpHandler: the whole data when OK, else tag, message, error
 * code and text.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public interface ListListener {

    void onQueryList(CpmData data);

    void onQueryListFailed(String title, String description, int errorCode, String errorMsg);

}
