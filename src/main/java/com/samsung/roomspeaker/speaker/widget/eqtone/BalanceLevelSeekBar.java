/*
 * Reuses MidLevelSeekBar's release-driven sending but writes the treble level instead of bass.
 */
package com.samsung.roomspeaker.speaker.widget.eqtone;

import android.widget.SeekBar;

import com.samsung.roomspeaker.common.speaker.model.SoundSettings;

/**
 * Treble bar of the tone screen (progress 6 is level 0).
 */
public class BalanceLevelSeekBar extends MidLevelSeekBar {

    public BalanceLevelSeekBar(SoundSettings settings, SeekBar seekBar) {
        super(settings, seekBar);
    }

    @Override
    protected void apply(int progress) {
        // Progress 9 sends treble level 3; progress 6 sends 0.
        settings.setTrebleLevel(progress - 6, true);
    }
}
