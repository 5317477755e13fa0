/*
 * Drives the player screen for one streaming source: it turns speaker events into view updates,
 * keeps the queue list in step with the playing track, and sends like, favorite, track-select and
 * popup answers back to the speaker. onPlayerEvent and handlePlayerMessage are the two entry
 * points; each case refreshes views, the progress timer and wearable data in its own order. The
 * shared state is currentTrack, the adapter, totalListCount and the isStationMode, isLiked,
 * isDisliked and isFavorite flags, all read again by show(), the like buttons and getModeCode.
 * Station mode and one-item queues (sample or station tracks) replace the paged queue with a
 * single entry.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.melon.MelonListAdapter;
import com.samsung.roomspeaker.modes.dialogs.AutoDismissDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class MelonPlayerView extends PlayerQueueView {
	/**
	 * Written into currentTrack.trackId when playback stops (event 20025, in both handlers), so
	 * the next 20001 event sees a different id and reloads even if the same track starts again.
	 */
	private static final String CLEARED_TRACK_ID = "com.samsung.rsmainserver.clearedid";

	private MelonListAdapter adapter;
	/**
	 * Total queue size reported by the speaker; onReachEnd compares it with the adapter count to
	 * decide whether more items remain to be fetched.
	 */
	private int totalListCount;
	private boolean isStationMode;
	private boolean isLiked, isDisliked, isFavorite;
	private View favoriteOption;
	private TextView favoriteTrackText;
	private View thumbUpButton, thumbDownButton;

	/**
	 * Answers the speaker's countdown popup: the first button sends Status 0, the second Status 1;
	 * the timeout in showPopupDialog also sends 0.
	 */
	private final TwoButtonDialog2.TwoButtonListener popupListener = new TwoButtonDialog2.TwoButtonListener() {
		@Override
		public void onFirstAction() {
			RemoteCommands
					.sendToCurrentSpeaker(new FormattedString("CPM?cmd=<name>PopupAction</name>"
							+ "<p type=\"dec\" name=\"Status\" val=\"%s\"/>")
							.setArgs(new Object[] { "0" }).build());
		}

		@Override
		public void onSecondAction() {
			RemoteCommands
					.sendToCurrentSpeaker(new FormattedString("CPM?cmd=<name>PopupAction</name>"
							+ "<p type=\"dec\" name=\"Status\" val=\"%s\"/>")
							.setArgs(new Object[] { "1" }).build());
		}
	};

	public MelonPlayerView(Context context, View root) {
		super(context, root);
		setupViews();
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.MELON;
	}

	/**
	 * Builds the queue adapter and wires the like, dislike and favorite controls in the secondary
	 * view; setupLayoutSpecific must have inflated that view first, or the findViewById lookups
	 * fail.
	 */
	public void setupViews() {
		getProgressBar().reset();
		adapter = new MelonListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
		adapter.setSelectable(false);
		getQueueList().setOnItemClickListener(this);
		getQueueList().setAdapter(adapter);

		thumbUpButton = getSecondaryView().findViewById(R.id.thumb_up_btn);
		thumbUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first tap while not yet liked sends a request and hides the controls;
				// the icon is set to selected on every tap.
				if (!isLiked) {
					isLiked = true;
					likeTrack();
					hide();
				}
				// Runs even when already liked, so a repeated tap just reasserts the selected
				// icon.
				updateLikeButton(true);
			}
		});
		thumbDownButton = getSecondaryView().findViewById(R.id.thumb_down_btn);
		thumbDownButton.setBackgroundResource(R.drawable.melon_now_playing_ic_dislike);
		thumbDownButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDisliked) {
					isDisliked = true;
					dislikeTrack();
					hide();
				}
				// Passing false resets the thumb-up icon to its normal drawable, so a dislike also
				// clears the like highlight.
				updateLikeButton(false);
			}
		});

		favoriteOption = getSecondaryView().findViewById(R.id.player_favorite_option);
		// The favorite row is looked up conditionally because the inflated layout may not contain
		// it; favoriteTrackText is only assigned when it does.
		if (favoriteOption != null) {
			favoriteTrackText = (TextView) favoriteOption.findViewById(R.id.player_favorite_track_text);
			favoriteOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentTrack != null) {
						dismissOptionDialog();
						// Toggles locally before the speaker confirms; event 20023 later sets the
						// final value and handlePlayerMessage 20023 flips it again on failure.
						isFavorite = !isFavorite;
						messageSender.setLikedState(isFavorite);
						updateFavoriteText();
					}
				}
			});
		}
	}

	@Override
	public void onReachEnd() {
		// Fetches more only while items remain; for example 50 loaded of 120 passes 50 as the next
		// start index, and at 120 of 120 nothing is requested.
		if (adapter != null && totalListCount > adapter.getCount()) {
			showQueueProgress();
			updateQueueIndex(adapter.getCount(), 360);
		}
	}

	@Override
	public void hideSelf() {
		super.hideSelf();
		// The adapter is dropped here, which is why every later adapter use checks for null first.
		if (adapter != null) {
			adapter.clearSelection();
			adapter = null;
		}
	}

	public boolean supportsPlaylist() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		playTrackAt(position);
	}

	public void playTrackAt(int position) {
		if (adapter != null) {
			// The adapter row is cast to UicSongItem, so every row must be one; its trackId
			// becomes the selectitemid of the play command.
			String trackId = ((UicSongItem) adapter.getData(position)).trackId;
			sendCommand(new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name>"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(new Object[] { trackId }).build(), true);
		}
	}

	/**
	 * Hides the previous/next, playback and like controls.
	 */
	@Override
	public void hide() {
		super.hide();
		hideView(getPrevButton());
		hideView(getNextButton());

		setControlsVisible(false);
		setLikeButtonsVisible(false);
	}

	/**
	 * Shows the previous/next and like controls again; playback controls stay hidden in station mode.
	 */
	@Override
	public void show() {
		super.show();
		showView(getPrevButton());
		showView(getNextButton());
		setLikeButtonsVisible(true);
		// Station mode keeps playback controls hidden even while the rest of the player is shown.
		if (isStationMode) {
			setControlsVisible(false);
		} else {
			setControlsVisible(true);
		}
	}

	@Override
	protected int getIconResId() {
		return R.drawable.setting_list_icon_melon;
	}

	@Override
	protected String getSourceName() {
		return context.getString(R.string.melon_player);
	}

	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_melon_option_menu_item);
	}

	@Override
	protected View createMiniPlayView() {
		return getSecondaryView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected String getServiceAction() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_melon";
	}

	@Override
	protected String getClassTag() {
		return getClass().getSimpleName();
	}

	@Override
	protected int getModeCode() {
		// Maps mode and shuffle to a code: station with shuffle off gives 0, station with shuffle
		// on gives 1, non-station with shuffle off gives 1, non-station with shuffle on gives 2.
		return isStationMode ? (!getShuffleOn() ? 0 : 1) : (!getShuffleOn() ? 1 : 2);
	}

	@Override
	protected void refreshSourceTitle() {
		setSourceTitle(getSourceName());
	}

	@Override
	protected void onRestoreParcelable(Parcelable trackInfo) {
		// A null parcel cannot be replayed, so the else branch only warns and still shows the
		// player.
		currentTrack = (UicSongItem) trackInfo;
		if (currentTrack != null) {
			setSongInfo(currentTrack);
			updateViewData();
			messageSender.refreshNowPlaying();
			setPlayerState(currentTrack);
			selectTrackInList(currentTrack);
			setPlayMode(currentTrack.playMode);
			updateFavoriteStatus(currentTrack.likeStatus);
			setFavorite(currentTrack.favorite);
			WearableUtils.sendNowPlayingDataOnRequest();
			// Sample and station tracks get a one-item queue; any other track asks for the queue
			// from index 0.
			if ("1".equals(currentTrack.sample) || "station".equals(currentTrack.playMode)) {
				replaceWithSingleItem(currentTrack);
				WearableUtils.sendQueueDataOnRequest();
			} else {
				updateQueueIndex(0, 360);
			}
			if (isStationMode) {
				setControlsVisible(false);
			}
		} else {
			showShortToast(R.string.cant_restore_player);
		}
		show();
		// The base restore runs last, after this view has filled in track and queue state.
		super.onRestoreParcelable(trackInfo);
	}

	@Override
	protected void onViewClicked(final View view, int id) {
		super.onViewClicked(view, id);
	}

	/**
	 * Synchronized so that events do not interleave their changes to currentTrack, the adapter and
	 * the mode flags.
	 */
	@Override
	protected synchronized void onPlayerEvent(int event, Bundle bundle) {
		switch (event) {
			case 20016:
				updateViewData();
				// As in event 10019, a play_time that is not a decimal integer only shows a toast.
				try {
					startProgressTimerRange(Integer.parseInt(bundle.getString("play_time")),
							getProgressBar().getMax());
				} catch (NumberFormatException ne) {
					showShortToast(R.string.cant_obtain_current_playing_time);
				}
				show();
				// Wearable devices are told the play state and raw play_time string even when
				// parsing failed above.
				WearableUtils.sendSpeakerData("playStatus", "play");
				WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
				break;
			case 20025:
				updateViewData();
				stopProgressTimer();
				if (currentTrack != null) {
					// Sets the sentinel id so the next 20001 event treats the following track as
					// new.
					currentTrack.trackId = CLEARED_TRACK_ID;
				}
				WearableUtils.sendSpeakerData("playStatus", "stop");
				break;
			case 20026:
				updateViewData();
				show();
				stopProgressTimer();
				WearableUtils.sendSpeakerData("playStatus", "pause");
				WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
				break;
			case 20028:
				updateViewData();
				show();
				break;
			case 20032:
				updateViewData();
				break;
			// can_start_timer chooses between running the progress timer from current_play_time
			// and only placing the bar there.
			case 10019:
				try {
					final int currentPlanTime = Integer.parseInt(bundle.getString("current_play_time"));
					final boolean canStartTimer = bundle.getBoolean("can_start_timer");
					if (canStartTimer) {
						startProgressTimerRange(currentPlanTime, getProgressBar().getMax());
					} else {
						setProgress(currentPlanTime);
					}
					WearableUtils.sendSpeakerData("playTime", bundle.getString("current_play_time"));
				} catch (NumberFormatException ne) {
					showShortToast(R.string.cant_obtain_current_playing_time);
				}
				break;
			case 200050:
				// The countdown string is parsed in showPopupDialog as the dialog's timeout in
				// seconds.
				showPopupDialog(bundle.getString("countdown"));
				break;
			case 200051: {
				final UicSongItem tmp = bundle.getParcelable("player_new_track");
				// Matches on title, artist and album, not on id, so a repeat of the same song with
				// another playback state leaves the current views alone.
				final boolean isSameTrackDifferPlaybackState = isSameTrack(tmp);
				if (tmp != null && !isSameTrackDifferPlaybackState) {
					onPlayerReset();
					currentTrack = tmp;
					updateViewData();
					updateViewData();
					setSongInfo(currentTrack);
					setPlayerState(currentTrack);
					selectTrackInList(currentTrack);
					setPlayMode(currentTrack.playMode);
					updateFavoriteStatus(currentTrack.likeStatus);
					setFavorite(currentTrack.favorite);
					// Sample tracks and station mode both hide the playback controls.
					if ("1".equals(currentTrack.sample) || isStationMode) {
						setControlsVisible(false);
					}
					if (!currentTrack.message.isEmpty()) {
						showShortToast(currentTrack.message);
					}
				}
				break;
			}
			case 20001: {
				final UicSongItem newTrack = bundle.getParcelable("player_new_track");

				// Refreshes when a non-null new track arrives while no track is held, or when it
				// carries a different id. After a stop, the cleared id always differs.
				if (newTrack != null && ((currentTrack == null) || !CommonUtils.equalsNullSafe(newTrack.trackId, currentTrack.trackId))) {
					onPlayerReset();
					currentTrack = newTrack;
					// A sample track replaces the queue with itself before the views are
					// refreshed, so selectTrackInList can find it.
					final boolean isSampleTrack = "1".equals(currentTrack.sample);
					if (isSampleTrack) {
						replaceWithSingleItem(currentTrack);
						WearableUtils.sendQueueDataOnRequest();
					}
					updateViewData();
					updateViewData();
					setPlayerState(currentTrack);
					setSongInfo(currentTrack);
					setPlayerState(currentTrack);
					selectTrackInList(currentTrack);
					setPlayMode(currentTrack.playMode);
					updateFavoriteStatus(currentTrack.likeStatus);
					setFavorite(currentTrack.favorite);
					// The queue is requested from index 0 once per autoPlay. Sample and
					// station tracks are skipped because they hold a one-item queue instead.
					if (autoPlay && !isSampleTrack && !"station".equals(currentTrack.playMode)) {
						updateQueueIndex(0, 360);
						autoPlay = false;
					}
					if (isStationMode) {
						setControlsVisible(false);
					}
					if (!currentTrack.message.isEmpty()) {
						showShortToast(currentTrack.message);
					}
					WearableUtils.sendNowPlayingDataOnRequest();
				}
				break;
			}
			case 20003:
			case 20004:
				// An empty adapter has nothing to redraw, so the notify is skipped.
				if (adapter != null && !adapter.isEmpty()) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 20014:
				show();
				break;
			case 20015:
				show();
				break;
			case 20018:
				hide();
				break;
			// A failed load clears the held track and shows an empty song item, then warns with
			// the media buffer message.
			case 20048:
				onPlayerReset();
				startPlaylistTimer(R.string.loading_failed, -1, -1);
				stopProgressTimer();
				updateViewData();
				setPlayerState(new UicSongItem());
				if (currentTrack != null) {
					setPlayMode(currentTrack.playMode);
				}
				selectTrackInList(new UicSongItem());
				if (isStationMode) {
					setControlsVisible(false);
				}
				show();
				showShortToast(R.string.media_buffer_error_msg);
				break;
			case 20019:
				hideQueueProgress();
				// The queue page arrives in the bundle; wearable queue data is only pushed outside
				// station mode.
				updatePlaylist(bundle);
				if (isStationMode) {
					setControlsVisible(false);
				} else {
					WearableUtils.sendQueueDataOnRequest();
				}
				break;
			case 20009:
				// Shuffle is stored on the connected speaker's now-playing data as well as on this
				// view, so both agree.
				SpeakerList.getInstance().getConnectedSpeaker()
						.getNowPlaying().setShuffle(bundle.getBoolean("shuffle_mode"));
				setShuffleOn(bundle.getBoolean("shuffle_mode"));
				break;
			case 20008:
				setRepeatMode(PlayerUtils.parseRepeatModeCode(bundle.getString("repeat_mode")));
				break;
			case 20023: {
				final int likedState = bundle.getInt("is_liked");
				show();
				// 1 means the like went through: the thumb-up is highlighted and the favorite text
				// switches to remove; any other value clears the favorite.
				if (likedState == 1) {
					isLiked = false;
					isFavorite = true;
					updateLikeButton(true);
					updateFavoriteText();
					showShortToast(R.string.melon_add_favorite_toast);
				} else {
					isDisliked = false;
					isFavorite = false;
					updateFavoriteText();
					showShortToast(R.string.melon_remove_favorite_toast);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected synchronized void handlePlayerMessage(int eventCode, Bundle bundle) {
		if (currentTrack != null) {
			setSongInfo(currentTrack);
		}
		final String errorMessage = bundle.getString("error_message");
		final String errorCode = bundle.getString("error_code");
		final String errMsg = CommonUtils.getErrorText(context, errorMessage, errorCode);
		switch (eventCode) {
			case 20001:
				// A failed track load resets like event 20048, but shows the speaker's error text
				// instead of the buffer message.
				onPlayerReset();
				startPlaylistTimer(R.string.loading_failed, -1, -1);
				stopProgressTimer();
				updateViewData();
				setPlayerState(new UicSongItem());
				if (currentTrack != null) {
					setPlayMode(currentTrack.playMode);
				}
				selectTrackInList(new UicSongItem());
				show();
				if (isStationMode) {
					setControlsVisible(false);
				}
				showShortToast(errMsg);
				break;
			case 20005:
				show();
				if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
					stopProgressTimer();
				}
				showShortToast(errorMessage);
				break;
			case 20019:
				hideQueueProgress();
				if (currentTrack != null && currentTrack.listCount != 0) {
					showShortToast(R.string.cant_load_playlist);
				}
				break;
			case 20023:
				// Undoes a failed like or dislike: clears the pending flags and shows the like
				// buttons again, which likeTrack and dislikeTrack had hidden.
				show();
				if (isLiked) {
					isLiked = false;
					updateLikeButton(false);
					updateFavoriteText();
				}
				if (isDisliked) {
					isDisliked = false;
				}
				isFavorite = !isFavorite;
				updateFavoriteText();
				setLikeButtonsVisible(true);
				// Ends with the favorite flag false and its text reset, whatever the toggle above
				// produced.
				clearFavorite();
				showShortToast(errMsg);
				break;
			case 20024:
				updateViewData();
				show();
				showShortToast(bundle.getString("error_code"));
				break;
			case 20025:
				updateViewData();
				onPlayerReset();
				stopProgressTimer();
				if (currentTrack != null) {
					currentTrack.trackId = CLEARED_TRACK_ID;
				}
				break;
			case 20015:
			case 20016:
				show();
				break;
			case 20028:
				updateViewData();
				show();
				break;
			case 20035:
				stopProgressTimer();
				updateViewData();
				show();
				showShortToast(errMsg);
				break;
			case 20027:
				if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
					showShortToast(R.string.media_buffer_error_msg);
				}
				break;
			case 200051:
				showShortToast(errMsg);
				break;
			default:
				break;
		}
	}

	@Override
	protected void setupPlayerState() {
		// Only starts when a URL is pending; sendStartCommand empties playerUrl, so calling this
		// again does nothing until a new URL is set.
		if (!TextUtils.isEmpty(playerUrl)) {
			onPlayerReset();
			sendStartCommand();
			if (getNowPlaying() != null) {
				setShuffleOn(getNowPlaying().isShuffle());
				setRepeatMode(getNowPlaying().getRepeatMode());
			}
		}
	}

	@Override
	protected void onPlayerReset() {
		// Dropping currentTrack makes the next 20001 event count as a new track whatever its id.
		currentTrack = null;
		startPlaylistTimer(R.string.loading_data, -1, -1);
	}

	@Override
	protected void setPlayMode(final String playMode) {
		// Station mode uses the next-only thumb layout and hides the queue; any other mode uses
		// the prev/next layout and shows the queue.
		if ("station".equals(playMode)) {
			isStationMode = true;
			getShuffleButton().setOnClickListener(this);
			if (!getShuffleOn()) {
				applyNextThumbLayout();
			} else {
				applyNextThumbLayout();
				setShuffleState(getShuffleOn());
			}
			setQueueVisible(false);
		} else {
			isStationMode = false;
			getShuffleButton().setOnClickListener(this);
			applyPrevNextThumbLayout();
			setShuffleState(getShuffleOn());
			setQueueVisible(true);
		}
		setControlsVisible(!("station".equals(playMode)));
	}

	@Override
	protected void sendStartCommand() {
		stopProgressTimer();
		// The URL is consumed here and cleared right after, so each URL starts playback once.
		messageSender.startRadio(playerUrl);
		playerUrl = "";
	}

	@Override
	protected void onThemeApplied() {
		ColorFilter cf;
		// Tints the like buttons white on the dark theme and black on the light one; a button in
		// its liked or disliked state keeps its own look.
		if (isDarkTheme()) {
			cf = new LightingColorFilter(Color.WHITE, Color.WHITE);
		} else {
			cf = new LightingColorFilter(Color.BLACK, Color.BLACK);
		}
		if (!isLiked) {
			thumbUpButton.getBackground().setColorFilter(cf);
		}
		if (!isDisliked) {
			thumbDownButton.getBackground().setColorFilter(cf);
		}
	}

	private void updatePlaylist(Bundle bundle) {

		ArrayList<UicSongItem> tmpData = bundle.getParcelableArrayList("current_playlist");
		// The page is stored on the connected speaker as well as in the adapter; an empty page
		// clears the stored list and only shows a toast.
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(tmpData);
		totalListCount = bundle.getInt("total_list_count");

		final int startIndex = bundle.getInt("start_index");

		if (!tmpData.isEmpty()) {
			// Start index 0 means a fresh queue, so the old selection is cleared before the items
			// are set.
			if (startIndex == 0 && adapter != null) {
				adapter.clearSelection();
			}
			if (adapter != null) {
				adapter.setItems(tmpData);
			}
			selectTrackInList(currentTrack);
		} else {
			showShortToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List<UicSongItem>) null);
		}
	}

	private void replaceWithSingleItem(final UicSongItem item) {
		final List<UicSongItem> tmpData = new ArrayList<UicSongItem>();
		tmpData.add(item);
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(tmpData);
		// With a total of 1, onReachEnd fetches nothing more once the adapter holds the item.
		totalListCount = 1;
		// The connected speaker is updated before this check, so it keeps the one-item list even
		// after hideSelf has dropped the adapter.
		if (adapter == null) {
			return;
		}
		if (!tmpData.isEmpty()) {
			adapter.clearSelection();
			adapter.setItems(tmpData);
			selectTrackInList(currentTrack);
		} else {
			showShortToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List<UicSongItem>) null);
		}
	}

	private void selectTrackInList(final UicSongItem track) {
		if (adapter != null && track != null) {
			// Selects the row only when the found index is within the adapter's range; a negative
			// or too-large index is ignored.
			final int index = adapter.findPosition(track);
			if (index >= 0 && index < adapter.getCount()) {
				getQueueList().setSelection(index);
			}
		}
	}

	private void likeTrack() {
		// The buttons stay hidden until a 20023 error shows them again or show() runs.
		setLikeButtonsVisible(false);
		messageSender.setLikedState(true);
	}

	private void dislikeTrack() {
		setLikeButtonsVisible(false);
		messageSender.setLikedState(false);
	}

	private void clearFavorite() {
		isFavorite = false;
		updateFavoriteText();
	}

	protected void updateLikeButton(boolean liked) {
		if (liked) {
			thumbUpButton.setBackgroundResource(R.drawable.melon_now_playing_ic_like_selected);
		} else {
			thumbUpButton.setBackgroundResource(R.drawable.melon_now_playing_ic_like_normal);
		}
	}

	private void setLikeButtonsVisible(boolean visible) {
		if (visible) {
			showView(thumbUpButton);
			showView(thumbDownButton);
		} else {
			hideView(thumbUpButton);
			hideView(thumbDownButton);
		}
	}

	private void updateFavoriteStatus(int isLiked) {
		// Starts from not-favorite; 1 sets favorite and highlights thumb-up, while -1 and any
		// other value leave it cleared.
		clearFavorite();
		switch (isLiked) {
			case -1:
				isFavorite = false;
				updateFavoriteText();
				break;
			case 1:
				isFavorite = true;
				updateLikeButton(true);
				updateFavoriteText();
				break;
			default:
		}
	}

	/**
	 * Callers run this after updateFavoriteStatus, so the track's favorite field decides the final
	 * flag and text, while the thumb-up icon set there stays.
	 */
	private void setFavorite(boolean isFavorite) {
		if (!isFavorite) {
			this.isFavorite = false;
			updateFavoriteText();
		} else {
			this.isFavorite = true;
			updateFavoriteText();
		}
	}

	private boolean isSameTrack(UicSongItem track) {
		// Matches only when both tracks are non-null and title, artist and album agree ignoring
		// case; ids are not compared.
		return track != null && currentTrack != null && track.title.equalsIgnoreCase(currentTrack.title) &&
				track.artistName.equalsIgnoreCase(currentTrack.artistName) && track.album.equalsIgnoreCase(currentTrack.album);
	}

	@Override
	protected void bindPlayerService() {
		// Binding only clears any old queue selection; the adapter may already be gone after
		// hideSelf.
		if (adapter != null) {
			adapter.clearSelection();
		}
	}

	private void updateFavoriteText() {
		if (isFavorite) {
			favoriteTrackText.setText(R.string.melon_remove_favorite);
		} else {
			favoriteTrackText.setText(R.string.melon_add_favorite);
		}
	}

	private void showPopupDialog(String val) {
		show();
		// The countdown is trimmed and parsed as whole seconds; for example " 10 " gives a
		// 10-second auto-dismiss timeout.
		val = val.trim();
		final Integer timeOutSec = Integer.parseInt(val);
		final BaseDialog dialog = DialogFactory.newAutoDismissDialog(context,
				context.getString(R.string.melon_dialog_title),
				context.getString(R.string.melon_dialog_message),
				R.string.melon_no_text, R.string.melon_yes_text, popupListener, timeOutSec.intValue(),
				new AutoDismissDialog.TimeoutListener() {

					@Override
					public void onTimeout() {
						RemoteCommands
								.sendToCurrentSpeaker(new FormattedString(
										"CPM?cmd=<name>PopupAction</name>"
										+ "<p type=\"dec\" name=\"Status\" val=\"%s\"/>")
										.setArgs(new Object[] { "0" }).build());
					}
				});
		// Outside taps cannot close the dialog, so it only ends through a button or the timeout,
		// and each of these sends a PopupAction.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
