/*
 * Stores the icon id from a SpkIcon reply through SpeakerDataSetter and logs it with the speaker's
 * display name.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class SpeakerIconProcessor implements ResponseProcessor {

    private static final String tag = "SpeakerIconProcessor";

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        // The match is by name only, so any SpkIcon reply is applied.
        if (MessageNames.matchesName(response, "SpkIcon")) {
            UicPage entry = (UicPage)response;

            int iconId = entry.getSpeakerIcon();
            SpeakerDataSetter.getInstance().setIconId(speaker, iconId, false);
            Logger.debug(tag, String.format("rcv spkIcon [ %s / %d ]", speaker.getDisplayName(), iconId));
        }
        // Always returns 0, whether or not an icon was stored.
        return 0;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "SpkIcon");
    }
}
