/*
 * Shows and changes one speaker's sleep timer in a dialog built around a SleepTimerWheel. The
 * constructor reads the timer state it is given as a mode word and a time string, and turns the
 * time into a rounded-up two-digit figure in timeText. updateSleepUi then sets the button label,
 * the dimming and the wheel position from sleepMode and timeText. While the dialog is open,
 * SleepTimeEvent messages from the same speaker IP rerun that derivation, and dismiss unregisters
 * the listener. OK sends SetSleepTimer, which either turns a running timer off or starts a new
 * one.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.settings.alarm.SleepTimerWheel;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

public class SleepTimerDialog extends SpeakerDataDialog implements
		UicListener {

	/**
	 * Timer states held in sleepMode; only MODE_START changes what the OK button shows and sends.
	 */
	private final int MODE_OFF = 0;
	private final int MODE_START = 1;
	private final int MODE_PAUSE = 2;

	private SleepTimerWheel wheel;
	View sleepSettingLayout;
	protected RemoteController remoteManager;
	private Button cancelButton;
	private Button okButton;
	private CustomizedTextView dimText;
	private String timeText;

	int sleepMode = MODE_OFF;

	public SleepTimerDialog(Context context, SpeakerGroup speakerGroup, final SpeakerInfo speaker, String time, String value) {
		super(context, speakerGroup, speaker);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_sleep_setting);
		LinearLayout main = (LinearLayout) findViewById(R.id.sleep_dialog_main);
		
		int switchHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_326dp);
		int off = context.getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
		int normal = context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
		
		main.setLayoutParams(ScreenUtils.getCenteredLayoutParams(main, (Activity) context,
				switchHeight, off, normal, false));
		
		
		
		sleepSettingLayout = findViewById(R.id.sleep_setting_layout);
		wheel = new SleepTimerWheel(context, sleepSettingLayout);
		remoteManager = MultiRoomUtil.getRemoteController();
		// Each dialog registers here once and unregisters in dismiss, so a dialog that is never
		// dismissed keeps receiving messages.
		remoteManager.addUicListener(this);
		dimText = (CustomizedTextView)findViewById(R.id.sleep_dim_text);
		okButton = (Button) findViewById(R.id.dialog_ok);
		okButton.setText(getContext().getString(R.string.turn_on).toUpperCase());
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		cancelButton.setText(getContext().getString(R.string.cancel).toUpperCase());

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
				
				// The wheel value goes through Integer.valueOf and is multiplied by 60 before
				// sending; a wheel value of 5 goes out as sleeptime 300.
				int updatedDuration = Integer.valueOf(wheel.getDuration())*60;
				String sleepMsg = "";
				
				// a running timer is turned off, otherwise a new one is started
				if(sleepMode == MODE_START)
					sleepMsg = "off";
				else{
					sleepMsg = "start";
				}
				String requestUicMsg = "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>";
				
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), 
						requestUicMsg, new Object[]{sleepMsg, updatedDuration+""});
			}
		});
		
		// Default wheel position, kept when no timer state (value null) is passed in.
		wheel.setDuration(59);

		if (value != null) {
			if (value.equalsIgnoreCase("start")) {
				sleepMode = MODE_START;
			} else if (value.equalsIgnoreCase("pause")) {
				sleepMode = MODE_PAUSE;
			} else {
				sleepMode = MODE_OFF;
			}

			// A time of "0" overrides the mode word, so "start" with time "0" still shows the off
			// state.
			if (time.equalsIgnoreCase("0")) {
				sleepMode = MODE_OFF;
			}

			int duration = 1;
			
			try {
				duration = Integer.valueOf(time);
				// Divides by 60 rounding up, and anything under 60 shows as 01: 3600 gives "60",
				// 61 gives "02", 30 gives "01".
				timeText = String.format("%02d", (duration - 1)/60 + 1);
				if (duration < 60) {
					timeText = String.format("%02d", 1);
				}	
				
			} catch (Exception ex) {
			}

			wheel.setDuration(duration);
			updateSleepUi();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the wheel's edit mode; only a later press reaches the default handling
		// that closes the dialog.
		if (wheel.isEditing()) {
			wheel.setEditMode(false, false);
		} else {
			super.onBackPressed();
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		remoteManager.removeUicListener(this);
	}

	@Override
	public void onMessage(UicPage page) {

		// Only SleepTimeEvent messages whose speaker IP matches this dialog's speaker are handled.
		if (MessageNames.matchesName(page, "SleepTimeEvent")
		        && speakerInfo.getIpAddress().equalsIgnoreCase(page.getSpeakerIp())) {
			String duration = page.getSleepTime();
			try {
				int temp = Integer.valueOf(duration);

				timeText = String.format("%02d", (temp - 1)/60 + 1);
				if (temp < 60) {
					timeText = String.format("%02d", 1);
				}	

			} catch (Exception ex) {
			}

			// A zero time switches to the off state, but a nonzero time never switches back to
			// MODE_START.
			if (duration.equalsIgnoreCase("0")) {
				sleepMode = MODE_OFF;
			}
			updateSleepUi();
		}
	}

	private void updateSleepUi() {
		// timeText must already hold a number here. The wheel is moved to temp*60-60+1, so "02"
		// places it at 61 and "01" at 1.
		int temp = Integer.valueOf(timeText);
		if (sleepMode == MODE_OFF) {
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(getContext().getString(R.string.turn_on).toUpperCase());
			sleepSettingLayout.setVisibility(View.VISIBLE);
			sleepSettingLayout.setEnabled(true);
			wheel.setDimmed(false);
			wheel.setDuration(temp*60-60+1);
		} else if (sleepMode == MODE_START) {
			okButton.setText(getContext().getString(R.string.turn_off).toUpperCase());
			okButton.setVisibility(View.VISIBLE);
			sleepSettingLayout.setVisibility(View.VISIBLE);
			wheel.setDimmed(true);
			wheel.setDuration(temp*60-60+1);
		} else {
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(getContext().getString(R.string.turn_on).toUpperCase());
			sleepSettingLayout.setVisibility(View.VISIBLE);
			sleepSettingLayout.setEnabled(true);
			wheel.setDimmed(false);
			wheel.setDuration(temp*60-60+1);
		}
	}
}
