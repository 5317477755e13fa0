/*
 * Callback interface with a single no-argument method, onComplete.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnCompleteListener {
	void onComplete();

}
