/*
 * Holds process-wide session values in static fields with plain setters, and getters that turn an
 * unset (null) value into an empty string so callers need no null checks. The fields are neither
 * synchronized nor volatile.
 */
package com.samsung.roomspeaker.intent;

public class GlobalState {
	public static final String APP_PREFIX = "rspk";
    
	public static final String USB_DRIVER_UUID = "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a"; 

	private static String sessionId;
	
	private static String speakerIp;
	
	private static String macAddress;
	
	private static String deviceName;
	
	public static void setSessionId(String id) {
		sessionId = id;
	}
	
	public static String getSessionId() {
		return sessionId != null ? sessionId : "";
	}
	
	public static void setSpeakerIp(String ip) {
		speakerIp = ip;
	}
	
	public static String getSpeakerIp() {
		return speakerIp != null ? speakerIp : "";
	}
	
	public static void setMacAddress(String address) {
        macAddress = address;
	}
	
	public static String getMacAddress() {
        return macAddress != null ? macAddress : "";
	}
	
	public static void setDeviceName(String name) {
		deviceName = name;
	}
	
	public static String getDeviceName() {
		return deviceName != null ? deviceName : "";
	}
	
	/**
	 * True only when the stored speaker IP string equals the USB driver UUID constant exactly; an
	 * unset IP reads as "" and gives false.
	 */
	public static boolean isUsbDriverSpeaker() {
		return USB_DRIVER_UUID.equals(getSpeakerIp());
	}
}
