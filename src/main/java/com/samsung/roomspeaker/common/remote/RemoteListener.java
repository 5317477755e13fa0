package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;

public interface RemoteListener {
    void onAttached(UicListener listener);

    void onDetached(UicListener listener);

    void onError(UicListener listener);

    void onMessage(UicPage response);
}
