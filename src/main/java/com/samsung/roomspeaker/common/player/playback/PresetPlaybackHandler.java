/*
 * Handles speaker playback messages for a source that ignores repeat, shuffle, next and previous,
 * and that saves, removes and lists presets through CPM commands. Each incoming CPM or UIC message
 * is matched by name in the update and reset callbacks. These callbacks may change the shared play
 * status through setPlayStatus, then pass one numeric event code and the caller's extras to
 * dispatchEvent. RadioInfo updates also attach a song item built by toSongItem, and buildPlaylist
 * turns an account list into parcelable items.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnPositionListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Player for presets. Repeat, shuffle, next and previous do nothing. Buffering changes and position
 * changes send preset commands.
 */
class PresetPlaybackHandler extends AbstractCpmPlayer implements OnPositionListener {

    public PresetPlaybackHandler(Context context, RemoteController remoteController, MusicSourceType musicType) {
        super(context, remoteController, musicType);
    }

    /**
     * This override and the shuffle, next and previous overrides below have empty bodies, so
     * calling them sends no command and changes no state.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
    }

    @Override
    public void setShuffleEnabled(boolean enabled){}

    @Override
    public void setPresetSaved(boolean saved) {
        Logger.info(this.getClass().getSimpleName(), "manager -> speaker: like = "
                + saved, false);

        // True sends SetSavePreset and false sends SetRemovePreset; neither command carries a
        // parameter.
        sendCommand(saved ? "CPM?cmd=<name>SetSavePreset</name>" : "CPM?cmd=<name>SetRemovePreset</name>");
    }

    @Override
    public void skipToNext(){}

    @Override
    public void skipToPrevious(){}

    @Override
    public void requestPresetList(int startIndex, int listCount) {
        // startIndex fills startindex and listCount fills listcount. For example, 0 and 30 requests the
        // first thirty presets.
        sendCommand("CPM?cmd=<name>GetPresetList</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle extras) {
        // The code stays -1 when the message name matches no branch, and that -1 is still passed
        // to dispatchEvent.
        int eventCode = -1;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            // An empty or null play status counts as PLAY; any other text is converted by
            // PlayStatus.forCode.
            setPlayStatus(!TextUtils.isEmpty(data.getPlayStatus()) ? PlayStatus.forCode(data
                    .getPlayStatus())
                    : PlayStatus.PLAY);
            eventCode = 20001;
            // The new track item goes into the caller's extras before dispatch, so it travels with
            // event 20001.
            extras.putParcelable("player_new_track", toSongItem(data));
        } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
            final PlayStatus newStatus = PlayStatus.forCode(data.getPlayStatus());

            setPlayStatus(newStatus);
            // The code comes from statusToEventCode, e.g. a PAUSE status gives 20004.
            eventCode = statusToEventCode(newStatus);
        } else if (MessageNames.matchesName(data, "SavePreset")) {
            eventCode = 20036;
        }

        dispatchEvent(eventCode, extras);
    }

    /**
     * Matches the same message names as onCpmUpdate, but it changes no play status and adds no
     * track item; it only chooses the event code.
     */
    @Override
    protected void onCpmReset(CpmData data, Bundle extras) {
        int eventCode = -1;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            eventCode = 20001;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
            final PlayStatus newStatus = PlayStatus.forCode(data.getPlayStatus());
            eventCode = statusToEventCode(newStatus);
        } else if (MessageNames.matchesName(data, "SavePreset")) {
            eventCode = 20036;
        }

        dispatchEvent(eventCode, extras);
    }

    /**
     * Only the start, pause and stop events change the play status here; buffering and skip events
     * only choose a code.
     */
    @Override
    protected void onUicUpdate(UicPage data, Bundle extras) {
        int eventCode = -1;

        if (MessageNames.matchesName(data, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (MessageNames.matchesName(data, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else if (MessageNames.matchesName(data, "SkipPlaybackEvent")) {
            eventCode = 20015;
        } else if (MessageNames.matchesName(data, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            eventCode = 20016;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            eventCode = 20026;
        } else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20025;
        }

        dispatchEvent(eventCode, extras);
    }

    /**
     * Only StopPlaybackEvent (status STOP, code 20025) and ErrorEvent (code 20027) are recognized;
     * every other name dispatches -1.
     */
    @Override
    protected void onUicReset(UicPage data, Bundle extras) {
        int eventCode = -1;

        if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20025;
        } else if (MessageNames.matchesName(data, "ErrorEvent")) {
            eventCode = 20027;
        }

        dispatchEvent(eventCode, extras);
    }

    /**
     * Every status without its own case, such as STOP, falls to 20035. For example, RESUME gives
     * 20006 and NULL gives 20024.
     */
    private int statusToEventCode(PlayStatus status) {
        switch (status) {
            case PLAY:
                return 20003;
            case PAUSE:
                return 20004;
            case RESUME:
                return 20006;
            case NULL:
                return 20024;
            default:
                return 20035;
        }
    }

    /**
     * Returns an empty list when accounts is null or empty, and never returns null; otherwise it
     * holds one item per account, in the same order.
     */
    protected ArrayList<Parcelable> buildPlaylist(CpmData data) {
        List<Account> accounts = data.getAccounts();
        ArrayList<Parcelable> playlist = new ArrayList<>();

        if (accounts != null && !accounts.isEmpty()) {
            for (Account account : accounts) {
                Parcelable item = buildPlaylistItem(account);
                playlist.add(item);
            }
        }

        return playlist;
    }

    protected Parcelable buildPlaylistItem(Account data) {
        UicSongItem item = new UicSongItem();

        // typeCode is the scope's rank as text, so a rank of 3 gives "3"; contentId takes the
        // account URL.
        item.typeCode = String.valueOf(data.getScope().getRank());
        item.contentId = data.getUrl();
        item.artistName = data.getArtist();
        item.thumbnailUrl = data.getImageUrl();
        item.title = data.getTitle();
        item.description = data.getSubtitle();

        return item;
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        UicSongItem item = new UicSongItem();

        item.thumbnailUrl = data.getThumbnailUrl();
        item.title = data.getTitle();
        // the radio player shows the artist name under the station
        item.artistName = data.getArtistName();
        item.description = data.getDescription();
        // The track path must be decimal integer text, because Integer.parseInt throws
        // NumberFormatException for anything else, null included.
        item.trackIndex = Integer.parseInt(data.getTrackPath());
        item.subtitle = data.getSubtitleText();
        item.mediaUrl = data.getStreamUrl();
        item.playStatus = data.getPlayStatus();
        // followStatus is 0 when isSubscribed is true and 1 when it is false.
        item.followStatus = data.isSubscribed() ? 0 : 1;

        return item;
    }

    /**
     * No queue items are built for this source; every call returns null.
     */
    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        return null;
    }
}
