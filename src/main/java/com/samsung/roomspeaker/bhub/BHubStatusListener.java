/*
 * Receives the states of a hub firmware upgrade. BHubManager sends codes 10 and above through
 * onStatusChanged, codes below 10 with any detail text through onStatusMessage, and the raw status
 * page reading through onProgress.
 */
package com.samsung.roomspeaker.bhub;

public interface BHubStatusListener {

	public static final int STATE_VERSION_CHECK = 1;
	public static final int STATE_LOGIN_ERROR = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_BUSY = 4;
	public static final int STATE_RESET = 5;
	public static final int STATE_UPGRADE_AVAILABLE = 10;
	public static final int STATE_UPGRADE_NOT_AVAILABLE = 11;
	public static final int STATE_UPLOADED = 12;
	public static final int STATE_UPGRADING = 13;
	public static final int STATE_COMPLETE = 14;
	
	
	public abstract void onProgress(String msg);
	
	public abstract void onStatusMessage(int status, String msg);
	
	public abstract void onStatusChanged(int status);
}
