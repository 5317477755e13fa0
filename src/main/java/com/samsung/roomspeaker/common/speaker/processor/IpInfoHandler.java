/*
 * Passes the IP table list from an enabled IpInfo message to MultiRoomUtil.setUicValues and always
 * returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.ArrayList;

public class IpInfoHandler implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo sInfo, DataHolder dataHolder) {
        if (MessageNames.isNamedAndEnabled(dataHolder, "IpInfo")) {
            try {
                UicPage uicPage = (UicPage) dataHolder;
                // Cast to a raw ArrayList for setUicValues. Any exception, including a failed
                // cast, is printed and ignored, and in the cast case setUicValues is not called.
                ArrayList list = (ArrayList) uicPage.getIpTableList();
                MultiRoomUtil.setUicValues(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "IpInfo");
    }

}
