/*
 * Drives the Pandora now-playing screen. It sends commands through messageSender and reacts to
 * service replies that arrive as integer codes: onPlayerEvent takes successful results and
 * handlePlayerMessage takes failures. The thumb buttons work optimistically. A click selects the
 * button, disables both buttons and sends setLikedState, and the 20023 reply then confirms or
 * rolls back that choice. isLiked and isDisliked track which thumb is selected and are shared by
 * the click handlers, both reply paths, applyPlaybackState and onThemeApplied. Most user commands
 * call hide, which schedules the loading indicator after two seconds; show, called by most
 * replies, cancels it.
 */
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
 * up/down buttons and two option-menu actions: bookmark (sends addSongBookmark) and why-this-track. Service
 * replies arrive in onServiceMessage and onServiceError under the command codes.
 */
class PandoraPlayerView extends BasePlayerView {

	/**
	 * Service error code for a missing station. For a 20030 failure while the current speaker is
	 * disconnected, it sends the view back to its loading state.
	 */
	public static final String NO_STATION_ERROR_CODE = "1005";

	/**
	 * Runs two seconds after hide posts message 0, unless show removes the message first. The
	 * spinner appears only while the sliding panel exists and is not collapsed, so a quick reply
	 * never flashes it.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			Logger.debug(getClassTag(), "showProgress");
			if (getSlidingPanel() != null
					&& getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
				getLoadingView().setVisibility(View.VISIBLE);
			}
		}

	};
	/**
	 * Set optimistically on click and by applyPlaybackState, and cleared by resetButtons or a
	 * failed 20023 reply. onThemeApplied reads both flags to leave a selected drawable untinted.
	 */
	private boolean isLiked;
	private boolean isDisliked;
	private View likeButton;
	private View dislikeButton;
	/**
	 * Last known position in the units the service sends as current_play_time or play_time. A new
	 * track's timer starts from it, and a stop resets it to 0.
	 */
	private int playTime;

	public PandoraPlayerView(Context context, View view) {
		super(context, view);
		// The view starts in the loading state with no track until the service reports one.
		bindPlayerService();
	}

