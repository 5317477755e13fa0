/*
 * Handles ungroup replies for a speaker or for a sub-speaker found by Bluetooth MAC. It resets the
 * zone through SpeakerDataSetter and removes the speaker from its group in the speaker list. It
 * always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class UngroupProcessor implements ResponseProcessor {
    /**
     * This list is given through the constructor, while the HtsUngroup lookup below uses the
     * SpeakerList singleton instead.
     */
    private final SpeakerList speakerList;

    public UngroupProcessor(SpeakerList speakerList) {
        this.speakerList = speakerList;
    }

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        if (MessageNames.isNamedAndEnabled(response, "Ungroup")) {
            // The zone is reset to 0, 'N' and null before ungroupSpeaker is called with true.
            SpeakerDataSetter.getInstance().setZone(speaker, 0, 'N', null);
            speakerList.ungroupSpeaker(speaker, true);
        } else if (MessageNames.isNamedAndValid(response, "Ungroup")) {
            speakerList.ungroupSpeaker(speaker, false);
        } else if (MessageNames.matchesName(response, "HtsUngroup")) {
            String mac = ((UicPage)response).getSpeakerBtMac();
            // HtsUngroup acts on the sub-speaker whose Bluetooth MAC is in the reply, not on the
            // replying speaker. An unknown MAC does nothing.
            SpeakerInfo subspeaker = SpeakerList.getInstance().getSpeakerByMac(mac);
            if (subspeaker != null) {
                SpeakerDataSetter.getInstance().setZone(subspeaker, 0, 'N', null);
                speakerList.ungroupSpeaker(subspeaker, true);
            }
        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "Ungroup")
               || MessageNames.matchesName(response, "HtsUngroup");
    }
}
