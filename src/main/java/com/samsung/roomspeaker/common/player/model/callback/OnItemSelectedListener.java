/*
 * Selection callbacks: one with no arguments, one carrying an int position and a name.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnItemSelectedListener {
	void onSelected();
	void onSelectedWithName(int position, String name);
}
