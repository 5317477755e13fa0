/*
 * Turns Rhapsody and Napster speaker replies into player events. Both services share one handler,
 * because the cookie check accepts either display name. It follows the same CPM and UIC dispatch
 * pattern as the other CPM players: choose a code by message name, fill the Bundle, then call
 * dispatchEvent, passing -1 when nothing matched. It has no favorite or track-explain handling.
 * Its reset path splits PlaybackStatus into play, pause and other. Its song and queue items carry
 * fewer fields.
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
 * Handles CPM and UIC messages for both Rhapsody and Napster, and requests playlist ranges through
 * requestPlaylist.
 */
class RhapsodyNapsterEventHandler extends AbstractCpmPlayer implements OnRangeListener {

    public RhapsodyNapsterEventHandler(Context context, RemoteController remoteController, MusicSourceType sourceType) {
        super(context, remoteController, sourceType);
    }
    
    @Override
    public void requestPlaylist(int startIndex, int listCount) {
       // Sends the same paged playlist request format. The reply is handled by the RadioPlayList
       // branch in onCpmUpdate.
       sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }
    
    @Override
    protected void onCpmUpdate(CpmData data, Bundle out) {
        int playerEvent = -1;
        
        // The cookie comparison ignores case. A reply whose cookie is neither name returns without
        // dispatching.
        if (!((data.getCookie().equalsIgnoreCase(MusicService.RHAPSODY.getDisplayName())) || 
        	  (data.getCookie().equalsIgnoreCase(MusicService.NAPSTER.getDisplayName()))))
        	return;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            // PLAY is the default when the play status is null or empty.
            PlayStatus status = PlayStatus.PLAY;
            if(!TextUtils.isEmpty(data.getPlayStatus()))
                status = PlayStatus.forCode(data.getPlayStatus());
            setPlayStatus(status);
            playerEvent = 20001;
            out.putParcelable("player_new_track", toSongItem(data));
        } 
        else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("play")){
        	setPlayStatus(PlayStatus.PLAY);
        	playerEvent = 20003;
        }
        else if (MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("pause")){
        	setPlayStatus(PlayStatus.PAUSE);
        	playerEvent = 20004;
        }        
        else if (MessageNames.matchesName(data, "RadioPlayList")) {
            // Total count, start index and page size are read from the priority, maxLength and
            // pageSize fields.
            out.putInt("total_list_count", data.getPriority());
            out.putInt("start_index", data.getMaxLength());
            out.putInt("list_count", data.getPageSize());
            out.putParcelableArrayList("current_playlist", toQueueItems(data));
            playerEvent = 20019;
        } 
        else if (MessageNames.matchesName(data, "SkipInfo")) {
            playerEvent = 20005;
        } 
        else if (MessageNames.matchesName(data, "RepeatMode")) {
            RepeatMode repeatMode = PlayerUtils.parseRepeatModeCode(data.getCategory());
            // Stores the parsed mode on the connected speaker and passes the raw category string
            // on to listeners.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(repeatMode);
            out.putString("repeat_mode", data.getCategory());
            playerEvent = 20008;
        } 
        else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            // Shuffle is on only when the reply's shufflemode equals "1".
            boolean shuffle = data.isShuffle();
            // The same shuffle value goes both to the now-playing state and into the Bundle.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(shuffle);
            out.putBoolean("shuffle_mode", shuffle);
            playerEvent = 20009;
        }
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle out) {
        int playerEvent = -1;
        
        if (!((data.getCookie().equalsIgnoreCase(MusicService.RHAPSODY.getDisplayName())) || 
        	  (data.getCookie().equalsIgnoreCase(MusicService.NAPSTER.getDisplayName()))))
        	return;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            // STOP is the default when a reset RadioInfo has no play status.
            PlayStatus status = PlayStatus.STOP;
            if(!TextUtils.isEmpty(data.getPlayStatus()))
                status = PlayStatus.forCode(data.getPlayStatus());
            setPlayStatus(status);
            playerEvent = 20001;
        }
        else if(MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("play")){
        	playerEvent = 20003;
        }
        else if (MessageNames.matchesName(data, "PlaybackStatus") && data.getPlayStatus().equals("pause")){
        	playerEvent = 20004;
        }        
        else if (MessageNames.matchesName(data, "PlaybackStatus")){
        	setPlayStatus(PlayStatus.STOP);
        	playerEvent = 20035;
        }       
        else if (MessageNames.matchesName(data, "RadioPlayList")) {
            // These reset branches only choose a code and add nothing to the Bundle.
            playerEvent = 20019;
        }
        else if (MessageNames.matchesName(data, "SkipInfo")) {
            // requestCurrentPlayTime runs before the skip event is dispatched.
            requestCurrentPlayTime();
            playerEvent = 20005;
        } 
        else if (MessageNames.matchesName(data, "RepeatMode")) {
            playerEvent = 20008;
        }
        else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            playerEvent = 20009;
        }
        
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle out) {
        int playerEvent = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            playerEvent = 20018;
        }
        else if (isEvent(data, "MediaBufferEndEvent")) {
            playerEvent = 20014;
        }
        else if (isEvent(data, "SkipPlaybackEvent")) {
            // The timer flag is computed when the event arrives, and the play time is passed on as
            // the page's raw string.
            out.putBoolean("can_start_timer", canStartTimer());
            out.putString("play_time", data.getPlayTime());
            playerEvent = 20015;
        }
        else if (isEvent(data, "StartPlaybackEvent")) {
            setPlayStatus(PlayStatus.PLAY);
            out.putBoolean("can_start_timer", canStartTimer());
            out.putString("play_time", data.getPlayTime());
            playerEvent = 20016;
        }
        else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
        	setPlayStatus(PlayStatus.STOP);
        	out.putString("play_time", data.getPlayTime());
            playerEvent = 20025;
        }
        else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
        	setPlayStatus(PlayStatus.PAUSE);
        	out.putString("play_time", data.getPlayTime());
            playerEvent = 20026;
        }
        else if (MessageNames.matchesName(data, "EndPlaybackEvent")) {
            // In this handler EndPlaybackEvent dispatches 20028 without changing the play status,
            // while LastMusicEvent below sets STOP.
            playerEvent = 20028;
        }
        else if (MessageNames.matchesName(data, "LastMusicEvent")) {
        	setPlayStatus(PlayStatus.STOP);
            playerEvent = 20032;
        }
        
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle out) {
        int playerEvent = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            playerEvent = 20018;
        }
        else if (isEvent(data, "MediaBufferEndEvent")) {
            playerEvent = 20014;
        }
        else if (isEvent(data, "SkipPlaybackEvent")) {
            playerEvent = 20015;
        }
        else if (isEvent(data, "StartPlaybackEvent")) {
            playerEvent = 20016;
        }
        else if (MessageNames.matchesName(data, "StopPlaybackEvent")) {
    	    // Only a reset StopPlaybackEvent changes the status here. The EndPlaybackEvent reset
    	    // below only dispatches 20028.
    	    setPlayStatus(PlayStatus.STOP);
            playerEvent = 20025;
        }
        else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            playerEvent = 20026;
        }
        else if (MessageNames.matchesName(data, "EndPlaybackEvent")) {
            playerEvent = 20028;
        }
        else if (MessageNames.matchesName(data, "ErrorEvent")) {
            // ErrorEvent is handled only on the reset path. An ErrorEvent that arrives through
            // onUicUpdate dispatches -1.
            playerEvent = 20027;
        }
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // Adds the limit, artist name and media id to the base item. trackId and the favorite
        // flags keep whatever the base class set.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.limit = data.getLimit();
        item.artistName = data.getArtistName();
        item.mediaId = data.getSongId();
        return item;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        // Returns null for a null MenuItem. Otherwise it copies eight fields from the menu entry
        // into a new UicSongItem.
        UicSongItem item = null;
        if(data != null) {
            item = new UicSongItem();
            item.objectId = data.getId();
            item.title = data.getName();
            item.key = data.getKey();
            item.albumName = data.getSubtitle();
            item.thumbnailUrl = data.getImageUrl();
            item.type = data.getType().getCode();
            item.artistName = data.getArtist();
            item.contentType = data.getContentType();
        }
        return item;
    }
}
