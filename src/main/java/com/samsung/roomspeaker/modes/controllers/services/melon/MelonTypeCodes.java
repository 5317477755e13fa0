/*
 * String codes compared with reply codes; CODE_FOUR selects MelonEmptyView's no-result text.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

class MelonTypeCodes {
	
	public static final String CODE_ZERO = "0";
	public static final String CODE_ONE = "1";
	public static final String CODE_FOUR = "4";
	
	public static final String CODE_THREE = "3";

}
