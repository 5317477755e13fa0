/*
 * Image button that shows the current repeat mode and keeps that mode in a RepeatModeToggle model.
 * A click goes to the model first, and the model's click handler redraws the icon from the model's
 * mode. Only after that is any listener set by the caller called. useRepeatIcons and
 * useShuffleIcons swap the icon sets. After release, the getters return fixed fallbacks.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.player.model.RepeatModeToggle;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker3.R;

public class PlayerRepeatButton extends ImageView implements
    View.OnClickListener {
  /**
   * Anonymous subclass so every model click is followed by setRepeatMode, which picks the icon and
   * writes the mode back into the model.
   */
  private RepeatModeToggle repeatModeModel = new RepeatModeToggle() {
    @Override
    public void onClick(View v) {
      super.onClick(v);
      setRepeatMode(getMode());
    }
  };

  private View.OnClickListener userClickListener;
  private int[] iconResIds;

  public PlayerRepeatButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  public PlayerRepeatButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public PlayerRepeatButton(Context context) {
    super(context);
    initialize();
  }

  private void initialize() {
    setClickable(true);
    setOnClickListener(this);

    useRepeatIcons();
  }

  @Override
  public void setOnClickListener(View.OnClickListener listener) {
    // Only this button itself is registered with the View; any other listener is kept and called
    // from onClick after the model updates, so callers see the new mode.
    if (listener instanceof PlayerRepeatButton) {
      super.setOnClickListener(listener);
    } else {
      this.userClickListener = listener;
    }
  }

  @SuppressWarnings("incomplete-switch")
  public void setRepeatMode(RepeatMode mode) {
    // Modes outside the switch keep the first icon; for example, ALL uses index 2, the
    // repeat_all_on drawable.
    int res = iconResIds[0];

    switch (mode) {
    case OFF:
      res = iconResIds[0];
      break;
    case ONE:
      res = iconResIds[1];
      break;
    case ALL:
      res = iconResIds[2];
      break;
    case RANDOM:
      res = iconResIds[3];
      break;
    }

    setImageResource(res);
    if (repeatModeModel != null) {
      repeatModeModel.setMode(mode);
    }
  }

  public void useShuffleIcons() {

    iconResIds = new int[] {
        R.drawable.music_player_ic_repeat_all_off,
        R.drawable.music_player_ic_repeat_once_on,
        R.drawable.music_player_ic_repeat_all_on,
        R.drawable.music_player_ic_shuffle_on};

    // Adds a fourth icon at index 3 for RANDOM and turns shuffle on in the model.
    repeatModeModel.enableShuffle();
  }

  public void useRepeatIcons() {
    iconResIds = new int[] {
        R.drawable.music_player_ic_repeat_all_off,
        R.drawable.music_player_ic_repeat_once_on,
        R.drawable.music_player_ic_repeat_all_on};
  }

  public RepeatMode getRepeatType() {
    // After release, these getters return NULL, -1 and "off" respectively.
    return repeatModeModel != null ? repeatModeModel.getMode() : RepeatMode.NULL;
  }
  
  public int getValueToSend() {
    return repeatModeModel != null ? repeatModeModel.getModeValue() : -1;
  }

  public String getValueStringToSend() {
    return repeatModeModel != null ? repeatModeModel
        .modeName(repeatModeModel.getModeValue()) : "off";
  }

  @Override
  public void onClick(View view) {
    if (repeatModeModel != null) {
      repeatModeModel.onClick(view);
    }

    if (userClickListener != null) {
      userClickListener.onClick(view);
    }
  }

  public void release() {
    // Removes the View's click listener so later clicks no longer reach the model.
    super.setOnClickListener(null);
    repeatModeModel = null;
    userClickListener = null;
  }
}
