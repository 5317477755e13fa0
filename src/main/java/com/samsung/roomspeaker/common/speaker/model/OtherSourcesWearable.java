package com.samsung.roomspeaker.common.speaker.model;

/**
 * The input a speaker plays when it is not a music service (USB, Bluetooth, HDMI, AUX, ...), as
 * WearableUtils sends it to the watch inside NowPlayingWearable.
 */
public class OtherSourcesWearable {
    private String connectionStatus;
    private String deviceName;

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
