/*
 * Turns Qobuz speaker replies into player events and sends Qobuz commands to the speaker. CPM
 * replies pass through onCpmUpdate or onCpmReset, which return early when the cookie is not the
 * Qobuz display name. For a matching cookie they pick an event code by message name, fill the
 * Bundle and call dispatchEvent, passing -1 when no branch matched. UIC playback events go through
 * onUicUpdate and onUicReset the same way, but with no cookie check. toSongItem and toQueueItem
 * build UicSongItem objects from reply data, and status, repeat, shuffle and favorite changes are
 * written to setPlayStatus or to the connected speaker's now-playing state in SpeakerList.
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
import com.samsung.roomspeaker.common.player.model.callback.OnResetListener;
import com.samsung.roomspeaker.common.player.model.callback.OnSeekListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class QobuzEventHandler extends AbstractCpmPlayer implements OnSeekListener, OnRangeListener, OnResetListener {

    public QobuzEventHandler(Context context, RemoteController remoteController, MusicSourceType sourceType) {
        super(context, remoteController, sourceType);
    }
    
    @Override
    public void requestPlaylist(int startIndex, int listCount) {
   	    // Both numbers are turned into strings before formatting, so startIndex 0 and listCount 30
   	    // give startindex val "0" and listcount val "30".
   	    sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    String.valueOf(startIndex), String.valueOf(listCount));
    }
    
    @Override
    protected void onCpmUpdate(CpmData data, Bundle out) {
        // Stays -1 when no branch below matches, and that -1 is still passed to dispatchEvent at
        // the end.
        int playerEvent = -1;
        
        // A reply for another service returns here, so nothing is dispatched and the Bundle is
        // left untouched.
        if (!(data.getCookie().equalsIgnoreCase(MusicService.QOBUZ.getDisplayName())))
        	return;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            // PLAY is the default when the reply's play status is null or empty, because
            // TextUtils.isEmpty is true for both. The reset path uses STOP as its default instead.
            PlayStatus status = PlayStatus.PLAY;
            if(!TextUtils.isEmpty(data.getPlayStatus()))
                status = PlayStatus.forCode(data.getPlayStatus());
            setPlayStatus(status);
            playerEvent = 20001;
            // The new track carries the limit, artist, song id and favorite flags added in
            // toSongItem.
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
            // The paging values come from reused fields: the total count from priority, the start
            // index from maxLength and the page size from pageSize.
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
            // The parsed RepeatMode is stored on the connected speaker, while the raw category
            // string is what goes into the Bundle.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setRepeatMode(repeatMode);
            out.putString("repeat_mode", data.getCategory());
            playerEvent = 20008;
        } 
        else if (MessageNames.matchesName(data, "ToggleShuffle")) {
            // Shuffle is read from the reply's shufflemode, and only the exact string "1" turns it
            // on; null or any other value means off.
            boolean shuffle = data.isShuffle();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(shuffle);
            out.putBoolean("shuffle_mode", shuffle);
            playerEvent = 20009;
        }
        else if (MessageNames.matchesName(data, "FavoriteAdded")){
        	// The track, artist and album favorite flags are carried in the code, artist id and
        	// referrer fields (is_favorite_track, is_favorite_artist, is_favorite_album).
        	out.putBoolean("favorite_track", "1".equals(data.getCode()));
        	out.putBoolean("favorite_artist", "1".equals(data.getArtistId()));
        	out.putBoolean("favorite_album", "1".equals(data.getReferrer()));
        	
        	// The three flags are put in the Bundle even when no speaker is connected. Only the
        	// update of the now-playing song item is skipped.
        	if(SpeakerList.getInstance().getConnectedSpeaker() != null){
        		UicSongItem favItem = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem();
        		favItem.favoriteTrack = "1".equals(data.getCode());
        		favItem.favoriteArtist = "1".equals(data.getArtistId());
        		favItem.favoriteAlbum = "1".equals(data.getReferrer());
        	}
        	
            playerEvent = 20041;
        }
        else if (MessageNames.matchesName(data, "FavoriteRemoved")){
        	// Each flag is read from the reply, not forced to false, so a removal reply reports
        	// whatever values it carries. Only the event code differs from FavoriteAdded.
        	out.putBoolean("favorite_track", "1".equals(data.getCode()));
        	out.putBoolean("favorite_artist", "1".equals(data.getArtistId()));
        	out.putBoolean("favorite_album", "1".equals(data.getReferrer()));
        	
        	if(SpeakerList.getInstance().getConnectedSpeaker() != null){
        		UicSongItem favItem = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem();
        		favItem.favoriteTrack = "1".equals(data.getCode());
        		favItem.favoriteArtist = "1".equals(data.getArtistId());
        		favItem.favoriteAlbum = "1".equals(data.getReferrer());
        	}
        	
            playerEvent = 20042;
        }
        else if (MessageNames.matchesName(data, "TrackExplain")){
        	
            playerEvent = 10020;
            // The performers, title and time length come from the artist name, title and track path fields.
            out.putString("why_this_performers", data.getArtistName());
            out.putString("why_this_title", data.getTitle());
            out.putString("time_length", data.getTrackPath());
        	
        }
        
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onCpmReset(CpmData data, Bundle out) {
        // Unlike onCpmUpdate, most branches here only pick an event code. Nothing is added to the
        // Bundle except what the caller put there.
        int playerEvent = -1;
        
        if (!(data.getCookie().equalsIgnoreCase(MusicService.QOBUZ.getDisplayName())))
        	return;

        if (MessageNames.matchesName(data, "RadioInfo")) {
            // STOP is the default when the reply has no play status, which is the reverse of the
            // update path.
            PlayStatus status = PlayStatus.STOP;
            if(!TextUtils.isEmpty(data.getPlayStatus()))
                status = PlayStatus.forCode(data.getPlayStatus());
            setPlayStatus(status);
            playerEvent = 20001;
        } 
        else if(MessageNames.matchesName(data, "PlaybackStatus")){
        	setPlayStatus(PlayStatus.STOP);
        	playerEvent = 20035;
        }       
        else if (MessageNames.matchesName(data, "RadioPlayList")) {
            // The list, repeat, shuffle, favorite and explain resets dispatch the same codes as
            // their updates, but leave the speaker's now-playing state unchanged.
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
        else if (MessageNames.matchesName(data, "FavoriteAdded")){
            playerEvent = 20041;
        }
        else if (MessageNames.matchesName(data, "FavoriteRemoved")){
            playerEvent = 20042;
        }
        else if (MessageNames.matchesName(data, "TrackExplain")){
        	
            playerEvent = 10020;
        	
        }
        
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onUicUpdate(UicPage data, Bundle out) {
        // No cookie filter is applied to UIC events, so these run whatever the reply's source.
        int playerEvent = -1;
        // The first four branches test with isEvent and the later ones with
        // MessageNames.matchesName.
        if (isEvent(data, "MediaBufferStartEvent")) {
            playerEvent = 20018;
        }
        else if (isEvent(data, "MediaBufferEndEvent")) {
            playerEvent = 20014;
        }
        else if (isEvent(data, "SkipPlaybackEvent")) {
            // canStartTimer is evaluated when the event arrives. play_time is passed on as the raw
            // string from the page.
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
            // The order of these two lines has no effect, because dispatchEvent runs only after
            // the branch.
            playerEvent = 20028;
            setPlayStatus(PlayStatus.STOP);
        }
        else if (MessageNames.matchesName(data, "LastMusicEvent")) {
        	setPlayStatus(PlayStatus.STOP);
            playerEvent = 20032;
        }
        
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected void onUicReset(UicPage data, Bundle out) {
        // In this reset handler only the stop and end events change the play status, and no branch
        // adds to the Bundle.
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
    	    setPlayStatus(PlayStatus.STOP);
            playerEvent = 20025;
        }
        else if (MessageNames.matchesName(data, "PausePlaybackEvent")) {
            playerEvent = 20026;
        }
        else if (MessageNames.matchesName(data, "EndPlaybackEvent")) {
    	    setPlayStatus(PlayStatus.STOP);
            playerEvent = 20028;
        }
        else if (MessageNames.matchesName(data, "ErrorEvent")) {
            playerEvent = 20027;
        }
        dispatchEvent(playerEvent, out);
    }

    @Override
    protected Parcelable toSongItem(CpmData data) {
        // Starts from the item built by the base class and casts it to UicSongItem. Both mediaId
        // and trackId get the song id. The favorite flags use the same code, artist id and
        // referrer mapping as the favorite replies.
        UicSongItem item = (UicSongItem) super.toSongItem(data);
        item.limit = data.getLimit();
        item.artistName = data.getArtistName();
        item.mediaId = data.getSongId();
        item.trackId = data.getSongId();
        item.favoriteTrack = "1".equals(data.getCode());
        item.favoriteArtist = "1".equals(data.getArtistId());
        item.favoriteAlbum = "1".equals(data.getReferrer());
        return item;
    }

    @Override
    protected Parcelable toQueueItem(MenuItem data) {
        // Returns null for a null MenuItem, so the caller gets null in that position.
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
            // extra, expanded and removable are copied on top of the fields shared with other
            // queue item builders.
            item.extra = data.getExtra();
            item.expanded = data.isExpanded();
            item.removable = data.isRemovable();
        }
        return item;
    }

	@Override
	public void addToFavorite(int type) {
        // The int type fills the %s placeholder, so type 2 gives val="2".
        sendCommand("CPM?cmd=<name>AddToFavorite</name>\n" +
        		 "\t<p type=\"dec\" name=\"type\" val=\"%s\"/>",
        		 type);
		
	}

	@Override
	public void removeFromFavorite(int type) {		
        sendCommand("CPM?cmd=<name>RemoveFromFavorite</name>\n" +
        		 "<p type=\"dec\" name=\"type\" val=\"%s\"/>",
        		 type);
	}

	@Override
	public void requestWhyThisTrack() {
		// Sends the bare command with no parameters or format arguments.
		sendCommand("CPM?cmd=<name>WhyThisTrack</name>");		
	}
}
