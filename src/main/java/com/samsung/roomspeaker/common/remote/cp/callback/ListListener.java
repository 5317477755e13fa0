package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

/**
 * BaseCpHandler calls this for QueryList: full data when OK, separate fields otherwise.
 */
public interface ListListener {

    void onListResponse(CpmData data);

    void onListItem(String title, String description, int rowSelected, String category);

}
