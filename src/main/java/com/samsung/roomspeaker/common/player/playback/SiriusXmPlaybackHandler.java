/*
 * Turns SiriusXM CPM messages and UIC playback events into numbered player events, and sends
 * playlist and like-status commands. Each handler starts with event -1 and picks a branch by
 * message or event name. The branch may change the shared play status or the connected speaker's
 * now-playing song, and may fill the caller's bundle; the handler then ends with one dispatchEvent
 * call. The CPM handlers first require the cookie to match the SiriusXM display name, while the
 * UIC handlers have no such check. Beyond playback and playlist messages, this handler also
 * reports favorites, like status and player info. Its song items carry token, track index, login
 * and go-live flags.
 */
package com.samsung.roomspeaker.common.player.playback;

import static com.samsung.roomspeaker.common.remote.commands.MessageNames.matchesName;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Playback handler for SIRIUSXM-tagged messages; setLiked sends the like
 * status.
 */
class SiriusXmPlaybackHandler extends AbstractCpmPlayer implements OnRepeatListener, OnRangeListener {

    public SiriusXmPlaybackHandler(Context context, RemoteController remoteController, MusicSourceType type) {
        super(context, remoteController, type);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both numbers are turned into strings for the %s slots, so requestPlaylist(10, 5) asks
        // for five entries starting at index 10.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setLiked(boolean liked) {
        // setLiked sends SetLikeStatus: true sends isLiked=1, false sends 0.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", liked ? 1 : 0);
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle bundle) {
        // A message with any other cookie is dropped without dispatching anything; case is ignored
        // in the match.
        if (data.getCookie().equalsIgnoreCase(MusicService.SIRIUSXM.getDisplayName())) {
            // Stays -1 when no branch matches, for instance a PlaybackStatus of "pause", which has
            // no branch here; -1 is still dispatched.
            int event = -1;
            if (matchesName(data, "RadioInfo")) {
                // A null or empty status defaults to PLAY on update and to STOP on reset.
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus()) : PlayStatus.PLAY);
                event = 20001;
                // The new-track parcelable comes from the toSongItem override below, which parses
                // the track path as an integer.
                bundle.putParcelable("player_new_track", toSongItem(data));
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                event = 20003;
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("stop")) {
                setPlayStatus(PlayStatus.STOP);
                event = 20039;
            } else if (matchesName(data, "RadioPlayList")) {
                // Playlist counts travel in the priority, maxLength and pageSize fields and are
                // exposed under the total, start index and count keys.
                bundle.putInt("total_list_count", data.getPriority());
                bundle.putInt("start_index", data.getMaxLength());
                bundle.putInt("list_count", data.getPageSize());
                bundle.putParcelableArrayList("current_playlist", toQueueItems(data));
                event = 20019;
            } else if (matchesName(data, "SkipInfo")) {
                event = 20005;
            } else if (matchesName(data, "FavoriteAdded")) {
                // The parsed shuffle flag carries the favorite state for both FavoriteAdded and
                // FavoriteRemoved.
                bundle.putBoolean("favorite_track", data.isShuffle());
                event = 20041;
            } else if (matchesName(data, "FavoriteRemoved")) {
                bundle.putBoolean("favorite_track", data.isShuffle());
                event = 20042;
            } else if (matchesName(data, "LikeStatus")) {
                // A page index of exactly 1 means liked; 0 or any other value means not liked.
                bundle.putBoolean("is_liked", data.getPageIndex() == 1);
                // The liked flag is written to the now-playing song only when a speaker is
                // connected; 20023 is dispatched in both cases.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().liked = data.getPageIndex() == 1;
                    event = 20023;
                } else {
                    event = 20023;
                }
            } else if (matchesName(data, "PlayerInfo")) {
                // PlayerInfo rebuilds the whole track item as RadioInfo does, but leaves the play
                // status alone.
                bundle.putParcelable("player_new_track", toSongItem(data));
                event = 200051;
            }

            // Dispatch runs even with event -1.
            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle bundle) {
        if (data.getCookie().equalsIgnoreCase(MusicService.SIRIUSXM.getDisplayName())) {
            int event = -1;
            // On reset, RadioInfo sets the status as on update but puts no track into the bundle.
            if (matchesName(data, "RadioInfo")) {
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus()) : PlayStatus.STOP);
                event = 20001;
            } else if (matchesName(data, "PlaybackStatus")) {
                // Every PlaybackStatus reset, play or stop, ends as STOP with 20035.
                setPlayStatus(PlayStatus.STOP);
                event = 20035;
            } else if (matchesName(data, "RadioPlayList")) {
                event = 20019;
            } else if (matchesName(data, "SkipInfo")) {
                event = 20005;
            } else if (matchesName(data, "FavoriteAdded")) {
                event = 20041;
            } else if (matchesName(data, "FavoriteRemoved")) {
                event = 20042;
            } else if (matchesName(data, "LikeStatus")) {
                // LikeStatus is the only CPM reset branch that fills the bundle; it reports
                // is_liked but leaves the speaker's song item untouched.
                bundle.putBoolean("is_liked", data.getPageIndex() == 1);
                event = 20023;
            } else if (matchesName(data, "PlayerInfo")) {
                event = 200051;
            }

            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle bundle) {
        // UIC pages get no cookie filter; the branch is chosen by event or message name alone.
        int event = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            event = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            event = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            // Skip and start events supply the canStartTimer result and the play time string,
            // while stop and pause supply only the play time.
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
            // End and last-music events both leave the status at STOP after an update.
            event = 20028;
            setPlayStatus(PlayStatus.STOP);
        } else if (matchesName(data, "LastMusicEvent")) {
            setPlayStatus(PlayStatus.STOP);
            event = 20032;
        }

        dispatchEvent(event, bundle);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle bundle) {
        int event = -1;
        // Reset uses the same codes as update, but adds no bundle data, and only Stop and End
        // change the status.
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
            setPlayStatus(PlayStatus.STOP);
            event = 20028;
        } else if (matchesName(data, "ErrorEvent")) {
            event = 20027;
        }

        dispatchEvent(event, bundle);
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // The cast requires the base conversion to yield a UicSongItem, or ClassCastException is
        // thrown.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.limit = data.getLimit();
        item.artistName = data.getArtistName();
        // The item's id is taken from the genre name field of the parsed data.
        item.id = data.getGenreName();
        item.trackSubtitle = data.getSubtitle();
        item.token = data.getToken();
        // A null or non-numeric track path throws NumberFormatException here, so RadioInfo and
        // PlayerInfo updates need a numeric path.
        item.trackIndex = Integer.parseInt(data.getTrackPath());
        item.loggedIn = data.isLoggedIn();
        // Same page-index rule as LikeStatus: 1 means liked.
        item.liked = data.getPageIndex() == 1;
        // The parser keeps <allowgolive> in the email field.
        item.goLiveAvailable = "1".equals(data.getEmail());
        return item;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem item) {
        UicSongItem result = null;
        // A null menu item maps to a null result.
        if (item != null) {
            result = new UicSongItem();
            result.title = item.getTitle();
            // Unlike the other two handlers' queue items, these also carry id, expanded and
            // removable flags, but no description.
            result.id = item.getId();
            result.name = item.getName();
            result.key = item.getKey();
            result.subtitle = item.getSubtitle();
            result.imageUrl = item.getImageUrl();
            // getType() must be non-null here, or getCode() throws.
            result.typeCode = item.getType().getCode();
            // artistName copies the item name, the same value as name.
            result.artistName = item.getName();
            result.url = item.getUrl();
            result.extra = item.getExtra();
            result.expanded = item.isExpanded();
            result.removable = item.isRemovable();

        }
        return result;
    }
}
