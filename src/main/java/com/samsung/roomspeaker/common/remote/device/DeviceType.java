/*
 * Device category worked out from the model name by Device.
 */
package com.samsung.roomspeaker.common.remote.device;

public enum DeviceType {
    SPEAKER, BHUB, UNKNOWN
}
