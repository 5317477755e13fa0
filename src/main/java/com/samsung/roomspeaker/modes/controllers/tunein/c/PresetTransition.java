/*
 * Names the four directions a preset drag can take between speaker and my presets, each with an
 * integer code, plus IDLE with code -1; isCrossKind is true only for moves between the two kinds.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.c;

public enum PresetTransition {
    MY_PRESET_TO_MY_PRESET(0), MY_PRESET_TO_SPEAKER_PRESET(1), SPEAKER_PRESET_TO_SPEAKER_PRESET(2), SPEAKER_PRESET_TO_MY_PRESET(3),
    IDLE(-1);

    private final int code;

    private PresetTransition(int code) {
        this.code = code;

    }

    public int getCode() {
        return code;
    }

    public boolean isCrossKind() {
        return this==MY_PRESET_TO_SPEAKER_PRESET || this==SPEAKER_PRESET_TO_MY_PRESET;
    }

}
