/*
 * Finds the speaker being set up, joins the phone to the speaker's own Wi-Fi network, and asks the
 * speaker which access points it can see. On resume it records the phone's SSID, arms a 60 s
 * timeout and starts a scan. Each scan result either picks the speaker network to join or, if the
 * phone is already on it, refreshes the device list. When the device observer reports the speaker,
 * GetApList is sent, and the ApList reply is matched against the access point the phone used
 * before. goToNextStep then opens the connect screen or the AP chooser, but only once a MainInfo
 * message has set MultiRoomUtil.currentUrl. An empty scan shows a location notice and waits for
 * GPS to be enabled before resuming.
 */
package com.samsung.roomspeaker.init_settings.wifiSetup;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.ObservableDeviceRegistry;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.init_settings.listener.EasySetupData;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.speaker.widget.dialog.GpsNoticeDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class FindSpeakerForWifiSetupActivity extends BaseActivity implements
		WifiHelper.WifiScanListener, UicListener {

	private final String TAG = "FindSpeakerForWifiSetupActivity";
	private TextView modelTitle;
	private Handler handler;
	private Button backButton;
	private ObservableDeviceRegistry deviceManager;
	private WifiHelper wifiScanner;
	private WifiManager wifiManager;
	/**
	 * The access point the phone was on before joining the speaker network. It is used to
	 * reconnect on back and to look for a match in the speaker's AP list.
	 */
	private ScanResult currentAp;
	/**
	 * Holds the state handed to the next screen: the device IP (in ssid), the MAC suffix (in
	 * password), the AP list, the matched item, errorCode (the matched index, or -1 for no match)
	 * and the network id added for the speaker.
	 */
	private EasySetupData setupState;


	private int speakerType = -1;
	/**
	 * Read on every resume, with quotes stripped, because WifiManager reports quoted SSIDs while
	 * ScanResult.SSID is unquoted.
	 */
	private String connectedSsid;
	private TextView debugText;
	/**
	 * Set by sendGetApList so that onMessage can tell the first ApList reply from later ones.
	 */
	private boolean awaitingFirstApList;

	private GpsNoticeDialog locationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifisetup_findspeaker);
		this.modelTitle = (TextView) findViewById(R.id.speaker_model_title);
		// -1 when the extra is absent; setupGuideViews then falls through to the generic "Speaker"
		// title.
		speakerType = getIntent().getIntExtra("SpeakerType", -1);
		handler = new Handler();

		wifiScanner = MultiRoomUtil.getMainController();
		setupState = new EasySetupData();
		deviceManager = MultiRoomUtil.getRemoteClient();

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setupGuideViews();
		debugText = (TextView) findViewById(R.id.debug_text);
		if (InitialSetupUtil.sSetupInProgress) {
			debugText.setVisibility(View.VISIBLE);
		} else {
			debugText.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirm spk that try to set up
	 */
	private void setupGuideViews() {
		// Picks the guide animation and text by speaker type. Only the animation view of the
		// matched branch is made visible.
		TextView guideText = (TextView) findViewById(R.id.wifisetup_guidetv);
		if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
			View animView = findViewById(R.id.guide_anim_m_series);
			modelTitle.setText(R.string.guide_setup_m_series);
			animView.setVisibility(View.VISIBLE);
			guideText.setText(R.string.wifisetup_addspeaker_guide_etc);
		} else if (InitialSetupUtil.isSoundBarType(speakerType)) {
			View animView = findViewById(R.id.guide_anim_soundbar);
			animView.setVisibility(View.VISIBLE);
			modelTitle.setText(R.string.guide_setup_soundbar);
			guideText.setText(R.string.wifisetup_addspeaker_guide_etc);
		} else if (InitialSetupUtil.isAmbType(speakerType)) {
			View animView = findViewById(R.id.guide_anim_ambient);
			animView.setVisibility(View.VISIBLE);
			modelTitle.setText(R.string.guide_setup_ambient);
			guideText.setText(R.string.wifisetup_ambient_guide);
		} else if (InitialSetupUtil.isRSeriesType(speakerType)) {
			View animView = findViewById(R.id.guide_anim_cylinder);
			animView.setVisibility(View.VISIBLE);
			modelTitle.setText(R.string.guide_setup_cylinder);
			guideText.setText(R.string.wifisetup_cylinder_guide);
		} else {
			modelTitle.setText("Speaker");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectedSsid = wifiManager.getConnectionInfo().getSSID()
				.replace("\"", "");
		if (handler == null) {
			handler = new Handler();
		}
		// Overall timeout. Unless the first ApList reply or onPause removes it first, abortSetup
		// opens the failure screen after 60 s.
		handler.postDelayed(setupTimeout, 60000L);
		// The listener is registered before startScan so the results of this scan reach
		// onScanResults.
		wifiScanner.addScanListener(this);
		wifiScanner.startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both timeouts are cancelled so neither fires while paused. The scan listener is added
		// again in onResume, but the device observer is added again only through a later scan
		// result.
		if (handler != null) {
			handler.removeCallbacks(setupTimeout);
			handler.removeCallbacks(apMatchTimeout);
		}
		unregisterListeners();
	}

	@Override
	protected void onDestroy() {
		// Drops the GPS listener registered after an empty scan, in case the provider was never
		// enabled.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and doBackButtonPressed then runs its cleanup
		// and navigation.
		super.onBackPressed();
		doBackButtonPressed();
	}

	/**
	 * back key event
	 */
	private void doBackButtonPressed() {
		Logger.debug(TAG, "doBackButtonPressed() is called.");
		unregisterListeners();
		// To connect ap which is connected before samsung setup begin.
		if (currentAp != null && InitialSetupUtil.isSamsungSsid(connectedSsid)) {
			boolean isSecure = !InitialSetupUtil
					.isSecurityNone(currentAp.capabilities);
			InitialSetupUtil.connectToAp(wifiManager, currentAp.SSID, null,
					isSecure);

		}

		// If the main screen has never been entered, the user goes back to the welcome tutorial
		// instead.
		if (!AppSettings.isEnterMain()) {
			IntentSender.getInstance(this).startWelcomeTutorialActivity();
			finish();
		}

	}

	/**
	 * unregister the uic, device and scan listeners
	 */
	private void unregisterListeners() {
		MultiRoomUtil.getRemoteController().removeUicListener(this);
		deviceManager.removeDeviceObserver(deviceListener);
		wifiScanner.removeScanListener(this);
	}

	@Override
	public void onScanResults(List<ScanResult> scanResults) {
		if (wifiScanner == null) {
			return;
		}
		// No results are treated as location being off, which blocks scan results on newer
		// Android. onPause cancels the timeouts and listeners, and the GPS listener resumes the
		// flow once the provider is enabled.
		if (scanResults == null || scanResults.size() == 0) {
			Logger.debug(TAG, "scanResults size is 0!");
			showLocationDialog();
			onPause();
			locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

			return;
		}
		Logger.debug(TAG, "get WifiScanResult size : " + scanResults.size());
		// Runs before the branch so that currentAp is known by the time the ApList reply is
		// matched.
		selectCurrentAp(scanResults);
		// Already on the speaker network: scanning stops, and a device refresh makes onDeviceAdded
		// fire for the speaker.
		if (InitialSetupUtil.isSamsungSsid(connectedSsid)) {
			Logger.debug(TAG, "already connected " + connectedSsid);
			wifiScanner.removeScanListener(this);
			debugText.setText("already connected " + connectedSsid);
			deviceManager.addDeviceObserver(deviceListener);
			TvRemoconWrapper.getInstance().refresh();
			deviceManager.refreshAll();
		} else {
			ScanResult scanResult = InitialSetupUtil
					.findSamsungScanResult(scanResults);
			// Speaker network not visible yet: the listener stays registered, so scanning repeats
			// until the network appears or the 60 s timeout fires.
			if (scanResult == null) {
				Logger.error(TAG, "find softap Speaker not yet");
				debugText.setText("find softap Speaker not yet");
				wifiScanner.startScan();

			} else {
				// The listener is removed first so that later scans cannot trigger a second
				// connection attempt.
				wifiScanner.removeScanListener(FindSpeakerForWifiSetupActivity.this);
				// True only means the network was enabled. The setup continues when the device
				// observer sees the speaker.
				if (connectToAp(scanResult)) {
					Logger.debug(TAG, "connect success between phone and speaker");
					debugText.setText("connect success between phone and speaker");
					deviceManager.addDeviceObserver(deviceListener);
				} else {
					Logger.error(TAG, "found softAP Speaker and but can't connect");
					debugText.setText("found softAP Speaker and but can't connect");
					abortSetup();
				}
			}
		}
	}

	private DeviceObserver deviceListener = new DeviceObserver() {
		@Override
		public void onDeviceAdded(Device device) {
			Logger.debug(TAG,
					"onDeviceAdd() device ip = " + device.getIp()
							+ ", device name = " + device.getName());
			// GetApList is sent only when a device IP differs from the stored one, so repeated add
			// events for one IP send it once. The password holds the MAC text after the last '-'
			// (for example "aa-bb-cc" gives "cc"); with no '-', lastIndexOf returns -1 and the
			// whole MAC is kept.
			if (setupState.ssid == null
					|| !setupState.ssid.equals(device.getIp())) {
				setupState.ssid = device.getIp();
				setupState.password = device.getMac().substring(
						device.getMac().lastIndexOf("-") + 1);
				sendGetApList();
			}
		}

		@Override
		public void onDeviceRemoved(Device device) {
			// The removed device is recognised by its MAC suffix. Clearing the state and
			// refreshing means the next add sends GetApList again.
			if (setupState.password != null) {
				Logger.error(TAG, "onDeviceRemove() is called");
				if (setupState.password.equals(device.getMac().substring(
						device.getMac().lastIndexOf("-") + 1))) {
					setupState.ssid = null;
					setupState.password = null;
					TvRemoconWrapper.getInstance().refresh();
					deviceManager.refreshAll();
				}
			}

		}

		@Override
		public void onDevicesCleared() {
			Logger.error(TAG, "onDevicesClear() is called");
			setupState.ssid = null;
			setupState.password = null;
		}
	};

	/**
	 * To select current AP before soft ap connection;
	 */
	private void selectCurrentAp(List<ScanResult> scanResults) {
		// On the speaker network the earlier AP cannot be read from the connection, so the last AP
		// name saved in settings (quotes stripped) is looked up in the scan. If several entries
		// match, the last one wins. A null name matches nothing and leaves currentAp unchanged.
		if (InitialSetupUtil.isSamsungSsid(connectedSsid)) {
			String lastApName = MultiRoomUtil.getDmsSettings().getString(
					"com.samsung.roomspeaker.LAST_AP_NAME", null);
			if (lastApName != null)
				lastApName = lastApName.replace("\"", "");
			for (ScanResult item : scanResults) {
				if (item.SSID.equals(lastApName)) {
					currentAp = item;
				}
			}
		} else {
			// wifiScanner gives the index of the connected SSID in the results. -1 leaves
			// currentAp unchanged.
			int idx = wifiScanner.findConnectedSsidIndex(scanResults);
			if (idx != -1) {
				currentAp = scanResults.get(idx);
			}

		}
		if (setupState.apItem != null) {
			Logger.debug(TAG, "mCurrentAP = " + currentAp.SSID);
			debugText.setText("mCurrentAP = " + currentAp.SSID);
		}
	}

	/**
	 * to connect ap
	 */
	private boolean connectToAp(ScanResult discoverdAP) {
		// addNetwork returns -1 on failure. In that case an existing configuration with the same
		// SSID is enabled instead, and selectedIndex is set only on the add path.
		boolean connectResult = false;
		WifiConfiguration config = InitialSetupUtil
				.createSpeakerApConfig(discoverdAP);
		int nid = wifiManager.addNetwork(config);
		if (nid != -1) {
			wifiManager.enableNetwork(nid, true);
			setupState.selectedIndex = nid;
			connectResult = true;
		} else {
			List<WifiConfiguration> configurations = wifiManager
					.getConfiguredNetworks();
			if (configurations != null) {
				for (WifiConfiguration c : configurations) {
					// WifiConfiguration.SSID is stored in quotes, so "Spk" from the scan is
					// compared as "\"Spk\"".
					if (("\"" + discoverdAP.SSID + "\"").equals(c.SSID)) {
						wifiManager.enableNetwork(c.networkId, true);
						connectResult = true;
						break;
					}
				}
			}
		}
		return connectResult;
	}

	/**
	 * to send GetApList command
	 */
	private void sendGetApList() {
		Logger.debug(TAG, "sendGetApList() is called.");
		debugText.setText("sendGetApList() is called.");
		// The UIC listener is added before the command is sent so that the ApList reply reaches
		// onMessage.
		MultiRoomUtil.getRemoteController().addUicListener(this);
		RemoteCommands.sendCommand(setupState.ssid,
				"UIC?cmd=<name>GetApList</name>");
		this.awaitingFirstApList = true;
	}

	@Override
	public void onMessage(UicPage uic) {
		if (MessageNames.matchesName(uic, "ApList")) {
			List<Flagged> flaggedAps = uic.getApList();
			cacheApItems(flaggedAps);
			if (awaitingFirstApList) {
				Logger.debug(TAG, "first getAPList :" + flaggedAps.size());
				debugText.setText("first getAPList");
				awaitingFirstApList = false;
				
				// The first reply ends the 60 s overall timeout.
				handler.removeCallbacks(setupTimeout);
				
				// On a match it proceeds at once. Otherwise it waits up to 10 s for another
				// ApList; that reply or apMatchTimeout proceeds with whatever match exists, and -1
				// leads to the AP chooser.
				setupState.errorCode = findMatchingApIndex();
				if (setupState.errorCode != -1) {
					goToNextStep();
				}
				else {
					handler.postDelayed(apMatchTimeout, 10000);
				}
			} else {
				Logger.debug(TAG, "second getAPList : "
						+ setupState.apItems.size());
				debugText.setText("second getAPList");
				handler.removeCallbacks(apMatchTimeout);

				
				setupState.errorCode = findMatchingApIndex();
				goToNextStep();
			}
		} else if (MessageNames.matchesName(uic, "MainInfo")) {
			// goToNextStep returns early while currentUrl is null, so this message completes a
			// step that may have stopped there before.
			MultiRoomUtil.speakerSetupInProgress = false;
			MultiRoomUtil.currentUrl = uic.getSelectSpeaker();
			Logger.debug(TAG, "softAP:MultiRoomUtil.sSpeakerToGo = " + uic.getSelectSpeaker());
			debugText.setText("get MainInfo = " + MultiRoomUtil.currentUrl);
			goToNextStep();
		}
	}

	/**
	 * The list is reused and cleared on each reply, and each lock flag becomes "lock" or "unlock".
	 */
	private List<ApItemImpl> cacheApItems(List<Flagged> flaggedAps) {
		if (setupState.apItems == null) {
			setupState.apItems = new ArrayList<ApItemImpl>(flaggedAps.size());
		} else {
			setupState.apItems.clear();
		}
		for (Flagged flagged : flaggedAps) {
			ApItemImpl apItem = new ApItemImpl();
			apItem.setIndex(flagged.getIndex());
			apItem.setName(flagged.getName());
			apItem.setLockState(flagged.isLocked() ? "lock" : "unlock");
			setupState.apItems.add(apItem);
		}
		return setupState.apItems;
	}

	private void goToNextStep() {
		// Waits until MainInfo has set currentUrl. An errorCode of -2 also stops here.
		if (MultiRoomUtil.currentUrl == null || setupState.errorCode == -2) {
			return;
		}
		unregisterListeners();
		Logger.debug(TAG, "go Next Step : " + setupState.errorCode);
		debugText.setText("go Next Step : " + setupState.errorCode);
		finish();
		// With -1 the user picks an AP from the full list; any matched index goes straight to the
		// connect screen with setupState.
		if (setupState.errorCode == -1) { // no matching AP: let the user select one
			IntentSender.getInstance(this)
					.startSelectWifiForWifiSetupActivity(this, setupState.ssid,
							setupState.apItem, setupState.apItems,
							String.valueOf(setupState.errorCode),
							setupState.password, setupState.selectedIndex);
		} else {
			IntentSender.getInstance(this)
					.startConnectWifiSetupSpkActivityFromInfo(setupState);
		}

	}

	/**
	 * to find index which matching selected AP
	 */
	private int findMatchingApIndex() {
		// Returns -1 when nothing matches. The name is compared with the
		// phone's SSID, and the index is parsed as the returned index.
		if (currentAp == null || currentAp.SSID == null) {
			return -1;
		}
		for (ApItemImpl item : setupState.apItems) {
			if (item.getName().equals(currentAp.SSID)) {
				Logger.debug(TAG,
						"getIndexMatchingAP : " + item.getName());
				Logger.debug(TAG,
						"getIndexMatchingAP : " + item.getIndex());
				setupState.apItem = item;
				// The first item whose name matches wins. An index that is not numeric throws
				// NumberFormatException here.
				return Integer.valueOf(item.getIndex());
			}
		}
		return -1;
	}

	/**
	 * Armed in onResume, and removed by the first ApList reply or by onPause.
	 */
	private Runnable setupTimeout = new Runnable() {
		@Override
		public void run() {
			Logger.error(TAG, "Time out occured");
			abortSetup();
		}
	};

	/**
	 * Opens the failure screen and closes this one. It runs on timeout or when joining the speaker
	 * network fails.
	 */
	private void abortSetup() {
		IntentSender.getInstance(this).startWifiSetupFailActivity();
		finish();
	}

	/**
	 * Armed only when the first ApList has no match. It calls goToNextStep with errorCode -1, so
	 * the chooser opens.
	 */
	private Runnable apMatchTimeout = new Runnable() {
		@Override
		public void run() {
			Logger.error(TAG, "Time out occured");
			goToNextStep();
		}
	};

	private LocationManager locationManager;

	/**
	 * Shown only on API 23 and above. Confirming closes the activity. The GPS listener is
	 * registered on every version.
	 */
	private void showLocationDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			onPause();
			locationDialog = new GpsNoticeDialog(this, new GpsNoticeDialog.GpsNoticeListener() {
				@Override
				public void onConfirm() {
					finish();
				}
			});
			locationDialog.show();
		}
	}

	private void dismissLocationDialog() {
		if (locationDialog != null && locationDialog.isShowing()) {
			locationDialog.dismiss();
		}
	}

	/**
	 * Only onProviderEnabled acts. It stops updates, hides the notice and calls onResume, which
	 * re-arms the timeout and starts a new scan.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {
			Logger.debug(TAG, "location onProviderEnabled");
			locationManager.removeUpdates(locationListener);
			dismissLocationDialog();
			onResume();
		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
	};
}
