package com.samsung.roomspeaker.init_settings.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Reports the outcome of an easy setup run for a Bluetooth device, with an error code on failure.
 */
public interface EasySetupListener {
	/**
	 * Success of Easy Setup
	 * 
	 * @param device Bluetooth Device
	 */
	void onSuccess(BluetoothDevice device);

	/**
	 * Failure of Easy Setup
	 * 
	 * @param device Bluetooth Device
	 * @param errorCode Error Code
	 */
	void onFailure(BluetoothDevice device, int errorCode);
}
