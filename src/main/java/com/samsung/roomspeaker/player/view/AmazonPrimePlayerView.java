/*
 * Drives the Amazon Prime Music player screen by turning speaker events into view updates and
 * sending user actions back to the speaker. onPlayerEvent handles successful events and
 * handlePlayerMessage handles error events, both keyed by integer codes and reading values from
 * the Bundle. A new or restored track flows through setSongInfo, setPlayMode and applyLikeState
 * and then either a one-item queue or a queue request starting at index 0. The like and dislike
 * buttons, the queue adapter, the station flag and the last popup's options are fields shared
 * across these paths. Rating and popup requests disable controls until a matching event re-enables
 * them.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.amazonPrime.AmazonPrimeListAdapter;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages Amazon Prime Music player controls
 */
class AmazonPrimePlayerView extends PlayerQueueView {
	
	//Rating state constants
	private final static int LIKED_STATE = 1;
	private final static int NEUTRAL_STATE = 0;
	private final static int DISLIKED_STATE = -1;
	
	/**
	 * Total queue size reported by the speaker; onReachEnd compares it with the adapter's count to
	 * decide whether to request more.
	 */
	private int totalListCount;
	private View likeButton;
	private View dislikeButton;
	/**
	 * Local selection state of the rating buttons; onThemeApplied tints only the buttons that are
	 * not selected.
	 */
	private boolean isLiked;
	private boolean isDisliked;
	/**
	 * Set only by setPlayMode; after a playlist load or a load failure it keeps the controls
	 * hidden.
	 */
	private boolean stationModeOn;
	/**
	 * Becomes null in hideSelf, so every use is guarded by a null check.
	 */
	private AmazonPrimeListAdapter playlistAdapter;
	/**
	 * Options of the last popup, read by index by the dialog listeners.
	 */
	private ArrayList<UicSongItem> popupSongs;

