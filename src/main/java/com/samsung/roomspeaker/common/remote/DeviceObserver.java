package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.device.Device;

/**
 * Interface to be implemented by classes that allow receiving events
 * concerning devices supported by the app.
 */
public interface DeviceObserver {
    /** Called when a new device is added. */
    void onDeviceAdded(Device device);

    /** Called when a device is removed. */
    void onDeviceRemoved(Device device);
    
    /**
     * Called once when all devices are removed, instead of one onDeviceRemoved per device.
     */
    void onDevicesCleared();
}
