package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new muted flag through setMuted2.
 */
public interface OnMuteChangeListener {

	void setMuted2(boolean muted);
}
