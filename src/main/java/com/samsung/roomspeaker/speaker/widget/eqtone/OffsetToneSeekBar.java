package com.samsung.roomspeaker.speaker.widget.eqtone;

import android.widget.SeekBar;

import com.samsung.roomspeaker.common.speaker.model.SoundSettings;

/**
 * Woofer level bar: its levels are offset by 7, so progress 7 is level 0.
 */
public class OffsetToneSeekBar extends MidLevelSeekBar {

    public OffsetToneSeekBar(SoundSettings settings, SeekBar seekBar) {
        super(settings, seekBar);
    }

    @Override
    protected void apply(int progress) {
        settings.setWooferLevel(progress - 7, true);
    }
}
