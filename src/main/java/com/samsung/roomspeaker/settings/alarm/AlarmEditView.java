/*
 * Drives an alarm editing screen: it binds wheel pickers for AM/PM, hour and minute, seven weekday
 * check boxes, a volume bar and station, sound and duration labels, and fills them from an
 * existing UicEntry or from the current time. The user picks either a station or a sound, and
 * setStation and setSound each clear the other choice. saveAlarm turns the on-screen values into a
 * SetAlarmInfo UIC command for the speaker, shows progress through the listener, and starts a
 * ten-second timer. onMessage, which only runs between register() and unregister(), marks the
 * reply as received and then closes the screen or hides the progress.
 */
package com.samsung.roomspeaker.settings.alarm;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedSeekBar;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.settings.AlarmEditFragment;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.IntRangeInputFilter;
import com.samsung.roomspeaker3.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Observes UIC replies from the remote controller so a saved alarm can be confirmed; register and
 * unregister must be called in pairs.
 */
public class AlarmEditView implements UicListener {

	WheelListView amPmList;
	CustomizedTextView selectedAmPmText;
	WheelListView hourList;
	CustomizedTextView selectedHourText;
	CustomizedEditText hourEdit;
	/**
	 * Set to true while the hour or minute text editor replaces the wheel's label; setEditMode
	 * keeps at most one of the two flags true.
	 */
	boolean hourEditing = false;
	WheelListView minuteList;
	CustomizedTextView selectedMinuteText;
	CustomizedEditText minuteEdit;
	boolean minuteEditing = false;
	TextView stationText;
	TextView musicText;
	TextView durationText;
	View durationDimLayout;
	View amPmInputLayout;
	ImageView hour24OnBackground;
	ImageView hour24OffBackground;
	/**
	 * Holds Sunday through Saturday in that order, matching dayBoxIds, so index i is bit i of the
	 * weekday mask built in saveAlarm.
	 */
	CheckBox dayBoxes[] = new CheckBox[7];

	private SoundData soundData;
	private StationData stationData;

	private CustomizedSeekBar volumeSeekBar;

	private Context context;
	private SpeakerInfo speaker;
	private VolumeSeekBar.TouchListener volumeTouchListener;
	/**
	 * Starts from the stored preference and is rewritten and persisted whenever the 24-hour toggle
	 * changes; it chooses between the 1–12 and 0–23 hour ranges.
	 */
	boolean is24Hour;

	private AlarmEditFragment.AlarmEditListener callback;
	/**
	 * Cleared before each save and set by onMessage, so the delayed runnable hides the progress
	 * only if no AlarmInfo reply came within DISMISS_DELAY_MS.
	 */
	boolean responseReceived = false;

	private final static int DISMISS_DELAY_MS = 10000;

	/**
	 * Shown while a text editor is active and hidden when editing ends.
	 */
	private View wheelDisableLayout;

	int dayBoxIds[] = { R.id.alarm_item_sunday, R.id.alarm_item_monday, R.id.alarm_item_tuesday,
			R.id.alarm_item_wednesday, R.id.alarm_item_thursday, R.id.alarm_item_friday,
			R.id.alarm_item_saturday };

