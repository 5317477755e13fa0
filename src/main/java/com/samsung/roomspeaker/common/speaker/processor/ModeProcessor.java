/*
 * Updates a speaker's mode, connection state, content-provider service, AV source and standby
 * status from mode-related notifications. Enabled CurrentFunc or ConnectionStatus messages are
 * handled first and return 2 at once. Every other message falls through a series of independent
 * checks, so one message can pass through the content-provider, Wi-Fi mode and
 * AcmMode/SpeakerStatus blocks in turn. A CurrentFunc that is valid but not enabled resets the
 * speaker to MYPHONE with no connection state, then continues through the same checks. The AcmMode
 * block finishes mode changes that follow the GetAcmMode request sent by the first branch for
 * AV-source modes.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.os.Build;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.AppHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;

public class ModeProcessor implements ResponseProcessor {
    @Override
    public int process(SpeakerInfo speakerInfo, DataHolder dataHolder) {
        int status = 0;
        if (MessageNames.isNamedAndEnabled(dataHolder, "CurrentFunc")
                || MessageNames.isNamedAndEnabled(dataHolder, "ConnectionStatus")) {
            UicPage data = (UicPage) dataHolder;
            // The mode is looked up by the function name joined directly with the sub mode.
            ModeType mode = ModeType.getModeTypeByName(data.getFunction() + data.getSubMode());


            // on maps to CONNECTED, nofile to NO_FILE, and any other value to DISCONNECTED.
            ConnectionState connectionState = data.getConnection().equals("on") ? ConnectionState.CONNECTED :
                    data.getConnection().equals("nofile") ? ConnectionState.NO_FILE : ConnectionState.DISCONNECTED;
            String errMsg = data.getErrorMessage();
            // The early return comes before the AV-source detach, so a mismatched ConnectionStatus
            // leaves the speaker untouched. CurrentFunc has no such check and can change the mode.
            if (MessageNames.matchesName(dataHolder, "ConnectionStatus") && mode != speakerInfo.getModeType()) {
                // received a notification that does not match the current mode
                return status;
            }

            // The AV source is detached before the Bluetooth check, so the detach happens even
            // when that check then rejects the switch.
            SpeakerListManager.getInstance().detachAvSource(speakerInfo);

            // With speakerSetupInProgress on Android M or later, a switch to Bluetooth is rejected. The
            // speaker is told to go to MYPHONE, and nothing is stored.
            if (MultiRoomUtil.speakerSetupInProgress && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MessageNames.isNamedAndEnabled(dataHolder, "CurrentFunc")
                    && mode == ModeType.BLUETOOTH) {
                Logger.error("EasyConnection", "ignore bt mode");
                RemoteCommands.sendCommand(speakerInfo.getIpAddress(), ModeType.MYPHONE.getSetCommand());
                return status;
            }

            // When setMode reports true, the current now-playing object is set again after the
            // mode change.
            if (SpeakerDataSetter.getInstance().setMode(speakerInfo, mode, false)) {
                SpeakerDataSetter.getInstance().setNowPlaying(speakerInfo, speakerInfo.getNowPlaying());
            }
            // The connection state depends on the mode now stored. Connection-display modes take
            // the parsed state and error message. AV-source modes become CONNECTION_PENDING until
            // the GetAcmMode reply is handled in the AcmMode block below. Every other mode gets
            // NONE with no error.
            if (speakerInfo.getModeType().isConnactionDisplayMode()) {
                SpeakerDataSetter.getInstance().setConnectionStatus(speakerInfo, connectionState, errMsg);
            } else if (speakerInfo.getModeType().isAvSourceMode()) {
                SpeakerDataSetter.getInstance().setConnectionStatus(speakerInfo, ConnectionState.CONNECTION_PENDING, errMsg);
                RemoteCommands.sendCommand(data.getSpeakerIp(), "UIC?cmd=<name>GetAcmMode</name>");
            } else {
                SpeakerDataSetter.getInstance().setConnectionStatus(speakerInfo, ConnectionState.NONE, null);
            }
            // Passes the new mode and no MAC; the AcmMode block below calls finishModeChange with
            // a MAC instead, once the source speaker is known.
            SpeakerDataSetter.getInstance().finishModeChange(speakerInfo, mode, null);

            // Returning here skips every later check for these messages.
            status = 2;
            return status;

        } else if (MessageNames.isNamedAndValid(dataHolder, "CurrentFunc")) {
            // MYPHONE with NONE is the fallback for a CurrentFunc that is valid but not enabled;
            // processing then continues below.
            SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.MYPHONE, false);
            SpeakerDataSetter.getInstance().setConnectionStatus(speakerInfo, ConnectionState.NONE, null);
        }

        String currentUdn = MultiRoomUtil.getRemoteController().getUuid();


        if (dataHolder.getUserIdentifier().equals(currentUdn)) {

        }

        // The data is cast to CpmData only after its source type is checked. A non-CPM response
        // only logs and saves a report, changing nothing.
        if (MessageNames.isNamedAndEnabled(dataHolder, "SelectCpService")) {
            if (dataHolder.getSourceType() == SourceType.CPM) {

                CpmData radio = (CpmData) dataHolder;
                // When the cookie equals that service's display name, the current state is read
                // from getGroupType and the new one from isDefault.
                if (CommonUtils.equalsNullSafe(MusicService.SPOTIFY.getDisplayName(), radio.getCookie())) {
                    ConnectionStatus oldState = speakerInfo.getGroupType();
                    ConnectionStatus newState = radio.isDefault() ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
                    Logger.verbose(MusicService.SPOTIFY.toString(), "SelectCpService(" + Logger.describeSpeaker(speakerInfo) + ", " + oldState + ", " + newState + ")");
                    // On connect, now-playing is cleared and set again. Only the speaker that is
                    // the connected speaker also has its content-provider service changed.
                    if (newState == ConnectionStatus.CONNECTED) {
                        speakerInfo.getNowPlaying().clear();
                        SpeakerDataSetter.getInstance().setNowPlaying(speakerInfo, speakerInfo.getNowPlaying());
                        if (speakerInfo.isSameDevice(SpeakerList.getInstance().getConnectedSpeaker())) {
                            Logger.verbose(MusicService.SPOTIFY.toString(), "SelectCpService: remove player");
                            MultiRoomUtil.changeCpService(speakerInfo.getDeviceId(), radio.getCookie());
                        }
                    }
                    // setSpotifyState runs only when the state actually changes, so a repeated
                    // notification does not set it again.
                    if (oldState != newState) {
                        SpeakerDataSetter.getInstance().setSpotifyState(speakerInfo, newState);
                    }
                } else if (speakerInfo.isSameDevice(SpeakerList.getInstance().getConnectedSpeaker())) {
                    String q = radio.getCookie();
                    Logger.debug("ModeDataProcessor", "setChangeCpService() called");
                    SpeakerDataSetter.getInstance().setAlbumArt(speakerInfo, q);
                    MultiRoomUtil.changeCpService(speakerInfo.getDeviceId(), radio.getCookie());
                }
            } else {
                String reportMsg = "SelectCpService must return cpm response: " + dataHolder;
                Logger.error("#ShouldNeverHappen#", reportMsg);
                AppHelper.getInstance().saveText(".ShouldNeverHappen.txt", reportMsg);
            }
        }


        // RadioSelected and AmazonCpSelected are handled like the non-Spotify service selection
        // above: album art and service change, for the connected speaker only.
        if (MessageNames.isNamedAndEnabled(dataHolder, "RadioSelected")
                && speakerInfo.isSameDevice(SpeakerList.getInstance().getConnectedSpeaker())) {
            String q = ((CpmData) dataHolder).getCookie();
            SpeakerDataSetter.getInstance().setAlbumArt(speakerInfo, q);
            MultiRoomUtil.changeCpService(speakerInfo.getDeviceId(), q);
        }
        if (MessageNames.isNamedAndEnabled(dataHolder, "AmazonCpSelected")
                && speakerInfo.isSameDevice(SpeakerList.getInstance().getConnectedSpeaker())) {
            String q = ((CpmData) dataHolder).getCookie();
            SpeakerDataSetter.getInstance().setAlbumArt(speakerInfo, q);
            MultiRoomUtil.changeCpService(speakerInfo.getDeviceId(), q);
        }


        // In Wi-Fi modes the same three selection messages also switch the mode to SERVICES, after
        // the blocks above have already run for them. MusicInfo outside USB chooses ALLSHARE or
        // MYPHONE by its audio source code; any other code, or none, leaves the mode unchanged.
        if (speakerInfo.getModeType().isWifiMode()) {
            if (MessageNames.isNamedAndEnabled(dataHolder, "RadioSelected")) {
                SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.SERVICES, false);
            } else if (MessageNames.isNamedAndEnabled(dataHolder, "SelectCpService")) {
                SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.SERVICES, false);
            } else if (MessageNames.isNamedAndEnabled(dataHolder, "AmazonCpSelected")) {
                SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.SERVICES, false);
            } else if (MessageNames.isNamedAndEnabled(dataHolder, "MusicInfo")
                    && speakerInfo.getModeType() != ModeType.USB) {
                UicPage data = (UicPage) dataHolder;
                if (data != null && data.getAudioSourceType() != null) {
                    if (data.getAudioSourceType().equals(MusicSourceType.ALL_SHARE.getCode())) {
                        SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.ALLSHARE, false);
                    } else if (data.getAudioSourceType().equals(MusicSourceType.PHONE.getCode())) {
                        SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.MYPHONE, false);
                    }
                }
            }
        }

        if (MessageNames.isNamedAndEnabled(dataHolder, "AcmMode")) {
            UicPage data = (UicPage) dataHolder;
            // The previous AV source speaker is unlinked and saved before the new one is looked
            // up, so the old link is cleared even when no new source is found.
            SavedSpeaker oldAvSource = speakerInfo.getPlayState();
            if (oldAvSource != null) {
                oldAvSource.setAvSource("");
                SpeakerListManager.getInstance().updateAvSource(oldAvSource);
            }
            // Same aasync default for a null or empty mode as in MainInfoProcessor.
            String acmMode = data.getAvMode();
            if (acmMode == null || acmMode.isEmpty()) {
                acmMode = "aasync";
                Logger.debug("GroupSurroundTest", "acmMode == null || acmMode.isEmpty(), " + acmMode);
            }
            SpeakerDataSetter.getInstance().setAcmMode(speakerInfo, acmMode, null, false);
            // The source is found by the message's audio-source MAC and renamed with the message's
            // speaker name. setAvSource then receives it even when it is null.
            SavedSpeaker avSourceSpeaker = SpeakerListManager.getInstance().findSpeakerByMac(data.getAudioSourceMacAddress());
            if (avSourceSpeaker != null) {
                avSourceSpeaker.setName(data.getSpeakerName());
            }
            SpeakerDataSetter.getInstance().setAvSource(speakerInfo, avSourceSpeaker);
            // Only in DEVICE mode with a known source is the mode change finished with the source
            // MAC and the source linked back to this speaker's device id. The link is saved only
            // when the message carried a non-empty name, since speakerName holds the name just
            // set.
            if (speakerInfo.getModeType() == ModeType.DEVICE && avSourceSpeaker != null) {
                String speakerName = avSourceSpeaker.getName();
                SpeakerDataSetter.getInstance().finishModeChange(speakerInfo, null, avSourceSpeaker.getMacAddress());
                avSourceSpeaker.setAvSource(speakerInfo.getDeviceId());
                if (speakerName != null && speakerName.length() > 0) {
                    SpeakerListManager.getInstance().updateAvSource(avSourceSpeaker);
                }
            }
        } else if (MessageNames.isNamedAndValid(dataHolder, "AcmMode")) {
            // An AcmMode that is valid but not enabled ends a pending mode change without applying
            // any data.
            SpeakerDataSetter.getInstance().finishModeChangeSilently(speakerInfo);
        } else if (MessageNames.matchesName(dataHolder, "SpeakerStatus")) {
            UicPage data = (UicPage) dataHolder;
            if ("normal".equals(data.getNetworkStandbyMode())) {
                SpeakerDataSetter.getInstance().setSpeakerStatus(speakerInfo, true);
            } else if (speakerInfo.getModeType() == ModeType.HDMI
                    || speakerInfo.getModeType() == ModeType.HDMI1
                    || speakerInfo.getModeType() == ModeType.HDMI2
                    || speakerInfo.getModeType() == ModeType.OPTICAL) {
                SpeakerDataSetter.getInstance().setSpeakerStatus(speakerInfo, false);
            } else {
                SpeakerDataSetter.getInstance().setSpeakerStatus(speakerInfo, true);
            }
        }
        return status;
    }

    /**
     * Eight names are accepted. The blocks above are independent, so one accepted message can pass
     * through several of them.
     */
    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "CurrentFunc") ||
               MessageNames.matchesName(dataHolder, "AcmMode") ||
               MessageNames.matchesName(dataHolder, "SpeakerStatus") ||
               MessageNames.matchesName(dataHolder, "ConnectionStatus") ||
               MessageNames.matchesName(dataHolder, "RadioSelected") ||
               MessageNames.matchesName(dataHolder, "SelectCpService") ||
               MessageNames.matchesName(dataHolder, "AmazonCpSelected") ||
               MessageNames.matchesName(dataHolder, "MusicInfo");
    }
}
