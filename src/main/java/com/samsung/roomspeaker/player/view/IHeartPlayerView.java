/*
 * Drives a radio-style player screen: it sends commands through messageSender and redraws the UI
 * from numbered player events and player errors that arrive with a Bundle. The next, favorite and
 * thumb buttons share one click listener that dispatches by view id. currentTrack and playTime are
 * state that many event cases read and overwrite. On a new track, bindPlayerService clears the
 * screen first, then currentTrack is assigned before applySourceType runs, because applySourceType
 * reads it. Favorite changes are applied at once and marked by favoriteRequestPending, and the
 * later event either only toasts or, on error, flips them back.
 */
package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.callbacks.TuneInPlayer;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

/**
 * IHeart player view
 */
class IHeartPlayerView extends BasePlayerView implements TuneInPlayer {

	/**
	 * Last parsed playback position, reset to 0 on stop; progress timers start from it.
	 */
	private int playTime;
	private ImageView albumArtView;
	private View plusOptionView;
	private TextView plusOptionText;
	private View thumbUpView, thumbDownView;
	/**
	 * isLiked and isDisliked mirror the thumb rating, and both false means no rating; the click
	 * listener reads them so the same rating is not sent twice, and onThemeApplied tints only the
	 * thumb that is not selected.
	 */
	private boolean isLiked = false, isDisliked = false, isFavorite = false;

	/**
	 * Set when a favorites change was requested from the option menu.
	 */
	private boolean favoriteRequestPending = false;

	boolean isPlaying;

	public boolean isIHeartSource() {
		return true;
	}

	@Override
	protected void sendStartCommand() {
		// The URL is used once and then cleared, so calling setupPlayerState again does not
		// restart the radio; an empty or null URL sends nothing.
		if (!TextUtils.isEmpty(playerUrl)) {
			messageSender.startRadio(playerUrl);
			playerUrl = "";
		}
	}

	public IHeartPlayerView(Context context, View rootView) {
		// Order matters: setupViews must find the thumb views and plusOptionText before
		// bindPlayerService writes to them.
		super(context, rootView);
		setupViews();
		bindPlayerService();
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.I_HEART;
	}