	public AlarmEditView(final Context context, final ScrollView scrollView, View view, SpeakerInfo speaker, UicEntry entry,
			AlarmEditFragment.AlarmEditListener listener) {
		this.context = context;
		this.speaker = speaker;
		this.callback = listener;
		// Reads the same key that the toggle listener writes, so the chosen clock format persists
		// across screens.
		is24Hour = MultiRoomUtil.getDmsSettings().getBoolean(
				"com.samsung.roomspeaker.IS_24_HOUR", false);
		wheelDisableLayout = view.findViewById(R.id.wheel_disable_layout);
		volumeSeekBar = (CustomizedSeekBar) view
				.findViewById(R.id.volume_level);
		volumeSeekBar.setThumb(volumeSeekBar.getContext().getResources()
				.getDrawable(R.drawable.new_player_volume_progress_thumb));
		// Volume range and default only apply when a speaker is known; otherwise the bar keeps the
		// bounds from its layout.
		if (this.speaker != null) {
			volumeSeekBar.setMax(this.speaker.getMaxVolumeLimit());
			// Default volume is 20% of the speaker's getMaxVolumeLimit(), which is also the bar's max.
			// For example, 30 gives 6.
			volumeSeekBar.setProgress((int) (this.speaker.getMaxVolumeLimit() * 0.20));
			// Swaps the thumb drawable between the pressed and normal image for the length of a
			// drag.
			volumeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
							volumeSeekBar.setThumb(volumeSeekBar.getContext().getResources()
									.getDrawable(R.drawable.new_player_volume_progress_thumb));
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
							volumeSeekBar.setThumb(volumeSeekBar.getContext().getResources()
									.getDrawable(R.drawable.new_player_volume_progress_thumb_pressed));
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							volumeSeekBar.setProgress(progress);
						}
					});
			// Forwards edge touches to volumeTouchListener only when one has been assigned.
			volumeSeekBar.setProgressBarTouchListener(
					new VolumeSeekBar.TouchListener() {

						@Override
						public void onEdgeTouched(boolean touched) {
							if(volumeTouchListener != null){
								volumeTouchListener.onEdgeTouched(touched);
							}
						}
					});


		}
		amPmList = (WheelListView) view.findViewById(R.id.alarm_am_pm_list);
		// Stops the enclosing ScrollView from intercepting the gesture so that vertical drags spin
		// the wheel. Returning false lets the wheel handle the event as usual. The hour and minute
		// wheels do the same.
		amPmList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				scrollView.requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		selectedAmPmText = (CustomizedTextView) view
				.findViewById(R.id.selected_am_pm_text);
		// The two blank entries on each side pad the wheel so that AM and PM can reach its centre
		// row.
		setupWheel(this.context, new String[] { "", "", "AM", "PM", "", "" },
				amPmList, selectedAmPmText);

		hourList = (WheelListView) view.findViewById(R.id.alarm_hour_list);
		hourList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				scrollView.requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		selectedHourText = (CustomizedTextView) view
				.findViewById(R.id.selected_hour_text);
		hourEdit = (CustomizedEditText) view.findViewById(R.id.selected_hour_text_edit);
		String[] itemArray = null;
		// The editor's input filter and the wheel items must use the same range: 1–12 for 12-hour
		// mode and 00–23 for 24-hour mode.
		if (is24Hour == false) {
			hourEdit.setFilters(new InputFilter[] { new IntRangeInputFilter(1, 12)});
			itemArray = createWheelItems(12, false);
		}
		else {
			hourEdit.setFilters(new InputFilter[] { new IntRangeInputFilter(0, 23)});
			itemArray = createWheelItems(23, true);
		}
		setupWheel(this.context, itemArray, hourList, selectedHourText);

		minuteList = (WheelListView) view.findViewById(R.id.alarm_minute_list);
		minuteList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				scrollView.requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		selectedMinuteText = (CustomizedTextView) view
				.findViewById(R.id.selected_minute_text);
		minuteEdit = (CustomizedEditText) view.findViewById(R.id.selected_minute_text_edit);
		minuteEdit.setFilters(new InputFilter[] { new IntRangeInputFilter(0, 59)});
		itemArray = createWheelItems(59, true);
		setupWheel(this.context, itemArray, minuteList,
				selectedMinuteText);
		stationText = (TextView) view.findViewById(R.id.alarm_station);
		musicText = (TextView) view.findViewById(R.id.alarm_music);
		durationText = (TextView) view.findViewById(R.id.alarm_duration);
		durationDimLayout = view.findViewById(R.id.setting_duration_dim_layout);

		// With no entry, the wheels start at the current local time.
		if (entry == null) {
			Calendar instance = Calendar.getInstance();
			instance.setTimeZone(TimeZone.getDefault());
			instance.setTime(new Date(System.currentTimeMillis()));
			int hour = instance.get(Calendar.HOUR_OF_DAY);
			int minute = instance.get(Calendar.MINUTE);
			// The label is given the 24-hour value, for example "15", while the wheels are set as
			// for a 12-hour clock.
			selectedHourText.setText(hour + "");
			// Hours from 12 to 23 select PM, and the value passed to the hour wheel is 11 for noon
			// and hour-13 otherwise, for example 15 gives 2. Midnight selects AM with 11, and 1 to
			// 11 select AM with hour-1, so 7 gives 6.
			if (hour > 11) {
				amPmList.setSmoothSelection(1);
				hourList.setSmoothSelection(hour == 12 ? 11 : hour-13);
			}else {
				if(hour == 0){
					amPmList.setSmoothSelection(0);
					hourList.setSmoothSelection(11);
				}else{
					amPmList.setSmoothSelection(0);
					hourList.setSmoothSelection(hour-1);
				}
			}


			minuteList.setSmoothSelection(minute);
		}
		else {
			// Entry hour and minute strings are parsed directly, so a non-numeric value throws
			// here.
			int hourOfDay = Integer.parseInt(entry.getHour());
			// Folds the hour into 1–12: 0 becomes 12 and index 11, 13 becomes 1 and index 0, 19
			// becomes 7 and index 6.
			int hour = hourOfDay % 12;
			hour = (hour == 0) ? 12: hour;
			selectedHourText.setText(hourOfDay+"");
			amPmList.setSmoothSelection(hourOfDay < 12 ? 0 : 1);
			hourList.setSmoothSelection(hour - 1);
			minuteList.setSmoothSelection(Integer.parseInt(entry.getMinute()));
			if (this.speaker != null) {
				// The saved volume is capped at the speaker's maximum, so 40 with a limit of 30
				// shows 30.
				int volume = Integer.parseInt(entry.getVolume());
				volumeSeekBar
						.setProgress(volume > this.speaker.getMaxVolumeLimit() ? this.speaker
								.getMaxVolumeLimit() : volume);
			}
			// A station id of "on" marks a sound alarm, built from the entry's host and subtitle.
			// Any other id is treated as a station built from its title, description, thumbnail
			// and URL.
			if ("on".equals(entry.getStationId())) {
				soundData = new SoundData(entry.getStationHost(),
						entry.getStationSubtitle());
			}
			else {
				stationData = new StationData(entry
						.getStationTitle(), entry.getStationDescription(), entry.getStationThumbnail(), entry.getStationUrl());
			}
			if ((stationData != null)
					&& !TextUtils.isEmpty(stationData.getTitle())) {
				if (this.speaker.getVersionType() == VersionType.NEW_TYPE) {
					musicText.setText(stationData.getTitle());
					durationDimLayout.setVisibility(View.GONE);
					int duration = 0;
					// The duration in seconds comes from the entry's logo field; if parsing fails
					// it stays 0, which setDuration shows as no limit.
					try {
						duration = Integer.valueOf(entry.getStationLogo());
					} catch (Exception e) {
					}

					setDuration(duration);
				}
				else {
					stationText.setText(stationData.getTitle());
					durationDimLayout.setVisibility(View.VISIBLE);
				}
			}
			else if (soundData != null) {
				if (!TextUtils.isEmpty(soundData.getTitle())) {
					musicText.setText(soundData.getTitle());
				}
				int duration = 0;
				try {
					duration = Integer.valueOf(entry.getStationLogo());
				} catch (Exception e) {
				}
				setDuration(duration);
			}
		}

		amPmInputLayout = view.findViewById(R.id.alarm_am_pm_input_layout);

		hour24OnBackground = (ImageView) view.findViewById(R.id.alarm_24hour_on_background);
		hour24OffBackground = (ImageView) view.findViewById(R.id.alarm_24hour_off_background);


		CustomizedToggleButton timeButton = (CustomizedToggleButton) view.findViewById(R.id.hour_time_button);
		// Rebuilds the hour wheel when the clock format flips, converting the hour shown in the
		// label so that the same time stays selected. If the label does not parse, previousHour
		// stays 1.
		timeButton.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {

			@Override
			public void onStateChanged(boolean isOn) {
				is24Hour = isOn;
				MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.IS_24_HOUR", is24Hour);
				String[] itemArray = null;
				int previousHour = 1;
				try {
					previousHour = Integer.valueOf(selectedHourText.getText().toString());
				} catch (NumberFormatException exception) {

				}
				// Switching to 12-hour mode: 12 maps to PM with index 11, 13–23 map to PM with
				// hour-13 (for example 15 gives 2), 0 maps to AM with index 11, and 1–11 map to AM
				// with hour-1.
				if (is24Hour == false) {
					hour24OnBackground.setVisibility(View.VISIBLE);
					hour24OffBackground.setVisibility(View.GONE);

					hourEdit.setFilters(new InputFilter[] { new IntRangeInputFilter(1, 12)});
					amPmInputLayout.setVisibility(View.VISIBLE);
					amPmList.setVisibility(View.VISIBLE);

					itemArray = createWheelItems(12, false);
					setupWheel(AlarmEditView.this.context, itemArray, hourList, selectedHourText);

					if (previousHour == 12) {
						amPmList.setSmoothSelection(1);
						hourList.setSmoothSelection(11);
					} else if (previousHour > 11) {
						amPmList.setSmoothSelection(1);
						hourList.setSmoothSelection(previousHour - 13);
					} else {
						if (previousHour == 0) {
							amPmList.setSmoothSelection(0);
							hourList.setSmoothSelection(11);
						} else {
							amPmList.setSmoothSelection(0);
							hourList.setSmoothSelection(previousHour-1);
						}
					}
				}
				else {
					hourEdit.setFilters(new InputFilter[] { new IntRangeInputFilter(0, 23)});

					hour24OnBackground.setVisibility(View.GONE);
					hour24OffBackground.setVisibility(View.VISIBLE);

					amPmInputLayout.setVisibility(View.GONE);
					amPmList.setVisibility(View.GONE);

					itemArray = createWheelItems(23, true);
					setupWheel(AlarmEditView.this.context, itemArray, hourList, selectedHourText);

					// Switching to 24-hour mode reads the AM/PM label: 12 AM gives 0 and 12 PM
					// gives 12, and any other hour gets 12 added for PM, so 7 PM gives 19 and 7 AM
					// stays 7.
					String amPmText = selectedAmPmText.getText().toString();

					if( previousHour == 12) {

						hourList.setSmoothSelection(amPmText.equals("AM")? 0 : 12);
					}else {
						hourList.setSmoothSelection(previousHour + (amPmText.equals("PM")? 12 : 0));
					}
				}
			}
		});

		// Sets the toggle to the format read from settings.
		timeButton.updateState(is24Hour, true);


		hourEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// When the IME Done key is pressed, the typed hour moves the wheel and is copied
				// back to the label. Text that does not parse (for example empty) falls back to 1
				// in 12-hour mode or 0 in 24-hour mode. The wheel gets hour-1 in 12-hour mode, so
				// 9 gives 8, and the raw hour in 24-hour mode.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					int hour = (is24Hour == false)?1:0;
					try {
						hour = Integer.valueOf(hourEdit.getText().toString());
					} catch (NumberFormatException e) {

					}

					hourEdit.setText(hour+"");
					hourList.setSmoothSelection(is24Hour? hour : hour-1);
					setEditMode(true, false, true);

				}
				return false;
			}
		});
		// On release of Back, leaves edit mode without copying the typed text and consumes the
		// key, so the label keeps its last value.
		hourEdit.setKeyImeChangeListener(new CustomizedEditText.OnKeyPreImeListener() {

			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				boolean result = false;

				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					setEditMode(true, false, false);

					result = true;
				}

				return result;
			}
		});
		minuteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The minute wheel index equals the minute, so 45 selects 45. Unparsable text
				// falls back to 1.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					int minute = 1;
					try {
						minute = Integer.valueOf(minuteEdit.getText().toString());
					} catch (NumberFormatException e) {

					}

					minuteEdit.setText(minute+"");
					minuteList.setSmoothSelection(minute);
					setEditMode(false, false, true);

				}
				return false;
			}
		});
		minuteEdit.setKeyImeChangeListener(new CustomizedEditText.OnKeyPreImeListener() {

			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				boolean result = false;

				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					setEditMode(false, false, false);

					result = true;
				}

				return result;
			}
		});


		// s = "11011011"
		// day.sun.mon.tue.wed.thu.fri.sat
		String s = null;
		if (entry != null) {
			// The weekday value is converted from hex to a bit string. Box i reads character i+1,
			// so the first character is skipped.
			s = CommonUtils.hexToBinary(entry.getWeekday());
		}

		for (int i = 0; i < 7; i++) {
			dayBoxes[i] = (CheckBox) view.findViewById(dayBoxIds[i]);
			// Days stay unchecked when there is no entry or the conversion gives null.
			boolean hasAlarm = (entry != null) && (s != null)
					&& "1".equals(s.substring(i + 1, i + 2));
			dayBoxes[i].setChecked(hasAlarm);
			dayBoxes[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CheckBox box = (CheckBox) arg0;
					box.setChecked(box.isChecked());
				}
			});
		}
	}

	/**
	 * When dismiss is true, opens the text editor for the hour or the minute: the label's text is
	 * copied in, the cursor goes to the end, the keyboard is shown and the wheel overlay is
	 * displayed. When dismiss is false, closes both editors and copies the edited text back to the
	 * label only if state is true.
	 */
	private void setEditMode(boolean isHour, boolean dismiss, boolean state) {

		if (dismiss) {
			wheelDisableLayout.setVisibility(View.VISIBLE);
			if (isHour) {
				hourEditing = true;
				minuteEditing = false;

				hourEdit.setText(selectedHourText.getText());
				selectedHourText.setVisibility(View.INVISIBLE);
				hourEdit.setVisibility(View.VISIBLE);

				hourEdit.requestFocus();
				hourEdit.setSelection(hourEdit.length());
				CommonUtils.showKeyboard(context, hourEdit);

			} else {
				minuteEditing = true;
				hourEditing = false;

				minuteEdit.setText(selectedMinuteText.getText());

				selectedMinuteText.setVisibility(View.INVISIBLE);
				minuteEdit.setVisibility(View.VISIBLE);
				minuteEdit.requestFocus();
				minuteEdit.setSelection(minuteEdit.length());
				CommonUtils.showKeyboard(context, minuteEdit);
			}
		} else {
			hourEditing = minuteEditing = false;
			wheelDisableLayout.setVisibility(View.GONE);
			if (isHour) {
				if (state)
					selectedHourText.setText(hourEdit.getText());
				selectedHourText.setVisibility(View.VISIBLE);
				hourEdit.setVisibility(View.INVISIBLE);
				CommonUtils.hideKeyboard(context, hourEdit);
			} else {
				if (state)
					selectedMinuteText.setText(minuteEdit.getText());
				selectedMinuteText.setVisibility(View.VISIBLE);
				minuteEdit.setVisibility(View.INVISIBLE);
				CommonUtils.hideKeyboard(context, minuteEdit);
			}
		}

	}

	/**
	 * Builds wheel labels padded with two blanks at the front: values are zero-padded and written
	 * from index 2 on. For 12 with one-based values, "01" to "12" fill indexes 2 to 13. For 59
	 * with zero-based values, "00" to "59" fill indexes 2 to 61.
	 */
	private String[] createWheelItems(int length, boolean isZeroStarted) {

		int kk = 0;

		if (isZeroStarted)
			kk = 1;

		// One extra slot is added when counting starts at zero, because the range then holds
		// length+1 values.
		String[] items = new String[kk + length + 4];

		int start = 1;
		if (isZeroStarted) {
			start = 0;
		}

		items[0] = "";
		items[1] = "";
		items[length + 2] = "";
		items[length + 1] = "";

		for (int i = start; i < length + 1; i++) {
			items[i + 2 - start] = String.format("%02d", i);
		}

		return items;
	}

	/**
	 * Resets the volume range and the 20% default for another speaker. The speaker field itself is
	 * left unchanged.
	 */
	public void setSpeaker(SpeakerInfo selectedSpeaker) {
		volumeSeekBar.setMax(selectedSpeaker.getMaxVolumeLimit());
		volumeSeekBar.setProgress((int) (selectedSpeaker.getMaxVolumeLimit() * 0.20));
	}

	/**
	 * Returns true once a command has been sent. It returns false and shows a toast when the index
	 * is -1, there is no speaker, or neither a station nor a sound is chosen. An old-type speaker
	 * with no station also returns false.
	 */
	public boolean saveAlarm(int index) {
		// validate message
		if (speaker == null || (soundData == null && stationData == null)
				|| index == -1) {
			if (index == -1) {
				new CustomizedToast(
						context,
						context.getResources().getString(R.string.settings_alarms_cannot_create_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				new CustomizedToast(
						context,
						context.getResources().getString(R.string.settings_alarms_please_select_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if (this.callback != null) {
				// The reset must happen before the timer starts so that a reply to an earlier save
				// cannot suppress this timeout. The Handler posts to the looper of the calling
				// thread.
				responseReceived = false;
				this.callback.onShowProgress();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!responseReceived) {
							callback.onHideProgress();
						}
					}
				}, DISMISS_DELAY_MS);
			}

			// Packs the boxes Sunday-first into a binary string and then into hex. For example,
			// Sunday and Saturday give "1000001", which is 65 and "41", sent as 0x41.
			String hex = "";
			for (CheckBox dayBox : dayBoxes) {
				hex += dayBox.isChecked() ? "1" : "0";
			}

			hex = Integer.toHexString(Integer.parseInt(hex, 2));
			// An empty selection checks today's box. DAY_OF_WEEK runs from 1 for Sunday to 7 for
			// Saturday, so subtracting 1 matches the box order, and the mask is then rebuilt.
			if (hex.equals("0")) {
				int mCalendarDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				dayBoxes[mCalendarDay-1].setChecked(true);
				hex = "";
				for (CheckBox dayBox : dayBoxes) {
					hex += dayBox.isChecked() ? "1" : "0";
				}

				hex = Integer.toHexString(Integer.parseInt(hex, 2));
			}
			// If a label does not parse, hour 1 and minute 0 are kept.
			int hourOfDay = 1, minute = 0;
			try {
				hourOfDay = Integer.valueOf(selectedHourText.getText().toString());
				minute = Integer.valueOf(selectedMinuteText.getText().toString());
			} catch (NumberFormatException exception) {

			}
			// Converts a 12-hour label to hour of day: 12 AM gives 0, 12 PM gives 12, 7 PM gives
			// 19.
			if (!this.is24Hour) {
				String amPmText = selectedAmPmText.getText().toString();
				if (hourOfDay == 12) {
					hourOfDay = amPmText.equals("AM")? 0: 12;
				}else {
					hourOfDay += amPmText.equals("PM")? 12 : 0;
				}
			}

			int volume = volumeSeekBar.getProgress();
			String sendMessage = null;
			// New-type speakers also receive soundenable ("on" when no station is chosen), the
			// sound index (-1 without a sound) and the duration in seconds read back from the
			// label. Station fields are sent empty when only a sound is chosen.
			if (this.speaker.getVersionType() == VersionType.NEW_TYPE) {
				sendMessage = String
						.format("UIC?cmd=<name>SetAlarmInfo</name>"
								+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
								+ "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
								+ "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
								+ "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>"
								+ "<p type=\"str\" name=\"soundenable\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"sound\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"duration\" val=\"%s\"/>",
								index,
								hourOfDay,
								minute,
								hex,
								volume,
								stationData != null ? stationData.getTitle() : "",
								stationData != null ? RemoteProtocol
										.escapeQuery(stationData.getDescription()) : "",
							    	stationData != null ? encodeParams(stationData
					 					.getThumbnail()) : "",
			 						stationData != null ? encodeParams(stationData
					 					.getStationUrl()) : "", stationData == null ? "on"
					 					: "off", soundData != null ? soundData
					 					.getIndex() : "-1", String.valueOf(getDuration()));
			} else {
				if (stationData == null) {
					return false;
				}
				sendMessage = String
						.format("UIC?cmd=<name>SetAlarmInfo</name>"
								+ "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
								+ "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
								+ "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
								+ "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
								+ "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>",
								index,
								hourOfDay,
								minute,
								hex,
								volume,
								stationData.getTitle(),
								RemoteProtocol.escapeQuery(stationData
									.getDescription()),
								encodeParams(stationData.getThumbnail()),
						encodeParams(stationData.getStationUrl()));
			}

			// The command is sent to the current speaker's IP address. The reply arrives through
			// onMessage.
			RemoteCommands.sendCommand(this.speaker.getIpAddress(), sendMessage);

			// Sound bar speakers get an extra long toast after the command is sent.
			if(this.speaker.getSpeakerType() == SpeakerType.SOUND_BAR){
				new CustomizedToast(
						context,
								context.getResources().getString(R.string.settings_alarms_alert_when_airtrack),
						Toast.LENGTH_LONG).show();
			}
			return true;
		}

		return false;
	}

	/**
	 * Percent-encodes only '=', '?' and '&', for example "a?b=c&d" becomes "a%3Fb%3Dc%26d". None
	 * of the replacements contain these characters, so the order of the HashMap entries does not
	 * change the result.
	 */
	private String encodeParams(String params) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("=", "%3D");
		map.put("?", "%3F");
		map.put("&", "%26");

		String result = params;

		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			result = result.replace(entry.getKey(), entry.getValue());
		}

		return result;
	}

	// //////////////Wheel adapter
	private void setupWheel(Context context, String[] list, WheelListView view,
			CustomizedTextView selectedText) {
		// Linking the label lets the wheel show its selection there, and saveAlarm later reads the
		// values from that label.
		view.setAdapter(new WheelAdapter(context, 0, list));
		view.setSelectedTextView(selectedText);
	}

	/**
	 * Stores the station and always clears any chosen sound. On new-type speakers whose artist is
	 * "tizen30" or whose model number is at least 3014.2, the title goes to the music label, the
	 * duration row is enabled, and the duration is reset to no limit when it was empty or a sound
	 * was chosen before. Other new-type speakers show the title in the music label with the
	 * duration dimmed. Old-type speakers use the station label.
	 */
	public void setStation(StationData stationData) {
		this.stationData = stationData;
		if ((this.stationData != null)
				&& !TextUtils.isEmpty(this.stationData.getTitle())) {
			if (this.speaker.getVersionType() == VersionType.NEW_TYPE) {
				double modelNum = this.speaker.getModelNumber();

				if ((this.speaker.getArtist() != null)
						&& this.speaker.getArtist().equals("tizen30")
						|| !(modelNum < 3014.2)) {
					musicText.setText(this.stationData.getTitle());
					durationDimLayout.setVisibility(View.GONE);
					if (durationText.getText().toString().isEmpty()
							|| soundData != null) {
						setDuration(0);
					}
				}
				else {
					musicText.setText(this.stationData.getTitle());
					durationDimLayout.setVisibility(View.VISIBLE);
				}
			}
			else {
				stationText.setText(this.stationData.getTitle());
				durationDimLayout.setVisibility(View.VISIBLE);
			}
		}
		this.soundData = null;
	}

	/**
	 * Stores the sound, shows its title or the select prompt, and always clears the station. The
	 * duration defaults to 10 seconds when it was empty or when switching from a station.
	 */
	public void setSound(SoundData data) {
		this.soundData = data;
		if (this.soundData != null) {
			musicText.setText(this.soundData.getTitle());
		}
		else {
			musicText.setText(this.context.getString(R.string.select));
		}

		if (durationText.getText().toString().isEmpty()
				|| (stationData != null)) {
			setDuration(10);
		}
		durationDimLayout.setVisibility(View.GONE);
		stationData = null;
	}

	public SoundData getSoundData() {
		return soundData;
	}

	public StationData getStationData() {
		return stationData;
	}

	/**
	 * Formats seconds for the label: 0 gives no limit, 1–59 give seconds, and 60 or more give
	 * whole minutes by integer division, so 90 shows 1 minute.
	 */
	public void setDuration(int sec) {

		if(sec < 60){
			if(sec == 0){
				this.durationText.setText(context.getString(R.string.no_limit));
			}else{
				this.durationText.setText(sec+context.getString(R.string.sec));
			}
		}else{
			this.durationText.setText((sec/60)+context.getString(R.string.min));
		}
		this.durationText.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses the duration back from the label by finding the unit text. For example, 30 with the
	 * second unit gives 30, 5 with the minute unit gives 300, and no limit gives 0. Anything else,
	 * including a number that does not parse, gives 10.
	 */
	public int getDuration() {
		int resultSecond = 10;
		String durationText = this.durationText.getText().toString();
		String secondUnit = context.getString(R.string.sec);
		String minuteUnit = context.getString(R.string.min);
		String noLimitUnit = context.getString(R.string.no_limit);

		if (durationText.contains(secondUnit)) {
			String resultString = durationText.replace(secondUnit, "").trim();

			try {
				resultSecond = Integer.valueOf(resultString);
			} catch (Exception e) {

			}

		} else if (durationText.contains(minuteUnit)) {
			String resultString = durationText.replace(minuteUnit, "").trim();

			try {
				resultSecond = Integer.valueOf(resultString)*60;
			} catch (Exception e) {

			}

		} else if (durationText.contains(noLimitUnit)) {

			resultSecond = 0;
		}
		return resultSecond;
	}

	public String getSoundState() {
		return (soundData == null) ? "off" : "on";
	}

	public String getSoundTitle() {
		return (soundData == null) ? "" : soundData.getTitle();
	}

	/**
	 * A chosen sound is kept only when the new speaker is new-type; otherwise it is dropped and
	 * the station label returns to the select prompt.
	 */
	public void updateSpeaker(SpeakerInfo speaker) {
		this.speaker = speaker;
		if (this.soundData != null) {
			if (this.speaker.getVersionType() != VersionType.NEW_TYPE) {
				this.soundData = null;
				this.stationText.setText(R.string.select);
			}
		}
	}

	/**
	 * Inflates a wheel row only when no recycled view is passed in, and centres each label.
	 */
	private class WheelAdapter extends ArrayAdapter<String> {
		String[] items;

		public WheelAdapter(Context context, int textViewResourceId,
				String[] items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AlarmEditView.this.context,
						R.layout.wheel_list_item, null);
			}

			CustomizedTextView textView = (CustomizedTextView) convertView
					.findViewById(R.id.wheel_item_text);
			textView.setText(this.items[position]);
			textView.setGravity(Gravity.CENTER);

			return convertView;
		}
	}


	@Override
	public void onMessage(UicPage page) {
		// An enabled AlarmInfo reply closes the editor, and a reply that is valid but not enabled
		// only hides the progress. Both set responseReceived so the save timer leaves the progress
		// alone.
		if (MessageNames.isNamedAndEnabled(page, "AlarmInfo")) {
			responseReceived = true;
			if (this.callback != null) {
				this.callback.onClose();
			}
		}else if (MessageNames.isNamedAndValid(page, "AlarmInfo")) {
			responseReceived = true;
			if (this.callback != null) {
				this.callback.onHideProgress();
			}
		}

	}

	public void register() {
		MultiRoomUtil.getRemoteController().addUicListener(this);
	}



	public void unregister() {
		MultiRoomUtil.getRemoteController().removeUicListener(this);
	}

}
