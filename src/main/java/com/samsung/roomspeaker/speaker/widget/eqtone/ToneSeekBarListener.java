package com.samsung.roomspeaker.speaker.widget.eqtone;

import android.widget.SeekBar;

/**
 * Controller of one tone seek bar: the tone screens forward the bar's callbacks to it, and it
 * writes the bar's level to the speaker's sound settings.
 */
public interface ToneSeekBarListener extends SeekBar.OnSeekBarChangeListener {
}
