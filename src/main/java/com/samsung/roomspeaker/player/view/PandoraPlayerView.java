package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.SimpleNoticeDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

/**
 * Player view for the PANDORA source. Shuffle, repeat and seeking are turned off. It adds thumb
 * up/down buttons and two option-menu actions: bookmark (sends rewind) and why-this-track. Service
 * replies arrive in onServiceMessage and onServiceError under the command codes.
 */
class PandoraPlayerView extends BasePlayerView {

	public static final String NO_STATION_ERROR_CODE = "1005";

	/**
	 * Any message shows the loading view, but only while the sliding panel is not collapsed.
	 * onPanelShown posts it with a 2000 ms delay and onPanelHidden removes it, so a reply within 2
	 * s never shows the spinner.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			Logger.debug(getLogTag(), "showProgress");
			if (getSlidingPanel() != null
					&& getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
				getLoadingView().setVisibility(View.VISIBLE);
			}
		}

	};
	private boolean isLiked;
	private boolean isDisliked;
	private View likeButton;
	private View dislikeButton;
	private int playTime;

	public PandoraPlayerView(Context context, View view) {
		super(context, view);
		resetState();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setShuffleButtonVisible(false);
		setRepeatButtonVisible(false);
		// Position is display-only; the timer advances it from service play times.
		getProgressView().disableSeek();
		setupControls();
		View pb = getOptionMenuView().findViewById(
				R.id.player_bookmark_option);
		if (pb != null) {
			pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionMenu();
					commands.rewind();
					onPanelShown();
				}
			});
		}

		View wtb = getOptionMenuView()
				.findViewById(R.id.player_why_this_track_option);
		if (wtb != null) {
			wtb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionMenu();
					commands.requestWhyThisTrack();
					onPanelShown();
				}
			});
		}
		getContentView().findViewById(R.id.rl_thumb_btn_panel)
				.setVisibility(View.VISIBLE);
		likeButton = getContentView().findViewById(R.id.thumb_up_btn);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Thumbs act only when ratingAllowed is exactly 1. Otherwise the icon is reset and
				// a toast is shown.
				if (currentSong != null
						&& isLikeStatus(currentSong.ratingAllowed)) {
					isLiked = true;
					setLiked(true);
					setDisliked(false);
					// The icons change before the service answers. An error reply for 20023 in
					// onServiceError reverts them.
					commands.setLikedState(true);
					// Both buttons stay disabled until an error reply for 20023 or resetButtons
					// (new track, restore, reset) enables them again.
					setButtonsEnabled(false);
					onPanelShown();
				} else {
					setLiked(false);
					showToast(R.string.thumbs_not_allowed);
				}
			}
		});
		dislikeButton = getContentView().findViewById(R.id.thumb_down_btn);
		dislikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSong != null
						&& isLikeStatus(currentSong.ratingAllowed)) {
					showInfoText(R.string.loading_data, -1, -1);
					isDisliked = true;
					setLiked(false);
					setDisliked(true);
					commands.setLikedState(false);
					setButtonsEnabled(false);
					onPanelShown();
				} else {
					setDisliked(false);
					showToast(R.string.thumbs_not_allowed);
				}
			}
		});
	}

	/**
	 * Only the value 1 permits rating. 0, -1 or any other value blocks both thumbs.
	 */
	protected boolean isLikeStatus(int likeStatus) {
		return likeStatus == 1;
	}

	@Override
	protected void onSpeakerWidget(VolumeControlDialog dialog) {
	}

	@Override
	protected void addOptionMenuItems() {
		inflateOptionMenu(R.layout.player_pandora_option_menu_item);
	}

	@Override
	protected int getMenuItemCount() {
		// Option menu holds bookmark and why-this-track, plus EQ when supported: 2 or 3 items.
		return !isEqSupported() ? 2 : 3;
	}

