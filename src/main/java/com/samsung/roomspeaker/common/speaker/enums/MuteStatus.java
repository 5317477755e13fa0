/*
 * Mute state parsed from a device string: forCode matches "on" or "off" exactly and returns NULL
 * for anything else, including null.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum MuteStatus {
	ON("on"), OFF("off"), NULL("");

	public static MuteStatus forCode(String code) {
		MuteStatus status = NULL;

		if (ON.getCode().equals(code)) {
			status = ON;
		} else if (OFF.getCode().equals(code)) {
			status = OFF;
		}

		return status;
	}

	private final String code;

	private MuteStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
