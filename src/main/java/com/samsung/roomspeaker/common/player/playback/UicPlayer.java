/*
 * Drives a speaker's playback through UIC command strings and turns the speaker's UIC and CPM
 * replies into numbered events. Each control method fills one command template and hands it to
 * sendCommand. Replies come back through onUicUpdate, onUicReset and onCpmReset. These test the
 * page's event name in a fixed order, update the shared play status and, where needed, the
 * connected speaker's now-playing model, then copy fields into the caller's Bundle and pass it to
 * dispatchEvent. Playlist, queue and multi-queue pages also go through toSongItems, which keeps a
 * running copy of the list in playlist, while the reported total goes into totalListCount.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnBoundsListener;
import com.samsung.roomspeaker.common.player.model.callback.OnIndexChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnLifecycleListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnSizeChangeListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class UicPlayer extends BasePlayer implements OnSizeChangeListener, OnRangeListener, OnBoundsListener, OnLifecycleListener, OnIndexChangeListener {

    /**
     * Holds the last total reported by a page. Every PlayList, QueueList or MultiQueueList page in
     * onUicUpdate overwrites it, and so does a PlayList or QueueList page in onUicReset.
     */
    private int totalListCount;

    /**
     * Running copy of the items converted by toSongItems. A page with start index 0 empties it,
     * and every page then appends its items, so pages starting at 0 and 20 with 20 items each
     * leave 40 entries here.
     */
    private final List<Parcelable> playlist = new ArrayList<>();

    public UicPlayer(Context context, RemoteController remoteController, MusicSourceType sourceType) {
        super(context, remoteController, sourceType);
    }

    @Override
    public void sendCommand(String command) {
        // Forwards to the varargs overload with an empty argument array.
        this.sendCommand(command, new Object[0]);
    }

    @Override
    public void play() {
        // Sends exactly the same command and value as resume().
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "resume");
    }

    @Override
    public void pause() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "pause");
    }

    @Override
    public void seekTo(int playTime) {
        // playTime is passed as an int for the %d placeholder, unlike the list requests, which
        // pass strings for %s.
        this.sendCommand("UIC?cmd=<name>SetSearchTime</name><p type=\"dec\" name=\"playtime\" val=\"%d\"/>", playTime);
    }

    @Override
    public void skipToNext() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>", "next");
    }

    @Override
    public void skipToPrevious() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>", "previous");
    }

    @Override
    public void resume() {
        this.sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "resume");
    }

    @Override
    public void refresh() {
        sendCommand("UIC?cmd=<name>GetPlayStatus</name>", new Object[0]);
    }

    @Override
    public void setShuffleEnabled(boolean enabled) {
        // true maps to on and false to off.
        this.sendCommand("UIC?cmd=<name>SetShuffleMode</name><p type=\"str\" name=\"shufflemode\" val=\"%s\"/>", enabled ? "on" : "off");
    }

    @Override
    public void setRepeatMode(int mode) {
        // Mode 0 maps to all, 1 to one and 2 to off. Any other value leaves the string empty, and
        // the command is still sent with that empty val.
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
        }
        this.sendCommand("UIC?cmd=<name>SetRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>", repeatMode);
    }

    /**
     * Requests a window of the current playlist. startIndex is the first index and listCount the number of
     * entries, both sent as decimal strings.
     */
    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both numbers are converted to strings to fill the %s placeholders, so a call with 0 and
        // 30 sends val="0" and val="30".
        sendCommand("UIC?cmd=<name>GetCurrentPlaylist</name><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    /**
     * Same window request as requestPlaylist, but against the queue list instead of the playlist.
     */
    @Override
    public void requestQueueList(int startIndex, int listCount) {
        sendCommand("UIC?cmd=<name>GetCurrentQueuelist</name><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void requestRepeatMode() {
        sendCommand("UIC?cmd=<name>GetRepeatMode</name>", new Object[0]);
    }

    @Override
    public void requestShuffleMode() {
        sendCommand("UIC?cmd=<name>GetShuffleMode</name>", new Object[0]);
    }

    @Override
    protected void onCpmUpdate(CpmData cpmData, Bundle extra) {

    }

    @Override
    protected void onCpmReset(CpmData cpmData, Bundle extra) {
        // Only a RadioInfo reply is recognised: it sets radio_info_ng in extra and uses event
        // 20001. Any other reply dispatches -1 with extra unchanged.
        int eventType = -1;

        if (MessageNames.matchesName(cpmData, "RadioInfo")) {
            extra.putBoolean("radio_info_ng", true);
            eventType = 20001;
        }
        dispatchEvent(eventType, extra);
    }

    @Override
    protected void onUicUpdate(UicPage uicPage, Bundle extra) {
        // Branches are tried in order and only the first match runs. If none matches, eventType
        // stays -1, and that -1 is still passed to dispatchEvent with whatever extra already held.
        int eventType = -1;

        if (isEvent(uicPage, "MusicInfo")) {
            // An empty play status leaves the stored status as it was instead of resetting it.
            if (!TextUtils.isEmpty(uicPage.getPlayStatus())) {
                this.setPlayStatus(PlayStatus.forCode(uicPage.getPlayStatus()));
            }
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            eventType = 20001;
            // The whole page becomes one song item through toSongItem, stored under
            // player_new_track.
            extra.putParcelable("player_new_track", this.toSongItem(uicPage));
        } else if (isEvent(uicPage, "RepeatMode")) {
            RepeatMode mode = PlayerUtils.parseRepeatMode(uicPage.getRepeat());
            // The connected speaker's now-playing model is updated before dispatch, so it already
            // holds the new mode when the event goes out. If there is no connected speaker or no
            // now-playing entry, only the event carries the mode.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(mode);
            }
            // The raw repeat string goes into extra, not the parsed RepeatMode.
            extra.putString("repeat_mode", uicPage.getRepeat());
            eventType = 20008;
        } else if (isEvent(uicPage, "MusicPlayTime")) {
            eventType = 20010;
            extra.putString("time_length", uicPage.getTimeLength());
            extra.putString("play_time", uicPage.getPlayTime());
            // can_start_timer is taken from canStartTimer at the time of this page and sent
            // alongside the raw time strings.
            extra.putBoolean("can_start_timer", this.canStartTimer());
        } else if (isEvent(uicPage, "PlayList") || isEvent(uicPage, "QueueList")) {
            // The total is stored in the field first and then copied into extra, so the field and
            // the bundle hold the same number.
            this.totalListCount = this.parseIntSafe(uicPage.getListTotalCount());
            int startIndex = this.parseIntSafe(uicPage.getStartIndex());

            extra.putString("playback_type", uicPage.getPlaybackType());
            extra.putInt("total_list_count", this.totalListCount);
            extra.putInt("start_index", startIndex);
            extra.putInt("list_count", this.parseIntSafe(uicPage.getListCount()));

            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));

            // toSongItems also updates the playlist field, clearing it first when startIndex is 0.
            extra.putParcelableArrayList("current_playlist", this.toSongItems((ArrayList<Detailed>) uicPage.getMusicList(), startIndex));

            // Both list kinds share everything above. A QueueList page adds device_udn and uses
            // 20045, while a PlayList page uses 20019.
            if (isEvent(uicPage, "QueueList")) {
                extra.putString("device_udn", uicPage.getDeviceUdn());
                eventType = 20045;
            } else {
                eventType = 20019;
            }
        } else if (isEvent(uicPage, "PlaybackStatus") || isEvent(uicPage, "PlayStatus")) {
            // Only pause, resume and play, matched ignoring case, change anything. Any other value
            // leaves both the status and eventType (-1) untouched.
            if (uicPage.getPlayStatus().equalsIgnoreCase("pause")) {
                this.setPlayStatus(PlayStatus.PAUSE);
                eventType = 20004;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("resume")) {
                this.setPlayStatus(PlayStatus.RESUME);
                eventType = 20006;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("play")) {
                this.setPlayStatus(PlayStatus.PLAY);
                eventType = 20003;
            }
        } else if (isEvent(uicPage, "SkipPlaybackEvent")) {
            extra.putBoolean("can_start_timer", this.canStartTimer());
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20015;
        } else if (isEvent(uicPage, "ShuffleMode")) {
            // Only the exact lowercase string on counts as shuffled. Because the constant is on
            // the left, any other value, null included, gives false.
            boolean isShuffled = "on".equals(uicPage.getShuffle());

            // Copies the flag into the connected speaker's now-playing model when both exist, as
            // the RepeatMode branch does.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(isShuffled);
            }

            extra.putBoolean("shuffle_mode", isShuffled);
            eventType = 20009;
        } else if (isEvent(uicPage, "MediaBufferStartEvent")) {
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20018;
        } else if (isEvent(uicPage, "MediaBufferEndEvent")) {
            extra.putBoolean("can_start_timer", canStartTimer());
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20014;
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            // Forces PLAY without reading any status field on the page.
            this.setPlayStatus(PlayStatus.PLAY);
            extra.putBoolean("can_start_timer", this.canStartTimer());
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20016;
        } else if (isEvent(uicPage, "StopPlaybackEvent")) {
            // Stop and end pages both set STOP but raise different events, 20025 here and 20028
            // for EndPlaybackEvent.
            this.setPlayStatus(PlayStatus.STOP);
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20025;
        } else if (isEvent(uicPage, "PausePlaybackEvent")) {
            this.setPlayStatus(PlayStatus.PAUSE);
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20026;
        } else if (isEvent(uicPage, "EndPlaybackEvent")) {
            this.setPlayStatus(PlayStatus.STOP);
            extra.putString("play_time", uicPage.getPlayTime());
            eventType = 20028;
        } else if (isEvent(uicPage, "DMSDeletedEvent")) {
            extra.putString("device_udn", uicPage.getDeviceUdn());
            eventType = 200049;
        } else if (isEvent(uicPage, "LastMusicEvent")) {
            eventType = 20032;
        } else if (isEvent(uicPage, "AddSongToQueue")) {
            eventType = 20046;
        } else if (isEvent(uicPage, "DelSongsFromQueue")) {
            eventType = 20047;
        } else if (isEvent(uicPage, "AddSongsToMultiQueueResult")) {
            // The start index here comes from getListStartIndex, not from getStartIndex, which the
            // list pages use.
            int totalCount = this.parseIntSafe(uicPage.getTotalCount());
            int startCount = this.parseIntSafe(uicPage.getListStartIndex());
            extra.putInt("total_count", totalCount);
            extra.putInt("start_index", startCount);

            eventType = 20052;
        } else if (isEvent(uicPage, "DelSongsFromMultiQueueResult")) {
            // A delete result carries three counts, each parsed with parseIntSafe like the other
            // numeric fields.
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            extra.putInt("total_count", this.parseIntSafe(uicPage.getTotalCount()));
            extra.putInt("seq_count", this.parseIntSafe(uicPage.getSeqCount()));
            extra.putInt("count", this.parseIntSafe(uicPage.getCount()));
            eventType = 20053;
        } else if (isEvent(uicPage, "MoveSongFromMultiQueueResult")) {
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            extra.putInt("seq_count", this.parseIntSafe(uicPage.getSeqCount()));
            extra.putInt("des_index", this.parseIntSafe(uicPage.getDesIndex()));
            eventType = 20054;
        } else if (isEvent(uicPage, "MultiQueueList")) {
            // Fills the same keys as PlayList and QueueList except playback_type, and adds
            // seq_count and device_udn. It also overwrites totalListCount and feeds toSongItems,
            // so it shares the playlist field with those pages.
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));

            this.totalListCount = this.parseIntSafe(uicPage.getListTotalCount());
            int startIndex = this.parseIntSafe(uicPage.getStartIndex());

            extra.putInt("total_list_count", this.totalListCount);
            extra.putInt("start_index", startIndex);
            extra.putInt("list_count", this.parseIntSafe(uicPage.getListCount()));
            extra.putInt("seq_count", this.parseIntSafe(uicPage.getSeqCount()));
            extra.putParcelableArrayList("current_playlist", this.toSongItems((ArrayList<Detailed>) uicPage.getMusicList(), startIndex));
            extra.putString("device_udn", uicPage.getDeviceUdn());
            eventType = 20055;
        }

        dispatchEvent(eventType, extra);
    }

    @Override
    protected void onUicReset(UicPage uicPage, Bundle extra) {
        // Uses the same event names as onUicUpdate but mostly sends only the event number, adding
        // error_code for some names. An unmatched name dispatches -1.
        int eventType = -1;

        if (isEvent(uicPage, "MusicInfo")) {
            // Error codes are checked in order. The Play(ObjectID) text gives 20001 with no status
            // change. The unsupported-item text gives 20027 with error_code attached. Playlist
            // Creation Pending, matched case-sensitively, leaves -1. Any other code sets the
            // status from the page, or STOP if the page has none, and gives 20001.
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
        } else if (isEvent(uicPage, "RepeatMode")) {
            eventType = 20008;
        } else if (isEvent(uicPage, "ShuffleMode")) {
            eventType = 20009;
        } else if (isEvent(uicPage, "MusicPlayTime")) {
            eventType = 20010;
        } else if (isEvent(uicPage, "MusicList")) {
            eventType = 20011;
        } else if (isEvent(uicPage, "SkipPlaybackEvent")) {
            eventType = 20015;
        } else if (isEvent(uicPage, "PlaybackStatus")) {
            // The status becomes STOP whatever value the page carries. That value only picks the
            // event number, with 20024 for anything other than pause, resume or play.
            this.setPlayStatus(PlayStatus.STOP);

            if (uicPage.getPlayStatus().equalsIgnoreCase("pause")) {
                eventType = 20004;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("resume")) {
                eventType = 20006;
            } else if (uicPage.getPlayStatus().equalsIgnoreCase("play")) {
                eventType = 20003;
            } else {
                eventType = 20024;
            }
        } else if (isEvent(uicPage, "StopPlaybackEvent")) {
            eventType = 20025;
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            this.setPlayStatus(PlayStatus.PLAY);
            eventType = 20016;
        } else if (isEvent(uicPage, "PausePlaybackEvent")) {
            eventType = 20026;
            this.setPlayStatus(PlayStatus.PAUSE);
        } else if (isEvent(uicPage, "MediaBufferStartEvent")) {
            eventType = 20018;
        } else if (isEvent(uicPage, "MediaBufferEndEvent")) {
            eventType = 20014;
        } else if (isEvent(uicPage, "ErrorEvent")) {
            SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            // OFF is set for every ErrorEvent, whichever speaker sent it. If no speaker is
            // connected, only 20027 is dispatched.
            this.setPlayStatus(PlayStatus.OFF);
            // an extra error notification is sent only when the error comes from the connected speaker
            if (currentSpeaker != null && currentSpeaker.getIpAddress().equals(uicPage.getSpeakerIp())) {
                dispatchEvent(20040, extra);
            }
            // When the IP addresses match, the same extra bundle is dispatched twice, first as
            // 20040 and then as 20027.
            eventType = 20027;
        } else if (isEvent(uicPage, "EndPlaybackEvent")) {
            this.setPlayStatus(PlayStatus.STOP);
            eventType = 20028;
        } else if (isEvent(uicPage, "PlayList") || isEvent(uicPage, "QueueList")) {
            // Counts are copied as in onUicUpdate, but no items are converted. Neither
            // current_playlist nor the playlist field is touched here; only totalListCount
            // changes.
            this.totalListCount = this.parseIntSafe(uicPage.getListTotalCount());
            int startIndex = this.parseIntSafe(uicPage.getStartIndex());
            int listCount = this.parseIntSafe(uicPage.getListCount());

            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            extra.putString("playback_type", uicPage.getPlaybackType());
            extra.putInt("total_list_count", this.totalListCount);
            extra.putInt("start_index", startIndex);
            extra.putInt("list_count", listCount);

            if (isEvent(uicPage, "QueueList")) {
                eventType = 20045;

            } else {
                eventType = 20019;
            }
        } else if (isEvent(uicPage, "AddSongToQueue")) {
            eventType = 20046;
            // Queue add and delete replies carry the page's error code in extra.
            extra.putString("error_code", uicPage.getErrorCode());
        } else if (isEvent(uicPage, "DelSongsFromQueue")) {
            eventType = 20047;
            extra.putString("error_code", uicPage.getErrorCode());
        } else if (isEvent(uicPage, "AddSongsToMultiQueueResult")) {
            eventType = 20052;
        } else if (isEvent(uicPage, "DelSongsFromMultiQueueResult")) {
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            eventType = 20053;
            extra.putString("error_code", uicPage.getErrorCode());
        } else if (isEvent(uicPage, "MoveSongFromMultiQueueResult")) {
            extra.putBoolean("is_my_response", isLocalDevice(uicPage.getUserIdentifier()));
            eventType = 20054;
            extra.putString("error_code", uicPage.getErrorCode());
        } else if (isEvent(uicPage, "MultiQueueList")) {
            eventType = 20055;
        }
        dispatchEvent(eventType, extra);
    }

    /**
     * Builds the now-playing item from a MusicInfo page. contentType and playbackType both get the
     * playback type, and objectId and mediaId both get the object id.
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

    /**
     * Converts one page of list entries and records them in playlist. A startIndex of 0 starts a
     * fresh list, so the stored copy is emptied first; any other start index appends. A null or
     * empty raw list returns an empty list but still clears playlist when startIndex is 0.
     */
    private ArrayList<Parcelable> toSongItems(ArrayList<Detailed> raw, int startIndex) {
        if (startIndex == 0) {
            this.playlist.clear();
        }

        ArrayList<Parcelable> songItems = new ArrayList<Parcelable>();
        if (raw != null && !raw.isEmpty()) {
            for (Detailed item : raw) {
                UicSongItem uicSongItem = new UicSongItem();
                uicSongItem.objectId = item.getObjectId();
                uicSongItem.itemType = item.getType();
                uicSongItem.deviceUdn = item.getDeviceUdn();
                uicSongItem.title = item.getTitle();
                uicSongItem.album = item.getAlbum();
                uicSongItem.artistName = item.getArtist();
                uicSongItem.thumbnailUrl = item.getThumbnail();
                uicSongItem.parentId = item.getParentId();
                uicSongItem.serverName = item.getServerName();
                // If the play index is not a number, the error is logged and the item is still
                // added, keeping the playIndex it was created with.
                try {
                    uicSongItem.playIndex = Integer.parseInt(item.getPlayIndex());
                } catch (NumberFormatException ex) {
                    Logger.error(this.getClass().getName(), ex.toString());
                }

                songItems.add(uicSongItem);
            }
        }
        // The same item objects go into both the returned list and the stored playlist.
        this.playlist.addAll(songItems);
        return songItems;
    }

    /**
     * Requests a window of the multi-queue list, using the same start and count form as
     * requestPlaylist.
     */
    @Override
    public void requestMultiQueueList(int startIndex, int listCount) {
        sendCommand("UIC?cmd=<name>GetCurrentMultiQueuelist</name><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }
}
