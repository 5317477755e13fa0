/*
 * Wraps a TVINFO record for one found device and adds UI state to it: selection, index, mode,
 * label, subtype, flags, and a type worked out from the model name. The name, model, IP and MAC
 * getters read straight from the TVINFO. Equality and hash depend only on the IP, so two Device
 * objects with the same address count as one in a hash set. Instances can be sent through Android
 * Parcels, and writeToParcel and the private Parcel constructor must keep the same field order.
 * Only the TVINFO, index, mode, label, subtype, origin and type are written to the Parcel.
 */
package com.samsung.roomspeaker.common.remote.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.log.Logger;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;

public class Device implements Parcelable {
    private final int reserved;
    /**
     * Holds the name, model, IP and MAC. Its IP is the key used by equals and hashCode.
     */
    private final TVINFO tvInfo;
    /**
     * Only the constructors that take isFromIPTable set this. It is not written to the Parcel, so
     * a Device rebuilt from a Parcel reads false.
     */
    private boolean fromIpTable = false;
    private boolean selected = false;
    private int index;
    /**
     * Stays 'N' until updateState or setMode changes it. It is written to the Parcel as an int and
     * cast back to a char when read.
     */
    private char mode = 'N';
    private String label;
    private DeviceOrigin deviceSource;
    /**
     * A blank until setSubtype is called. It is written to the Parcel as an int.
     */
    private char subtype = ' ';
    /**
     * The public constructors set this through resolveDeviceType. A Device read from a Parcel
     * leaves it null when the stored ordinal is out of range.
     */
    private DeviceType deviceType;
    /**
     * Starts at 0 in the public constructors. It is not written to the Parcel, so a rebuilt Device
     * has 0.
     */
    private int flags;

    public static final String SPEAKER_PREFIX = "SPK-";
    public static final String HW_PREFIX = "HW-";
    public static final String WAM270_MODEL = "WAM270";
    public static final String WAM250_MODEL = "WAM250";

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFromIpTable() {
        return fromIpTable;
    }

    public String getName() {
        return tvInfo.m_szName;
    }

    public String getModelName() {
        return tvInfo.m_szModelName;
    }

    public String getIp() {
        return tvInfo.m_szIP;
    }

    /**
     * Changing the IP changes the equals and hashCode result. A Device already stored in a hash
     * set, such as the sets in DeviceManager, can then no longer be found or removed there, so
     * change the IP only while the Device is outside such sets.
     */
    public void setIp(String ip) {
        tvInfo.m_szIP = ip;
    }

    public TVINFO getTvInfo() {
        return tvInfo;
    }

    public String getMac() {
        return tvInfo.m_szMAC;
    }

