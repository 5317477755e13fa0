package com.samsung.roomspeaker.common.remote.device;

/**
 * Enumeration representing device events.
 */
public enum DeviceEventType {
    /**
     * Indicates that device has been added.
     */
    ADD,

    /**
     * Indicates that device has been removed.
     */
    REMOVE,

    /**
     * Indicates that all devices have been dropped; it is delivered with a null device.
     */
    CLEAR;
}
