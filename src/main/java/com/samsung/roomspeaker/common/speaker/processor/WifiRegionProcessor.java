/*
 * Stores the Wi-Fi region from a SpeakerWifiRegion reply through SpeakerDataSetter and logs it
 * with the speaker's display and model names.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class WifiRegionProcessor implements ResponseProcessor {
    private static final String tag = "SpeakerWifiRegionProcessor";

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        // The match is by name only, with no enabled check.
        if (MessageNames.matchesName(response, "SpeakerWifiRegion")) {
            UicPage entry = (UicPage)response;

            SpeakerDataSetter.getInstance().setWifiRegion(speaker, entry.getWifiRegion());
            Logger.debug(
                    tag,
                    String.format("rcv WifiRegion [ %s / %s ]", speaker.getDisplayName(), speaker
                            .getModelName()));

        }
        // Always returns 0, whether or not a region was stored.
        return 0;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "SpeakerWifiRegion");
    }
}
