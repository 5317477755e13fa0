/*
 * Sets up Wi-Fi for one Bluetooth speaker. It shows the target access point from the intent,
 * collects its password when the network is secured, and starts EasySetupManager for that device.
 * If the phone is on a different SSID, onConfirm first joins the target AP and waits for
 * wifiListener to see its BSSID before calling sendEasySetupInfo; otherwise it calls it directly.
 * Each attempt arms timeoutTask on handler for 60000 ms, and a success, failure, timeout or back
 * press ends the attempt. A password supplied in the intent skips input and starts setup at once,
 * and a newly picked AP arrives through onActivityResult.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.init_settings.listener.EasySetupListener;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.util.SimpleTextWatcher;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class ConnectSingleSpkActivity extends BaseActivity implements TextView.OnEditorActionListener {

	private final String tag = "ConnectSingleSpkActivity";

	/**
	 * Set only once sendEasySetupInfo runs. The timeout and the back press stop it when it is
	 * present.
	 */
	private EasySetupManager setupTask;
	private BluetoothDevice device = null;
	private TextView modelTitle = null;
	private Button connectButton = null;
	private Button selectWifiButton = null;
	private EditText passwordEdit = null;
	private ScanResult apInfo = null;
	/**
	 * Passed to the Wi-Fi picker and replaced by the list it returns.
	 */
	private ArrayList<ScanResult> scanResults = null;
	private String apPassword = null;
	private TextView errorText = null;
	private TextView guideText = null;
	private View passwordArea = null;
	/**
	 * Holds the pending timeoutTask and is replaced each time a new timeout is armed.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_single);

		modelTitle = (TextView) findViewById(R.id.speaker_model_title);

		device = (BluetoothDevice) getIntent().getParcelableExtra("BLUETOOTH_DEVICE");
		apInfo = (ScanResult) getIntent().getParcelableExtra("CURRENTAP_INFO");
		apPassword = getIntent().getStringExtra("AP_PASSWORD");
		scanResults = getIntent().getParcelableArrayListExtra("AP_LIST");

		// These logs dereference device, apInfo and scanResults, so all three extras must be
		// present.
		Logger.debug(tag, "Device Info =  " + device.getAddress());
		Logger.debug(tag, "Current AP Status =  " + apInfo.SSID);
		Logger.debug(tag, "Current AP Status =  " + apInfo.capabilities);
		Logger.debug(tag, "AP Password(Optional) " + (apPassword != null));
		Logger.debug(tag, "AP List Count  " + scanResults.size());

		guideText = (TextView) findViewById(R.id.connectview_guide_text_1);
		errorText = (TextView) findViewById(R.id.connectview_guide_text_3);

		passwordArea = findViewById(R.id.password_area);
		connectButton = (Button) findViewById(R.id.connect);
		selectWifiButton = (Button) findViewById(R.id.select_wifi);

		// An open network needs no password, so the password area is hidden but keeps its layout
		// space.
		if (InitialSetupUtil.isSecurityNone(apInfo.capabilities)) {
			setGuideText(guideText, R.string.easysetup_connect_view_text3, apInfo.SSID);
			passwordArea.setVisibility(View.INVISIBLE);
		} else {
			setGuideText(guideText, R.string.easysetup_connect_view_text2, apInfo.SSID);
			passwordArea.setVisibility(View.VISIBLE);
		}

		errorText.setVisibility(View.INVISIBLE);

		passwordEdit = (EditText) findViewById(R.id.password);
		// The speaker's address is shown in the debug text only while
		// InitialSetupUtil.sSetupInProgress is set.
		if (InitialSetupUtil.sSetupInProgress) {
			((TextView) findViewById(R.id.debug_text_2)).setText(device.getAddress());
			((TextView) findViewById(R.id.debug_text_2)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.debug_text_2)).setVisibility(View.GONE);
		}

		final CheckBox showPassword = (CheckBox) findViewById(R.id.easy_connection_password_show);
		showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// TYPE_CLASS_TEXT is combined with either the visible or the hidden password
				// variation.
				int commonInput = EditorInfo.TYPE_CLASS_TEXT;
				int toggleInput;
				if (arg0.isChecked()) {
					toggleInput = commonInput | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
				} else {
					toggleInput = commonInput | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
				}
				passwordEdit.setInputType(toggleInput);
				// Moves the cursor back to the end of the typed text after the input type changes.
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
		});

		// Without a password from the intent, the user types one. With one, the field is filled
		// and setup starts right away, with no click needed.
		if (apPassword == null) {
			passwordEdit.setOnEditorActionListener(this);
			passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			passwordEdit.addTextChangedListener(new SimpleTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// For secured networks, connect stays disabled until the field holds at least
					// one character.
					connectButton.setEnabled(!s.toString().isEmpty());
				}
			});

			// For an open network, connect is enabled at once and the soft keyboard is requested
			// visible.
			if (InitialSetupUtil.isSecurityNone(apInfo.capabilities)) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				connectButton.setEnabled(true);
			} else {
				connectButton.setEnabled(false);
			}
		} else {
			passwordEdit.setText(apPassword);
			connectButton.setEnabled(true);
			onConfirm();
		}

		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setup needs Wi-Fi. When connectionMonitor reports no Wi-Fi connection, only a
				// one-button dialog is shown.
				if (connectionMonitor.isWifiConnected()) {
					onConfirm();
				} else {
					DialogFactory.newOneButtonDialog(ConnectSingleSpkActivity.this, getString(R.string.no_wifi_connection_title),
							getString(R.string.no_wifi_connection_text), R.string.ok, null).show();
				}
			}
		});
		selectWifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(ConnectSingleSpkActivity.this)
						.startSelectWifiForEasySetupActivity(ConnectSingleSpkActivity.this, device, apInfo, scanResults);
			}
		});

	}

	/*
	 * Sets the guide text and highlights the SSID within it.
	 */
	private void setGuideText(TextView tv, int resIdForTxt, String ssid) {

		tv.setText(String.format(getString(resIdForTxt), ssid), TextView.BufferType.SPANNABLE);
		Spannable span = (Spannable) tv.getText();

		// Colors only the first match. For example, if the formatted text is "Join Home now" and
		// ssid is "Home", indexOf gives 5 and characters 5 to 9 are colored. With no match the
		// text stays plain.
		int start = span.toString().indexOf(ssid);
		if (start != -1) {
			span.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.color_init_highlight_color)),
					start,
					start + ssid.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv.setText(span);
	}

	/**
	 * Runs if setup has not reported back within the delay set when the join or setup starts. It
	 * stops setup, finishes the screen and opens the fail screen with 3.
	 */
	protected Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// During the join phase no setup has started yet, so setupTask can still be null here.
			if (setupTask != null) {
				setupTask.stopSetup();
			}
			if (connectionMonitor != null) {
				connectionMonitor.removeStateListener(wifiListener);
			}
			finish();
			IntentSender.getInstance(ConnectSingleSpkActivity.this).startInitialSetupFailActivity(3);

		}
	};

	/**
	 * Reads the password from the field, so it works both for typed input and for a password
	 * pre-filled from the intent.
	 */
	private void onConfirm() {
		Logger.debug(tag, "onConnectButtonClick");
		errorText.setVisibility(View.INVISIBLE);
		showConnectingLoading(apInfo.SSID);

		hideKeyboard();
		apPassword = passwordEdit.getText().toString();

		boolean needToChange = isConnectedToOtherAp();

		if (needToChange) {
			final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			Logger.debug(tag, "try AP Changed");
			// Any earlier timeout is cancelled before a new 60000 ms one is posted, so only one is
			// pending.
			if (handler != null) {
				handler.removeCallbacks(timeoutTask);
			}
			handler = new Handler();
			handler.postDelayed(timeoutTask, 60000);
			// The listener is registered before joining so the resulting connection info reaches
			// wifiListener. The last connectToAp argument is true for secured networks.
			initWifiMonitor();
			InitialSetupUtil.connectToAp(wifiManager,
					apInfo.SSID,
					apPassword,
					!InitialSetupUtil.isSecurityNone(apInfo.capabilities));

		} else {
			sendEasySetupInfo();
		}
	}

	/**
	 * Only onConnectionInfo acts. Once the phone reports the target AP's BSSID, it swaps to
	 * connectionListener and starts setup. Other access points, or a null BSSID, are ignored,
	 * leaving the timeout to end the wait.
	 */
	private WifiHelper.WifiStateListener wifiListener = new WifiHelper.WifiStateListener() {

		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {
		}

		@Override
		public void onDisconnected() {
		}

		@Override
		public void onConnectionInfo(WifiInfo info) {
			if (info.getBSSID() != null && info.getBSSID().equals(apInfo.BSSID)) {
				connectionMonitor.removeStateListener(wifiListener);
				connectionMonitor.addStateListener(connectionListener);

				sendEasySetupInfo();
			}

		}

	};

	private boolean isConnectedToOtherAp() {
		final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// WifiInfo.getSSID() wraps UTF-8 names in double quotes, so they are stripped before
		// comparing. For example, "\"Home\"" becomes Home, which matches an apInfo.SSID of Home
		// and returns false.
		final String currentSSID =
				wifiManager.getConnectionInfo().getSSID()
						.replace("\"", "");

		return !apInfo.SSID.equals(currentSSID);
	}

	private void sendEasySetupInfo() {
		Logger.debug(tag, "sendEasySetupInfo() is called.");
		// Re-arms the timeout, so when called from wifiListener the join-phase timeout is replaced
		// and setup gets its own 60000 ms.
		if (handler != null) {
			handler.removeCallbacks(timeoutTask);
			handler = null;
		}

		handler = new Handler();

		handler.postDelayed(timeoutTask, 60000);

		apPassword = passwordEdit.getText().toString();

		// Marks a speaker setup as running before EasySetupManager starts.
		MultiRoomUtil.speakerSetupInProgress = true;
		setupTask = new EasySetupManager(this, apInfo, apPassword);
		setupTask.startSetup(new BluetoothDevice[] { device }, new EasySetupListener() {

			@Override
			public void onSuccess(BluetoothDevice device) {
				Logger.debug(tag, "EasySetup Success! = " + device.getAddress());
				finish();
				hideLoading();
				MultiRoomUtil.speakerSetupInProgress = true;
				IntentSender.getInstance(ConnectSingleSpkActivity.this)
						.startEasySetupSuccessActivity(ConnectSingleSpkActivity.this.device, apInfo, apPassword);
				new CustomizedToast(ConnectSingleSpkActivity.this, getResources().getString(R.string.connection_complete),
						Toast.LENGTH_SHORT).show();
				// Cancels the pending timeout once this screen has handed off to the success
				// screen.
				handler.removeCallbacks(timeoutTask);
			}

			@Override
			public void onFailure(BluetoothDevice device, int reason) {
				Logger.error(tag, "EasySetup Failed! = " + device.getAddress() + " , type = " + reason);
				MultiRoomUtil.speakerSetupInProgress = false;
				hideLoading();
				// Reason 2 keeps this screen open with errorText visible. Any other reason closes
				// it and forwards the code to the fail screen.
				if (reason == 2) {
					errorText.setVisibility(View.VISIBLE);
				} else {
					finish();
					IntentSender.getInstance(ConnectSingleSpkActivity.this).startInitialSetupFailActivity(reason);
				}
				handler.removeCallbacks(timeoutTask);
			}
		});
	}

	private void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard attached to the password field's window, if the input service is
			// available.
			imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		}
	}

	private void showConnectingLoading(String apName) {
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);

		final TextView loadingTextView = (TextView) findViewById(R.id.easysetup_guidetv_1);
		// Fills the loading message with the access point name.
		final String loadingText = String.format(ConnectSingleSpkActivity.this.getString(
				R.string.easysetup_connect_loading), apName);
		loadingTextView.setText(loadingText);
	}

	private void hideLoading() {
		findViewById(R.id.loading_area).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the speaker selection screen opens unless
		// AppSettings.isEnterMain() is true. Any running setup is stopped, and all pending handler
		// callbacks, including timeoutTask, are dropped.
		super.onBackPressed();
		cancelConnectionIfNeeded();
		if (setupTask != null) {
			setupTask.stopSetup();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void cancelConnectionIfNeeded() {
		if (AppSettings.isEnterMain()) {
			return;
		}

		IntentSender.getInstance(this).startSpeakerSelectActivity();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the IME next action or an Enter key, and acts only while connect is enabled.
		// Returning false lets the default editor handling continue.
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (connectButton.isEnabled()) {
				onConfirm();
			}
		}

		return false;
	}

	private void initWifiMonitor() {
		// Creates the monitor if none exists, then swaps connectionListener out for wifiListener
		// for the join phase.
		if (connectionMonitor == null) {
			connectionMonitor = new WifiHelper(this);
		}
		connectionMonitor.removeStateListener(connectionListener);
		connectionMonitor.addStateListener(wifiListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 1001 returning RESULT_OK with non-null data.
		if (requestCode == 1001
				&& resultCode == RESULT_OK) {

			if (data == null) {
				return;
			}
			Logger.debug(tag, "get Selected Wifi Info");

			ScanResult newApInfo = (ScanResult) data.getParcelableExtra("CURRENTAP_INFO");
			ArrayList<ScanResult> newScanResults = data.getParcelableArrayListExtra("AP_LIST");

			guideText = (TextView) findViewById(R.id.connectview_guide_text_1);

			passwordArea = findViewById(R.id.password_area);
			passwordEdit = (EditText) findViewById(R.id.password);

			// Only a different BSSID replaces apInfo and redraws the guide, and a secured AP also
			// clears any typed password. The scan list is replaced either way.
			if (!apInfo.BSSID.equals(newApInfo.BSSID)) {
				apInfo = newApInfo;
				if (InitialSetupUtil.isSecurityNone(apInfo.capabilities)) {
					setGuideText(guideText, R.string.easysetup_connect_view_text3, apInfo.SSID);
					passwordArea.setVisibility(View.INVISIBLE);
				} else {
					setGuideText(guideText, R.string.easysetup_connect_view_text2, apInfo.SSID);
					passwordArea.setVisibility(View.VISIBLE);
					passwordEdit.setText("");
				}
			}

			scanResults = newScanResults;

		}
	}
}
