/*
 * Records where a device was found: the library or a bhub.
 */
package com.samsung.roomspeaker.common.remote.device;

public enum DeviceOrigin {
    LIBRARY, BHUB
}
