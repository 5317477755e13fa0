/*
 * Handles playback messages for the Tidal music service and sends Tidal CPM commands for
 * favorites, the player playlist and audio quality. CPM replies are acted on only when their
 * cookie names Tidal. Each update or reset callback matches the message name and may update the
 * shared play status or the connected speaker's now-playing state. It then fills the caller's
 * extras and passes one event code to dispatchEvent. UIC playback events skip the cookie check.
 * toSongItem extends the base song item with Tidal fields, and toQueueItem converts menu entries
 * into queue items for the RadioPlayList reply.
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
import com.samsung.roomspeaker.common.player.model.callback.OnStateChangeListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class TidalPlaybackHandler extends AbstractCpmPlayer implements OnStateChangeListener, OnMuteChangeListener, OnRangeListener {

    public TidalPlaybackHandler(Context context, RemoteController remoteController, MusicSourceType musicType) {
        super(context, remoteController, musicType);
    }

    @Override
    public void setCurrentPlayingFavorite(boolean favorite) {
        // True sends AddToFavoriteCurrentPlaying and false sends RemoveFromFavoriteCurrentPlaying;
        // the matching FavoriteAdded and FavoriteRemoved replies are handled in onCpmUpdate.
        sendCommand(favorite ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // startIndex fills startindex and listCount fills listcount, in that order. For example, startIndex 20
        // and listCount 10 requests ten entries beginning at index 20.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void requestAudioQuality() {
        // A GetAudioQuality reply is handled in onCpmUpdate, which puts current_quality into
        // extras with event 20056.
        sendCommand("CPM?cmd=<name>GetAudioQuality</name>");
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle extras) {
        // A reply whose cookie differs from Tidal's display name, ignoring case, is skipped
        // entirely, and no event, not even -1, is dispatched for it.
        if (data.getCookie().equalsIgnoreCase(MusicService.TIDAL.getDisplayName())) {
            int eventCode = -1;
            if (MessageNames.matchesName(data, "RadioInfo")) {
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data
                        .getPlayStatus())
                        : PlayStatus.PLAY);
                eventCode = 20001;
                extras.putParcelable("player_new_track", toSongItem(data));
            } else if (MessageNames.matchesName(data, "PlaybackStatus")
                    && data.getPlayStatus().equals("play")) {
                // Only the exact strings "play" and "pause" are handled. Any other PlaybackStatus
                // text matches no later branch and dispatches -1.
                setPlayStatus(PlayStatus.PLAY);
                eventCode = 20003;
            } else if (MessageNames.matchesName(data, "PlaybackStatus")
                    && data.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                eventCode = 20004;
            } else if (MessageNames.matchesName(data, "RadioPlayList")) {
                // Paging values come from these getters: getPriority gives the total count,
                // getMaxLength the start index and getPageSize the list count.
                extras.putInt("total_list_count", data.getPriority());
                extras.putInt("start_index", data.getMaxLength());
                extras.putInt("list_count", data.getPageSize());
                // Queue items built by toQueueItems from this reply go under current_playlist with
                // event 20019.
                extras.putParcelableArrayList("current_playlist", toQueueItems(data));
                eventCode = 20019;
            } else if (MessageNames.matchesName(data, "SkipInfo")) {
                eventCode = 20005;
            } else if (MessageNames.matchesName(data, "RepeatMode")) {
                // The category text is parsed into a RepeatMode and stored on the connected
                // speaker's now-playing state, while extras receive the unparsed category string.
                RepeatMode repeatMode = PlayerUtils.parseRepeatModeCode(data.getCategory());
                SpeakerList
                        .getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(repeatMode);
                extras.putString("repeat_mode", data.getCategory());
                eventCode = 20008;
            } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
                // Shuffle is on only when the reply's shufflemode is exactly "1". Null or any other
                // value means off.
                boolean shuffleMode = data.isShuffle();
                // The parsed flag is both stored on the now-playing state and sent in extras, so
                // the two agree.
                SpeakerList
                        .getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(shuffleMode);
                extras.putBoolean("shuffle_mode", shuffleMode);
                eventCode = 20009;
            } else if (MessageNames.matchesName(data, "FavoriteAdded")) {
                extras.putString("source", data.getPlanName());
                eventCode = 20041;

                // The now-playing song is flagged only when a speaker is connected; the source and
                // event code are set either way.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getNowPlaying()
                            .getSongItem().favorite = true;
                }
            } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
                extras.putString("source", data.getPlanName());
                eventCode = 20042;

                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getNowPlaying()
                            .getSongItem().favorite = false;
                }

            } else if (MessageNames.matchesName(data, "GetAudioQuality")
                    || MessageNames.matchesName(data, "SetAudioQuality")) {
                // Get and set replies are reported the same way: the value from getExpiryDate goes
                // under current_quality with event 20056.
                extras.putString("current_quality", data.getExpiryDate());
                eventCode = 20056;
            }

            dispatchEvent(eventCode, extras);
        }
    }

    /**
     * Unlike onCpmUpdate, an empty RadioInfo status here counts as STOP, any PlaybackStatus reset
     * sets STOP with code 20035, and no extras are filled.
     */
    @Override
    protected void onCpmReset(CpmData data, Bundle extras) {
        if (data.getCookie().equalsIgnoreCase(MusicService.TIDAL.getDisplayName())) {
            int eventCode = -1;
            if (MessageNames.matchesName(data, "RadioInfo")) {
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data
                        .getPlayStatus())
                        : PlayStatus.STOP);
                eventCode = 20001;
            } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
                setPlayStatus(PlayStatus.STOP);
                eventCode = 20035;
            } else if (MessageNames.matchesName(data, "RadioPlayList")) {
                eventCode = 20019;
            } else if (MessageNames.matchesName(data, "SkipInfo")) {
                // A skip reset calls requestCurrentPlayTime before dispatching 20005.
                requestCurrentPlayTime();
                eventCode = 20005;
            } else if (MessageNames.matchesName(data, "RepeatMode")) {
                eventCode = 20008;
            } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
                eventCode = 20009;
            } else if (MessageNames.matchesName(data, "FavoriteAdded")) {
                eventCode = 20041;
            } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
                eventCode = 20042;
            }

            dispatchEvent(eventCode, extras);
        }
    }

    /**
     * Skip and start events carry can_start_timer and play_time, stop and pause events carry only
     * play_time, and end and last-music events set STOP with no extras.
     */
    @Override
    protected void onUicUpdate(UicPage data, Bundle extras) {
        int eventCode = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", data.getPlayTime());
            eventCode = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            extras.putBoolean("can_start_timer", canStartTimer());
            extras.putString("play_time", data.getPlayTime());
            eventCode = 20016;
        } else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            extras.putString("play_time", data.getPlayTime());
            eventCode = 20025;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            extras.putString("play_time", data.getPlayTime());
            eventCode = 20026;
        } else if (MessageNames.matchesName(data, "EndPlaybackEvent")) {
            eventCode = 20028;
            setPlayStatus(PlayStatus.STOP);
        } else if (MessageNames.matchesName(data, "LastMusicEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20032;
        }
        dispatchEvent(eventCode, extras);
    }

    /**
     * Only stop and end events change the play status here. Start and pause resets only choose a
     * code, and ErrorEvent gives 20027.
     */
    @Override
    protected void onUicReset(UicPage data, Bundle extras) {
        int eventCode = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            eventCode = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            eventCode = 20016;
        } else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20025;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            eventCode = 20026;
        } else if (MessageNames.matchesName(data, "EndPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20028;
        } else if (MessageNames.matchesName(data, "ErrorEvent")) {
            eventCode = 20027;
        }

        dispatchEvent(eventCode, extras);
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // Starts from the base class item, then overwrites or adds the Tidal fields. trackIndex
        // again needs decimal integer text in the track path, or parseInt throws.
        UicSongItem item = (UicSongItem) super.toSongItem(data);

        item.limit = data.getLimit();
        item.artistName = data.getArtistName();
        item.mediaUrl = data.getStreamUrl();
        item.token = data.getToken();
        item.songId = data.getSongId();
        // contentId and songId both hold the song id.
        item.contentId = data.getSongId();
        item.trackIndex = Integer.parseInt(data.getTrackPath());

        // favorite is true only when getPageIndex returns exactly 1; 0 or 2 both give false.
        item.favorite = data.getPageIndex() == 1 ? true : false;

        return item;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        UicSongItem item = null;

        // A null menu item gives null. Otherwise contentId copies the key, and typeCode comes from
        // the type's code.
        if (data != null) {
            item = new UicSongItem();
            item.thumbnailUrl = data.getImageUrl();
            item.id = data.getId();
            item.name = data.getName();
            item.key = data.getKey();
            item.description = data.getDescription();
            item.title = data.getTitle();
            item.typeCode = data.getType().getCode();

            item.artistName = data.getArtist();
            item.contentId = data.getKey();
            item.extra = data.getExtra();
            item.expanded = data.isExpanded();
            item.removable = data.isRemovable();
        }

        return item;
    }
}
