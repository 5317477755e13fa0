/*
 * Single method that receives a volume as an int; the interface puts no range on it.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnVolumeChangeListener {

	public void setVolume(int volume);
}
