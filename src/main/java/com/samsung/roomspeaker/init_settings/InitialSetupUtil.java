/*
 * Static helpers for the speaker setup flow. They classify speaker type ids, recognise speaker
 * access points by SSID, build WifiConfiguration objects, join networks, and keep a few setup
 * values in the settings store returned by MultiRoomUtil.getDmsSettings. connectOrAddNetwork
 * reuses a saved network with the same SSID when there is one. Otherwise it builds a locked or
 * open config through createLockedConfig or createOpenConfig and adds it. Some EXTRA_ strings also
 * serve as settings keys, and sSetupInProgress is a public mutable flag shared through the class.
 */
package com.samsung.roomspeaker.init_settings;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.List;

public class InitialSetupUtil {
	private static final String LOG_TAG = "InitialSetupUtil";
	/**
	 * Ten seconds in milliseconds (10 * 1000 = 10000); the two _SEC values below are in seconds,
	 * not milliseconds.
	 */
	public static final int TIMEOUT_MS = 10 * 1000;
	public static final int CONNECT_TIMEOUT_SEC = 60;
	public static final int SCAN_TIMEOUT_SEC = 120;

	public static final int REQUEST_CODE_WIFI = 1001;

	public static final String EXTRA_AP_INDEX = "AP_INDEX";
	public static final String EXTRA_SPEAKER_TYPE = "SpeakerType";
	public static final String EXTRA_CURRENT_AP_INFO = "CURRENTAP_INFO";
	public static final String EXTRA_SPEAKER_NET_ID = "SPEAKER_NET_ID";
	public static final String EXTRA_AP_LIST = "AP_LIST";
	public static final String EXTRA_BLUETOOTH_DEVICE = "BLUETOOTH_DEVICE";
	public static final String EXTRA_ERROR_TYPE = "ErrorType";
	public static final String EXTRA_AP_PASSWORD = "AP_PASSWORD";
	public final static String EXTRA_TIGGER_MAC = "TIGGER_MAC";
	public final static String EXTRA_SPEAKER_IP = "SPEAKER_IP";
	public final static String EXTRA_IS_ADDSPK_GUIDE = "IS_ADDSPK_GUIDE";
	public static final String EXTRA_IS_MULTIHOP = "isMultihop";

	public static final String EXTRA_IS_WELCOME = "isWelcome";
	public static final String EXTRA_EASY_SETUP_FAILED = "isEasySetupFailed";
	public static final String EXTRA_IS_FROM_MAIN = "isFromMain";
	/**
	 * Process-wide flag that starts false and is writable by any caller.
	 */
	public static boolean sSetupInProgress = false;

	/**
	 * Compares a raw int against enum ordinals, so the result depends on the declaration order of
	 * SpeakerType; reordering that enum changes which ints match. Example: an id equal to
	 * SpeakerType.M5.ordinal() returns true.
	 */
	public static boolean isMultiSpeakerType(int type) {
		return type == SpeakerType.M3.ordinal()
			|| type == SpeakerType.M5.ordinal()
			|| type == SpeakerType.M7.ordinal()
			|| type == SpeakerType.M9.ordinal()
			|| type == SpeakerType.LINK_MATE.ordinal();
	}

	/**
	 * Same ordinal-based matching as isMultiSpeakerType, here for the two AMB types only.
	 */
	public static boolean isAmbType(int type) {
		return type == SpeakerType.AMB_SOLO.ordinal()
			|| type == SpeakerType.AMB_MOVABLE.ordinal();
	}


	public static boolean isRSeriesType(int type) {
		return type == SpeakerType.R1.ordinal()
			|| type == SpeakerType.R3.ordinal()
			|| type == SpeakerType.R5.ordinal();
	}

	public static boolean isSoundBarType(int type) {
		return type == SpeakerType.SOUND_BAR.ordinal();
	}

	/**
	 * The ssid must be non-null. SSIDs starting with DIRECT are accepted only if they also contain
	 * the setup phrase, and the later checks are never reached for them, so "DIRECT-xy" returns
	 * false. Other SSIDs match on the bracketed Samsung tag anywhere, quoted or not, or on the
	 * wireless audio phrase; e.g. "[Samsung] Speaker" returns true.
	 */
	public static boolean isSamsungSsid(String ssid) {
		if (ssid.startsWith("DIRECT")) {
			if (ssid.contains("Samsung Audio Setup")) {
				return true;
			}
			return false;
		}
		return ssid.startsWith("\"[Samsung]")
			|| ssid.contains("[Samsung]")
			|| ssid.contains("Samsung Wireless Audio");
	}

	/**
	 * A null security string counts as open. Otherwise WEP, PSK or EAP found as a case-sensitive
	 * substring marks it secured; e.g. "[WPA2-PSK-CCMP][ESS]" returns false and "[ESS]" returns
	 * true.
	 */
	public static boolean isSecurityNone(String security) {
		boolean isSecurityNone = true;
		Logger.debug(LOG_TAG, "isSecurityNone()");
		if (security == null) {
			Logger.debug(LOG_TAG, "security == null");
			return isSecurityNone;
		}
		Logger.debug(LOG_TAG, "security = " + security);
		if (security.contains("WEP")) {
			isSecurityNone = false;
		} else if (security.contains("PSK")) {
			isSecurityNone = false;
		} else if (security.contains("EAP")) {
			isSecurityNone = false;
		} else {
			Logger.debug(LOG_TAG, "isSecurityNone = true");
		}

		return isSecurityNone;
	}



