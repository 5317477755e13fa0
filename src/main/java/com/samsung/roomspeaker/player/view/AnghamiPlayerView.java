/*
 * Runs the Anghami player screen. Player events and error messages from the speaker update the
 * track info, progress bar, queue list and option menu, while taps on queue rows and on the like,
 * playlist and radio options send commands back. currentTrack decides whether a new-track event
 * applies, isStation hides the queue and transport controls, and totalListCount against the
 * adapter's size decides whether onReachEnd pages in more rows. The adapter is created in
 * setupViews and dropped in hideSelf, so each use checks it for null first. Like toggles change
 * the screen at once, and the change is undone if error 20023 arrives.
 */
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

class AnghamiPlayerView extends PlayerQueueView {
	private AnghamiListAdapter anghamiAdapter;

	/**
	 * Queue length the speaker reported. onReachEnd compares it with the adapter count to decide
	 * whether more rows remain. Single-track and station queues set it to 1.
	 */
	private int totalListCount;

	private View likeOptionView;
	private View playlistOptionView;
	private View radioOptionView;

	private TextView likeTextView;
	/**
	 * Local like state mirrored in the option label. A tap flips it before the speaker confirms,
	 * and events or errors 20023 then settle it.
	 */
	private boolean isLiked;
	/**
	 * Set only by setPlayMode when the mode string is "station". While true, show() keeps the
	 * controls hidden and playlist or error handling keeps the queue hidden.
	 */
	private boolean isStation;

	private PlaylistAddDialog playlistDialog;
	private CreatePlaylistDialog trackMenuDialog;

	/**
	 * Written into currentTrack.songId on stop. The next new-track event then always sees a
	 * different id and is applied, even when the same song plays again.
	 */
	private static final String CLEARED_SONG_ID = "com.samsung.rsmainserver.clearedid";

	public AnghamiPlayerView(Context context, View parentView) {
		super(context, parentView);
		setupViews();
	}

