/*
 * Single callback that passes the new enabled state as a boolean.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnEnabledListener {

	void onEnabledChanged(boolean enabled);
}
