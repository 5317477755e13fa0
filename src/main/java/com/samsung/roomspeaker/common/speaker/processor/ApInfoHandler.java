/*
 * Turns an enabled APInfo message into the speaker's connection type and access point SSID and
 * passes both to the shared data setter. It always returns 0, whether or not anything was set.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class ApInfoHandler implements ResponseProcessor
{
    /**
     * The value is compared without regard to case. A match stands for a wired link and becomes
     * connection type 10 instead of a parsed number.
     */
    private static final String ethernetType = "ethernet";
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        boolean isApInfo = MessageNames.isNamedAndEnabled(holder, "APInfo");
        int type = 0;
        try {
            if (isApInfo) {
                UicPage uicPage = (UicPage) holder;
                Logger.debug("wiredTest", "ip = " + uicPage.getSpeakerIp() + ", connectionType = " + uicPage.getConnectionType());
                // "Ethernet" in any case becomes 10, and other text must be an integer: "2" gives
                // 2. Non-numeric text throws NumberFormatException, and the catch below prints it,
                // so the Wi-Fi status is left as it was.
                int connectionType = ethernetType.equalsIgnoreCase(uicPage.getConnectionType()) ? 10 : Integer.parseInt(uicPage.getConnectionType());
                SpeakerDataSetter.getInstance().setWifiStatus(speaker,
                        connectionType, uicPage.getApSsid());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "APInfo");
    }

}
