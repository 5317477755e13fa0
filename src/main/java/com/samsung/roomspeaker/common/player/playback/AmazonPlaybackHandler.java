/*
 * Turns speaker messages for the MusicService.AMAZON source into numbered player events, and
 * builds the playlist request and the song items that go with them. CPM messages pass only when
 * their cookie matches that service's display name, ignoring case. Updates then set the play
 * status, write repeat and shuffle into the connected speaker's NowPlaying, and fill the Bundle
 * with track or playlist data before dispatchEvent. Resets pick mostly the same codes but add
 * nothing to the bundle. UIC pages are matched by event name and carry play time and a timer hint,
 * and toQueueItem and toSongItem build the UicSongItem parcels.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class AmazonPlaybackHandler extends AbstractCpmPlayer implements
        OnRangeListener {


    public AmazonPlaybackHandler(Context context,
                                 RemoteController remoteController, MusicSourceType musicSource) {
        super(context, remoteController, musicSource);
    }

    /**
     * Fetches playlist info
     */
    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both values are sent as decimal strings. Example: startIndex 20 and listCount 10 request
        // startindex 20 and listcount 10.
        sendCommand(
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>" +
                        "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle params) {
        // A cookie naming another source returns here before any state change or dispatch.
        // getCookie must not return null, since equalsIgnoreCase is called on it.
        if (!data.getCookie().equalsIgnoreCase(
                MusicService.AMAZON.getDisplayName())) {
            return;
        }
        // Stays -1 when no branch matches, and dispatchEvent is still called with that value at
        // the end.
        int eventCode = -1;
        if (MessageNames.matchesName(data, "RadioInfo")) {
            // An empty or missing status counts as PLAY here, whereas onCpmReset falls back to
            // STOP for the same message.
            PlayStatus playStatus = !TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus())
                    : PlayStatus.PLAY;
            setPlayStatus(playStatus);

            eventCode = 20001;
            params.putParcelable("player_new_track",
                    toSongItem(data));
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("play")) {
            // Only the exact lower-case statuses "play" and "pause" match these branches, and
            // getStatus must be non-null once the name is PlaybackStatus. Any other PlaybackStatus
            // matches nothing in this method and dispatches -1.
            setPlayStatus(PlayStatus.PLAY);
            eventCode = 20003;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("pause")) {
            setPlayStatus(PlayStatus.PAUSE);
            eventCode = 20004;
        } else if (MessageNames.matchesName(data, "RadioPlayList")) {
            // The paging numbers come from reused fields: the start index from getMaxLength, the
            // count from getPageSize and the total from getPriority. For example, a page of 10
            // starting at 20 out of 57 items puts start_index 20, list_count 10 and
            // total_list_count 57.
            int startIndex = data.getMaxLength();
            int listCount = data.getPageSize();
            int totalListCount = data.getPriority();

            params.putInt("start_index", startIndex);
            params.putInt("list_count", listCount);
            params.putInt("total_list_count", totalListCount);
            params.putParcelableArrayList("current_playlist",
                    toQueueItems(data));

            eventCode = 20019;
        } else if (MessageNames.matchesName(data, "SkipInfo")) {
            eventCode = 20005;
        } else if (MessageNames.matchesName(data, "RepeatMode")) {
            // The category string is parsed into a RepeatMode for NowPlaying and is also passed
            // raw as repeat_mode. A connected speaker is required, because getConnectedSpeaker is
            // dereferenced without a check.
            RepeatMode repeatMode = PlayerUtils.parseRepeatModeCode(data
                    .getCategory());
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setSecondaryRepeatMode(repeatMode);

            params.putString("repeat_mode", data.getCategory());
            eventCode = 20008;
        } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            // Only "1" means shuffle on; any other value, including null, is off. The state is
            // stored through setShuffle.
            boolean isShuffle = data.isShuffle();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setShuffle(isShuffle);
            params.putBoolean("shuffle_mode", isShuffle);

            eventCode = 20009;
        }
        dispatchEvent(eventCode, params);
    }

    /**
     * Unlike onCpmUpdate, this adds nothing to the bundle and leaves NowPlaying shuffle and repeat
     * untouched, so params reach dispatchEvent as received.
     */
    @Override
    protected void onCpmReset(CpmData data, Bundle params) {
        if (!data.getCookie().equalsIgnoreCase(
                MusicService.AMAZON.getDisplayName())) {
            return;
        }
        int eventCode = -1;
        if (MessageNames.matchesName(data, "RadioInfo")) {
            // On reset an empty status means STOP, the opposite default of onCpmUpdate.
            final PlayStatus playStatus = !TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus()) : PlayStatus.STOP;
            setPlayStatus(playStatus);
            eventCode = 20001;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("play")) {
            eventCode = 20003;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("pause")) {
            eventCode = 20004;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
            // Reached only by a PlaybackStatus that is neither "play" nor "pause"; it forces STOP
            // and reports 20035.
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20035;
        } else if (MessageNames.matchesName(data, "RadioPlayList")) {
            eventCode = 20019;
        } else if (MessageNames.matchesName(data, "SkipInfo")) {
            // After a skip, the current play time is requested again before 20005 is dispatched.
            requestCurrentPlayTime();
            eventCode = 20005;
        } else if (MessageNames.matchesName(data, "RepeatMode")) {
            eventCode = 20008;
        } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            eventCode = 20009;
        }
        dispatchEvent(eventCode, params);
    }

    @Override
    protected void onUicUpdate(UicPage page, Bundle params) {
        // The default 20016 survives only for StartPlaybackEvent, whether it is found by isEvent
        // or by name. Every other branch overwrites it, and unmatched pages end as -1.
        int eventCode = 20016;
        if (isEvent(page, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (isEvent(page, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else  if (isEvent(page, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            // can_start_timer holds what canStartTimer returns at the moment the start arrives,
            // sent next to the page's play time string.
            params.putBoolean("can_start_timer", canStartTimer());
            params.putString("play_time", page.getPlayTime());
        } else if (MessageNames.matchesName(page, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            params.putBoolean("can_start_timer", canStartTimer());
            params.putString("play_time", page.getPlayTime());
        } else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            params.putString("play_time", page.getPlayTime());
            eventCode = 20025;
        } else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            params.putString("play_time", page.getPlayTime());
            eventCode = 20026;
        } else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
            eventCode = 20028;
        } else if (MessageNames.matchesName(page, "LastMusicEvent")) {
            eventCode = 20032;
            setPlayStatus(PlayStatus.STOP);
        } else {
            eventCode = -1;
        }
        dispatchEvent(eventCode, params);

    }

    @Override
    protected void onUicReset(UicPage page, Bundle params) {
        // Here a StartPlaybackEvent does nothing and keeps 20016. Buffering, skip, stop, pause,
        // end and error pages get their own codes, and unmatched pages dispatch -1. Only a stop
        // page changes the play status.
        int eventCode = 20016;
        if (isEvent(page, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (isEvent(page, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else if (isEvent(page, "SkipPlaybackEvent")) {
            eventCode = 20015;
        } else if (isEvent(page, "StartPlaybackEvent")) {
        } else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20025;
        } else if (MessageNames.matchesName(page, "StartPlaybackEvent")) {
        } else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
            eventCode = 20026;
        } else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
            eventCode = 20028;
        } else if (MessageNames.matchesName(page, "ErrorEvent")) {
            eventCode = 20027;
        } else {
            eventCode = -1;
        }
        dispatchEvent(eventCode, params);

    }

    @Override
    protected Parcelable toQueueItem(MenuItem item) {
        // A null item yields null. Otherwise label becomes genre, subtitle becomes albumName and
        // the type's code becomes sourceCode, so getType must be non-null.
        UicSongItem uicItem = null;
        if (item != null) {
            uicItem = new UicSongItem();
            uicItem.genre = item.getLabel();
            uicItem.name = item.getName();
            uicItem.key = item.getKey();
            uicItem.albumName = item.getSubtitle();
            uicItem.title = item.getTitle();
            uicItem.sourceCode = item.getType().getCode();
            uicItem.artistName = item.getArtist();
        }
        return uicItem;
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // The base item must be a UicSongItem for this cast to succeed. The song id is stored as
        // mediaId, whereas AmazonPrimePlaybackHandler stores it as trackId.
        UicSongItem uicItem = (UicSongItem) super.toSongItem(data);
        uicItem.artistName = data.getArtistName();
        uicItem.mediaId = data.getSongId();
        return uicItem;
    }
}
