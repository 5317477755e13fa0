/*
 * Abstract base for player views that have a playback queue, repeat and shuffle buttons, and busy
 * indicators. hide() disables the transport controls, covers them with the shield and the queue
 * spinner, and posts a delayed message that shows the play/pause spinner after two seconds. show()
 * cancels that message and re-enables everything. Service messages go to session-error handling,
 * handlePlayerMessage or onPlayerEvent, depending on the error code and isPlayerResponseOk. Queue
 * refreshes show the queue spinner and then ask messageSender for the playlist, either at once or
 * after a delay on a PlaylistTimer thread. A color-theme receiver is registered in the constructor
 * and unregistered in hideSelf.
 */
package com.samsung.roomspeaker.player.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.browser.adapter.EndlessScrollListener;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class PlayerQueueView extends BasePlayerView
		implements OnTouchListener, OnItemClickListener, EndlessScrollListener.ScrollCallback {
	protected static final int PROGRESS_ROTATION_DEGREES = 360;
	protected static final int SHOW_DELAY_MS = 2500;
	/**
	 * Optional overlay; it stays null if the lookup fails, so every use checks for null.
	 */
	protected View progressShield;

	protected TextView titleView;

	protected PlayerRepeatButton repeatButton;
	protected ImageButton shuffleButton;

	private OnClickListener repeatClickListener;
	private OnClickListener shuffleClickListener;
	private OnClickListener menuClickListener;

	private OnClickListener backClickListener;

	/**
	 * Holds at most one pending delayed playlist request; startPlaylistTimer and hideSelf
	 * interrupt the old one before dropping it.
	 */
	private PlaylistTimer timerThread;
	/**
	 * Local copy of the shuffle state; it picks the icon and gives the value sent on the next
	 * click.
	 */
	private boolean shuffleOn = false;
	/**
	 * True only after setPlayMode receives exactly "station"; it hides shuffle and repeat and
	 * turns off seeking.
	 */
	private boolean stationMode;
	private int pendingValue;

	private ListView queueList;
	private View queueProgressView;
	private LinearLayout queueMenuLayout;
	private View backPanel;

	/**
	 * Registers the theme receiver; hideSelf unregisters it, so each built view needs one hideSelf
	 * to pair the registration.
	 */
	protected PlayerQueueView(Context context, View view) {
		super(context, view);
		context.registerReceiver(colorThemeReceiver, new IntentFilter("com.samsung.rsmainserver.broadcast_player_changed_color_theme"));
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Any exception leaves progressShield null, and hide/show skip it.
		try {
			progressShield = getView().findViewById(R.id.progress_shield);
		} catch (Exception e) {}
		repeatClickListener = new OnClickListener() {
			@Override
			public void onClick(View button) {
				onRepeatClicked(button);
			}
		};

		shuffleClickListener = new OnClickListener() {
			@Override
			public void onClick(View button) {
				onShuffleClicked(button);
				// Runs after onShuffleClicked, which reads the old shuffleOn and sends its
				// inverse, so the command and the new icon agree.
				setShuffleOn(!shuffleOn);
			}
		};

		backClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showQueuePanel();
			}
		};

		repeatButton = (PlayerRepeatButton) findRepeatView();
		repeatButton.setOnClickListener(repeatClickListener);

		shuffleButton = (ImageButton) findShuffleView();
		shuffleButton.setOnClickListener(shuffleClickListener);

		// Must run before the getQueueView lookups below, which read from the inflated queue
		// layout.
		inflateQueueView(R.layout.full_queue_layout);

		backPanel = getQueueView().findViewById(R.id.submenu_back_panel);
		backPanel.setOnClickListener(backClickListener);

		queueList = (ListView) getQueueView().findViewById(R.id.lv_queue);
		titleView = (TextView) getQueueView().findViewById(R.id.title_queue);
		queueProgressView = getQueueView().findViewById(R.id.queue_list_progress);

		queueList.setOnTouchListener(this);
		queueList.setSelector(R.drawable.common_list_row_bg_selector);
		queueMenuLayout = (LinearLayout) getQueueView().findViewById(R.id.rl_queue_list_menu);

		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.queue);

		// The list reports scroll and end-of-list events back to this view; the callbacks here are
		// empty for subclasses to override.
		getQueueList().setOnScrollListener(new EndlessScrollListener(this));
	}

	protected void setShuffleOn(boolean on) {
		shuffleOn = on;
		if (shuffleOn)
			shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_on);
		else
			shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_off);
	}

	protected boolean getShuffleOn() {
		return shuffleOn;
	}

	protected View findRepeatView() {
		return getView().findViewById(R.id.player_repeat_btn);
	}
	protected View findShuffleView() {
		return getView().findViewById(R.id.player_shuffle_btn);
	}

	protected void showQueueProgress() {
		Logger.debug("QueueTest", "showQueueListProgress" , new Throwable());
		if (getQueueProgressView() != null) {
			getQueueProgressView().setVisibility(View.VISIBLE);
			getQueueProgressView().setBackgroundResource(R.color.color_white_opacity_90);
		}
		// The list is disabled while a request is pending so rows can't be tapped on stale data;
		// hideQueueProgress re-enables it.
		getQueueList().setEnabled(false);
	}

	protected void hideQueueProgress() {
		Logger.debug("QueueTest", "hideQueueListProgress" , new Throwable());
		if (getQueueProgressView() != null)
			getQueueProgressView().setVisibility(View.GONE);
		getQueueList().setEnabled(true);
	}

	@Override
	public void hide() {
		// Message 0 is handled by progressHandler after 2000 ms; show() removes it, so the spinner
		// appears only if the operation takes longer.
		progressHandler.sendEmptyMessageDelayed(0, 2000L);
		super.hide();
		disableView(getPlayPauseToggle());
		disableView(getPrevButton());
		disableView(getNextButton());
		if (progressShield != null) {
			progressShield.setVisibility(View.VISIBLE);
		}
		showQueueProgress();
	}

	@Override
	public void show() {
		// Cancels the delayed spinner from showProgress. Without this it could appear after the
		// operation has finished. A show() while the view is still being built finds no handler.
		if (progressHandler != null) progressHandler.removeMessages(0);
		super.show();
		Logger.debug(getClassTag(),"hideProgress");
		getPlayPausePrevNextProgressBar().setVisibility(View.GONE);
		enableView(getPlayPauseToggle());
		enableView(getPrevButton());
		enableView(getNextButton());
		enableView(getSecondaryView());
		if (progressShield != null) {
			progressShield.setVisibility(View.GONE);
		}
		hideQueueProgress();
	}

	@Override
	protected void onViewClicked(View view, int buttonId) {
		// Controls are disabled through hide() before the skip is sent; any other button id still
		// hides and rebinds but sends no command.
		if (messageSender != null) {
			hide();
			bindPlayerService();
			switch (buttonId) {
				case R.id.player_next:
					messageSender.skipToNext();
					break;
				case R.id.player_prev:
					messageSender.skipToPrevious();
					break;
			}
		}
	}

	@Override
	public void hideSelf() {
		super.hideSelf();
		if(repeatButton != null)
			repeatButton.setOnClickListener(null);

		if(shuffleButton != null)
			shuffleButton.setOnClickListener(null);

		if(getQueueList() != null) {
			getQueueList().setOnItemClickListener(null);
			getQueueList().setAdapter(null);
			getQueueList().setOnScrollListener(null);
		}
		// Interrupting wakes the timer from its sleep or makes its isInterrupted check fail, so no
		// playlist request follows teardown.
		if(timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
		if (queueList != null) {
			queueList.setOnScrollListener(null);
			queueList.setOnItemClickListener(null);
			queueList.setAdapter(null);
		}

		// Pairs with the registration in the constructor.
		if(context != null && colorThemeReceiver != null) {
			context.unregisterReceiver(colorThemeReceiver);
		}
	}

	/**
	 * Steps the repeat value from the button: 0 sends 1, 1 sends 2, and 2 or any other value sends
	 * 0, so the cycle is 0, 1, 2, 0. The button's display is only set later through setRepeatMode.
	 */
	protected void onRepeatClicked(View button) {
		int value = 0;
		if (messageSender != null) {
			// Advance to the next repeat value; anything else falls back to 0
			switch (repeatButton.getValueToSend()) {
				case 0:
					value = 1;
					break;
				case 1:
					value = 2;
					break;
				default:
					break;
			}
			messageSender.setRepeat(value);
		}
	}

	protected void onShuffleClicked(View button) {
		if (messageSender != null) {
			messageSender.setShuffle(!shuffleOn);
		}
	}

	protected void applyTextColors() {
		getSongNameView().setTextColor(context.getResources().getColor(R.color.color_white));
		getArtistView().setTextColor(context.getResources().getColor(R.color.color_white));
	}

	protected void setSongInfo(UicSongItem song) {
		if (song != null) {
			Logger.debug(getClassTag(), "setSongInfo" + " title=" + song.title + ", artist=" + song.artistName);
			setSongName(song.title);
			setArtist(song.artistName);

			String imageUrl = song.imageUrl;
			if (!TextUtils.isEmpty(imageUrl) && getSourceType() != MusicSourceType.PHONE
					&& song.getSourceId() != null) {
				String dlna = MultiRoomUtil.getUicValue(song.getSourceId());
				if (dlna != null) {
					imageUrl = "http://" + dlna + "/DLNA/" + imageUrl;
				}
			}

			setCoverThumb(imageUrl);
		} else {
			// A null song leaves the current info on screen and only shows a toast.
			showShortToast(R.string.cant_update_song_info);
		}
	}

	protected void setRepeatMode(RepeatMode mode) {
		if (repeatButton != null) {
			repeatButton.setRepeatMode(mode);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Shows the queue spinner on the UI thread, because the caller may be on another thread. The
	 * playlist request is sent from the calling thread, and context must be an Activity for the
	 * cast.
	 */
	protected void updateQueueItem(final int currentTrack, final int totalTracks) {
		if (messageSender != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showQueueProgress();
				}
			});
			messageSender.requestPlaylist(currentTrack, totalTracks);
		}
	}

	protected void removeQueueItem(final int index, final int totalTracks) {
		if (messageSender != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showQueueProgress();
				}
			});
			messageSender.requestPlaylist(index, totalTracks);
		}
	}

	/**
	 * The version PlaylistTimer calls from its own thread; the context check keeps the Activity
	 * cast from running on a null context.
	 */
	protected void updateQueueIndex(final int currentTrack, final int totalTracks) {
		if (messageSender != null && context != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showQueueProgress();
				}
			});
			messageSender.requestPlaylist(currentTrack, totalTracks);
		}
	}

	/**
	 * Must be called on the UI thread, since it touches views directly. For example, (5, 20, 1000)
	 * shows the spinner now and calls updateQueueIndex(5, 20) about a second later unless another
	 * call or hideSelf interrupts the timer first.
	 */
	protected void startPlaylistTimer(int currentTrack, int totalTracks, long millis) {
		showQueueProgress();
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
		timerThread = new PlaylistTimer();
		timerThread.schedule(currentTrack, totalTracks, millis);
	}

	protected void setPlayMode(String mode) {
		// Compared before stationMode is overwritten, so the panel is reset only when the mode
		// actually changes, such as a switch from track mode to "station".
		if (stationMode != "station".equals(mode)) {
			showQueuePanel();
		}

		stationMode = "station".equals(mode);
		shuffleButton.setVisibility(stationMode ? View.GONE : View.VISIBLE);
		repeatButton.setVisibility(stationMode ? View.GONE : View.VISIBLE);
		getProgressBar().setListenerEnabled(!stationMode);
		// Chooses one of the four hooks by mode and by whether the list holds any rows, e.g.
		// station mode with 0 rows calls showStationEmpty.
		if (stationMode) {
			if (getQueueList().getCount() > 0) {
				showStationQueue();
			} else {
				showStationEmpty();
			}
		} else {
			if (getQueueList().getCount() > 0) {
				showTrackQueue();
			} else {
				showTrackEmpty();
			}
		}
	}

	/**
	 * One-shot thread: schedule stores the arguments and calls start(), so each instance may be
	 * scheduled only once, and startPlaylistTimer makes a new one every time.
	 */
	private class PlaylistTimer extends Thread {
		private int queueIndex = -1;
		private int queueCount;
		private long delayMs;

		private PlaylistTimer() {
			super("PlaylistTimerThread");
		}

		public void schedule(int currentTrack, int totalTracks, long millis) {
			queueIndex = currentTrack;
			queueCount = totalTracks;
			delayMs = millis;
			start();
		}

		@Override
		public void run() {
			try {
				// A negative delay skips the sleep and sends the request at once.
				if (delayMs >= 0) {
					sleep(delayMs);
				}

				// An index of -1 or a count of 0 means there is nothing to request, and an
				// interrupt that comes after the sleep also drops the request.
				if (!isInterrupted() && queueIndex != -1 && queueCount > 0) {
					updateQueueIndex(queueIndex, queueCount);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the connected speaker's now-playing artist name, or null when there is no
	 * now-playing data.
	 */
	protected String getNowPlayingId() {
		NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
		return nowPlaying != null ? nowPlaying.getArtistName() : null;
	}

	/**
	 * Empty hooks that setPlayMode chooses between; subclasses fill them in to show their queue or
	 * empty-state layouts.
	 */
	protected void showStationQueue() {
	}

	protected void showStationEmpty() {
	}

	protected void showTrackQueue() {
	}

	protected void showTrackEmpty() {
	}

	protected View getQueueProgressView() {
		return queueProgressView;
	}

	protected ListView getQueueList() {
		return queueList;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onReachEnd() {
	}

	protected PlayerRepeatButton getRepeatButton() {
		return repeatButton;
	}

	protected ImageButton getShuffleButton() {
		return shuffleButton;
	}

	@Override
	public boolean isStationMode() {
		return stationMode;
	}

	public void onPlayerState(int playerState) {
	}

	@Override
	protected void onRestoreParcelable(Parcelable state) {
		refreshButtons();
	}

	@Override
	public void setPlayerState(PlayerItem item) {
		super.setPlayerState(item);
		refreshButtons();
	}

	/**
	 * Copies shuffle and repeat from the speaker's now-playing data, except for the two excluded
	 * source types, whose buttons are left as they are.
	 */
	public void refreshButtons() {
		if (!(getSourceType() == MusicSourceType.PHONE || getSourceType() == MusicSourceType.MILK_MUSIC) && getNowPlaying() != null) {
			if(getShuffleButton() != null) {
				setShuffleOn(getNowPlaying().isShuffle());
			}
			if(getRepeatButton() != null) {
				setRepeatMode(getNowPlaying().getRepeatMode());
			}
		}
	}

	@Override
	protected void handleServiceMessage(Message message) {
		Bundle data = message.getData();
		String err_id = data.getString("error_code");
		// Error code 70 on message 20001 resets the player
		if (message.what == 20001 && "70".equals(err_id)) {
			handleSessionError();
		} else if (!isPlayerResponseOk(data)) {
			handlePlayerMessage(message.what, data);
		} else {
			onPlayerEvent(message.what, data);
		}
	}

	public void onConnectionChanged(boolean connected) {

	}

	/**
	 * Enables or disables the two buttons; visibility is left unchanged, unlike setQueueVisible.
	 */
	protected void setControlsVisible(boolean visible) {
		if (visible) {
			enableView(repeatButton);
			enableView(shuffleButton);
		} else {
			disableView(repeatButton);
			disableView(shuffleButton);
		}
	}

	@Override
	protected void onPlayerReset() {
		super.onPlayerReset();
		showQueuePanel();
		hideQueueProgress();
	}

	protected void handleSessionError() {
		// Drops the cached track before the reset, then clears the speaker's now-playing data so
		// that stale state is not read back.
		currentTrack = null;
		onPlayerReset();
		NowPlaying nowPlaying = getCurrentSpeaker().getNowPlaying();
		if (nowPlaying != null) {
			nowPlaying.clear();
		}
	}

	protected void setQueueVisible(boolean visible) {
		// Changes visibility only when both buttons exist, so the pair always shows or hides
		// together.
		if ((getShuffleButton() != null) && (getRepeatButton() != null)) {
			getShuffleButton().setVisibility(visible ? View.VISIBLE : View.GONE);
			getRepeatButton().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view. The spinner shows only when no player dialog is open and the sliding panel exists
	 * and is not collapsed.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug(getClassTag(),"showProgress");
			if ((playerDialog == null || !playerDialog.isShowing()) && getSlidingPanel() != null && getSlidingPanel().getPanelState() !=
					SlidingUpPanelLayout.PanelState.COLLAPSED) {

				getPlayPausePrevNextProgressBar().setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * On a theme change, swaps the background only for the off states, shuffle off and repeat OFF,
	 * choosing the dark or light drawable from "is_dark_theme", which defaults to false. Buttons
	 * in an on state keep their current drawables.
	 */
	BroadcastReceiver colorThemeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals("com.samsung.rsmainserver.broadcast_player_changed_color_theme")) {
				boolean theme = intent.getBooleanExtra("is_dark_theme", false);

				if(!shuffleOn) {
					if(theme)
						shuffleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.music_player_ic_shuffle_off_dark));
					else
						shuffleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.music_player_ic_shuffle_off));
				}

				if(repeatButton.getRepeatType().equals(RepeatMode.OFF)) {
					if(theme)
						repeatButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.music_player_ic_repeat_all_off_dark));
					else
						repeatButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.music_player_ic_repeat_all_off));
				}
			}
		}
	};
}
