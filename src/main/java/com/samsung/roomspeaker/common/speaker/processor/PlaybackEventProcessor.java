/*
 * Maps playback event and status messages onto the speaker's play status and tells listeners with
 * CHANGE_PLAY_STATUS. Each branch only picks a status and sets two flags. The status is applied
 * and the notification sent after the chain, so at most one branch acts. An enabled PlaybackStatus
 * is the only case that returns 16, and every other case returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class PlaybackEventProcessor implements ResponseProcessor {
    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        int readFlag = 0;
        boolean notifyEvent = false;
        boolean applyStatus = false;
        // ErrorEvent sets applyStatus without choosing a status, so this NULL default is the
        // status it applies.
        PlayStatus status = PlayStatus.NULL;
        if (MessageNames.matchesName(response, "StopPlaybackEvent")) {
            // A stop event is ignored when there is nothing playing or it is already stopped.
            if (speaker.getNowPlaying() != null && !speaker.getNowPlaying().isStopped()) {
                status = PlayStatus.STOP;
                applyStatus = true;
                notifyEvent = true;
            }
        } else if (MessageNames.matchesName(response, "PausePlaybackEvent")) {
            status = PlayStatus.PAUSE;
            applyStatus = true;
            notifyEvent = true;
        } else if (MessageNames.matchesName(response, "StartPlaybackEvent")) {
            status = PlayStatus.PLAY;
            applyStatus = true;
            notifyEvent = true;
        } else if (MessageNames.isNamedAndEnabled(response, "PlaybackStatus")) {
            status = PlayStatus.forCode(response.getPlayStatus());
            applyStatus = true;
            notifyEvent = true;
            readFlag = 16;
        } else if (MessageNames.isNamedAndEnabled(response, "PlayStatus")) {
            status = PlayStatus.forCode(response.getPlayStatus());
            applyStatus = true;
            notifyEvent = true;
        } else if (MessageNames.isNamedAndValid(response, "PlayStatus")) {
            applyStatus = true;
            notifyEvent = true;
            status = PlayStatus.OFF;
        } else if (MessageNames.matchesName(response, "EndPlaybackEvent")) {
            applyStatus = true;
            status = PlayStatus.OFF;
            notifyEvent = true;
        } else if (MessageNames.matchesName(response, "LastMusicEvent")) {
            notifyEvent = true;
            // LastMusicEvent clears the track but leaves the play status alone, and still
            // notifies.
            speaker.getNowPlaying().clear();
        } else if (MessageNames.matchesName(response, "ErrorEvent")) {
            notifyEvent = true;
            applyStatus = true;
        }
        // The status is set before notifying, so listeners read the new value.
        if (applyStatus) {
            speaker.getNowPlaying().setPlayStatus(status);
        }
        if (notifyEvent) {
            SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_PLAY_STATUS);
        }
        return readFlag;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "StopPlaybackEvent")
               || MessageNames.matchesName(response, "PausePlaybackEvent")
               || MessageNames.matchesName(response, "StartPlaybackEvent")
               || MessageNames.matchesName(response, "EndPlaybackEvent")
               || MessageNames.matchesName(response, "LastMusicEvent")
               || MessageNames.matchesName(response, "PlaybackStatus")
               || MessageNames.matchesName(response, "PlayStatus")
               || MessageNames.matchesName(response, "ErrorEvent");
    }
}