	public AmazonPrimePlayerView(Context context, View playerView) {
		super(context, playerView);
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		// The adapter starts with null items and empty strings; queue contents arrive later
		// through loadPlaylist or showSingleTrack.
		getProgressBar().reset();
		playlistAdapter = new AmazonPrimeListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
		getQueueList().setAdapter(playlistAdapter);
		getQueueList().setOnItemClickListener(this);
		
		showTrackQueue();
		likeButton = getView().findViewById(R.id.like_btn);
		dislikeButton = getView().findViewById(R.id.dislike_btn);
		// Restoring before the click listeners are set means the buttons already show the saved
		// track's like state.
		if (currentTrack != null)
			onRestoreParcelable(currentTrack);
		
		updateVolumeVisibility();
		
		likeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the like. reset() disables prev, next, seeking and rating until the
				// speaker answers; the answer is handled in onPlayerEvent or handlePlayerMessage,
				// and both call enableControls.
				if(!isLiked){
					isLiked = true;
					setLikeRating(LIKED_STATE);
					reset();
					setLiked(true);
				}
				
				else{
					isLiked = false;
					setLikeRating(NEUTRAL_STATE);
					reset();
					setLiked(false);
				}
				// Like and dislike are exclusive, so the dislike is cleared whichever way the like
				// toggled; onThemeApplied then re-tints the unselected buttons.
				setDisliked(false);
				onThemeApplied();
			}
		});
		
		dislikeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the like handler. isDisliked is updated inside setDisliked rather than
				// before the request.
				if (!isDisliked){
					setDislikeRating(DISLIKED_STATE);
					reset();
					setDisliked(true);
				}
				
				else{
					setDislikeRating(NEUTRAL_STATE);
					reset();
					setDisliked(false);
				}
				setLiked(false);
				onThemeApplied();
			}
		});
	}
	
	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_amazon_option_menu_item);
	}

	@Override
	protected int getModeCode() {
		// Returns 1 in landscape and 0 in portrait.
		return ScreenUtils.isLandscape(context) ? 1 : 0;
	}
	
	@Override
	protected View createMiniPlayView() {
		return getSecondaryView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected void refreshSourceTitle() {
		setSourceTitle(getSourceName());
	}

	@Override
	protected String getClassTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected String getServiceAction() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_amazon_prime";
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.AMAZON_PRIME;
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.setting_list_icon_amazon_prime;
	}
	
	@Override
	protected String getSourceName() {
		return context.getString(R.string.amazon_prime);
	}

	@Override
	protected void onViewClicked(View view, int viewId) {
		super.onViewClicked(view, viewId);
		// Any click stops the progress timer; a later play event restarts it from the speaker's
		// reported time.
		stopProgressTimer();
	}
	
	@Override
	public void hideSelf() {
		super.hideSelf();
		if (playlistAdapter != null){
			playlistAdapter.clearItems();
			playlistAdapter = null;
		}
	}

	@Override
	public boolean isSeekSupported() {
		// The speaker does not accept seeking for this source, so the progress bar only displays
		// progress.
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		playPlaylistTrack(position);
	}
	
	public void playPlaylistTrack(int position) {
		// The list position is sent as the selectitemid, so positions must match the speaker's
		// queue order.
		sendCommand(new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
				.setArgs(position).build(), true);
		if (playlistAdapter != null) 
			getQueueList().setSelection(position);
	}
	
	@Override
	public void onReachEnd() {
		// Pages the queue. For example, with totalListCount 50 and 20 loaded items, it requests
		// from index 20; after showSingleTrack sets the total to 1, nothing more is requested.
		if (playlistAdapter != null && totalListCount > playlistAdapter.getCount()) 
			updateQueueIndex(playlistAdapter.getCount(), 360);
	}
	
	@Override
	protected void onRestoreParcelable(Parcelable state) {
		// The state is cast without a check, so only a UicSongItem or null may be passed.
		currentTrack = (UicSongItem) state;
		if (currentTrack != null) {
			setSongInfo(currentTrack);
			setPlayMode(currentTrack.playMode);

			messageSender.refreshNowPlaying();
			
			setPlayerState(currentTrack);
			scrollToCurrentTrack(currentTrack);

			// This second setPlayMode call wins: the override only checks for "station", so
			// contentType, not playMode, decides the station layout, stationModeOn and repeat.
			setPlayMode(currentTrack.contentType);
			applyLikeState(currentTrack.likeStatus);
			
			// Single tracks and stations get a one-item queue built locally; other content asks
			// the speaker for the queue from index 0.
			if ("1".equals(currentTrack.singleTrack) || "station".equals(currentTrack.contentType)) {
				showSingleTrack(currentTrack);
				WearableUtils.sendQueueDataOnRequest();
			} else {
				updateQueueIndex(0, 360);
			}
			
			WearableUtils.sendNowPlayingDataOnRequest();
		}
		// These run even when the state is null, so the player is shown and usable without a
		// track.
		enableControls();
		show();
		super.onRestoreParcelable(state);
	}
	
	@Override
	protected synchronized void onPlayerEvent(int event, Bundle params) {
		switch (event) {
		case 20001:
			final UicSongItem newSong = params.getParcelable("player_new_track");
			// With no track before or after there is nothing to redraw.
			if (newSong == null && currentTrack == null)
				break;
			if (currentTrack == null ||
					(newSong != null && !CommonUtils.equalsNullSafe(newSong.trackId, currentTrack.trackId))) {
				// showLoadingState sets currentTrack to null, so the new song must be assigned
				// after it; swapping the two lines would drop the track.
				onPlayerReset();
				show();
				enableControls();
				currentTrack = newSong;
				if ("1".equals(currentTrack.singleTrack)) {
					showSingleTrack(currentTrack);
					WearableUtils.sendQueueDataOnRequest();
				}
				setSongInfo(currentTrack);
				setPlayMode(currentTrack.playMode);
				setPlayMode(currentTrack.playMode);
				setPlayerState(currentTrack);
				updateViewData();
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(params.getBoolean("shuffle_mode"));
				setShuffleState(params.getBoolean("shuffle_mode"));
				WearableUtils.sendNowPlayingDataOnRequest();
			}
			// This runs for every new-track event, even when the track id is unchanged, so the
			// station layout and like state follow the latest contentType and likeStatus.
			setPlayMode(currentTrack.contentType);
			applyLikeState(currentTrack.likeStatus);
			if (!("1".equals(currentTrack.singleTrack)) && !"station".equals(currentTrack.contentType))
				updateQueueIndex(0, 360);
			break;
		case 20014:
			enableControls();
			break;
		case 20003:
			show();
			if (playlistAdapter != null && !playlistAdapter.isEmpty())
				playlistAdapter.notifyDataSetChanged();
			break;	
		case 20046:
			if (currentTrack != null && !("1".equals(currentTrack.singleTrack)) && !"station".equals(currentTrack.contentType))
				updateQueueIndex(0, 360);
			break;
		case 20004:
			stopProgressTimer();
			show();
			enableControls();
			if (playlistAdapter != null && !playlistAdapter.isEmpty())
				playlistAdapter.notifyDataSetChanged();
			break;
		case 20009:
			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(params.getBoolean("shuffle_mode"));
			setShuffleState(params.getBoolean("shuffle_mode"));
			break;
		case 20008:
			setRepeatMode(PlayerUtils.parseRepeatModeCode(params.getString("repeat_mode")));
			break;
		case 10019:
			try {
				// The play time is parsed before it is stored, so a non-numeric value leaves the
				// stored time unchanged and only shows the toast.
				int playTime = Integer.parseInt(params.getString("current_play_time"));
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime =
						params.getString("current_play_time");
				WearableUtils.sendSpeakerData("playTime", params.getString("current_play_time"));
				// When timing is allowed, the timer runs from the reported time to the bar's
				// maximum; otherwise the bar is set once and stays still.
				if (params.getBoolean("can_start_timer")) {
					startProgressTimerRange(playTime, getProgressBar().getMax());
					break;
				}
				getProgressBar().setProgress(playTime);
			} catch (NumberFormatException ex) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
			break;
		case 20019:
			hideQueueProgress();
			loadPlaylist(params);
			// Station content and tracks without a contentType do not push queue data to the
			// wearable.
			if (currentTrack != null && currentTrack.contentType != null && !"station".equals(currentTrack.contentType)){
				WearableUtils.sendQueueDataOnRequest();
			}
			if (stationModeOn) {
				setControlsVisible(false);
			}
			break;
		case 20016:
			show();
			try {
				int newPlayTime = Integer.parseInt(params.getString("play_time"));
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime =
						params.getString("play_time");
				startProgressTimerRange(newPlayTime, getProgressBar()
						.getMax());
			} catch (NumberFormatException ex) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
			enableControls();
			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime", params.getString("play_time"));
			break;
		case 20028:
			show();
			enableControls();
			break;
		case 20026:
			show();
			enableControls();
			stopProgressTimer();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime", params.getString("play_time"));
			break;	
		case 20025:
			show();
			stopProgressTimer();
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;	
		case 20023:
			// A value outside 1, 0 and -1 leaves both buttons as they were, but the tint and toast
			// still apply.
			int likeState = params.getInt("is_liked");
			final String toastMsg = params.getString("toast_msg");
			enableControls();
			if(likeState == LIKED_STATE){
				setLiked(true);
				setDisliked(false);
			}
			
			else if(likeState == DISLIKED_STATE){
				setLiked(false);
				setDisliked(true);
			}
			else if(likeState == NEUTRAL_STATE){
				setLiked(false);
				setDisliked(false);
			}
			
			onThemeApplied();
			// An empty message produces no toast.
			if(toastMsg!= null && !toastMsg.equals("")){
				showShortToast(toastMsg);
			}
			break;
		
		case 200050:
			final String popupTitle = params.getString("popup_title");
			final String popupMsg = params.getString("popup_msg");
			final ArrayList<UicSongItem> optionList = params.getParcelableArrayList("option_list");
			// The speaker sends a title, a message and up to two selectable options.
			showOptionDialog(popupTitle, popupMsg, optionList);
			break;
		
		case 20032:
			show();
			// An empty UicSongItem clears the playing state and highlight; currentTrack is then
			// nulled so the next track event counts as new.
			setPlayerState(new UicSongItem());
			highlightCurrentTrack(new UicSongItem());
			currentTrack = null;
			break;
		case 20018:
			reset();
			break;
		case 20048:
			// onPlayerReset nulls currentTrack, so the setPlayMode guard below is always false in
			// this branch.
			onPlayerReset();
			setTrackInfoRes(R.string.loading_failed, -1,
					-1);
			hideQueueProgress();
			show();
			
			setPlayerState(new UicSongItem());
			highlightCurrentTrack(new UicSongItem());
			enableControls();
			if(currentTrack != null) setPlayMode(currentTrack.contentType);

			if (stationModeOn) {
				setControlsVisible(false);
			}
			showShortToast(R.string.media_buffer_error_msg);
			break;
		
		}
	}
	
	@Override
	protected synchronized void handlePlayerMessage(int event, Bundle params) {
		// Track info is redrawn first so an error does not leave stale loading text.
		if (currentTrack != null)
			setSongInfo(currentTrack);
		final String errorCode = params.getString("error_code");
		final String errorMessage = params.getString("error_message");
		// One toast text is built from the error message and code and shared by the cases that
		// show it.
		final String toast = CommonUtils.getErrorText(context, errorMessage, errorCode);
		switch (event) {
		case 20003:
			showShortToast(R.string.cant_play_this_track);
			break;
		case 20004:
			showShortToast(R.string.cant_pause_this_track);
			break;
		case 10019:
			showShortToast(R.string.cant_obtain_current_playing_time);
			break;
		case 20001:
			// onPlayerReset nulls currentTrack here too, so the following layout depends on the
			// earlier stationModeOn value.
			onPlayerReset();
			setTrackInfoRes(R.string.loading_failed, -1,
					-1);
			hideQueueProgress();
			show();
			
			setPlayerState(new UicSongItem());
			if(currentTrack != null) setPlayMode(currentTrack.contentType);
			highlightCurrentTrack(new UicSongItem());
			enableControls();
			showShortToast(toast);
			
			if (stationModeOn) {
				setControlsVisible(false);
			}
			break;
		case 20005:
			getProgressBar().reset();
			enableControls();
			showShortToast(toast);
			break;
		case 20019:
			hideQueueProgress();
			showShortToast(toast);
			showShortToast(R.string.cant_load_playlist);
			break;
			
		case 20028:
			enableControls();
			break;
	
		case 20023:
			// The rating request failed, so both buttons return to unselected and enabled.
			enableControls();
			if(isLiked)
				setLiked(false);
			if(isDisliked)
				setDisliked(false);
			
			setRatingButtonsEnabled(true);
			resetLikeDislike();
			
			showShortToast(toast);
			break;
		case 20035:
			stopProgressTimer();
			enableControls();
			break;
		case 20025:
			show();
			onPlayerReset();
			stopProgressTimer();
			break;
			
		case 20027:
			// Only the MEDIA_BUFFER_ERROR code, in any letter case, produces a toast here.
			if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
				showShortToast(R.string.media_buffer_error_msg);
			}
			break;
		case 200050:
			if(!errorMessage.equals("")){
				showShortToast(errorMessage);
			}
			break;
		}
	}
	
	@Override
	protected void onPlayerReset() {
		// Nulling currentTrack makes the next track event take the new-track branch.
		currentTrack = null;
		setTrackInfoRes(R.string.loading_data, -1, -1);
		setTimeLength(formatTime(0));
		setProgress(0);
	}
	
	@Override
	protected void setPlayMode(String playMode) {
		// Station content hides the controls. Landscape shows the station queue and portrait hides
		// the queue entirely.
		if ("station".equals(playMode)) {
			stationModeOn = true;
			getQueueButton().setOnClickListener(this);
			setControlsVisible(false);
			if (ScreenUtils.isLandscape(context)) {
				showStationQueue();
				updateVolumeVisibility();
			} else {
				setQueueVisible(false);
			}
		}
		else {
			stationModeOn = false;
			getQueueButton().setOnClickListener(this);
			setControlsVisible(true);
			setQueueVisible(true);
			updateVolumeVisibility();
		}
		boolean canRepeat = "station".equals(playMode) ? false : true;
		setControlsVisible(canRepeat);
	}
	
	@Override
	protected void sendStartCommand() {
		stopProgressTimer();
		// The stored URL starts the stream on the speaker.
		messageSender.startRadio(playerUrl);
		// An empty playerUrl makes restoreSession do nothing until a new session is set.
		playerUrl = "";
	}
	
	@Override
	protected void setupPlayerState() {
		// Runs only while a URL is pending, that is, once per session until sendStartCommand
		// clears it.
		if (!TextUtils.isEmpty(playerUrl)) {
			// The track must be captured before onPlayerReset nulls currentTrack;
			// onRestoreParcelable then redraws it.
			final UicSongItem savedTrack = currentTrack;
			onPlayerReset();
			sendStartCommand();
			if (getNowPlaying() != null) {
				setShuffleState(getNowPlaying().isShuffle());
				onRestoreParcelable(savedTrack);
			}
		}
	}
	
	protected void applySettingsState(VolumeControlDialog view) {
	}
	
	/**
	 * Disable Amazon Prime Player
	 */
	@Override
	public void reset() {
		// Unlike enableControls, this leaves the play/pause toggle to the parent's reset.
		super.reset();
		disableView(getPrevButton());
		disableView(getNextButton());
		getProgressBar().setListenerEnabled(false);
		setRatingButtonsEnabled(false);
	}
	
	/**
	 * Enable Amazon Prime Player
	 */
	public void enableControls() {
		// Re-enables everything reset disabled, plus the play/pause toggle.
		enableView(getPlayPauseToggle());
		enableView(getPrevButton());
		enableView(getNextButton());
		getProgressBar().setListenerEnabled(true);
		setRatingButtonsEnabled(true);
	}
	
	private void loadPlaylist(final Bundle params) {
		final ArrayList playlist = 
				params.getParcelableArrayList("current_playlist");
		// The raw list is stored on the connected speaker before the adapter check, so it stays
		// updated even after hideSelf.
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(playlist);
		totalListCount  = params.getInt("total_list_count");
		final int startIndex = params.getInt("start_index");
		if (playlistAdapter == null)
			return;

		if (!playlist.isEmpty()) {
			// A page starting at index 0 replaces the queue; later pages are set without clearing
			// the items already loaded.
			if (startIndex == 0)
				playlistAdapter.clearItems();
			playlistAdapter.setItems(playlist);
			highlightCurrentTrack(currentTrack);
		} else {
			// An empty page also clears the speaker's stored list.
			showShortToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
		}
	}
	
	private void showSingleTrack(final UicSongItem song) {
		final ArrayList playlist = new ArrayList();
		playlist.add(song);
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(playlist);
		// A total of 1 stops onReachEnd from requesting more pages once the single item is loaded.
		totalListCount = 1;
		if (playlistAdapter == null)
			return;

		if (!playlist.isEmpty()) {
			playlistAdapter.clearItems();
			playlistAdapter.setItems(playlist);
			highlightCurrentTrack(currentTrack);
		} else {
			showShortToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
		}
	}
	
	private void scrollToCurrentTrack(final UicSongItem currentTrack) {
		if (playlistAdapter != null && currentTrack != null) {
			// The index comes from the adapter, not from the passed track, which only gates the
			// scroll.
			int pos = playlistAdapter.getItemIndex();
			if (pos >= 0 && pos < playlistAdapter.getCount()) {
				getQueueList().setSelection(pos);
			}
		}
	}

	private void highlightCurrentTrack(final UicSongItem currentTrack) {
		if (playlistAdapter != null && currentTrack != null) {
			int pos = playlistAdapter.getItemIndex();
			if (pos >= 0 && pos < playlistAdapter.getCount()) {
				getQueueList().setSelection(pos);
			}
		}
	}
	
	@Override
	protected void bindPlayerService() {
		if (playlistAdapter != null) 
			playlistAdapter.clearItems();
	}

	/**
	 * The buttons stay disabled until the speaker answers the rating request.
	 */
	private void setLikeRating(int rating){
		setRatingButtonsEnabled(false);
		this.messageSender.setLikeStatus(rating);
	}

	private void setDislikeRating(int rating){
		setRatingButtonsEnabled(false);
		this.messageSender.setLikeStatus(rating);
	}
	
	private void resetLikeDislike(){
		setLiked(false);
		setDisliked(false);
	}
	
	private void setRatingButtonsEnabled(boolean isEnabled) {
		if (isEnabled) {
			enableView(likeButton);
			enableView(dislikeButton);
		} else {
			disableView(likeButton);
			disableView(dislikeButton);
		}
	}
	
	/**
	 * Only updates the field and the drawable; callers call onThemeApplied to fix the tint.
	 */
	protected void setLiked(boolean isLiked){
		this.isLiked = isLiked;
		if(isLiked)
			likeButton.setBackgroundResource(R.drawable.now_playing_ic_like_selected);
		else
			likeButton.setBackgroundResource(R.drawable.now_playing_ic_like);
	}
	
	protected void setDisliked(boolean isDisliked){
		this.isDisliked = isDisliked;
		if(isDisliked)
			dislikeButton.setBackgroundResource(R.drawable.now_playing_ic_dislike_selected);
		else
			dislikeButton.setBackgroundResource(R.drawable.now_playing_ic_dislike);
	}
	
	private void applyLikeState(int likeState) {
		// Both are cleared first, so NEUTRAL_STATE and unknown values leave both buttons
		// unselected.
		resetLikeDislike();
		switch (likeState) {
		case LIKED_STATE:
			setLiked(true);
			setDisliked(false);
			break;
		case DISLIKED_STATE:
			setLiked(false);
			setDisliked(true);
			break;
		}
	}
	
	@Override
	protected void onThemeApplied() {
		LightingColorFilter colorFilter;
		if (isDarkTheme()) {
			// LightingColorFilter multiplies each channel and adds the second value, clamped, so
			// this tints the icon white on a dark theme and black on a light theme.
			colorFilter = new LightingColorFilter(0xFFFFFFFF,  0xFFFFFFFF);		
		} else {
			colorFilter = new LightingColorFilter(0xFF000000,  0xFF000000);		
		}

		// Selected buttons keep their own drawable colours untinted.
		if (!isLiked)
			likeButton.getBackground().setColorFilter(colorFilter);
		if (!isDisliked)
			dislikeButton.getBackground().setColorFilter(colorFilter);
	}

	private void showOptionDialog(String title, String text, ArrayList<UicSongItem> list) {
		this.enableControls();
		// The options are stored so the listeners can read them when a button is pressed.
		this.popupSongs = list;
		
		// Two options give a two-button dialog and one option gives a one-button dialog. No
		// options with non-empty text gives a toast, and more than two options shows nothing.
		if(list.size() == 2)
			DialogFactory.newTwoButtonDialogWithTexts(context, title, text,
					list.get(0).getTitle(), list.get(1).getTitle(), dualOptionListener).show();
		else if(list.size() == 1)
			DialogFactory.newOneButtonDialogWithText(context, title, text,
					list.get(0).getTitle(), singleOptionListener).show();
		
		else if(list.size() <= 0 && !text.equals("")){
			showShortToast(text);
		}
	}
	
	/**
	 * Button callbacks for pop-up choices
	 */
	private final OneButtonDialog.OneButtonListener singleOptionListener = new OneButtonDialog.OneButtonListener(){

		@Override
		public void onAction() {
			// A "www" link type, in any letter case, opens the option's URL in a browser before
			// the choice is reported.
			if(popupSongs.get(0).getLinkType().equalsIgnoreCase("www")){
				Intent viewTC = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(popupSongs.get(0).getLinkUrl()));
				// FLAG_ACTIVITY_NEW_TASK lets the context start an activity even when it is not an
				// Activity.
				viewTC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(viewTC);
			}
			RemoteCommands.sendToCurrentSpeaker(
					new FormattedString("CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupSongs.get(0).getOptionId())
					.build());
		}
	};
	
	private final TwoButtonDialog2.TwoButtonListener dualOptionListener = new TwoButtonDialog2.TwoButtonListener(){

		@Override
		public void onFirstAction() {
			// Same behaviour as the single-option button, applied to the first of two options.
			if(popupSongs.get(0).getLinkType().equalsIgnoreCase("www")){
				Intent viewTC = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(popupSongs.get(0).getLinkUrl()));
				viewTC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(viewTC);
			}
			RemoteCommands.sendToCurrentSpeaker(
					new FormattedString("CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupSongs.get(0).getOptionId())
					.build());
		}

		@Override
		public void onSecondAction() {
			// The second option only reports its id; its link is never opened.
			RemoteCommands.sendToCurrentSpeaker(
					new FormattedString("CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupSongs.get(1).getOptionId())
					.build());
		}
	};

}
