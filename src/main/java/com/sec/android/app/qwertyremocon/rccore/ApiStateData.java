/*
 * Holds the connection and API-call state of a remote-control session: int status codes, connect
 * flags, two TVINFO snapshots, a power-suspend value, a device UUID and a core library version,
 * and carries them between processes as a Parcelable. The setters compare before they assign. They
 * change a field and clear the public unChanged flag only when the new value differs, so a caller
 * can use the flag to see whether anything moved. setCoreLibVersion is the exception: it always
 * assigns and leaves the flag alone. writeToParcel and readFromParcel must handle the fields in
 * the same order, because a Parcel stores values by position only.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.log.Logger;

public class ApiStateData implements Parcelable
{
	private int connectDevState;
	private int connectInteractiveDevState;
	private int closeInteractiveConnectionState;
	private int sendKeyInputEndState;
	private int getDeviceStatusState;
	private int closeConnectionState;
	private int sendDataState;

	private boolean isConnectState;
	private boolean isInteractiveConnectState;

	private boolean is2ndTVSupport;
	
	private int onPowerSuspendModeChange;
	private int requestDeviceStatus;

	private TVINFO getSavedServerInfo;
	private TVINFO getServerInfo;
	
	private String deviceUUID;
	private float getCoreLibVersion;
	
	/**
	 * Android finds this static field by name when it unparcels the object; createFromParcel
	 * passes the work to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ApiStateData> CREATOR = new Parcelable.Creator<ApiStateData>() {
		public ApiStateData createFromParcel(Parcel parcel) {
			return new ApiStateData(parcel);			
		}

		public ApiStateData[]newArray(int size) {
			return new ApiStateData[size];
		}
	};
	
	/**
	 * Nothing in this class sets the flag to true. It starts false, and each compare-and-set
	 * setter sets it to false again when a value really changes.
	 */
	public boolean unChanged;

	/**
	 * Both TVINFO fields start as empty objects, so their getters return non-null before any set.
	 * All other fields keep the Java defaults of 0, false or null.
	 */
	public ApiStateData ()
	{
		getSavedServerInfo = new TVINFO();	
		getServerInfo = new TVINFO();
	}
	
	public ApiStateData(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Each read must match writeToParcel at the same position. If one read is moved, every later
	 * field gets the wrong bytes. Booleans travel as one-element arrays, and readBooleanArray
	 * throws if the length written is not 1.
	 */
	private void readFromParcel(Parcel parcel) {
		connectDevState = parcel.readInt();
		connectInteractiveDevState = parcel.readInt();

		boolean [] bool = new boolean[1];
		parcel.readBooleanArray(bool);
		isInteractiveConnectState = bool[0];

		bool = new boolean[1];
		parcel.readBooleanArray(bool);
		isConnectState = bool[0];

		closeInteractiveConnectionState = parcel.readInt();
		sendKeyInputEndState = parcel.readInt();
		getDeviceStatusState = parcel.readInt();
		closeConnectionState = parcel.readInt();
		sendDataState = parcel.readInt();

		// CommonClassLoader is passed so that readParcelable can resolve the TVINFO class named in
		// the stream.
		getSavedServerInfo = parcel.readParcelable(new CommonClassLoader());
		getServerInfo = parcel.readParcelable(new CommonClassLoader());

		//ititialized boolean array to get another is2ndTVSupport state
		bool = new boolean[1]; 
		parcel.readBooleanArray(bool);
		is2ndTVSupport = bool[0];
		
		onPowerSuspendModeChange = parcel.readInt();
		requestDeviceStatus = parcel.readInt();
		
		getCoreLibVersion = parcel.readFloat();
		// The UUID is read last, as it was written. It can be null, since writeString accepts
		// null.
		deviceUUID= parcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(connectDevState);
		parcel.writeInt(connectInteractiveDevState);
		parcel.writeBooleanArray(new boolean[] { isInteractiveConnectState});
		parcel.writeBooleanArray(new boolean[] { isConnectState});
		parcel.writeInt(closeInteractiveConnectionState);
		parcel.writeInt(sendKeyInputEndState);
		parcel.writeInt(getDeviceStatusState);
		parcel.writeInt(closeConnectionState);
		parcel.writeInt(sendDataState);

		parcel.writeParcelable(getSavedServerInfo, 0);
		parcel.writeParcelable(getServerInfo, 0);

		parcel.writeBooleanArray(new boolean[] { is2ndTVSupport});

		parcel.writeInt(onPowerSuspendModeChange);
		parcel.writeInt(requestDeviceStatus);
		parcel.writeFloat(getCoreLibVersion);
		parcel.writeString(deviceUUID);
	}
	
	public int getConnectDevState() {
		return connectDevState;
	}

	/**
	 * The field is assigned and unChanged cleared only when the value differs. For example, 2 then
	 * 2 returns with the flag as it was, while 2 then 3 stores 3 and sets unChanged to false. The
	 * setters below follow the same pattern.
	 */
	public void setConnectDevState(int connectDevState) {
		if(this.connectDevState != connectDevState) {
			this.connectDevState = connectDevState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}
	
	public int getConnectInteractiveDevState() {
		return connectInteractiveDevState;
	}

	public void setConnectInteractiveDevState(int connectInteractiveDevState) {
		if(this.connectInteractiveDevState != connectInteractiveDevState) {
			this.connectInteractiveDevState = connectInteractiveDevState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public int getCloseInteractiveConnectionState() {
		return closeInteractiveConnectionState;
	}

	public void setCloseInteractiveConnectionState(
			int closeInteractiveConnectionState) {
		if(this.closeInteractiveConnectionState != closeInteractiveConnectionState) {
			this.closeInteractiveConnectionState = closeInteractiveConnectionState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public int getSendKeyInputEndState() {
		return sendKeyInputEndState;
	}

	public void setSendKeyInputEndState(int sendKeyInputEndState) {
		if(this.sendKeyInputEndState != sendKeyInputEndState) {
			this.sendKeyInputEndState = sendKeyInputEndState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public int getGetDeviceStatusState() {
		return getDeviceStatusState;
	}

	public void setGetDeviceStatusState(int getDeviceStatusState) {
		if(this.getDeviceStatusState != getDeviceStatusState) {
			this.getDeviceStatusState = getDeviceStatusState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public int getCloseConnectionState() {
		return closeConnectionState;
	}

	public void setCloseConnectionState(int closeConnectionState) {
		if(this.closeConnectionState != closeConnectionState) {
			this.closeConnectionState = closeConnectionState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public int getSendDataState() {
		return sendDataState;
	}

	public void setSendDataState(int sendDataState) {
		if(this.sendDataState != sendDataState) {
			this.sendDataState = sendDataState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public boolean isInteractiveConnectState() {
		return isInteractiveConnectState;
	}

	public void setInteractiveConnectState(boolean isInteractiveConnectState) {
		if(this.isInteractiveConnectState != isInteractiveConnectState) {
			this.isInteractiveConnectState = isInteractiveConnectState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public boolean isConnectState() {
		return isConnectState;
	}

	public void setConnectState(boolean isConnectState) {
		if(this.isConnectState != isConnectState) {
			this.isConnectState	= isConnectState;
			this.unChanged = false;
		}
		else {
			return;
		}
	}
	
	public boolean isIs2ndTVSupport() {
		return is2ndTVSupport;
	}

	public void setIs2ndTVSupport(boolean is2ndTVSupport) {
		if( this.is2ndTVSupport != is2ndTVSupport) {
			this.is2ndTVSupport = is2ndTVSupport;
			this.unChanged = false;
		}
		else {
			return;
		}
	}

	public TVINFO getGetSavedServerInfo() {
		return getSavedServerInfo;
	}

	/**
	 * The existing value is compared with totallyEqual, not by reference. If the stored value is
	 * null, the check is skipped and the argument is stored without condition, which clears
	 * unChanged and logs.
	 */
	public void setGetSavedServerInfo(TVINFO getSavedServerInfo) {
		if(this.getSavedServerInfo != null) {
			if(this.getSavedServerInfo.totallyEqual(getSavedServerInfo)) {				
				return;
			} 
		}

		this.getSavedServerInfo = getSavedServerInfo;
		this.unChanged = false;
		Logger.debug("API_STATE", "setGetSavedServerInfo changed");
	}

	public TVINFO getGetServerInfo() {
		return getServerInfo;
	}

	/**
	 * Works the same way as setGetSavedServerInfo, but on the current server info.
	 */
	public void setGetServerInfo(TVINFO getServerInfo) {

		if(this.getServerInfo != null) {
			if(this.getServerInfo.totallyEqual(getServerInfo)) {
				return;
			}
		}

		this.getServerInfo = getServerInfo;
		this.unChanged = false;
		Logger.debug("API_STATE", "setGetServerInfo changed");
	}

	/**
	 * A debug log line is written only when the value actually changes.
	 */
	public void setOnPowerSuspendModeChange(int onPowerSuspendModeChange) {
		if(this.onPowerSuspendModeChange != onPowerSuspendModeChange) {
			this.onPowerSuspendModeChange = onPowerSuspendModeChange;
			this.unChanged = false;
			Logger.debug("API_STATE", "onPowerSuspendModeChange changed");
		}
		else {
			return;
		}
	}
	
	public int getOnPowerSuspendModeChange() {
		return onPowerSuspendModeChange;
	}

	public void setRequestDeviceStatus(int requestDeviceStatus) {
		if(this.requestDeviceStatus != requestDeviceStatus) {
			this.requestDeviceStatus = requestDeviceStatus;
			this.unChanged = false;
			Logger.debug("API_STATE", "requestDeviceStatus changed");
		}
		else {
			return;
		}
	}

	public void setDeviceUUID(String requestDeviceUUID)
	{
		// Equality here treats null safely: null to null is no change, null to a value counts as a
		// change, and a value to null counts as a change because equals(null) is false.
		if(this.deviceUUID == null ? requestDeviceUUID != null : !(this.deviceUUID.equals(requestDeviceUUID)))
		{
			this.deviceUUID =requestDeviceUUID;
			this.unChanged = false;
			Logger.debug("API_STATE", "requestDeviceUUID changed : " + deviceUUID);
		}
	}
	
	public String getDeviceUUID()
	{
		return deviceUUID;
	}
	
	public int getRequestDeviceStatus() {
		return requestDeviceStatus;
	}

	public float getCoreLibVersion() {
		return getCoreLibVersion;
	}

	/**
	 * Unlike the other setters, this one always assigns and never clears unChanged, so a version
	 * update alone is not reported as a change.
	 */
	public void setCoreLibVersion(float getCoreLibVersion) {
		this.getCoreLibVersion = getCoreLibVersion;
	}

}
