package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new top and bottom bounds as ints.
 */
public interface OnBoundsListener {

	public void onBoundsChanged(int top, int bottom);
}
