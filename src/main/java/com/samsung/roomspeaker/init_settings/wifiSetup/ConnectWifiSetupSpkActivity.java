/*
 * Connects the speaker being set up to one access point from the speaker's own scan list,
 * identified by apIndex. It highlights the network name and asks for a password only when the
 * access point is locked. onConfirm sends a SetAp command to the speaker and, 1000 ms later, moves
 * the phone onto the same network. When WifiHelper reports the phone on currentAp, a 60 s timeout
 * starts and speaker-list events are watched. The setup succeeds when the new speaker appears,
 * matched by triggerMac or an MSF entry with a zeroed MAC. Another access point can be picked
 * through a separate screen, whose result arrives in onActivityResult. Back restores the phone's
 * network.
 */
package com.samsung.roomspeaker.init_settings.wifiSetup;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.util.SimpleTextWatcher;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

/**
 * Connects the speaker being set up to a selected Wi-Fi access point.
 */
public class ConnectWifiSetupSpkActivity extends BaseActivity implements TextView.OnEditorActionListener, SpeakerDataListener {
	private final String logTag = "ConnectWifiSetupSpkActivity";

	/**
	 * Speaker-side index of the chosen access point, sent as the apindex value. It is replaced
	 * whenever the picker returns.
	 */
	private String apIndex;
	private String speakerIp;
	/**
	 * Passed to the picker screen and replaced by the list it returns.
	 */
	private ArrayList<ApItemImpl> apList;
	private ApItemImpl currentAp = null;
	/**
	 * Password captured by onConfirm. The delayed phone connection reads it 1000 ms later.
	 */
	private String enteredPassword = null;
	private String triggerMac;
	/**
	 * Phone network entry id, or -1 for none. It is removed once inside onConfirm's delayed task
	 * and then reset to -1.
	 */
	private int networkId;
	
