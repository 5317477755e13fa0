package com.samsung.roomspeaker.speaker.widget.eqtone;

import android.widget.SeekBar;

import com.samsung.roomspeaker.common.speaker.model.SoundSettings;

/**
 * Bass bar of the tone screen. Progress 6, the middle of 0-12, is level 0; the level is sent
 * when the thumb is released.
 */
public class MidLevelSeekBar implements ToneSeekBarListener {

    protected final SoundSettings settings;
    protected final SeekBar seekBar;

    public MidLevelSeekBar(SoundSettings settings, SeekBar seekBar) {
        this.settings = settings;
        this.seekBar = seekBar;
    }

    protected void apply(int progress) {
        settings.setBassLevel(progress - 6, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        apply(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
