/*
 * Controls playback from a USB source with Usb-named UIC commands and maps the speaker's UIC
 * replies to numbered events. Each control method sends one command template through sendCommand.
 * onUicUpdate and onUicReset match the page's event name in order and update the shared play
 * status. For repeat mode they also update the connected speaker's now-playing model. They then
 * dispatch the event with extra. CPM replies are not acted on at all.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnLifecycleListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class UsbPlayer extends BasePlayer implements OnLifecycleListener {

    public UsbPlayer(Context context, RemoteController remoteController, MusicSourceType sourceType) {
        super(context, remoteController, sourceType);
    }

    @Override
    public void sendCommand(String command) {
        this.sendCommand(command, new Object[0]);
    }

    @Override
    public void play() {
        // Uses the play value for the playbackcontrol parameter.
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "play");
    }

    @Override
    public void pause() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "pause");
    }

    @Override
    public void skipToNext() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>", "next");
    }

    @Override
    public void skipToPrevious() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>", "previous");
    }

    /**
     * This source sends no command for resume, refresh or shuffle.
     */
    @Override
    public void resume() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setShuffleEnabled(boolean enabled) {
    }

    @Override
    public void setRepeatMode(int mode) {
        // Modes 0 to 3 map to all, one, off and random. Any other value sends an empty val.
        String repeatMode = "";

        switch (mode) {
            case 0:
                repeatMode = "all";
                break;
            case 1:
                repeatMode = "one";
                break;
            case 2:
                repeatMode = "off";
                break;
            case 3:
                repeatMode = "random";
                break;
        }
        this.sendCommand("UIC?cmd=<name>SetUsbRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>", repeatMode);
    }

    /**
     * Only repeat mode is queried; requestShuffleMode sends nothing.
     */
    @Override
    public void requestRepeatMode() {
        this.sendCommand("UIC?cmd=<name>GetUsbRepeatMode</name>", new Object[0]);
    }

    @Override
    public void requestShuffleMode() {
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle extra) {

    }

    /**
     * CPM replies produce no dispatch at all, not even -1.
     */
    @Override
    protected void onCpmReset(CpmData data, Bundle extra) {
    }

    @Override
    protected void onUicUpdate(UicPage uicPage, Bundle extra) {
        // Branches are tried in order. A page whose name matches none still reaches dispatchEvent
        // as -1.
        int eventType = -1;

        if (isEvent(uicPage, "MusicInfo")) {
            if (!TextUtils.isEmpty(uicPage.getPlayStatus())) {
                this.setPlayStatus(PlayStatus.forCode(uicPage.getPlayStatus()));
            }
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            eventType = 20001;
            extra.putParcelable("player_new_track", this.toSongItem(uicPage));
        } else if (isEvent(uicPage, "PlayStatus") || isEvent(uicPage, "UsbPlaybackStatus")) {
            // stop is treated like pause here: both set PAUSE and use 20004. Values other than
            // pause, stop or play leave the status alone and use 20024.
            if (uicPage.getPlayStatus().equalsIgnoreCase("pause") || uicPage.getPlayStatus().equalsIgnoreCase("stop")) {
                this.setPlayStatus(PlayStatus.PAUSE);
                eventType = 20004;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("play")) {
                this.setPlayStatus(PlayStatus.PLAY);
                eventType = 20003;
            } else {
                eventType = 20024;
            }
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            // Forces PLAY without reading the page's status field.
            this.setPlayStatus(PlayStatus.PLAY);
            eventType = 20016;
        } else if (isEvent(uicPage, "UsbTrickMode")) {
            // A trick-mode reply only raises 20005, with no status change and nothing added to
            // extra.
            eventType = 20005;
        } else if (isEvent(uicPage, "UsbRepeatMode")) {
            // Updates the connected speaker's now-playing repeat mode when a speaker and its
            // now-playing entry both exist, then passes the raw repeat string on in extra.
            RepeatMode mode = PlayerUtils.parseRepeatMode(uicPage.getRepeat());
            if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(mode);
            }
            extra.putString("repeat_mode", uicPage.getRepeat());
            eventType = 20008;
        } else if (isEvent(uicPage, "MusicPlayTime")) {
            eventType = 20010;
            extra.putString("time_length", uicPage.getTimeLength());
            extra.putString("play_time", uicPage.getPlayTime());
            // can_start_timer is taken from canStartTimer at the time of this page and sent
            // alongside the raw time strings.
            extra.putBoolean("can_start_timer", this.canStartTimer());
        }

        dispatchEvent(eventType, extra);
    }

    @Override
    protected void onUicReset(UicPage uicPage, Bundle extra) {
        int eventType = -1;

        if (isEvent(uicPage, "MusicInfo")) {
            // Error codes are checked in order. The Play(ObjectID) text gives 20001 with no status
            // change. The unsupported-item text gives 20027 with error_code. Playlist Creation
            // Pending, matched case-sensitively, leaves -1. Any other code sets the status from
            // the page, or STOP if it has none, and gives 20001.
            if (uicPage.getErrorCode().equalsIgnoreCase("Play(ObjectID) return false")) {
                eventType = 20001;
            } else if ("Can not support playitem".equalsIgnoreCase(uicPage.getErrorCode())) {
                eventType = 20027;
                extra.putString("error_code", uicPage.getErrorCode());
            } else if (!"Playlist Creation Pending".equals(uicPage.getErrorCode())) {
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(uicPage.getPlayStatus())) {
                    status = PlayStatus.forCode(uicPage.getPlayStatus());
                }
                this.setPlayStatus(status);
                eventType = 20001;
            }
        } else if (isEvent(uicPage, "PlayStatus") || isEvent(uicPage, "UsbPlaybackStatus")) {
            // The stored status is not changed here; only the event number depends on the value.
            // stop falls through to 20024 here, unlike in onUicUpdate, where it maps to 20004.
            if (uicPage.getPlayStatus().equalsIgnoreCase("pause")) {
                eventType = 20004;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("play")) {
                eventType = 20003;
            } else {
                eventType = 20024;
            }
        } else if (isEvent(uicPage, "UsbTrickMode")) {
            // Trick-mode and repeat-mode resets send only the event number, with no change to the
            // status or the now-playing model.
            eventType = 20005;
        } else if (isEvent(uicPage, "UsbRepeatMode")) {
            eventType = 20008;
        }
        dispatchEvent(eventType, extra);
    }

    /**
     * Copies a MusicInfo page into one song item. The playback type fills both playbackType and
     * contentType, and the object id fills both objectId and mediaId.
     */
    private Parcelable toSongItem(UicPage item) {
        UicSongItem uicSongItem = new UicSongItem();
        uicSongItem.title = item.getTitle();
        uicSongItem.artistName = item.getArtist();
        uicSongItem.album = item.getAlbum();
        uicSongItem.thumbnailUrl = item.getThumbnail();
        uicSongItem.parentId = item.getParentId();
        uicSongItem.serverName = item.getSourceName();
        uicSongItem.objectId = item.getObjectId();
        uicSongItem.deviceUdn = item.getDeviceUdn();
        uicSongItem.playIndex = Integer.parseInt(item.getPlayIndex());
        uicSongItem.playTime = item.getPlayTime();
        uicSongItem.timeLength = item.getTimeLength();
        // The length is kept as text in timeLength and is also passed to parseDuration on the
        // item.
        uicSongItem.parseDuration(item.getTimeLength());

        uicSongItem.userId = item.getUserIdentifier();
        uicSongItem.playbackType = item.getPlaybackType();
        uicSongItem.playbackSource = item.getPlayerType();

        uicSongItem.contentType = item.getPlaybackType();
        uicSongItem.contentId = item.getContentId();
        uicSongItem.mediaId = item.getObjectId();

        return uicSongItem;
    }
}
