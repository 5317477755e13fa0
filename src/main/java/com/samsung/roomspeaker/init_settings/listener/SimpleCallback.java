/*
 * Callback with a single no-argument completion method.
 */
package com.samsung.roomspeaker.init_settings.listener;

public interface SimpleCallback {
	void onComplete();
}
