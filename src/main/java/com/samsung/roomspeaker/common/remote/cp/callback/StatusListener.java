package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * BaseCpHandler calls this for DeviceInfo: onDeviceInfo when OK, onDeviceInfoFailed otherwise.
 */
public interface StatusListener {

    void onDeviceInfoFailed(int errorCode, String errorMsg, boolean notConnected);

    void onDeviceInfo(boolean debugMode, String versionInfo, String manualUpgrade, boolean makeDeviceUpgrade, boolean deviceName);

}
