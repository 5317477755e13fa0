/*
 * Holds a Bluetooth failure with no setters: the stage that failed (socket or stream setup,
 * connect, close, receive or send), the exception message and the device name. toString gives a
 * readable form for logging.
 */
package com.samsung.roomspeaker.common.bluetooth;

public class BluetoothError {

	private ErrorType type;
	private String description;
	private String deviceName;

	public BluetoothError(ErrorType type, String description, String deviceName) {
		this.type = type;
		this.description = description;
		this.deviceName = deviceName;
	}

	public ErrorType getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String toString() {
		return "Error{" + "type=" + type + ", description='" + description
				+ '\'' + ", deviceName='" + deviceName + '\'' + '}';
	}

	public enum ErrorType {
		CONFIGURE_SOCKET_ERROR, CONFIGURE_STEAMS_ERROR, CONNECT_SOCKET_ERROR, CLOSE_SOCKET_ERROR, RECEIVE_DATA_ERROR, SEND_DATA_ERROR
	}
}
