/*
 * Stores a speaker's group name when an enabled GroupName message arrives and reports that through
 * bit 512 of the returned flag.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class GroupNameHandler implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo speakerInfo, DataHolder dataHolder) {
        // Starts clear, so a GroupName message that fails the enabled check returns 0.
        int remoteFlag = 0;
        if (MessageNames.isNamedAndEnabled(dataHolder, "GroupName")) {
            UicPage uicPage = (UicPage) dataHolder;
            SpeakerDataSetter.getInstance().setGroupName(speakerInfo, uicPage.getGroupName(), false);
            // Flag reported when the group name was updated
            remoteFlag |= 512;
        }
        return remoteFlag;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "GroupName");
    }

}
