package com.sec.android.app.qwertyremocon.rccore;

/**
 * Receives the native library's events (TvRemoconApi.OnCommandResultCallback); the event id is
 * the ordinal of RCEventID.
 */
public interface TvRemoconEventListener {

    void onCommandResultCallback(RCEventID eventId, int index, int size, String detail, byte[] data);

    enum RCEventID {
        MSG_UPNP_DEVICE_ADDED,
        MSG_UPNP_DEVICE_DELETED,
        MSG_ROOMSPEAKER_METADATA_RECEIVE,
        MSG_ROOMSPEAKER_DISCONNECT,
        MSG_BHUB_CHECK
    }
}
