/*
 * Maps each constant to a fixed, ordered array of MusicService values given in its declaration,
 * and getServices hands that array back. Every constant except SERVICES_CASE_0, which has none,
 * includes MusicService.TUNE_IN. Several constants hold the same services in the same order. They
 * stay distinct constants, so == and switch tell them apart, but Arrays.equals on their arrays
 * does not.
 */
package com.samsung.roomspeaker.common.region;

import com.samsung.roomspeaker.common.service.MusicService;

/**
 * Fixed sets of music services.
 */
public enum ServiceGroup {
	/**
	 * Holds nineteen services and is the only constant with both AMAZON and AMAZON_PRIME; every
	 * service named by any other constant also appears here.
	 */
	SERVICES_CASE_ALL(MusicService.DEEZER, MusicService.PANDORA, MusicService.TUNE_IN, MusicService.QOBUZ,
			MusicService.NAPSTER, MusicService.I_HEART, MusicService.EIGHT_TRACKS, MusicService.JUKE,
			MusicService.SPOTIFY, MusicService.BUGS, MusicService.SEVEN_DIGITAL, MusicService.RHAPSODY,
			MusicService.MURFIE, MusicService.AMAZON, MusicService.MELON, MusicService.TIDAL,
			MusicService.SIRIUSXM, MusicService.ANGHAMI, MusicService.AMAZON_PRIME),
	/**
	 * An empty service group.
	 */
	SERVICES_CASE_0,
	/**
	 * Same nine services, in the same order, as SERVICES_CASE_17 and SERVICES_CASE_29.
	 */
	SERVICES_CASE_1(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.QOBUZ, MusicService.NAPSTER,
			MusicService.JUKE, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.MURFIE,
			MusicService.TIDAL),
	/**
	 * SERVICES_CASE_6, 7, 8, 15 and 22 each hold just DEEZER then TUNE_IN; SERVICES_CASE_4 matches
	 * 13, 18 and 31, and SERVICES_CASE_5 matches 26, 28, 34 and 36.
	 */
	SERVICES_CASE_2(MusicService.TUNE_IN, MusicService.AMAZON), SERVICES_CASE_3(MusicService.DEEZER,
			MusicService.TUNE_IN, MusicService.BUGS, MusicService.MELON), SERVICES_CASE_4(MusicService.DEEZER,
			MusicService.TUNE_IN, MusicService.SPOTIFY), SERVICES_CASE_5(MusicService.DEEZER, MusicService.TUNE_IN,
			MusicService.SPOTIFY, MusicService.MURFIE), SERVICES_CASE_6(MusicService.DEEZER, MusicService.TUNE_IN),
	SERVICES_CASE_7(MusicService.DEEZER, MusicService.TUNE_IN), SERVICES_CASE_8(MusicService.DEEZER,
			MusicService.TUNE_IN), SERVICES_CASE_9(MusicService.TUNE_IN, MusicService.TIDAL),
	SERVICES_CASE_10(MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.TIDAL),
	/**
	 * Same contents and order as SERVICES_CASE_32.
	 */
	SERVICES_CASE_11(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.ANGHAMI),
	SERVICES_CASE_12(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.TIDAL),
	SERVICES_CASE_13(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY),
	SERVICES_CASE_14(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.NAPSTER, MusicService.SPOTIFY,
			MusicService.SEVEN_DIGITAL, MusicService.MURFIE, MusicService.TIDAL),
	SERVICES_CASE_15(MusicService.DEEZER, MusicService.TUNE_IN), SERVICES_CASE_16(MusicService.DEEZER,
			MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.TIDAL),
	SERVICES_CASE_17(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.QOBUZ, MusicService.NAPSTER,
			MusicService.JUKE, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.MURFIE,
			MusicService.TIDAL),
	SERVICES_CASE_18(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY),
	SERVICES_CASE_19(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL,
			MusicService.MURFIE, MusicService.TIDAL), SERVICES_CASE_20(MusicService.DEEZER, MusicService.TUNE_IN,
			MusicService.TIDAL),
	SERVICES_CASE_21(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.QOBUZ, MusicService.NAPSTER,
			MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.MURFIE, MusicService.TIDAL),
	SERVICES_CASE_22(MusicService.DEEZER, MusicService.TUNE_IN), SERVICES_CASE_23(MusicService.DEEZER,
			MusicService.PANDORA, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL,
			MusicService.MURFIE, MusicService.TIDAL), SERVICES_CASE_24(MusicService.TUNE_IN),
	/**
	 * Eleven services; the three variants below keep this order and swap single entries in place.
	 */
	SERVICES_CASE_25(MusicService.PANDORA, MusicService.TUNE_IN, MusicService.I_HEART, MusicService.EIGHT_TRACKS,
			MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.RHAPSODY, MusicService.MURFIE,
			MusicService.AMAZON, MusicService.TIDAL, MusicService.SIRIUSXM),
	/**
	 * Differs from SERVICES_CASE_25 only by AMAZON_PRIME in the ninth slot, where that constant
	 * has AMAZON.
	 */
	SERVICES_CASE_25_AMAZON_PRIME(MusicService.PANDORA, MusicService.TUNE_IN, MusicService.I_HEART,
			MusicService.EIGHT_TRACKS, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.RHAPSODY,
			MusicService.MURFIE, MusicService.AMAZON_PRIME, MusicService.TIDAL, MusicService.SIRIUSXM),
	/**
	 * Differs from SERVICES_CASE_25 only by NAPSTER in the seventh slot, in place of RHAPSODY.
	 */
	SERVICES_CASE_25_TIZEN(MusicService.PANDORA, MusicService.TUNE_IN, MusicService.I_HEART,
			MusicService.EIGHT_TRACKS, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.NAPSTER,
			MusicService.MURFIE, MusicService.AMAZON, MusicService.TIDAL, MusicService.SIRIUSXM),
	/**
	 * Combines both swaps: NAPSTER in the seventh slot and AMAZON_PRIME in the ninth.
	 */
	SERVICES_CASE_25_TIZEN_AMAZON_PRIME(MusicService.PANDORA, MusicService.TUNE_IN, MusicService.I_HEART,
			MusicService.EIGHT_TRACKS, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.NAPSTER,
			MusicService.MURFIE, MusicService.AMAZON_PRIME, MusicService.TIDAL, MusicService.SIRIUSXM),
	SERVICES_CASE_26(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.MURFIE),
	SERVICES_CASE_27(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.EIGHT_TRACKS, MusicService.SPOTIFY,
			MusicService.SEVEN_DIGITAL, MusicService.MURFIE, MusicService.TIDAL, MusicService.SIRIUSXM),
	SERVICES_CASE_28(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.MURFIE),
	SERVICES_CASE_29(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.QOBUZ, MusicService.NAPSTER,
			MusicService.JUKE, MusicService.SPOTIFY, MusicService.SEVEN_DIGITAL, MusicService.MURFIE,
			MusicService.TIDAL), SERVICES_CASE_30(MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.MURFIE,
			MusicService.TIDAL),
	SERVICES_CASE_31(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY),
	SERVICES_CASE_32(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.ANGHAMI),
	SERVICES_CASE_33(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.SIRIUSXM),
	SERVICES_CASE_34(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.MURFIE),
	SERVICES_CASE_35(MusicService.TUNE_IN, MusicService.SPOTIFY),
	SERVICES_CASE_36(MusicService.DEEZER, MusicService.TUNE_IN, MusicService.SPOTIFY, MusicService.MURFIE),
	/**
	 * SERVICES_CASE_24, 37 and 38 each hold only TUNE_IN.
	 */
	SERVICES_CASE_37(MusicService.TUNE_IN), SERVICES_CASE_38(MusicService.TUNE_IN);

	/**
	 * Keeps the varargs array as passed, in declaration order; for SERVICES_CASE_0 it has length
	 * zero rather than being null.
	 */
	private final MusicService[] services;

	/**
	 * Runs once per constant during class initialization; a constant declared without arguments
	 * receives a zero-length array from the varargs call.
	 */
	ServiceGroup(MusicService... services) {
		this.services = services;
	}

	/**
	 * Returns the stored array itself rather than a copy, so an element written by one caller is
	 * seen by every later caller for that constant; an empty group yields zero elements, not null.
	 */
	public MusicService[] getServices() {
		return services;
	}

}
