/*
 * Handles the Deezer service in the same way as the other CPM players. Outgoing calls request
 * playlist pages, toggle the favorite state of the current track and ask for audio quality.
 * Incoming CPM and UIC messages become numeric event ids passed to dispatchEvent with Bundle
 * extras, and CPM messages count only when their cookie matches the Deezer display name, ignoring
 * case. Update handlers keep the connected speaker's now-playing state in step (play status,
 * repeat, shuffle, favorite) and attach extras, while reset handlers mostly only choose an id. The
 * song and queue conversions add Deezer fields such as favorite, redirect URL and track data.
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
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class DeezerCpmPlayer extends AbstractCpmPlayer implements
		OnStateChangeListener, OnMuteChangeListener, OnRangeListener {

	public DeezerCpmPlayer(Context context,
			RemoteController remoteController, MusicSourceType sourceType) {
		super(context, remoteController, sourceType);
	}

	@Override
	public void requestPlaylist(int startIndex, int listCount) {
		// Sends startIndex and listCount as decimal text, e.g. 0 and 20 give val="0" and val="20".
		sendCommand(
				"CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				String.valueOf(startIndex), String.valueOf(listCount));
	}

	@Override
	public void setCurrentPlayingFavorite(boolean favorite) {
		// The flag only chooses between the add and remove commands, neither of which carries
		// parameters.
		sendCommand(favorite ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
				: "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>",
				new Object[0]);
	}

	@Override
	public void requestAudioQuality() {
		// onCpmUpdate handles messages named GetAudioQuality or SetAudioQuality and passes the
		// quality on as current_quality.
		sendCommand("CPM?cmd=<name>GetAudioQuality</name>", new Object[0]);
	}

	@Override
	protected void onCpmUpdate(CpmData data, Bundle options) {
		// Messages with another cookie are ignored with no dispatch; the cookie must not be null.
		if (data.getCookie().equalsIgnoreCase(
				MusicService.DEEZER.getDisplayName())) {
			int eventId = -1;
			if (MessageNames.matchesName(data, "RadioInfo")) {
				eventId = 20001;

				final PlayStatus status;
				if (!TextUtils.isEmpty(data.getStatus())) {
					status = PlayStatus.forCode(data.getStatus());
				} else {
					// An empty status means playing on update, but stopped on reset.
					status = PlayStatus.PLAY;
				}

				setPlayStatus(status);
				options.putParcelable("player_new_track", toSongItem(data));
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("play")) {
				// Both PlaybackStatus branches need a non-null status; any other status text
				// leaves the id at -1.
				eventId = 20003;
				setPlayStatus(PlayStatus.PLAY);
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("pause")) {
				eventId = 20004;
				setPlayStatus(PlayStatus.PAUSE);
			} else if (MessageNames.matchesName(data, "RadioPlayList")) {
				eventId = 20019;
				// Paging extras are read from priority (total), maxLength (start index) and
				// pageSize (page length).
				options.putInt("total_list_count", data.getPriority());
				options.putInt("start_index", data.getMaxLength());
				options.putInt("list_count", data.getPageSize());
				options.putParcelableArrayList("current_playlist",
						toQueueItems(data));
			} else if (MessageNames.matchesName(data, "SkipInfo")) {
				eventId = 20005;
			} else if (MessageNames.matchesName(data, "RepeatMode")) {
				eventId = 20008;
				final RepeatMode repeatModeFromNative = PlayerUtils
						.parseRepeatModeCode(data.getCategory());
				SpeakerInfo connected = SpeakerList.getInstance()
						.getConnectedSpeaker();
				// Repeat and shuffle messages skip the speaker update when no speaker is
				// connected, but still dispatch with their extras.
				if (connected != null) {
					connected.getNowPlaying().setRepeatMode(repeatModeFromNative);
				}
				options.putString("repeat_mode", data.getCategory());
			} else if (MessageNames.matchesName(data, "ToggleShuffle")) {
				eventId = 20009;
				final boolean isShuffleEnabled = data.isShuffle();
				SpeakerInfo connected = SpeakerList.getInstance()
						.getConnectedSpeaker();
				if (connected != null) {
					connected.getNowPlaying().setShuffle(isShuffleEnabled);
				}
				options.putBoolean("shuffle_mode", isShuffleEnabled);
			} else if (MessageNames.matchesName(data, "FavoriteAdded")) {
				SpeakerInfo info = SpeakerList.getInstance()
						.getConnectedSpeaker();
				if (info != null) {
					// The speaker's title is parsed as a number and must be numeric, or
					// parseDouble throws; e.g. "2.1" or "3" take this branch and "2.0" takes the
					// other. Both branches mark the song as a favorite and pick the same id; only
					// this one adds is_show_toast.
					if (Double.parseDouble(info.getTitle()) >= 2.1) {
						SpeakerList.getInstance().getConnectedSpeaker()
								.getNowPlaying().getSongItem().favorite = true;
						// is_show_toast is true when the speaker's album-art text differs from the
						// Deezer display name, ignoring case.
						boolean isDeezer = info.getAlbumArt().equalsIgnoreCase(
								MusicService.DEEZER.getDisplayName());
						options.putBoolean("is_show_toast", !isDeezer);
						eventId = 20041;
					} else {
						SpeakerList.getInstance().getConnectedSpeaker()
								.getNowPlaying().getSongItem().favorite = true;
						eventId = 20041;
					}
				} else {
					// With no connected speaker nothing is changed and -1 is dispatched;
					// FavoriteRemoved has no such branch, but its id also stays -1 in that case.
					eventId = -1;
				}

			} else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
				SpeakerInfo info = SpeakerList.getInstance()
						.getConnectedSpeaker();
				if (info != null) {
					// Mirrors FavoriteAdded but clears the flag; the title must again parse as a
					// number.
					if (Double.parseDouble(info.getTitle()) >= 2.1) {
						SpeakerList.getInstance().getConnectedSpeaker()
								.getNowPlaying().getSongItem().favorite = false;
						boolean isDeezer = info.getAlbumArt().equalsIgnoreCase(
								MusicService.DEEZER.getDisplayName());
						options.putBoolean("is_show_toast", !isDeezer);
						eventId = 20042;
					} else {
						SpeakerList.getInstance().getConnectedSpeaker()
								.getNowPlaying().getSongItem().favorite = false;
						eventId = 20042;
					}
				}
			} else if (MessageNames.matchesName(data, "GetAudioQuality")
					|| MessageNames.matchesName(data, "SetAudioQuality")) {
				eventId = 20056;
				// The same id serves both the query and the set reply; the quality text is read
				// from the expiryDate field.
				options.putString("current_quality", data.getExpiryDate());
			}
			dispatchEvent(eventId, options);
		}
	}

	@Override
	protected void onCpmReset(CpmData data, Bundle options) {
		if (data.getCookie().equalsIgnoreCase(
				MusicService.DEEZER.getDisplayName())) {

			int eventId = -1;
			if (MessageNames.matchesName(data, "RadioInfo")) {
				eventId = 20001;
				final PlayStatus status;
				if (!TextUtils.isEmpty(data.getStatus())) {
					status = PlayStatus.forCode(data.getStatus());
				} else {
					status = PlayStatus.STOP;
				}
				setPlayStatus(status);
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("play")) {
				eventId = 20003;
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("pause")) {
				eventId = 20004;
			} else if (MessageNames.matchesName(data, "PlaybackStatus")) {
				// Reached only by PlaybackStatus texts other than play and pause, since those are
				// tested first; on reset, play and pause set no status.
				eventId = 20035;
				setPlayStatus(PlayStatus.STOP);
			} else if (MessageNames.matchesName(data, "RadioPlayList")) {
				eventId = 20019;
			} else if (MessageNames.matchesName(data, "SkipInfo")) {
				eventId = 20005;
				// A skip reset asks the speaker for radio info again.
				getRadioInfo();
			} else if (MessageNames.matchesName(data, "RepeatMode")) {
				eventId = 20008;
			} else if (MessageNames.matchesName(data, "ToggleShuffle")) {
				eventId = 20009;
			} else if (MessageNames.matchesName(data, "FavoriteAdded")) {
				eventId = 20041;
			} else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
				eventId = 20042;
			}

			dispatchEvent(eventId, options);
		}
	}

	@Override
	protected void onUicUpdate(UicPage page, Bundle options) {

		int eventId = -1;
		if (isEvent(page, "MediaBufferStartEvent")) {
			eventId = 20018;
		} else if (isEvent(page, "MediaBufferEndEvent")) {
			eventId = 20014;
		} else if (isEvent(page, "SkipPlaybackEvent")) {
			eventId = 20015;
			options.putBoolean("can_start_timer", canStartTimer());
			options.putString("play_time", page.getPlayTime());
		} else if (isEvent(page, "StartPlaybackEvent")) {
			eventId = 20016;
			setPlayStatus(PlayStatus.PLAY);
			options.putBoolean("can_start_timer", canStartTimer());
			options.putString("play_time", page.getPlayTime());
		} else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {

			eventId = 20025;
			setPlayStatus(PlayStatus.STOP);
			options.putString("play_time", page.getPlayTime());
		} else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
			eventId = 20026;
			setPlayStatus(PlayStatus.PAUSE);
			options.putString("play_time", page.getPlayTime());
		} else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
			// End events set no status on update here, unlike last-music events, which set STOP.
			eventId = 20028;
		} else if (MessageNames.matchesName(page, "LastMusicEvent")) {
			eventId = 20032;
			setPlayStatus(PlayStatus.STOP);
		}

		dispatchEvent(eventId, options);
	}

	@Override
	protected void onUicReset(UicPage page, Bundle options) {
		int eventId = -1;

		if (isEvent(page, "MediaBufferStartEvent")) {
			eventId = 20018;
		} else if (isEvent(page, "MediaBufferEndEvent")) {
			eventId = 20014;
		} else if (isEvent(page, "SkipPlaybackEvent")) {
			eventId = 20015;
		} else if (isEvent(page, "StartPlaybackEvent")) {
			eventId = 20016;
		} else if (MessageNames.matchesName(page, "StopPlaybackEvent")) {
			eventId = 20025;
			// Only stop events change the status during a UIC reset; ErrorEvent exists only in
			// this handler.
			setPlayStatus(PlayStatus.STOP);
		} else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
			eventId = 20026;
		} else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
			eventId = 20028;
		} else if (MessageNames.matchesName(page, "ErrorEvent")) {
			eventId = 20027;
		}

		dispatchEvent(eventId, options);
	}

	@Override
	protected Parcelable toQueueItem(MenuItem item) {
		// A null item yields a null queue entry.
		UicSongItem song = null;

		if (item != null) {
			song = new UicSongItem();

			song.title = item.getTitle();
			// artistName is overwritten by the item's source a few lines below, so the name value
			// does not survive.
			song.artistName = item.getName();
			song.path = item.getKey();
			song.album = item.getSubtitle();
			song.subtitle = item.getArtist();
			// The item's type must be non-null.
			song.sourceCode = item.getType().getCode();
			song.artistName = item.getSource();
			song.sortKey = item.getSortOrder();
			song.trackData = item.getDetail();
		}

		return song;
	}

	@Override
	protected Parcelable toSongItem(CpmData data) {
		UicSongItem song = (UicSongItem) super.toSongItem(data);

		song.artistName = data.getArtistName();
		// favorite is true only when pageIndex is exactly 1; 0 or any other value gives false.
		song.favorite = (data.getPageIndex() == 1);
		song.redirectUrl = data.getRedirectUrl();
		// The song id is stored as contentId on top of the shared conversion, along with the
		// redirect URL.
		song.contentId = data.getSongId();

		return song;
	}
}
