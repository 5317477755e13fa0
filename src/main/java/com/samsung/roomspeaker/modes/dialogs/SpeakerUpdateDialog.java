/*
 * Runs a modal dialog that guides the user through a speaker software update. It picks one of
 * three step flows from the speaker type and model number. It then moves through the steps on
 * button presses, timed progress ticks and upgrade status messages from the speaker. The
 * constructor chooses the first step, onCreate binds the views and registers for messages, and
 * every step change is followed by refreshUpdateState, which cancels pending timers, redraws the
 * step's views and may post that step's timer. Timers and the message handler feed
 * setProgressText, which moves the bar and, outside the normal flow, ends in the final step at 100
 * percent.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.update.UpdateManager;
import com.samsung.roomspeaker3.R;

import java.util.concurrent.TimeUnit;

/**
 * Receives UIC messages through onMessage while shown; it registers in onCreate and unregisters in
 * dismiss.
 */
public class SpeakerUpdateDialog extends SettingsAwareDialog implements UicListener {

	/**
	 * Bound to the looper of the thread that creates the dialog; every step timer is posted here,
	 * so the timers run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * 1200 seconds; divided by RETRY_INTERVAL_MS it gives the 100-tick limit used by
	 * timeoutRunnable.
	 */
	private static final long TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(20);
	private static final long RETRY_INTERVAL_MS = TimeUnit.SECONDS.toMillis(12);
	/**
	 * Static, so one value is shared by every dialog instance; here it is only stored and
	 * returned.
	 */
	private static long pendingMillis;

	private TextView speakerNameText, messageText, progressLabel;
	private ProgressBar progressBar;
	private String progressText;
	private Context context;
	private View startGuide, progressLayout, startButtonLayout, noticeLayout, updateMessage02,
			okLayout;
	private SpeakerType speakerType;
	private boolean pandoraUnavailable;
	/**
	 * Counts timeoutRunnable ticks; only that runnable increments it.
	 */
	private int elapsedTicks;
	/**
	 * The constructor always leaves this set, because applySpeakerVersion assigns it in every
	 * branch while it is still null, so the switches in refreshUpdateState and showStepView get a
	 * value.
	 */
	private UpdateStep updateStep;
	private SpeakerInfo speaker;

	// ===== Runners =====

	Runnable progressTickRunnable = new Runnable() {
		@Override
		public void run() {
			// Drives step 2 of the OLD and MID flows: entry sets the bar to 0, and one is added
			// every 6 s, so the bar reaches 9 after 54 s. The run at 60 s moves to step 3, which
			// sets 10 and waits for the update button.
			int progressNumber = progressBar.getProgress();
			if (progressNumber < 9) {
				setProgressText("" + ++progressNumber);
				handler.postDelayed(this, 6000);
			} else {
				if (updateStep == UpdateStep.MID_SPEAKER_STEP_2) {
					setUpdateStep(UpdateStep.MID_SPEAKER_STEP_3);
				} else {
					setUpdateStep(UpdateStep.OLD_SPEAKER_STEP_3);
				}
			}
		}
	};

