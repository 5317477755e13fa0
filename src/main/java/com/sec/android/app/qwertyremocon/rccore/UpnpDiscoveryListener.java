package com.sec.android.app.qwertyremocon.rccore;

/**
 * Receives the native discovery's events (TvRemoconApi.OnDeviceDiscoveryCallback).
 */
public interface UpnpDiscoveryListener {

    void onDeviceDiscoveryCallback(TvRemoconEventListener.RCEventID eventId, TVINFO tvInfo);
}
