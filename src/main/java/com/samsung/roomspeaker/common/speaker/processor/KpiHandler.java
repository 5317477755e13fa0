/*
 * Handles two KPI-related UIC messages, and both must come from the UIC source type. A successful
 * KPIValue reply stores its number as the speaker's sequence number and then updates the
 * terms-and-conditions status. A successful RequestDeviceInfo is answered with a
 * SetDeviceInfoForKPI command carrying this device's type, app version and OS version. process
 * always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.os.Build;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class KpiHandler implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo sInfo, DataHolder dataHolder) {
        if (dataHolder.getSourceType() == SourceType.UIC && MessageNames
                .matchesName(dataHolder, "KPIValue")) {
            if (RemoteProtocol.isOkResult(dataHolder)) {
                String kpi = ((UicPage) dataHolder).getKpiValue();
                if (kpi != null) {
                    // Integer.valueOf throws NumberFormatException for a non-numeric value, and
                    // that is not caught here. The sequence number is set before
                    // setTermsConditionsStatus runs.
                    sInfo.setSequenceNumber(Integer.valueOf(kpi));
                    SpeakerDataSetter.getInstance().setTermsConditionsStatus(sInfo);
                }

            }
        } else if (dataHolder.getSourceType() == SourceType.UIC && MessageNames
                .matchesName(dataHolder, "RequestDeviceInfo")
                && RemoteProtocol.isOkResult(dataHolder)) {
            // App mode 1 is the tablet mode
            String deviceType = MultiRoomUtil.getAppMode() == 1 ? "Mobile:Tablet" :
                    "Mobile:Android";
            // Example: an Android release of "10" gives "Android10".
            String osVersion = String.format("Android%s", Build.VERSION.RELEASE);
            String version = MultiRoomUtil.getVersion();
            // The reply goes to the IP carried by the message, not the one on sInfo.
            RemoteCommands.sendFormattedCommand(dataHolder.getSpeakerIp(),
                    "UIC?cmd=<name>SetDeviceInfoForKPI</name><p type=\"str\" name=\"devicetype\" val=\"%s\"/><p type=\"str\" name=\"appversion\" val=\"%s\"/><p type=\"str\" name=\"osversion\" val=\"%s\"/>",
                    deviceType, version, osVersion);

        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return (MessageNames.matchesName(dataHolder, "KPIValue") || MessageNames.matchesName(dataHolder,
                "RequestDeviceInfo"));
    }

}
