/*
 * Plain enumeration of setup stage values with no fields or methods.
 */
package com.samsung.roomspeaker.common.setup;

public enum SetupStage {
	ADD_SPEAKER, SETUP, INTRO, WIRED, WPS, NULL
}
