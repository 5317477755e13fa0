/*
 * Turns CPM and UIC messages from a remote speaker into numbered player events, and sends playlist
 * and favorite commands back through the base player's sendCommand. Each of the four on-handlers
 * walks an if-else chain on the message name, picks one event code, and on the way may update the
 * play status and the Bundle of extras. It then makes one dispatchEvent call, with -1 when no name
 * matched. Update handlers also write the connected speaker's now-playing state, taken from the
 * SpeakerList singleton, while reset handlers mostly only choose the code. toSongItem and
 * toQueueItem build the UicSongItem values carried in those extras.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnMuteChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * CPM handlers check the message cookie before doing anything, while the UIC handlers take every
 * page they are given with no such check.
 */
class JukePlaybackHandler extends AbstractCpmPlayer implements OnMuteChangeListener, OnRangeListener {
    public JukePlaybackHandler(Context context, RemoteController remote, MusicSourceType sourceType) {
        super(context, remote, sourceType);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both numbers are passed as decimal strings for the two placeholders, so
        // requestPlaylist(0, 20) asks for 20 entries starting at index 0.
        final String command =
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        sendCommand(command, String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setCurrentPlayingFavorite(boolean favorite) {
        // true adds the current track to favorites, false removes it
        if (favorite) {
            sendCommand("CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>");
        } else {

            sendCommand("CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
        }
    }

    @Override
    protected void onCpmUpdate(CpmData cpm, Bundle extras) {
        // RadioInfo is taken whatever its cookie; any other message is handled only when its
        // cookie equals the Juke display name, ignoring case. Messages that fail both tests
        // dispatch nothing at all.
        if (MessageNames.matchesName(cpm, "RadioInfo") || cpm.getCookie().equalsIgnoreCase(MusicService.JUKE.getDisplayName())) {
            // Stays -1 when the name matches no branch, and that -1 is still passed to
            // dispatchEvent.
            int eventType = -1;
            if (MessageNames.matchesName(cpm, "RadioInfo")) {

                // An empty or null play status counts as PLAY here, while onCpmReset treats the
                // same case as STOP.
                final PlayStatus defaultStatus = PlayStatus.PLAY;
                final boolean emptyStatus = TextUtils.isEmpty(cpm.getPlayStatus());
                final PlayStatus status = emptyStatus ? defaultStatus : PlayStatus.forCode(cpm.getPlayStatus());
                setPlayStatus(status);
                eventType = 20001;
                // The new track is built by toSongItem below and travels in the extras with event
                // 20001.
                extras.putParcelable("player_new_track", toSongItem(cpm));
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                eventType = 20003;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                eventType = 20004;
            } else if (MessageNames.matchesName(cpm, "RadioPlayList")) {
                // The paging values ride in reused fields: the total comes from priority, the
                // start index from maxLength and the count from pageSize.
                extras.putInt("total_list_count", cpm.getPriority());
                extras.putInt("start_index", cpm.getMaxLength());
                extras.putInt("list_count", cpm.getPageSize());
                extras.putParcelableArrayList("current_playlist", toQueueItems(cpm));
                eventType = 20019;
            } else if (MessageNames.matchesName(cpm, "SkipInfo")) {
                eventType = 20005;
            } else if (MessageNames.matchesName(cpm, "ToggleShuffle")) {
                boolean shuffleMode = cpm.isShuffle();
                // The shuffle flag is stored on the connected speaker's now-playing state before
                // the event is dispatched.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(shuffleMode);
                extras.putBoolean("shuffle_mode", shuffleMode);
                eventType = 20009;
            } else if (MessageNames.matchesName(cpm, "AddStatus")) {
                eventType = 20046;
            } else if (MessageNames.matchesName(cpm, "FavoriteAdded")) {
                // source carries the message's plan name.
                extras.putString("source", cpm.getPlanName());
                final SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
                // Without a connected speaker the extras get no toast flag and no song is marked,
                // but event 20041 is still dispatched.
                if (speakerInfo != null) {

                    final UicSongItem currSong = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem();
                    // is_show_toast is true unless the connected speaker's album art equals the
                    // Juke display name, ignoring case; the current song is then marked liked.
                    extras.putBoolean("is_show_toast", !speakerInfo.getAlbumArt().equalsIgnoreCase(MusicService.JUKE.getDisplayName()));
                    currSong.liked = true;
                }
                eventType = 20041;
            } else if (MessageNames.matchesName(cpm, "FavoriteRemoved")) {
                extras.putString("source", cpm.getPlanName());
                final SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
                if (speakerInfo != null) {

                    final UicSongItem currSong = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem();
                    // Same rule as FavoriteAdded, except the current song's liked flag is cleared
                    // and event 20042 follows.
                    extras.putBoolean("is_show_toast", !speakerInfo.getAlbumArt().equalsIgnoreCase(MusicService.JUKE.getDisplayName()));
                    currSong.liked = false;
                }
                eventType = 20042;
            }
            dispatchEvent(eventType, extras);
        }
    }

    @Override
    protected void onCpmReset(CpmData cpm, Bundle extras) {
        // Reset accepts both Juke and Napster cookies, and unlike onCpmUpdate does not accept
        // RadioInfo from other sources.
        if (cpm.getCookie().equalsIgnoreCase(MusicService.JUKE.getDisplayName()) || cpm.getCookie().equalsIgnoreCase(MusicService.NAPSTER.getDisplayName())) {
            int eventType = -1;
            if (MessageNames.matchesName(cpm, "RadioInfo")) {
                final PlayStatus defaultStatus = PlayStatus.STOP;
                final boolean emptyStatus = TextUtils.isEmpty(cpm.getPlayStatus());
                final PlayStatus status = emptyStatus ? defaultStatus : PlayStatus.forCode(cpm.getPlayStatus());
                setPlayStatus(status);
                eventType = 20001;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                eventType = 20003;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {

                eventType = 20004;
            } else if (MessageNames.matchesName(cpm, "PlaybackStatus")) {
                setPlayStatus(PlayStatus.STOP);
                eventType = 20035;
            } else if (MessageNames.matchesName(cpm, "RadioPlayList")) {
                // The reset branches for playlist, shuffle and favorites add no extras and change
                // no state; they only pick the event code.
                eventType = 20019;
            } else if (MessageNames.matchesName(cpm, "SkipInfo")) {
                // requestCurrentPlayTime runs before the event is dispatched.
                requestCurrentPlayTime();
                eventType = 20005;
            } else if (MessageNames.matchesName(cpm, "ToggleShuffle")) {
                eventType = 20009;
            } else if (MessageNames.matchesName(cpm, "FavoriteAdded")) {
                eventType = 20041;
            } else if (MessageNames.matchesName(cpm, "FavoriteRemoved")) {
                eventType = 20042;
            }
            dispatchEvent(eventType, extras);
        }

    }

    @Override
    protected void onUicUpdate(UicPage uicPage, Bundle extras) {
        int eventType = -1;

        // The first four names go through isEvent and the rest through MessageNames.matchesName;
        // the first match wins, and an unmatched page dispatches -1.
        if (isEvent(uicPage, "MediaBufferStartEvent")) {
            eventType = 20018;
        } else if (isEvent(uicPage, "MediaBufferEndEvent")) {
            eventType = 20014;
        } else if (isEvent(uicPage, "SkipPlaybackEvent")) {
            // Skip and start events carry the result of canStartTimer and the page's play time.
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", uicPage.getPlayTime());
            eventType = 20015;
        } else if (isEvent(uicPage, "StartPlaybackEvent")) {
            // The status becomes PLAY before canStartTimer is called.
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
        // The reset path changes status only for stop and end events and adds no extras.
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
        // The base class builds the item; the cast relies on it returning a UicSongItem.
        UicSongItem t = (UicSongItem)super.toSongItem(cpm);
        // duration is read from the limit field.
        t.duration = cpm.getLimit();
        t.artistName = cpm.getArtistName();
        t.rating = cpm.getRating();
        t.trackId = cpm.getSongId();
        // pageIndex carries the like flag: only 1 means liked, so 0 or 2 both give false.
        t.liked = cpm.getPageIndex() == 1;
        return t;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem menuItem) {
        // A null menuItem yields a null entry instead of an item.
        UicSongItem item = null;
        if (menuItem != null) {
            item = new UicSongItem();
            item.subtitle = menuItem.getSubtitle();
            item.name = menuItem.getName();
            // The key is the item's count written as text, so a count of 7 becomes "7".
            item.key = String.valueOf(menuItem.getCount());
            item.imageUrl = menuItem.getImageUrl();
            item.title = menuItem.getTitle();
            item.sourceCode = menuItem.getType().getCode();
            item.artistName = menuItem.getArtist();
            item.trackPath = menuItem.getPath();
            item.extra = menuItem.getExtra();
            item.expanded = menuItem.isExpanded();
            item.removable = menuItem.isRemovable();
            item.enabled = menuItem.isEnabled();
        }
        return item;
    }

}
