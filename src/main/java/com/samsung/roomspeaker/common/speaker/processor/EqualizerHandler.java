/*
 * Applies equalizer reports from a speaker to its SpeakerInfo. A full EQMode report sets bass,
 * treble, balance and DRC together, while single-value messages update one setting on the version
 * info. Listeners are notified only when the message's user identifier differs from this remote
 * controller's UUID, so changes this app made itself raise no change event. The three stages in
 * process run one after another on every message, each checking the name itself. process always
 * returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class EqualizerHandler implements ResponseProcessor {

    /**
     * Sentinel passed to setZoneVolumes for any level that was not parsed from the message.
     */
    public final int unsetValue = Integer.MIN_VALUE;
    private final RemoteController remote;

    public EqualizerHandler(RemoteController remote) {
        this.remote = remote;
    }

    @Override
    public int process(SpeakerInfo sInfo, DataHolder dataHolder) {
        int remoteRefreshFlag = 0;
        boolean refreshNeeded = false;
        if (MessageNames.isNamedAndEnabled(dataHolder, "EQMode")) {
            int bass = unsetValue;
            int treble = unsetValue;
            int balance = unsetValue;
            String drcMode = null;
            // Parsing runs in the order bass, treble, balance, then DRC, and a failure keeps
            // whatever was parsed before it. Example: if treble is "x", bass keeps its number,
            // treble and balance stay unsetValue, drcMode stays null, and setZoneVolumes is still
            // called.
            try {
                UicPage uicPage = (UicPage) dataHolder;
                bass = Integer.parseInt(uicPage.getEqBass());
                treble = Integer.parseInt(uicPage.getEqTreble());
                balance = Integer.parseInt(uicPage.getEqBalance());
                drcMode = uicPage.getEqDrc();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SpeakerDataSetter.getInstance().setZoneVolumes(sInfo, bass, treble, balance, drcMode);
        }

        // refreshNeeded becomes true only after the value parses and is stored. A
        // NumberFormatException skips the rest of the block, including the notification.
        try {
            if (MessageNames.matchesName(dataHolder, "EQBass")) {
                int bass = Integer.parseInt(((UicPage) dataHolder).getEqBass());
                sInfo.getVersionInfo().setBassLevel(bass, false);
                refreshNeeded = true;
            } else if (MessageNames.matchesName(dataHolder, "EQTreble")) {
                int treble = Integer.parseInt(((UicPage) dataHolder).getEqTreble());
                sInfo.getVersionInfo().setTrebleLevel(treble, false);
                refreshNeeded = true;
            } else if (MessageNames.matchesName(dataHolder, "EQBalance")) {
                int balance = Integer.parseInt(((UicPage) dataHolder).getEqBalance());
                sInfo.getVersionInfo().setBalanceLevel(balance, false);
                refreshNeeded = true;
            } else if (MessageNames.matchesName(dataHolder, "WooferLevel")) {
                UicPage uicPage = (UicPage) dataHolder;
                int level = Integer.parseInt(uicPage.getWooferLevel());
                String groupName = uicPage.getChannel();
                sInfo.getVersionInfo().setWooferState(level, groupName, false);
                refreshNeeded = true;
            } else if (MessageNames.matchesName(dataHolder, "RearLevel")) {
                UicPage uicPage = (UicPage) dataHolder;
                // The level is read through getWooferLevel, and the two group names through
                // getChannel and getRearActivate.
                int level = Integer.parseInt(uicPage.getWooferLevel());
                String leftGroupName = uicPage.getChannel();
                String rightGroupName = uicPage.getRearActivate();

                sInfo.getVersionInfo().setRearLevelAndStates(level, leftGroupName, rightGroupName, false);
                refreshNeeded = true;

            }
            // Compared against this controller's UUID so that only changes from another source
            // notify listeners.
            boolean remoteChange = !dataHolder.getUserIdentifier().equals(remote.getUuid());
            if (refreshNeeded && remoteChange) {
                SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo, SpeakerDataType.CHANGE_EQ);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (MessageNames.matchesName(dataHolder, "EQDrc")) {
            String drcValue = ((UicPage) dataHolder).getEqDrc();
            // A null or empty DRC value leaves the stored setting alone, but a remote change still
            // sends the notification below. Any value other than "on" turns DRC off.
            if (!TextUtils.isEmpty(drcValue)) {
                sInfo.getVersionInfo().setDrc("on".equals(drcValue), false);
            }
            if (!dataHolder.getUserIdentifier().equals(remote.getUuid())) {
                SpeakerDataNotifier.getInstance().notifyDataChanged(sInfo,
                        SpeakerDataType.CHANGE_EQ_DRC);
            }
        }

        return remoteRefreshFlag;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return (MessageNames.matchesName(dataHolder, "EQBass")
                || MessageNames.matchesName(dataHolder, "EQTreble")
                || MessageNames.matchesName(dataHolder, "EQBalance")
                || MessageNames.matchesName(dataHolder, "EQDrc")
                || MessageNames.matchesName(dataHolder, "EQMode")
                || MessageNames.matchesName(dataHolder, "WooferLevel")
                || MessageNames.matchesName(dataHolder, "RearLevel"));

    }
}
