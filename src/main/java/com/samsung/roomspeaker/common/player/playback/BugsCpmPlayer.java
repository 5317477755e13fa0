/*
 * Handles the Bugs service: it sends playlist-page and like commands, and turns incoming CPM and
 * UIC messages into numeric event ids passed to dispatchEvent with a Bundle of extras. CPM
 * messages are acted on only when their cookie matches the Bugs display name, ignoring case. The
 * update handlers also write play status, repeat, shuffle and liked into the connected speaker's
 * now-playing state. The reset handlers map the same kinds of names to ids, set STOP in a few
 * cases and add no extras.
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
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class BugsCpmPlayer extends AbstractCpmPlayer implements OnRepeatListener,
		OnRangeListener {

	public BugsCpmPlayer(Context context, RemoteController remoteController,
			MusicSourceType sourceType) {
		super(context, remoteController, sourceType);
	}

	@Override
	public void requestPlaylist(int startIndex, int listCount) {
		// Asks for one page of the player playlist, e.g. startIndex 20 and listCount 10 produce
		// val="20" and val="10".
		sendCommand(
				"CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				String.valueOf(startIndex), String.valueOf(listCount));
	}

	@Override
	public void setLiked(boolean liked) {
		// The flag is sent as 1 for liked and 0 otherwise.
		sendCommand(
				"CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
				(liked ? 1 : 0));
	}

	@Override
	protected void onCpmUpdate(CpmData data, Bundle options) {
		// A message with another cookie is ignored with no dispatch; the cookie must be non-null,
		// since it is dereferenced.
		if (data.getCookie().equalsIgnoreCase(
				MusicService.BUGS.getDisplayName())) {
			// Stays -1 when no name below matches, and -1 is still dispatched.
			int eventId = -1;

			if (MessageNames.matchesName(data, "RadioInfo")) {
				eventId = 20001;
				final PlayStatus status;
				if (!TextUtils.isEmpty(data.getStatus())) {
					status = PlayStatus.forCode(data.getStatus());
				} else {
					// A RadioInfo without a status is taken as playing here, whereas the reset
					// path below takes it as stopped.
					status = PlayStatus.PLAY;
				}

				setPlayStatus(status);

				options.putParcelable("player_new_track", toSongItem(data));
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("play")) {
				// Both PlaybackStatus branches need a non-null status; a status that is neither
				// "play" nor "pause" matches no branch and leaves -1.
				eventId = 20003;
				setPlayStatus(PlayStatus.PLAY);
			} else if (MessageNames.matchesName(data, "PlaybackStatus")
					&& data.getStatus().equals("pause")) {
				eventId = 20004;
				setPlayStatus(PlayStatus.PAUSE);
			} else if (MessageNames.matchesName(data, "RadioPlayList")) {
				eventId = 20019;
				// Paging extras come from CpmData fields: the total from priority, the start from
				// maxLength and the count from pageSize.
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

				// Only the speaker is null-checked; its now-playing object must exist.
				if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
					SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
							.setRepeatMode(repeatModeFromNative);
				}

				// The raw category text is passed on, as well as the parsed mode stored on the
				// speaker.
				options.putString("repeat_mode", data.getCategory());
			} else if (MessageNames.matchesName(data, "ToggleShuffle")) {
				eventId = 20009;
				final boolean isShuffleEnabled = data.isShuffle();
				// Needs a connected speaker with now-playing state, as this branch checks neither.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.setShuffle(isShuffleEnabled);
				options.putBoolean("shuffle_mode", isShuffleEnabled);
			} else if (MessageNames.matchesName(data, "LikeStatus")) {
				eventId = 20023;
				// The raw pageIndex is passed as is_liked; the song counts as liked only when it
				// is exactly 1, so 0 or 2 both give false.
				options.putInt("is_liked", data.getPageIndex());
				if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
					SpeakerList.getInstance().getConnectedSpeaker()
							.getNowPlaying().getSongItem().liked = data
							.getPageIndex() == 1;
				}
			}

			dispatchEvent(eventId, options);

		}
	}

	@Override
	protected void onUicUpdate(UicPage page, Bundle options) {

		int eventId = -1;
		// No cookie check is made on UIC pages here.
		if (isEvent(page, "MediaBufferStartEvent")) {
			eventId = 20018;
		} else if (isEvent(page, "MediaBufferEndEvent")) {
			eventId = 20014;
		} else if (isEvent(page, "SkipPlaybackEvent")) {
			eventId = 20015;
			// Skip and start events both report whether the timer may start and the page's play
			// time.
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
			// End and last-music events both set STOP; the reset handler lists end events but not
			// last-music events.
			eventId = 20028;
			setPlayStatus(PlayStatus.STOP);
		} else if (MessageNames.matchesName(page, "LastMusicEvent")) {
			eventId = 20032;
			setPlayStatus(PlayStatus.STOP);
		}

		dispatchEvent(eventId, options);
	}

	@Override
	protected void onCpmReset(CpmData data, Bundle options) {
		if (data.getCookie().equalsIgnoreCase(
				MusicService.BUGS.getDisplayName())) {

			int eventId = -1;

			if (MessageNames.matchesName(data, "RadioInfo")) {
				eventId = 20001;

				final PlayStatus status;
				if (!TextUtils.isEmpty(data.getStatus())) {
					status = PlayStatus.forCode(data.getStatus());
				} else {
					// Without a status, a reset RadioInfo counts as stopped, and no new-track
					// extra is added.
					status = PlayStatus.STOP;
				}

				setPlayStatus(status);

			} else if (MessageNames.matchesName(data, "PlaybackStatus")) {
				// Any PlaybackStatus on reset, whatever its status text, yields this id and STOP.
				eventId = 20035;
				setPlayStatus(PlayStatus.STOP);
			} else if (MessageNames.matchesName(data, "RadioPlayList")) {
				eventId = 20019;
			} else if (MessageNames.matchesName(data, "SkipInfo")) {
				eventId = 20005;
				// After a skip reset the player asks the speaker again for radio info through
				// GetRadioInfo.
				getRadioInfo();
			} else if (MessageNames.matchesName(data, "RepeatMode")) {
				eventId = 20008;
			} else if (MessageNames.matchesName(data, "ToggleShuffle")) {
				eventId = 20009;
			} else if (MessageNames.matchesName(data, "LikeStatus")) {
				eventId = 20023;
			}

			dispatchEvent(eventId, options);
		}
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
			// Only stop and end events change the status during a UIC reset; ErrorEvent is handled
			// only in this handler.
			setPlayStatus(PlayStatus.STOP);
		} else if (MessageNames.matchesName(page, "PausePlaybackEvent")) {
			eventId = 20026;
		} else if (MessageNames.matchesName(page, "EndPlaybackEvent")) {
			eventId = 20028;
			setPlayStatus(PlayStatus.STOP);
		} else if (MessageNames.matchesName(page, "ErrorEvent")) {
			eventId = 20027;
		}

		dispatchEvent(eventId, options);
	}

	@Override
	protected Parcelable toSongItem(CpmData data) {
		// Starts from the shared conversion, then adds limit, songId and token; artist, genre and
		// duration are set again from the same getters.
		UicSongItem song = (UicSongItem) super.toSongItem(data);

		song.limit = data.getLimit();
		song.artistName = data.getArtistName();
		song.genre = data.getGenreName();
		song.duration = CommonUtils.parseIntOrMin(data.getDuration());
		song.songId = data.getSongId();

		song.token = data.getToken();

		return song;
	}

	@Override
	protected Parcelable toQueueItem(MenuItem item) {
		UicSongItem song = null;

		// A null menu item gives a null entry in the queue list.
		if (item != null) {
			song = new UicSongItem();

			song.title = item.getTitle();
			song.genre = item.getId();
			// artistName is first set from the item's name and then replaced by its source a few
			// lines below, so the source is what remains.
			song.artistName = item.getName();
			song.path = item.getKey();
			song.album = item.getSubtitle();
			song.subtitle = item.getArtist();
			// The item's type must be non-null for its code to be read.
			song.sourceCode = item.getType().getCode();
			song.artistName = item.getSource();

			song.sortKey = item.getSortOrder();
			song.extra = item.getExtra();
			song.expanded = item.isExpanded();
			song.removable = item.isRemovable();
		}

		return song;
	}
}
