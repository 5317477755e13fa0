/*
 * Routes messages from the speaker for one radio-style source into play status changes and
 * numbered events, and sends its like, bookmark and track-explanation commands. CPM handlers act
 * only when the cookie equals the display name of MusicService.PANDORA. Every handler picks a
 * single event id from the message name, may call setPlayStatus or fill the bundle, then calls
 * dispatchEvent once, with -1 if nothing matched. Previous, shuffle and repeat do nothing,
 * toQueueItem always returns null, and toSongItem adds rating, like and station fields to the base
 * song item.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnErrorListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.player.model.callback.OnResetListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class PandoraPlayer extends AbstractCpmPlayer implements OnErrorListener,
        OnRepeatListener, OnResetListener {

    public PandoraPlayer(Context context, RemoteController remote, MusicSourceType source) {
        super(context, remote, source);
    }

    /**
     * Left empty, so previous, shuffle and repeat mode send nothing for this source.
     */
    @Override
    public void skipToPrevious() {

    }

    @Override
    public void setShuffleEnabled(boolean enabled) {

    }

    @Override
    public void setRepeatMode(int repeatMode) {

    }

    /**
     * Compared null-safely and ignoring case with the thumbnail URL field of a PlaybackStatus
     * message, to spot one that carries this prompt text.
     */
    private static final String stillTherePrompt = "Are you still there?";

    @Override
    public void setLiked(boolean liked) {
        // Fills the single %d slot with 1 when liked and 0 otherwise.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
                liked ? 1 : 0);
    }

    @Override
    public void addSongBookmark() {
        sendCommand("CPM?cmd=<name>AddSongBookmark</name>");
    }

    @Override
    public void requestWhyThisTrack() {
        sendCommand("CPM?cmd=<name>WhyThisTrack</name>");
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle bundle) {
        // Messages whose cookie does not match this source are ignored with no dispatch.
        if (data.getCookie().equalsIgnoreCase(MusicService.PANDORA.getDisplayName())) {
            int eventId = -1;

            if(MessageNames.matchesName(data, "RadioInfo")) {
                // An empty or null status counts as PLAY on update and as STOP on reset.
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data.getPlayStatus()) : PlayStatus.PLAY);
                eventId = 20001;
                bundle.putParcelable("player_new_track", toSongItem(data));
            } else if(MessageNames.matchesName(data, "BookmarkSong")) {
                // BookmarkSong only signals; nothing is added to the bundle.
                eventId = 20002;
            } else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                eventId = 20003;
            } else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                eventId = 20004;
            } else if(MessageNames.matchesName(data, "PlaybackStatus")
                    && CommonUtils.equalsIgnoreCaseNullSafe(stillTherePrompt, data.getThumbnailUrl())) {
                // Reached only when the status is neither play nor pause, because those branches
                // come first: a PlaybackStatus with status pause that also carries the prompt text
                // yields 20004, not 20029. This branch sets PAUSE whatever the status value is.
                setPlayStatus(PlayStatus.PAUSE);
                eventId = 20029;
            } else if(MessageNames.matchesName(data, "SkipInfo")) {
                eventId = 20005;
            } else if(MessageNames.matchesName(data, "LikeStatus")) {
                // is_liked carries getPageIndex, and the same value is written into the
                // now-playing song item of the connected speaker; that write is skipped when no
                // speaker is connected.
                bundle.putInt("is_liked", data.getPageIndex());
                if(SpeakerList.getInstance().getConnectedSpeaker() != null)
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().likeStatus = data.getPageIndex();
                eventId = 20023;
            } else if (MessageNames.matchesName(data, "TrackExplain")) {
                // TrackExplain uses an id outside the 200xx range the other branches use.
                eventId = 10020;
                // The explanation text is taken from the body field (the reply's trackexplain).
                bundle.putString("track_explain", data.getBody());
            } else if (MessageNames.matchesName(data, "CreateStationStatus")) {
                // CreateStationStatus adds no data on update.
                eventId = 20030;
            }

            dispatchEvent(eventId, bundle);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle bundle) {
        if (data.getCookie().equalsIgnoreCase(
                MusicService.PANDORA.getDisplayName())) {
            int eventId = -1;

            if(MessageNames.matchesName(data, "SkipInfo")) {
                eventId = 20005;
            } else if(MessageNames.matchesName(data, "BookmarkSong")) {
                eventId = 20002;
            } else if (MessageNames.matchesName(data, "RadioInfo")) {
                // When the error code equals the code of ERROR_72 (a case-sensitive comparison),
                // play status is left untouched, yet 20001 is still dispatched.
                if(!ErrorCode.ERROR_72.getCode().equals(data.getErrorCode()))
                    setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data.getPlayStatus()) : PlayStatus.STOP);
                eventId = 20001;
            } else if(MessageNames.matchesName(data, "LikeStatus")) {
                eventId = 20023;
            } else if(MessageNames.matchesName(data, "TrackExplain")) {
                eventId = 10020;
            } else if(MessageNames.matchesName(data, "CreateStationStatus")) {
                eventId = 20030;
            } else if(MessageNames.matchesName(data, "PlaybackStatus")) {
                // A code equal to that of ERROR_1035, ignoring case, likewise keeps the current
                // status; any other PlaybackStatus reset sets STOP, and 20035 is dispatched either
                // way.
                if(!ErrorCode.ERROR_1035.getCode().equalsIgnoreCase(data.getErrorCode()))
                    setPlayStatus(PlayStatus.STOP);
                eventId = 20035;
            }

            dispatchEvent(eventId, bundle);
        }
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle bundle) {
        int eventId = -1;

        // Only start and pause change status here; stop dispatches 20025 without setting STOP.
        if (isEvent(data, "MediaBufferStartEvent")) {
            eventId = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            eventId = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            // Skip and start add can_start_timer and play_time; pause adds only play_time.
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")){
            setPlayStatus(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20016;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")){
            setPlayStatus(PlayStatus.PAUSE);
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20026;
        } else if (isEvent(data, "StopPlaybackEvent")){
            eventId = 20025;
        }

        dispatchEvent(eventId, bundle);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle bundle) {
        // No reset branch changes play status or adds data, and ErrorEvent maps to 20027 only
        // here.
        int eventId = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            eventId = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")){
            eventId = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")){
            eventId = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")){
            eventId = 20016;
        } else if (isEvent(data, "StopPlaybackEvent")){
            eventId = 20025;
        } else if (MessageNames.matchesName(data, "ErrorEvent")) {
            eventId = 20027;
        }
        dispatchEvent(eventId, bundle);
    }

    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        // Always null, so this source supplies no queue entries.
        return null;
    }

    @Override
    protected Parcelable toSongItem(CpmData dataHolder) {
        // The cast throws ClassCastException if the base toSongItem builds any other type.
        UicSongItem song = (UicSongItem) super.toSongItem(dataHolder);
        song.quality = dataHolder.getQuality();
        // Rating permission comes from the reply's allowfeedback flag; like status arrives as a
        // string in the format field and is parsed to an int here.
        song.ratingAllowed = dataHolder.isSearchable() ? 1 : 0;
        song.likeStatus = CommonUtils.parseIntOrMin(dataHolder.getFormat());
        song.subtitle = dataHolder.getArtistName();
        // The station name is taken from the label field.
        song.stationName = dataHolder.getLabel();
        return song;
    }
}
