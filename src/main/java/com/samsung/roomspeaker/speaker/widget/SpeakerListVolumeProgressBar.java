/*
 * Volume bar for single-speaker rows in the speaker list; it swaps in a seek bar from its own
 * layout and wires only the progress listener, so edge taps are not reported.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.samsung.roomspeaker3.R;

public class SpeakerListVolumeProgressBar extends VolumeProgressBar {

    public SpeakerListVolumeProgressBar(Context context) {
        super(context);
    }

    public SpeakerListVolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerListVolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateSeekBar() {
        setWillNotDraw(false);
        seekBar = (VolumeSeekBar) LayoutInflater.from(getContext()).inflate(R.layout.speakerlist_progress_bar, this,
                false);
        // seekBarListener is already set, because the base field initializers run before the base
        // constructor calls this method.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        addView(seekBar);
    }
}
