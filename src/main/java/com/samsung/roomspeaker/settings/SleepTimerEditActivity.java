/*
 * Lets the user view and change one speaker's sleep timer. The launching intent supplies the
 * speaker's name, IP, model, current option and time, and these seed an on/off toggle, a duration
 * wheel and a start button. The toggle and the button send SetSleepTimer commands to the speaker's
 * IP while a progress view is shown. A reply named SleepTime updates the option, the toggle, the
 * wheel and the button label, then hides the progress view; a SleepTimeEvent for the same IP only
 * refreshes the wheel. The timerRunning flag, set by button presses and replies, decides whether
 * closing returns OK or canceled.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.alarm.SleepTimerWheel;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker3.R;

public class SleepTimerEditActivity extends BaseSettingsActivity {
	WheelListView wheelList;
	private View controlLayout;
	/**
	 * Holds whatever parseSleepTime last parsed successfully, or 59 if nothing has parsed; the
	 * wheel is seeded from it.
	 */
	private int sleepMinutes = 59;
	public static final int DEFAULT_TIMER_MINUTES = 59;
	/**
	 * Compared ignoring case against "off", "start" and "pause"; it picks the toggle state, the
	 * button label and which command the next press sends, and only a SleepTime reply changes it
	 * after creation.
	 */
	private String sleepOption = "off";
	private String speakerName;
	private String speakerIp;
	private String speakerModel;
	private Button startButton;
	private CustomizedToggleButton onOffToggle;
	/**
	 * Set to true when start is sent or a start reply arrives, and set to false when pause or off
	 * is sent; it picks RESULT_OK or RESULT_CANCELED in initActionBar.
	 */
	private boolean timerRunning;	
	private SleepTimerWheel sleepTimerController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_sleep_timer_edit_activity);
		// Read outside the bundle null check, so the model is echoed back in the result even when
		// the other extras are absent.
		speakerModel = getIntent().getStringExtra("settingsSleepSpeakerModel");
		// Must run before the wheel, toggle and button setup below, because they read sleepMinutes
		// and sleepOption.
		readExtras();
		setActionBarTitleText(speakerName != null ? speakerName : "");
		progressView = findViewById(R.id.settings_sleep_timer_edit_progress);
		setProgressVisible(true);
		controlLayout = findViewById(R.id.sleep_control_layout);
		sleepTimerController = new SleepTimerWheel(this, findViewById(R.id.sleep_setting_layout));
		sleepTimerController.setDuration(sleepMinutes);
		setupOnOffToggle(!sleepOption.equalsIgnoreCase("off"));
		setupStartButton();
		
		setProgressVisible(false);
	}
	
	@Override
	public void finish() {
		// The result has to be set before super.finish() so the caller receives it.
		initActionBar();
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		initActionBar();
	}
	
	/**
	 * Sets the activity result rather than touching the action bar: OK while timerRunning,
	 * otherwise canceled, and each carries the model extra.
	 */
	private void initActionBar() {
		Intent data = new Intent();
		data.putExtra("settingsSleepSpeakerModel", speakerModel);
		if (timerRunning) {
			setResult(RESULT_OK, data);	
		} else {
			setResult(RESULT_CANCELED, data);
		}
	}

	private void readExtras() {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// A missing key falls back to a fixed placeholder instead of leaving the field null.
			speakerName = args.containsKey("settingsSleepSpeakerName") ? args.getString("settingsSleepSpeakerName") : "undefined";
			speakerIp = args.containsKey("settingsSleepSpeakerIp") ? args.getString("settingsSleepSpeakerIp") : "fail";
			sleepOption = args.containsKey("settingsSleepOption") ? args.getString("settingsSleepOption") : "off";
			// An empty or non-numeric time leaves sleepMinutes at its default of 59.
			if (args.containsKey("settingsSleepTime")) {
				parseSleepTime(args.getString("settingsSleepTime"));
			}
		}
	}

	private void setupOnOffToggle(boolean isSleepOn) {
		onOffToggle = (CustomizedToggleButton) findViewById(R.id.setting_sleep_timer_edit_toggle_on_off_button);
		onOffToggle.setChecked(isSleepOn);
		if (isSleepOn) {
			showControls();
		} else {
			showControls();
		}
		View root = findViewById(R.id.root);
		onOffToggle.extendTouchArea(root, (int) CommonUtils.dpToPx(getApplicationContext(), 20.0F),(int) CommonUtils.dpToPx(getApplicationContext(), 20.0F));
		onOffToggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
			
			@Override
			public void onStateChanged(boolean isOn) {
				
				// Turning the toggle off sends option "off" only when the timer is not already
				// off. The label is reset to OK because the next press will then send start.
				if (!isOn) {
					if (!sleepOption.equalsIgnoreCase("off")) {
						setProgressVisible(true);
						String command = "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n" +
								"<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>";
						sendFormattedCommand(speakerIp, command, "off", String.valueOf(sleepMinutes));
						
						// Cleared straight away, without waiting for the speaker's reply.
						timerRunning = false;
					} else {
						showControls();
					}
					startButton.setText(R.string.ok);
				} else {
					showControls();
					// Switching on puts the last known sleepMinutes back on the wheel.
					sleepTimerController.setDuration(sleepMinutes);
				}
			}
		});

	}
	
	private void setupStartButton() {
		startButton = (Button) findViewById(R.id.setting_sleep_timer_edit_start_btn);
		// Start shows Cancel and pause shows OK; "off" keeps the label from the layout.
		timerRunning = sleepOption.equalsIgnoreCase("start");
		if (sleepOption.equalsIgnoreCase("start")) {
			startButton.setText(R.string.cancel);
		} else if (sleepOption.equalsIgnoreCase("pause")) {
			startButton.setText(R.string.ok);
		}
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setProgressVisible(true);
				final String cmdOption;
					// While the timer is started, a press sends pause; from pause or off it sends
					// start. Any other option sends nothing, yet the progress view is still shown.
					if (sleepOption.equalsIgnoreCase("start")) {
						timerRunning = false;
						cmdOption = "pause";	
					} else if (sleepOption.equalsIgnoreCase("pause") || sleepOption.equalsIgnoreCase("off")) {
						timerRunning = true;
						cmdOption = "start";
					} else {
						cmdOption = "";
					}
					
					if (!TextUtils.isEmpty(cmdOption)) {
						String command = "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n" +
								"<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>";
						try {
							// The wheel value in minutes is converted to seconds, so 30 on the
							// wheel sends 1800.
							int durationSeconds =  (Integer.valueOf(sleepTimerController.getDuration()) * 60);
							sendFormattedCommand(speakerIp, command, cmdOption, String.valueOf(durationSeconds));
						} catch (Exception e) {
							// an invalid duration sends nothing
						}
					}
			}
		});
	}
	
	@Override
	public void onMessage(UicPage response) {
		// Only this reply hides the progress view shown by the toggle or the button.
		if (MessageNames.matchesName(response, "SleepTime")) {
			if (RemoteProtocol.isOkResult(response)) {
				sleepOption = response.getSleepOption();
				if (sleepOption.equalsIgnoreCase("off")) {
					showControls();
					onOffToggle.setChecked(false);
				} else {
					showControls();
					onOffToggle.setChecked(true);
					if (sleepOption.equalsIgnoreCase("start")) {
						parseSleepTime(response.getSleepTime());
						// The wheel gets the parsed value minus 60, so a reply time of 90 puts 30
						// on the wheel.
						sleepTimerController.setDuration(sleepMinutes - 60);
						timerRunning = true;
						startButton.setText(R.string.cancel);
					} else if (sleepOption.equalsIgnoreCase("pause")) {
						timerRunning = false;
						startButton.setText(R.string.ok);
					}
				}

			} else {
				// On failure an error toast is shown and the option, toggle and label stay
				// unchanged.
				new CustomizedToast(this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			setProgressVisible(false);
		}else if (MessageNames.matchesName(response, "SleepTimeEvent")) {
			// Events from other speakers are ignored. The wheel gets the raw parsed value with no
			// subtraction, unlike the SleepTime reply.
			if (RemoteProtocol.isOkResult(response) && response.getSpeakerIp().equalsIgnoreCase(speakerIp)) {
				String sleepTime = response.getSleepTime();
				parseSleepTime(sleepTime);
				sleepTimerController.setDuration(sleepMinutes);
			}
		}
	}

	private void showControls() {
		controlLayout.setVisibility(View.VISIBLE);
		sleepTimerController.show();
	}

	private void hideControls() {
		controlLayout.setVisibility(View.GONE);
		sleepTimerController.hide();
	}

	/**
	 * Null or empty input is skipped. Non-numeric input logs a stack trace and leaves sleepMinutes
	 * as it was.
	 */
	private void parseSleepTime(String sleepTimeSeconds) {
		if (!TextUtils.isEmpty(sleepTimeSeconds)) {
			try {
				sleepMinutes = Integer.parseInt(sleepTimeSeconds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
}