	protected void setupViews() {

		// Seeking, previous and play/pause start disabled; show() later enables play/pause.
		getProgressBar().setListenerEnabled(false);
		getPrevButton().setEnabled(false);
		getPlayPauseToggle().setEnabled(false);

		getOptionButton().setEnabled(true);
		showView(getOptionButton());
		getNextButton().setOnClickListener(controlClickListener);

		plusOptionView = getSecondaryView().findViewById(R.id.player_plus_option);
		// The plus option exists only if the inflated secondary layout contains it, and its text
		// is looked up only then.
		if (plusOptionView != null) {
			plusOptionText = (TextView) getSecondaryView().findViewById(
					R.id.player_plus_text);
			plusOptionView.setOnClickListener(controlClickListener);
		}
		thumbUpView = getView().findViewById(R.id.thumb_up_btn);
		thumbUpView.setOnClickListener(controlClickListener);
		thumbDownView = getView().findViewById(R.id.thumb_down_btn);
		thumbDownView.setOnClickListener(controlClickListener);
		getView().findViewById(R.id.player_favorite_btn).setOnClickListener(controlClickListener);
	}

	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_iheart_option_menu_item);
	}

	@Override
	protected int getModeCode() {
		// Mode 2 when the secondary view holds the eq option view, otherwise 1.
		return (createMiniPlayView() != null) ? 2 : 1;
	}

	@Override
	protected View createMiniPlayView() {
		return getSecondaryView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected String getClassTag() {
		return getClass().getSimpleName();
	}

	private void setTrackFavorite(boolean isFav) {
		messageSender.setPresetSaved(isFav);
	}

	/**
	 * Hides the thumb buttons and sends a like rating.
	 */
	private void likeTrack() {
		setThumbsVisible(false);
		messageSender.setLikedState(true);
	}

	/**
	 * Hides the thumb buttons and sends a dislike rating.
	 */
	private void dislikeTrack() {
		setThumbsVisible(false);
		messageSender.setLikedState(false);
	}

	private void showFeedback(int thumbViewId) {
		// Marks the pressed thumb as selected, resets the other and toasts; any other id leaves
		// feebackResId at -1, so nothing is shown, and without a current track it does nothing.
		if (currentTrack != null) {
			int feebackResId = -1;
			if (thumbViewId == R.id.thumb_up_btn) {
				feebackResId = R.string.station_like_glad_you_like_it;
				thumbUpView
						.setBackgroundResource(R.drawable.now_playing_ic_like_selected);
				thumbDownView
						.setBackgroundResource(R.drawable.now_playing_ic_dislike);
			} else if (thumbViewId == R.id.thumb_down_btn) {
				feebackResId = R.string.station_dislike_thanks_for_the_feedback;
				thumbDownView
						.setBackgroundResource(R.drawable.now_playing_ic_dislike_selected);
				thumbUpView
						.setBackgroundResource(R.drawable.now_playing_ic_like);
			}
			if (feebackResId != -1) {
				showShortToast(feebackResId);
			}
		}
	}

	private View.OnClickListener controlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.player_plus_option || id == R.id.player_favorite_btn) {

				// Set before the request goes out, so the matching success or error event (20036
				// or 20038) knows this screen asked for it; events that arrive while it is unset
				// are ignored.
				favoriteRequestPending = true;

				dismissOptionDialog();
				// The change shows at once: a false flag becomes true, setPresetSaved(true) is
				// sent and the label switches to "remove from favorites"; a later error event
				// flips it back.
				isFavorite = !isFavorite;
				setTrackFavorite(isFavorite);
				setFavoriteState(isFavorite);
			} else if (id == R.id.player_next) {

				onViewClicked(v, id);

			} else if (id == R.id.thumb_up_btn) {
				// The rating is sent only if it differs from the current one; likeTrack hides the
				// thumbs until event 20023 or error 20023 shows them again.
				if (!isLiked) {
					likeTrack();
					showFeedback(id);
					showLoading();
				}

			} else if (id == R.id.thumb_down_btn) {
				if (!isDisliked) {
					dislikeTrack();
					showFeedback(id);
					showLoading();
				}
			}
		}
	};

	@Override
	protected String getServiceAction() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_i_heart";
	}

	@Override
	protected void onViewClicked(View view, int id) {
		// Shows loading with placeholder text before skipping; event 20001 fills in the next
		// track.
		if (id == R.id.player_next) {
			showLoading();
			setTrackInfoRes(R.string.loading_data, -1, -1);
			messageSender.skipToNext();
		}
	}

	public void onTrackChanged(String key, String value) {
	}

	@Override
	protected int getIconResId() {
		return R.drawable.source_ic_iheart_radio;
	}

	@Override
	protected String getSourceName() {
		return context.getString(R.string.iheart);
	}

	@Override
	protected void refreshSourceTitle() {
		setSourceTitle(getSourceName());
	}

	@Override
	protected void setupPlayerState() {
		// The title is reset before the start command is sent.
		refreshSourceTitle();
		sendStartCommand();
	}

	@Override
	protected void onRestoreParcelable(Parcelable item) {
		// A null item skips binding, but the current time is still requested, the screen is shown,
		// and null is passed to setPlayerState.
		currentTrack = (UicSongItem) item;
		if (currentTrack != null) {

			bindSongInfo(currentTrack);

			toggleStationControls(currentTrack.optionsAvailable);
			setThumbSelection(currentTrack.likeStatus);
			// A presetState of 1 (saved among the presets) shows the station as a favorite.
			setFavoriteState(currentTrack.presetState == 1);

			// Called twice, so the result for contentType wins: playMode "station" followed by any
			// other contentType leaves the screen in non-station mode.
			applySourceType(currentTrack.playMode);
			applySourceType(currentTrack.contentType);

			WearableUtils.sendNowPlayingDataOnRequest();
		}
		messageSender.requestCurrentTime();
		show();
		setPlayerState(currentTrack);
	}

	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger.debug(getClassTag(), "showProgress");
			if ((getSlidingPanel() != null)
					&& (getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)) {
				getLoadingView().setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Synchronized, so events are handled one at a time and never overlap with handlePlayerMessage
	 * on this view.
	 */
	@Override
	protected synchronized void onPlayerEvent(int playerEventId, Bundle bundle) {

		switch (playerEventId) {

		case 20018: {
			showLoading();
		}
			break;

		case 20005: {
			show();
			break;
		}

		case 20004:
		case 20039:
			stopProgressTimer();
			stopProgressTimer();
			show();
			break;

		case 20030: {
			show();
			break;
		}
		// The screen is rebuilt only when the bundle holds a song that differs from currentTrack
		// by title, mediaId or artist name, ignoring case.
		case 20001:

			// if the track is the the same do not do anything
			if (bundle.getParcelable("player_new_track") != null
					&& !isSameSong((UicSongItem) bundle
					.getParcelable("player_new_track"))) {

				// Clears currentTrack and resets the thumbs, progress and favorite label before
				// the new track is applied.
				bindPlayerService();
				stopProgressTimer();

				// currentTrack must be set here before applySourceType, which reads its
				// stationName.
				currentTrack = (UicSongItem) bundle
						.getParcelable("player_new_track");
				toggleStationControls(currentTrack.optionsAvailable);
				resetThumbState();
				setFavoriteState(currentTrack.presetState == 1);
				applySourceType(currentTrack.playMode);
				applySourceType(currentTrack.contentType);
				// Restarts the timer from the last known playTime up to the bar's current maximum.
				startProgressTimerRange(playTime, getProgressBar().getMax());

				bindSongInfo(currentTrack);
				setPlayerState(currentTrack);
				updateViewData();

			}
			// Runs for every 20001 event, even for the same song: the wearable is updated and the
			// connected speaker's queue is cleared and then resent.
			WearableUtils.sendNowPlayingDataOnRequest();
			SpeakerList.getInstance().getConnectedSpeaker()
					.setParcelables((List) null);
			WearableUtils.sendQueueDataOnRequest();
			break;

		case 10019: {
			try {
				// The raw string is stored on the speaker's now-playing item before parsing, so it
				// is kept even if parsing then fails and the toast shows.
				SpeakerList.getInstance().getConnectedSpeaker()
						.getNowPlaying().getSongItem().playTime = bundle
						.getString("current_play_time");
				playTime = Integer.parseInt(bundle
						.getString("current_play_time"));
				WearableUtils.sendSpeakerData("playTime",
						bundle.getString("current_play_time"));
				final String timeStr = bundle
						.getString("time_length");
				final boolean canStartTimer = bundle
						.getBoolean("can_start_timer");
				// A missing or unparsable time_length gives a total time of 0.
				updateTotalTime(CommonUtils.parseIntOrDefault(timeStr, 0));
				if (canStartTimer) {
					startProgressTimerRange(playTime, getProgressBar().getMax());
				} else {
					setProgress(playTime);
				}
			} catch (NumberFormatException exception) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
		}
			break;

		case 20016: {
			show();
			stopProgressTimer();

			SpeakerList
					.getInstance()
					.getConnectedSpeaker().getNowPlaying().getSongItem().playTime = bundle
					.getString("play_time");
			// Keeps the previous playTime if play_time cannot be parsed: "42" gives 42, while
			// "abc" leaves the old value.
			playTime = CommonUtils.parseIntOrDefault(bundle
					.getString("play_time"), playTime);
			startProgressTimerRange(playTime, getProgressBar().getMax());
			isPlaying = true;

			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime",
					bundle.getString("play_time"));
			break;
		}

		case 20003: {
			stopProgressTimer();
			show();
			updateViewData();
			break;
		}

		case 20014: {

			int timePlayed;
			try {
				timePlayed = Integer.parseInt(bundle
						.getString("play_time"));
			} catch (final NumberFormatException e) {
				// Falls back to one less than the last position, e.g. playTime 30 gives 29.
				timePlayed = playTime - 1;
			}
			final boolean canAddTime = bundle
					.getBoolean("can_start_timer");
			// Progress moves only when the bundle allows the timer.
			if (canAddTime) {
				setProgress(timePlayed);
			}
			show();
			break;
		}

		case 20025: {
			playTime = 0;
			isPlaying = false;
			stopProgressTimer();
			stopProgressTimer();

			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		}

		case 20026: {
			stopProgressTimer();
			stopProgressTimer();

			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime",
					bundle.getString("play_time"));
			break;
		}

		case 20036:
			// Toasts only for a change requested from this screen, then clears the flag so a
			// repeated event stays silent.
			if (favoriteRequestPending) {
				favoriteRequestPending = false;
				showShortToast(context.getResources().getString(
						R.string.station_added_to_your_favorites));
			}
			break;

		case 20038: {
			if (favoriteRequestPending) {
				favoriteRequestPending = false;
				showShortToast(context
						.getResources()
						.getString(
								R.string.station_removed_from_your_favorites));
			}
			break;
		}

		case 20023: {
			// is_liked 1 means liked, 0 disliked and -1 neither; any other value leaves the flags
			// unchanged.
			final int thumbSelection = bundle
					.getInt("is_liked");
			show();
			if (thumbSelection == 1) {
				isLiked = true;
				isDisliked = false;
			} else if (thumbSelection == -1) {
				isLiked = false;
				isDisliked = false;
			} else if (thumbSelection == 0) {
				isLiked = false;
				isDisliked = true;
			}
			setThumbsVisible(true);
			// Re-tints the thumbs for the new flags; their drawables were already set by
			// showFeedback when they were clicked.
			onThemeApplied();
			break;
		}

		case 20048:
			show();
			setTrackInfoRes(R.string.loading_failed, -1, -1);
			showShortToast(R.string.media_buffer_error_msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected synchronized void handlePlayerMessage(int errorId, Bundle bundle) {
		// Song text is rebound before any error case, so the title and artist stay on screen.
		if (currentTrack != null) {
			bindSongInfo(currentTrack);
		}

		final String errMessage = bundle
				.getString("error_message");
		final String errCode = bundle.getString("error_code");
		// errorText is built from the bundle's error_message and error_code; some cases show it,
		// others use fixed strings.
		final String errorText = CommonUtils.getErrorText(context, errMessage,
				errCode);

		switch (errorId) {

		case 20001: {
			show();
			showShortToast(errorText);

		}
			break;

		case 20002: {
			show();
			showShortToast(errorText);

		}
			break;

		case 20003:
			show();
			stopProgressTimer();
			showShortToast(R.string.cant_play_this_track);
			break;

		case 20004:
		case 20039:
			show();
			showShortToast(R.string.cant_pause_this_track);
			break;

		case 20005:
			show();
			showShortToast(errorText);

			break;

		case 20038: {
			// A failed favorite request undoes the change made on click, with no toast.
			if (favoriteRequestPending) {
				favoriteRequestPending = false;
				isFavorite = !isFavorite;
				setFavoriteState(isFavorite);
			}
			break;
		}

		case 20036: {
			// Same undo as 20038, plus a toast saying the preset could not be saved.
			if (favoriteRequestPending) {
				favoriteRequestPending = false;
				isFavorite = !isFavorite;
				setFavoriteState(isFavorite);
				showShortToast(R.string.cant_save_preset);
			}
			break;
		}

		case 20023: {
			show();
			// After a rating error the thumbs are shown again and cleared to unselected.
			setThumbsVisible(true);
			resetThumbState();
			showShortToast(errorText);
			break;
		}

		case 20030: {
			show();
			break;
		}

		case 20035:
			stopProgressTimer();
			show();
			break;

		case 20025:
			isPlaying = false;
			stopProgressTimer();
			playTime = 0;
			stopProgressTimer();
			break;

		default:
			break;
		}
	}

	@Override
	protected void bindPlayerService() {
		// Puts the screen into an empty loading state; it runs from the constructor and for each
		// new track.
		currentTrack = null;
		setThumbsVisible(true);
		stopProgressTimer();
		setTrackInfoRes(R.string.loading_data, -1, -1);
		setProgress(0);
		setFavoriteState(false);
	}

	private boolean isSameSong(UicSongItem item) {
		// Returns false when either item is null; otherwise it compares title, mediaId and
		// artistName, ignoring case.
		return ((item != null) && (currentTrack != null)
				&& item.title.equalsIgnoreCase(currentTrack.title)
				&& item.mediaId.equalsIgnoreCase(currentTrack.mediaId) && item.artistName
					.equalsIgnoreCase(currentTrack.artistName));
	}

	protected void bindSongInfo(UicSongItem song) {
		setSongName(song.title);
		setArtist(song.artistName);
		if (currentTrack != null) {
		}
	}

	private void resetThumbState() {
		// Clears both flags and both thumb drawables; setThumbSelection and new tracks start from
		// this.
		isLiked = false;
		isDisliked = false;
		thumbDownView
				.setBackgroundResource(R.drawable.now_playing_ic_dislike);
		thumbUpView.setBackgroundResource(R.drawable.now_playing_ic_like);
	}

	private void setThumbsVisible(boolean shown) {
		if (shown) {
			showView(thumbUpView);
			showView(thumbDownView);
		} else {
			hideView(thumbUpView);
			hideView(thumbDownView);
		}
	}

	private void setControlsEnabled(boolean enabled) {
		// Used by showLoading (false) and show (true); besides enabling the option controls it
		// hides or shows the thumbs.
		setThumbsVisible(enabled);
		plusOptionView.setEnabled(enabled);
		plusOptionText.setEnabled(enabled);
	}

	private void setThumbSelection(int status) {
		// Status 0 selects dislike and 1 selects like; any other value, such as -1, stays
		// unselected.
		resetThumbState();
		switch (status) {
		case 0:
			isDisliked = true;
			isLiked = false;
			thumbDownView
					.setBackgroundResource(R.drawable.now_playing_ic_dislike_selected);
			break;
		case 1:
			isDisliked = false;
			isLiked = true;
			thumbUpView
					.setBackgroundResource(R.drawable.now_playing_ic_like_selected);
			break;
		}
	}

	private void setFavoriteState(boolean isFav) {
		// Keeps isFavorite and the option label in step; the label offers the opposite of the
		// current state.
		if (isFav) {
			isFavorite = true;
			plusOptionText.setText(R.string.remove_from_favorites);
		} else {
			isFavorite = false;
			plusOptionText.setText(R.string.add_to_favorites);
		}
	}

	private void toggleStationControls(boolean showOption) {
		// Shows or hides the option button according to the track's optionsAvailable.
		if (showOption) {
			showView(getOptionButton());
		} else {
			hideView(getOptionButton());
		}
	}

	private void applySourceType(String sourceType) {
		// The constant comes first, so a null sourceType counts as non-station.
		boolean isStation = "station".equals(sourceType);
		getOptionButton().setEnabled(isStation);
		if (isStation) {
			disableView(getPrevButton());
			getNextButton().setBackgroundResource(R.drawable.now_playing_ic_scan);
			// Reads currentTrack, so callers must assign currentTrack before calling this.
			if (currentTrack.stationName != null) {
				// The title becomes the source name, a slash and the station name, e.g. "Source /
				// Rock FM"; with no station name the title stays as it was.
				setSourceTitle(getSourceName() + " / " + currentTrack.stationName);
			}
		} else {
			enableView(getPrevButton());
			getNextButton().setBackgroundResource(R.drawable.player_music_next_selector);
			// Non-station content resets the progress bar and drops the station from the title.
			getProgressBar().reset();
			setSourceTitle(getSourceName());
		}
	}

	@Override
	public void showLoading() {
		// shows the loading view if loading lasts longer than 2 seconds
		progressHandler.sendEmptyMessageDelayed(0, 2000);
		super.showLoading();
		hideView(getPrevButton());
		hideView(getNextButton());
		// Also hides the thumbs and disables the favorite option, so they cannot be used during
		// loading.
		setControlsEnabled(false);
		RoomspeakerWidget.updateSpeakerState(context,
				getCurrentSpeaker(), false);
	}

	@Override
	public void show() {
		// Cancels the delayed loading message: with showLoading at 0 s and show at 1.5 s the
		// loading view never appears, while at 3 s it appears and is hidden here.
		progressHandler.removeMessages(0);
		super.show();
		getLoadingView().setVisibility(View.GONE);
		showView(getPrevButton());
		showView(getNextButton());
		showView(getRepeatButton());
		setControlsEnabled(true);
		enableView(getPlayPauseToggle());
		enableView(getNextButton());
		RoomspeakerWidget.updateSpeaker(context,
				getCurrentSpeaker());
	}

	@Override
	public void release() {
		// Removes the click listeners that are still attached to the views; a null check skips any
		// view that was never found.
		super.release();
		if (plusOptionView != null) {
			plusOptionView.setOnClickListener(null);
		}
		if (thumbUpView != null) {
			thumbUpView.setOnClickListener(null);
		}
		if (thumbDownView != null) {
			thumbDownView.setOnClickListener(null);
		}
	}

	@Override
	protected void onThemeApplied() {
		LightingColorFilter selectedFilter;
		// Both arguments equal, so every pixel's color becomes solid white on light themes or
		// black on dark ones.
		if (!isDarkTheme()) {
			selectedFilter = new LightingColorFilter(Color.WHITE, Color.WHITE);
		} else {
			selectedFilter = new LightingColorFilter(0xFF000000, 0xFF000000);
		}

		// The thumb that is not selected gets the flat tint, while the selected thumb keeps its
		// drawable's own colors.
		if (!isLiked) {
			thumbUpView.getBackground().setColorFilter(selectedFilter);
		}
		if (!isDisliked) {
			thumbDownView.getBackground().setColorFilter(selectedFilter);
		}
	}
}
