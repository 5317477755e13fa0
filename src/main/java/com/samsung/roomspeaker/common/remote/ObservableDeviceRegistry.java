/*
 * Device registry that also starts, stops and refreshes all discovery sources.
 */
package com.samsung.roomspeaker.common.remote;

public interface ObservableDeviceRegistry extends DeviceRegistry {

	void startAll();

	void stopAll();

	void refreshAll();

}
