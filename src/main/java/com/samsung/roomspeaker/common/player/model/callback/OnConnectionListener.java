/*
 * Three callbacks: connected, disconnected, and device info as an int type and a model string.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnConnectionListener {
	void onConnected();
	void onDeviceInfo(int type, String model);
	void onDisconnected();
}
