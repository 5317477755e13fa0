/*
 * Turns a play/pause button tap into a playback command for one speaker. onClick reads the
 * button's checked state and hands it to onPlayStateChanged. That method picks a UIC or CPM
 * command by the now-playing source, formats it, and sends it to the speaker's IP address through
 * the RemoteController. Right after the send call it records the new status on the now-playing
 * model.
 */
package com.samsung.roomspeaker.common.player.model;

import android.view.View;
import android.widget.CompoundButton;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class PlaybackToggleListener implements View.OnClickListener {

    private final RemoteController remoteSender;
    private final SpeakerInfo speakerModel;

    public PlaybackToggleListener(RemoteController remoteSender, SpeakerInfo speakerModel) {
        this.remoteSender = remoteSender;
        this.speakerModel = speakerModel;
    }

    @Override
    public void onClick(View v) {
        // The view must be a CompoundButton; any other view makes this cast throw
        // ClassCastException.
        CompoundButton button = (CompoundButton) v;
        onPlayStateChanged(button.isChecked());
    }

    public void onPlayStateChanged(boolean play) {
        // Outside Wi-Fi mode nothing is sent and the stored status stays as it was.
        if (speakerModel.getModeType().isWifiMode()) {
            switch (speakerModel.getNowPlaying().getPlayerType()) {
                case NULL:
                    //do nothing;
                    break;
                case PHONE:
                case ALL_SHARE:
                case PLAY_LIST:
                    sendUicPlayback(play);
                    break;
                default:
                    sendCpmPlayback(play);
            }
        }
    }

    private void sendUicPlayback(boolean play) {
        // Local sources resume with RESUME, whereas the CPM path below starts with PLAY; both
        // pause with PAUSE.
        PlayStatus status = play ? PlayStatus.RESUME : PlayStatus.PAUSE;
        String message = "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name>" +
                "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
        sendCommand(message, status.getCode());
        speakerModel.getNowPlaying().setPlayStatus(status);
    }

    private void sendCpmPlayback(boolean play) {
        PlayStatus status = play ? PlayStatus.PLAY : PlayStatus.PAUSE;
        String message = "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name>" +
                "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
        sendCommand(message, status.getCode());
        speakerModel.getNowPlaying().setPlayStatus(status);
    }

    private void sendCommand(String controlCommand, String command) {
        // The template holds one %s, the playbackcontrol value, so any literal percent sign added
        // to it would need doubling.
        controlCommand = String.format(controlCommand, command);
        remoteSender.sendToSpeaker(speakerModel.getIpAddress(), controlCommand);
    }
}