	/**
	 * Shared by both dot animations; it runs 1 to 15 and then wraps to 0, so the text gains a dot
	 * per tick and restarts bare after fifteen.
	 */
	private int dotCount = 0;
	Runnable checkingDotsRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends the chain once the dialog has left OLD_SPEAKER_STEP_4, for example after a
			// status message moved it to step 6.
			if (updateStep != UpdateStep.OLD_SPEAKER_STEP_4) {
				return;
			}
			int progressNumber = progressBar.getProgress();
			// Step 4 starts at 10 and gains one every 30 s, reaching 50 after 40 ticks (20
			// minutes). After that this runnable does not change the step itself and only redraws
			// the checking text once a second.
			if (progressNumber < 50) {
				dotCount = 0;
				setProgressText("" + (progressNumber + 1));
				handler.postDelayed(this, 30000);
			} else {
				String dotString = context.getString(R.string.system_checking);
				String extraDots = "";
				dotCount++;
				if (dotCount > 15) {
					dotCount = 0;
				}
				for (int i = 0; i < dotCount; i++) {
					extraDots += ".";
				}
				messageText.setText(dotString + extraDots);
				handler.postDelayed(this, 1000);
			}
		}
	};

	Runnable stepFiveRunnable = new Runnable() {
		@Override
		public void run() {
			// Used for OLD_SPEAKER_STEP_5: from 50 it adds one every 9 s and stops posting at 70,
			// 20 ticks or 3 minutes later. Any later progress comes from onMessage.
			int progressNumber = progressBar.getProgress();
			if (progressNumber < 70) {
				setProgressText("" + ++progressNumber);
				handler.postDelayed(this, 9000);
			}
		}
	};

	Runnable softwareUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			int progressNumber = progressBar.getProgress();
			// Ends the chain once startSoftwareUpdate has reached MID_SPEAKER_STEP_5.
			if (updateStep == UpdateStep.MID_SPEAKER_STEP_5) {
				return;
			}
			// MID_SPEAKER_STEP_4 starts at 10 and gains one every 12 s, so 99 comes after 89
			// ticks, about 18 minutes. The checks use the incremented value: the notice hides from
			// 21 and the message switches at 70.
			if (progressNumber < 99) {
				setProgressText("" + ++progressNumber);
				handler.postDelayed(this, 12000);
				if (progressNumber > 20) {
					noticeLayout.setVisibility(View.INVISIBLE);
				}
				if (progressNumber >= 70) {
					messageText.setText(R.string.software_updating);
				}
			} else {
				// The bar stops at 99 here and never reaches 100, so leaving the step depends on
				// onMessage or startSoftwareUpdate; timeoutRunnable continues at the same
				// interval.
				handler.removeCallbacks(softwareUpdateRunnable);
				handler.postDelayed(timeoutRunnable, RETRY_INTERVAL_MS);
			}
		}
	};

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// elapsedTicks counts 12-second ticks, so the 20-minute limit is reached after
			// about 100 ticks.
			if (elapsedTicks < TIMEOUT_SECONDS * 1000 / RETRY_INTERVAL_MS) {
				String dotString = context.getString(R.string.software_updating);
				String extraDots = "";
				dotCount++;
				if (dotCount > 15) {
					dotCount = 0;
				}
				for (int i = 0; i < dotCount; i++) {
					extraDots += ".";
				}
				messageText.setText(dotString + extraDots);
				elapsedTicks++;
				handler.postDelayed(this, RETRY_INTERVAL_MS);
			} else {
				// Past the limit, all timers stop and the body is swapped for the timeout error
				// view. Its OK button dismisses, restores both views, drops its own listener and
				// asks the remote clients to refresh.
				cancelPendingCallbacks();
				final View timeoutError = findViewById(R.id.sat_update_timeout_error);
				timeoutError.setVisibility(View.VISIBLE);
				final View body = findViewById(R.id.body);
				body.setVisibility(View.GONE);

				findViewById(R.id.timeout_error_ok_sat).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SpeakerUpdateDialog.this.dismiss();
						timeoutError.setVisibility(View.GONE);
						body.setVisibility(View.VISIBLE);
						v.setOnClickListener(null);
						TvRemoconWrapper.getInstance().refresh();
						MultiRoomUtil.getRemoteClient().refreshAll();
					}
				});
			}
		}
	};

	/**
	 * speakerType must be assigned before applySpeakerVersion, which reads it. No views exist yet,
	 * so only the starting step is chosen here, and drawing waits for onCreate.
	 */
	public SpeakerUpdateDialog(Context context, SpeakerInfo speaker, boolean pandoraUnavailable) {
		super(context);
		this.context = context;
		this.pandoraUnavailable = pandoraUnavailable;
		speakerType = speaker.getSpeakerType();
		this.speaker = speaker;
		Logger.debug("t5online", "UpdateSpeakerDialog Constructor");

		applySpeakerVersion(speaker);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.speaker_update_dialog);

		speakerNameText = ((TextView) findViewById(R.id.update_speaker_name));
		speakerNameText.setText(speaker.getDisplayName());

		startGuide = findViewById(R.id.start_guide);
		progressLayout = findViewById(R.id.progress_layout);
		startButtonLayout = findViewById(R.id.start_button_layout);
		okLayout = findViewById(R.id.ok_layout);
		progressBar = ((ProgressBar) findViewById(R.id.update_progress_bar));
		updateMessage02 = findViewById(R.id.update_message_02);
		progressLabel = ((TextView) findViewById(R.id.progress_text));
		noticeLayout = findViewById(R.id.notice_layout);

		ImageView updateImage01 = ((ImageView) findViewById(R.id.update_image_01));
		ImageView updateImage02 = ((ImageView) findViewById(R.id.update_image_02));
		messageText = ((TextView) findViewById(R.id.message));
		TextView updateMessage01 = ((TextView) findViewById(R.id.update_message_01));

		// A Pandora notice replaces the type-specific first message. NORMAL_SPEAKER_STEP_1 later
		// overwrites this text for speakers that are not sound bars.
		if (pandoraUnavailable) {
			updateMessage01.setText(R.string.pandora_unavailable);
		} else {
			switch (speakerType) {
			case SOUND_BAR:
				updateMessage01.setText(R.string.update_message_unplug_soundbar_power_cable);
				updateImage01.setBackgroundResource(R.drawable.img_sw_soundbar_popup_01);
				break;
			case LINK_MATE:
				updateMessage01.setText(R.string.menu_tree_missing_222);
				updateImage01.setBackgroundColor(Color.RED);
				updateImage02.setBackgroundColor(Color.RED);
				break;
			default:
				updateMessage01.setText(R.string.menu_tree_missing_222);
				break;
			}
		}

		((TextView) findViewById(R.id.notice_textview)).setText(context.getString(R.string.notice)
				+ " : ");
		// Because the dialog is not cancelable, Back does not dismiss it; dispatchKeyEvent handles
		// that key.
		setCancelable(false);
		if (MultiRoomUtil.getRemoteController() != null) {
			MultiRoomUtil.getRemoteController().addUicListener(this);
		}

		findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button advances the steps that wait for the user, 1 to 2 and 3 to 4 in both
				// flows. In any other step, including the normal flow, it only redraws the screen
				// for the current percentage.
				if (updateStep == UpdateStep.OLD_SPEAKER_STEP_1) {
					setUpdateStep(UpdateStep.OLD_SPEAKER_STEP_2);
				} else if (updateStep == UpdateStep.OLD_SPEAKER_STEP_3) {
					setUpdateStep(UpdateStep.OLD_SPEAKER_STEP_4);
				} else if (updateStep == UpdateStep.MID_SPEAKER_STEP_1) {
					setUpdateStep(UpdateStep.MID_SPEAKER_STEP_2);
				} else if (updateStep == UpdateStep.MID_SPEAKER_STEP_3) {
					setUpdateStep(UpdateStep.MID_SPEAKER_STEP_4);
				} else {
					showProgressStage(progressBar.getProgress());
				}
			}

		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK closes through UpdateManager and removes this speaker from its pending list.
				TvRemoconWrapper.getInstance().refresh();
				MultiRoomUtil.getRemoteClient().refreshAll();
				UpdateManager.getInstance(context).dismissUpdateDialog();
				UpdateManager.getInstance(context).removePendingSpeaker(speaker);
			}
		});

		// Must follow the view lookups, because showStepView and setProgressText use those fields.
		refreshUpdateState();
	}

	/**
	 * User- and timer-driven step changes go through here, so the old step's timers are cancelled
	 * before the new view is drawn.
	 */
	private void setUpdateStep(UpdateStep updateStep) {
		this.updateStep = updateStep;
		refreshUpdateState();
	}

	/**
	 * The view is redrawn only if applySpeakerVersion accepts the new info, so a running OLD or
	 * MID flow is not sent back to its entry step. The normal flow is always redrawn.
	 */
	public void onSpeakerUpdated(SpeakerInfo speaker) {
		Logger.debug("t5online", "updateSpeakerInfo");
		if (applySpeakerVersion(speaker)) {
			refreshUpdateState();
		}
	}

	/**
	 * Shows the completed update screen, then moves to the final step after a second.
	 */
	public void startSoftwareUpdate() {
		// At 100, setProgressText has already jumped to OLD_SPEAKER_STEP_7 outside the normal
		// flow, or shown the OK stage inside it. The lines below put the updating screen back,
		// with OK hidden until the delayed switch.
		setProgressText("100");
		speakerNameText.setVisibility(View.GONE);
		updateMessage02.setVisibility(View.GONE);
		startGuide.setVisibility(View.GONE);
		startButtonLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noticeLayout.setVisibility(View.INVISIBLE);
		okLayout.setVisibility(View.GONE);
		messageText.setText(R.string.software_updating);
		cancelPendingCallbacks();
		handler.postDelayed(switchToStepFiveRunnable, 1000);
	}
	/**
	 * Sets the field directly and redraws; MID_SPEAKER_STEP_5 shares the finished view with
	 * OLD_SPEAKER_STEP_7 and posts no timer.
	 */
	private Runnable switchToStepFiveRunnable = new Runnable() {
		@Override
		public void run() {
			updateStep = UpdateStep.MID_SPEAKER_STEP_5;
			refreshUpdateState();
		}
	};

	/**
	 * Returns false and leaves the step alone when the flow for this version is already past its
	 * entry step; otherwise it assigns the entry step and returns true. For example, a sound bar
	 * at 1104 gets MID_SPEAKER_STEP_1 and at 1105 the normal flow, while another type at 1020 gets
	 * OLD_SPEAKER_STEP_5 and at 1600 MID_SPEAKER_STEP_1.
	 */
	private boolean applySpeakerVersion(SpeakerInfo speaker) {
		int speakerNumericVersion = (int) speaker.getModelNumber();
		Logger.debug("t5online", "setSpeakerUpdateStep : speakerNumericVersion ="
				+ speakerNumericVersion);

		if (speakerType == SpeakerType.SOUND_BAR) {
			if (speakerNumericVersion < 1105) {
				if (updateStep == null || updateStep == UpdateStep.MID_SPEAKER_STEP_1) {
					updateStep = UpdateStep.MID_SPEAKER_STEP_1;
				} else {
					return false;
				}
			} else {
				updateStep = UpdateStep.NORMAL_SPEAKER_STEP_1;
			}
		} else {
			// Up to 1012 starts at OLD_SPEAKER_STEP_1, but later steps are left running. From 1013 to
			// 1022 the flow starts at step 5, but steps 5 to 7 are left running. From 1500 to 2003
			// the MID flow is used. Every other version, including 1023–1499, uses the normal
			// flow.
			if (speakerNumericVersion <= 1012) {
				if (updateStep == null || updateStep == UpdateStep.OLD_SPEAKER_STEP_1) {
					updateStep = UpdateStep.OLD_SPEAKER_STEP_1;
				} else {
					return false;
				}
			} else if (speakerNumericVersion <= 1022) {
				// && binds tighter than ||, so any step other than OLD 5, 6 or 7 is reset to step
				// 5.
				if (updateStep == null || updateStep != UpdateStep.OLD_SPEAKER_STEP_5
						&& updateStep != UpdateStep.OLD_SPEAKER_STEP_6
						&& updateStep != UpdateStep.OLD_SPEAKER_STEP_7) {
					updateStep = UpdateStep.OLD_SPEAKER_STEP_5;
				} else {
					return false;
				}
			} else if (speakerNumericVersion >= 1500 && speakerNumericVersion <= 2003) {
				if (updateStep == null || updateStep == UpdateStep.MID_SPEAKER_STEP_1) {
					updateStep = UpdateStep.MID_SPEAKER_STEP_1;
				} else {
					return false;
				}
			} else {
				updateStep = UpdateStep.NORMAL_SPEAKER_STEP_1;
			}
		}
		return true;
	}

	/**
	 * Only both step 2s, OLD 4, OLD 5 and MID 4 post a timer. Its first run comes one interval
	 * after entry, once showStepView has set the step's starting percentage, such as 50 for OLD 5.
	 */
	private void refreshUpdateState() {
		Logger.debug("t5online", "runUpdate : " + updateStep);
		cancelPendingCallbacks();
		showStepView(updateStep);
		switch (updateStep) {
		case OLD_SPEAKER_STEP_2:
		case MID_SPEAKER_STEP_2:
			// Step 2 also switches the speaker's auto-update on before the ticks begin.
			enableAutoUpdate(speaker);
			handler.postDelayed(progressTickRunnable, 6000);
			break;
		case OLD_SPEAKER_STEP_4:
			handler.postDelayed(checkingDotsRunnable, 30000);
			break;
		case OLD_SPEAKER_STEP_5:
			handler.postDelayed(stepFiveRunnable, 9000);
			break;
		case MID_SPEAKER_STEP_4:
			handler.postDelayed(softwareUpdateRunnable, 12000);
			break;
		}
	}

	/**
	 * Builds the UIC SetAutoUpdate request with the value on and sends it to the speaker's IP
	 * address; a null speaker sends nothing.
	 */
	private void enableAutoUpdate(SpeakerInfo speaker) {
		if (speaker != null) {
			final RemoteController remoteController = MultiRoomUtil.getRemoteController();
			final String command = String.format(
					"UIC?cmd=<name>SetAutoUpdate</name><p type=\"str\" name=\"autoupdate\" "
							+ "val=\"%s\"/>", "on");
			remoteController.sendToSpeaker(speaker.getIpAddress(), command);
		}

	}

	/**
	 * Removes every runnable this class posts, so a step change, startSoftwareUpdate, the timeout
	 * or dismiss leaves no earlier chain moving the bar.
	 */
	private void cancelPendingCallbacks() {
		handler.removeCallbacks(progressTickRunnable);
		handler.removeCallbacks(checkingDotsRunnable);
		handler.removeCallbacks(stepFiveRunnable);
		handler.removeCallbacks(softwareUpdateRunnable);
		handler.removeCallbacks(switchToStepFiveRunnable);
		handler.removeCallbacks(timeoutRunnable);
	}

	public static long getPendingMillis() {
		return pendingMillis;
	}

	public static void setPendingMillis(long pendingMillis) {
		SpeakerUpdateDialog.pendingMillis = pendingMillis;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is not consumed: if the host is MainActivity that activity is finished, and the
		// event still passes on to the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Activity activity = (Activity) context;
			if (activity instanceof MainActivity)
				((MainActivity) activity).finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void dismiss() {
		// Stopping the timers and unregistering here keep ticks and status messages from touching
		// the views after the dialog closes.
		super.dismiss();
		cancelPendingCallbacks();
		if (MultiRoomUtil.getRemoteController() != null) {
			MultiRoomUtil.getRemoteController().removeUicListener(this);
		}
	}

	@Override
	public void onMessage(UicPage uicPage) {
		if (MessageNames.isNamedAndEnabled(uicPage, "SpeakerUpgradeStatus")) {
			final String id = speaker.getIpAddress();
			String uicId = uicPage.getSpeakerIp();
			// Only upgrade status for this dialog's speaker is handled, matched by IP address; a
			// null address matches nothing.
			if (id != null && id.equals(uicId)) {
				// Any status message for this speaker outside the normal flow and before the final
				// step jumps to OLD_SPEAKER_STEP_6. Each message re-enters that step, which cancels
				// all timers and resets the bar to 70 before the scaled value is applied.
				if (updateStep == UpdateStep.OLD_SPEAKER_STEP_7
						|| updateStep == UpdateStep.MID_SPEAKER_STEP_5) {
					return;
				}
				if (updateStep != UpdateStep.NORMAL_SPEAKER_STEP_1) {
					updateStep = UpdateStep.OLD_SPEAKER_STEP_6;
					setUpdateStep(updateStep);
				}
				if (updateStep == UpdateStep.OLD_SPEAKER_STEP_6) {
					// Outside the normal flow, the speaker's percent is squeezed into 70 to 99: 0
					// gives 70, 50 gives 85 and 99 gives 99. A value of 100 passes through
					// unchanged and ends in OLD_SPEAKER_STEP_7. A non-numeric value returns after
					// the bar has already been reset to 70.
					int progress = 0;
					try {
						progress = Integer.parseInt(uicPage.getPercentStatus());
						if (progress != 100) {
							progress = (int) (progress / 3.333f) + 70;
						}
					} catch (NumberFormatException e) {
						return;
					}
					setProgressText("" + progress);
				} else {
					// The normal flow shows the raw percent, and setProgressText picks the screen
					// through showProgressStage.
					setProgressText(uicPage.getPercentStatus());
				}
			}
		}
	}

	/**
	 * Sets each area's visibility and the step's starting percentage. None of those percentages is
	 * 100, so setProgressText causes no step change from here.
	 */
	private void showStepView(UpdateStep updateStep) {
		switch (updateStep) {
		case OLD_SPEAKER_STEP_1:
		case MID_SPEAKER_STEP_1:
			speakerNameText.setVisibility(View.VISIBLE);
			updateMessage02.setVisibility(View.VISIBLE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			break;
		case OLD_SPEAKER_STEP_2:
		case MID_SPEAKER_STEP_2:
			setProgressText("0");
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.Initializing);
			break;
		// Step 3 waits for the update button again with the start guide shown; sound bars also
		// show the after-update message.
		case OLD_SPEAKER_STEP_3:
		case MID_SPEAKER_STEP_3:
			setProgressText("10");
			speakerNameText.setVisibility(View.GONE);
			startGuide.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				TextView after = ((TextView) findViewById(R.id.update_message_02));
				after.setText(R.string.update_message_After);
				updateMessage02.setVisibility(View.VISIBLE);
			} else {
				updateMessage02.setVisibility(View.GONE);
			}
			messageText.setText(R.string.Initializing);
			break;
		case OLD_SPEAKER_STEP_4:
		case MID_SPEAKER_STEP_4:
			setProgressText("10");
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				noticeLayout.setVisibility(View.GONE);
			} else {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.system_checking);
			break;
		case OLD_SPEAKER_STEP_5:
			setProgressText("50");
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.system_checking);
			break;
		case OLD_SPEAKER_STEP_6:
			setProgressText("70");
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.software_updating);
			break;
		// setProgressText("0") runs first and, in the normal flow, calls showProgressStage(0),
		// which shows the progress area. The lines after it override that, so the start screen
		// remains.
		case NORMAL_SPEAKER_STEP_1:
			setProgressText("0");
			speakerNameText.setVisibility(View.VISIBLE);
			updateMessage02.setVisibility(View.VISIBLE);
			startGuide.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				TextView after = ((TextView) findViewById(R.id.update_message_02));
				after.setText(R.string.update_message_After);
			} else {
				TextView top = ((TextView) findViewById(R.id.update_message_01));
				top.setText(R.string.update_message_first_step_top);
				TextView bottom = ((TextView) findViewById(R.id.update_message_02));
				bottom.setText(R.string.menu_tree_missing_222);
			}
			break;
		// Finished view with only OK left. Label and message are hidden, and only
		// showProgressStage(0) makes the bar visible again.
		case MID_SPEAKER_STEP_5:
		case OLD_SPEAKER_STEP_7:
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressLabel.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Maps a percentage to a normal-flow screen: 0 is initializing, with the notice unless the
	 * speaker is a sound bar; 1 to 49 is system checking; 50 to 99 is updating; 100 or more is the
	 * finished view with OK. Negative values land in the checking band.
	 */
	private void showProgressStage(int progress) {
		if (progress == 0) {
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				noticeLayout.setVisibility(View.GONE);
			} else {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.Initializing);
		} else if (progress < 50) {
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.system_checking);
		} else if (progress < 100) {
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			messageText.setText(R.string.software_updating);
		} else {
			speakerNameText.setVisibility(View.GONE);
			updateMessage02.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressLabel.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Null, empty or non-numeric input is ignored and changes nothing. The label shows the string
	 * as given plus " %", and the bar gets the parsed number.
	 */
	private void setProgressText(String progress) {
		if (progress == null || progress.isEmpty())
			return;
		int progressNumber = 0;
		try {
			progressNumber = Integer.parseInt(progress);
		} catch (NumberFormatException e) {
			return;
		}
		progressText = "" + progress;
		progressLabel.setText(progressText + " %");
		progressBar.setProgress(progressNumber);

		if (updateStep == UpdateStep.NORMAL_SPEAKER_STEP_1) {
			showProgressStage(progressNumber);
		} else {
			// Outside the normal flow, 100 ends in OLD_SPEAKER_STEP_7, also for MID flows. That
			// view sets no percentage, so this call does not recurse.
			if (progressNumber == 100) {
				setUpdateStep(UpdateStep.OLD_SPEAKER_STEP_7);
			}
		}
	}

	/**
	 * The speaker's IP address serves as its id; onMessage matches on the same value.
	 */
	public String getSpeakerId() {
		return speaker.getIpAddress();
	}

	/**
	 * Three flows: OLD steps 1 to 7, MID steps 1 to 5 and one NORMAL step. MID flows move to
	 * OLD_SPEAKER_STEP_6 and 7 when status messages arrive, and OLD_SPEAKER_STEP_5 is the entry
	 * step for models 1013 to 1022.
	 */
	private enum UpdateStep {
		OLD_SPEAKER_STEP_1,
		OLD_SPEAKER_STEP_2,
		OLD_SPEAKER_STEP_3,
		OLD_SPEAKER_STEP_4,
		OLD_SPEAKER_STEP_5,
		OLD_SPEAKER_STEP_6,
		OLD_SPEAKER_STEP_7,
		MID_SPEAKER_STEP_1,
		MID_SPEAKER_STEP_2,
		MID_SPEAKER_STEP_3,
		MID_SPEAKER_STEP_4,
		MID_SPEAKER_STEP_5,
		NORMAL_SPEAKER_STEP_1,
	}
}