	@Override
	protected View getEqOptionView() {
		return getOptionMenuView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected String getLogTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected String getConnectedAction() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_pandora";
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.PANDORA;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.setting_list_icon_pandora;
	}

	@Override
	protected String getTitleText() {
		return context.getString(R.string.pandora);
	}

	@Override
	protected void showTitle() {
		setHeaderTitle(getTitleText());
	}

	@Override
	protected void onRestoreState(Parcelable data) {
		// A null parcel skips the song UI. The current time is still requested and the panel
		// hidden.
		currentSong = (UicSongItem) data;
		if (currentSong != null) {
			applySongInfo(currentSong);
			applyPlaybackState(currentSong.ratingAllowed, currentSong.rating);
			applySourceType(currentSong.sourceType);
			WearableUtils.sendNowPlayingDataOnRequest();
		}
		commands.requestCurrentTime();
		onPanelHidden();
		updateNowPlayingItem((PlayerItem) currentSong);
	}

	@Override
	protected void onViewClick(View v, int id) {
		if (id == R.id.player_next) {
			showInfoText(R.string.loading_data, -1, -1);
			onPanelShown();
			commands.skipToNext();
		}
	}

	@Override
	protected synchronized void onServiceMessage(int code, Bundle data) {
		switch (code) {
		case 10019: {
			try {
				// The raw string is stored on the connected speaker before parsing. A non-numeric
				// or missing value is still stored, then the parse throws and only the toast is
				// shown.
				SpeakerList.getInstance().getConnectedSpeaker().getPlayerInfo()
						.getNowPlaying().playTime = data
						.getString("current_play_time");
				playTime = Integer.parseInt(data.getString("current_play_time"));
				WearableUtils.sendSpeakerData("playTime",
						data.getString("current_play_time"));
				// With can_start_timer the progress timer runs from playTime up to the progress
				// bar maximum. Otherwise the position is only displayed.
				if (data.getBoolean("can_start_timer")) {
					startTimer(playTime, getProgressView().getMax());
				} else {
					setPlayTime(playTime);
				}

			} catch (NumberFormatException e) {
				showToast(R.string.cant_obtain_current_playing_time);
			}
			break;
		}
		case 10020: {
			onPanelHidden();
			DialogFactory.newOptionDialogWithText(context,
					R.string.pandora_why_this_track,
					data.getString("track_explain"), null).show();
			break;
		}
		case 20001: {
			UicSongItem song = data
					.getParcelable("player_new_track");
			// A reply for the same track skips the UI refresh. Wearable updates and clearing of
			// the speaker's playlist items still happen below.
			if (!isSameTrack(song)) {
				prepareLoading(false);
				updatePlayPauseButton();
				currentSong = song;
				applyPlaybackState(currentSong.ratingAllowed, currentSong.rating);
				applySourceType(currentSong.sourceType);
				// Uses the last play time received from 10019 or 20016. Stop (20025) resets it to
				// 0.
				restartTimer(playTime);

				// A track without a station name is shown as the empty, no-music state with thumbs
				// hidden.
				if (currentSong.stationName == null) {
					onNoMusic();
				} else {
					applySongInfo(currentSong);
					updateNowPlayingItem((PlayerItem) currentSong);
				}
			}
			WearableUtils.sendNowPlayingDataOnRequest();
			if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
				SpeakerList.getInstance().getConnectedSpeaker().setPlaylistItems((List) null);
			}
			WearableUtils.sendQueueDataOnRequest();
			break;
		}
		case 20002:
			onPanelHidden();
			showToast(R.string.pandora_bookmark_added);
			break;
		case 20003:
			updatePlayPauseButton();
			onPanelHidden();
			resumeTimer();
			break;
		case 20004:
			stopTimer();
			updatePlayPauseButton();
			onPanelHidden();
			break;
		case 20005:
			onPanelHidden();
			break;
		case 20014: {
			// The second argument is playTime - 1, e.g. 41 when the last known time is 42.
			int resumedTime = parseTime(data.getString("play_time"), playTime - 1);
			if (data.getBoolean("can_start_timer")) {
				restartTimer(resumedTime);
			}
			onPanelHidden();
			break;
		}
		case 20016:
			onPanelHidden();
			updatePlayPauseButton();
			playTime = Integer.parseInt(data.getString("play_time"));
			startTimer(playTime, getProgressView().getMax());
			SpeakerList.getInstance().getConnectedSpeaker().getPlayerInfo()
					.getNowPlaying().playTime = data
					.getString("play_time");
			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));

			break;
		case 20018:
			onPanelShown();
			break;
		case 20023: {
			// This local shadows the isLiked field. 1 confirms a like; any other value only clears
			// the dislike flag and leaves the icons as the click set them.
			int isLiked = data
					.getInt("is_liked");
			onPanelHidden();
			if (isLiked == 1) {
				this.isLiked = true;
				setLiked(true);
				setDisliked(false);
				showToastText(getLikedMessage());
			} else {
				this.isDisliked = false;
			}
			break;
		}
		case 20025:
			playTime = 0;
			stopTimer();
			updatePlayPauseButton();
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case 20026:
			stopTimer();
			updatePlayPauseButton();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20029:
			Logger.debug("DEBUG", "$$$$$PandoraPlayerViewController:onProcessOkResponse() : PLAYER_PLAYBACK_STATUS_TIMEOUT");
			// Playback timeout: the timer stops and playback is paused. OK in the dialog sends
			// play again.
			stopTimer();
			updatePlayPauseButton();
			commands.pause();
			showLongPlayDialog(ResourceUtils.getString(context, R.string.pandora_are_you_still_there));

			break;
		case 20030:
			onPanelHidden();
			break;
		case 20048: {
			onPanelHidden();
			showInfoText(R.string.loading_failed, -1, -1);
			showErrorDialog(R.string.media_buffer_error_msg);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * The message names the current song's title and artist. Without a song a generic liked text
	 * is used.
	 */
	private String getLikedMessage() {
		String msg;
		if (currentSong != null) {
			String song = currentSong.title;
			String artist = currentSong.artist;
			msg = context.getString(R.string.you_like_the_song, song, artist);
		} else {
			msg = context.getResources().getString(
					R.string.pandora_song_liked);
		}
		return msg;
	}

	@Override
	protected synchronized void onServiceError(int code, Bundle data) {
		// The song info is applied again first, so header, title and art return to the last known
		// track before any error handling.
		if (currentSong != null) {
			applySongInfo(currentSong);
		}
		String errorMessage = data.getString("error_message");
		String errorCode = data.getString("error_code");
		// Text is built from the service's error_message and error_code.
		String errorText = CommonUtils.getErrorText(
				context, errorMessage,
				errorCode);
		switch (code) {
		case 10019:
			if (currentSong != null
					&& currentSong.stationName == null) {
				onNoMusic();
			}
			break;
		case 10020:
			onPanelHidden();
			showToastText(errorText
					+ " " + context.getResources().getString(R.string.cant_obtain_data));
			break;
		case 20001: {
			onPanelHidden();
			// For error code 72 the play/pause button is left as it is.
			if (!data.getString("error_code").equals("72")) {
				updatePlayPauseButton();
			}
			showToastText(errorText);
			break;
		}
		case 20002:
			onPanelHidden();
			showToastText(errorText);
			break;
		case 20003: {
			onPanelHidden();
			updatePlayPauseButton();
			showToast(R.string.cant_play_this_track);
			break;
		}
		case 20004:
			onPanelHidden();
			showToast(R.string.cant_pause_this_track);
			break;
		case 20005:
			onPanelHidden();
			showToastText(errorText);
			break;
		// Thumb states set on click are rolled back. Error 1037 keeps the dislike icon selected,
		// 1036 forces the disliked look, and both buttons are enabled again.
		case 20023:
			onPanelHidden();
			if (isLiked) {
				isLiked = false;
				setLiked(false);
			}
			if (isDisliked) {
				isDisliked = false;
				if (!errorCode
						.equals("1037")) {
					setDisliked(false);
				}

			}

			if (errorCode
					.equals("1036")) {
				setLiked(false);
				setDisliked(true);
			}
			setButtonsEnabled(true);
			showToastText(errorText);
			break;
		case 20025:
			stopTimer();
			playTime = 0;
			break;

		case 20027: {
			if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
				showErrorDialog(R.string.media_buffer_error_msg);
			}
			break;
		}

		case 20030: {
			onPanelHidden();
			// Code 1005 with an inactive speaker returns the view to its initial loading state.
			if (NO_STATION_ERROR_CODE.equals(errorCode) && getSpeakerInfo() != null
					&& !getSpeakerInfo().isActive()) {
				resetState();
				showInfoText(R.string.loading_fail, -1, -1);
			}
			showToastText(errorText);
			break;
		}

		case 20035: {
			updatePlayPauseButton();
			onPanelHidden();
			// For 1035 the timer keeps running and only the text is shown. Any other code stops
			// the timer silently.
			if ("1035".equalsIgnoreCase(errorCode)) {
				showToastText(errorText);
			} else {
				stopTimer();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onStopPlayer() {
		// A radio start queued in pendingRadioParam is sent after the player is released.
		releasePlayer();
		sendPendingMessage();
	}

	/**
	 * Shows the long-play timeout dialog; confirming it resumes playback.
	 */
	private void showLongPlayDialog(String timeoutMessage) {
		Logger.debug("DEBUG", "$$$$$$$$$$showLongPlayDialog() ::: timeoutMessage : " + timeoutMessage);
		SimpleNoticeDialog dialog = (SimpleNoticeDialog) DialogFactory
				.newOptionDialogWithText(context,
						R.string.pandora_long_play,
						timeoutMessage,
						new SimpleNoticeDialog.OnOkClickListener() {
							@Override
							public void onOk() {
								onPanelShown();
								commands.play();
							}
						});
		dialog.disableCancel(true);
		dialog.show();
	}

	/**
	 * Matches only when title (ignoring case) and artist equal the current song and also the text
	 * now on screen. A null artist on either side never matches, so such tracks always refresh.
	 */
	private boolean isSameTrack(UicSongItem song) {
		boolean sameTrack = song != null
				&& currentSong != null
				&& song.title.equalsIgnoreCase(currentSong.title)
				&& CommonUtils.equalsNullSafe(song.artistName, currentSong.artist);
		sameTrack = sameTrack
				&& currentSong.title != null
				&& currentSong.title.equalsIgnoreCase(getTitleTextView().getText() != null ? getTitleTextView()
						.getText().toString() : "");
		sameTrack = sameTrack
				&& currentSong.artist != null
				&& currentSong.artist.equalsIgnoreCase(getArtistTextView().getText() != null ? getArtistTextView()
						.getText().toString() : "");
		return sameTrack;
	}

	@Override
	protected void resetState() {
		currentSong = null;
		prepareLoading(true);
	}

	private void prepareLoading(boolean reset) {
		resetButtons();
		stopTimer();
		showInfoText(R.string.loading_data, -1, -1);
		// Source type 0 is applied while loading, before the next track sets its own.
		applySourceType(0);
	}

	protected void applySongInfo(UicSongItem song) {
		if (song.stationName != null) {
			setHeaderTitle(getTitleText() + " / " + song.stationName);
		}
		setTitleText(song.title);
		setArtistText(song.artistName);
		setAlbumArt(currentSong.albumArt);
	}

	private void onNoMusic() {
		clearSongInfo();
		setEmptyState(true);
		WearableUtils.sendNoMusicNowPlaying();
		setThumbsVisible(false);
	}

	private void resetButtons() {
		isLiked = false;
		isDisliked = false;
		setLiked(false);
		setDisliked(false);
		setButtonsEnabled(true);
	}

	private void setButtonsEnabled(boolean enabled) {
		setLikeEnabled(enabled);
		setDislikeEnabled(enabled);
	}

	private void setLikeEnabled(boolean enabled) {
		if (likeButton != null) {
			likeButton.setEnabled(enabled);
		}
	}

	private void setDislikeEnabled(boolean enabled) {
		if (dislikeButton != null) {
			dislikeButton.setEnabled(enabled);
		}
	}

	protected void setLiked(boolean liked) {
		if (liked) {
			likeButton
					.setBackgroundResource(R.drawable.now_playing_ic_like_selected);
		} else {
			likeButton
					.setBackgroundResource(R.drawable.now_playing_ic_like);
		}
	}

	protected void setDisliked(boolean disliked) {
		if (disliked) {
			dislikeButton
					.setBackgroundResource(R.drawable.now_playing_ic_dislike_selected);
		} else {
			dislikeButton
					.setBackgroundResource(R.drawable.now_playing_ic_dislike);
		}
	}

	/**
	 * Hides the thumb buttons when panel is shown. Shows them when panel
	 * is hidden.
	 */
	private void setThumbsVisible(boolean visible) {
		if (visible) {
			showView(likeButton);
			showView(dislikeButton);
		} else {
			hideView(likeButton);
			hideView(dislikeButton);
		}
	}

	/**
	 * The first argument is ratingAllowed. 0 disables both thumbs, while any nonzero value enables
	 * them, unlike isLikeStatus. Rating -1 selects dislike, 1 selects like, and other values leave
	 * both unselected.
	 */
	private void applyPlaybackState(int isLiked, int ratingValue) {
		resetButtons();
		if (isLiked == 0) {
			setButtonsEnabled(false);
		} else {
			switch (ratingValue) {
			case -1:
				this.isLiked = false;
				this.isDisliked = true;
				setDisliked(true);
				break;
			case 1:
				this.isLiked = true;
				this.isDisliked = false;
				setLiked(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPanelShown() {
		progressHandler.sendEmptyMessageDelayed(0, 2000);
		super.onPanelShown();
		hideView(getMiniTitleView());
		hideView(getMiniControlsView());
		setThumbsVisible(false);
	}

	@Override
	public void onPanelHidden() {
		progressHandler.removeMessages(0);
		super.onPanelHidden();
		getLoadingView().setVisibility(View.GONE);
		showView(getMiniTitleView());
		showView(getMiniControlsView());
		showView(getMiniExtraView());
		setThumbsVisible(true);
	}

	@Override
	public boolean supportsPlayerControls() {
		return true;
	}

	@Override
	protected void sendPendingMessage() {
		// The pending start is sent once, then cleared to "" so a later stop does not resend it.
		if (!TextUtils.isEmpty(pendingRadioParam)) {
			commands.startRadio(pendingRadioParam);
			pendingRadioParam = "";
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Listeners are removed because they hold this view and its commands.
		if (likeButton != null) {
			likeButton.setOnClickListener(null);
		}
		if (dislikeButton != null) {
			dislikeButton.setOnClickListener(null);
		}
	}

	@Override
	protected void updateThumbColors() {
		// Tints the unselected thumb icons only. Selected icons keep their drawable colors.
		LightingColorFilter colorFilter = null;
		if (isDarkTheme()) {
			// Multiply 0xFFFFFFFF and add 0xFFFFFFFF drive every pixel's RGB to white. Multiply
			// and add 0xFF000000 zero RGB to black.
			colorFilter = new LightingColorFilter(
					0xFFFFFFFF, 0xFFFFFFFF);
		} else {
			colorFilter = new LightingColorFilter(
					0xFF000000, 0xFF000000);
		}
		if (!isLiked) {
			likeButton.getBackground().setColorFilter(colorFilter);
		}
		if (!isDisliked) {
			dislikeButton.getBackground().setColorFilter(colorFilter);
		}
	}

}
