/*
 * Five connection states, from NONE through pending and connected, plus NO_FILE.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum ConnectionState {
    NONE,
    CONNECTION_PENDING,
    CONNECTED,
    DISCONNECTED,
    NO_FILE
}