	@Override
	protected void initViews() {
		super.initViews();
		hideView(getShuffleButton());
		hideView(getRepeatButton());
		// The bar only shows the position; touching it does not seek.
		getProgressBar().setListenerEnabled(false);
		applyNextThumbLayout();
		View pb = getSecondaryView().findViewById(
				R.id.player_bookmark_option);
		if (pb != null) {
			pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					messageSender.addSongBookmark();
					hide();
				}
			});
		}

		View wtb = getSecondaryView()
				.findViewById(R.id.player_why_this_track_option);
		if (wtb != null) {
			wtb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					messageSender.requestWhyThisTrack();
					hide();
				}
			});
		}
		getView().findViewById(R.id.rl_thumb_btn_panel)
				.setVisibility(View.VISIBLE);
		likeButton = getView().findViewById(R.id.thumb_up_btn);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a track whose ratingAllowed is 1 accepts a thumb. Otherwise the drawable is
				// cleared and a toast explains why.
				if (currentTrack != null
						&& isLikeStatus(currentTrack.ratingAllowed)) {
					// The UI changes before the service answers. Both buttons stay disabled until
					// a 20023 error reply or a new track's resetButtons enables them again.
					isLiked = true;
					setLiked(true);
					setDisliked(false);
					messageSender.setLikedState(true);
					setButtonsEnabled(false);
					hide();
				} else {
					setLiked(false);
					showShortToast(R.string.thumbs_not_allowed);
				}
			}
		});
		dislikeButton = getView().findViewById(R.id.thumb_down_btn);
		dislikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTrack != null
						&& isLikeStatus(currentTrack.ratingAllowed)) {
					// The track text switches to the loading message while the dislike is pending.
					setTrackInfoRes(R.string.loading_data, -1, -1);
					isDisliked = true;
					setLiked(false);
					setDisliked(true);
					messageSender.setLikedState(false);
					setButtonsEnabled(false);
					hide();
				} else {
					setDisliked(false);
					showShortToast(R.string.thumbs_not_allowed);
				}
			}
		});
	}

	/**
	 * Any value other than 1, including 0, means rating is not allowed.
	 */
	protected boolean isLikeStatus(int likeStatus) {
		return likeStatus == 1;
	}

	protected void onSpeakerWidget(VolumeControlDialog dialog) {
	}

	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_pandora_option_menu_item);
	}

	@Override
	protected int getModeCode() {
		// Returns 3 when the option menu contains the EQ item and 2 when it does not.
		return createMiniPlayView() == null ? 2 : 3;
	}

	@Override
	protected View createMiniPlayView() {
		return getSecondaryView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected String getClassTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected String getServiceAction() {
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
	protected String getSourceName() {
		return context.getString(R.string.pandora);
	}

	@Override
	protected void refreshSourceTitle() {
		setSourceTitle(getSourceName());
	}

	@Override
	protected void onRestoreParcelable(Parcelable data) {
		// The cast expects the saved parcelable to be a UicSongItem or null.
		currentTrack = (UicSongItem) data;
		if (currentTrack != null) {
			applySongInfo(currentTrack);
			// rating arrives as text. A value that cannot be used becomes 0, which selects neither
			// thumb.
			applyPlaybackState(currentTrack.ratingAllowed, CommonUtils.parseIntOrDefault(currentTrack.rating, 0));
			WearableUtils.sendNowPlayingDataOnRequest();
		}
		// The answer arrives later as event 10019, which sets the progress bar.
		messageSender.requestCurrentTime();
		show();
		setPlayerState(currentTrack);
	}

	@Override
	protected void onViewClicked(View v, int id) {
		if (id == R.id.player_next) {
			setTrackInfoRes(R.string.loading_data, -1, -1);
			hide();
			messageSender.skipToNext();
		}
	}

	@Override
	protected synchronized void onPlayerEvent(int code, Bundle data) {
		switch (code) {
		case 10019: {
			try {
				// The raw string is stored in the connected speaker's now-playing item before
				// parsing, so it is kept even when it is not a number.
				if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
					SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
							.getSongItem().playTime = data
							.getString("current_play_time");
				}
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// so a missing time shows the toast in the catch instead of moving the bar.
				playTime = Integer.parseInt(data.getString("current_play_time"));
				WearableUtils.sendSpeakerData("playTime",
						data.getString("current_play_time"));
				// With can_start_timer false, the bar is only placed. For example, playTime 30
				// draws the bar at 30 without ticking.
				if (data.getBoolean("can_start_timer")) {
					startProgressTimerRange(playTime, getProgressBar().getMax());
				} else {
					setProgress(playTime);
				}

			} catch (NumberFormatException e) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
			break;
		}
		case 10020: {
			show();
			DialogFactory.newOptionDialogWithText(context,
					R.string.pandora_why_this_track,
					data.getString("track_explain"), null).show();
			break;
		}
		case 20001: {
			UicSongItem song = data
					.getParcelable("player_new_track");
			// A track counts as new unless it matches currentTrack and the text already on screen.
			// A repeated notice for the shown song only triggers the wearable and queue updates
			// below.
			if (song != null && !isSameTrack(song)) {
				// Resets the thumbs and stops the timer before the new track's rating state and
				// timer are applied.
				prepareLoading(false);
				updateViewData();
				currentTrack = song;
				applyPlaybackState(currentTrack.ratingAllowed, CommonUtils.parseIntOrDefault(currentTrack.rating, 0));
				startProgressTimerFrom(playTime);

				// A track without a station name is treated as nothing playing, and the thumbs are
				// hidden.
				if (currentTrack.stationName == null) {
					onNoMusic();
				} else {
					applySongInfo(currentTrack);
					setPlayerState(currentTrack);
					show();
				}
			}
			WearableUtils.sendNowPlayingDataOnRequest();
			if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
				// Clears the connected speaker's cached list before the queue data is pushed to
				// the wearable.
				SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
			}
			WearableUtils.sendQueueDataOnRequest();
			break;
		}
		case 20002:
			show();
			showShortToast(R.string.pandora_bookmark_added);
			break;
		case 20003:
			updateViewData();
			show();
			startProgressTimer();
			break;
		case 20004:
			stopProgressTimer();
			updateViewData();
			show();
			break;
		case 20005:
			show();
			break;
		case 20014: {
			// If play_time cannot be used, the fallback is one less than the last position. For
			// example, playTime 42 resumes from 41.
			int resumedTime = CommonUtils.parseIntOrDefault(data.getString("play_time"), playTime - 1);
			if (data.getBoolean("can_start_timer")) {
				startProgressTimerFrom(resumedTime);
			}
			show();
			break;
		}
		case 20016:
			show();
			updateViewData();
			// Keeps the previous playTime when play_time is missing or cannot be parsed.
			playTime = CommonUtils.parseIntOrDefault(data.getString("play_time"), playTime);
			startProgressTimerRange(playTime, getProgressBar().getMax());
			if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.getSongItem().playTime = data
						.getString("play_time");
			}
			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));

			break;
		case 20018:
			hide();
			break;
		case 20023: {
			// This local shadows the field, hence this.isLiked below. A value of 1 confirms a
			// thumbs-up. Any other value only clears the dislike flag and leaves the drawables as
			// the click set them.
			int isLiked = data
					.getInt("is_liked");
			show();
			if (isLiked == 1) {
				this.isLiked = true;
				setLiked(true);
				setDisliked(false);
				showShortToast(getLikedMessage());
			} else {
				this.isDisliked = false;
			}
			break;
		}
		case 20025:
			// A stop resets the position to 0, so the next timer starts from the beginning.
			playTime = 0;
			stopProgressTimer();
			updateViewData();
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case 20026:
			stopProgressTimer();
			updateViewData();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20029:
			Logger.debug("DEBUG", "$$$$$PandoraPlayerViewController:onProcessOkResponse() : PLAYER_PLAYBACK_STATUS_TIMEOUT");
			stopProgressTimer();
			updateViewData();
			// On the long-play timeout, playback is paused and resumes only when the user confirms
			// the dialog.
			messageSender.pause();
			showLongPlayDialog(ResourceUtils.getString(context, R.string.pandora_are_you_still_there));

			break;
		case 20030:
			show();
			break;
		case 20048: {
			show();
			setTrackInfoRes(R.string.loading_failed, -1, -1);
			showShortToast(R.string.media_buffer_error_msg);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Formats the toast with the current title and artist, or uses a generic message when no track
	 * is loaded.
	 */
	private String getLikedMessage() {
		String msg;
		if (currentTrack != null) {
			String song = currentTrack.title;
			String artistName = currentTrack.artistName;
			msg = context.getString(R.string.you_like_the_song, song, artistName);
		} else {
			msg = context.getResources().getString(
					R.string.pandora_song_liked);
		}
		return msg;
	}

	@Override
	protected synchronized void handlePlayerMessage(int code, Bundle data) {
		if (currentTrack != null) {
			applySongInfo(currentTrack);
		}
		String errorMessage = data.getString("error_message");
		String errorCode = data.getString("error_code");
		String errorText = CommonUtils.getErrorText(
				context, errorMessage,
				errorCode);
		switch (code) {
		case 10019:
			if (currentTrack != null
					&& currentTrack.stationName == null) {
				onNoMusic();
			}
			break;
		case 10020:
			show();
			showShortToast(errorText
					+ " " + context.getResources().getString(R.string.cant_obtain_data));
			break;
		case 20001: {
			show();
			// Error code 72 leaves the view data as it is; any other code refreshes it.
			if (!data.getString("error_code").equals("72")) {
				updateViewData();
			}
			showShortToast(errorText);
			break;
		}
		case 20002:
			show();
			showShortToast(errorText);
			break;
		case 20003: {
			show();
			updateViewData();
			showShortToast(R.string.cant_play_this_track);
			break;
		}
		case 20004:
			show();
			showShortToast(R.string.cant_pause_this_track);
			break;
		case 20005:
			show();
			showShortToast(errorText);
			break;
		case 20023:
			show();
			// Rolls back the optimistic thumb from the click handlers. With error 1037 a pending
			// dislike keeps its selected drawable, and 1036 always shows dislike selected. The
			// buttons are enabled again in every case.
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
			showShortToast(errorText);
			break;
		case 20025:
			stopProgressTimer();
			playTime = 0;
			break;

		case 20027: {
			if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
				showShortToast(R.string.media_buffer_error_msg);
			}
			break;
		}

		case 20030: {
			show();
			// A missing station on a disconnected speaker clears currentTrack and returns to the
			// loading state.
			if (NO_STATION_ERROR_CODE.equals(errorCode) && getCurrentSpeaker() != null
					&& !getCurrentSpeaker().isConnected()) {
				bindPlayerService();
				setTrackInfoRes(R.string.loading_fail, -1, -1);
			}
			showShortToast(errorText);
			break;
		}

		case 20035: {
			updateViewData();
			show();
			// Error 1035 only shows the message and keeps the timer running; any other error stops
			// the timer.
			if ("1035".equalsIgnoreCase(errorCode)) {
				showShortToast(errorText);
			} else {
				stopProgressTimer();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void setupPlayerState() {
		// A radio start queued in playerUrl is sent after the player is released.
		onPlayerReset();
		// sendStartCommand empties playerUrl after sending, so each queued URL starts the radio at
		// most once.
		sendStartCommand();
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
								hide();
								messageSender.play();
							}
						});
		// With cancel disabled, the dialog can only be closed by confirming, and confirming
		// restarts playback.
		dialog.disableCancel(true);
		dialog.show();
	}

	/**
	 * Title must match case-insensitively and artist must match null-safely. Both must also match
	 * the song and artist text on screen, where null text counts as empty. With currentTrack null,
	 * as after bindPlayerService, every track is new.
	 */
	private boolean isSameTrack(UicSongItem song) {
		boolean sameTrack = song != null
				&& currentTrack != null
				&& song.title.equalsIgnoreCase(currentTrack.title)
				&& CommonUtils.equalsNullSafe(song.artistName, currentTrack.artistName);
		sameTrack = sameTrack
				&& currentTrack.title != null
				&& currentTrack.title.equalsIgnoreCase(getSongNameView().getText() != null ? getSongNameView()
						.getText().toString() : "");
		sameTrack = sameTrack
				&& currentTrack.artistName != null
				&& currentTrack.artistName.equalsIgnoreCase(getArtistView().getText() != null ? getArtistView()
						.getText().toString() : "");
		return sameTrack;
	}

	@Override
	protected void bindPlayerService() {
		// Forgets the track, so the next 20001 event is always treated as new.
		currentTrack = null;
		prepareLoading(true);
	}

	private void prepareLoading(boolean reset) {
		resetButtons();
		stopProgressTimer();
		setTrackInfoRes(R.string.loading_data, -1, -1);
	}

	/**
	 * The station is appended to the source title only when one is set. The cover art is taken
	 * from currentTrack rather than the argument.
	 */
	protected void applySongInfo(UicSongItem song) {
		if (song.stationName != null) {
			setSourceTitle(getSourceName() + " / " + song.stationName);
		}
		setSongName(song.title);
		setArtist(song.artistName);
		setCoverThumb(currentTrack.albumArtUrl);
	}

	private void onNoMusic() {
		showNoMusicState();
		setNoMusic(true);
		WearableUtils.sendNoMusicNowPlaying();
		setThumbsVisible(false);
	}

	/**
	 * Enables both buttons; applyPlaybackState disables them again when rating is not allowed.
	 */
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
	 * Here isLiked carries the ratingAllowed flag. A flag of 0 disables both buttons. Otherwise
	 * rating -1 selects dislike, 1 selects like, and any other value leaves both unselected. For
	 * example, (1, -1) gives an enabled pair with dislike highlighted.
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
	public void hide() {
		// Posts the delayed loading check, which show removes if a reply arrives within 2000 ms.
		progressHandler.sendEmptyMessageDelayed(0, 2000);
		super.hide();
		hideView(getSongNameView());
		hideView(getPlayPausePrevNextProgressBar());
		setThumbsVisible(false);
	}

	@Override
	public void show() {
		progressHandler.removeMessages(0);
		super.show();
		// Hides the spinner in case the delayed check already showed it.
		getLoadingView().setVisibility(View.GONE);
		showView(getSongNameView());
		showView(getPlayPausePrevNextProgressBar());
		showView(getBottomPanel());
		setThumbsVisible(true);
		enableView(getPlayPauseToggle());
		enableView(getNextButton());
	}

	public boolean supportsPlayerControls() {
		return true;
	}

	@Override
	protected void sendStartCommand() {
		if (!TextUtils.isEmpty(playerUrl)) {
			messageSender.startRadio(playerUrl);
			playerUrl = "";
		}
	}

	@Override
	public void hideSelf() {
		// Removing the listeners stops clicks on a hidden view from sending rating commands.
		super.hideSelf();
		if (likeButton != null) {
			likeButton.setOnClickListener(null);
		}
		if (dislikeButton != null) {
			dislikeButton.setOnClickListener(null);
		}
	}

	@Override
	protected void onThemeApplied() {
		// LightingColorFilter multiplies and then adds each channel. All-white factors give white
		// on a dark theme, and all-black factors give black on a light theme.
		LightingColorFilter colorFilter = null;
		if (isDarkTheme()) {
			colorFilter = new LightingColorFilter(
					0xFFFFFFFF, 0xFFFFFFFF);
		} else {
			colorFilter = new LightingColorFilter(
					0xFF000000, 0xFF000000);
		}
		// A selected thumb is skipped, so its selected drawable keeps its own colours.
		if (!isLiked) {
			likeButton.getBackground().setColorFilter(colorFilter);
		}
		if (!isDisliked) {
			dislikeButton.getBackground().setColorFilter(colorFilter);
		}
	}

}
