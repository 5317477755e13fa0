/*
 * Player-screen variant of VolumeProgressBar that swaps in its own seek-bar layout while keeping
 * the base class's listeners.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;
import com.samsung.roomspeaker3.R;

public class PlayerVolumeProgressBar extends VolumeProgressBar {

    public PlayerVolumeProgressBar(Context context) {
        super(context);
    }

    public PlayerVolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerVolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateSeekBar() {
        setWillNotDraw(false);
        seekBar = (VolumeSeekBar) LayoutInflater.from(getContext()).inflate(
                R.layout.service_player_volume_progress_bar, this, false);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setProgressBarTouchListener(seekBarTouchListener);
        addView(seekBar);
    }
}
