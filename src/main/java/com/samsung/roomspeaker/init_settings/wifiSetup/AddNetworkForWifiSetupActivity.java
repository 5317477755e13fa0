/*
 * Lets the user type a network name and choose a security type, then tells the speaker at
 * speakerIp to join that network through a SetApManual command. One second later the phone itself
 * joins the same network. Wi-Fi monitoring starts at the same time, and a 60 s timer shows a
 * failure dialog if the phone does not come back on networkSsid. Once the phone is back on that
 * network, the activity listens for speaker-list events. The setup finishes when the speaker with
 * triggerMac appears, or fails after another 60 s. Back and Cancel reconnect the phone to the
 * access point it was on before and open the plug-in screen.
 */
package com.samsung.roomspeaker.init_settings.wifiSetup;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

public class AddNetworkForWifiSetupActivity extends BaseActivity implements TextView.OnEditorActionListener,PopupCallback, SpeakerDataListener {
	private final String logTag = "AddNetworkForWifiSetupActivity";

	private String speakerIp;
	WifiManager wifiManager;
	
	/**
	 * Created in onCreate. It holds both timeoutRunnable and restoreRunnable, so either can be
	 * cancelled through it.
	 */
	private Handler handler = null;

	/**
	 * MAC of the speaker being set up. It is saved as LAST_SPEAKER_MAC and compared against added
	 * speakers in onSpeakerDataChanged.
	 */
	private String triggerMac;
	/**
	 * Id of a phone network entry, or -1 for none. It is removed once before the phone reconnects
	 * and then reset to -1, so a second connect does not remove it again.
	 */
	private int networkId;
	private String networkSsid;
	private String networkPassword;

	private CustomizedSpinner securitySpinner;
	String[] securityTypes;
	ArrayAdapter<String> securityAdapter;
	private TextView passwordTitle;
	private EditText networkNameInput;	
	private EditText passwordInput;	
	private Button cancelButton;
	private Button connectButton;
	/**
	 * Set only by the spinner listener: false for position 0, true for any other position. It is
	 * passed on to connectOrAddNetwork.
	 */
	boolean passwordRequired;
	
