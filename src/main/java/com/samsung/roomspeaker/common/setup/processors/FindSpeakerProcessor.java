/*
 * Search that times out after about 30 seconds and reports each speaker or speaker unit added
 * during that time through onDeviceFound, straight from the speaker data notification. isFound
 * stays false, so the poll loop runs until timeout, Wi-Fi loss or cancel. The result posted at the
 * end reaches the empty onResult.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SearchResult;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class FindSpeakerProcessor extends SpeakerSearchProcessor {

    private static final int FIND_INTERVAL = 10;
    /**
     * This is 30. With 100 polls, the base class sleeps 30 * 1000 / 100 = 300 ms between polls.
     */
    private static final int FIND_ATTEMPTS = FIND_INTERVAL * 3;

    public FindSpeakerProcessor(CheckController.Callback callback) {
        super(callback);
    }

    @Override
    protected void onResult(SearchResult result) {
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
    public void cancel() {
        super.cancel();
    }

    @Override
    protected int getMaxAttempts() {
        return FIND_ATTEMPTS;
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
                notifyFound();
                break;
        }
    }
}
