/*
 * Declares registration and removal of UicListener objects, a separate broadcast registration, and
 * delivery of parsed UicPage responses.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;

public interface RemoteListener {
    void addUicListener(UicListener listener);

    void addUicBroadcastListener(UicListener listener);

    void removeUicListener(UicListener listener);

    void onMessage(UicPage response);
}