	private EditText passwordInput;
	private Button connectButton;	
	private Button selectWifiButton;
	private TextView guideText;
	private TextView statusText;
	View passwordArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_wifisetup);

		apIndex = getIntent().getStringExtra("AP_INDEX");
		speakerIp = getIntent().getStringExtra("SPEAKER_IP");		
		currentAp = (ApItemImpl) getIntent().getParcelableExtra("CURRENTAP_INFO");
		triggerMac = getIntent().getStringExtra("TIGGER_MAC");
		networkId = getIntent().getIntExtra("SPEAKER_NET_ID", -1);
		apList = getIntent().getParcelableArrayListExtra("AP_LIST");
		
		Logger.debug(logTag, "AP Index =  " + apIndex);
		// The CURRENTAP_INFO extra is required: currentAp is dereferenced here and in most methods
		// below.
		Logger.debug(logTag, "Current AP Status =  " + currentAp.getIndex());
		Logger.debug(logTag, "Current AP Status =  " + currentAp.isLocked());
		
		guideText = (TextView)findViewById(R.id.connectview_guide_text_1);
		passwordArea = findViewById(R.id.password_area);
		
		connectButton = (Button) findViewById(R.id.connect);
		selectWifiButton = (Button) findViewById(R.id.select_wifi);
		
		// An open access point uses guide text 3 and hides the password area with INVISIBLE, which
		// keeps its layout space. A locked one uses text 2 and shows the area.
		if(!currentAp.isLocked()){
			setHighlightedText(guideText, R.string.easysetup_connect_view_text3 , currentAp.getName());
			passwordArea.setVisibility(View.INVISIBLE);
		}
		else{			
			setHighlightedText(guideText, R.string.easysetup_connect_view_text2 , currentAp.getName());
			passwordArea.setVisibility(View.VISIBLE);
		}
			
		passwordInput = (EditText) findViewById(R.id.password);
		statusText = (TextView) findViewById(R.id.debug_text_2);
		// While setup is in progress, the debug status line shows triggerMac and later the
		// progress messages set by onConfirm and the listeners.
		if (InitialSetupUtil.sSetupInProgress) {
			statusText.setText(triggerMac);
				statusText.setVisibility(View.VISIBLE);
		} else {
				statusText.setVisibility(View.GONE);
		}
		CheckBox showingPassword = (CheckBox) findViewById(R.id.easy_connection_password_show);
		showingPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible-password and masked-password text variations. The
                // cursor is then put back at the end of the current text.
                int type = InputType.TYPE_CLASS_TEXT | (buttonView.isChecked()? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setInputType(type);
                passwordInput.setSelection(passwordInput.getText().length());				
			}
		});
		
		if(enteredPassword==null){
			passwordInput.setOnEditorActionListener(this);
			passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// For a locked access point, Connect is enabled only while the password is non-empty.
			// An open one enables it right away below.
			passwordInput.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					connectButton.setEnabled(!s.toString().isEmpty());
				}
			});
			if(!currentAp.isLocked()){
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				connectButton.setEnabled(true);				
			}
			else{
				connectButton.setEnabled(false);				
			}
		}
		else{
			passwordInput.setText(enteredPassword);
			connectButton.setEnabled(true);
			// With a password already present, the connect step runs immediately without waiting
			// for a click.
			onConfirm();
		}
		
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				onConfirm();
			}
		});

		selectWifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(ConnectWifiSetupSpkActivity.this).startSelectWifiForWifiSetupActivity(ConnectWifiSetupSpkActivity.this,
						speakerIp, currentAp, apList, apIndex, triggerMac, networkId);
			}
		});
	}
	
	private void onConfirm() {
		Logger.debug(logTag, "onConnectButtonClick");
		showLoading();

		hideKeyboard();

		// Captured before the command is built, so the speaker and the phone both use the same
		// text.
		enteredPassword = passwordInput.getText().toString();

		MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", triggerMac);

		if (!currentAp.isLocked()){
			Logger.debug(logTag, "Connect Open AP : " + apIndex);
			statusText.setText("Connect Open AP : " + apIndex);
				// An open access point sends only the index. A locked one also sends the
				// HTML-encoded password, so apIndex 3 with password a&b gives val="3" and
				// val="a&amp;b".
				RemoteCommands.sendFormattedCommand(speakerIp,
						"UIC?cmd=<name>SetAp</name><p type=\"dec\" name=\"apindex\" val=\"%s\"/>", new Object[]{apIndex});		
		}
		else {
			Logger.debug(logTag, "Connect Locked AP : " + apIndex);
			statusText.setText("Connect Locked AP : " + apIndex);
			RemoteCommands.sendFormattedCommand(speakerIp,
					"UIC?cmd=<name>SetAp</name><p type=\"dec\" name=\"apindex\" val=\"%s\"/><p type=\"str\" name=\"password\" val=\"%s\"/>",
					new Object[]{apIndex,
					TextUtils.htmlEncode(enteredPassword)});
		}

		// No timer runs at this stage: the 60 s timeout starts only once the phone is back on
		// currentAp.
		registerWifiConnectionStateChanged();

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
        	@Override
            public void run() {
        		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        		//이미 연결할 네트워크 목록이 있다 setup을 통해 추가된 것.
        		//이는 제거해주어야 한다
        		if (networkId != -1) {
        			wifiManager.removeNetwork(networkId);
        			networkId = -1;
        		}
        		
        		//강제로 네트워크 접속을 시도한다
        		String networkSsid = currentAp.getName();
        		String networkPassword = enteredPassword;
        		// A null name or password becomes an empty string before connectToAp receives it.
        		networkSsid = (networkSsid == null) ? "" : networkSsid;
        		networkPassword = (networkPassword == null) ? "" : networkPassword;
        		
        		InitialSetupUtil.connectToAp(wifiManager, networkSsid, networkPassword, currentAp.isLocked());
            }
        }, 1000);
	}

	private void registerWifiConnectionStateChanged() {
		Logger.debug(logTag, "registerWifiConnectionStateChanged");
		if (connectionMonitor == null) {
			connectionMonitor = new WifiHelper(this);
		}

		// Replaces the inherited connectionListener with wifiStateListener until the phone reaches
		// currentAp.
		connectionMonitor.removeStateListener(connectionListener);
		connectionMonitor.addStateListener(wifiStateListener);
	}

	private WifiHelper.WifiStateListener wifiStateListener = new WifiHelper.WifiStateListener() {


		@Override
		public void onConnectionInfo(WifiInfo wifiInfo) {
			Logger.debug(logTag, "onWifiConnected : comeback previousAP!");
			// Quotes around the reported SSID are stripped before comparing with the access point
			// name. Any other SSID is ignored and monitoring keeps waiting.
			if (wifiInfo.getSSID().replace("\"", "").equals(currentAp.getName())) {
				Logger.debug(logTag, "comeback previousAP!");
				statusText.setText("comeback previousAP!");
				if (connectionMonitor != null) {
					connectionMonitor.removeStateListener(wifiStateListener);
					connectionMonitor.addStateListener(connectionListener);
				}
				// The handler exists only from this point on. That is why onBackPressed checks it
				// for null, while onSpeakerDataChanged can use it directly because its listener is
				// added below.
				handler = new Handler();
				handler.postDelayed(timeoutRunnable, 60000);
				SpeakerDataNotifier.getInstance().addListener(ConnectWifiSetupSpkActivity.this);
			}
		}

		@Override
		public void onDisconnected() {
		}
		
		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {
		}
		
	};

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(logTag, "onPause()");

	}
	/**
	 * Null until the phone rejoins currentAp. It is then recreated on each rejoin to carry
	 * timeoutRunnable.
	 */
	private Handler handler = null;
	protected Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Timeout path: stop listening, clear speakerSetupInProgress, show the failure screen and close.
			cleanupListeners(ConnectWifiSetupSpkActivity.this);
			MultiRoomUtil.speakerSetupInProgress = false;
			IntentSender.getInstance(ConnectWifiSetupSpkActivity.this).startWifiSetupFailActivity();
			finish();
		}

	};
	@Override
	public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType accountNum) {
		Logger.debug(logTag, "onSpeakerDataChanged Add New Speaker at SpeakerList" + accountNum + speakerInfo);
		if (accountNum != null && speakerInfo != null) {
			switch(accountNum) {
				case CHANGE_SPEAKER_LIST_ADD:
					Logger.debug(logTag, "Add New Speaker at SpeakerList IP : " + speakerInfo.getIpAddress());
					Logger.debug(logTag, "Add New Speaker at SpeakerList MAC : " + triggerMac);
					Logger.debug(logTag, "Add New Speaker at SpeakerList from MSF : " + speakerInfo.isFromMsf());
					Logger.debug(logTag, "Add New Speaker at SpeakerList Tigger  MAC : " + speakerInfo.getMacAddress());
					// Only list-add events count. They must come from an MSF entry whose MAC
					// contains 0:0:0:0, or from any entry whose MAC equals triggerMac.
					if ((speakerInfo.isFromMsf() && speakerInfo.getMacAddress().contains("0:0:0:0")) || (speakerInfo.getMacAddress().equals(triggerMac))) {
						Logger.debug(logTag, "Add New Speaker at SpeakerList");
						statusText.setText("Add New Speaker at SpeakerList");
						cleanupListeners(ConnectWifiSetupSpkActivity.this);
						MultiRoomUtil.speakerSetupInProgress = false;
						SpeakerList.getInstance().setConnectedSpeaker(speakerInfo);
						// Cancelling the timeout keeps the failure screen from opening after a
						// success.
						handler.removeCallbacks(timeoutRunnable);
						finish();
						// The main screen and the completion toast appear only if this window has
						// focus; otherwise the activity just finishes.
						if(hasWindowFocus()){
							IntentSender.getInstance(this).startMainActivityHidingDrawer();
							new CustomizedToast(this, getResources().getString(R.string.connection_complete), Toast.LENGTH_SHORT).show();
						}
							
					}
					break;
				default:
					break;
			}
		}
	}
	
	private void cleanupListeners(ConnectWifiSetupSpkActivity adapter) {
		if (connectionMonitor != null) {
			connectionMonitor.removeStateListener(wifiStateListener);
		}
		SpeakerDataNotifier.getInstance().removeListener(adapter);
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		
	}

	private void showLoading() {
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// The empty listener makes the overlay swallow taps, so controls beneath it cannot be used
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
		// Listeners and the pending timeout are removed before finishing, so none of them fire
		// after the user leaves.
		cleanupListeners(ConnectWifiSetupSpkActivity.this);
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
		super.onBackPressed();
		restorePreviousAp();
	}
	
	private void restorePreviousAp() {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Uses currentAp as it stands, which may be an access point the picker has since replaced.
		// The password is null.
		InitialSetupUtil.connectToAp(wifiManager,currentAp.getName(), null, currentAp.isLocked());
		
		
		// The speaker-select screen opens only if AppSettings reports that the main screen has not
		// been entered yet.
		if(!AppSettings.isEnterMain())
			IntentSender.getInstance(ConnectWifiSetupSpkActivity.this).startSpeakerSelectActivity();
	}

	@Override
	public boolean onEditorAction(TextView item, int action_id, KeyEvent event) {

		if (action_id == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// The keyboard's Next or Enter key confirms under the same rule as the button: only
			// while Connect is enabled.
			if (connectButton.isEnabled())
				onConfirm();
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 1001 and RESULT_OK are handled. They carry the picked
		// access point and a refreshed list.
		if((requestCode == 1001) && resultCode == RESULT_OK){
			Logger.debug(logTag, "get Selected Wifi Info");
			ApItemImpl selectedAp = (ApItemImpl) data.getParcelableExtra("CURRENTAP_INFO");
			ArrayList<ApItemImpl> selectedApList = data.getParcelableArrayListExtra("AP_LIST");
			guideText = (TextView)findViewById(R.id.connectview_guide_text_1);
			passwordArea = findViewById(R.id.password_area);
			passwordInput = (EditText) findViewById(R.id.password);
			// apIndex is updated even when the same access point comes back, while the UI is left
			// alone in that case.
			apIndex = selectedAp.getIndex();
			// Picking the same index keeps the typed password; a different index swaps currentAp.
			if(!currentAp.getIndex().equals(selectedAp.getIndex()))
			{
				currentAp = selectedAp;			
				if (!currentAp.isLocked()) {
					setHighlightedText(guideText, R.string.easysetup_connect_view_text3, currentAp.getName());
					passwordArea.setVisibility(View.INVISIBLE);				
					connectButton.setEnabled(true);
				} else {
					setHighlightedText(guideText, R.string.easysetup_connect_view_text2, currentAp.getName());
					passwordArea.setVisibility(View.VISIBLE);
					// Clearing the text triggers the watcher set in onCreate, which disables
					// Connect until a password is typed.
					passwordInput.setText("");
				}
			}
			apList = selectedApList;
		}
	}
	
	/**
	 * Set proper text with highlighted esid
	 * @param textView : destination text view
	 * @param resId : string resource containing conditional format 'a text'
	 * @param essid : highlighted sentence (e.g. 'a text')
	 */
	private void setHighlightedText(TextView textView, int resId, String essid) {
		// The name is formatted into the resource and its first occurrence is coloured. For
		// example, "Connect to %s?" with Home gives "Connect to Home?", and characters 11 to 15
		// are coloured. If the name is not found, no span is added.
		textView.setText(String.format(this.getString(resId), essid), TextView.BufferType.SPANNABLE);
		Spannable esidSpannable = (Spannable)textView.getText();
		int startIndex = esidSpannable.toString().indexOf(essid);
		if(startIndex != -1)
			esidSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_init_highlight_color)), startIndex, startIndex+essid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(esidSpannable);
	}
}
