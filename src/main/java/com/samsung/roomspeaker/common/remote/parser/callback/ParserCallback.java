package com.samsung.roomspeaker.common.remote.parser.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;

/**
 * Receives each parsed speaker message: replies and pushed events, UIC and CPM.
 */
public interface ParserCallback {

    void onMessage(UicPage data);

    void dispatchCpmResponse(CpmData cpmData);

    void dispatchUicBroadcast(UicPage data);

    void dispatchCpmBroadcast(CpmData cpmData);
}
