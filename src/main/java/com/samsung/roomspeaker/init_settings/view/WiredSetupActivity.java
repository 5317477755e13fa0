/*
 * Waits for a speaker to be added to the speaker list after the user confirms, then opens the main
 * screen. Pressing OK shows a loading overlay that swallows taps, marks the confirmation and arms
 * a timeout. Add events, received only between onResume and onPause, record the new speaker's
 * device id and IP. completeIfConnected runs after both the click and each add event, and it
 * proceeds once OK was pressed and a speaker was recorded, in either order. It then cancels the
 * timeout, opens the main activity, restores Bluetooth through BluetoothConnectManager, finishes
 * and shows a toast. If the timeout fires first, the overlay is hidden and a failure dialog is
 * shown.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bluetooth.BluetoothConnectManager;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

public class WiredSetupActivity extends BaseActivity implements SpeakerDataListener {

	/**
	 * Converted to milliseconds when posted: 60 * 1000 = 60000 ms.
	 */
	private static final int TIMEOUT_SECONDS = 60;
	private final String logTag = "WiredSetupActivity";

	private Button okButton;
	private Button cancelButton;
	private String speakerId;
	/**
	 * Set on the first OK click and never reset, so later add events can complete the flow.
	 */
	private boolean isOkClicked = false;
	/**
	 * Created lazily on the first OK click, which is why onDestroy and completeIfConnected check
	 * it for null.
	 */
	private Handler timeoutHandler = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wired_setup);
		this.okButton = (Button) this.findViewById(R.id.ok_btn);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoading();
				isOkClicked = true;
				if (timeoutHandler == null) {
					timeoutHandler = new Handler();
				}
				Logger.debug(logTag, "onClick");
				// Each click posts another copy; removeCallbacks later drops every pending copy of
				// timeoutTask at once.
				timeoutHandler.postDelayed(timeoutTask, TIMEOUT_SECONDS * 1000);
				// Covers a speaker that was added before OK was pressed: its recorded id lets the
				// flow finish immediately.
				completeIfConnected();
			}
		});
		this.cancelButton = (Button) this.findViewById(R.id.cancel_btn);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing currentUrl here and speakerId in addListener means only speakers added after this
		// resume count toward completion.
		MultiRoomUtil.currentUrl = null;
		addListener();
	}

	public void addListener() {
		Logger.debug(logTag, "addListener()");
		// Cleared on every resume so a speaker recorded before a pause does not count.
		speakerId = null;
		SpeakerDataNotifier.getInstance().addListener(this);
	}

	public void removeListener() {
		Logger.debug(logTag, "removeListener()");
	    SpeakerDataNotifier.getInstance().removeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		removeListener();
	}
	
	private void showLoading() {
		this.findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// The empty listener consumes taps on the overlay so the buttons beneath it cannot be
		// pressed while loading.
		this.findViewById(R.id.loading_area).setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {								
			}
		});		
	}

	private void hideLoading() {
		this.findViewById(R.id.loading_area).setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.timeoutHandler != null) {
			this.timeoutHandler.removeCallbacks(timeoutTask);	
		}
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
		switch (type) {	
		case CHANGE_SPEAKER_LIST_ADD:
			Logger.debug(logTag, "onSpeakerDataChanged : " + speaker.getDeviceId());
			
			// Either value being non-null satisfies completeIfConnected; currentUrl is a static
			// field shared through MultiRoomUtil.
			MultiRoomUtil.currentUrl = speaker.getDeviceId();
			speakerId = speaker.getIpAddress();
			completeIfConnected();
			break;
		default:
			break;		
		}
	}

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The listener stays registered after a timeout, so a later add event while resumed
			// still completes the flow.
			Logger.debug(logTag, "Time out is occured");
			hideLoading();
			showWiredFailDialog();
		}
	};

	private void showWiredFailDialog() {
		OneButtonDialog mDialog = DialogFactory.newOneButtonDialog(
				this, getString(R.string.notice),
				getString(R.string.wired_fail), R.string.ok, new OneButtonDialog.OneButtonListener() {
					@Override
					public void onAction() {
						
					}
				});
		mDialog.show();
	}
	
	private void completeIfConnected() {
		// Example: an add event arrives first and speakerId becomes non-null, but nothing happens;
		// when OK is later clicked, isOkClicked becomes true and this check passes on the click
		// itself.
		if (this.isOkClicked && (MultiRoomUtil.currentUrl != null || speakerId != null)) {
			hideLoading();
			if (this.timeoutHandler != null) {
				this.timeoutHandler.removeCallbacks(timeoutTask);
			}
			IntentSender.getInstance(this).startMainActivityHidingDrawer();
			BluetoothConnectManager.getInstance(this).restoreBluetoothIfEnabledByApp();
			finish();
			CustomizedToast connectCompleteToast = new CustomizedToast(this, this.getResources().getString(R.string.connection_complete),
					Toast.LENGTH_SHORT);
			connectCompleteToast.show();
			removeListener();
		}
	}

}
