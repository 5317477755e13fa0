/*
 * Outcomes a search posts back for its processor's onResult handling.
 */
package com.samsung.roomspeaker.common.setup;

public enum SearchResult {
	WIFI_IS_DISCONNECTED,
	HEADPHONE_PLUGGED,
	FOUND_DEVICE,
	FAILED_DEVICE_SEARCH
}
