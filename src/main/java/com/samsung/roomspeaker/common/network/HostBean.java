/*
 * Holds one discovered host's address, MAC, names and port data in public fields with defaults,
 * and flattens it to and from an Android Parcel. writeToParcel and readFromParcel must handle the
 * fields in the same order, because a Parcel is read back purely by position. The private reader
 * is reached through the Parcel constructor, which CREATOR calls.
 */
package com.samsung.roomspeaker.common.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * JavaBean to store information about a network host.
 */
public class HostBean implements Parcelable {
    public static final int VERSION_CODE = 1;
    public int protocolVersion = VERSION_CODE;

    public int deviceCategory = 1;
    public int retryCount = 0;
    public int lastSeenTime = 0;
    public String ipAddress = null;
    public String hostName = null;
    public String macAddress = "00:00:00:00:00:00";
    public String deviceName = "Unknown";
    public String deviceModel = "Unknown";
    public HashMap<Integer, String> services = null;
    public HashMap<Integer, String> portNames = null;
    public ArrayList<Integer> openPorts = null;
    public ArrayList<Integer> filteredPorts = null;

    public HostBean() {
    }

    public HostBean(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lastSeenTime is written before retryCount, unlike the field declarations. readFromParcel
        // follows this order exactly, so a new field must go at the same position in both methods.
        dest.writeInt(protocolVersion);
        dest.writeInt(deviceCategory);
        dest.writeString(ipAddress);
        dest.writeString(hostName);
        dest.writeString(macAddress);
        dest.writeString(deviceName);
        dest.writeString(deviceModel);
        dest.writeInt(lastSeenTime);
        dest.writeInt(retryCount);
        dest.writeMap(services);
        dest.writeMap(portNames);
        dest.writeList(openPorts);
        dest.writeList(filteredPorts);
    }

    private void readFromParcel(Parcel source) {
        protocolVersion = source.readInt();
        deviceCategory = source.readInt();
        ipAddress = source.readString();
        hostName = source.readString();
        macAddress = source.readString();
        deviceName = source.readString();
        deviceModel = source.readString();
        lastSeenTime = source.readInt();
        retryCount = source.readInt();
        // Maps and lists come back as raw collections, and a null map or list written above comes
        // back as null.
        services = source.readHashMap(null);
        portNames = source.readHashMap(null);
        openPorts = source.readArrayList(Integer.class.getClassLoader());
        filteredPorts = source.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Raw Creator that Parcel uses to rebuild single HostBean instances and arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public HostBean createFromParcel(Parcel in) {
            return new HostBean(in);
        }

        public HostBean[] newArray(int size) {
            return new HostBean[size];
        }
    };
}
