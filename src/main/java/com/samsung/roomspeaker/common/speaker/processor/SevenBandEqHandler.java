/*
 * Applies seven-band equalizer messages to a speaker. Mode, value and reset reports store a preset
 * index, name, seven band values and DRC through setMultiroomZone, and the preset list goes to
 * setMultiroomVolumes. Each handled case raises its own change type through SpeakerDataNotifier,
 * and only the first matching branch runs for a message. A 7bandEQValue from this app itself,
 * recognized by the remote controller's UUID, updates state without notifying. process always
 * returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.List;

public class SevenBandEqHandler implements ResponseProcessor {

    public final int unsetValue = Integer.MIN_VALUE;
    private final RemoteController remote;

    public SevenBandEqHandler(RemoteController remote) {
        this.remote = remote;
    }

    @Override
    public int process(SpeakerInfo sInfo, DataHolder dataHolder) {
        int remoteRefreshFlag = 0;
        // Both names carry a full preset report. Parsing is outside any try, so a missing or
        // non-numeric field throws out of process before anything is stored.
        if (MessageNames.isNamedAndEnabled(dataHolder, "CurrentEQMode") || MessageNames.isNamedAndEnabled
                (dataHolder, "7bandEQMode")) {
            UicPage uicPage = (UicPage) dataHolder;
            int currentEqMode = Integer.valueOf(uicPage.getPresetIndex());
            String currentEqModeName = uicPage.getPresetName();
            String drcMode = uicPage.getEqDrc();
            // values[0] comes from getEqValue1 through values[6] from getEqValue7, keeping band
            // order for setMultiroomZone.
            int[] values = {Integer.valueOf(uicPage.getEqValue1()), Integer.valueOf(uicPage.getEqValue2()), Integer
                    .valueOf(uicPage.getEqValue3()), Integer.valueOf(uicPage.getEqValue4()), Integer.valueOf(uicPage
                    .getEqValue5()), Integer.valueOf(uicPage.getEqValue6()), Integer.valueOf(uicPage.getEqValue7())};

            SpeakerDataSetter.getInstance().setMultiroomZone(sInfo, currentEqMode, currentEqModeName, values, drcMode);
            SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.CHANGE_EQ_MODE);
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "7BandEQList")) {
            try {
                UicPage uicPage = (UicPage) dataHolder;
                // Any failure here, such as a non-numeric count, is printed, and neither the list
                // nor the notification is applied.
                int bandCount = Integer.valueOf(uicPage.getPresetListCount());
                List<Pair> equalizerList = uicPage.getPresetList();
                SpeakerDataSetter.getInstance().setMultiroomVolumes(sInfo, equalizerList, bandCount);
                SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.SEVEN_BAND_EQ_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "7bandEQValue")) {
            // True when the message carries an identifier other than this controller's UUID.
            boolean remoteChange = !dataHolder.getUserIdentifier().equals(remote.getUuid());
            UicPage uicPage = (UicPage) dataHolder;
            int[] values = {Integer.valueOf(uicPage.getEqValue1()), Integer.valueOf(uicPage.getEqValue2()), Integer
                    .valueOf(uicPage.getEqValue3()), Integer.valueOf(uicPage.getEqValue4()), Integer.valueOf(uicPage
                    .getEqValue5()), Integer.valueOf(uicPage.getEqValue6()), Integer.valueOf(uicPage.getEqValue7())};
            int currentEqMode = Integer.valueOf(uicPage.getPresetIndex());
            // A remote change stores the values with the name "None" and no DRC, then notifies
            // CHANGE_NEW_EQ. A change from this app first calls setMultiroomOn, then stores the
            // same data without notifying.
            if (remoteChange) {
                SpeakerDataSetter.getInstance().setMultiroomZone(sInfo, currentEqMode, "None", values, null);
                SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.CHANGE_NEW_EQ);
            } else {
                SpeakerDataSetter.getInstance().setMultiroomOn(sInfo);
                SpeakerDataSetter.getInstance().setMultiroomZone(sInfo, currentEqMode, "None", values, null);
            }
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "Reset7bandEQValue")) {
            UicPage uicPage = (UicPage) dataHolder;
            int currentEqMode = Integer.valueOf(uicPage.getPresetIndex());
            String drcMode = uicPage.getEqDrc();
            int[] values = {Integer.valueOf(uicPage.getEqValue1()), Integer.valueOf(uicPage.getEqValue2()), Integer
                    .valueOf(uicPage.getEqValue3()), Integer.valueOf(uicPage.getEqValue4()), Integer.valueOf(uicPage
                    .getEqValue5()), Integer.valueOf(uicPage.getEqValue6()), Integer.valueOf(uicPage.getEqValue7())};

            // A reset keeps the DRC from the message but always names the preset "None".
            SpeakerDataSetter.getInstance().setMultiroomZone(sInfo, currentEqMode, "None", values, drcMode);
            SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.RESET_EQ);
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "AddCustomEQMode")) {

            UicPage uicPage = (UicPage) dataHolder;
            String customName = uicPage.getPresetName();
            int currentEqMode = Integer.valueOf(uicPage.getPresetIndex());

            // Only the index and name come with this message, so the band values and DRC are
            // passed as null.
            SpeakerDataSetter.getInstance().setMultiroomZone(sInfo, currentEqMode, customName, null, null);
            SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.ADD_EQ);

        } else if (MessageNames.isNamedAndEnabled(dataHolder, "DelCustomEQMode")) {
            // Nothing is stored for a deletion; listeners are only notified.
            SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.DELETE_EQ);
        } else if (MessageNames.matchesName(dataHolder, "EQDrc")) {
            // Matched by name alone, without the enabled check the other branches use. Unlike
            // EqualizerHandler, the notification goes out whoever sent the change, even when the
            // value is empty.
            String drcValue = ((UicPage) dataHolder).getEqDrc();
            if (!TextUtils.isEmpty(drcValue)) {
                sInfo.getVersionInfo().setDrc("on".equals(drcValue), false);
            }
            SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo,
                    SpeakerDataType.CHANGE_EQ_DRC);
        }
        return remoteRefreshFlag;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return (MessageNames.matchesName(dataHolder, "CurrentEQMode")
                || MessageNames.matchesName(dataHolder, "7BandEQList")
                || MessageNames.matchesName(dataHolder, "7bandEQMode")
                || MessageNames.matchesName(dataHolder, "7bandEQValue")
                || MessageNames.matchesName(dataHolder, "Cancel7bandEQMode")
                || MessageNames.matchesName(dataHolder, "Reset7bandEQValue")
                || MessageNames.matchesName(dataHolder, "AddCustomEQMode")
                || MessageNames.matchesName(dataHolder, "DelCustomEQMode")
                || MessageNames.matchesName(dataHolder, "EQDrc"));
    }

}
