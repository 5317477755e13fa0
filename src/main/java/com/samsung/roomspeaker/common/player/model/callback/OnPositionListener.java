package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Position updates carry two ints; buffering is reported as a flag.
 */
public interface OnPositionListener {
	void onPositionChanged(int position, int now);
	void onBufferingChanged(boolean boffering);
}