	public void setupViews() {
		getProgressBar().setListenerEnabled(false);
		// Starts empty and non-selectable; rows arrive later through loadPlaylist or
		// setSingleTrackQueue.
		anghamiAdapter = new AnghamiListAdapter(context, null, "", "",
				ContextMenuType.DEFAULT);
		anghamiAdapter.setSelectable(false);
		getQueueList().setOnItemClickListener(this);
		getQueueList().setAdapter(anghamiAdapter);

		likeOptionView = getSecondaryView().findViewById(R.id.player_like_option);
		// Each option is wired only when the inflated secondary layout contains its view.
		if (likeOptionView != null) {
			likeTextView = (TextView) getSecondaryView().findViewById(R.id.player_like_text);
			likeOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					// The flag flips before any reply. updateLikeSetting disables the option until
					// event or error 20023 re-enables it.
					isLiked = !isLiked;
					updateLikeSetting(isLiked);
					updateLikeText();
				}
			});
		}

		playlistOptionView = getSecondaryView().findViewById(R.id.player_playlist_option);
		if(playlistOptionView != null ) {
			playlistOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					showPlaylistDialog();
				}
			});
		}

		radioOptionView = getSecondaryView().findViewById(R.id.player_radio_option);
		if(radioOptionView != null ) { 
			radioOptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					// Sends the SetCreateNewStation command with the same boolean flag that
					// playItem uses.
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
		// Pages only while rows are missing. For example, with 500 reported and 360 loaded, it
		// calls updateQueueIndex(360, 360). With 1 reported and 1 loaded (single track), nothing
		// is requested.
		if (anghamiAdapter != null
				&& totalListCount > anghamiAdapter.getCount()) {
			showQueueProgress();
			updateQueueIndex(anghamiAdapter.getCount(), 360);
		}
	}

	@Override
	public void hideSelf() {
		super.hideSelf();
		if (anghamiAdapter != null) {
			anghamiAdapter.clearSelection();
			// Dropping the adapter makes every later adapter use in this class a no-op until
			// setupViews runs again.
			anghamiAdapter = null;
		}
	}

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
			// The cast assumes the adapter holds UicSongItem rows. The row's mediaId goes out as
			// selectitemid.
			String trackId = ((UicSongItem) anghamiAdapter.getData(position)).mediaId;
			sendCommand(new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setArgs(trackId).build(), true);
		}
	}

	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_anghami_option_menu_item);
	}

	@Override
	protected int getModeCode() {
		// Returns 4 when the layout has the EQ option view, otherwise 3.
		return createMiniPlayView() == null ? 3 : 4;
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
		return "com.samsung.rsmainserver.broadcast_player_service_connected_anghami";
	}

	@Override
	protected int getIconResId() {
		return R.drawable.setting_list_icon_anghami;
	}

	@Override
	protected String getSourceName() {
		return context.getString(R.string.anghami);
	}

	@Override
	protected void refreshSourceTitle() {
		setSourceTitle(getSourceName());
	}

	@Override
	protected void onRestoreParcelable(Parcelable state) {
		// The saved state must be a UicSongItem; a null state falls through to the toast branch.
		currentTrack = (UicSongItem) state;
		if (currentTrack != null) {
			setSongInfo(currentTrack);
			setCoverThumb(currentTrack.thumbnailUrl);
			messageSender.requestStatus();
			setPlayerState(currentTrack);
			selectItem(currentTrack);

			setLiked(currentTrack.liked);
			setPlayMode(currentTrack.playMode);

			WearableUtils.sendNowPlayingDataOnRequest();

			// For single-track or station playback, a one-row queue is built locally from the
			// track. Otherwise the queue is requested from index 0.
			if ("1".equals(currentTrack.singleTrack) || "station".equals(currentTrack.playMode)) {
				setSingleTrackQueue(currentTrack);
				WearableUtils.sendQueueDataOnRequest();
			} else {
				updateQueueIndex(0, 360);
			}
		} else {
			showShortToast(R.string.cant_restore_player);
		}
		// The view is shown even after a failed restore, before the superclass does its own
		// restore work.
		show();
		super.onRestoreParcelable(state);
	}

	@Override
	protected void onViewClicked(View view, int action) {
		super.onViewClicked(view, action);
	}

	@Override
	protected synchronized void onPlayerEvent(int eventId, Bundle data) {
		switch (eventId) {
		case 10019: // current play time
			try {
				// The raw string is stored on the now-playing item before parsing, so it is saved
				// even when it is not numeric.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem()
						.playTime = data.getString("current_play_time");
				int sTime = Integer.parseInt(data.getString("current_play_time"));

				WearableUtils.sendSpeakerData("playTime",
						data.getString("current_play_time"));
				// When the event allows it, the timer runs from the reported time to the bar's
				// maximum; otherwise the bar is set once.
				if (data.getBoolean("can_start_timer")) {
					startProgressTimerRange(sTime, getProgressBar().getMax());
				} else {
					setProgress(sTime);
				}
			} catch (NumberFormatException e) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
			break;
		case 20001: // new track
			UicSongItem song = data.getParcelable("player_new_track");
			// Applies only when the id differs from the current one. A null currentTrack, after a
			// reset or restore failure, always lets the song through.
			if (song != null && (currentTrack == null
					|| !CommonUtils.equalsNullSafe(song.songId,
							currentTrack.songId))) {
				// showLoading clears currentTrack, so the new song must be assigned after it.
				onPlayerReset();
				currentTrack = song;

				// A singleTrack value of "1" means the speaker sends no list, so the queue is
				// built from this song alone.
				boolean singleQueue = "1".equals(currentTrack.singleTrack);
				if (singleQueue) {
					setSingleTrackQueue(currentTrack);
					WearableUtils.sendQueueDataOnRequest();
				}

				stopProgressTimer();
				setCoverThumb(currentTrack.thumbnailUrl);
				setCoverThumb(currentTrack.thumbnailUrl);

				setSongInfo(currentTrack);
				setPlayerState(currentTrack);
				selectItem(currentTrack);

				setLiked(currentTrack.liked);
				setPlayMode(currentTrack.playMode);

				// autoPlay is used up once: the first normal-queue track after it is set fetches
				// the queue from index 0, and later tracks do not.
				if (autoPlay && !singleQueue && !"station".equals(currentTrack.playMode)) {
					updateQueueIndex(0, 360);
					autoPlay = false;
				}

				if (!currentTrack.message.isEmpty()) {
					showShortToast(currentTrack.message);
				}
			}

			WearableUtils.sendNowPlayingDataOnRequest();
			break;
		case 20003:
		case 20004:
			// Rows are redrawn only when there is something to redraw.
			if (anghamiAdapter != null && !anghamiAdapter.isEmpty()) {
				anghamiAdapter.notifyDataSetChanged();
			}
			break;
		case 20008:
			setRepeatMode(PlayerUtils.parseRepeatModeCode(data.getString("repeat_mode")));
			break;
		case 20009:
			SpeakerList.getInstance().getConnectedSpeaker()
					.getNowPlaying().setShuffle(data.getBoolean("shuffle_mode"));
			setShuffleState(data.getBoolean("shuffle_mode"));
			break;
		case 20014:
			show();
			break;
		case 20015:
			show();
			break;
		case 20016: // playing
			stopProgressTimer();
			// As in the play-time event, the raw string is stored first and then parsed for the
			// timer.
			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = data
					.getString("play_time");
			try {
				startProgressTimerRange(Integer.parseInt(data.getString("play_time")),
						getProgressBar().getMax());
			} catch (NumberFormatException e) {
				showShortToast(R.string.cant_obtain_current_playing_time);
			}
			show();

			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20018:
			hide();
			break;
		case 20019: // playlist received
			hideQueueProgress();
			loadPlaylist(data);
			// In station mode the queue stays hidden even after a list arrives, and the queue is
			// not sent to the wearable.
			if (isStation) {
				setQueueVisible(false);
			} else {
				WearableUtils.sendQueueDataOnRequest();
			}
			break;
		case 20023: // like state changed
			// This local shadows the field, so the field is written through this.isLiked.
			boolean isLiked = data.getBoolean("is_liked");
			show();
			if (isLiked) {
				this.isLiked = true;
				showShortToast(R.string.anghami_added_to_likes);
			} else {
				this.isLiked = false;
				showShortToast(R.string.anghami_removed_from_likes);
			}
			// Re-enables the option that updateLikeSetting disabled while the request was pending.
			likeOptionView.setEnabled(true);
			updateLikeText();
			break;
		case 20025: // stopped
			stopProgressTimer();
			getProgressBar().reset();
			if (currentTrack != null) {
				currentTrack.songId = CLEARED_SONG_ID; // clear track id
			}
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case 20026: // paused
			stopProgressTimer();
			show();
			getProgressBar().reset();

			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime",
					data.getString("play_time"));
			break;
		case 20028:
			stopProgressTimer();
			show();
			break;
		case 20032:
			stopProgressTimer();
			break;
		case 20041:
			playlistOptionView.setEnabled(true);
			// The toast appears only when the event's source is "player"; other sources only
			// re-enable the option.
			if (data.getString("source").equals("player"))
				showShortToast(R.string.added_favorites);
			break;
		case 20042:
			playlistOptionView.setEnabled(true);
			if (data.getString("source").equals("player"))
				showShortToast(R.string.removed_favorites);
			break;
		case 20048: // media buffer error
			// Resets to the loading state, then replaces it with the failure text and clears the
			// player and selection with an empty item.
			onPlayerReset();
			setTrackInfoRes(R.string.loading_failed, -1, -1);
			getProgressBar().reset();
			stopProgressTimer();
			setPlayerState(new UicSongItem());
			if (currentTrack != null) {
				// Play mode is reapplied only when a track is still set, so the station layout is
				// kept.
				setPlayMode(currentTrack.playMode);
			}
			selectItem(new UicSongItem());
			show();
			if (isStation) {
				setQueueVisible(false);
			}
			showShortToast(R.string.media_buffer_error_msg);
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
	protected void handlePlayerMessage(int errorCode, Bundle data) {
		// The song info is reapplied before any error handling.
		if (currentTrack != null) {
			setSongInfo(currentTrack);
		}
		String err_msg = data.getString("error_message");
		String eventID_code = data.getString("error_code");
		// One display text is built from the message and code, and several cases below show it.
		String errorText = CommonUtils.getErrorText(context, err_msg, eventID_code);

		switch (errorCode) {
		case 20001:
			onPlayerReset();
			setTrackInfoRes(R.string.loading_failed, -1, -1);
			getProgressBar().reset();
			stopProgressTimer();
			setPlayerState(new UicSongItem());
			if (currentTrack != null) {
				setPlayMode(currentTrack.playMode);
			}
			selectItem(new UicSongItem());
			show();
			if (isStation) {
				setQueueVisible(false);
			}
			showShortToast(errorText);
			break;
		case 20005:
			show();
			// The timer restarts only if now-playing reports it is still playing.
			if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
				startProgressTimer();
			}
			showShortToast(errorText);
			break;
		case 20015:
		case 20016:
			show();
			break;
		case 20019:
			hideQueueProgress();
			// The failure toast appears only when the current track reports a non-zero list size.
			if (currentTrack != null && currentTrack.totalCount != 0) {
				showShortToast(R.string.cant_load_playlist);
			}
			break;
		case 20023:
			show();
			// revert the optimistic like toggle
			isLiked = !isLiked;
			likeOptionView.setEnabled(true);
			updateLikeText();
			showShortToast(errorText);
			break;
		case 20024:
			stopProgressTimer();
			show();
			// This case shows the raw error_code string rather than errorText.
			showShortToast(data.getString("error_code"));
			break;
		case 20025:
			stopProgressTimer();
			onPlayerReset();
			getProgressBar().reset();
			if (currentTrack != null) {
				currentTrack.songId = CLEARED_SONG_ID; // clear track id
			}
			break;
		case 20027:
			// Only a MEDIA_BUFFER_ERROR code, matched case-insensitively, produces a toast.
			if ("MEDIA_BUFFER_ERROR"
					.equalsIgnoreCase(eventID_code)) {
				showShortToast(R.string.media_buffer_error_msg);
			}
			break;
		case 20028:
			stopProgressTimer();
			show();
			break;
		case 20035:
			getProgressBar().reset();
			stopProgressTimer();
			show();
			showShortToast(errorText);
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
	protected void setupPlayerState() {
		// A non-empty playerUrl marks a pending start. sendStartCommand empties it, so a second
		// call here does nothing.
		if (!TextUtils.isEmpty(playerUrl)) {
			onPlayerReset();
			sendStartCommand();
			if (getNowPlaying() != null) {
				setShuffleState(getNowPlaying().isShuffle());
				setRepeatMode(getNowPlaying().getRepeatMode());
			}
		}
	}

	@Override
	protected void onPlayerReset() {
		// Clearing currentTrack makes the next new-track event always apply, whatever its id.
		currentTrack = null;
		setTrackInfoRes(R.string.loading_data, -1, -1);
	}

	@Override
	protected void setPlayMode(String playMode) {
		// Station mode disables the previous button. Other modes re-enable it and refresh the
		// buttons.
		if ("station".equals(playMode)) {
			isStation = true;
			getRepeatButton().setOnClickListener(this);
			disableView(getPrevButton());
		} else {
			isStation = false;
			getRepeatButton().setOnClickListener(this);
			enableView(getPrevButton());
			refreshButtons();
		}

		// The queue is hidden for station playback and shown for any other mode, including null.
		setQueueVisible(!"station".equals(playMode));
	}

	@Override
	public void hide() {
		super.hide();
		disableView(getPrevButton());
		disableView(getNextButton());

		setControlsVisible(false);
		// The option views are disabled together with the transport buttons; show() enables them
		// all again.
		likeOptionView.setEnabled(false);
		playlistOptionView.setEnabled(false);	
		radioOptionView.setEnabled(false);
	}

	@Override
	public void show() {
		super.show();
		enableView(getPrevButton());
		enableView(getNextButton());

		likeOptionView.setEnabled(true);
		playlistOptionView.setEnabled(true);
		radioOptionView.setEnabled(true);

		// Station playback keeps the controls hidden even though the buttons were enabled above.
		if (isStation) {
			setControlsVisible(false);
		} else {
			setControlsVisible(true);
		}
	}

	@Override
	protected void sendStartCommand() {
		getProgressBar().reset();
		messageSender.startRadio(playerUrl);
		// Clearing the URL keeps setupPlayerState from starting the same radio twice.
		playerUrl = "";
	}

	@Override
	protected void bindPlayerService() {
		if (anghamiAdapter != null) {
			anghamiAdapter.clearSelection();
		}
	}

	private void loadPlaylist(Bundle data) {
		ArrayList<UicSongItem> playlist = data
				.getParcelableArrayList("current_playlist");

		// The list is stored on the connected speaker before the adapter check, so it is kept even
		// while the view has no adapter.
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(playlist);
		totalListCount = data.getInt("total_list_count");
		final int startIndex = data.getInt("start_index");
		if (anghamiAdapter == null) {
			return;
		}

		if (!playlist.isEmpty()) {
			// A start index of 0 marks a fresh list, so the old selection is cleared. Later pages
			// keep it.
			if (startIndex == 0) {
				anghamiAdapter.clearSelection();
			}
			anghamiAdapter.setItems(playlist);
			selectItem(currentTrack);
		} else {
			showShortToast(R.string.obtained_list_is_empty);
			// An empty list clears the speaker's stored rows as well as showing a toast.
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
		}
	}

	private void setSingleTrackQueue(UicSongItem song) {
		ArrayList<UicSongItem> singleTrack = new ArrayList<UicSongItem>();
		singleTrack.add(song);
		SpeakerList.getInstance().getConnectedSpeaker().setParcelables(singleTrack);
		
		// A total of 1 matches the single row, so onReachEnd never pages (1 > 1 is false).
		totalListCount = 1;
		if (anghamiAdapter == null) {
			return;
		}
		if (!singleTrack.isEmpty()) {
			anghamiAdapter.clearSelection();
			anghamiAdapter.setItems(singleTrack);
			selectItem(currentTrack);
		} else {
			showShortToast(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
		}
	}

	private void selectItem(UicSongItem item) {
		if (anghamiAdapter != null && item != null) {
			final int pos = anghamiAdapter.findPosition(item);
			// Positions outside the adapter range, including negative results from findPosition,
			// are ignored.
			if (pos >= 0 && pos < anghamiAdapter.getCount()) {
				getQueueList().setSelection(pos);
			}
		}
	}

	private void updateLikeSetting(boolean isLiked) {
		if (isLiked) {
			// Sends the new state, then locks the option until a like event or error 20023 unlocks
			// it.
			messageSender.setLikedState(true);
		} else {
			messageSender.setLikedState(false);
		}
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
		// The dialog's second button leads to the track menu for the current song.
		playlistDialog = new PlaylistDialog(context, getSourceName());
		playlistDialog.setDismissListener(new PlaylistAddDialog.DismissListener() {

			@Override
			public void onSecondButtonClick() {
				showTrackMenu();
			}
		});
		playlistDialog.show();
	}

	private void showTrackMenu() {
		trackMenuDialog = new CreatePlaylistDialog(context, new Integer[] { CommonUtils
				.parseIntOrDefault(currentTrack != null ? currentTrack.songId : null, 0) }, false);
		trackMenuDialog.setFirstButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackMenuDialog.dismiss();
			}
		});
		trackMenuDialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes only once a title has been entered; otherwise it stays open.
				if (!trackMenuDialog.isTitleEmpty()) {
					trackMenuDialog.dismiss();
				}
			}
		});
		trackMenuDialog.show();
	}

	private void showSignOutDialog(String count) {
		// Shows the player first so the dialog appears over an active screen.
		show();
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
