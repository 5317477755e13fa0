package com.samsung.roomspeaker.common.speaker.enums;

/**
 * Stereo side choice: LEFT, RIGHT, or OFF for neither side.
 */
public enum StereoSide {
	LEFT, RIGHT, OFF
}