    /**
     * Sets index, mode and label together and leaves every other field unchanged.
     */
    public void updateState(int index, char mode, String label) {
        this.index = index;
        this.mode = mode;
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setMode(char mode) {
        this.mode = mode;
    }

    public char getMode() {
        return mode;
    }

    public void setLabel(String label) {
        this.label = label;

    }

    public String getLabel() {
        return label;
    }

    public void setDeviceSource(DeviceOrigin source) {
        deviceSource = source;

    }

    public DeviceOrigin getDeviceSource() {
        return deviceSource;
    }

    public void setSubtype(char subtype) {
        this.subtype = subtype;

    }

    /**
     * The char is widened to an int, so the default blank subtype reads as 32.
     */
    public int getSubtype() {
        return subtype;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }
    
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public static final Parcelable.Creator<Device> CREATOR
            = new Parcelable.Creator<Device>() {
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is TVINFO, index, mode, label, subtype, origin ordinal, type ordinal.
        // The private Parcel constructor reads in exactly this order.
        dest.writeParcelable(tvInfo, flags);
        dest.writeInt(index);
        dest.writeInt((int) mode);
        dest.writeString(label);
        dest.writeInt(subtype);
        // deviceSource and deviceType must be set before writing, because their ordinals are read
        // here. deviceSource has no default and is only set through setDeviceSource.
        dest.writeInt(deviceSource.ordinal());
        dest.writeInt(deviceType.ordinal());
    }

    /**
     * Rebuilds a Device in the order writeToParcel used. Fields that are not in the Parcel keep
     * their initial values: selected and fromIpTable false, flags 0.
     */
    private Device(Parcel in) {
        int repeatInt;

        reserved = 0;
        // TVINFO's own class loader is passed so that the nested Parcelable can be found and
        // rebuilt.
        tvInfo = in.readParcelable(TVINFO.class.getClassLoader());

        index = in.readInt();
        mode = (char) in.readInt();
        label = in.readString();
        subtype = (char) in.readInt();
        repeatInt = in.readInt();
        // Only ordinals inside the enum range are used. With DeviceOrigin's two values, 0 gives
        // LIBRARY, 1 gives BHUB, and 2 leaves deviceSource null.
        if ((repeatInt >= 0) && (repeatInt < DeviceOrigin.values().length)) {
            deviceSource = DeviceOrigin.values()[repeatInt];
        }
        repeatInt = in.readInt();
        if ((repeatInt >= 0) && (repeatInt < DeviceType.values().length)) {
            deviceType = DeviceType.values()[repeatInt];
        }
    }

    /**
     * Builds a new TVINFO from the arguments with fromIpTable false and logs nothing. The device
     * type comes from modelName.
     */
    public Device(String name, String modelName, String ip, String mac, int port, int devicetype, boolean ttx, boolean mhp, int nSupportFunction, int nModelYear, int nDeviceType, String strBluetoothMAC) {
        reserved = 0;
        tvInfo = new TVINFO(name, modelName, ip, mac, port, devicetype, ttx, mhp, nSupportFunction, nModelYear, nDeviceType, strBluetoothMAC);
        fromIpTable = false;
        flags = 0;
        resolveDeviceType(modelName);
    }

    /**
     * Same as the constructor above, but it records where the device came from and logs the IP,
     * MAC, model and that flag at debug level.
     */
    public Device(String name, String modelName, String ip, String mac, int port, int devicetype, boolean ttx, boolean mhp, int nSupportFunction, int nModelYear, int nDeviceType, String strBluetoothMAC, boolean isFromIPTable) {
        reserved = 0;
        tvInfo = new TVINFO(name, modelName, ip, mac, port, devicetype, ttx, mhp, nSupportFunction, nModelYear, nDeviceType, strBluetoothMAC);
        fromIpTable = isFromIPTable;
        Logger.debug("Speaker TVinfo information", " ipAddress = " + ip);
        Logger.debug("Speaker TVinfo information", " mac = " + mac);
        Logger.debug("Speaker TVinfo information", " modelName = " + modelName);
        Logger.debug("Speaker TVinfo information", " isFromIPTable = " + isFromIPTable);
        flags = 0;
        resolveDeviceType(modelName);
    }

    /**
     * A new TVINFO is built from the given record's fields. Later setIp calls change that copy and
     * leave the caller's object untouched.
     */
    public Device(TVINFO tvInfo) {
        this(tvInfo.m_szName, tvInfo.m_szModelName, tvInfo.m_szIP, tvInfo.m_szMAC, tvInfo.m_nPort, tvInfo.m_nType, tvInfo.m_bTTX, tvInfo.m_bMHP, tvInfo.m_nSupportFunction, tvInfo.m_nModelYear, tvInfo.m_nDeviceType, tvInfo.m_szBluetoothMAC, false);
    }

    public Device(TVINFO tvInfo, boolean isFromIPTable) {
        this(tvInfo.m_szName, tvInfo.m_szModelName, tvInfo.m_szIP, tvInfo.m_szMAC, tvInfo.m_nPort, tvInfo.m_nType, tvInfo.m_bTTX, tvInfo.m_bMHP, tvInfo.m_nSupportFunction, tvInfo.m_nModelYear, tvInfo.m_nDeviceType, tvInfo.m_szBluetoothMAC, isFromIPTable);
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        // The same reference is always equal and a non-Device is never equal. Otherwise only the
        // IPs are compared, and two null IPs count as equal.
        if (this != o) {
            if (!(o instanceof Device)) {
                equal = false;
            } else {
                Device other = (Device) o;
                if (tvInfo != null) {
                    if (tvInfo.m_szIP == null) {
                        if (other.tvInfo.m_szIP != null) {
                            equal = false;
                        }
                    } else {
                        equal = tvInfo.m_szIP.equals(other.tvInfo.m_szIP);
                    }
                } else {
                    if (other.tvInfo != null) {
                        equal = false;
                    }
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Returns the IP's hash, or 0 when the TVINFO or its IP is null, which matches equals.
        int hc = 0;
        if ((tvInfo != null) && (tvInfo.m_szIP != null)) {
            hc = tvInfo.m_szIP.hashCode();
        }

        return hc;
    }

    /**
     * Checks model-name prefixes. Names starting with SPK- or HW- give SPEAKER, a name starting
     * with WAM250 gives BHUB, and anything else, including WAM270 or null, stays UNKNOWN.
     */
    private void resolveDeviceType(String modelName) {
        deviceType = DeviceType.UNKNOWN;

        if (modelName != null) {
            if ((modelName.startsWith(SPEAKER_PREFIX)) ||
                    (modelName.startsWith(HW_PREFIX)) ||
                    (modelName.startsWith(HW_PREFIX))) {
                deviceType = DeviceType.SPEAKER;
            } else if (modelName.startsWith(WAM250_MODEL)) {
                deviceType = DeviceType.BHUB;
            }
        }
    }
}
