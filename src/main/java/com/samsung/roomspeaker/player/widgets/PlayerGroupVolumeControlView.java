/*
 * Builds a volume panel for the connected speaker unit. It shows either one master volume control
 * or, when a group of more than one speaker has a master tagged "aasync", a group-volume master
 * control above one row per speaker. initView builds the panel once. After that,
 * onSpeakerDataChanged either rebuilds the rows or refreshes single controls, depending on the
 * event type. A theme broadcast, registered only while the view is attached, switches colors and
 * rebuilds the rows. Volume keys go to MainActivity, and the panel consumes every other key except
 * Back.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

public class PlayerGroupVolumeControlView extends AbstractCustomView {

	private final String logTag = "PlayerGroupVolumeControlView";
	private final int animationDurationMs = 330;
	private Context context;
	private SpeakerGroup speakerGroup;
	private boolean initialized = false;
	/**
	 * Read only in initView, to show or hide the master volume area.
	 */
	private boolean masterHidden = false;
	/**
	 * Also read by SpeakerVolumeRow when each row is built, so rows created after a theme change
	 * take the new colors.
	 */
	private boolean darkTheme = false;

	RelativeLayout volumeLayout;
	FrameLayout masterVolumeLayout;
	TextView masterNameView;
	private PlayerVolumeControlView masterVolumeControls;
	PlayerVolumeProgressBar masterProgressBar;
	LinearLayout speakerList;
	/**
	 * Rows are removed before updateGroupView because that method only adds rows; without the
	 * removal every theme change would duplicate them. darkTheme is set first so the new rows pick
	 * up the new theme.
	 */
	BroadcastReceiver themeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.samsung.rsmainserver.broadcast_player_changed_color_theme")) {
				darkTheme = intent.getBooleanExtra("is_dark_theme", false);
				speakerList.removeAllViews();
				updateGroupView();
				applyThemeColors();
				updateMasterSpeaker();
			}
		}
	};

	public PlayerGroupVolumeControlView(Context context, SpeakerGroup group, boolean masterHidden, boolean isDarkTheme) {
		this(context, null, group, masterHidden, isDarkTheme);
	}

	public PlayerGroupVolumeControlView(Context context, AttributeSet attrs, SpeakerGroup group, boolean masterHidden,
			boolean isDarkTheme) {
		super(context, attrs, 0);

		this.context = context;
		this.speakerGroup = group;
		this.masterHidden = masterHidden;
		this.darkTheme = isDarkTheme;
		// initView looks up child views with findViewById, so it must run after the super
		// constructor has set up the view.
		initView();

	}

	/**
	 * Sets the background for the theme, resolves the views, sets the master visibility, then
	 * colors and fills the panel. masterProgressBar must be found before applyThemeColors uses it.
	 * Inside updateMasterNameVisibility, the group passed to the constructor is replaced by
	 * SpeakerList's connected unit before the rows are built.
	 */
	private void initView() {
		Logger.debug(logTag, "initView() : isDarkTheme = " + darkTheme);
		volumeLayout = (RelativeLayout) findViewById(R.id.dialog_player_volume_layout);
		if (darkTheme) {
			volumeLayout.setBackgroundColor(getResources().getColor(R.color.color_252322));
		} else {
			volumeLayout.setBackgroundColor(getResources().getColor(R.color.color_ECECEC));
		}
		speakerList = (LinearLayout) findViewById(R.id.speaker_list);

		masterVolumeLayout = (FrameLayout) findViewById(R.id.master_speaker_volume_layout);

		masterNameView = (TextView) findViewById(R.id.volume_control_master_speaker_name);
		updateMasterNameVisibility();

		masterVolumeControls = (PlayerVolumeControlView) findViewById(R.id.master_speaker_volume_controls);
		masterProgressBar = (PlayerVolumeProgressBar) masterVolumeControls.findViewById(R.id.volume_progress_bar);

		if (masterHidden) {
			masterVolumeLayout.setVisibility(View.GONE);
		} else {
			masterVolumeLayout.setVisibility(View.VISIBLE);
		}
		applyThemeColors();
		updateGroupView();
	}

	/**
	 * Grouping and ungrouping events rebuild the rows from scratch. Volume and mute events refresh
	 * only the matching control. Name and status events rebind only the master control. Any other
	 * event type falls through and is ignored, and a null type throws NullPointerException from
	 * the switch.
	 */
	public void onSpeakerDataChanged(SpeakerInfo targetSpeaker, SpeakerDataType eventActionType) {
		switch (eventActionType) {
		case GROUPING_COMPLETED:
		case GROUPING_FAIL_COMPLETED:
			updateMasterSpeaker();
			speakerList.removeAllViews();
			updateGroupView();
			break;
		case UNGROUP_SPEAKER:
			updateMasterSpeaker();
			speakerList.removeAllViews();
			updateGroupView();
			break;

		case CHANGE_VOLUME:
		case CHANGE_MUTE:
			// With no rows shown, this returns the master control, so a change to any speaker
			// refreshes it.
			PlayerVolumeControlView volumeControls = findVolumeControlFor(targetSpeaker);
			if (null != volumeControls) {
				volumeControls.refreshSpeakerState();
			}
			// In group mode the master control shows the group volume rather than one speaker, so
			// it is refreshed as well as the member's row.
			if (speakerGroup != null && speakerGroup.getSpeakers().size() > 1
					&& speakerGroup.getMaster() != null
					&& "aasync".equals(speakerGroup.getMaster().getAsyncTag())) {
				masterVolumeControls.refreshGroupVolume();
			}
			break;

		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_LINKMATE_OUTPUT:
		case CHANGE_SPEAKER_STATUS:
		case CHANGE_GROUP_NAME:
		case CHANGE_NAME:
			updateMasterSpeaker();
			break;
		}
	}

	/**
	 * Does nothing if the group is null or empty or has no master. Example: three speakers with an
	 * "aasync" master give three rows, master first. The same three with an "avsync" master give
	 * no rows, and the master control is bound to the master with AV sync on.
	 */
	private void updateGroupView() {

		if (null != speakerGroup && speakerGroup.getSpeakers().size() > 0) {
			SpeakerInfo masterSpk = speakerGroup.getMaster();
			if (null == masterSpk) {
				Logger.error(logTag, "masterSpk == null");
				return;
			}

			if (speakerGroup.getSpeakers().size() > 1
					&& "aasync".equals(masterSpk.getAsyncTag())) {
				// A null speaker puts the master control in group-volume mode for the rows below
				// it.
				masterVolumeControls.setSpeaker(null);
				masterVolumeControls.setAvSync(false);
				masterVolumeControls.refreshGroupVolume();
				speakerList.setVisibility(View.VISIBLE);
				Iterator<SpeakerInfo> it = speakerGroup.getSpeakers().iterator();
				while (it.hasNext()) {
					SpeakerInfo spk = it.next();
					// Null entries in the speaker list are skipped rather than given a row.
					if (null != spk) {
						SpeakerVolumeRow spkVolumeRow = new SpeakerVolumeRow(context, spk);
						if (spk == masterSpk) {
							// Index 0 keeps the master's row on top; other speakers follow in the
							// group's iteration order.
							this.speakerList.addView(spkVolumeRow, 0); // add
																		// first
						} else {
							this.speakerList.addView(spkVolumeRow);
						}
					}

				}
			} else {
				if (null != masterSpk && "avsync".equals(masterSpk.getAsyncTag())) {
					masterVolumeControls.setAvSync(true);
				} else {
					masterVolumeControls.setAvSync(false);
				}
				masterVolumeControls.setSpeaker(masterSpk);
				speakerList.setVisibility(View.GONE);
				masterVolumeControls.refreshVolume();
				MusicSourceType musicSourceType = masterSpk.getNowPlaying().getPlayerType();
				// For Pandora the mute button is disabled, made unclickable and dimmed to 30%
				// alpha; any other source restores it to full opacity.
				if (musicSourceType != null && musicSourceType.equals(MusicSourceType.PANDORA)) {
					masterVolumeControls.muteButton.setEnabled(false);
					masterVolumeControls.muteButton.setClickable(false);
					ScreenUtils.setViewAlpha(masterVolumeControls.muteButton, 0.3f);
				} else {
					masterVolumeControls.muteButton.setEnabled(true);
					masterVolumeControls.muteButton.setClickable(true);
					ScreenUtils.setViewAlpha(masterVolumeControls.muteButton, 1.0f);
				}
				masterNameView.setText(SpeakerList.getDisplayName(masterSpk));
			}
		}
	}

	/**
	 * Shows the master name only in group mode. Visibility is left as it was when there is no
	 * connected unit or no master.
	 */
	private void updateMasterNameVisibility() {
		speakerGroup = SpeakerList.getInstance().getConnectedUnit();
		if (null != speakerGroup && speakerGroup.getMaster() != null) {
			if (null != speakerGroup && speakerGroup.getSpeakers().size() > 1
					&& "aasync".equals(speakerGroup.getMaster().getAsyncTag())) {
				masterNameView.setVisibility(View.VISIBLE);
			} else {
				masterNameView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same group-mode test as updateGroupView, but outside that mode it binds the master control
	 * to SpeakerList's connected speaker rather than to the group's master. It does not touch the
	 * rows.
	 */
	private void updateMasterSpeaker() {
		speakerGroup = SpeakerList.getInstance().getConnectedUnit();
		if (null != speakerGroup && speakerGroup.getMaster() != null) {
			if (null != speakerGroup && speakerGroup.getSpeakers().size() > 1
					&& "aasync".equals(speakerGroup.getMaster().getAsyncTag())) {
				masterVolumeControls.setSpeaker(null);
				masterVolumeControls.setAvSync(false);
				masterNameView.setVisibility(View.VISIBLE);
			} else {
				if (null != speakerGroup.getMaster()
						&& "avsync".equals(speakerGroup.getMaster().getAsyncTag())) {
					masterVolumeControls.setAvSync(true);
				} else {
					masterVolumeControls.setAvSync(false);
				}
				masterVolumeControls.setSpeaker(SpeakerList.getInstance().getConnectedSpeaker());
				masterNameView.setVisibility(View.GONE);
			}
		}
	}

	private PlayerVolumeControlView findVolumeControlFor(SpeakerInfo targetSpeaker) {
		if (speakerList.getChildCount() != 0) {
			for (int i = 0; i < speakerList.getChildCount(); ++i) {
				// The cast relies on every child being a SpeakerVolumeRow, as updateGroupView adds
				// them.
				SpeakerVolumeRow spkVolumeRow = (SpeakerVolumeRow) speakerList.getChildAt(i);
				SpeakerInfo spk = spkVolumeRow.getSpeaker();
				if (spk != null && spk.isSameDevice(targetSpeaker)) {
					return spkVolumeRow.getVolumeControls();
				}
			}

			// With rows present, a speaker that matches none of them gets no control, and the
			// caller skips the refresh.
			return null;
		} else {
			return this.masterVolumeControls;
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregisterReceiver in onDetachedFromWindow. Unregistering a receiver that
		// was never registered throws IllegalArgumentException, so the two calls must stay
		// balanced.
		this.context.registerReceiver(themeReceiver, new IntentFilter("com.samsung.rsmainserver.broadcast_player_changed_color_theme"));
	}

	@Override
	protected void onDetachedFromWindow() {
		this.context.unregisterReceiver(themeReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void setupAttrs(AttributeSet attrs) {

	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_player_volume_control_layout;
	}

	@Override
	protected int resId() {
		return 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts as true, so every key other than the volume keys and Back is reported as handled
		// and goes no further.
		boolean handled = true;
		final int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Volume key presses are handed to MainActivity when the view's context is one.
				// Key releases are consumed without action.
				if (context instanceof MainActivity) {
					((MainActivity) context).dispatchKeyEvent(event);
				}

			} else if (event.getAction() == KeyEvent.ACTION_UP) {
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * An inner class so that it reads the outer darkTheme when choosing its colors. The shorter
	 * constructors leave speaker and volumeControls null, which getSpeaker callers must allow for.
	 */
	class SpeakerVolumeRow extends RelativeLayout {
		Context context;
		SpeakerInfo speaker;
		LayoutInflater inflater;
		View speakerRowView;
		TextView nameView;
		PlayerVolumeControlView volumeControls;
		PlayerVolumeProgressBar progressBar;
		ImageView muteButton;

		public SpeakerVolumeRow(Context context) {
			super(context);
		}

		public SpeakerVolumeRow(Context context, SpeakerInfo speaker) {
			super(context);

			this.context = context;
			this.speaker = speaker;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			inflater.inflate(R.layout.listview_volume_control_row, this);
			speakerRowView = findViewById(R.id.volume_control_speaker_list);
			nameView = (TextView) findViewById(R.id.volume_control_speaker_name);
			volumeControls = (PlayerVolumeControlView) findViewById(R.id.player_volume_controls);
			progressBar = (PlayerVolumeProgressBar) volumeControls.findViewById(R.id.volume_progress_bar);
			// speaker must not be null here, since its display name is read right away.
			nameView.setText(speaker.getDisplayName());
			volumeControls.setSpeaker(speaker);
			muteButton = getVolumeControls().getMuteButton();
			LightingColorFilter lcf = null;
			if (darkTheme) {
				lcf = new LightingColorFilter(Color.WHITE, Color.WHITE);
				speakerRowView.setBackgroundColor(getResources().getColor(R.color.color_252322));
				progressBar.getProgressSeekBar().getProgressDrawable()
						.setColorFilter(getResources().getColor(R.color.color_E2E2E2), PorterDuff.Mode.SRC_IN);
				progressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
				nameView.setTextColor(getResources().getColor(R.color.color_white));
			} else {
				// LightingColorFilter maps each channel c to c*mul/255 + add, clamped. With both
				// set to 0x20, c=0 becomes 0x20 and c=255 becomes 0x40, so the mute icon turns a
				// dark gray.
				lcf = new LightingColorFilter(context.getResources().getColor(R.color.color_202020), context
						.getResources().getColor(R.color.color_202020));
				speakerRowView.setBackgroundColor(getResources().getColor(R.color.color_ECECEC));
				progressBar.getProgressSeekBar().getProgressDrawable()
						.setColorFilter(getResources().getColor(R.color.color_424242), PorterDuff.Mode.SRC_IN);
				progressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
				nameView.setTextColor(getResources().getColor(R.color.color_424242));
			}
			muteButton.setColorFilter(lcf);
		}

		public SpeakerVolumeRow(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);

		}

		public SpeakerVolumeRow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SpeakerInfo getSpeaker() {
			return speaker;
		}

		public PlayerVolumeControlView getVolumeControls() {
			return this.volumeControls;
		}

	}

	/**
	 * Colors the master area, the row list, the master progress bar and the master name for the
	 * current theme. It does not recolor rows that already exist, which is why the theme receiver
	 * rebuilds them.
	 */
	private void applyThemeColors() {
		LightingColorFilter lcf = null;
		if (darkTheme) {
			// With mul and add both white, any channel c becomes c + 255, clamped to 255, so the
			// mute icon is drawn solid white; the black filter below turns every channel to 0.
			lcf = new LightingColorFilter(Color.WHITE, Color.WHITE);
			masterVolumeLayout.setBackgroundColor(getResources().getColor(R.color.color_black));
			speakerList.setBackgroundColor(getResources().getColor(R.color.color_252322));
			masterProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
			masterProgressBar.getProgressSeekBar().getProgressDrawable()
					.setColorFilter(getResources().getColor(R.color.color_E2E2E2), PorterDuff.Mode.SRC_IN);
			masterNameView.setTextColor(getResources().getColor(R.color.color_white));
		} else {
			lcf = new LightingColorFilter(Color.BLACK, Color.BLACK);
			masterVolumeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
			speakerList.setBackgroundColor(getResources().getColor(R.color.color_ECECEC));
			masterProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
			masterProgressBar.getProgressSeekBar().getProgressDrawable()
					.setColorFilter(getResources().getColor(R.color.color_424242), PorterDuff.Mode.SRC_IN);
			masterNameView.setTextColor(getResources().getColor(R.color.color_424242));
		}
		masterVolumeControls.getMuteButton().setColorFilter(lcf);
	}

}
