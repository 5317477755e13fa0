package com.samsung.roomspeaker.speaker.widget.eqtone;

import android.widget.SeekBar;

import com.samsung.roomspeaker.common.speaker.model.SoundSettings;

/**
 * Rear speaker level bar (progress 6 is level 0); the cached rear activation goes with it.
 */
public class TrebleLevelSeekBar extends MidLevelSeekBar {

    public TrebleLevelSeekBar(SoundSettings settings, SeekBar seekBar) {
        super(settings, seekBar);
    }

    @Override
    protected void apply(int progress) {
        settings.setRearLevel(progress - 6, true);
    }
}
