/*
 * Receives SubMenu replies from BaseCpHandler: entries, tag, message and a row number when OK,
 * else tag, message, error code and text.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;

import java.util.List;

public interface QueueListener  {

    void onSubMenu(List<ListEntry> entries, String title, String description, int rowSelected);

    void onSubMenuFailed(String title, String description, int errorCode, String errorMsg);

}
