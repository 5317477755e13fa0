/*
 * Adapts the CPM player base class to one music service. Each CPM message is handled only if its
 * cookie matches the EIGHT_TRACKS display name. The handler maps it to a numeric event code,
 * updates the play status first where the message carries one, and hands the code and bundle to
 * dispatchEvent. UIC playback events are mapped the same way without a cookie check. The update
 * paths fill the bundle with the new track, like flags or play time, while the reset paths mostly
 * pass on only the code. Like, mix-like and preset changes go out as CPM commands; previous,
 * shuffle, repeat and preset-list requests do nothing here.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnLoopListener;
import com.samsung.roomspeaker.common.player.model.callback.OnPositionListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * I am handling {@link MusicService#EIGHT_TRACKS} mode.
 */
class EightTracksHandler extends AbstractCpmPlayer implements
        OnRepeatListener,OnLoopListener, OnPositionListener {

    public EightTracksHandler(Context context, RemoteController controller,
            MusicSourceType type) {
        super(context, controller, type);
    }

    @Override
    public void skipToPrevious() {
    }

    @Override
    public void setShuffleEnabled(boolean enabled) {
    }

    @Override
    public void setRepeatMode(int mode) {
    }

    @Override
    public void setLiked(boolean liked) {
        // The %d placeholder receives 1 when liked and 0 otherwise, so setLiked(true) sends
        // val="1".
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",liked?1:0);
    }


    protected Parcelable buildMenuItem(MenuItem item){
    	// Every menu item yields null here.
    	return null;
    }

	@Override
	public void setMixLiked(boolean liked) {
		// Uses the same 1/0 encoding as setLiked, but through the SetLikeMix command.
		sendCommand("CPM?cmd=<name>SetLikeMix</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", liked ?1:0);
	}

	@Override
	public void setPresetSaved(boolean saved) {
		// Saving and removing are two separate commands with no parameter, so the flag only
		// selects which one is sent.
		sendCommand(saved ? "CPM?cmd=<name>SetSavePreset</name>" : "CPM?cmd=<name>SetRemovePreset</name>");
	}

	@Override
	public void requestPresetList(int startIndex, int listCount) {
	}
	
	protected void onCpmUpdate(CpmData data, Bundle b) {
        // Messages for every service arrive at this callback, so only those whose cookie equals
        // the display name, ignoring case, are handled.
        if (!data.getCookie().equalsIgnoreCase(
                MusicService.EIGHT_TRACKS.getDisplayName())) {
            // Data doesnt belong to me
            return;
        }
        // Stays -1 when no known name matches, and is passed to dispatchEvent as -1 in that case
        // too.
        int what = -1;
        if (MessageNames.matchesName(data, "RadioInfo")) {
        	// An empty status counts as PLAY here, whereas the reset path treats an empty status
        	// as STOP.
        	PlayStatus playStatus = TextUtils.isEmpty(data.getStatus()) ? PlayStatus.PLAY : PlayStatus.forCode(data.getStatus());
        	setPlayStatus(playStatus);
            what = 20001;
            b.putParcelable("player_new_track", toSongItem(data));
        } else if (MessageNames.matchesName(data, "BookmarkSong")) {
            what = 20002;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("play")) {
        	setPlayStatus(PlayStatus.PLAY);
            what = 20003;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")
                && data.getStatus().equals("pause")) {
            setPlayStatus(PlayStatus.PAUSE);
        	what = 20004;
        } else if(MessageNames.matchesName(data, "SkipInfo")){
        	what = 20005;
        } else if (MessageNames.matchesName(data, "LikeStatus")) {
        	// The like flag arrives in the page index field: 1 means liked, and any other value,
        	// e.g. 0, gives false.
        	b.putBoolean("is_liked", data.getPageIndex() == 1);
        	// The connected speaker's now-playing song item is updated only when a speaker is
        	// connected, so later reads of it agree with this event.
        	if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
        		SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .getSongItem().liked = data.getPageIndex() == 1;
        	}
            what = 20023;
        } else if (MessageNames.matchesName(data, "MixLikeStatus")) {
            what = 20037;
            // The mix-like flag comes from isFirst rather than the page index.
            b.putBoolean("is_liked", data.isFirst());
            if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            	SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().mixLiked = data.isFirst();
            }
        } else if (MessageNames.matchesName(data, "CreateStationStatus")) {
            what = 20030;
        }
        dispatchEvent(what, b);
    }
    
    protected void onCpmReset(CpmData data, Bundle b) {
    	if (!data.getCookie().equalsIgnoreCase(MusicService.EIGHT_TRACKS.getDisplayName())){
    		//Data doesnt belong to me
    		return;
    	}
    	    
        int what = -1;
        if (MessageNames.matchesName(data, "RadioInfo")) {
                // A RadioInfo carrying ERROR_72 leaves the play status unchanged, but event 20001
                // is still dispatched.
                if (!ErrorCode.ERROR_72.getCode().equals(data.getErrorCode())) {
                	setPlayStatus(TextUtils.isEmpty(data.getStatus()) ? PlayStatus.STOP : PlayStatus.forCode(data.getStatus()));
                }
            	what = 20001;
        } else if(MessageNames.matchesName(data, "SkipInfo")){
            what = 20005;
        } else if (MessageNames.matchesName(data, "LikeStatus")) {
            what = 20023;
            b.putBoolean("is_liked", data.getPageIndex() == 1);
        } else if (MessageNames.matchesName(data, "MixLikeStatus")) {
        	what = 20037;
        	b.putBoolean("is_liked", data.isFirst());
        } else if (MessageNames.matchesName(data, "CreateStationStatus")) {
            what = 20030;
        } else if (MessageNames.matchesName(data, "PlaybackStatus")) {
        	// Any error code other than ERROR_1035 forces STOP; event 20035 is dispatched either
        	// way.
        	if (!ErrorCode.ERROR_1035.getCode().equalsIgnoreCase(data.getErrorCode())) {
        		setPlayStatus(PlayStatus.STOP);      		
        	}
        	what = 20035; 
        }
        dispatchEvent(what, b);		
	};
    
	/**
	 * UIC pages carry no cookie, so these events are handled without checking which service they
	 * belong to.
	 */
	protected void onUicUpdate(UicPage data, Bundle b) {
        int what = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            what = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            what = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            b.putBoolean("can_start_timer", canStartTimer());
            // The play position is passed on as the raw string held in the list start index field.
            b.putString("play_time", data.getListStartIndex());
            what = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
        	setPlayStatus(PlayStatus.PLAY);
            b.putBoolean("can_start_timer", canStartTimer());
            b.putString("play_time", data.getListStartIndex());
            what = 20016;
        } else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            setPlayStatus(PlayStatus.PAUSE);
            b.putString("play_time", data.getListStartIndex());
            what = 20026;
        } else if (isEvent(data, "StopPlaybackEvent")){
        	what = 20025;
        }
        dispatchEvent(what, b);
    }

    /**
     * Unlike the update path, reset events put nothing into the bundle and never change the play
     * status; only this path maps ErrorEvent, to 20027.
     */
    protected void onUicReset(UicPage data, Bundle b) {
        int what = -1;
        if (isEvent(data, "MediaBufferStartEvent")) {
            what = 20018;
        } else if (isEvent(data, "MediaBufferEndEvent")) {
            what = 20014;
        } else if (isEvent(data, "SkipPlaybackEvent")) {
            what = 20015;
        } else if (isEvent(data, "StartPlaybackEvent")) {
            what = 20016;
        } else if (isEvent(data, "StopPlaybackEvent")){
        	what = 20025;
        } else if (MessageNames.matchesName(data, "ErrorEvent")) {
            what = 20027;
        }    
        dispatchEvent(what, b);
    };

	protected Parcelable toSongItem(CpmData data) {
        // Starts from the base class item, which must be a UicSongItem for the cast to succeed,
        // and adds the service-specific fields.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.quality = data.getQuality();
        // Preset and like states are read from the track path and format fields, parsed with
        // CommonUtils.parseIntOrMin.
        item.presetState = CommonUtils.parseIntOrMin(data.getTrackPath());
        item.likeState = CommonUtils.parseIntOrMin(data.getFormat());

        item.totalCount = data.getTotalCount();
        item.offset = data.getOffset();
        item.signature = data.getSignature();
        item.coverUrl = data.getCoverUrl();
        item.titleText = data.getTitleText();
        item.code = data.getCode();
        item.name = data.getName();
		
        item.mixLiked = data.isFirst();
        // Uses the same page-index rule as the LikeStatus branch, so a new track and a like event
        // set liked identically.
        item.liked = data.getPageIndex() == 1;
        item.artistName = data.getArtistName();

		return item;
	}
}
