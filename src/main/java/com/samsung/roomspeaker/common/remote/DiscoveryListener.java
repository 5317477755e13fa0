/*
 * Contract for a discovery source that can start, stop and refresh.
 */
package com.samsung.roomspeaker.common.remote;

public interface DiscoveryListener {

	void startDiscovery(String speakerModelName, String dataDir, String nsdCategory);

	void stopDiscovery();

	void refreshDiscovery();

}
