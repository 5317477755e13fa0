/*
 * Runs a dialog that walks the user through a speaker software update. The screens are an intro
 * count, an optional notice when any speaker's model number is below a cutoff, a progress screen
 * that sends the update commands, and then either a completion screen or a timeout screen. Callers
 * add speakers with addSpeaker before the update starts. The dialog, registered as a device
 * observer, drops a pending speaker whenever a removed device's IP matches it. A Handler moves a
 * progress bar up one point per tick, slowing near the end and showing the timeout screen if
 * speakers are still pending. currentStep holds the layout id of the one visible step view, and
 * the shared start button uses it to choose what comes next.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SpeakerUpdateDialog2 extends SettingsAwareDialog implements DeviceObserver {

	/**
	 * Maximum of the progress bar; with 100, scaleProgress and progressPercent both return their
	 * input unchanged, so the thresholds below are 10, 30, 80 and 99.
	 */
	private final static int progressMax = 100;
	/**
	 * Delay between one-point ticks until progress reaches progressSlowdownStart; after that every
	 * tick waits timeoutDelay, which is 90000 ms.
	 */
	private final static long defaultStepDelay = 7500; // ms
	private final static long timeoutDelay = (int)TimeUnit.SECONDS.toMillis(90);

	/**
	 * These static thresholds are recomputed by every constructor, so all instances share them;
	 * progressRunnable compares them by equality, which works because progress rises by exactly
	 * one per tick from 0.
	 */
	private static int progressCheckingStart;
	private static int progressUpdatingStart;
	private static int progressSlowdownStart;
	private static int progressTimeoutStart;



	// -------------------------------------------------
	// Internal state
	// -------------------------------------------------

	private int progress = 0;
	/**
	 * Counts each accepted speaker and is never decreased on removal, so total minus the pending
	 * list size gives how many have already been dropped.
	 */
	private int totalSpeakerCount = 0;
	private long stepDelay;
	/**
	 * Layout id of the visible step view; stays 0 until showStep1 runs in onStart.
	 */
	private int currentStep;
	private boolean needsLegacyUpdate;
	/**
	 * True from step 3 onward; while set, addSpeaker rejects new speakers, so the speaker list is
	 * frozen once commands go out.
	 */
	private boolean finished;
	private Handler handler;
	private ArrayList<SpeakerInfo> speakersToUpdate;
	/**
	 * IPs of every accepted speaker; unlike speakersToUpdate, entries stay after a device is
	 * removed, so containsSpeakerId keeps answering for updated speakers until dismiss clears the
	 * list.
	 */
	private ArrayList<String> speakerIds;



    // -------------------------------------------------
	// View references
	// -------------------------------------------------
	private TextView titleView;
	private View step1View;
	private TextView step1CountView;
	private View step2View;
	private View step3View;
	private TextView step3CountView;
	private TextView initMessageView;
	private View step4View;
	private View timeoutErrorView;
	private TextView timeoutErrorMessageView;
	private TextView completedView;
	private View startButton;

	private ProgressBar progressBar;
	private TextView progressText;

	// -------------------------------------------------
	// Logic
	// -------------------------------------------------

	private Context context;


	private UpdateFinishedListener updateFinishedListener;

	public interface UpdateFinishedListener {
		void onUpdateFinished();
	}


	// ================================================================================
	// Initialization
	// ================================================================================

	public SpeakerUpdateDialog2(Context context) {
		super(context);
		this.context = context;
        progressCheckingStart = scaleProgress(10);
        progressUpdatingStart = scaleProgress(30);
        progressSlowdownStart = scaleProgress(80);
        progressTimeoutStart = scaleProgress(99);
        // Registering as an observer here means removals can arrive before onCreate binds the
        // views, which is why onDeviceRemoved checks step1View and step3CountView for null.
        initState();
	}


    /** Updates downloading progress
	 */
	private void advanceProgress(Runnable runnable)
	{
		// Advances one point, shows it as a percentage (progress 42 gives "42 %"), then reposts
		// the same runnable with the current stepDelay, which is what keeps the tick chain going.
		progress += 1;
		progressBar.setProgress(progress);
		progressText.setText(progressPercent(progress) + " %");
		// schedule next progress
		handler.postDelayed(runnable, stepDelay);
	}


	// ================================================================================
	// Lifecycle management
	// ================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.speaker_update_dialog_new);

		bindViews();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Set here and cleared in dismiss; step 3 hides the button, so clicks only arrive on steps
		// 1, 2, 4 and the timeout screen.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentStep == R.id.auto_update_step_1) {
					// Step 2 is only a notice for legacy speakers; without any, the user goes
					// straight to sending commands.
					if (needsLegacyUpdate) {
						showStep2();
					}
					else {
						showStep3();
					}
				} else if (currentStep == R.id.auto_update_step_2) {
					showStep3();
				} else if (currentStep == R.id.auto_update_step_4 || currentStep == R.id.auto_update_timeout_error) {
					notifyFinished();
					dismiss();
				}
			}
		});

		// Show initial step
		showStep1();
	}

	/**
	 * Handle dismissing of the dialog.
	 */
    @Override
    public void dismiss() {
    	super.dismiss();

		// Stops further removal callbacks from reaching a dismissed dialog whose lists are about
		// to be cleared.
		if (MultiRoomUtil.getRemoteController() != null) {
			MultiRoomUtil.getRemoteClient().removeDeviceObserver(this);
		}
		// remove any pending progress runnables
    	handler.removeCallbacksAndMessages(null);
    	speakersToUpdate.clear();
    	speakerIds.clear();
    	totalSpeakerCount = 0;
    	startButton.setOnClickListener(null);

		// After a legacy update the dialog hands off by starting the multiroom app.
		if (needsLegacyUpdate) {
			IntentSender.getInstance(context).startMultiroomApp(null);
		}
    }


    private void initState() {
    	// Handler() binds to the Looper of the thread that builds the dialog, so progress ticks
    	// and their view updates run on that thread.
    	handler = new Handler();
    	speakersToUpdate = new ArrayList<>();
    	speakerIds = new ArrayList<>();

		if (MultiRoomUtil.getRemoteClient() != null) {
			MultiRoomUtil.getRemoteClient().addDeviceObserver(this);
		}
    }

    private void bindViews() {
		titleView = (TextView) findViewById(R.id.auto_update_dialog_title);
		step1View = findViewById(R.id.auto_update_step_1);
		step1CountView = (TextView) findViewById(R.id.auto_apdate_spks_to_update_count_step_1);
        step2View = findViewById(R.id.auto_update_step_2);
        step3View = findViewById(R.id.auto_update_step_3);
		step3CountView = (TextView) findViewById(R.id.auto_update_spks_to_update_count_step_3);
		initMessageView = (TextView) findViewById(R.id.auto_update_initializing_message);
        step4View = findViewById(R.id.auto_update_step_4);
		completedView = (TextView) findViewById(R.id.auto_update_completed);
		timeoutErrorView = findViewById(R.id.auto_update_timeout_error);
		timeoutErrorMessageView = (TextView) findViewById(R.id.auto_update_timeout_error_message);
        startButton = findViewById(R.id.auto_update_btn_start);

        progressBar = (ProgressBar)findViewById(R.id.auto_update_progress_bar);
        // Sets the bar's range so one tick moves it by one point.
        progressBar.setMax(progressMax);
		progressText = (TextView)findViewById(R.id.auto_update_progress_text);
    }


	// ================================================================================
	// Dialog callbacks
	// ================================================================================

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Acts only on key-down so one press finishes MainActivity once; the event still
                // reaches super, so the dialog gets its normal back handling too.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Activity activity = (Activity)context;
                    if(activity instanceof MainActivity)
                    {
                        ((MainActivity)activity).finish();
                    }
                }

            break;
        }
        return super.dispatchKeyEvent(event);
    }


	// ================================================================================
	// Steps handling
	// ================================================================================

	private void showStep1() {
		titleView.setText(R.string.speaker_software_update_2);
		// Resets the tick delay, which progressRunnable raises to timeoutDelay after the slowdown
		// point.
		stepDelay = defaultStepDelay;
		currentStep = R.id.auto_update_step_1;

		if (step1View.getVisibility() != View.VISIBLE) step1View.setVisibility(View.VISIBLE);
		// Shows the count so far; addSpeaker refreshes it while this step is visible.
		setTextWithArgs(step1CountView, R.string.auto_update_s1_you_need_to_update_n_speakers, String.valueOf(totalSpeakerCount));
		if (step2View.getVisibility() != View.GONE) step2View.setVisibility(View.GONE);
		if (step3View.getVisibility() != View.GONE) step3View.setVisibility(View.GONE);
		if (step4View.getVisibility() != View.GONE) step4View.setVisibility(View.GONE);
		if (timeoutErrorView.getVisibility() != View.GONE) timeoutErrorView.setVisibility(View.GONE);
		if (startButton.getVisibility() != View.VISIBLE) startButton.setVisibility(View.VISIBLE);

		finished = false;
	}

	private void showStep2() {
		currentStep = R.id.auto_update_step_2;

		titleView.setText(R.string.software_update_notice);

		if (step1View.getVisibility() != View.GONE) step1View.setVisibility(View.GONE);
        if (step2View.getVisibility() != View.VISIBLE) step2View.setVisibility(View.VISIBLE);
		if (step3View.getVisibility() != View.GONE) step3View.setVisibility(View.GONE);
		if (step4View.getVisibility() != View.GONE) step4View.setVisibility(View.GONE);
		if (timeoutErrorView.getVisibility() != View.GONE) timeoutErrorView.setVisibility(View.GONE);
		if (startButton.getVisibility() != View.VISIBLE) startButton.setVisibility(View.VISIBLE);

		finished = false;
	}

	private void showStep3() {
		currentStep = R.id.auto_update_step_3;
		titleView.setText(R.string.speaker_software_update_2);

		if (step1View.getVisibility() != View.GONE) step1View.setVisibility(View.GONE);
		if (step2View.getVisibility() != View.GONE) step2View.setVisibility(View.GONE);
        if (step3View.getVisibility() != View.VISIBLE) step3View.setVisibility(View.VISIBLE);
		// Despite its name this is the number already dropped from the pending list; with 3
		// speakers and 1 pending it gives "2", and the format receives "2", "3", "2".
		String remainingCount = String.valueOf(totalSpeakerCount - speakersToUpdate.size());
		step3CountView.setText(String.format(context.getString(R.string.menu_tree_missing_231)
						+ "\n" + context.getString(R.string.menu_tree_missing_232),
								remainingCount, String.valueOf(totalSpeakerCount), remainingCount));
        if (step4View.getVisibility() != View.GONE) step4View.setVisibility(View.GONE);
		if (timeoutErrorView.getVisibility() != View.GONE) timeoutErrorView.setVisibility(View.GONE);
        if (startButton.getVisibility() != View.GONE) startButton.setVisibility(View.GONE);

		// Set before commands are sent so addSpeaker stops changing the list that
		// sendAutoUpdateCommands walks.
		finished = true;

		// send auto update commands to speakers
		sendAutoUpdateCommands();
		// start progress animation
		scheduleProgressTick();
	}

	private void showStep4() {
		currentStep = R.id.auto_update_step_4;

		if (step1View.getVisibility() != View.GONE) step1View.setVisibility(View.GONE);
		if (step2View.getVisibility() != View.GONE) step2View.setVisibility(View.GONE);
		if (step3View.getVisibility() != View.GONE) step3View.setVisibility(View.GONE);
		if (step4View.getVisibility() != View.VISIBLE) step4View.setVisibility(View.VISIBLE);
		if (timeoutErrorView.getVisibility() != View.GONE) timeoutErrorView.setVisibility(View.GONE);
		if (startButton.getVisibility() != View.VISIBLE) startButton.setVisibility(View.VISIBLE);

		// Legacy updates get a different completion message from the plain completed text.
		int completedText = needsLegacyUpdate ? R.string.menu_tree_missing_235 : R.string.update_completed;
		setTextWithArgs(completedView, completedText);

		finished = true;
	}

	private void showTimeoutError() {
		currentStep = R.id.auto_update_timeout_error;

		if (step1View.getVisibility() != View.GONE) step1View.setVisibility(View.GONE);
		if (step2View.getVisibility() != View.GONE) step2View.setVisibility(View.GONE);
		if (step3View.getVisibility() != View.GONE) step3View.setVisibility(View.GONE);
		if (step4View.getVisibility() != View.GONE) step4View.setVisibility(View.GONE);
		if (timeoutErrorView.getVisibility() != View.VISIBLE) timeoutErrorView.setVisibility(View.VISIBLE);
		if (startButton.getVisibility() != View.VISIBLE) startButton.setVisibility(View.VISIBLE);

		// The count shown is the speakers still pending when time ran out.
		setTextWithArgs(timeoutErrorMessageView, R.string.menu_tree_missing_236, String.valueOf(speakersToUpdate.size()));
	}


	// ================================================================================
	// Progress animation
	// ================================================================================

	/*
	* Use scheduler to make steps in progress bar.
	 */
	private void scheduleProgressTick()
	{
		// Remove any possible delayed callbacks from the queue and queue progressRunnable
		handler.removeCallbacksAndMessages(null);
		// Clearing the queue first ensures only one tick chain runs, because each tick reposts
		// itself.
		handler.postDelayed(progressRunnable, stepDelay);
	}

	/*
	* Increase progress bar's progress and schedule next progressRunnable
	 */
	private Runnable progressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Thresholds are checked against the value before this tick's increment, and at most
			// one branch fires per tick.
			if (progress == progressCheckingStart)
			{
				setTextWithArgs(initMessageView, R.string.system_checking);
			}
			else if (progress == progressUpdatingStart)
			{
				setTextWithArgs(initMessageView, R.string.software_updating);
			}
			else if (progress == progressSlowdownStart)
			{
				// For example, the tick that sees 80 sets the delay here, advances to 81 and
				// schedules the next tick 90000 ms later, so ticks 81 to 98 each take that long.
				stepDelay = timeoutDelay;
			}
			else if (progress == progressTimeoutStart)
			{
				// The timeout branch returns without calling advanceProgress, so the chain ends
				// here and the bar stays at 99.
				handler.removeCallbacksAndMessages(null);
				showTimeoutError();
				return;
			}

			advanceProgress(this);
		}
	};


	// ================================================================================
	// We get list of updated speakers, so we must update state
	// ================================================================================

	@Override
	public void onDeviceAdded(Device device) {
	}

	// Remove device from list and update views
	@Override
	public void onDeviceRemoved(Device device) {
		// A null device becomes an empty name so the equals call below cannot throw.
		String deviceName = device == null ? "" : device.getIp();
		// delete this speaker from speakersToUpdate list
		for (SpeakerInfo speaker : speakersToUpdate) {
			if (deviceName.equals(speaker.getIpAddress())) {
				// Removing inside the for-each is only allowed because the loop breaks right
				// after, before the iterator advances again.
				speakersToUpdate.remove(speaker);

				// Update counters
				String remainingCount = String.valueOf(totalSpeakerCount - speakersToUpdate.size());
				if (step3CountView == null || context == null)
				{
					Logger.debug("UpdateSpeakerDialogNew", "spksToUpdateCountStep3 : " + step3CountView + "context : " + context);
				}
				else
				{
					step3CountView.setText(String.format(context.getString(R.string.menu_tree_missing_231)
							+ "\n" + context.getString(R.string.menu_tree_missing_232),
							remainingCount, String.valueOf(totalSpeakerCount), remainingCount));
				}
				break;
			}
		}

		// Last speaker has been updated. Switch to step4 to let the user know that update is finished.
		if (speakersToUpdate.isEmpty()) {
			// Remove any pending progress callbacks
			handler.removeCallbacksAndMessages(null);

			// Step 4 is shown only after the update has started; on steps 1 and 2, or before the
			// views are bound, the now-empty list changes no view.
			if (step1View != null && currentStep != R.id.auto_update_step_1 && currentStep != R.id.auto_update_step_2)
			{ 	// step1View is null until the views have been bound
				showStep4();
			}
		}
	}

	@Override
	public void onDevicesCleared() {
	}

	public void addSpeaker(SpeakerInfo speaker) {
		// Duplicates are detected with SpeakerInfo's equals, while speakerIds records the IP.
		if (finished || speakersToUpdate.contains(speaker)) {
			return;
		}
		speakersToUpdate.add(speaker);
		speakerIds.add(speaker.getIpAddress());
		totalSpeakerCount++;
		// One legacy speaker is enough to send the whole flow through step 2 and the legacy
		// hand-off in dismiss.
		if (isLegacyFirmware(speaker)) {
			needsLegacyUpdate = true;
		}

		if (currentStep == R.id.auto_update_step_1) {
			setTextWithArgs(step1CountView, R.string.auto_update_s1_you_need_to_update_n_speakers, String.valueOf(totalSpeakerCount));
		}
	}

	private boolean isLegacyFirmware(SpeakerInfo speaker) {
		// Compares the model number against a fixed cutoff; values below it count as legacy.
		return speaker.getModelNumber() < 1022.0;
	}


	// ================================================================================
	// Utilities
	// ================================================================================

	private void setTextWithArgs(TextView view, int textId, String... args) {

		// The cast passes the strings as separate format arguments to the resource string.
		view.setText(getContext().getResources().getString(textId, (Object[])args));
	}

	public boolean containsSpeakerId(String speakerId) {
		return speakerIds.contains(speakerId);
	}

	private int scaleProgress(int value)
	{
		return ((value * progressMax) / 100);
	}

	private int progressPercent(int progressValue)
	{
		return ((progressValue * 100) / progressMax);
	}


	// ================================================================================
	// Sending commands
	// ================================================================================

	/**
	 * Send auto update and sleep timer commands to the speakers to update.
	 * Each sleep timer command is sent 350ms after the auto update command.
	 */
	private void sendAutoUpdateCommands() {

		if (MultiRoomUtil.getRemoteController() != null) {
			// The RemoteController is looked up once into a final local, so the delayed runnables
			// use that instance instead of fetching it again later.
			final RemoteController remote = MultiRoomUtil.getRemoteController();	// get hold to avoid NPE in runnable
			// A local Handler, not the field, so dismiss's removeCallbacksAndMessages on the field
			// does not cancel the sleep-timer posts already queued here.
			Handler handler = new Handler();
            // Turns on auto update; the sleep-timer command below uses option "start" with
            // sleeptime "60".
            String autoUpdatCmd = String.format("UIC?cmd=<name>SetAutoUpdate</name><p type=\"str\" name=\"autoupdate\" val=\"%s\"/>","on");
            final String sleepCmd = String.format("UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>", "start", "60");

			for (SpeakerInfo speaker : speakersToUpdate) {
				final String speakerId = speaker.getIpAddress();
				// Each speaker gets its auto-update command at once and its sleep-timer command
				// 350 ms later; every delay is measured from this loop, not chained.
				remote.sendToSpeaker(speakerId, autoUpdatCmd);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						remote.sendToSpeaker(speakerId, sleepCmd);
					}
				}, 350);
			}
		}
	}


	// ================================================================================
	// Update finished listener
	// ================================================================================

	public void setUpdateFinishedListener(UpdateFinishedListener updateFinishedListener) {
		this.updateFinishedListener = updateFinishedListener;
	}

	private void notifyFinished() {
		// The listener is cleared after one call, so it fires at most once even if notifyFinished
		// runs again.
		if (updateFinishedListener != null) {
			updateFinishedListener.onUpdateFinished();
			updateFinishedListener = null;
		}
	}

}
