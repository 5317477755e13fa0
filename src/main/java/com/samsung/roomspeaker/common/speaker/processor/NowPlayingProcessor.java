/*
 * Turns now-playing replies from a speaker into state on that speaker's NowPlaying object, and
 * returns a number telling the caller what was read. process sends CPM replies to processCpm and
 * UIC replies to processUic, which change the shared NowPlaying in place. It passes the NowPlaying
 * to SpeakerDataSetter when a handler returns nonzero or the response is null. Listeners hear of
 * changes through SpeakerDataNotifier. accepts only filters by message name, and the handlers do
 * the finer checks.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class NowPlayingProcessor implements ResponseProcessor {
    /**
     * These three texts are compared exactly, and case-sensitively, with the error message of a
     * MusicInfo reply in processUic.
     */
    private static final String invalidStatusMessage = "Playing Status is not valid or MusicDB is NULL";
    private static final String playlistPendingMessage = "Playlist Creation Pending";
    private static final String unsupportedItemMessage = "Can not support playitem";

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        // Stays true when a handler returns nonzero or the response is null, and in those cases
        // the NowPlaying is handed to SpeakerDataSetter.
        boolean sharedNowPlaying = true;
        int readFlag = 0;

        // Both handlers change this same instance, so the object passed on afterwards already
        // holds their updates.
        NowPlaying nowPlaying = speaker.getNowPlaying();

        if (response != null) {
            SourceType type = response.getSourceType();

            if (type == SourceType.CPM) {
                readFlag = processCpm(speaker, nowPlaying, (CpmData)response);
                if (readFlag == 0) {
                    sharedNowPlaying = false;
                }
            } else if (type == SourceType.UIC) {
                readFlag = processUic(speaker, nowPlaying, (UicPage)response);
                if (readFlag == 0) {
                    sharedNowPlaying = false;
                }
            } else {
                // A source type other than CPM or UIC is ignored, and readFlag stays 0.
                sharedNowPlaying = false;
            }
        } else {
            // sharedNowPlaying is still true here, so the cleared NowPlaying is still passed on
            // while 0 is returned.
            nowPlaying.clear();
        }

        if (sharedNowPlaying) {
            SpeakerDataSetter.getInstance().setNowPlaying(speaker, nowPlaying);
        }
        // Handlers return 16 for a play-status update, 32 for a handled RadioInfo or MusicInfo, 64
        // for shuffle, 128 for repeat, and 0 when nothing was taken.
        return readFlag;
    }

    private int processCpm(SpeakerInfo speaker, NowPlaying nowPlaying, CpmData response) {
        // A handled RadioInfo returns 32 on both the normal path and the kill-player path.
        int readFlag = 32;

        if (MessageNames.matchesName(response, "RadioInfo")) {
            if (RemoteProtocol.isOkResult(response)) {
                // An "Unknown" cookie or error 71 returns 0, so process neither passes on the
                // NowPlaying nor notifies.
                if (isUnknownService(response) || ErrorCode.ERROR_71.getCode().equals(response.getErrorCode())) {
                    return 0;
                } else if (ErrorCode.ERROR_70.getCode().equals(response.getErrorCode())
                    || response.getCookie().equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName()) || (response
                    .getCookie().equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()))) {
                    // Error 70 or a Milk Music or Milk Music Radio cookie (compared ignoring case)
                    // clears the track and tells listeners to kill the player instead of copying
                    // the radio data.
                    if (speaker.getNowPlaying() != null) {
                        speaker.getNowPlaying().clear();
                    }
                    SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.KILL_PLAYER);
                    return readFlag;
                }
                // The NowPlaying is filled first, because the mode check below reads the play
                // status it now holds.
                nowPlaying.setFromRadioInfo(response);
                // The mode is set only for the connected speaker, matched by device id, and only
                // while it plays or resumes. The cookie picks the mode: the TuneIn display name
                // gives TUNEIN, the Amazon one gives AMAZON, and any other value gives SERVICES.
                SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (speaker != null && speaker.getDeviceId() != null && connectedSpeaker != null
                    && speaker.getDeviceId().equals(connectedSpeaker.getDeviceId())) {
                    if (nowPlaying.getPlayStatus() == PlayStatus.PLAY || nowPlaying.getPlayStatus() == PlayStatus.RESUME) {
                        if (CommonUtils.equalsNullSafe(response.getCookie(), MusicService.TUNE_IN.getDisplayName())) {
                            Logger.debug("ModeTypeTest", "type = TUNE_IN");
                            SpeakerDataSetter.getInstance().setMode(speaker, ModeType.TUNEIN, false);
                        } else if (CommonUtils.equalsNullSafe(response.getCookie(), MusicService.AMAZON.getDisplayName())) {
                            Logger.debug("ModeTypeTest", "type = AMAZON");
                            SpeakerDataSetter.getInstance().setMode(speaker, ModeType.AMAZON, false);
                        } else {
                            Logger.debug("ModeTypeTest", "type = " + response.getCookie());
                            SpeakerDataSetter.getInstance().setMode(speaker, ModeType.SERVICES, false);
                        }
                    }
                }
                // The speaker is marked active, then both the play-status and the music-info
                // listeners are told.
                speaker.active = true;
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_PLAY_STATUS);
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUSIC_INFO);
                return readFlag;
            } else if (RemoteProtocol.isNgResult(response)) {
                if (isUnknownService(response) || ErrorCode.ERROR_71.getCode().equals(response.getErrorCode())) {
                    return 0;
                } else if (ErrorCode.ERROR_70.getCode().equals(response.getErrorCode())
                    || response.getCookie().equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName()) || (response
                    .getCookie().equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()))) {
                    if (speaker.getNowPlaying() != null) {
                        speaker.getNowPlaying().clear();
                    }
                    SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.KILL_PLAYER);
                    return readFlag;
                }
            }
        } else if (MessageNames.isNamedAndEnabled(response, "PlaybackStatus") || (MessageNames
            .isNamedAndEnabled(response, "PlayStatus"))) {
            // An "Unknown" cookie is skipped here too, before the speaker is marked active.
            if (isUnknownService(response)) {
                return 0;
            }

            Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " PlaybackStatus -> "
                + response.getPlayStatus());
            speaker.active = true;
            // The raw status code is turned into a PlayStatus by PlayStatus.forCode, and 16 is
            // returned.
            nowPlaying.setPlayStatus(PlayStatus.forCode(response.getPlayStatus()));
            return 16;
        }
        return 0;
    }

    private boolean isUnknownService(CpmData cpmDataHolder) {
        // The constant comes first, so a null cookie gives false rather than throwing.
        return "Unknown".equals(cpmDataHolder.getCookie());
    }

    private int processUic(SpeakerInfo speaker, NowPlaying nowPlaying, UicPage response) {
        // Every MusicInfo outcome except "Playlist Creation Pending" returns 32, including the
        // error branches.
        int readFlag = 32;
        if (MessageNames.matchesName(response, "MusicInfo")) {
            if (RemoteProtocol.isOkResult(response)) {
                // This clears the pairing flag that the invalid-status branch sets, which lets
                // that branch send its next GetMusicInfo request.
                speaker.setPairing(false);
                nowPlaying.setFromMusicInfo(response);
                speaker.active = true;
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_PLAY_STATUS);
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUSIC_INFO);
            } else if (invalidStatusMessage.equals(response.getErrorMessage())) {
                // The pairing flag makes sure only one GetMusicInfo re-request goes out until an
                // OK reply resets it.
                if (!speaker.isPairing()) {
                    speaker.setPairing(true);
                    RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetMusicInfo</name>");
                }
            } else if (playlistPendingMessage.equals(response.getErrorMessage())) {
                // A pending playlist returns 0, so process leaves the NowPlaying unshared.
                readFlag = 0;
            } else if (unsupportedItemMessage.equals(response.getErrorMessage())) {
                // An unsupported item and any other error both set the status to OFF.
                nowPlaying.setPlayStatus(PlayStatus.OFF);
            } else {
                nowPlaying.setPlayStatus(PlayStatus.OFF);
            }
        } else if (MessageNames.isNamedAndEnabled(response, "PlaybackStatus") || (MessageNames
                   .isNamedAndEnabled(response, "PlayStatus"))) {

            Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " PLAYBACK_STATUS -> "
                + response.getPlayStatus());
            speaker.active = true;
            nowPlaying.setPlayStatus(PlayStatus.forCode(response.getPlayStatus()));
            readFlag = 16;
        } else if (MessageNames.isNamedAndEnabled(response, "RepeatMode")) {

            Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " REPEAT_MODE -> "
                + response);
            // The repeat value is parsed by PlayerUtils, and 128 is returned.
            nowPlaying.setRepeatMode(PlayerUtils.parseRepeatMode(response.getRepeat()));
            readFlag = 128;
        } else if (MessageNames.isNamedAndEnabled(response, "ShuffleMode")) {

            Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " SHUFFLE_MODE -> "
                + response);
            // Shuffle is on only for the exact, case-sensitive text "on". A null value or any
            // other text means off. This branch returns 64.
            nowPlaying.setShuffle(CommonUtils.equalsNullSafe("on", response.getShuffle()));
            readFlag = 64;
        } else {
            // Any other UIC message returns 0.
            return 0;
        }
        return readFlag;
    }

    @Override
    public boolean accepts(DataHolder response) {
        // The name match ignores source type and result, so both OK and NG replies reach process.
        return MessageNames.matchesName(response, "PlaybackStatus")
               || MessageNames.matchesName(response, "RadioInfo")
               || MessageNames.matchesName(response, "MusicInfo")
               || MessageNames.matchesName(response, "PlayStatus")
               || MessageNames.matchesName(response, "RepeatMode")
               || MessageNames.matchesName(response, "ShuffleMode");
    }
}
