/*
 * Turns speaker replies into numbered events for the playback callback and sends CPM commands
 * built from format strings. BasePlayer.handleResponse routes each reply by source and result to
 * one of the four on* handlers. Each handler matches the message name, may update the connected
 * speaker's now-playing status, fills extras and ends with dispatchEvent; the action stays -1 when
 * no name matches, so unmatched messages dispatch nothing. toSongItem and toQueueItem turn reply
 * data into UicSongItem parcelables for those extras.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnMuteChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * CPM based player.
 */
class CpmPlayer extends AbstractCpmPlayer implements OnMuteChangeListener, OnRepeatListener,
        OnRangeListener {

    /**
     * Constructor.
     */
    public CpmPlayer(Context context, RemoteController remote, MusicSourceType mode) {
        // Passes everything to AbstractCpmPlayer unchanged; the mode given here is what getMode
        // reports until setMode is called.
        super(context, remote, mode);
    }

    @Override
    public void setLiked(boolean liked) {
        // Sends SetLikeStatus with isLiked=1 when liked is true and 0 otherwise; %d is filled by
        // the Formatter in sendCommand.
        sendCommand(
                "CPM?cmd=<name>SetLikeStatus</name>"
                        + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
                liked ? 1 : 0);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both indexes become strings for the %s placeholders, though the tags declare type dec;
        // for example startIndex 0 and listCount 30 give val="0" and val="30".
        sendCommand(
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setCurrentPlayingFavorite(boolean favorite) {
        // Either branch is a fixed command with no arguments, so sendCommand sends it without
        // formatting.
        sendCommand(favorite ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle extras) {
        // Only CPM replies whose cookie equals, ignoring case, the display name of this
        // MusicService constant are handled; any other cookie gets no event at all.
        if (data.getCookie().equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName())) {
            int action = -1;
            if (MessageNames.matchesName(data, "RadioInfo")) {
                // An empty or null play status counts as PLAY here, while the reset path treats it
                // as STOP.
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus
                        .forCode(data.getPlayStatus()) : PlayStatus.PLAY);
                action = 20001;
                extras.putParcelable("player_new_track", toSongItem(data));
            } else if (MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("play")) {
                // Only the exact lowercase statuses "play" and "pause" match; a PlaybackStatus
                // with any other value leaves action at -1.
                setPlayStatus(PlayStatus.PLAY);
                action = 20003;
            } else if (MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                action = 20004;
            } else if (MessageNames.matchesName(data, "RadioPlayList")) {
                // The paging numbers come from getters with other names: priority holds the total
                // count, maxLength the start index and pageSize the page size.
                extras.putInt("total_list_count", data.getPriority());
                extras.putInt("start_index", data.getMaxLength());
                extras.putInt("list_count", data.getPageSize());
                extras.putParcelableArrayList("current_playlist", toQueueItems(data));
                action = 20019;
            } else if (MessageNames.matchesName(data, "SkipInfo")) {
                action = 20005;
            } else if (MessageNames.matchesName(data, "RepeatMode")) {
                // The raw category string also goes into extras, so listeners get the speaker's
                // own code as well as the parsed mode stored on now-playing.
                RepeatMode mode = PlayerUtils.parseRepeatModeCode(data.getCategory());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .setRepeatMode(mode);
                extras.putString("repeat_mode", data.getCategory());
                action = 20008;
            } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
                // Shuffle is on only when the reply's shufflemode is exactly "1"; any other value,
                // including null, means off.
                boolean result = data.isShuffle();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .setShuffle(result);
                extras.putBoolean("shuffle_mode", result);
                action = 20009;
            } else if (MessageNames.matchesName(data, "FavoriteAdded")) {
                action = 20041;
                // The favorite source name is taken from the reply's plan name field.
                extras.putString("source", data.getPlanName());
            } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
                action = 20042;
                extras.putString("source", data.getPlanName());
            } else if (MessageNames.matchesName(data, "LikeStatus")) {
                // A page index of 1 means liked and any other value means not liked; toSongItem
                // reads the flag the same way.
                extras.putBoolean("is_liked", data.getPageIndex() == 1);
                action = 20023;
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getNowPlaying().getSongItem().liked = (data.getPageIndex() == 1);
                }
            } else if (MessageNames.matchesName(data, "ShowPopup")) {
                // The popup's countdown text comes from the reply's error message field.
                extras.putString("countdown", data.getErrorMessage());
                action = 200050;
            }
            dispatchEvent(action, extras);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle extras) {
        // Same cookie filter as the update path; extras here come from createFailureBundle, so
        // player_response_status is false.
        if (data.getCookie().equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName())) {
            int action = -1;
            if (MessageNames.matchesName(data, "RadioInfo")) {
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus
                        .forCode(data.getPlayStatus()) : PlayStatus.STOP);
                action = 20001;
            } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
                // Every failed PlaybackStatus reply, whatever its status value, stops playback and
                // sends 20035, a code the update path never uses.
                setPlayStatus(PlayStatus.STOP);
                action = 20035;
            } else if (MessageNames.matchesName(data, "RadioPlayList")) {
                // The remaining reset branches send the update path's codes with only the status
                // and error fields in extras.
                action = 20019;
            } else if (MessageNames.matchesName(data, "SkipInfo")) {
                // requestCurrentPlayTime() runs before 20005 is dispatched, so listeners see its effects.
                requestCurrentPlayTime();
                action = 20005;
            } else if (MessageNames.matchesName(data, "RepeatMode")) {
                action = 20008;
            } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
                action = 20009;
            } else if (MessageNames.matchesName(data, "FavoriteAdded")) {
                action = 20041;
            } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
                action = 20042;
            } else if (MessageNames.matchesName(data, "LikeStatus")) {
                action = 20023;
            }
            dispatchEvent(action, extras);
        }
    }

    @Override
    protected void onUicUpdate(UicPage page, Bundle extras) {
        // UIC events have no cookie filter. MusicPlayTime never reaches here because
        // handleUicSuccess handles it first.
        int action = -1;
        if (isEvent(page, "MediaBufferStartEvent")) {
            action = 20018;
        } else if (isEvent(page, "MediaBufferEndEvent")) {
            action = 20014;
        } else if (isEvent(page, "SkipPlaybackEvent")) {
            action = 20015;
            // can_start_timer is true only when a speaker is connected and its now-playing reports
            // playing.
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", page.getPlayTime());
        } else if (isEvent(page, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            action = 20016;
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", page.getPlayTime());
        } else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            action = 20025;
            extras.putString("play_time", page.getPlayTime());
        } else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            action = 20026;
            extras.putString("play_time", page.getPlayTime());
        } else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
            // Unlike Stop and Pause, the end event carries no play_time extra.
            action = 20028;
            setPlayStatus(PlayStatus.STOP);
        } else if (MessageNames.matchesName(page, "LastMusicEvent")) {
            setPlayStatus(PlayStatus.STOP);
            action = 20032;
        }
        dispatchEvent(action, extras);
    }

    @Override
    protected void onUicReset(UicPage page, Bundle extras) {
        // On failure only Stop and End events change play status. ErrorEvent is matched only on
        // this path and maps to 20027.
        int action = -1;
        if (isEvent(page, "MediaBufferStartEvent")) {
            action = 20018;
        } else if (isEvent(page, "MediaBufferEndEvent")) {
            action = 20014;
        } else if (isEvent(page, "SkipPlaybackEvent")) {
            action = 20015;
        } else if (isEvent(page, "StartPlaybackEvent")) {
            action = 20016;
        } else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            action = 20025;
        } else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
            action = 20026;
        } else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            action = 20028;
        } else if (MessageNames.matchesName(page, "ErrorEvent")) {
            action = 20027;
        }
        dispatchEvent(action, extras);
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // The parent's item is cast to UicSongItem, so this relies on AbstractCpmPlayer building
        // that type; the fields below are added on top of it.
        UicSongItem song = (UicSongItem) super.toSongItem(data);
        song.limit = data.getLimit();
        song.artistName = data.getArtistName();
        song.description = data.getDescription();
        song.token = data.getToken();
        song.songId = data.getSongId();
        // contentId and songId both take the reply's song id.
        song.contentId = data.getSongId();
        song.liked = data.getPageIndex() == 1;
        // The captcha flag and error message travel with the song so listeners can act on them.
        song.captchaRequired = data.isCaptchaRequired();
        song.errorMessage = data.getErrorMessage();
        return song;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem item) {
        // A null menu item gives a null song, which toQueueItems then receives as the entry.
        UicSongItem song = null;
        if (item != null) {
            song = new UicSongItem();
            song.title = item.getTitle();
            // The item key fills mediaId, contentId and stationId alike.
            song.mediaId = item.getKey();
            song.contentId = item.getKey();
            song.albumName = item.getSubtitle();
            song.thumbnailUrl = item.getImageUrl();
            song.objectId = item.getId();
            song.playlistId = item.getPlaylistId();
            song.typeCode = item.getType().getCode();
            song.artistName = item.getArtist();
            song.duration = item.getDuration();
            song.parentId = item.getParentId();
            // The item's subtitle fills both albumName and subtitle.
            song.subtitle = item.getSubtitle();
            song.stationId = item.getKey();
        }
        return song;
    }

}
