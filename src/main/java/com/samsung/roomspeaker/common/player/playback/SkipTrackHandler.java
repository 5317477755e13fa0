/*
 * Adds skip-to-next on top of PresetPlaybackHandler by sending the skip-current-track CPM command.
 * In both CPM paths, SavePreset messages are dropped, SkipInfo is dispatched directly as 20005,
 * and every other message is delegated to the superclass. Song items gain body, path and a fixed
 * "play" state.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

/**
 * I am handling the skip track command and skip info messages.
 */
class SkipTrackHandler extends PresetPlaybackHandler {

    public SkipTrackHandler(Context context, RemoteController controller,
            MusicSourceType type) {
        super(context, controller, type);
    }

    @Override
    public void skipToNext() {
        sendCommand("CPM?cmd=<name>SetSkipCurrentTrack</name>");
    }
    
    protected void onCpmUpdate(CpmData data, Bundle b) {
        // Returning here means the superclass never sees a SavePreset message from either path.
        if (MessageNames.matchesName(data, "SavePreset")) {
            // Message should be omitted
            return;
        }
        int what = -1;
        if (MessageNames.matchesName(data, "SkipInfo")) {
            what = 20005;
        }
        // Only SkipInfo sets a code, so every other message falls through to the superclass
        // handler.
        if (what != -1) {
            dispatchEvent(what, b);
        } else {
            super.onCpmUpdate(data, b);
        }
    }
    protected void onCpmReset(CpmData data, Bundle b) {
        if (MessageNames.matchesName(data, "SavePreset")) {
            // Message should be omitted
            return;
        }
        int what = -1;
        if (MessageNames.matchesName(data, "SkipInfo")) {
            what = 20005;
        }
        if (what != -1) {
            dispatchEvent(what, b);
        } else {
            super.onCpmReset(data, b);
        }
    }
    
    protected Parcelable toSongItem(CpmData data) {
        UicSongItem song = (UicSongItem)super.toSongItem(data);
        song.body = data.getBody();
        song.path = data.getPath();
        // The state is always "play", whatever status the message carries.
        song.playbackState = "play";
        return song;
    }
}
