package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new looping flag through setLooping.
 */
public interface OnLoopListener {

	public void setLooping(boolean looping);
}
