/*
 * Search that waits about a minute while watching Wi-Fi and ignores speaker list changes. Because
 * isFound stays false, the posted result is WIFI_IS_DISCONNECTED when Wi-Fi drops, or
 * FAILED_DEVICE_SEARCH after all polls. onResult turns both into onSearchFailed.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SearchResult;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class MultihopSetupProcessor extends SpeakerSearchProcessor {

    private static final int MULTIHOP_INTERVAL = 10;
    /**
     * This is 60, so each of the 100 polls sleeps 60 * 1000 / 100 = 600 ms.
     */
    private static final int MULTIHOP_ATTEMPTS = 6 * MULTIHOP_INTERVAL;

    public MultihopSetupProcessor(CheckController.Callback callback) {
        super(callback);
    }

    @Override
    protected boolean isHeadphoneCheckEnabled() {
        return false;
    }

    @Override
    protected boolean isWifiCheckEnabled() {
        return true;
    }

    @Override
    protected boolean isPeriodicCheck() {
        return true;
    }

    @Override
    protected boolean isFound() {
        return false;
    }

    @Override
    protected int getMaxAttempts() {
        return MULTIHOP_ATTEMPTS;
    }

    @Override
    protected void onResult(SearchResult result) {
        logTrace("onResult: " + result);
        switch (result) {
            case WIFI_IS_DISCONNECTED:
            case FAILED_DEVICE_SEARCH:
                notifyWifiDisconnected();
                break;
            case FOUND_DEVICE:
                notifyFound();
                break;
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
    }
}
