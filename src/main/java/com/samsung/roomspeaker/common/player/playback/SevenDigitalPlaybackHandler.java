/*
 * Turns Seven Digital CPM messages and UIC playback events into numbered player events, and sends
 * playlist requests back through sendCommand. Each of the four handlers starts the event code at
 * -1 and picks one branch by message or event name. The chosen branch may update the shared play
 * status or the connected speaker's now-playing state, and may fill the caller's bundle. Every
 * path then ends with one dispatchEvent call, except that the CPM handlers act only on messages
 * whose cookie matches the Seven Digital display name; the UIC handlers make no such check.
 * toSongItem and toQueueItem build the UicSongItem parcelables placed in those bundles.
 */
package com.samsung.roomspeaker.common.player.playback;

import static com.samsung.roomspeaker.common.remote.commands.MessageNames.matchesName;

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
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class SevenDigitalPlaybackHandler extends AbstractCpmPlayer implements OnRangeListener {

    public SevenDigitalPlaybackHandler(Context context, RemoteController remoteController, MusicSourceType type) {
        super(context, remoteController, type);
    }

    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both numbers become strings to fill the two %s slots, so requestPlaylist(0, 20) asks for
        // twenty entries from index 0; no range check is made here.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));

    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle bundle) {
        // Messages tagged for another service are ignored outright, with nothing dispatched; the
        // comparison ignores case.
        if (data.getCookie().equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName())) {
            // This -1 is what gets dispatched when no name below matches, for example a
            // PlaybackStatus whose status is neither "play" nor "pause".
            int event = -1;
            if (matchesName(data, "RadioInfo")) {
                // A null or empty status falls back to PLAY here, whereas the reset path falls
                // back to STOP.
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus())
                                : PlayStatus.PLAY);
                event = 20001;
                // The track parcelable is built from this same message by the toSongItem override
                // below.
                bundle.putParcelable("player_new_track", toSongItem(data));
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("play")) {
                setPlayStatus(PlayStatus.PLAY);
                event = 20003;
            } else if (matchesName(data, "PlaybackStatus") && data.getStatus().equals("pause")) {
                setPlayStatus(PlayStatus.PAUSE);
                event = 20004;
            } else if (matchesName(data, "RadioPlayList")) {
                // The playlist counts arrive in the priority, maxLength and pageSize fields of the
                // parsed data and leave under the total, start index and count keys.
                bundle.putInt("total_list_count", data.getPriority());
                bundle.putInt("start_index", data.getMaxLength());
                bundle.putInt("list_count", data.getPageSize());
                bundle.putParcelableArrayList("current_playlist", toQueueItems(data));
                event = 20019;
            } else if (matchesName(data, "SkipInfo")) {
                event = 20005;
            } else if (matchesName(data, "RepeatMode")) {
                // The parsed repeat mode is stored on the connected speaker's now-playing state,
                // while the bundle gets the raw category string.
                RepeatMode mode = PlayerUtils.parseRepeatModeCode(data.getCategory());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(mode);
                bundle.putString("repeat_mode", data.getCategory());
                event = 20008;
            } else if (matchesName(data, "ToggleShuffle")) {
                boolean isShuffled = data.isShuffle();
                // As with repeat mode, the shuffle flag goes both to the shared speaker state and
                // to the bundle.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(isShuffled);
                bundle.putBoolean("shuffle_mode", isShuffled);
                event = 20009;
            }

            // Dispatch happens even when event is still -1.
            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle bundle) {
        // Reset messages pass through the same cookie filter as updates.
        if (data.getCookie().equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName())) {
            int event = -1;
            if (matchesName(data, "RadioInfo")) {
                // Unlike the update path, a missing status here means STOP, and no track is added
                // to the bundle.
                setPlayStatus(!TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus())
                                : PlayStatus.STOP);
                event = 20001;
            } else if (matchesName(data, "PlaybackStatus")) {
                // Any PlaybackStatus reset, whatever its status string, sets STOP and dispatches
                // 20035 rather than the play or pause codes.
                setPlayStatus(PlayStatus.STOP);
                event = 20035;
            } else if (matchesName(data, "RadioPlayList")) {
                // This and the remaining reset branches, apart from SkipInfo, only forward the
                // event code; the bundle gets nothing extra.
                event = 20019;
            } else if (matchesName(data, "SkipInfo")) {
                // Only this reset branch calls requestCurrentPlayTime(), and it runs before the 20005 event is
                // dispatched.
                requestCurrentPlayTime();
                event = 20005;
            } else if (matchesName(data, "RepeatMode")) {
                event = 20008;
            } else if (matchesName(data, "ToggleShuffle")) {
                event = 20009;
            }

            dispatchEvent(event, bundle);
        }
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle bundle) {
        // UIC pages get no cookie check, so the branch is chosen by event or message name alone.
        int event = -1;
        // The first four names are tested with isEvent and the later ones with matchesName; the
        // first match wins.
        if (isEvent(data, "MediaBufferStartEvent")) {
            event = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            event = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            // Skip and start events carry both the canStartTimer result and the play time string,
            // while stop and pause carry only the play time.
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
            // End of playback sets STOP after choosing the code; the order has no effect because
            // dispatch comes last.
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
        // The reset path uses the same codes as onUicUpdate but adds no bundle data, and only the
        // Stop and End events change the play status.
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
        // The cast requires the base toSongItem to return a UicSongItem, or ClassCastException is
        // thrown; its fields are kept and four more are added on top.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.limit = data.getLimit();
        item.artistName = data.getArtistName();
        item.trackSubtitle = data.getSubtitle();
        item.songId = data.getSongId();
        return item;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem item) {
        // A null menu item yields a null result instead of an exception.
        UicSongItem result = null;
        if (item != null) {
            result = new UicSongItem();
            result.title = item.getTitle();
            result.name = item.getName();
            result.key = item.getKey();
            result.subtitle = item.getSubtitle();
            result.imageUrl = item.getImageUrl();
            // getType() must be non-null here, or getCode() throws.
            result.typeCode = item.getType().getCode();
            // artistName is filled from the item's name, so name and artistName carry the same
            // value.
            result.artistName = item.getName();
            result.url = item.getUrl();
            result.extra = item.getExtra();
            result.description = item.getDescription();

        }
        return result;
    }
}
