/*
 * Wraps a service Search as a discovery source: each service found has an IPv4 address pulled from
 * its URI and passed to the remote controller's connectSpeaker. The Search is created lazily on
 * first start and reused afterwards. Refresh stops the search and restarts it from the stop
 * callback, with discoveryRunning carrying whether it was searching in between.
 */
package com.samsung.roomspeaker.common.remote;

import android.net.Uri;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.search.Search;
import com.samsung.search.SearchResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsfConnectivityManager implements DiscoveryListener {
	private static final String TAG = "MSFConnectivityManager";
	
	private static MsfConnectivityManager instance = null;
	protected static final Object LOCK = new Object();
	
	private MsfConnectivityManager() {
	}

	/**
	 * Lazily creates the single instance, re-checking under LOCK before constructing.
	 */
	public static MsfConnectivityManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new MsfConnectivityManager();
				}
			}
		}
		return instance;
	}
	
    private Search discoverySearch = null;
	private Search.ServiceFoundListener serviceFoundListener = new Search.ServiceFoundListener() {

		@Override
		public void onServiceFound(final SearchResult searchResult) {
			Logger.debug(TAG, "mOnServiceFoundListener : " + searchResult.getName()
					+ ", uri = " + searchResult.getUri() + ", id = "
					+ searchResult.getId());
			String ip = extractIp(searchResult.getUri());
			MultiRoomUtil.getRemoteController().connectSpeaker(ip);
		}
	};

	private String extractIp(Uri uri) {
		// Each octet alternative accepts 250–255, 200–249, or up to three digits whose hundreds
		// digit, if any, is 0 or 1, so matches are dotted quads with octets 0–255.
		Pattern patern = Pattern
				.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
		Matcher matcher = patern.matcher(uri.toString());
		// Returned unchanged when the URI holds no dotted quad; otherwise the first match wins.
		String ip = "0.0.0.0";
		if (matcher.find()) {
			Logger.debug(TAG, "Uri : " + uri + ", Ip : " + matcher.group());
			ip = matcher.group();
		}
		return ip;
	}

	private boolean discoveryRunning = false;

	private Search.StopListener stopListener = new Search.StopListener() {
		@Override
		public void onStop() {
			Logger.debug(TAG, "onStop is called");
			// Restarts only if refreshSearch saw a running search; the flag is then cleared so a
			// later plain stop does not restart it.
			if (discoveryRunning) {
				startSearch();
			}
			discoveryRunning = false;
		}
	};

	private void startSearch() {
		Logger.debug(TAG, "MSF " + "startDiscovery");
		if (discoverySearch == null) {
			discoverySearch = SearchResult.createSearch(MultiRoomUtil.getAppContext());
			discoverySearch.setServiceFoundListener(serviceFoundListener);
		}

		// Skipping start() while a search runs avoids starting it twice.
		if (!discoverySearch.isSearching()) {
			Logger.debug(TAG, "mSearch.start()");
			discoverySearch.start();
		}
	}

	private void stopSearch() {
		Logger.debug(TAG, "MSF " + "stopDiscovery");
		// Nothing to stop if no search was created yet or it is idle.
		if (discoverySearch == null || !discoverySearch.isSearching()) {
			return;
		} else {
			try {
				Logger.debug(TAG, "mSearch.stop()");
				discoverySearch.stop();
			} catch (Exception e) {
			}
		}
	}

	private void refreshSearch() {
		Logger.debug(TAG, "MSF " + "refreshDiscovery");
		if (discoverySearch != null) {
			// The stop listener is set before stopping so onStop can restart the search; if no
			// search exists yet, refresh does nothing.
			discoverySearch.setStopListener(stopListener);
			discoveryRunning = discoverySearch.isSearching();
			stopSearch();
		}
	}

	@Override
	public void startDiscovery(String speakerModelName, String dataDir,
			String nsdCategory) {
		startSearch();
	}

	@Override
	public void stopDiscovery() {
		stopSearch();
	}

	@Override
	public void refreshDiscovery() {
		refreshSearch();
	}

}