	/**
	 * Access point the phone was on before setup. It may be null, in which case restorePreviousAp
	 * skips the reconnect.
	 */
	private ApItemImpl currentAp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.activity_selectwifi_forsetup_add_network);
		handler = new Handler();		
		networkNameInput = (EditText) findViewById(R.id.add_wifi_network_name);
		securitySpinner = (CustomizedSpinner) findViewById(R.id.add_wifi_security_spinner);

		speakerIp = getIntent().getStringExtra("SPEAKER_IP");
		triggerMac = getIntent().getStringExtra("TIGGER_MAC");
		networkId = getIntent().getIntExtra("SPEAKER_NET_ID", -1);
		currentAp = (ApItemImpl) getIntent().getParcelableExtra("CURRENTAP_INFO");
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		passwordTitle = (TextView) findViewById(R.id.add_wifi_password_title);
		passwordInput = (EditText) findViewById(R.id.add_wifi_password);
		
	
		securityTypes = getResources().getStringArray(R.array.security_array);
		securityAdapter = new ArrayAdapter<String>(this,R.layout.security_spinner_item, R.id.security_type, securityTypes);
		securityAdapter.setDropDownViewResource(R.layout.security_spinner_dropdown_item);
		securitySpinner.setAdapter(securityAdapter);
		securitySpinner.setSpinnerEventsListener(this);
		securitySpinner.setSelection(0);
		
		securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 of security_array is treated as the open option. The password is
				// cleared and disabled so that an earlier entry is not sent in SetApManual.
				if(position == 0)
				{
					passwordInput.setText("");
					passwordInput.setEnabled(false);
					passwordRequired = false;
				}
				else{
					passwordInput.setEnabled(true);
					passwordRequired = true;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel goes through onBackPressed, so it also restores the previous access
				// point.
				onBackPressed();
			}
		});
		
		connectButton = (Button)findViewById(R.id.connect);
		connectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This runs the whole connect sequence.
				onConnectButtonClick();
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// If the window regains focus while the spinner still reports its dropdown as showing, the
		// spinner is told the dropdown was dismissed so its open state is reset.
		if(securitySpinner.isDropDownShowing() && hasFocus )
		{
			Logger.debug(logTag, "securityMenuSpinner.isActivated()" + securitySpinner.isActivated());
			securitySpinner.onDropDownDismissed();
		}
	}

	@Override
	public void onPopupOpened() {
		// PopupCallback hooks that mirror the popup's open or closed state in the spinner's
		// selected state.
		securitySpinner.setSelected(true);
	}

	@Override
	public void onPopupClosed() {
		securitySpinner.setSelected(false);
	}
	
	/**
	 * Order matters: the loading overlay blocks input, the command goes to the speaker, monitoring
	 * starts, and only after 1000 ms does the phone switch networks.
	 */
	private void onConnectButtonClick() {
		showLoading();
		hideKeyboard();

		MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", triggerMac);

		networkSsid = networkNameInput.getText().toString();
		networkPassword = passwordInput.getText().toString();
		// The SSID sits in a CDATA section, so each "]]>" is split across two sections. For
		// example, a]]>b becomes a]]]]><![CDATA[>b, which parses back to a]]>b. Password and
		// security are HTML-encoded because they are attribute values, so a&b is sent as a&amp;b.
		RemoteCommands.sendCommand(
				speakerIp,
				String.format("UIC?cmd=<name>SetApManual</name><p type=\"cdata\" name=\"ssid\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"password\" val=\"%s\"/><p type=\"str\" name=\"security\" val=\"%s\"/>",
						networkSsid.replace("]]>", "]]]]><![CDATA[>"),
						TextUtils.htmlEncode(networkPassword),
						TextUtils.htmlEncode(securitySpinner.getSelectedItem().toString())));

		// Monitoring is registered before the phone switches networks, so the reconnection report
		// is not missed. This also starts the 60 s timeout.
		startWifiMonitoring();
		
			   
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            	//강제로 네트워크 접속을 시도한다
            	if (networkId != -1) {
            		wifiManager.removeNetwork(networkId);
            		networkId = -1;
            	}
            	
            	InitialSetupUtil.connectOrAddNetwork(wifiManager, networkSsid,
            			networkPassword, passwordRequired, true);
            }
        }, 1000);
	}

	private void startWifiMonitoring() {
		if (connectionMonitor == null) {
			connectionMonitor = new WifiHelper(this);
		}
		// Swaps the inherited connectionListener for wifiStateListener. The swap is reversed once
		// the phone reaches networkSsid.
		connectionMonitor.removeStateListener(connectionListener);
		connectionMonitor.addStateListener(wifiStateListener);
		
		handler.postDelayed(timeoutRunnable, 60000);
	}
	
	/**
	 * First-stage timeout: the phone has not reported networkSsid within 60 s. It only shows a
	 * dialog; the activity stays open so the user can retry.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			showConnectionFailed();
		}
	};
	
	private WifiHelper.WifiStateListener wifiStateListener = new WifiHelper.WifiStateListener() {



		@Override
		public void onConnectionInfo(WifiInfo wifiInfo) {
			Logger.debug(logTag, "onWifiConnected wifiInfo = " + wifiInfo.getSSID().replace("\"", "") + ", apSSID = " + networkSsid);
			
			// WifiInfo reports the SSID in quotes, so they are stripped first: "HomeNet" becomes
			// HomeNet, which matches a typed HomeNet. Any other SSID fails at once.
			if (wifiInfo.getSSID().replace("\"", "").equals(networkSsid)) {
				Logger.debug(logTag, "comeback previousAP!");
				handler.removeCallbacks(timeoutRunnable);
				if (connectionMonitor != null){
					connectionMonitor.removeStateListener(wifiStateListener);
					connectionMonitor.addStateListener(connectionListener);
				}
				
				// Second stage: the speaker must now appear within 60 s, or restoreRunnable sends
				// the user to the failure screen.
				handler.postDelayed(restoreRunnable, 60000);
				SpeakerDataNotifier.getInstance().addListener(AddNetworkForWifiSetupActivity.this);
			} else {
				showConnectionFailed();
			}
		}

		@Override
		public void onDisconnected() {
		}
		
		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {
		}
		
	};
	
	private void showConnectionFailed() {
		// Cancelling here keeps the timeout from showing a second dialog after an SSID mismatch
		// has already shown one.
		handler.removeCallbacks(timeoutRunnable);
		
		DialogFactory.newOneButtonDialog(
				this,
				getString(R.string.notice),
				String.format(getString(R.string.menu_tree_missing_30), networkSsid),
				R.string.ok,
				(OneButtonDialog.OneButtonListener) null
			).show();
		// Hiding the overlay lets the user edit the fields and press Connect again.
		hideLoading();
	}

	/**
	 * Runs 60 s after the phone rejoins if the speaker has not appeared. It ends setup and opens
	 * the failure activity.
	 */
	protected Runnable restoreRunnable = new Runnable() {

		@Override
		public void run() {
			cleanupListeners(AddNetworkForWifiSetupActivity.this);
			MultiRoomUtil.speakerSetupInProgress = false;
			IntentSender.getInstance(AddNetworkForWifiSetupActivity.this).startWifiSetupFailActivity();
			finish();
		}

	};
	@Override
	public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType accountNum) {
		// Only unit-add or list-add events for the speaker whose MAC equals triggerMac finish
		// setup; every other event is ignored.
		if (accountNum != null && speakerInfo != null) {
			switch(accountNum) {
				case CHANGE_SPEAKER_UNIT_ADD:
				case CHANGE_SPEAKER_LIST_ADD:
					if (speakerInfo.getMacAddress().equals(triggerMac)) {
						Logger.debug(logTag, "Add New Speaker at SpeakerList");
						cleanupListeners(AddNetworkForWifiSetupActivity.this);
						MultiRoomUtil.speakerSetupInProgress = false;
						SpeakerList.getInstance().setConnectedSpeaker(speakerInfo);
						// Cancelling restoreRunnable keeps the failure screen from opening after a
						// success.
						handler.removeCallbacks(restoreRunnable);
						finish();
						
						IntentSender.getInstance(this).startMainActivityHidingDrawer();
					}
					break;
				default:
					break;
			}
		}
	}
	
	private void cleanupListeners(AddNetworkForWifiSetupActivity adapter) {
		if (connectionMonitor != null) {
			connectionMonitor.removeStateListener(wifiStateListener);
		}
		SpeakerDataNotifier.getInstance().removeListener(adapter);
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	}
	
	private void showLoading() {
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// The empty listener consumes taps on the overlay, so controls beneath it cannot be used
		// while loading.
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
    protected void onResume() {
        super.onResume();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the reconnect and navigation below
		// still run afterwards.
		super.onBackPressed();
		restorePreviousAp();
	}
	
	private void restorePreviousAp() {
		handler.removeCallbacks(timeoutRunnable);
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Reconnects with a null password, using the saved lock flag of the previous access point.
		if(currentAp !=null)
			InitialSetupUtil.connectToAp(wifiManager, currentAp.getName(), null, currentAp.isLocked());
		IntentSender.getInstance(AddNetworkForWifiSetupActivity.this).startPlugInActivityMultihop(false);
	}

	@Override
	public boolean onEditorAction(TextView item, int action_id, KeyEvent event) {

		if (action_id == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			
		}
		// Returning false lets the system apply its default handling for the editor action.
		return false;
	}
}
