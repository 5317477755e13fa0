/*
 * Receives a raw CpmData response, and separately an item's title, description, row and category.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public interface ResponseListener {

    void onResponse(CpmData data);

    void onItem(String title, String description, int rowSelected, String category);

}
