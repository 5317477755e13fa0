/*
 * Shows and edits a speaker's seven-band equalizer, sending UIC command strings to the speaker and
 * updating its sliders from speaker data notifications. onCreate finds the speaker by the IP
 * address passed in the intent extras, registers this activity as a SpeakerDataListener, sends the
 * first queries and builds the views; onResume copies the stored band values onto the sliders.
 * Slider drags send Set7bandEQValue commands, gated by the settings' settled flag, while the
 * reset, save and preset actions send their own commands and show a loading overlay.
 * pendingRequests counts the replies still awaited, and onSpeakerDataChanged hides the overlay
 * once it reaches zero. Hardware volume keys are caught here and sent to single-speaker or group
 * volume setters.
 */
package com.samsung.roomspeaker.speaker.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker._genwidget.music_bar.VerticalSeekBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SevenBandEqSettings;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SoundSettings;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker.speaker.widget.dialog.CreateEqualizerDialog;
import com.samsung.roomspeaker.speaker.widget.eqtone.PowerToggleListener;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class EqNewVersionActivity extends Activity implements
		SpeakerDataListener {
	private final String TAG = "EqNewVersionActivity";
	/**
	 * Time in ms of the last volume key press that shouldHandleVolumeKey accepted; presses that
	 * come 200 ms or less after it are dropped.
	 */
	private long lastKeyTime;
	private SpeakerInfo speaker;
	private CustomizedTextView presetSelectView;
	private CustomizedTextView presetView;
	private Button resetButton;
	private Button saveButton;
	/**
	 * One slider per band in layout order, filled by initViews; slider i maps to eqvalue(i+1) in
	 * commands and to values[i] in the settings.
	 */
	private ArrayList<VerticalSeekBar> seekBars;
	/**
	 * Preset index sent as presetindex with the band values; a new drag sets it to 0, which is
	 * shown as "None".
	 */
	private int currentPresetIndex;
	/**
	 * Band strings from the last Set7bandEQValue send; while it is null, isProgressChanged always
	 * reports a change.
	 */
	private String[] lastBandValues;
	private IntentSender eqHelper;
	/**
	 * Kept so that a second maximum-presets notice isn't opened while one is still showing.
	 */
	private SettingsAwareDialog presetDialog;
	private View loadingLayout;
	private CustomizedToggleButton drcToggle;
	private View drcView;
	/**
	 * True only between the start and the stop of a touch drag, so the setProgress calls made by
	 * refreshes and resets don't send commands.
	 */
	private boolean isSeekBarTracking;
	/**
	 * Set by the Reset click and cleared on RESET_EQ; while it is set, CHANGE_NEW_EQ replies don't
	 * enable Save.
	 */
	private boolean isResetting;
	/**
	 * Slider maximum, so progress runs 0..12; the value sent is progress minus the eq offset, so
	 * with an offset of 6 the bands span -6..6.
	 */
	public static final int MAX_GAIN = 12;

	private String roomName = "Bathroom";
	/**
	 * Replies still awaited; each counted send adds one, and its reply type subtracts one in
	 * onSpeakerDataChanged.
	 */
	private int pendingRequests = 0;
	/**
	 * Taken from speaker.getVersionInfo() in initViews and used for the DRC state; stays null when
	 * the speaker has none.
	 */
	private SoundSettings eqSettings = null;
	private View presetButtonLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the speaker lookup; if no speaker is found the activity finishes and
		// onDestroy removes the listener again.
		SpeakerDataNotifier.getInstance().addListener(this);

		// requestWindowFeature must come before setContentView, which initViews calls later.
		if (FeatureFlags.isEnabled()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The same extra key is used when launching EqPresetListActivity, so both screens find
			// the speaker the same way.
			String ipAdd = extras.getString("conntected_speaker_ip");
			SpeakerList speakerList = SpeakerList.getInstance();
			// Takes the first speaker whose IP address matches; with no extras or no match,
			// speaker stays null.
			for (SpeakerInfo sp : speakerList.getAllSpeakers()) {
				if (sp.getIpAddress().equals(ipAdd)) {
					speaker = sp;
					break;
				}
			}
		}
		if (speaker == null) {
			finish();
			return;
		}

		// Sent before the views exist; the replies reach onSpeakerDataChanged, which fills the
		// preset text and the sliders.
		requestEqState();
		eqHelper = IntentSender.getInstance(this);

		initViews(this, speaker);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns, for example from EqPresetListActivity, so the sliders
		// show the preset chosen there.
		refreshFromSpeaker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the addListener in onCreate, or notifications would keep reaching a destroyed
		// activity.
		SpeakerDataNotifier.getInstance().removeListener(this);
	}

	/**
	 * Accepts only volume up or down ACTION_DOWN events more than 200 ms after the last accepted
	 * one, and moves lastKeyTime only when it accepts. Starting from lastKeyTime 0, presses at
	 * 1000, 1150 and 1250 ms are accepted, dropped (150 ms gap) and accepted (250 ms gap).
	 */
	private boolean shouldHandleVolumeKey(int keyCode, int action) {
		boolean condition = (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& action == KeyEvent.ACTION_DOWN;
		if (condition	&& (System.currentTimeMillis() - lastKeyTime) > 200) {
			lastKeyTime = System.currentTimeMillis();
			return true;

		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.debug(TAG, "dispatchKeyEvent event == " + event);
		Logger.debug(TAG, "event.isLongPress() == " + event.isLongPress());

		int keyCode = event.getKeyCode();
		// Every volume key event returns true below, so the system never applies its own volume
		// change while this screen is shown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// This local speaker hides the field, so volume keys act on the connected speaker from
			// SpeakerList, which may differ from the speaker being equalized.
			SpeakerInfo speaker = SpeakerList.getInstance()
					.getConnectedSpeaker();
			if (speaker == null) {
				return true;
			} else {
				SpeakerType type = speaker.getSpeakerType();
				// A LINK_MATE without variable output, or a SOUND_BAR that is powered off,
				// consumes the key without any volume change.
				if(type == SpeakerType.LINK_MATE && !speaker.isVariableOutput()) {
					return true;
				} else if(type == SpeakerType.SOUND_BAR && !speaker.isPowerOn()){
					return true;
				}
			}

			if (shouldHandleVolumeKey(keyCode, event.getAction())) {
				// The upper clamp is read from getMaxVolumeLimit(); the lower one is 0.
				int MaxVolume = speaker.getMaxVolumeLimit();
				int MinVolume = 0;
				// vol starts at the speaker's own volume and is replaced by the group volume for a
				// multi-speaker unit tagged "aasync" or for a collapsed unit cell.
				SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(
						speaker);
				float vol = speaker.getVolume();
				SpeakerInfo master = null;
				if (unit != null) {
					master = unit.getMaster();
				}
				if (unit != null && !unit.isSingleUnit()
						&& "aasync".equals(speaker.getAsyncTag())) {
					vol = unit.getGroupVolume();
				}
				if (unit != null && SpeakerCellView.isUnitCollapsed(unit)) {
					vol = unit.getGroupVolume();
				}

				// shouldHandleVolumeKey already required ACTION_DOWN, so every accepted key enters
				// this branch.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						// There are three routes. An "avsync" master with more than one speaker
						// uses group volume: a clamped level when the unit is collapsed, otherwise
						// setGroupVolume with the fraction cut off (7.6 becomes 7.0). A
						// multi-speaker "aasync" unit steps the volume by one. Anything else sets
						// the single speaker's volume.
						float upVol = vol + 1.0f;
						if (unit != null && null != master
								&& "avsync".equals(master
										.getAsyncTag())
								&& unit.getSpeakerCount() > 1) {
							if (SpeakerCellView.isUnitCollapsed(unit)) {
								if (upVol > MaxVolume) {
									upVol = MaxVolume;

								}
								SpeakerDataSetter.getInstance()
										.setGroupVolumeLevel(unit,
												(int) upVol);
							} else {
								SpeakerDataSetter.getInstance()
										.setGroupVolume(unit,
												(float) (int) upVol);
							}
						} else if (unit != null && !unit.isSingleUnit()
								&& "aasync".equals(speaker
										.getAsyncTag())) {
							SpeakerDataSetter.getInstance().stepGroupVolume(unit,
									true);
						} else {
							SpeakerDataSetter.getInstance().setVolume(speaker,
									upVol > MaxVolume ? MaxVolume : upVol, true);
							// With vol at MaxVolume, say 30, upVol is 31: volume 30 is sent again,
							// followed by an unmute.
							if (upVol > MaxVolume) {
								SpeakerDataSetter.getInstance().setMute(speaker,
										MuteStatus.OFF, true);
							}
						}
					} else {
						// Mirrors the up path; upVol holds the lowered value even though it is
						// named "up".
						float upVol = vol - 1.0f;
						if (unit != null && null != master
								&& "avsync".equals(master
										.getAsyncTag())
								&& unit.getSpeakerCount() > 1) {
							if (SpeakerCellView.isUnitCollapsed(unit)) {
								if (upVol < MinVolume) {
									upVol = MinVolume;

								}
								SpeakerDataSetter.getInstance()
										.setGroupVolumeLevel(unit,
												(int) upVol);
							} else {
								SpeakerDataSetter.getInstance()
										.setGroupVolume(unit,
												(float) (int) upVol);
							}
						} else if (unit != null && !unit.isSingleUnit()
								&& "aasync".equals(speaker
										.getAsyncTag())) {
							SpeakerDataSetter.getInstance().stepGroupVolume(unit,
									false);
						} else {
							SpeakerDataSetter.getInstance().setVolume(speaker,
									upVol < MinVolume ? MinVolume : upVol, true);
							// True only when vol was 0 or less before the press; for example vol 0
							// gives -1, which sends volume 0 and then an unmute.
							if (upVol <= MinVolume - 1) {
								SpeakerDataSetter.getInstance().setMute(speaker,
										MuteStatus.OFF, true);
							}
						}

					}
					// Sent once per accepted press, whichever route set the volume.
					SpeakerDataNotifier.getInstance().notifyDataChanged(
							speaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
				}
			}
			return true;

		} else {
			// Keys other than volume up and down get the default handling.
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Does nothing while speaker is null. GetCurrentEQMode and Get7BandEQList are each counted in
	 * pendingRequests; GetEQDrc, sent only to sound bars, is not counted.
	 */
	public void requestEqState() {
		if (speaker != null) {
			MultiRoomUtil
					.getRemoteController()
					.sendToSpeaker(speaker.getIpAddress(),
							"UIC?cmd=<name>GetCurrentEQMode</name>");
			pendingRequests++;

			// get eq list
			MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(),
					"UIC?cmd=<name>Get7BandEQList</name>");
			pendingRequests++;

			if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
				MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(),
						"UIC?cmd=<name>GetEQDrc</name>");
			}
		}
	}

	/**
	 * Builds the layout, wires every listener and sets the start state of the buttons and the DRC
	 * row. It reassigns speaker from its parameter and loads eqSettings, so it must run before any
	 * method that reads seekBars, the buttons or drcToggle.
	 */
	private void initViews(final Context context,
			final SpeakerInfo fullspeakerredo) {
		isSeekBarTracking = false;
		isResetting = false;

		setContentView(R.layout.eq_newversion_layout);

		speaker = fullspeakerredo;

		if (speaker != null && null != speaker.getVersionInfo())
			eqSettings = speaker.getVersionInfo();

		loadingLayout = findViewById(R.id.eq_loading_progress_layout);

		presetButtonLayout = findViewById(R.id.eq_preset_button_layout);
		// Opens the preset list for the same speaker, under the extra key that onCreate reads.
		presetButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						EqPresetListActivity.class);
				Bundle extras = new Bundle();
				extras.putString("conntected_speaker_ip", fullspeakerredo.getIpAddress());
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		});

		presetSelectView = (CustomizedTextView) findViewById(R.id.eq_preset_select_view);
		presetView = (CustomizedTextView) findViewById(R.id.eq_preset_view);

		resetButton = (Button) findViewById(R.id.eq_reset_btn);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isResetting is set first so that CHANGE_NEW_EQ replies leave Save off; Reset
				// stays disabled and the overlay stays up until the RESET_EQ reply.
				isResetting = true;
				resetEqualizer(true);
				showLoading();
				setResetButtonEnabled(false);
			}
		});
		saveButton = (Button) findViewById(R.id.eq_save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePreset();
			}
		});

		// Reset starts enabled and Save disabled until the user drags a slider.
		setResetButtonEnabled(true);
		setSaveButtonEnabled(false);
		findViewById(R.id.eq_close_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EqNewVersionActivity.this.finish();
					}
				});

		// progress
		seekBars = new ArrayList<VerticalSeekBar>();
		VerticalSeekBar repeatProgress = null;
		// Each slider starts at the offset, which stands for a band value of 0.
		int eqOffset = speaker.getSettings().getEqOffset();
		// Looks up layouts eq_progress_layout_1 to eq_progress_layout_7 by resource name; a layout
		// without a seekbar adds no slider.
		for (int i = 0; i < 7; i++) {
			String viewId = "eq_progress_layout_" + (i + 1);
			View progressLayout = findViewById(getResources().getIdentifier(
					viewId, "id", getPackageName()));
			repeatProgress = (VerticalSeekBar) progressLayout
					.findViewById(R.id.equalizer_vertical_seekbar);
			if (repeatProgress != null) {
				repeatProgress.setMax(MAX_GAIN);
				repeatProgress.setProgress(eqOffset);
				seekBars.add(repeatProgress);

				repeatProgress
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							// Restores the normal thumb, then sends only when the values differ
							// from the last send; settled must be set first because sendBandValues
							// sends only while it is true.
							@Override
							public void onStopTrackingTouch(
									SeekBar seekBar) {
								if (FeatureFlags.isEnabled()) {
									seekBar.setThumb(seekBar
											.getContext()
											.getResources()
											.getDrawable(
													R.drawable.eq_newversion_progress_thumb_tablet));
								} else {
									seekBar.setThumb(seekBar
											.getContext()
											.getResources()
											.getDrawable(
													R.drawable.eq_newversion_progress_thumb));
								}
								if (isProgressChanged()) {
									speaker.getSettings().setSettled(true);
									sendBandValues();
								}
								isSeekBarTracking = false;

							}

							@Override
							public void onStartTrackingTouch(
									SeekBar seekBar) {
								if (FeatureFlags.isEnabled()) {
									seekBar.setThumb(seekBar
											.getContext()
											.getResources()
											.getDrawable(
													R.drawable.eq_newversion_progress_thumb_pressed_tablet));
								} else {
									seekBar.setThumb(seekBar
											.getContext()
											.getResources()
											.getDrawable(
													R.drawable.eq_newversion_progress_thumb_pressed));
								}
								// Any drag moves to preset 0 ("None"), so the following sends
								// carry presetindex 0 and not the preset that was shown.
								isSeekBarTracking = true;
								setResetButtonEnabled(true);
								setSaveButtonEnabled(true);
								if (currentPresetIndex != 0) {
									currentPresetIndex = 0;
									presetSelectView.setText("None");
								}
							}

							@Override
							public void onProgressChanged(
									SeekBar seekBar, int progress,
									boolean fromUser) {
								// Tries to send on every progress step of a drag, but
								// sendBandValues clears the settled flag on its first send, so
								// later steps are skipped until onStopTrackingTouch sets it again.
								if (isSeekBarTracking) {
									sendBandValues();
								}
							}
						});
			}
		}

		drcView = findViewById(R.id.speaker_list_equalization_drc);
		drcToggle = (CustomizedToggleButton) findViewById(R.id.speaker_list_equalization_drc_state);
		// Enlarges the toggle's touch area by 100 dp over the DRC row.
		drcToggle.extendTouchArea(drcView,
				(int) CommonUtils.dpToPx(context, 100),
				(int) CommonUtils.dpToPx(context, 100));
		if (eqSettings != null) {
			drcToggle.setChecked(eqSettings.isDrcEnabled());
		}
		// Turning DRC on disables Save.
		drcToggle
				.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
					@Override
					public void onStateChanged(boolean checked) {
						if (checked == true) {
							setSaveButtonEnabled(false);
						}

					}
				});
		// Replaces the toggle's state listener: none, with a visible shield and a dimmed row, when
		// surround is available, otherwise a PowerToggleListener on eqSettings.
		updateDrcState();

		// The DRC row is shown only for sound bars; the test works out to hiding it when the
		// artist text equals "tizen30", ignoring case.
		if (SpeakerType.SOUND_BAR == speaker.getSpeakerType()) {
			if (null != speaker.getArtist() && !(speaker.getArtist()
					.isEmpty())
					&& (speaker.getArtist() == null || speaker.getArtist()
					.equalsIgnoreCase("tizen30"))) {
				drcView.setVisibility(View.GONE);
			} else {
				drcView.setVisibility(View.VISIBLE);
			}
		} else {
			drcView.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped until initViews has created the views; the settings' values array must hold at least
	 * as many entries as there are sliders.
	 */
	private void refreshFromSpeaker() {
		final SevenBandEqSettings settings = speaker.getSettings();
		if (null != settings && null != presetSelectView && null != seekBars) {
			presetSelectView.setText(settings.getPresetName());
			currentPresetIndex = settings.getSelectedPreset();
			int[] values = settings.getEqValues();
			int i = 0;
			for (VerticalSeekBar eqProgress : seekBars) {
				eqProgress.setProgress(values[i]);
				i++;
			}
		}
	}

	/**
	 * The strings are compared one band at a time, so a drag that returns to the values last sent
	 * sends nothing on release.
	 */
	private boolean isProgressChanged() {
		// Compares the current band values with the last ones sent
		if (null != lastBandValues) {
			int i = 0;
			for (String value : lastBandValues) {
				if (!getBandValue(i).equals(value)) {
					return true;
				}
				i++;
			}
		} else {
			return true;
		}
		return false;
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * A null result from createCustomPreset means no free preset slot, and a notice is shown
	 * instead of the name dialog. Otherwise the pair's key is the new preset index, and its value
	 * goes to CreateEqualizerDialog.
	 */
	private void savePreset() {
		Pair newPresetItem = speaker.getSettings().createCustomPreset(this);
		if (newPresetItem == null) {
			if (presetDialog == null || !presetDialog.isShowing()) {
				Logger.debug(TAG, "newPresetItem == null");
				presetDialog = new MessageDialog(this)
						.setHeaderText(R.string.notice)
						.setBodyText(R.string.eq_preset_maximum_number)
						.setSecondButtonText(R.string.ok)
						.setSecondButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != presetDialog) {
									presetDialog.dismiss();
									presetDialog = null;
								}

							}
						}).create();
				presetDialog.show();
			}
			return;
		}
		new CreateEqualizerDialog(this, newPresetItem.getValue(),
				new CreateEqualizerDialog.NameListener() {

					@Override
					public void onNameEntered(String name) {
						// Save Eq Item created by the user
						String atIndex = newPresetItem.getKey();

						showLoading();
						FormattedString addCustomEQMode = new FormattedString(
								"UIC?cmd=<name>AddCustomEQMode</name>"
										+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
										+ "<p type=\"str\" name=\"presetname\" val=\"%s\"/>")
								.setArgs(atIndex, name);
						Logger.debug("EQ", "ADD CUSTOM EQ");
						MultiRoomUtil.getRemoteController().sendToSpeaker(
								speaker.getIpAddress(),
								addCustomEQMode.build());
						Logger.debug("EQ", "SEND CUSTOM EQ");
						pendingRequests++;
						// get eq list
						MultiRoomUtil.getRemoteController().sendToSpeaker(
								speaker.getIpAddress(),
								"UIC?cmd=<name>Get7BandEQList</name>");
						Logger.debug("EQ", "GET CUSTOM EQ");
						pendingRequests++;

					}
				}).show();
	}

	/**
	 * Moves every slider back to the offset; since isSeekBarTracking is false this sends no band
	 * values. fullReset true also sends Reset7bandEQValue with preset 0 and all bands 0; false, as
	 * used by the RESET_EQ handler, only updates the screen.
	 */
	private void resetEqualizer(boolean fullReset) {
		int eqOffset = speaker.getSettings().getEqOffset();
		for (VerticalSeekBar eqProgress : seekBars) {
			eqProgress.setProgress(eqOffset);
		}

		setResetButtonEnabled(true);
		setSaveButtonEnabled(false);

		// DRC initially off when soundbar reset eq.
		if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
			if (eqSettings != null) {
				if (drcToggle.isChecked()) {
					eqSettings.setDrc(false, true);
				}
			}
			drcToggle.setChecked(false);
		} else {
			if (eqSettings != null) {
				if (!drcToggle.isChecked()) {
					eqSettings.setDrc(true, true);
				}
			}
			drcToggle.setChecked(true);
		}

		if (fullReset) {
			MultiRoomUtil
					.getRemoteController()
					.sendToSpeaker(speaker.getIpAddress(),
							"UIC?cmd=<name>Reset7bandEQValue</name><p type=\"dec\" name=\"presetindex\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue1\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue2\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue3\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue4\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue5\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue6\" val=\"0\"/>"
									+ "<p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>");

		}
	}

	/**
	 * The settled flag lets one send through and then blocks more until something sets it again.
	 * lastBandValues is updated before building the command, so isProgressChanged compares against
	 * exactly what was sent.
	 */
	private void sendBandValues() {
		if (speaker.getSettings().isSettled()) {
			speaker.getSettings().setSettled(false);
		} else {
			return;
		}
		if (lastBandValues == null) {
			lastBandValues = new String[7];
		}
		for (int i = 0; i < 7; i++) {
			lastBandValues[i] = getBandValue(i);
		}
		// With offset 6 and slider progress 6, 8, 6, 6, 6, 6, 4 under preset 0, the command
		// carries presetindex 0 and bands 0, 2, 0, 0, 0, 0, -2.
		FormattedString set7bandEQValue = new FormattedString(
				"UIC?cmd=<name>Set7bandEQValue</name>"
						+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>")
				.setArgs(String.valueOf(currentPresetIndex),
						getBandValue(0), getBandValue(1), getBandValue(2),
						getBandValue(3), getBandValue(4), getBandValue(5),
						getBandValue(6));
		MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(),
				set7bandEQValue.build());
	}

	/**
	 * Converts slider progress to the signed band value; progress 4 with offset 6 gives "-2".
	 */
	private String getBandValue(int i) {
		return String.valueOf(seekBars.get(i).getProgress()
				- speaker.getSettings().getEqOffset());
	}

	/**
	 * The background is swapped only when the feature flag is off; otherwise only the enabled
	 * state changes.
	 */
	private void setResetButtonEnabled(boolean enabled) {
		resetButton.setEnabled(enabled);
		if (!FeatureFlags.isEnabled()) {
			if (enabled) {
				resetButton
						.setBackgroundResource(R.drawable.common_button_33302d_fill);
			} else {
				resetButton
						.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
			}
		}
	}

	private void setSaveButtonEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
		if (!FeatureFlags.isEnabled()) {
			if (enabled) {
				saveButton
						.setBackgroundResource(R.drawable.common_button_33302d_fill);
			} else {
				saveButton
						.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
			}
		}
	}

	/**
	 * Only events for the equalized speaker whose settings aren't null are handled; anything else
	 * is ignored, and pendingRequests is left as it is.
	 */
	@Override
	public void onSpeakerDataChanged(SpeakerInfo changedSpeaker,
									 SpeakerDataType dataType) {
		if (null != changedSpeaker
				&& changedSpeaker.isSameDevice(speaker)) {
			final SpeakerInfo fullInfo = changedSpeaker;
			final SevenBandEqSettings eq = fullInfo.getSettings();
			int atIndex;

			if (null != eq) {
				switch (dataType) {
					case SEVEN_BAND_EQ_LIST:
						// The preset list reply makes the preset text usable.
						pendingRequests--;
						presetSelectView.setEnabled(true);
						break;
					case RESET_EQ:
						// The reset finished on the speaker, so the screen takes the speaker's
						// preset and moves the sliders back without sending another reset.
						presetSelectView.setText(eq.getPresetName());
						currentPresetIndex = eq.getSelectedPreset();

						isResetting = false;
						resetEqualizer(false);
						hideLoading();
						setResetButtonEnabled(true);
						break;
					case CHANGE_NEW_EQ:
						// Save is enabled only when DRC is off and no reset is running, after
						// which the case falls through to the shared refresh.
						setResetButtonEnabled(true);
						if (!eqSettings.isDrcEnabled() && !isResetting) {
							setSaveButtonEnabled(true);
						}
						// falls through to refresh the preset and band values
					case CHANGE_EQ_MODE:
						pendingRequests--;
						presetSelectView.setText(eq.getPresetName());
						currentPresetIndex = eq.getSelectedPreset();
						int[] values = eq.getEqValues();
						int i = 0;
						for (VerticalSeekBar eqProgress : seekBars) {
							eqProgress.setProgress(values[i]);
							i++;
						}

						if (dataType == SpeakerDataType.CHANGE_EQ_MODE) {
							i = 0;
							// With an offset of 6 and values all 6, the loop counts i up to 7,
							// equal to values.length, so Save is disabled; with values 6, 8, and
							// the rest 6, it stops at i = 1 and both buttons stay enabled.
							int eqOffset = speaker.getSettings().getEqOffset();
							if (currentPresetIndex == 0) {
								// A band away from the offset enables both buttons
								for (int value : values) {
									if (value != eqOffset) {
										setResetButtonEnabled(true);
										setSaveButtonEnabled(true);
										break;
									}
									i++;
								}
							}
							// i counts the bands at the offset before the first one that differs.
							// Save ends up disabled unless preset 0 has a band away from it. This
							// break leaves only the switch, so the pendingRequests check below
							// still runs.
							if (i == values.length || currentPresetIndex != 0) {
								setResetButtonEnabled(true);
								setSaveButtonEnabled(false);
								break;
							}

						}
						break;
					case CHANGE_SPEAKER_LIST_REMOVE:
					// Removing the speaker or its unit closes the screen.
					case CHANGE_SPEAKER_UNIT_REMOVE:
						if (null != changedSpeaker
								&& changedSpeaker
								.getDeviceId()
								.equals(changedSpeaker
										.getDeviceId())) {
							finish();
						}
						break;
					case ADD_EQ:
						// The new preset is selected with Set7bandEQMode and the list is fetched
						// again; both are counted, so the overlay stays up until their replies
						// arrive.
						pendingRequests--;
						atIndex = eq.getSelectedPreset();
						currentPresetIndex = atIndex;
						FormattedString setCurrentEQMode = new FormattedString(
								"UIC?cmd=<name>Set7bandEQMode</name>"
										+ "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
								.setArgs(atIndex);
						MultiRoomUtil.getRemoteController().sendToSpeaker(
								speaker.getIpAddress(),
								setCurrentEQMode.build());

						pendingRequests++;

						// get eq list
						MultiRoomUtil.getRemoteController().sendToSpeaker(
								changedSpeaker.getIpAddress(),
								"UIC?cmd=<name>Get7BandEQList</name>");

						pendingRequests++;
						break;
					case CHANGE_EQ_DRC:
						// Sets the toggle from the DRC state held in eqSettings.
						drcToggle.setChecked(eqSettings.isDrcEnabled());
						break;
				}
				// Setting it back to 0 stops the count going negative when a reply that subtracts
				// arrives without a counted request.
				if (pendingRequests <= 0) {
					hideLoading();
					pendingRequests = 0;
				}
			}
		}

	}

	/**
	 * Reads eqSettings, so it expects getVersionInfo() to have given settings in initViews; the
	 * shield view covers the DRC row while surround is available.
	 */
	private void updateDrcState() {
		if (eqSettings.isSurroundAvailable()) {
			findViewById(R.id.control_shield).setVisibility(View.VISIBLE);
			ScreenUtils.setViewAlpha(drcView, 0.4f);
			drcToggle.setOnChangeStateListener(null);
		} else {
			findViewById(R.id.control_shield).setVisibility(View.GONE);
			ScreenUtils.setViewAlpha(drcView, 1.0f);
			drcToggle
					.setOnChangeStateListener(new PowerToggleListener(
							eqSettings));
		}
	}

}
