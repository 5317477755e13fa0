/*
 * Volume bar for group rows in the speaker list; it replaces the base seek bar with one inflated
 * from the group row layout and attaches only the progress listener, so edge taps are not reported
 * to a touch listener.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.samsung.roomspeaker3.R;

/**
 * Volume progress bar used for speaker groups in the speaker list.
 */
public class SpeakerListGroupVolumeProgressBar extends VolumeProgressBar {

    public SpeakerListGroupVolumeProgressBar(Context context) {
        super(context);
    }

    public SpeakerListGroupVolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerListGroupVolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateSeekBar() {
        setWillNotDraw(false);
        // Runs from the base constructors; inflating with attachToRoot false gives the seek bar
        // layout params from this view before addView attaches it.
        seekBar = (VolumeSeekBar) LayoutInflater.from(getContext()).inflate(R.layout.speakerlist_group_progress_bar,
                this, false);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        addView(seekBar);
    }
}
