/*
 * Turns speaker messages for the MusicService.AMAZON_PRIME source into numbered player events, and
 * sends playlist and like-status requests. CPM messages pass only when their cookie matches that
 * service's display name, ignoring case. Updates set the play status, write shuffle, repeat and
 * rating into the connected speaker's NowPlaying, and fill the Bundle with track, playlist, like
 * or popup data before dispatchEvent. Resets mostly choose the same codes and leave the bundle as
 * received. UIC pages map to codes by event name, and toQueueItem, toSongItem, toLabelItem and
 * toOptionItems build the UicSongItem parcels those bundles carry.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnProgressListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.LabelInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

class AmazonPrimePlaybackHandler extends AbstractCpmPlayer implements
        OnProgressListener, OnRangeListener {

    public AmazonPrimePlaybackHandler(Context context,
                                      RemoteController remoteController, MusicSourceType musicSource) {
        super(context, remoteController, musicSource);
    }

    /**
     * Fetches playlist info
     */
    @Override
    public void requestPlaylist(int startIndex, int listCount) {
        // Both values are sent as decimal strings. Example: startIndex 0 and listCount 30 request
        // startindex 0 and listcount 30.
        sendCommand(
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>" +
                        "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setLikeStatus(int likeStatus) {
        // The likeStatus value is sent as isLiked with %d, so the int goes in unconverted. Example:
        // setLikeStatus(1) sends val="1".
        sendCommand("CPM?cmd=<name>SetLikeStatus</name>"
                + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", likeStatus);
    }

    @Override
    protected void onCpmUpdate(CpmData data, Bundle params) {
        // Any other cookie returns before state changes or dispatch, and getCookie must not return
        // null.
        if (!data.getCookie().equalsIgnoreCase(
                MusicService.AMAZON_PRIME.getDisplayName())) {
            return;
        }
        // Unmatched names keep -1, which dispatchEvent still receives.
        int eventCode = -1;
        if (MessageNames.matchesName(data, "RadioInfo")) {
            // A missing or empty status counts as PLAY here, while the reset path uses STOP
            // instead.
            PlayStatus playStatus = !TextUtils.isEmpty(data.getStatus()) ? PlayStatus.forCode(data.getStatus())
                    : PlayStatus.PLAY;
            setPlayStatus(playStatus);
            // Here RadioInfo also carries the shuffle flag in shufflemode, and it needs a connected
            // speaker with a NowPlaying.
            boolean isShuffle = data.isShuffle();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setShuffle(isShuffle);
            params.putBoolean("shuffle_mode", isShuffle);

            // Unlike AmazonPlaybackHandler, the track event here carries shuffle_mode as well as
            // player_new_track.
            eventCode = 20001;
            params.putParcelable("player_new_track",
                    toSongItem(data));
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("play")) {
            // Only the exact lower-case statuses "play" and "pause" match, and getStatus must be
            // non-null for a PlaybackStatus. Other statuses match no branch and dispatch -1.
            setPlayStatus(PlayStatus.PLAY);
            eventCode = 20003;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("pause")) {
            setPlayStatus(PlayStatus.PAUSE);
            eventCode = 20004;
        } else if (MessageNames.matchesName(data, "RadioPlayList")) {
            eventCode = 20019;
            // Paging reuses other fields: getMaxLength is the start index, getPageSize the count
            // and getPriority the total. For example, values 0, 30 and 120 go out as start_index
            // 0, list_count 30 and total_list_count 120.
            int startIndex = data.getMaxLength();
            int listCount = data.getPageSize();
            int totalListCount = data.getPriority();

            params.putInt("start_index", startIndex);
            params.putInt("list_count", listCount);
            params.putInt("total_list_count", totalListCount);
            params.putParcelableArrayList("current_playlist",
                    toQueueItems(data));

        } else if (MessageNames.matchesName(data, "SkipInfo")) {
            eventCode = 20005;
        } else if (MessageNames.matchesName(data, "RepeatMode")) {
            // The category string is parsed for NowPlaying and also sent raw as repeat_mode. A
            // connected speaker is required here, because it is dereferenced unchecked.
            RepeatMode repeatMode = PlayerUtils.parseRepeatModeCode(data
                    .getCategory());
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setSecondaryRepeatMode(repeatMode);

            params.putString("repeat_mode", data.getCategory());
            eventCode = 20008;
        } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            boolean isShuffle = data.isShuffle();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setShuffle(isShuffle);
            params.putBoolean("shuffle_mode", isShuffle);

            eventCode = 20009;
        } else if (MessageNames.matchesName(data, "LikeStatus")) {
            // The like value travels in the pageIndex field and the toast text in cursor. The like
            // value is also written as the current song's rating string, so pageIndex 1 becomes
            // rating "1", but only when a speaker is connected.
            params.putInt("is_liked", data.getPageIndex());
            params.putString("toast_msg", data.getCursor());
            eventCode = 20023;

            if (SpeakerList.getInstance().getConnectedSpeaker() != null)
                SpeakerList
                        .getInstance()
                        .getConnectedSpeaker()
                        .getNowPlaying()
                        .getSongItem().rating = String.valueOf(data.getPageIndex());

        } else if (MessageNames.matchesName(data, "PlaylistAdded")) {
            // PlaylistAdded only reports 20046; nothing is added to the bundle.
            eventCode = 20046;
        } else if (MessageNames.matchesName(data, "ShowPopup")
                && SpeakerList.getInstance().getConnectedSpeaker().getAlbumArt() != null
                && !SpeakerList.getInstance().getConnectedSpeaker().getAlbumArt()
                .equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())) {
            // This branch runs only when the connected speaker's album art string is set and
            // differs from the service's display name; otherwise the message matches nothing and
            // dispatches -1. Title, message and option count come from the profileImage, email and
            // phone fields, and the options come from toOptionItems.
            params.putString("popup_title", data.getProfileImage());
            params.putString("popup_msg", data.getEmail());
            params.putString("option_count", data.getPhone());
            params.putParcelableArrayList("option_list", toOptionItems(data));
            eventCode = 200050;
        }
        dispatchEvent(eventCode, params);
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle params) {
        if (!data.getCookie().equalsIgnoreCase(
                MusicService.AMAZON_PRIME.getDisplayName())) {
            return;
        }
        int eventCode = -1;
        // Mostly selects event codes. State changes only for RadioInfo, for a stop-like
        // PlaybackStatus, and for SkipInfo through requestCurrentPlayTime.
        if (MessageNames.matchesName(data, "RadioInfo")) {
            // On reset an empty status falls back to STOP.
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
            // Any PlaybackStatus other than "play" or "pause" lands here and forces STOP with
            // 20035.
            setPlayStatus(PlayStatus.STOP);
            eventCode = 20035;
        } else if (MessageNames.matchesName(data, "RadioPlayList")) {
            eventCode = 20019;
        } else if (MessageNames.matchesName(data, "SkipInfo")) {
            // The current play time is requested again after a skip, before 20005 is sent.
            requestCurrentPlayTime();
            eventCode = 20005;
        } else if (MessageNames.matchesName(data, "RepeatMode")) {
            eventCode = 20008;
        } else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            eventCode = 20009;
        } else if (MessageNames.matchesName(data, "LikeStatus")) {
            // On reset, LikeStatus only reports 20023; the song rating is not updated.
            eventCode = 20023;
        } else if (MessageNames.matchesName(data, "ShowPopup")
                && SpeakerList.getInstance().getConnectedSpeaker().getAlbumArt() != null
                && !SpeakerList.getInstance().getConnectedSpeaker().getAlbumArt()
                .equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())) {
            // This uses the same album-art condition as onCpmUpdate, and if it fails, -1 is
            // dispatched.
            eventCode = 200050;
        }
        dispatchEvent(eventCode, params);
    }

    @Override
    protected void onUicUpdate(UicPage page, Bundle params) {
        // 20016 remains only for a StartPlaybackEvent found by isEvent or by name. All other
        // branches replace it, and anything unmatched becomes -1.
        int eventCode = 20016;
        if (isEvent(page, "MediaBufferStartEvent")) {
            eventCode = 20018;
        } else if (isEvent(page, "MediaBufferEndEvent")) {
            eventCode = 20014;
        } else if (isEvent(page, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            // can_start_timer is sampled from canStartTimer when the start arrives, next to the
            // page's play time.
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
        // A StartPlaybackEvent does nothing here and keeps 20016. A stop page is the only one that
        // changes the play status, and ErrorEvent is handled only on this reset path.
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
        // A null item yields null. Otherwise label becomes genre, subtitle becomes albumName, the
        // type's code becomes sourceCode and isEnabled sets enabled, so getType must be non-null.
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
            uicItem.enabled = item.isEnabled();
        }
        return uicItem;
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // The base item must be a UicSongItem. The song id goes to trackId, and the format string
        // is passed through CommonUtils.parseIntOrMin and stored back as a decimal string in
        // rating, the same field LikeStatus updates.
        UicSongItem uicItem = (UicSongItem) super.toSongItem(data);
        uicItem.artistName = data.getArtistName();
        uicItem.trackId = data.getSongId();
        uicItem.rating = String.valueOf(CommonUtils.parseIntOrMin(data.getFormat()));
        return uicItem;
    }

    protected Parcelable toLabelItem(LabelInfo info) {
        // Builds one popup option from a non-null LabelInfo by copying its name, code, label,
        // title and value into the option fields of a new UicSongItem.
        UicSongItem uicItem = new UicSongItem();
        uicItem.optionName = info.getName();
        uicItem.code = info.getCode();
        uicItem.label = info.getLabel();
        uicItem.optionTitle = info.getTitle();
        uicItem.value = info.getValue();
        return uicItem;
    }

    protected ArrayList<Parcelable> toOptionItems(CpmData data) {
        // A null or empty sub-item list yields an empty list, not null, so a ShowPopup bundle gets
        // an empty option_list. Otherwise the options keep their source order.
        List<LabelInfo> items = data.getSubItems();
        ArrayList<Parcelable> result = new ArrayList<Parcelable>();
        if (items != null && !items.isEmpty()) {
            for (LabelInfo info : items) {
                result.add(toLabelItem(info));
            }
        }
        return result;
    }

}
