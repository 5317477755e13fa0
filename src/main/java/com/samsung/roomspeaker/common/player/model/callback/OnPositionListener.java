package com.samsung.roomspeaker.common.player.model.callback;

/**
 * requestPresetList asks for a page of presets; setPresetSaved saves or removes the preset.
 */
public interface OnPositionListener {
	void requestPresetList(int startIndex, int listCount);
	void setPresetSaved(boolean saved);
}
