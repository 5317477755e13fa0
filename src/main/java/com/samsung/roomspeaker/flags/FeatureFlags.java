package com.samsung.roomspeaker.flags;

public class FeatureFlags {
	public static int sDefault = com.samsung.roomspeaker.flags.FeatureFlags.Option.VALUE_ZERO;

	/**
	 * Always returns false, whatever sDefault holds.
	 */
	public static boolean isEnabled() {
		return false;
	}

	public interface Option {
		public static final int VALUE_ZERO = 0;
		public static final int VALUE_ONE = 1;
	}
}
