package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import java.util.HashMap;
import java.util.Map;

public class MuteStatusProcessor implements ResponseProcessor {

    /**
     * Ids whose next mute report must be applied even when it comes from this device's own UUID.
     * Each entry is consumed by the next matching report.
     */
    public final static Map<String, Boolean> pendingMutes = new HashMap<>();

    public static void markPending(String speakerId) {
        clearPending(speakerId);
        pendingMutes.put(speakerId, true);
    }

    private static void clearPending(String speakerId) {
        if (pendingMutes.containsKey(speakerId)) {
            pendingMutes.remove(speakerId);
        }
    }

    @Override
    public int process(SpeakerInfo speakerInfo, DataHolder dataHolder) {
        int status = 0;
        if (MessageNames.isNamedAndEnabled(dataHolder, "MuteStatus")) {
            UicPage data = (UicPage) dataHolder;
            Boolean pending = pendingMutes.get(data.getSpeakerIp());
            boolean forced = pending == null ? false : pending;
            // A mute report carrying this device's own UUID is ignored unless a pending mark
            // exists for that IP.
            if (data.getUserIdentifier().equals(TvRemoconApi.GetUUID()) && !forced) {
                return status;
            }
            clearPending(data.getSpeakerIp());
            MuteStatus muteStatus = MuteStatus.forCode(data.getMute());
            SpeakerDataSetter.getInstance().setMute(speakerInfo, muteStatus, false);
            // A non-zero return (8) marks that the speaker's mute state was updated.
            status = 8;
        } else if (MessageNames.matchesName(dataHolder, "HtsMuteStatus")) {
            UicPage data = (UicPage) dataHolder;
            String mac = data.getAvSpeakerMacAddress();
            Boolean pending = pendingMutes.get(data.getSpeakerIp());
            boolean forced = pending == null ? false : pending;
            if (data.getUserIdentifier().equals(TvRemoconApi.GetUUID()) && !forced) {
                return status;
            }
            clearPending(mac);
            // Updates the speaker found by MAC; an unknown MAC does nothing. This branch returns
            // 0.
            SpeakerInfo avSpeaker = SpeakerList.getInstance().getSpeakerByMac(mac);
            if (avSpeaker == null) return status;
            MuteStatus muteStatus = MuteStatus.forCode(data.getMute());
            SpeakerDataSetter.getInstance().setMute(avSpeaker, muteStatus, false);
        }
        return status;
    }


    @Override
    public boolean accepts(DataHolder dataHolder) {
        // VolumeLevel and HtsVolumeLevel are accepted, but process leaves them unchanged and
        // returns 0.
        return MessageNames.matchesName(dataHolder, "MuteStatus") ||
               MessageNames.matchesName(dataHolder, "VolumeLevel") ||
               MessageNames.matchesName(dataHolder, "HtsMuteStatus") ||
               MessageNames.matchesName(dataHolder, "HtsVolumeLevel");
    }
}
