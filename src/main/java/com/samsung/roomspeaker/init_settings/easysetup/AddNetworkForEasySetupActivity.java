/*
 * Screen where the user types a network name, picks a security type and, if needed, a password,
 * then hands that network to a speaker over Bluetooth. On connect, onConnectButtonClick checks
 * whether the phone is already on the typed SSID. If it is not, the phone joins that network
 * through InitialSetupUtil.connectOrAddNetwork and waits for wifiListener, while timeoutRunnable
 * reports failure after 60 seconds. Once on the right network, it takes the matching scan result
 * and runs EasySetupManager with the Bluetooth device from the launching intent, then opens a
 * success or failure screen. Back or cancel removes the pending timeout and navigates to the main
 * or speaker-select screen.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedSpinner;
import com.samsung.roomspeaker._genwidget.PopupCallback;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.init_settings.listener.EasySetupListener;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class AddNetworkForEasySetupActivity extends BaseActivity implements PopupCallback {

	private final String logTag = AddNetworkForEasySetupActivity.class.getSimpleName();
	private EditText ssidEdit;
	private CustomizedSpinner securitySpinner;
	WifiManager wifiManager;
	private TextView passwordTitle;
	private EditText passwordEdit;
	private Button cancelButton;

	private Button connectButton;

	String[] securityOptions;

	ArrayAdapter<String> securityAdapter;

	/**
	 * Mirrors the spinner: false at position 0 (no security), true otherwise. It starts false to
	 * match setSelection(0).
	 */
	boolean hasPassword;

	private String apSsid;

	private String apPassword;
	/**
	 * Filled from the current scan results just before sendEasySetupInfo, then passed to the setup
	 * manager and the success screen.
	 */
	private ScanResult selectedScanResult = null;
	private BluetoothDevice bluetoothDevice = null;
	private Handler timeoutHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectwifi_forsetup_add_network);
		// The device to set up; it becomes the only element of the device array in
		// sendEasySetupInfo and is passed to the success screen.
		bluetoothDevice = getIntent().getParcelableExtra(InitialSetupUtil.EXTRA_BLUETOOTH_DEVICE);

		ssidEdit = (EditText) this.findViewById(R.id.add_wifi_network_name);
		securitySpinner = (CustomizedSpinner) this.findViewById(R.id.add_wifi_security_spinner);
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		passwordTitle = (TextView) this.findViewById(R.id.add_wifi_password_title);
		passwordEdit = (EditText) this.findViewById(R.id.add_wifi_password);

		securityOptions = getResources().getStringArray(R.array.security_array);
		securityAdapter = new ArrayAdapter<String>(this, R.layout.security_spinner_item, R.id.security_type, securityOptions);

		securityAdapter.setDropDownViewResource(R.layout.security_spinner_dropdown_item);
		securitySpinner.setAdapter(securityAdapter);
		securitySpinner.setSpinnerEventsListener(this);
		securitySpinner.setSelection(0);
		securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 of security_array stands for no security. The password is cleared as
				// well as disabled, so it is read as empty.
				if (position == 0) {
					//deactivate password
					passwordEdit.setText("");
					passwordEdit.setEnabled(false);
					//when no password is needed
					hasPassword = false;
				} else {
					//activate password
					passwordEdit.setEnabled(true);
					//when password is needed
					hasPassword = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		connectButton = (Button) this.findViewById(R.id.connect);
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onConnectButtonClick is what reads the inputs, connects if needed and starts
				// setup.
				onConnectButtonClick();
				showLoading();

			}
		});
		// Created on the UI thread, so timeoutRunnable later runs on that thread's looper.
		timeoutHandler = new Handler();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//It collapse popup , after a spinner is onfocused
		if (securitySpinner.isDropDownShowing() && hasFocus) {
			Logger.debug(logTag, "securityMenuSpinner.isActivated()" + securitySpinner.isActivated());
			securitySpinner.onDropDownDismissed();
		}
	}

	@Override
	public void onPopupOpened() {
		// The spinner reports popup open and close through setSpinnerEventsListener(this); its
		// selected state is set while open and cleared on close.
		securitySpinner.setSelected(true);
	}

	@Override
	public void onPopupClosed() {
		securitySpinner.setSelected(false);
	}


	/*
	 *  START of EasySetup Done Handlers
	 */
	private void onConnectButtonClick() {
		// Both fields are read at click time; the password is empty when the spinner is at
		// position 0.
		apSsid = ssidEdit.getText().toString();
		apPassword = passwordEdit.getText().toString();
		showLoading();
		if (isConnectedToOtherAp()) {
			Logger.debug(logTag, "try AP Changed");
			// hiddenSSID is true so the typed name can be joined even if it does not broadcast. A
			// true result only means the network was enabled; the real check happens in
			// wifiListener.
			Boolean connect = InitialSetupUtil.connectOrAddNetwork(wifiManager, apSsid, apPassword, hasPassword, true);
			Logger.debug(logTag, "ap connection = " + connect);
			if (connect) {
				registerWifiListener();
			} else {
				onConnectFailed();
			}
		} else {
			// Already on the typed network, so no listener or timeout is needed and setup starts
			// at once. connectionMonitor must already exist on this path.
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			int index = connectionMonitor.findConnectedSsidIndex(scanResultList);
			selectedScanResult = scanResultList.get(index);
			sendEasySetupInfo();
		}
	}

	/**
	 * Reports failure 60 s after a connect attempt unless the typed network connects, or
	 * onConnectFailed or onCancelSetup removes it first.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			onConnectFailed();
		}
	};

	private void registerWifiListener() {
		// connectionMonitor is created here only if it does not exist yet.
		if (connectionMonitor == null) {
			connectionMonitor = new WifiHelper(this);
		}
		// Swaps the regular connectionListener for wifiListener so connection reports reach the
		// SSID check; wifiListener swaps them back on success.
		connectionMonitor.removeStateListener(connectionListener);
		connectionMonitor.addStateListener(wifiListener);
		// 60 * 1000 = 60000 ms. Each call posts another copy, and removeCallbacks drops all
		// pending copies at once.
		timeoutHandler.postDelayed(timeoutRunnable, 60 * 1000);
	}

	private WifiHelper.WifiStateListener wifiListener = new WifiHelper.WifiStateListener() {
		@Override
		public void onConnectionInfo(WifiInfo wifiInfo) {
			Logger.debug(logTag, "onWifiConnected wifiInfo = " + wifiInfo.getSSID().replace("\"", "") + ", apSSID = "
				+ apSsid);
			// getSSID returns the name in quotes, so they are stripped before comparing; e.g.
			// "Home" becomes Home and matches apSsid Home. Any other SSID counts as a failed join
			// at once, without waiting for the timeout.
			if (wifiInfo.getSSID().replace("\"", "").equals(apSsid)) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
				connectionMonitor.removeStateListener(wifiListener);
				// Restores connectionListener before setup starts, reversing the swap made in
				// registerWifiListener.
				connectionMonitor.addStateListener(connectionListener);
				List<ScanResult> scanResultList = wifiManager.getScanResults();
				int index = connectionMonitor.findConnectedSsidIndex(scanResultList);
				selectedScanResult = scanResultList.get(index);
				sendEasySetupInfo();
			} else {
				onConnectFailed();
			}

		}

		@Override
		public void onDisconnected() {
		}

		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {
		}
	};


	private void onConnectFailed() {
		// The timeout is cancelled first so a failure already reported here is not reported again
		// when the 60 seconds run out.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		// Skips the dialog and the overlay change once the activity is finishing, since a dialog
		// needs a live activity window.
		if (!isFinishing()) {
			DialogFactory.newOneButtonDialog(this, getString(R.string.notice), String.format(getString(R.string.menu_tree_missing_30), apSsid), R.string.ok, (OneButtonDialog.OneButtonListener) null).show();
			hideLoading();
		}
	}

	private boolean isConnectedToOtherAp() {
		WifiManager wifiMan = (WifiManager) this.getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// Strips the quotes from the current SSID and returns true when it differs from the typed
		// name.
		String ssid = wifiInfo.getSSID().replace("\"", "");
		return !apSsid.equals(ssid);
	}


	private void sendEasySetupInfo() {
		Logger.debug(logTag, "sendEasySetupInfo() is called.");
		// Marked in progress before starting; onFailure clears the flag and onSuccess leaves it
		// set.
		MultiRoomUtil.speakerSetupInProgress = true;
		EasySetupManager easySetupManager = new EasySetupManager(this, selectedScanResult, apPassword);
		// startSetup takes an array, and this screen always passes exactly one device.
		BluetoothDevice[] btDevice = new BluetoothDevice[1];
		btDevice[0] = bluetoothDevice;
		easySetupManager.startSetup(btDevice, new EasySetupListener() {

			@Override
			public void onSuccess(BluetoothDevice device) {
				Logger.debug(logTag, "EasySetup Success! = " + device.getAddress());

				// finish() only schedules the end of the activity, so hideLoading and the success
				// launch below still run.
				finish();
				hideLoading();
				// show success activity
				MultiRoomUtil.speakerSetupInProgress = true;
				IntentSender.getInstance(AddNetworkForEasySetupActivity.this)
							.startEasySetupSuccessActivity(bluetoothDevice, selectedScanResult, apPassword);
			}

			@Override
			public void onFailure(BluetoothDevice device, int errorType) {
				Logger.debug(logTag, "EasySetup Failed! = " + device.getAddress() + " , type = " + errorType, new Throwable());
				// Clears the in-progress flag, then leaves for the failure screen with the error
				// code from the setup manager.
				MultiRoomUtil.speakerSetupInProgress = false;

				hideLoading();
				finish();
				// show failure activity
				IntentSender.getInstance(AddNetworkForEasySetupActivity.this)
							.startInitialSetupFailActivity(errorType);
			}
		});

	}

	/*
	 *  END of EasySetup Done Handlers
	 */

	private void showLoading() {
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// Setting a click listener makes the overlay clickable, so it absorbs taps and blocks the
		// form beneath while loading.
		findViewById(R.id.loading_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void hideLoading() {
		findViewById(R.id.loading_area).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The back press finishes this activity first; onCancelSetup then drops the pending
		// timeout and opens the next screen.
		super.onBackPressed();
		onCancelSetup();
	}

	private void onCancelSetup() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
		// Goes to the main screen with its drawer hidden if AppSettings says main was entered,
		// otherwise to speaker selection.
		if (AppSettings.isEnterMain()) {
			IntentSender.getInstance(this).startMainActivityHidingDrawer();
		} else {
			IntentSender.getInstance(this).startSpeakerSelectActivity();
		}
	}
}