	/**
	 * Returns the first entry, in list order, whose SSID passes isSamsungSsid. Returns null when
	 * none matches or the list is empty.
	 */
	public static ScanResult findSamsungScanResult(List<ScanResult> list) {
		for (ScanResult result : list) {
			if (isSamsungSsid(result.SSID)) {
				return result;
			}
		}
		return null;
	}


	/**
	 * Builds a WPA2 (RSN with WPA_PSK) config for the scanned network using a fixed pre-shared
	 * key. The SSID is wrapped in quotes because WifiConfiguration expects text SSIDs quoted.
	 */
	public static WifiConfiguration createSpeakerApConfig(ScanResult apResult) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + apResult.SSID + "\"";
		config.preSharedKey = "\"1234567890\"";
		config.status = WifiConfiguration.Status.DISABLED;
		config.priority = 40;
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		return config;

	}

	/**
	 * Same as connectOrAddNetwork with hiddenSSID false, so a config added through this path never
	 * sets hiddenSSID.
	 */
	public static boolean connectToAp(WifiManager wifiManager, String ssid, String password, boolean hasPassword) {
		return connectOrAddNetwork(wifiManager, ssid, password, hasPassword, false);
	}

	/**
	 * Returns true as soon as a saved network matches, without waiting for the connection to come
	 * up.
	 */
	public static boolean connectOrAddNetwork(WifiManager wifiManager, String ssid, String password, boolean hasPassword, boolean hiddenSSID) {
		List<WifiConfiguration> mConfigurations = wifiManager.getConfiguredNetworks();
		// getConfiguredNetworks can return null; then the search is skipped and a new config is
		// added.
		if (mConfigurations != null) {
			for (WifiConfiguration wifiConfig : mConfigurations) {
				// Saved SSIDs are stored quoted, so the given ssid is quoted before comparing;
				// e.g. ssid Home matches a saved "Home".
				if (wifiConfig.SSID.equals("\"" + ssid + "\"")) {
					int networkId = wifiConfig.networkId;
					Logger.debug(LOG_TAG, "addNetwork : " + networkId);
					if (networkId != -1) {
						boolean connected = wifiManager.enableNetwork(networkId, true);
						Logger.debug(LOG_TAG, "enableNetwork : " + connected);
						// Returns true even if enableNetwork reported false; that outcome is only
						// logged.
						return true;
					}
				}
			}
		}
		WifiConfiguration defaultConfig;
		if (hasPassword) {
			Logger.debug(LOG_TAG, "isAPLocked() : true");
			defaultConfig = createLockedConfig(ssid, password, hiddenSSID);
		} else {
			Logger.debug(LOG_TAG, "isAPLocked() : false");
			defaultConfig = createOpenConfig(ssid, hiddenSSID);
		}
		// The SSID is written to settings before addNetwork runs, so it is stored even when adding
		// fails.
		MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.SOFTAP_SPEAKER_CONNECT_SSID", ssid);
		Logger.debug(LOG_TAG, "getSelectedApName() = " + ssid);
		int addNetwork = wifiManager.addNetwork(defaultConfig);
		// addNetwork returns -1 on failure. Otherwise the new id is enabled with disableOthers
		// true, and that call's result is returned.
		if (addNetwork != -1) {
			return wifiManager.enableNetwork(addNetwork, true);
		}
		return false;
	}

	/**
	 * Accepts both WPA and WPA2 with PSK and CCMP or TKIP ciphers. The password is wrapped in
	 * quotes, which marks it as an ASCII passphrase rather than a raw hex key.
	 */
	public static WifiConfiguration createLockedConfig(String ssid, String password, boolean hiddenSSID) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = "\"" + ssid + "\"";
		wifiConfig.status = WifiConfiguration.Status.DISABLED;
		wifiConfig.priority = 40;
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiConfig.preSharedKey = "\"" + password + "\"";
		if (hiddenSSID) {
			wifiConfig.hiddenSSID = true;
		}
		return wifiConfig;
	}

	/**
	 * Open-network config: key management NONE and auth algorithms cleared. hiddenSSID is set only
	 * when asked, so a network that does not broadcast can still be joined.
	 */
	public static WifiConfiguration createOpenConfig(String ssid, boolean hiddenSSID) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = "\"" + ssid + "\"";
		wifiConfig.status = WifiConfiguration.Status.DISABLED;
		wifiConfig.priority = 40;
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		if (hiddenSSID) {
			wifiConfig.hiddenSSID = true;
		}
		return wifiConfig;
	}
	/**
	 * Stored under the same string as EXTRA_SPEAKER_TYPE.
	 */
	public static void saveSpeakerType(int typeId) {
		MultiRoomUtil.getDmsSettings().setInt(EXTRA_SPEAKER_TYPE, typeId);
	}

	/**
	 * Returns -1 when no type has been saved, which matches no SpeakerType ordinal since ordinals
	 * start at 0.
	 */
	public static int loadSpeakerType() {
		return MultiRoomUtil.getDmsSettings().getInt(EXTRA_SPEAKER_TYPE, -1);
	}

	public static void saveWelcomeShown(boolean isWelcomeAlreadyShown) {
		MultiRoomUtil.getDmsSettings().setBoolean(InitialSetupUtil.EXTRA_IS_WELCOME, isWelcomeAlreadyShown);
	}

	/**
	 * Defaults to true when nothing is stored, so the welcome counts as already shown until
	 * saveWelcomeShown writes a value.
	 */
	public static boolean isWelcomeShown() {
		return MultiRoomUtil.getDmsSettings().getBoolean(InitialSetupUtil.EXTRA_IS_WELCOME, true);
	}
}
