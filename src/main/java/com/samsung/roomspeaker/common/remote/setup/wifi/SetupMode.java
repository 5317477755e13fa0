package com.samsung.roomspeaker.common.remote.setup.wifi;

public enum SetupMode {
	NORMAL(0), AUTO(1), MANUAL(2);

	/**
	 * Code.
	 */
	int code;

	/**
	 * Constructor.
	 * @param code code.
	 */
	private SetupMode(int code) {
		this.code = code;
	}

	/**
	 * Gets mode from code.
	 * @param code code.
	 * @return mode, NORMAL if the code is unknown
	 */
	public static SetupMode fromCode(int code) {
		for (SetupMode res : values()) {
			if (res.code == code) {
				return res;
			}
		}
		// Unknown codes fall back to NORMAL, so callers cannot tell them apart from code 0.
		return NORMAL;
	}

	/**
	 * Gets mode code.
	 * @return code
	 */
	public int getCode() {
		return code;
	}
}
