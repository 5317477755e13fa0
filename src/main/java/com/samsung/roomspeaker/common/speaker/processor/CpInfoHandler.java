/*
 * Reacts to content provider messages for one speaker. CpInfo and SelectCpService update the
 * Spotify connection state, and SignOutStatus clears what is playing and notifies listeners.
 * RadioList or PresetList changes sent by another controller trigger a UI refresh for the
 * connected speaker. The sender's identifier is compared with this controller's UUID to tell its
 * own messages from changes made elsewhere. Only the CpInfo/SelectCpService branch returns a
 * nonzero code, 32768.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class CpInfoHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        CpmData cpmData = (CpmData) holder;
        String myUUID = MultiRoomUtil.getRemoteController().getUuid();
        // True when the message's user identifier differs from this controller's UUID, meaning
        // another controller caused the change.
        boolean isReceivedFromOtherRemotecon = !holder.getUserIdentifier().equals(myUUID);

        if (MessageNames.isNamedAndEnabled(holder, "CpInfo") ||
                MessageNames.isNamedAndEnabled(holder, "SelectCpService")
                ) {
            // Only Spotify, recognised by a cookie equal to its display name, changes state here.
            // Other providers just produce the return code.
            if (MusicService.SPOTIFY.getDisplayName().equals(cpmData.getCookie())) {
                ConnectionStatus status = speaker.getGroupType();
                // isDefault maps to CONNECTED and anything else to DISCONNECTED. The setter runs
                // only when this differs from the speaker's current group type, so a repeated
                // identical message causes no update.
                ConnectionStatus newStatus = cpmData.isDefault() ? ConnectionStatus.CONNECTED
                        : ConnectionStatus.DISCONNECTED;
                if (status != newStatus) {
                    SpeakerDataSetter.getInstance().setSpotifyState(speaker, newStatus);
                }

                Logger.verbose(MusicService.SPOTIFY.toString(), "CpInfo(" + Logger.describeSpeaker(speaker) + ", " + status
                        + ", " + newStatus + ")");
            }
            // The return code is set for every enabled CpInfo or SelectCpService message, whether
            // or not the cookie was Spotify.
            type = 32768;
        } else if (MessageNames.isNamedAndEnabled(holder, "SignOutStatus")) {
            // Now playing is cleared and KILL_PLAYER is raised only when the player type derived
            // from the message equals the one playing now, and never when the cookie is TuneIn.
            if (speaker.getNowPlaying() != null && speaker.getNowPlaying().getPlayerType().equals(PlayerUtils.cpmToPlayerType(cpmData)) && !MusicService.TUNE_IN.getDisplayName().equals(cpmData.getCookie())) {
                if (speaker.getNowPlaying() != null) {
                    speaker.getNowPlaying().clear();
                }
                // if we are logged out from the provider notify it!
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.KILL_PLAYER);

            }
            //only if was from other remote controller and doesn't have default values
            if (speaker.getAlbumArt() != null && speaker.getAlbumArt().equalsIgnoreCase(cpmData.getCookie())
                    && !cpmData.isDefault() && isReceivedFromOtherRemotecon
                    ) {
                // Sign-out is announced only when three things hold: the speaker's album art value
                // equals the cookie ignoring case, the message has no default values, and another
                // controller sent it.
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_CP_SIGN_OUT);
            }
        } else if (isReceivedFromOtherRemotecon) {
            //only if was from other remote controller
            if ((MessageNames.isNamedAndEnabled(holder, "RadioList")
                    || MessageNames.isNamedAndEnabled(holder, "PresetList"))
                    && speaker.isSameDevice(SpeakerList.getInstance().getConnectedSpeaker())) { //only for connected Device
                // notify ui update;
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_CP_RADIO_LIST);
            }
        }

        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "CpInfo") ||
        		MessageNames.matchesName(holder, "SignOutStatus") ||
        		MessageNames.matchesName(holder, "RadioList") ||
        		MessageNames.matchesName(holder, "PresetList");
    }

}
