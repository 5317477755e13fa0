/*
 * Guides the user to put a speaker into setup mode, searches for it, and then opens the next setup
 * screen. On resume it takes one of two paths. With a hub present, it puts the hub into pairing
 * mode after 5 seconds and waits up to 60 seconds for a speaker-add event. Otherwise it runs three
 * searches together: a Wi-Fi scan for the connected access point, classic and BLE Bluetooth
 * discovery for the speaker, and a password request to known speakers. goToNextStep is called by
 * both the Wi-Fi and the Bluetooth callbacks and proceeds only once both currentAp and
 * easySetupDevice are set. All delayed tasks share one Handler, and onPause removes them together
 * with every listener and scan.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.bluetooth.BleScanner;
import com.samsung.roomspeaker.common.bluetooth.BluetoothConnectManager;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.holder.DeviceManagerHolder;
import com.samsung.roomspeaker.common.remote.bhub.BhubDeviceRegistry;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubPairingModeRequest;
import com.samsung.roomspeaker.common.remote.setup.wifi.SetupMode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.settings.easyconnect.DeviceFilter;
import com.samsung.roomspeaker.speaker.widget.dialog.GpsNoticeDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FindSpeakerForEasySetupActivity extends BaseActivity
		implements WifiHelper.WifiScanListener, UicListener, SpeakerDataListener {
	private final String TAG = "FindSpeakerForEasySetupActivity";
	
	private View ambientGuideView;
	private View cylinderGuideView;
	
	private TextView modelTitleText;
	private TextView guideText1;
	private TextView guideText2;
	
	/**
	 * Intent value, or -1 when the extra is absent; it is tested through InitialSetupUtil to
	 * choose guide views, texts and the soundbar timeout.
	 */
	private int speakerType = -1;
	/**
	 * When true, the screen shows static button images and press-button texts and hides the Next
	 * button.
	 */
	boolean isAddSpeakerGuide;
	/**
	 * Snapshot of the Wi-Fi scan list, taken when the connected network is found and handed to the
	 * next activity.
	 */
	private ArrayList<ScanResult> scanResults = null;
	/**
	 * Scan entry of the network the phone is connected to; one of the two values goToNextStep
	 * waits for.
	 */
	private ScanResult currentAp = null;
	private WifiHelper wifiManager;
	/**
	 * First matching Bluetooth device. It is cleared on every resume and written only under
	 * deviceLock, so only the first find from either scan is kept.
	 */
	private BluetoothDevice easySetupDevice = null;
	/**
	 * Both come from the first ApPasswordInfo reply and are used only when speakerBssid equals the
	 * BSSID of currentAp.
	 */
	private String apPassword = null;
	private String speakerBssid = null;
	/**
	 * Guards easySetupDevice between the classic and BLE discovery callbacks.
	 */
	private final Object deviceLock = new Object();	
	private GpsNoticeDialog locationDialog;
	private LocationManager locationManager;
	private Button backButton;
	private Button nextButton;
	
	/**
	 * False until guideTextUpdateTask first runs; its second run then shows the final texts.
	 */
	private boolean guideTimerExpired;
	private Handler handler;
	
	private Dialog noticeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easysetup_findspeaker);

		modelTitleText = (TextView) findViewById(R.id.speaker_model_title);
		guideText1 = (TextView) findViewById(R.id.easysetup_guidetv_1);
		guideText2 = (TextView) findViewById(R.id.easysetup_guidetv_2);
		
		speakerType = getIntent().getIntExtra("SpeakerType", -1);
		isAddSpeakerGuide = getIntent().getBooleanExtra("IS_ADDSPK_GUIDE", false);
		guideTimerExpired = false;
		handler = new Handler();
		
		// WifiHelper that runs the scans and reports back through onScanResults.
		wifiManager = MultiRoomUtil.getMainController();

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		nextButton = (Button) findViewById(R.id.next_btn);
		
		// For R-series types the scans wait for OK on this notice, which calls startSpeakerSearch;
		// onResume skips startSpeakerSearch while it is showing.
		noticeDialog = DialogFactory.newOneButtonDialog(this, getString(R.string.notice), getString(R.string.do_not_touch_top_spk), R.string.ok, new OneButtonDialog.OneButtonListener() {
			@Override
			public void onAction() {
				startSpeakerSearch();
			}
		});
		
		if (InitialSetupUtil.isRSeriesType(speakerType)) noticeDialog.show();
	}
	
	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume()");
		super.onResume();

		setupGuideViews();
		// Clearing the device means a speaker found before a pause cannot satisfy goToNextStep on
		// its own.
		easySetupDevice = null;
		// With a hub present, put it into pairing mode first instead of scanning directly
		if (hasHub() && (MultiRoomUtil.hubWaitTimedOut == false || InitialSetupUtil.isSoundBarType(speakerType) == false)) {
			// Scanning replaces the hub path only when an earlier hub wait timed out and the type
			// is a soundbar. After a timeout a soundbar scans directly, while any other type tries
			// the hub again.
			handler.postDelayed(hubPairingTask, 5000);
		} else if (noticeDialog.isShowing() == false) {
			startSpeakerSearch();
		}
	}
	
	/**
	 * Starts the Wi-Fi scan, Bluetooth discovery and password requests together. For soundbar
	 * types it also arms a 60-second limit.
	 */
	private void startSpeakerSearch() {
		startWifiScan();
		startBluetoothScan();
		requestApPasswords();
		if (InitialSetupUtil.isSoundBarType(speakerType)) {
			handler.postDelayed(soundbarTimeoutTask, 60000);
		}
	}

	/**
	 * Chooses title, guide image and texts; the first match wins, in the order R-series,
	 * multi-speaker, ambient, soundbar, then a generic "Speaker" title. Animations started here
	 * are stopped in onPause.
	 */
	private void setupGuideViews() {
		if (InitialSetupUtil.isRSeriesType(speakerType)) {
			modelTitleText.setText(R.string.guide_setup_cylinder);
			cylinderGuideView = findViewById(R.id.guide_anim_cylinder);
			cylinderGuideView.setVisibility(View.VISIBLE);
			
			if (isAddSpeakerGuide) {
				cylinderGuideView.setBackgroundResource(R.drawable.initial_setup_img_speaker_r531_setup_button);
				guideText2.setText(getString(R.string.easysetup_addspeaker_guide_cylinder_1));
			} else {
				cylinderGuideView.setBackgroundResource(R.anim.cylinder_easysetup_guide);
				if (cylinderGuideView != null && cylinderGuideView.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable cylinderGuideAnimationDrawable = (AnimationDrawable) cylinderGuideView.getBackground();
					cylinderGuideAnimationDrawable.start(); 
				}
			}
		} else if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
			View guideView = findViewById(R.id.guide_anim_m_series);
			modelTitleText.setText(R.string.guide_setup_m_series);
			
			if (isAddSpeakerGuide) {
				guideView.setVisibility(View.VISIBLE);
				guideText2.setText(R.string.spk_add_press);
			}
		} else if (InitialSetupUtil.isAmbType(speakerType)) {
			ambientGuideView = findViewById(R.id.guide_anim_ambient);
			ambientGuideView.setVisibility(View.VISIBLE);
			modelTitleText.setText(R.string.guide_setup_ambient);
			
			if (isAddSpeakerGuide) {
				ambientGuideView.setBackgroundResource(R.drawable.initial_setup_img_speaker_r76_standby_button);
				guideText2.setText(R.string.easysetup_addspeaker_guide_ambient);
			} else {
				ambientGuideView.setBackgroundResource(R.anim.ambient_easysetup_guide);
				if (ambientGuideView != null && ambientGuideView.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable ambientGuideAnimDrawable = (AnimationDrawable) ambientGuideView.getBackground();
					ambientGuideAnimDrawable.start(); 
				}
			}
		} else if (InitialSetupUtil.isSoundBarType(speakerType)) {
			View guideView = findViewById(R.id.guide_anim_soundbar);
			
			if (isAddSpeakerGuide) {
				guideView.setVisibility(View.VISIBLE);
				guideText2.setText(R.string.spk_add_press);
			}
			modelTitleText.setText(R.string.guide_setup_soundbar);
		} else {
			if (isAddSpeakerGuide) {
				guideText2.setText(R.string.spk_add_press);
			}
			modelTitleText.setText("Speaker");
		}
		
		// Next finishes this screen and reopens the same activity in the add-speaker guide mode.
		if (isAddSpeakerGuide) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					IntentSender.getInstance(FindSpeakerForEasySetupActivity.this)
							.startFindSpeakerForEasySetupActivityWithGuide(speakerType, true);
				}
			});
		}
		// The first text update comes after 30 seconds. The task posts itself once more, so the
		// texts change at 30 and at 60 seconds.
		if (handler != null) {
			handler.postDelayed(guideTextUpdateTask, 30000);
		}
	}
	
	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause()");
		super.onPause();

		if (cylinderGuideView != null && cylinderGuideView.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable cylinderGuideAnimationDrawable = (AnimationDrawable) cylinderGuideView.getBackground();
			cylinderGuideAnimationDrawable.stop(); 
		}
		
		if (ambientGuideView != null && ambientGuideView.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable ambientGuideAnimDrawable = (AnimationDrawable) ambientGuideView.getBackground();
			ambientGuideAnimDrawable.stop(); 
		}
		
		// Removes pending hub, timeout, guide and Bluetooth-restart tasks, so returning to the
		// screen starts the flow over from onResume.
		stopSpeakerSearch();
	}

	private void stopSpeakerSearch() {
		if (handler != null) {
			// Passing null removes every pending Runnable on the shared handler, not just one
			// task.
			handler.removeCallbacksAndMessages(null);
		}
		SpeakerDataNotifier.getInstance().removeListener(this);
		stopBluetoothScan();
		
		// Removing the scan listener means Wi-Fi results that arrive later are ignored.
		MultiRoomUtil.getRemoteController().removeUicListener(this);
		wifiManager.removeScanListener(this);
	}

	/**
	 * After the default back handling, opens the welcome tutorial when AppSettings reports that
	 * the main screen has not been entered yet.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		navigateHome();
	}

	private void navigateHome() {
		if (!AppSettings.isEnterMain()) {
			IntentSender.getInstance(this).startWelcomeTutorialActivity();
		}	
	}

	/**
	 * Posted only for soundbar types, 60 seconds after the search starts. Error type 5 makes
	 * InitialSetupFailActivity show its soundbar-not-found title and message.
	 */
	private Runnable soundbarTimeoutTask = new Runnable() {
		@Override
		public void run() {
			Logger.debug(TAG, "soundbarTimeout");
			SpeakerDataNotifier.getInstance().removeListener(FindSpeakerForEasySetupActivity.this);
			IntentSender.getInstance(FindSpeakerForEasySetupActivity.this).startInitialSetupFailActivity(5);
			finish();
		}
	};
	
	/**
	 * Two stages. On the first run it shows a 30-second hint, sets guideTimerExpired and reposts
	 * itself. On the second run it hides the progress bar and shows the final text, except that
	 * the soundbar add-speaker guide shows the bar again. guideTimerExpired is reset only in
	 * onCreate, so after a pause and resume the next run goes straight to the final texts.
	 */
	private Runnable guideTextUpdateTask = new Runnable() {
		@Override
		public void run() {

			if (guideTimerExpired) {
				findViewById(R.id.pb_progressbar).setVisibility(View.GONE);
				findViewById(R.id.textview_margin).setVisibility(View.VISIBLE);
				if (isAddSpeakerGuide == true) {
					if (InitialSetupUtil.isRSeriesType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after60_retry);
					} else if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after60_retry);
					} else if (InitialSetupUtil.isAmbType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after60_retry);
					} else if (InitialSetupUtil.isSoundBarType(speakerType)) {
						findViewById(R.id.pb_progressbar).setVisibility(View.VISIBLE);
						guideText1.setText(R.string.easysetup_guide_text_after30_retry_ambient);
					} else {
						guideText1.setText(R.string.easysetup_guide_text_after60_retry);
					}
				} else {
					guideText1.setText(R.string.easysetup_guide_text_after60);
				}
			} else {
				if (isAddSpeakerGuide == true) {
					if (InitialSetupUtil.isRSeriesType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after30_retry_cylinder);
					} else if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after30);
					} else if (InitialSetupUtil.isAmbType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after30_retry_ambient);
					} else if (InitialSetupUtil.isSoundBarType(speakerType)) {
						guideText1.setText(R.string.easysetup_guide_text_after30_retry_ambient);
					} else {
						guideText1.setText(R.string.easysetup_guide_text_after30);
					}
				} else {
					guideText1.setText(R.string.easysetup_guide_text_after30);
				}
				guideTimerExpired = true;
				if (handler != null) {
					handler.postDelayed(guideTextUpdateTask, 30000);
				}
			}
		}
	};
	
	/**
	 * Sends the hub pairing command, listens for speaker-add events through onSpeakerDataChanged,
	 * and arms a 60-second wait limit.
	 */
	private Runnable hubPairingTask = new Runnable() {
		@Override
		public void run() {
			MultiRoomUtil.currentUrl = null;
			sendHubPairingCommand();	
			SpeakerDataNotifier.getInstance().addListener(FindSpeakerForEasySetupActivity.this);
			handler.postDelayed(hubWaitingTimeoutTask, 60000);
		}
	};
	
	/**
	 * Setting hubWaitTimedOut lets a later resume for a soundbar skip the hub and scan directly.
	 * Error type 3 leaves the failure screen's default texts.
	 */
	private Runnable hubWaitingTimeoutTask = new Runnable() {
		@Override
		public void run() {
			Logger.debug(TAG, "bHubWaitingTimeout");
			MultiRoomUtil.currentUrl = null;
			MultiRoomUtil.hubWaitTimedOut = true;
			SpeakerDataNotifier.getInstance().removeListener(FindSpeakerForEasySetupActivity.this);
			IntentSender.getInstance(FindSpeakerForEasySetupActivity.this).startInitialSetupFailActivity(3);
			finish();
		}
	};
	
	/**
	 * BLE scanning runs only on API 21 and above; older systems rely on classic discovery alone.
	 */
	private void startBluetoothScan() {
		BluetoothConnectManager.getInstance(this).startDiscovery(1, 30, createClassicScanListener());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BleScanner.getInstance().startScan(createBleScanListener());
		} else {
			Logger.debug(TAG, "This version of OS do not support BLE Scanning");
		}
	}
	
	private void stopBluetoothScan() {
		BluetoothConnectManager.getInstance(this).stopDiscovery();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BleScanner.getInstance().stopScan();
		}
	}
	
	/**
	 * Only devices whose name passes DeviceFilter are accepted here; the BLE listener below
	 * applies no name check.
	 */
	private BluetoothConnectManager.DiscoveryCallback createClassicScanListener() {
		return new BluetoothConnectManager.DiscoveryCallback() {
			@Override
			public void onDeviceFound(BluetoothDevice device) {
				synchronized (deviceLock) {
					if (DeviceFilter.isSupportedDevice(device.getName())) {
						if (easySetupDevice == null) {
							Logger.debug(TAG, "Found Speaker to connect at First : " + device.getAddress());
							easySetupDevice = device;
							BluetoothConnectManager bluetoothConnectManager = BluetoothConnectManager.getInstance(FindSpeakerForEasySetupActivity.this);
							if (bluetoothConnectManager != null) {
								Logger.debug(TAG, "Stop BT Scanning");
								// Stops both scans once a device is chosen. goToNextStep then
								// proceeds only if the Wi-Fi side has already set currentAp.
								stopBluetoothScan();
								goToNextStep();
							}
						} else 
							Logger.debug(TAG, "[EasySetupDeviceFoundListener] mEasySetupDevice is not null. Already found device : " + device.getAddress());
					}
				}
			}

			@Override
			public void onDiscoveryFinished() {
				// Restarts both scans one second after classic discovery ends. The Runnable goes
				// on the shared handler, so stopSpeakerSearch also cancels a pending restart.
				Logger.debug("EasySetup", "onFinishedDiscovery. restart scan");
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startBluetoothScan();
					}
				}, 1000);
			}
		};
	}
	
	private BluetoothConnectManager.DiscoveryCallback createBleScanListener() {
		return new BluetoothConnectManager.DiscoveryCallback() {

			@Override
			public void onDeviceFound(BluetoothDevice device) {
				synchronized (deviceLock) {
					if (easySetupDevice == null) {
						Logger.debug(TAG, "Add Speaker found by BLE Scanning : " + device.getAddress());
						easySetupDevice = device;
						BluetoothConnectManager bluetoothConnectManager = BluetoothConnectManager.getInstance(FindSpeakerForEasySetupActivity.this);
						if (bluetoothConnectManager != null) {
							Logger.debug(TAG, "Stop BT Scanning");
							stopBluetoothScan();
							goToNextStep();
						}

					} else 
						Logger.debug(TAG, "[bleDeviceFoundListener] mEasySetupDevice is not null. Already found device : " + device.getAddress());
				}
			}

			@Override
			public void onDiscoveryFinished() {}
		};
	}
	
	/**
	 * Whichever of the Wi-Fi or Bluetooth results arrives second moves the flow on; the first call
	 * only logs. The stored password is used only when the speaker's AP MAC equals the connected
	 * BSSID, ignoring case, so "AA:BB" matches "aa:bb". A null speakerBssid makes equalsIgnoreCase
	 * return false, which leads to the plain connect screen.
	 */
	private void goToNextStep() {
		if (currentAp != null && easySetupDevice != null) {
			Logger.debug(TAG, "Device Info =  " + easySetupDevice.getAddress());
			Logger.debug(TAG, "Current AP Status =  " + currentAp.SSID);			
			Logger.debug(TAG, "Current AP Status =  " + currentAp.capabilities);
			Logger.debug(TAG, "AP Password(Optional) " + (apPassword != null ? "received" : "none"));
			
			Logger.debug(TAG, "BSSID = " + currentAp.BSSID + ", BSSID from speaker = " + speakerBssid);
			
			finish();
			if (apPassword != null && currentAp.BSSID.equalsIgnoreCase(speakerBssid)) {
				IntentSender.getInstance(this).startUseExistingPasswordGuideActivity(easySetupDevice, scanResults, currentAp, apPassword);
			} else {
				IntentSender.getInstance(this).startConnectSingleSpkActivity(easySetupDevice, scanResults, currentAp, null);
			}

		} else {
			Logger.debug(TAG, "Can't go next step. mCurrentAPStatus : " + (currentAp == null ? "NULL" : "NOT NULL")
					+ ", mEasySetupDevice : " + (easySetupDevice == null ? "NULL" : "NOT NULL"));
		}
	}
	
	/**
	 * Only the first hub returned by the set's iterator is put in the registry; with an empty set,
	 * the command is sent to an empty registry.
	 */
	private void sendHubPairingCommand() {
		BhubPairingModeRequest bPairingReq = new BhubPairingModeRequest(SetupMode.AUTO);
		Set<Device> currSpkDevicesSet = MultiRoomUtil.getUpdateListener().getHubs();
		
		BhubDeviceRegistry currSpkDeviceRegistry = new BhubDeviceRegistry();
		if (currSpkDevicesSet.iterator().hasNext() != false) {
			currSpkDeviceRegistry.addDevice(currSpkDevicesSet.iterator().next());
		}
		
		DeviceManagerHolder.getInstance().getDeviceManager().sendCommand(currSpkDeviceRegistry, bPairingReq, null);
		Logger.debug(TAG, "send hub pairing mode command");
	}

	private boolean hasHub() {
		if (MultiRoomUtil.getUpdateListener() == null) {
			Logger.debug(TAG, "MultiRoomUtil.getHubDetector() == null");
			return false;
		}
		if (MultiRoomUtil.getUpdateListener().getHubs().isEmpty() == false) {
			Logger.debug(TAG, "have already hub");
			return true;
		} else {
			Logger.debug(TAG, "have no hub");
			return false;
		}
	}

	/**
	 * Registered only by hubPairingTask. A unit-add or list-add event marks that speaker as
	 * connected and opens the main screen; other event types are ignored.
	 */
	@Override
	public void onSpeakerDataChanged(SpeakerInfo unitInfo, SpeakerDataType type) {
		if (type != null && unitInfo != null) {
			switch (type) {
			case CHANGE_SPEAKER_UNIT_ADD:
			case CHANGE_SPEAKER_LIST_ADD:
			{
				Logger.debug(TAG, "Hub detect new Speakers go Landing Page");
				SpeakerDataNotifier.getInstance().removeListener(this);
				
				SpeakerList.getInstance().setConnectedSpeaker(unitInfo);
				finish();
				IntentSender.getInstance(this).startMainActivityHidingDrawer();
			}	
				break;
					
			default:
				break;
			}
		}
	}

	private void requestApPasswords() {
		List<SpeakerInfo> speakers = SpeakerList.getInstance().getAllSpeakers();
		if (speakers != null && speakers.size() > 0) {
			// Replies arrive through onMessage. The listener is registered only when at least one
			// speaker is known.
			MultiRoomUtil.getRemoteController().addUicListener(this);
			for (SpeakerInfo speaker : speakers) {
				// Only speakers reporting 0 or 1 are asked for the AP password
				if (speaker.getBassLevel() != 0 && speaker.getBassLevel() != 1) {
					continue;
				}
				Logger.debug(TAG, "Request AP Password");
				RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetApPasswordInfo</name>");
			}
		}
	}

	/**
	 * The first ApPasswordInfo reply wins. The listener is removed right away, so replies from
	 * other speakers are not read.
	 */
	@Override
	public void onMessage(UicPage page) {
		if (MessageNames.matchesName(page, "ApPasswordInfo")) {
			Logger.debug(TAG, "Get password received");
			MultiRoomUtil.getRemoteController().removeUicListener(this);
			apPassword = page.getEasySetupPassword();
			speakerBssid = page.getApMac();
		}	
	}

	private void startWifiScan() {
		wifiManager.addScanListener(this);
		wifiManager.startScan();
	}

	/**
	 * If the connected SSID is not among the results, or its entry is null, another scan starts
	 * and the listener stays registered. Otherwise the listener is removed, the list is copied and
	 * goToNextStep is tried.
	 */
	@Override
	public void onScanResults(List<ScanResult> results) {
		if (wifiManager != null) {
			Logger.debug(TAG, "wifi scan finished");
			// An empty scan stops all listeners and scans and waits for the GPS provider to be
			// enabled. That callback restarts everything through startSpeakerSearch.
			if (results.size() == 0) {
				Logger.debug(TAG, "scanResults size is 0!!!!!!!!");
				showLocationDialog();
				stopSpeakerSearch();
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Distance and time thresholds of 0 apply, but only onProviderEnabled reacts.
				// Stopping the search and requesting updates happen on every API level, while the
				// dialog appears only on 6.0 and above.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				
			} else {
				int connectedIndex = wifiManager.findConnectedSsidIndex(results);
				if (connectedIndex == -1) {
					wifiManager.startScan();
				} else {
					currentAp = results.get(connectedIndex);
					if (currentAp == null) {
						wifiManager.startScan();
					} else {
						wifiManager.removeScanListener(this);
						storeScanResults(results);
						goToNextStep();
					}
				}
			}
		}
	}

	/**
	 * Shallow copy into a new list; the ScanResult objects themselves are shared.
	 */
	private void storeScanResults(List<ScanResult> scanResultsOriginal) {
		scanResults = new ArrayList<ScanResult>(scanResultsOriginal.size());
		for (ScanResult result : scanResultsOriginal) {
			scanResults.add(result);
		}
	}
	
	/**
	 * Calls onPause directly to stop the animations and the search before showing the GPS notice.
	 * Confirming drops the location updates and closes the screen.
	 */
	private void showLocationDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			onPause();	
			locationDialog = new GpsNoticeDialog(this, new GpsNoticeDialog.GpsNoticeListener() {
				@Override
				public void onConfirm() {
					if (locationManager != null) {
						locationManager.removeUpdates(locationListener);
					}
					finish();
				}
			});
			locationDialog.show();
		}
	}
	
	private void dismissLocationDialog() {
		// Skipped while the activity is finishing, so no dismissal is attempted on a closing
		// window.
		if (!isFinishing() && locationDialog != null && locationDialog.isShowing()) {
			locationDialog.dismiss();
		}
	}
	
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location arg0) {
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		// Restarts the search directly, without onResume, so the guide views and the hub path are
		// not run again.
		@Override
		public void onProviderEnabled(String arg0) {
			Logger.debug(TAG, "location onProviderEnabled");
			locationManager.removeUpdates(locationListener);
			dismissLocationDialog();
			startSpeakerSearch();
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

	};
}
