package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * BaseCpHandler calls this for DeviceInfo: onDeviceStatus when OK, onStatus otherwise.
 */
public interface StatusListener {

    void onStatus(int testingMode, String testResult, boolean notConnected);

    void onDeviceStatus(boolean debugMode, String versionInfo, String manualUpgrade, boolean makeDeviceUpgrade, boolean deviceName);

}
