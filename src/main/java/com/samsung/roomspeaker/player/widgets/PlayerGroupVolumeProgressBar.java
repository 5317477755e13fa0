/*
 * Volume bar for player groups that keeps the VolumeProgressBar behaviour but builds its seek bar
 * from the service_player_group_volume_progress_bar layout.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;
import com.samsung.roomspeaker3.R;

public class PlayerGroupVolumeProgressBar extends VolumeProgressBar {

  Context context;

  public PlayerGroupVolumeProgressBar(Context context) {
    super(context);
    this.context = context;
  }

  public PlayerGroupVolumeProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public PlayerGroupVolumeProgressBar(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  @Override
  protected void inflateSeekBar() {
    // Lets this view's own drawing run, which a ViewGroup skips by default.
    setWillNotDraw(false);

    // Inflated with attachToRoot false and then added, so the layout params are resolved against
    // this view; the base class's seekBarListener receives the changes.
    seekBar = (VolumeSeekBar) LayoutInflater.from(getContext()).inflate(
        R.layout.service_player_group_volume_progress_bar, this, false);
    seekBar.setOnSeekBarChangeListener(seekBarListener);
    addView(seekBar);

  }
}
