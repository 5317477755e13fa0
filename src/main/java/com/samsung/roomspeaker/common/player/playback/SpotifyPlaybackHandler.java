/*
 * Turns Spotify CPM messages and UIC playback events into numbered player events. Each handler
 * starts with event -1, chooses a branch by message or event name, may update the shared play
 * status and fills the caller's bundle. It then ends with one dispatchEvent call, though the CPM
 * handlers act only when the cookie matches the Spotify display name. Unlike the Seven Digital and
 * SiriusXM handlers, it overrides no playlist request and handles no playlist, repeat or shuffle
 * messages. Its song items add only artist and liked state.
 */
package com.samsung.roomspeaker.common.player.playback;

import static com.samsung.roomspeaker.common.remote.commands.MessageNames.matchesName;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class SpotifyPlaybackHandler extends AbstractCpmPlayer {

    public SpotifyPlaybackHandler(Context context, RemoteController remoteController, MusicSourceType type) {
        super(context, remoteController, type);
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle bundle) {
        // Messages for other services are ignored without dispatch; the cookie match ignores case.
        if (data.getCookie().equalsIgnoreCase(MusicService.SPOTIFY.getDisplayName())) {
            int event = -1;
            if (matchesName(data, "RadioInfo")) {
                // A null or empty status means PLAY here and STOP on reset.
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus()) : PlayStatus.PLAY);
                event = 20001;
                bundle.putParcelable("player_new_track", toSongItem(data));
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                event = 20003;
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                event = 20004;
            } else if (matchesName(data, "SkipInfo")) {
                event = 20005;
            }
            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle bundle) {
        if (data.getCookie().equalsIgnoreCase(MusicService.SPOTIFY.getDisplayName())) {
            int event = -1;
            if (matchesName(data, "RadioInfo")) {
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus()) : PlayStatus.STOP);
                event = 20001;
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("play")) {
                event = 20003;
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("pause")) {
                event = 20004;
            } else if (matchesName(data, "PlaybackStatus")) {
                setPlayStatus(PlayStatus.STOP);
                event = 20035;
            } else if (matchesName(data, "SkipInfo")) {
                event = 20005;
            }
            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle bundle) {
        // UIC pages get no cookie check.
        int event = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            event = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            event = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            // Skip and start carry canStartTimer and the play time, while stop and pause carry
            // only the play time.
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            event = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            event = 20016;
        } else if (matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            bundle.putString("play_time", data.getPlayTime());
            event = 20025;
        } else if (matchesName(data, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            bundle.putString("play_time", data.getPlayTime());
            event = 20026;
        } else if (matchesName(data, "EndPlaybackEvent")) {
            // EndPlaybackEvent only dispatches 20028 and leaves the play status unchanged, on
            // update as on reset.
            event = 20028;
        } else if (matchesName(data, "LastMusicEvent")) {
            setPlayStatus(PlayStatus.STOP);
            event = 20032;
        }
        dispatchEvent(event, bundle);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle bundle) {
        int event = -1;
        // Reset adds no bundle data, and StopPlaybackEvent is the only UIC reset here that changes
        // the status.
        if (isEvent(data, "MediaBufferStartEvent")) {
            event = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            event = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            event = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            event = 20016;
        } else if (matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            event = 20025;
        } else if (matchesName(data, "PausePlaybackEvent")) {
            event = 20026;
        } else if (matchesName(data, "EndPlaybackEvent")) {
            event = 20028;
        } else if (matchesName(data, "ErrorEvent")) {
            event = 20027;
        }

        dispatchEvent(event, bundle);
    }

    @Override
    protected Parcelable toQueueItem(MenuItem item) {
        // A null menu item gives a null result.
        UicSongItem result = null;
        if (item != null) {
            result = new UicSongItem();
            result.title = item.getTitle();
            result.name = item.getName();
            result.key = item.getKey();
            result.subtitle = item.getSubtitle();
            result.imageUrl = item.getImageUrl();
            // getType() must be non-null, or getCode() throws.
            result.typeCode = item.getType().getCode();
            // artistName copies the item name, the same value as name.
            result.artistName = item.getName();
            result.url = item.getUrl();
        }
        return result;
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // The cast requires the base toSongItem to return a UicSongItem, or ClassCastException is
        // thrown.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.artistName = data.getArtistName();
        // A page index of 1 means liked; any other value means not liked.
        item.liked = data.getPageIndex() == 1;
        return item;
    }

}
