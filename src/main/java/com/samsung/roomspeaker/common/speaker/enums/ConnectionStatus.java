/*
 * Two-valued connection flag, connected or disconnected, with no pending state.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum ConnectionStatus {

    CONNECTED,
    DISCONNECTED
    
}
