/*
 * Maps CPM and UIC messages from a remote speaker into numbered player events, and sends playlist
 * and like commands back through the base player's sendCommand. Each handler walks an if-else
 * chain on the message name and updates the play status and the extras Bundle. On update it also
 * writes the connected speaker's now-playing repeat, shuffle and like state, then makes one
 * dispatchEvent call with the chosen code or -1. toSongItem adds genre, token, captcha flag and
 * error message to the base song item, and toQueueItem converts each playlist MenuItem for the
 * RadioPlayList extras.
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
 * CPM handlers act only on messages whose cookie equals the Melon display name, ignoring case; UIC
 * pages are handled with no such check.
 */
class MelonPlaybackHandler extends AbstractCpmPlayer implements OnRepeatListener, OnRangeListener {
    public MelonPlaybackHandler(Context context, RemoteController remote, MusicSourceType sourceType) {
        super(context, remote, sourceType);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // startIndex and listCount fill the two placeholders as decimal strings, so
        // requestPlaylist(20, 20) asks for twenty entries starting at index 20.
        final String command =
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        sendCommand(command, String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    protected void onCpmUpdate(CpmData cpm, Bundle extras) {
        if (cpm.getCookie().equalsIgnoreCase(MusicService.MELON.getDisplayName())) {
            int eventType = -1;
            if (MessageNames.matchesName(cpm, "RadioInfo")) {
                // An empty or null play status on a RadioInfo update counts as PLAY; the reset
                // path uses STOP for the same case.
                final PlayStatus defaultStatus = PlayStatus.PLAY;
                final boolean emptyStatus = TextUtils.isEmpty(cpm.getPlayStatus());
                final PlayStatus status = emptyStatus ? defaultStatus : PlayStatus.forCode(cpm.getPlayStatus());
                setPlayStatus(status);
                eventType = 20001;
                extras.putParcelable("player_new_track", toSongItem(cpm));
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                eventType = 20003;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                eventType = 20004;
            } else if (MessageNames.matchesName(cpm, "RadioPlayList")) {
                // Paging values come from reused fields: priority holds the total, maxLength the
                // start index and pageSize the count.
                extras.putInt("total_list_count", cpm.getPriority());
                extras.putInt("start_index", cpm.getMaxLength());
                extras.putInt("list_count", cpm.getPageSize());
                extras.putParcelableArrayList("current_playlist", toQueueItems(cpm));
                eventType = 20019;
            } else if (MessageNames.matchesName(cpm, "SkipInfo")) {
                eventType = 20005;
            } else if (MessageNames.matchesName(cpm, "RepeatMode")) {
                // The category string is parsed into a RepeatMode for the now-playing state, while
                // the raw string is what goes into the extras.
                final RepeatMode repeatMode = PlayerUtils.parseRepeatModeCode(cpm.getCategory());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(repeatMode);
                extras.putString("repeat_mode", cpm.getCategory());
                eventType = 20008;
            } else if (MessageNames.matchesName(cpm, "ToggleShuffle")) {
                final boolean shuffleMode = cpm.isShuffle();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(shuffleMode);
                extras.putBoolean("shuffle_mode", shuffleMode);
                eventType = 20009;
            } else if (MessageNames.matchesName(cpm, "LikeStatus")) {
                // is_liked carries the raw pageIndex, while the song's liked flag is true only
                // when it equals 1. With no connected speaker, only the extras are set and 20023
                // is still dispatched.
                extras.putInt("is_liked", cpm.getPageIndex());
                eventType = 20023;
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().liked = cpm.getPageIndex() == 1;
                    eventType = 20023;
                }
            } else if (MessageNames.matchesName(cpm, "PlayerInfo")) {
                // PlayerInfo sends a fresh song item under event 200051 without touching the play
                // status.
                extras.putParcelable("player_new_track", toSongItem(cpm));
                eventType = 200051;
            } else if (MessageNames.matchesName(cpm, "ShowPopup")) {
                // The countdown text is taken from the message's error-message field.
                extras.putString("countdown", cpm.getErrorMessage());
                eventType = 200050;
            }
            dispatchEvent(eventType, extras);
        }
    }

    @Override
    protected void onCpmReset(CpmData cpm, Bundle extras) {
        if (cpm.getCookie().equalsIgnoreCase(MusicService.MELON.getDisplayName())) {
            int eventType = -1;
            if (MessageNames.matchesName(cpm, "RadioInfo")) {
                final PlayStatus defaultStatus = PlayStatus.STOP;
                final boolean emptyStatus = TextUtils.isEmpty(cpm.getPlayStatus());
                final PlayStatus status = emptyStatus ? defaultStatus : PlayStatus.forCode(cpm.getPlayStatus());
                setPlayStatus(status);
                eventType = 20001;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus")) {
                setPlayStatus(PlayStatus.STOP);
                eventType = 20035;
            } else if (MessageNames.matchesName(cpm, "RadioPlayList")) {
                // These reset branches add no extras and change no state; they only choose the
                // code.
                eventType = 20019;
            } else if (MessageNames.matchesName(cpm, "SkipInfo")) {
                // requestCurrentPlayTime runs before the event is dispatched.
                requestCurrentPlayTime();
                eventType = 20005;
            } else if (MessageNames.matchesName(cpm, "RepeatMode")) {
                eventType = 20008;
            } else if (MessageNames.matchesName(cpm, "ToggleShuffle")) {
                eventType = 20009;
            } else if (MessageNames.matchesName(cpm, "LikeStatus")) {
                eventType = 20023;
            }
            dispatchEvent(eventType, extras);
        }

    }

    @Override
    protected void onUicUpdate(UicPage uicPage, Bundle extras) {
        int eventType = -1;

        // Checks run in order and the first match wins; a page with none of these names dispatches
        // -1.
        if (isEvent(uicPage, "MediaBufferStartEvent")) {
            eventType = 20018;
        } else if (isEvent(uicPage, "MediaBufferEndEvent")) {
            eventType = 20014;
        } else if (isEvent(uicPage, "SkipPlaybackEvent")) {
            // Skip and start pass the result of canStartTimer and the page's play time.
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", uicPage.getPlayTime());
            eventType = 20015;
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", uicPage.getPlayTime());
            eventType = 20016;
        } else if (MessageNames.matchesName(uicPage, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            extras.putString("play_time", uicPage.getPlayTime());
            eventType = 20025;
        } else if (MessageNames.matchesName(uicPage, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            extras.putString("play_time", uicPage.getPlayTime());
            eventType = 20026;
        } else if (MessageNames.matchesName(uicPage, "EndPlaybackEvent")) {
            eventType = 20028;
            setPlayStatus(PlayStatus.STOP);
        } else if (MessageNames.matchesName(uicPage, "LastMusicEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventType = 20032;
        }

        dispatchEvent(eventType, extras);
    }

    @Override
    protected void onUicReset(UicPage uicPage, Bundle extras) {
        // Reset sets STOP only for stop and end events and puts nothing in extras.
        int eventType = -1;

        if (isEvent(uicPage, "MediaBufferStartEvent")) {
            eventType = 20018;
        } else if (isEvent(uicPage, "MediaBufferEndEvent")) {
            eventType = 20014;
        } else if (isEvent(uicPage, "SkipPlaybackEvent")) {
            eventType = 20015;
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            eventType = 20016;
        } else if (MessageNames.matchesName(uicPage, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventType = 20025;
        } else if (MessageNames.matchesName(uicPage, "PausePlaybackEvent")) {
            eventType = 20026;
        } else if (MessageNames.matchesName(uicPage, "EndPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventType = 20028;
        } else if (MessageNames.matchesName(uicPage, "ErrorEvent")) {
            eventType = 20027;
        }

        dispatchEvent(eventType, extras);
    }

    @Override
    protected Parcelable toSongItem(CpmData cpm) {
        // The base item is cast to UicSongItem, so the base toSongItem must return one.
        UicSongItem t = (UicSongItem)super.toSongItem(cpm);
        t.duration = cpm.getLimit();
        t.artistName = cpm.getArtistName();
        t.genre = cpm.getGenreName();
        t.rating = cpm.getRating();
        t.token = cpm.getToken();
        // pageIndex doubles as the like flag: only the value 1 gives true.
        t.liked = cpm.getPageIndex() == 1;
        t.trackId = cpm.getSongId();
        // captchaRequired and errorMessage copy the message's values into the item.
        t.captchaRequired = cpm.isCaptchaRequired();
        t.errorMessage = cpm.getErrorMessage();
        return t;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem menuItem) {
        UicSongItem item = null;
        // A null menuItem gives a null entry.
        if (menuItem != null) {
            item = new UicSongItem();
            item.subtitle = menuItem.getSubtitle();
            // genre holds the menu item's id here, and key comes straight from getKey.
            item.genre = menuItem.getId();
            item.name = menuItem.getName();
            item.key = menuItem.getKey();
            item.imageUrl = menuItem.getImageUrl();
            item.title = menuItem.getTitle();
            item.sourceCode = menuItem.getType().getCode();
            item.artistName = menuItem.getArtist();
            item.trackPath = menuItem.getPath();
            item.extra = menuItem.getExtra();
            item.expanded = menuItem.isExpanded();
            item.removable = menuItem.isRemovable();
        }
        return item;
    }

    @Override
    public void setLiked(boolean liked) {
        // liked becomes 1 and not liked 0 for the %d placeholder, so setLiked(true) sends val="1".
        final String command = "CPM?cmd=<name>SetLikeStatus</name>" + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>";
        sendCommand(command, Integer.valueOf(liked ? 1 : 0));
    }

}
