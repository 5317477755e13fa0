/*
 * Holds a writable process-wide device type, PHONE by default, next to an isEnabled switch that
 * never reads it.
 */
package com.samsung.roomspeaker.flags;

public class FeatureFlags {
	public static int sDeviceType = com.samsung.roomspeaker.flags.FeatureFlags.Option.PHONE;

	/**
	 * Always returns false, whatever sDeviceType holds.
	 */
	public static boolean isEnabled() {
		return false;
	}

	public interface Option {
		public static final int PHONE = 0;
		public static final int TABLET = 1;
	}
}
