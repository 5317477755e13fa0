/*
 * Stores the speaker name from an enabled SpkName reply through SpeakerDataSetter and returns 1.
 * Any other reply returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class SpeakerNameProcessor implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        int readFlag = 0;

        // accepts takes any SpkName reply, but only an enabled one changes the name.
        if (MessageNames.isNamedAndEnabled(response, "SpkName")) {
            UicPage entry = (UicPage)response;
            SpeakerDataSetter.getInstance().setSpeakerName(speaker, entry.getSpeakerName(), false);
            readFlag = 1;
        }
        return readFlag;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "SpkName");
    }
}
