/*
 * Wraps the system Wi-Fi and connectivity services for the app. Query methods read WifiManager and
 * ConnectivityManager on demand. A broadcast receiver registered in the constructor turns network,
 * supplicant, scan and link-configuration broadcasts into calls on registered WifiStateListener
 * and WifiScanListener objects. The constructor registers that receiver with the given context and
 * destroy unregisters it, so destroy belongs once at the end of the helper's life. The two
 * listener lists are the state shared between callers, who add and remove listeners, and the
 * receiver, which notifies them through the private notify methods.
 */
package com.samsung.roomspeaker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.roomspeaker.common.listeners.SystemWifiStateObserver;
import com.samsung.roomspeaker.common.log.AppHelper;
import com.samsung.roomspeaker.common.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class WifiHelper {
	private static final String TAG = "WifiHelper";
	private static final String WIFI_INFO_EXTRA = "wifiInfo";
	/**
	 * Used both to fetch system services and to register and unregister wifiReceiver, so destroy
	 * unregisters from the same context the constructor registered with.
	 */
	private Context context;

	/**
	 * Dispatches each broadcast by action. Network-state and connectivity changes both go through
	 * processNetworkStateChange, a supplicant change can signal a disconnect, and finished scans
	 * push fresh results to scan listeners.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			// Uses the helper's own context rather than the receiver's context parameter; the
			// manager is read only in the link-configuration branch.
			WifiManager wifiManager = (WifiManager) WifiHelper.this.context.getSystemService(Context.WIFI_SERVICE);

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				Logger.debug(TAG, "NETWORK_STATE_CHANGED_ACTION is called.");
				processNetworkStateChange(intent);
			} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
				processSupplicantChange(intent);
			} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				Logger.debug(TAG, "SCAN_RESULTS_AVAILABLE_ACTION is called.");
				// On Android M and later without both location permissions getScanResults returns
				// null, and that null is passed on to every scan listener.
				notifyScanResults(getScanResults());
			} else if (action.equals(LINK_CONFIGURATION_ACTION)) {
				Logger.debug(TAG, "LINK_CONFIGURATION_CHANGED_ACTION is called.");
				WifiInfo info = wifiManager.getConnectionInfo();
				// Iterates over a copy so a listener can add or remove listeners inside its
				// callback without a ConcurrentModificationException; only SystemWifiStateObserver
				// instances receive this connection info.
				for (WifiStateListener stateListener : new ArrayList<WifiStateListener>(stateListeners)) {
					if (stateListener instanceof SystemWifiStateObserver) {
						stateListener.onConnectionInfo(info);
					}
				}
			}
		}
	};

	/**
	 * Unregisters the receiver added in the constructor; a second call makes unregisterReceiver
	 * throw IllegalArgumentException.
	 */
	public void destroy() {
		context.unregisterReceiver(wifiReceiver);
	}

	public void setWifiEnabled(boolean b) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(b);
	}

	/**
	 * True only for a non-null info of type TYPE_WIFI; null gives false, and any other type gives
	 * false with its type number logged.
	 */
	public boolean isWifiNetwork(NetworkInfo networkInfo) {
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				Logger.debug(TAG, "NetworkType : Wifi");
				return true;
			} else {
				Logger.debug(TAG, "NetworkType : " + networkInfo.getType());
			}
		}
		return false;
	}

	/**
	 * Checks the active network, not the radio: true only when an active network exists and it is
	 * Wi-Fi, so Wi-Fi switched on while mobile data is active gives false.
	 */
	public boolean isWifiConnected() {
		boolean bwifiEnabled = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				Logger.debug(TAG, "isWifiConnected : Wifi Enabled.");
				bwifiEnabled = true;
			} else {
				Logger.debug(TAG, "isWifiConnected : false = " + info.getType());
			}
		}
		return bwifiEnabled;
	}

	/**
	 * Same check as isWifiConnected but for TYPE_ETHERNET; no active network gives false.
	 */
	public boolean isEthernetConnected() {
		boolean ret = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				Logger.debug(TAG, "isWifiConnected : Ethernet Enabled.");
				ret = true;
			}
		}
		return ret;
	}

	public boolean isConnectedToSsid(String ssid) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		// The argument is a regular expression that must match the whole reported SSID, and the
		// reported SSID usually carries quotes, e.g. "\"Home\"", so a pattern of Home does not
		// match it.
		return wi != null && Pattern.matches(ssid, wi.getSSID());
	}

	public WifiInfo getConnectionInfo() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo();
	}

	/**
	 * Returns the first saved network whose BSSID equals the one in wi; returns null when wi is
	 * null, no saved list is available or nothing matches. Entries with a null BSSID are skipped.
	 */
	public WifiConfiguration findConfiguration(WifiInfo wi) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (wi != null && configs != null) {
			for (WifiConfiguration wc : configs) {
				if (wc.BSSID != null && wc.BSSID.equals(wi.getBSSID())) {
					return wc;
				}
			}
		}
		return null;
	}

	public boolean isWifiEnabled() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	public interface WifiStateListener {
		void onDisconnected();

		void onStateChanged(DetailedState state);

		void onConnectionInfo(WifiInfo connectionInfo);
	}

	public interface WifiScanListener {
		void onScanResults(List<ScanResult> scanResults);
	}

	/**
	 * The same listener can be added twice and then gets each notification twice; remove drops one
	 * occurrence per call.
	 */
	private final List<WifiStateListener> stateListeners = new ArrayList<WifiStateListener>();
	private final List<WifiScanListener> scanListeners = new ArrayList<WifiScanListener>();

	public void addStateListener(WifiStateListener listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(WifiStateListener listener) {
		stateListeners.remove(listener);
	}

	public void addScanListener(WifiScanListener listener) {
		scanListeners.add(listener);
	}

	public void removeScanListener(WifiScanListener listener) {
		scanListeners.remove(listener);
	}

	private static final String LINK_CONFIGURATION_ACTION = "android.net.wifi.LINK_CONFIGURATION_CHANGED";

	/**
	 * Registers wifiReceiver for the five actions handled in onReceive, so each instance must
	 * later be paired with destroy.
	 */
	public WifiHelper(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(LINK_CONFIGURATION_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(wifiReceiver, filter);
		// Called only for its log output; the boolean result is discarded.
		isWifiConnected();
	}

	/**
	 * Only requests a scan; results arrive later through SCAN_RESULTS_AVAILABLE_ACTION, which the
	 * receiver forwards to scan listeners.
	 */
	public void startScan() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
	}

	public List<ScanResult> getScanResults() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// From Android M on, fine and coarse location must both be granted; if either is missing
		// the method returns null instead of a list.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
				(context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") !=
						PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") !=
								PackageManager.PERMISSION_GRANTED)) {
			Logger.error(TAG, "All Network Permission not granted");
			return null;
		} else {
			return wifiManager.getScanResults();
		}
	}

	/**
	 * Returns the index of the first entry whose SSID equals the connected network's SSID, or -1
	 * if none does.
	 */
	public int findConnectedSsidIndex(List<ScanResult> nets) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final String SSID = CommonUtils.toStringSafe(wifiManager.getConnectionInfo().getSSID());
		String trim = SSID;
		// WifiInfo reports the SSID in quotes while ScanResult.SSID is bare, so the quotes are
		// stripped first: "\"Home\"" becomes Home, and with nets named Office then Home the result
		// is 1.
		if (trim.startsWith("\"") && trim.endsWith("\"")) {
			trim = trim.substring(1, trim.length() - 1);
		}
		for (int i = 0; i < nets.size(); ++i) {
			if (CommonUtils.equalsNullSafe(nets.get(i).SSID, trim)) {
				return i;
			}
		}
		return -1;
	}

	private void processNetworkStateChange(Intent intent) {
		// A null or non-Wi-Fi info fails isWifiNetwork below, and then nothing is notified.
		NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		DetailedState netState = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		AppHelper.getInstance().appendLog(String.valueOf(networkInfo));
		Logger.verbose(TAG, String.valueOf(networkInfo), false);

		if (isWifiNetwork(networkInfo)) {
			netState = networkInfo.getDetailedState();
			Logger.debug(TAG, "processNetworkStateChangeAction = " + netState);
			// CONNECTED and DISCONNECTED get their own callbacks; any other detailed state, such
			// as CONNECTING, goes to onStateChanged unchanged.
			switch (netState) {
			case CONNECTED:
				Logger.debug(TAG, "processNetworkStateChangeAction CONNECTED");
				// Prefers the connection info carried in the broadcast and falls back to asking
				// WifiManager when the extra is absent.
				WifiInfo wifiInfo = intent.getParcelableExtra(WIFI_INFO_EXTRA);

				if (wifiInfo == null) {
					wifiInfo = wifiManager.getConnectionInfo();
				}

				notifyConnected(wifiInfo);
				break;
			case DISCONNECTED:
				Logger.debug(TAG, "processNetworkStateChangeAction DISCONNECTED");
				notifyDisconnected();
				break;
			default:
				notifyStateChanged(netState);
				break;
			}
		}
	}

	/**
	 * Same dispatch as processNetworkStateChange but without the Wi-Fi type check, so any network
	 * type's state reaches the listeners; the intent must carry the network info.
	 */
	private void processEthernetStateChange(Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		DetailedState netState = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		AppHelper.getInstance().appendLog(String.valueOf(networkInfo));
		Logger.verbose(TAG, String.valueOf(networkInfo), false);

		netState = networkInfo.getDetailedState();
		networkInfo.getExtraInfo();

		Logger.debug(TAG, "Ethernet Connection State = " + netState);
		switch (netState) {
		case DISCONNECTED:
			notifyDisconnected();
			break;
		case CONNECTED:
			WifiInfo wifiInfo = intent.getParcelableExtra(WIFI_INFO_EXTRA);

			if (wifiInfo == null) {
				wifiInfo = wifiManager.getConnectionInfo();
			}
			notifyConnected(wifiInfo);
			break;
		default:
			notifyStateChanged(netState);
			break;
		}
	}

	/**
	 * Only a lost supplicant connection is acted on; a missing extra defaults to false and is
	 * therefore treated as a disconnect.
	 */
	private void processSupplicantChange(Intent intent) {
		boolean connected = true;
		connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
		if (!connected) {
			AppHelper.getInstance().appendLog("SUPPLICANT: wifi disconnected");
			Logger.verbose(TAG, "SUPPLICANT: wifi disconnected", false);
			notifyDisconnected();
		}
	}

	/**
	 * Each notify method iterates over a copy of its list so callbacks may add or remove listeners
	 * during delivery.
	 */
	private void notifyDisconnected() {
		for (WifiStateListener stateListener : new ArrayList<WifiStateListener>(stateListeners)) {
			stateListener.onDisconnected();
		}
	}

	/**
	 * A connection is reported through onConnectionInfo; listeners have no separate connected
	 * callback.
	 */
	private void notifyConnected(WifiInfo info) {
		for (WifiStateListener stateListener : new ArrayList<WifiStateListener>(stateListeners)) {
			stateListener.onConnectionInfo(info);
		}
	}

	private void notifyStateChanged(DetailedState state) {
		for (WifiStateListener stateListener : new LinkedList<WifiStateListener>(stateListeners)) {
			stateListener.onStateChanged(state);
		}
	}

	private void notifyScanResults(List<ScanResult> scanResults) {
		for (WifiScanListener scanListener : new LinkedList<WifiScanListener>(scanListeners)) {
			scanListener.onScanResults(scanResults);
		}
	}
}
