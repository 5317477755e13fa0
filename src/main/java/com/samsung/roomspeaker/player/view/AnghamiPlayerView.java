package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.anghami.AnghamiListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistAddDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Player view for the Anghami source. The queue is filled from playlist events, or from the
 * current song alone for single tracks and stations. Station mode turns off the queue, track
 * navigation and mode controls.
 */
class AnghamiPlayerView extends BasePlayerView {
	private AnghamiListAdapter anghamiAdapter;

	private int totalListCount;

	private View likeOptionView;
	private View playlistOptionView;
	private View radioOptionView;

	private TextView likeTextView;
	private boolean isLiked;
	private boolean isStation;

	private PlaylistAddDialog playlistDialog;
	private CreatePlaylistDialog trackMenuDialog;

	/**
	 * Placeholder song id written on stop. It differs from any real id, so the next new-track
	 * event for the same track still passes the id check and reloads the player.
	 */
	private static final String CLEARED_SONG_ID = "com.samsung.rsmainserver.clearedid";

	public AnghamiPlayerView(Context context, View parentView) {
		super(context, parentView);
		initViews();
	}

	public void initViews() {
		getSeekBar().disableSeeking();
		anghamiAdapter = new AnghamiListAdapter(context, null, "", "",
				ContextMenuType.DEFAULT);
		anghamiAdapter.setMultiSelect(false);
		getQueueList().setOnItemClickListener(this);
		getQueueList().setAdapter(anghamiAdapter);

		likeOptionView = getOptionMenuView().findViewById(R.id.player_like_option);
		if (likeOptionView != null) {
			likeTextView = (TextView) getOptionMenuView().findViewById(R.id.player_like_text);
			likeOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOptionMenu();
					// Optimistic toggle: the flag flips before the speaker answers. An error for
					// the like request flips it back.
					isLiked = !isLiked;
					updateLikeSetting(isLiked);
					updateLikeText();
				}
			});
		}

		playlistOptionView = getOptionMenuView().findViewById(R.id.player_playlist_option);
		if(playlistOptionView != null ) {
			playlistOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOptionMenu();
					showPlaylistDialog();
				}
			});
		}

		radioOptionView = getOptionMenuView().findViewById(R.id.player_radio_option);
		if(radioOptionView != null ) { 
			radioOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOptionMenu();
					sendCommand(new FormattedString("CPM?cmd=<name>SetCreateNewStation</name>").build(),
							true);
				}
			});
		}
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.ANGHAMI;
	}

	@Override
	public void onReachEnd() {
		// More queue items are requested only while the server's total exceeds what is loaded.
		// With 50 loaded and a total of 120, the next request starts at index 50.
		if (anghamiAdapter != null
				&& totalListCount > anghamiAdapter.getCount()) {
			showQueueFooter();
			updateQueueIndex(anghamiAdapter.getCount(), 360);
		}
	}

	@Override
	public void releaseListeners() {
		super.releaseListeners();
		if (anghamiAdapter != null) {
			anghamiAdapter.clearSelection();
			anghamiAdapter = null;
		}
	}

	@Override
	public boolean isQueueEnabled() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		playItem(position);
	}

	public void playItem(int position) {
		if (anghamiAdapter != null) {
			String trackId = anghamiAdapter.getData(position).getItemId();
			sendCommand(new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setArgs(trackId).build(), true);
		}
	}

	@Override
	protected void addOptionMenuItems() {
		inflateOptionMenu(R.layout.player_anghami_option_menu_item);
	}

	@Override
	protected int getMenuItemCount() {
		// Without an EQ option the menu has 3 items; with one it has 4.
		return !hasEqOption() ? 3 : 4;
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
		return "com.samsung.rsmainserver.broadcast_player_service_connected_anghami";
	}

	@Override
	protected int getIconResId() {
		return R.drawable.setting_list_icon_anghami;
	}

	@Override
	protected String getTitleText() {
		return context.getString(R.string.anghami);
	}

	@Override
	protected void showTitle() {
		setSourceName(getTitleText());
	}

	@Override
	protected void onRestoreState(Parcelable state) {
		// Saved state is the current song. A null state only shows a toast, but the panel reset
		// and the super call still run.
		currentSong = (UicSongItem) state;
		if (currentSong != null) {
			setSongInfo(currentSong);
			showArtwork(currentSong.thumbnail);
			playerController.requestPlayStatus();
			onPlayingChanged(currentSong);
			selectItem(currentSong);

			setLiked(currentSong.liked);
			setPlayMode(currentSong.playMode);

			WearableUtils.sendNowPlayingDataOnRequest();

			// Single tracks and stations get a local one-item queue. Everything else requests the
			// queue from index 0.
			if ("1".equals(currentSong.single) || "station".equals(currentSong.playMode)) {
				setSingleTrackQueue(currentSong);
				WearableUtils.sendQueueDataOnRequest();
			} else {
				updateQueueIndex(0, 360);
			}
		} else {
			showToast(R.string.cant_restore_player);
		}
		onPanelHidden();
		super.onRestoreState(state);
	}

	@Override
	protected void onControlClick(View view, int action) {
		super.onControlClick(view, action);
	}

	/**
	 * Synchronized, so events for this view are handled one at a time.
	 */
	@Override
	protected synchronized void handleEvent(int eventId, Bundle data) {
		switch (eventId) {
		case 10019: // current play time
			// The raw play time is stored on the now-playing state before parsing. A non-numeric
			// value is kept there even though the toast is shown.
			try {
				SpeakerList.getInstance().getConnectedSpeaker().getPlayerState().getNowPlaying()
						.playTime = data.getString("current_play_time");
				int sTime = Integer.parseInt(data.getString("current_play_time"));

				WearableUtils.sendSpeakerData("playTime",
						data.getString("current_play_time"));
				// Either start a ticking timer bounded by the seek bar maximum, or just place the
				// position without ticking.
				if (data.getBoolean("can_start_timer")) {
					startPlayTimer(sTime, getSeekBar().getMax());
				} else {
					setPlayTime(sTime);
				}
			} catch (NumberFormatException e) {
				showToast(R.string.cant_obtain_current_playing_time);
			}
			break;
		case 20001: // new track
			UicSongItem song = data.getParcelable("player_new_track");
			// The update runs only when no song is current or the id changed. Repeated
			// notifications for the same track do not redraw the player.
			if (currentSong == null
					|| song != null && !CommonUtils.equalsNullSafe(song.songId,
							currentSong.songId)) {
				// showLoading clears currentSong, so the new song must be assigned after it.
				showLoading();
				currentSong = song;

				boolean singleQueue = "1".equals(currentSong.single);
				if (singleQueue) {
					setSingleTrackQueue(currentSong);
					WearableUtils.sendQueueDataOnRequest();
				}

				stopPlayTimer();
				showArtwork(currentSong.thumbnail);
				showBackgroundArtwork(currentSong.thumbnail);

				setSongInfo(currentSong);
				onPlayingChanged(currentSong);
				selectItem(currentSong);

				setLiked(currentSong.liked);
				setPlayMode(currentSong.playMode);

				// needQueueRequest is a one-shot flag. The queue is fetched once, and never for
				// single tracks or stations, which use the local queue.
				if (needQueueRequest && !singleQueue && !"station".equals(currentSong.playMode)) {
					updateQueueIndex(0, 360);
					needQueueRequest = false;
				}

				if (!currentSong.message.isEmpty()) {
					showMessage(currentSong.message);
				}
			}

			WearableUtils.sendNowPlayingDataOnRequest();
			break;
		case 20003:
		case 20004:
			if (anghamiAdapter != null && !anghamiAdapter.isEmpty()) {
				anghamiAdapter.notifyDataSetChanged();
			}
			break;
		case 20008:
			setRepeatMode(PlayerUtils.parseRepeatModeCode(data.getString("repeat_mode")));
			break;
		case 20009:
			SpeakerList.getInstance().getConnectedSpeaker()
					.setShuffle(data.getBoolean("shuffle_mode"));
			setShuffleMode(data.getBoolean("shuffle_mode"));
			break;
		case 20014:
			onPanelHidden();
			break;
		case 20015:
			onPanelHidden();
			break;
		case 20016: // playing
			stopPlayTimer();
			SpeakerList.getInstance().getConnectedSpeaker().getPlayerState().getNowPlaying().playTime = data
					.getString("play_time");
			startPlayTimer(Integer.parseInt(data.getString("play_time")),
					getSeekBar().getMax());
			onPanelHidden();

			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20018:
			onPanelShown();
			break;
		case 20019: // playlist received
			hideQueueFooter();
			loadPlaylist(data);
			// A station queue is loaded but kept disabled. Only non-station queues are pushed to
			// the wearable.
			if (isStation) {
				setQueueEnabled(false);
			} else {
				WearableUtils.sendQueueDataOnRequest();
			}
			break;
		case 20023: // like state changed
			boolean isLiked = data.getBoolean("is_liked");
			onPanelHidden();
			if (isLiked) {
				this.isLiked = true;
				showToast(R.string.anghami_added_to_likes);
			} else {
				this.isLiked = false;
				showToast(R.string.anghami_removed_from_likes);
			}
			// Re-enabled here because the like option is disabled while a like request is pending.
			likeOptionView.setEnabled(true);
			updateLikeText();
			break;
		case 20025: // stopped
			stopPlayTimer();
			resetProgress();
			if (currentSong != null) {
				currentSong.songId = CLEARED_SONG_ID; // clear track id
			}
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case 20026: // paused
			stopPlayTimer();
			onPanelHidden();
			resetProgress();

			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20028:
			stopPlayTimer();
			onPanelHidden();
			break;
		case 20032:
			stopPlayTimer();
			break;
		case 20041:
			// Re-enables the playlist option once the speaker answers.
			playlistOptionView.setEnabled(true);
			if (data.getString("source").equals("player"))
				showToast(R.string.added_favorites);
			break;
		case 20042:
			playlistOptionView.setEnabled(true);
			if (data.getString("source").equals("player"))
				showToast(R.string.removed_favorites);
			break;
		case 20048: // media buffer error
			showLoading();
			showTitleText(R.string.loading_failed, -1, -1);
			resetProgress();
			stopPlayTimer();
			onPlayingChanged(new UicSongItem());
			if (currentSong != null) {
				setPlayMode(currentSong.playMode);
			}
			selectItem(new UicSongItem());
			onPanelHidden();
			if (isStation) {
				setQueueEnabled(false);
			}
			showErrorDialog(R.string.media_buffer_error_msg);
			break;
		case 200050:
			String countDown = data.getString("countdown");
			showSignOutDialog(countDown);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleError(int errorCode, Bundle data) {
		if (currentSong != null) {
			setSongInfo(currentSong);
		}
		String err_msg = data.getString("error_message");
		String eventID_code = data.getString("error_code");
		String errorText = CommonUtils.getErrorText(context, err_msg, eventID_code);

		switch (errorCode) {
		case 20001:
			showLoading();
			showTitleText(R.string.loading_failed, -1, -1);
			resetProgress();
			stopPlayTimer();
			onPlayingChanged(new UicSongItem());
			if (currentSong != null) {
				setPlayMode(currentSong.playMode);
			}
			selectItem(new UicSongItem());
			onPanelHidden();
			if (isStation) {
				setQueueEnabled(false);
			}
			showMessage(errorText);
			break;
		case 20005:
			onPanelHidden();
			// The timer resumes only if the player still reports playing.
			if (getPlayerStatus() != null && getPlayerStatus().isPlaying()) {
				resumePlayTimer();
			}
			showMessage(errorText);
			break;
		case 20015:
		case 20016:
			onPanelHidden();
			break;
		case 20019:
			hideQueueFooter();
			// The failure toast appears only when the current song says a playlist exists.
			if (currentSong != null && currentSong.playlistCount != 0) {
				showToast(R.string.cant_load_playlist);
			}
			break;
		case 20023:
			onPanelHidden();
			// revert the optimistic like toggle
			isLiked = !isLiked;
			likeOptionView.setEnabled(true);
			updateLikeText();
			showMessage(errorText);
			break;
		case 20024:
			stopPlayTimer();
			onPanelHidden();
			showMessage(data.getString("error_code"));
			break;
		case 20025:
			stopPlayTimer();
			showLoading();
			resetProgress();
			if (currentSong != null) {
				currentSong.songId = CLEARED_SONG_ID; // clear track id
			}
			break;
		case 20027:
			// Only this error code shows the dialog; others under this event are ignored.
			if ("MEDIA_BUFFER_ERROR"
					.equalsIgnoreCase(eventID_code)) {
				showErrorDialog(R.string.media_buffer_error_msg);
			}
			break;
		case 20028:
			stopPlayTimer();
			onPanelHidden();
			break;
		case 20035:
			resetProgress();
			stopPlayTimer();
			onPanelHidden();
			showMessage(errorText);
			break;
		case 20041:
		case 20042:
			playlistOptionView.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void resumeLoad() {
		// Runs only when a track is pending. Shuffle and repeat are restored from the player
		// status after the track is sent.
		if (!TextUtils.isEmpty(pendingTrack)) {
			showLoading();
			clearPendingTrack();
			if (getPlayerStatus() != null) {
				setShuffleMode(getPlayerStatus().isShuffle());
				setRepeatMode(getPlayerStatus().getRepeatMode());
			}
		}
	}

	@Override
	protected void showLoading() {
		// Clearing currentSong makes the next new-track event always apply, whatever its id.
		currentSong = null;
		showTitleText(R.string.loading_data, -1, -1);
	}

	@Override
	protected void setPlayMode(String playMode) {
		// Stations disable track navigation and the queue. Mode buttons are refreshed only outside
		// station mode.
		if ("station".equals(playMode)) {
			isStation = true;
			getModeButton().setOnClickListener(this);
			setTrackNavigationEnabled(false);
		} else {
			isStation = false;
			getModeButton().setOnClickListener(this);
			setTrackNavigationEnabled(true);
			refreshModeButtons();
		}

		setQueueEnabled(!"station".equals(playMode));
	}

	@Override
	public void onPanelShown() {
		super.onPanelShown();
		disableControl(getPreviousButton());
		disableControl(getNextButton());

		setModeControlsEnabled(false);
		likeOptionView.setEnabled(false);
		playlistOptionView.setEnabled(false);	
		radioOptionView.setEnabled(false);
	}

	@Override
	public void onPanelHidden() {
		super.onPanelHidden();
		enableControl(getPreviousButton());
		enableControl(getNextButton());

		likeOptionView.setEnabled(true);
		playlistOptionView.setEnabled(true);
		radioOptionView.setEnabled(true);

		// In station mode, mode controls stay disabled even after the panel hides.
		if (isStation) {
			setModeControlsEnabled(false);
		} else {
			setModeControlsEnabled(true);
		}
	}

	@Override
	protected void clearPendingTrack() {
		resetProgress();
		// The pending track is sent and then emptied, so resumeLoad acts once per pending track.
		playerController.playTrack(pendingTrack);
		pendingTrack = "";
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (anghamiAdapter != null) {
			anghamiAdapter.clearSelection();
		}
	}

	/**
	 * totalListCount is updated before the items are set, because onReachEnd compares it with the
	 * adapter count.
	 */
	private void loadPlaylist(Bundle data) {
		ArrayList<UicSongItem> playlist = data
				.getParcelableArrayList("current_playlist");

		SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(playlist);
		totalListCount = data.getInt("total_list_count");
		final int startIndex = data.getInt("start_index");

		if (!playlist.isEmpty()) {
			// Start index 0 means a fresh list, so the old selection is cleared. Later pages keep
			// it.
			if (startIndex == 0) {
				anghamiAdapter.clearSelection();
			}
			anghamiAdapter.setItems(playlist);
			selectItem(currentSong);
		} else {
			showToast(R.string.obtained_list_is_empty);
			// An empty result also clears the speaker's stored playlist.
			SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
		}
	}

	private void setSingleTrackQueue(UicSongItem song) {
		ArrayList<UicSongItem> singleTrack = new ArrayList<UicSongItem>();
		singleTrack.add(song);
		SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(singleTrack);
		
		// A total of 1 means onReachEnd never asks for more pages for this queue.
		totalListCount = 1;
		if (!singleTrack.isEmpty()) {
			anghamiAdapter.clearSelection();
			anghamiAdapter.setItems(singleTrack);
			selectItem(currentSong);
		} else {
			showToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
		}
	}

	private void selectItem(UicSongItem item) {
		if (anghamiAdapter != null && item != null) {
			final int pos = anghamiAdapter.findPosition(item);
			// Selection moves only when the item is found in the loaded range.
			if (pos >= 0 && pos < anghamiAdapter.getCount()) {
				getQueueList().setSelection(pos);
			}
		}
	}

	private void updateLikeSetting(boolean isLiked) {
		if (isLiked) {
			playerController.setLikeStatus(true);
		} else {
			playerController.setLikeStatus(false);
		}
		// Stays disabled until the like response or error re-enables it.
		likeOptionView.setEnabled(false);
	}

	private void setLiked(boolean isLiked) {
		if (!isLiked) {
			this.isLiked = false;
		} else {
			this.isLiked = true;
		}
		updateLikeText();
	}

	private void updateLikeText() {
		if (isLiked) {
			likeTextView.setText(R.string.unlike);
		} else {
			likeTextView.setText(R.string.like);
		}
	}

	private void showPlaylistDialog() {
		// Dismissing this dialog opens the create-playlist dialog for the current track.
		playlistDialog = new PlaylistDialog(context, getTitleText());
		playlistDialog.setDismissListener(new PlaylistAddDialog.DismissListener() {

			@Override
			public void onDismiss() {
				showTrackMenu();
			}
		});
		playlistDialog.show();
	}

	private void showTrackMenu() {
		trackMenuDialog = new CreatePlaylistDialog(context, new Integer[] { CommonUtils
				.parseIntOrDefault(currentSong != null ? currentSong.trackId : null, 0) }, false);
		trackMenuDialog.setFirstButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackMenuDialog.dismiss();
			}
		});
		trackMenuDialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty title leaves the dialog open.
				if (!trackMenuDialog.isTitleEmpty()) {
					trackMenuDialog.dismiss();
				}
			}
		});
		trackMenuDialog.show();
	}

	private void showSignOutDialog(String count) {
		onPanelHidden();
		DialogFactory.newOneButtonDialog(context,
				context.getString(R.string.sign_out),
				context.getString(R.string.sign_out), R.string.melon_yes_text,
				new OneButtonDialog.OneButtonListener() {

					@Override
					public void onAction() {

					}
				}).show();
	}
}
