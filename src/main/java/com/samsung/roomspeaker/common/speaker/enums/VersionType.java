package com.samsung.roomspeaker.common.speaker.enums;

/**
 * Four version categories, with NO_TYPE meaning that no category applies.
 */
public enum VersionType {
	NO_TYPE, OLD_TYPE, BETA_TYPE, NEW_TYPE;
}
