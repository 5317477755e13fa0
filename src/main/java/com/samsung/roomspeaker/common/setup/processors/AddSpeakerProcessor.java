/*
 * Search used to add a speaker. It counts speakers added to the speaker list while the search
 * runs, and once one has been added it reports FOUND_DEVICE through onDeviceFound. It also stores
 * in MultiRoomUtil.currentUrl the device id of the first added speaker whose connection type is
 * not 'S' and whose mode is not SUBDEVICE.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SearchResult;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class AddSpeakerProcessor extends SpeakerSearchProcessor {
    private static final int ADD_SPEAKER_INTERVAL = 10;
    /**
     * Six times the interval, which is 60. The base class turns this into 100 polls of 60 * 1000 /
     * 100 = 600 ms, about a minute.
     */
    private static final int ADD_SPEAKER_ATTEMPTS = ADD_SPEAKER_INTERVAL * 6;
    private static final int DEFAULT_ATTEMPTS = ADD_SPEAKER_ATTEMPTS;


    private int initialSpeakerCount;
    private int addedCount;

    public AddSpeakerProcessor(CheckController.Callback callback) {
        super(callback);
        initialSpeakerCount = SpeakerList.getInstance().getAllSpeakers().size();
    }

    @Override
    protected boolean isHeadphoneCheckEnabled() {
        return false;
    }

    @Override
    protected boolean isWifiCheckEnabled () {
        return true;
    }

    @Override
    protected boolean isPeriodicCheck() {
        return true;
    }

    /**
     * True once adds outnumber removes. The base loop then posts FOUND_DEVICE on this poll and
     * each later one without stopping.
     */
    @Override
    protected boolean isFound() {
        return addedCount >= 1;
    }

    @Override
    protected int getMaxAttempts() {
        return DEFAULT_ATTEMPTS;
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
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
                // The first add clears the previous target, so it is picked again during this
                // search. Example: a SUBDEVICE is added first (count 1, no id stored), then a
                // regular speaker (count 2), whose id is stored. If the count falls back to zero,
                // the next add clears the target again.
                if (++addedCount == 1) {
                    MultiRoomUtil.currentUrl = null;
                }

                if (MultiRoomUtil.currentUrl == null && ('S' != speaker.getConnectionType() && ModeType.SUBDEVICE != speaker.getModeType())) {
                    Logger.debug("AddSpeakerProcessor", "setSpeaker To go " + speaker.getModeType());
                    MultiRoomUtil.currentUrl = speaker.getDeviceId();
                }
                break;
            case CHANGE_SPEAKER_LIST_REMOVE:
                // Clamped so that removals of speakers not added during this search cannot drive
                // the count below zero.
                if (--addedCount < 0) {
                    addedCount = 0;
                }
                break;
        }
    }
}
