package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class ValidAppVersionHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        if (MessageNames.isNamedAndEnabled(holder, "ValidAppVersion")) {
            UicPage uicPage = (UicPage) holder;
            String appVers = MultiRoomUtil.getVersion();
            String validVer = uicPage.getVersion();
            // Versions are compared as strings, character by character. App "1.10" against valid
            // "1.9" is negative and disables the speaker, while equal versions enable it.
            boolean isValid = appVers.compareTo(validVer) >= 0;
            speaker.setEnabled(isValid);
            Logger.info("UpdateManager", "Valid App Version : " + speaker + ", appVer : " + appVers + ", valid version : " + validVer);
            // Only enabled ValidAppVersion messages return 2048.
            type = 2048;
        }

        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "ValidAppVersion");
    }

}
