/*
 * Process-wide singleton slot for one DeviceManager.
 */
package com.samsung.roomspeaker.common.remote.holder;

import com.samsung.roomspeaker.common.remote.device.DeviceManager;

/**
 * Keeps the DeviceManager that MultiRoomUtil.initRemote builds.
 */
public class DeviceManagerHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DeviceManagerHolder INSTANCE = new DeviceManagerHolder();
    /**
     * Null until setDeviceManager is called.
     */
    private DeviceManager deviceManager;

    public static DeviceManagerHolder getInstance() {
        return INSTANCE;
    }

    public void setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
