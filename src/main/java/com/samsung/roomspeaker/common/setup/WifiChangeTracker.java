/*
 * Waits for the device to join a Wi-Fi network, optionally one whose SSID matches a filter, and
 * then fires a one-shot Listener. Tracking registers this object as a state listener on the main
 * controller. A disconnect, or a CONNECTING or OBTAINING_IPADDR state, arms the connecting flag.
 * The next connection info with a matching SSID then calls the listener and stops tracking.
 */
package com.samsung.roomspeaker.common.setup;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.WifiHelper;

public class WifiChangeTracker implements WifiHelper.WifiStateListener {
	public static final String TAG = "WifiChangeTracker";

	public interface Listener {
		void onWifiConnected();
	}

	private boolean connecting;
	private Listener listener;
	private boolean tracking;
	private String expectedSsid;
	private String ssidContains;
	private String ssidContainsAlt;

	public WifiChangeTracker() {}

	public void startTracking(Listener listener) {
		logTrace("trackNewWifiConnection");
		if (tracking) return;
		tracking = true;
		logTrace("start tracking");
		this.listener = listener;
		MultiRoomUtil.getMainController().addStateListener(this);
	}

	/**
	 * The filter is stored only when no tracking is active, so a running session keeps both its
	 * filter and its listener.
	 */
	public void startTrackingWithFilter(Listener listener, String ssid, String s, String alt) {
		if (!tracking) {
			expectedSsid = ssid;
			ssidContains = s;
			ssidContainsAlt = alt;
		}
		startTracking(listener);
	}

	public void stopTracking() {
		logTrace("unTrackWifiConnection");
		if (tracking) {
			tracking = false;
			logTrace("stop tracking");
			MultiRoomUtil.getMainController().removeStateListener(this);
			connecting = false;
			// Clearing expectedSsid makes a later plain startTracking accept any SSID.
			expectedSsid = null;
			listener = null;
		}
	}

	@Override
	public void onDisconnected() {
		connecting = true;
	}

	@Override
	public void onStateChanged(NetworkInfo.DetailedState state) {
		if (state == NetworkInfo.DetailedState.CONNECTING
				|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			connecting = true;
		}
	}

	@Override
	public void onConnectionInfo(WifiInfo connectionInfo) {
		// Connection info seen before any disconnect or connecting state is ignored, so an
		// existing connection does not fire the listener.
		if (connecting) {
			String ssidName = connectionInfo != null ? connectionInfo.getSSID() : "";
			boolean wifiSsidMatch = expectedSsid == null
									|| ssidName.startsWith(expectedSsid)
									|| ssidName.contains(ssidContains)
									|| ssidName.contains(ssidContainsAlt);
			if (wifiSsidMatch) {
				if (listener != null)
					listener.onWifiConnected();

				stopTracking();
			}
		}
	}

	private void logTrace(String message) {
		Logger.debug(TAG, message, false);
	}
}
