/*
 * Copies the speaker's version data from a SoftwareVersion reply into SpeakerInfo and publishes it
 * through SpeakerDataSetter.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

/**
 * Copies the display version and software version from an enabled SoftwareVersion reply and returns 4096.
 * Any other reply returns 0.
 */
public class SoftwareVersionProcessor implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        int readFlag = 0;

        if (MessageNames.isNamedAndEnabled(response, "SoftwareVersion")) {
            // After the enabled check, the reply is cast to UicPage.
            UicPage entry = (UicPage)response;
            speaker.setDisplayVersion(entry.getDisplayVersion());
            speaker.setSoftwareVersion(entry.getVersion());
            Logger.info("UpdateManager", "received Speaker Software Version : " + speaker.getDisplayVersion());

            // setVersion runs after both version fields are stored, so it sees both new values.
            SpeakerDataSetter.getInstance().setVersion(speaker);
            readFlag = 4096;
        }
        return readFlag;
    }

    @Override
    public boolean accepts(DataHolder response) {
        // accepts matches any SoftwareVersion reply. A reply that is not enabled still reaches
        // process, which returns 0 for it.
        return MessageNames.matchesName(response, "SoftwareVersion");
    }
}
