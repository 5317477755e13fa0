/*
 * Play states keyed by device status strings, with a static map from each code back to its
 * constant for parsing.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import java.util.HashMap;
import java.util.Map;

public enum PlayStatus {
	PLAY("play"), PAUSE("pause"), STOP("stop"), RESUME("resume"), OFF(""), NULL(
			"null");

	private static final Map<String, PlayStatus> all = new HashMap<String, PlayStatus>();

	static {
		for (PlayStatus s : PlayStatus.values()) {
			all.put(s.code, s);
		}
	}

	public static PlayStatus forCode(String code) {
		// Codes absent from the map, null included, fall back to OFF. Only the literal string
		// "null" yields NULL.
		PlayStatus status = all.get(code);

		if (status == null) {
			status = OFF;
		}

		return status;
	}

	final String code;

	private PlayStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
