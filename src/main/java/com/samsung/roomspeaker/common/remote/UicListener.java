/*
 * Callback interface receiving one parsed UicPage response per onMessage call.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;

public interface UicListener {
    void onMessage(UicPage response);
}
