package com.samsung.roomspeaker.common.remote.setup.wifi;

public enum WifiBand {

	/**
	 * Not defined band.
	 */
	NOT_DEFINED(0),

	/**
	 * AUTO band.
	 */
	AUTO(1),

	/**
	 * 2.4G band.
	 */
	BAND_2_DOT_4G(2),
	/**
	 * 5G band.
	 */
	BAND_5G(3);

	/**
	 * Code.
	 */
	int code;

	/**
	 * Constructor.
	 * @param code code.
	 */
	WifiBand(int code) {
		this.code = code;
	}

	/**
	 * Gets band from code.
	 * @param code code.
	 * @return band, NOT_DEFINED if the code is unknown
	 */
	public static WifiBand fromCode(int code) {
		for (WifiBand res : values()) {
			if (res.code == code) {
				return res;
			}
		}
		// Unknown codes fall back to NOT_DEFINED, which also stands for code 0, so the two cannot
		// be told apart.
		return NOT_DEFINED;
	}

	/**
	 * Gets band code.
	 * @return code
	 */
	public int getCode() {
		return code;
	}
}
