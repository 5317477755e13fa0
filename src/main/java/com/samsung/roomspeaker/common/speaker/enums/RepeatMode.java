package com.samsung.roomspeaker.common.speaker.enums;

/**
 * Repeat options ALL, ONE, OFF and RANDOM, plus a NULL placeholder.
 */
public enum RepeatMode {
    ALL, ONE, OFF, RANDOM, NULL
}
