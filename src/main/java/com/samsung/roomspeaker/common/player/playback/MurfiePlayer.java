/*
 * Turns messages from the speaker for one streaming source into play status changes and numbered
 * events, and sends that source's playlist request. CPM messages are handled only when their
 * cookie equals the display name of MusicService.MURFIE; the UIC handlers make no such check. Each
 * handler picks one event id from the message name, may call setPlayStatus and fill the shared
 * bundle, then passes the id and bundle to dispatchEvent once. Update handlers carry track,
 * playlist and timing data, while reset handlers mostly set status and forward the id. toSongItem
 * and toQueueItem shape the parcelable items placed in the bundle.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class MurfiePlayer extends AbstractCpmPlayer implements OnRangeListener {

    public MurfiePlayer(Context context, RemoteController remote, MusicSourceType source) {
        super(context, remote, source);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both values are turned into decimal strings and fill the two %s slots in order; for
        // startIndex 0 and listCount 30 the request carries startindex val 0 and listcount val 30.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                , String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle bundle) {
        // The cookie comparison ignores case; a message tagged for another source falls through
        // with no dispatch at all.
        if (data.getCookie().equalsIgnoreCase(
                MusicService.MURFIE.getDisplayName())) {
            // Stays -1 when no branch below matches, and that -1 is still passed to dispatchEvent.
            int eventId = -1;

            if(MessageNames.matchesName(data, "RadioInfo")) {
                // An empty or null play status counts as PLAY on update (onCpmReset uses STOP
                // instead); otherwise PlayStatus.forCode maps the reported code.
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data.getPlayStatus()) : PlayStatus.PLAY);
                eventId = 20001;
                // The new track is built by this class's toSongItem and stored under
                // player_new_track.
                bundle.putParcelable("player_new_track", toSongItem(data));
            } else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("play")) {
                // Only the exact lowercase values play and pause match these two branches; any
                // other PlaybackStatus value skips both and ends as -1, since no later branch
                // tests that name.
                setPlayStatus(PlayStatus.PLAY);
                eventId = 20003;
            } else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                eventId = 20004;
            } else if(MessageNames.matchesName(data, "RadioPlayList")) {
                // The three counts are read from getPriority, getMaxLength and getPageSize in
                // turn, so changing any of these getters changes what listeners get under
                // total_list_count, start_index and list_count.
                bundle.putInt("total_list_count", data.getPriority());
                bundle.putInt("start_index", data.getMaxLength());
                bundle.putInt("list_count", data.getPageSize());
                bundle.putParcelableArrayList("current_playlist", toQueueItems(data));
                eventId = 20019;
            } else if(MessageNames.matchesName(data, "SkipInfo")) {
                // SkipInfo adds nothing to the bundle on update.
                eventId = 20005;
            }

            dispatchEvent(eventId, bundle);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle bundle) {
        // Reset messages use the same case-insensitive cookie filter as onCpmUpdate.
        if (data.getCookie().equalsIgnoreCase(MusicService.MURFIE.getDisplayName())) {
            int eventId = -1;

            if(MessageNames.matchesName(data, "RadioInfo")) {
                // Here an empty or null status defaults to STOP, not PLAY.
                setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data.getPlayStatus()) : PlayStatus.STOP);
                eventId = 20001;
            } else if(MessageNames.matchesName(data, "PlaybackStatus")) {
                // Any PlaybackStatus reset sets STOP whatever its status value, and dispatches
                // 20035 rather than the update ids.
                setPlayStatus(PlayStatus.STOP);
                eventId = 20035;
            } else if(MessageNames.matchesName(data, "RadioPlayList")) {
                // No playlist data is added on reset; listeners get only the id.
                eventId = 20019;
            } else if(MessageNames.matchesName(data, "SkipInfo")) {
                // requestCurrentPlayTime runs before the skip event is dispatched.
                requestCurrentPlayTime();
                eventId = 20005;
            }

            dispatchEvent(eventId, bundle);
        }
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle bundle) {
        // No cookie check is made here, unlike the CPM handlers.
        int eventId = -1;

        // Buffer, skip and start are tested with isEvent, the rest with MessageNames.matchesName;
        // keep the same helper when editing a branch.
        if (isEvent(data, "MediaBufferStartEvent")) {
            eventId = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            eventId = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            // Skip and start both add can_start_timer and play_time; stop and pause add only
            // play_time, and end or last-music add nothing.
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", canStartTimer());
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20016;
        }  else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20025;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            bundle.putString("play_time", data.getPlayTime());
            eventId = 20026;
        }  else if(MessageNames.matchesName(data, "EndPlaybackEvent")) {
            // Setting status after choosing the id changes nothing, since dispatch happens only
            // after the whole chain.
            eventId = 20028;
            setPlayStatus(PlayStatus.STOP);
        } else if(MessageNames.matchesName(data, "LastMusicEvent")) {
            // LastMusicEvent is handled only on update; on reset it falls through to -1.
            setPlayStatus(PlayStatus.STOP);
            eventId = 20032;
        }

        dispatchEvent(eventId, bundle);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle bundle) {
        int eventId = -1;

        // Reset routing adds nothing to the bundle; only stop and end set status, while buffer,
        // skip, start and pause leave it as it was.
        if(isEvent(data, "MediaBufferStartEvent")) {
            eventId = 20018;
        } else if(isEvent(data,"MediaBufferEndEvent")) {
            eventId = 20014;
        } else if(isEvent(data,"SkipPlaybackEvent")) {
            eventId = 20015;
        } else if(isEvent(data,"StartPlaybackEvent")) {
            eventId = 20016;
        } else if(MessageNames.matchesName(data,"StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventId = 20025;
        } else if(MessageNames.matchesName(data,"PausePlaybackEvent")) {
            eventId = 20026;
        }  else if(MessageNames.matchesName(data,"EndPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventId = 20028;
        }  else if(MessageNames.matchesName(data,"ErrorEvent")) {
            // ErrorEvent is routed only on reset.
            eventId = 20027;
        }

        dispatchEvent(eventId, bundle);
    }

    @Override
    protected Parcelable toSongItem(CpmData dataHolder) {
        // The cast requires the base toSongItem to return a UicSongItem, otherwise a
        // ClassCastException is thrown; the base fills the shared fields and this override adds
        // limit, subtitle and ids.
        UicSongItem song = (UicSongItem) super.toSongItem(dataHolder);
        song.limit = dataHolder.getLimit();
        song.subtitle = dataHolder.getArtistName();
        // trackId and id both take the song id.
        song.trackId = dataHolder.getSongId();
        song.id = dataHolder.getSongId();
        return song;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        UicSongItem s = null;
        // A null MenuItem gives a null entry rather than an empty item.
        if(data != null) {
            s = new UicSongItem();
            s.imageUrl = data.getImageUrl();
            s.name = data.getName();
            s.key = data.getKey();
            // The key doubles as id, just as toSongItem reuses the song id for both fields.
            s.id = data.getKey();
            s.artistName = data.getArtist();
            s.title = data.getTitle();
            // Stores the type's code rather than the type object.
            s.typeCode = data.getType().getCode();
            s.subtitle = data.getSubtitle();
            s.category = data.getCategory();
            s.extra = data.getExtra();
            s.expanded = data.isExpanded();
            s.removable = data.isRemovable();
        }
        return s;
    }
}
