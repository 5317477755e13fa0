/*
 * Registry contract: observers subscribe, and device events are fed in to be relayed to them.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;

public interface DeviceRegistry {
	void addDeviceObserver(DeviceObserver observer);

	void removeDeviceObserver(DeviceObserver observer);

	void onDeviceEvent(DeviceEventType type, Device device);
}
