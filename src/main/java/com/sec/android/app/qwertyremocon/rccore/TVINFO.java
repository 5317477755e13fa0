/*
 * Carries one discovered device's description as public fields and moves it across a Parcel.
 * writeToParcel writes the twelve fields in declaration order, and CREATOR hands the Parcel to the
 * protected constructor, which reads them back in that same order. The two sequences must change
 * together, or every later field is read from the wrong slot.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device as the native discovery reports it (UPnP or the IP table).
 */
public class TVINFO implements Parcelable {
    public String m_szName;
    public String m_szModelName;
    public String m_szIP;
    public String m_szMAC;
    public int m_nPort;
    public int m_nType;
    public boolean m_bTTX;
    public boolean m_bMHP;
    public int m_nSupportFunction;
    public int m_nModelYear;
    public int m_nDeviceType;
    public String m_szBluetoothMAC;

    public TVINFO() {
    }

    public TVINFO(String name, String modelName, String ip, String mac, int port, int type, boolean ttx, boolean mhp,
                  int supportFunction, int modelYear, int deviceType, String bluetoothMac) {
        m_szName = name;
        m_szModelName = modelName;
        m_szIP = ip;
        m_szMAC = mac;
        m_nPort = port;
        m_nType = type;
        m_bTTX = ttx;
        m_bMHP = mhp;
        m_nSupportFunction = supportFunction;
        m_nModelYear = modelYear;
        m_nDeviceType = deviceType;
        m_szBluetoothMAC = bluetoothMac;
    }

    protected TVINFO(Parcel in) {
        // Java evaluates arguments left to right, so these reads run in the order writeToParcel
        // wrote them; each flag comes back true for any nonzero int.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                in.readInt() != 0, in.readInt() != 0, in.readInt(), in.readInt(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(m_szName);
        out.writeString(m_szModelName);
        out.writeString(m_szIP);
        out.writeString(m_szMAC);
        out.writeInt(m_nPort);
        out.writeInt(m_nType);
        // The two flags travel as ints, 1 for true and 0 for false, matching the != 0 test in the
        // reading constructor.
        out.writeInt(m_bTTX ? 1 : 0);
        out.writeInt(m_bMHP ? 1 : 0);
        out.writeInt(m_nSupportFunction);
        out.writeInt(m_nModelYear);
        out.writeInt(m_nDeviceType);
        out.writeString(m_szBluetoothMAC);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers look up this static field to rebuild instances; newArray only sizes an empty
     * array.
     */
    public static final Parcelable.Creator<TVINFO> CREATOR = new Parcelable.Creator<TVINFO>() {
        public TVINFO createFromParcel(Parcel in) {
            return new TVINFO(in);
        }

        public TVINFO[] newArray(int size) {
            return new TVINFO[size];
        }
    };
}
