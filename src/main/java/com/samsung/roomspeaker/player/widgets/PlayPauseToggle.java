/*
 * Play/pause toggle that adds a custom stoppable drawable state and passes each checked change on
 * to two optional listeners. Every constructor installs one internal checked listener directly on
 * the base class. The overridden setter only stores the caller's listener, so the play/pause
 * listener is told of a change before the plain checked listener. showPaused and showPlaying set
 * checked, clickable and enabled together, and release drops the listeners.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.samsung.roomspeaker3.R;

public class PlayPauseToggle extends ToggleButton {

  public static interface PlayPauseChangeListener {
    void onStateChanged(boolean playing);
  }

  private static final int[] STOPPABLE_STATE = { R.attr.stoppable };
  
  private boolean stoppable;
  private PlayPauseChangeListener playPauseListener;
  private OnCheckedChangeListener checkedChangeListener;

  public PlayPauseToggle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.PlayPauseToggle, defStyleAttr, 0);
    // Index 0 of the PlayPauseToggle styleable is read, with stoppable defaulting to false when
    // the attribute is unset.
    setStoppable(a.getBoolean(0, false));
    a.recycle();

    // Calls super so the internal listener is installed directly, bypassing the override below
    // that only stores a listener.
    super.setOnCheckedChangeListener(internalCheckedListener);
  }

  public PlayPauseToggle(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.PlayPauseToggle);
    setStoppable(a.getBoolean(0, false));
    a.recycle();

    super.setOnCheckedChangeListener(internalCheckedListener);
  }

  public PlayPauseToggle(Context context) {
    super(context);
    super.setOnCheckedChangeListener(internalCheckedListener);
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so mergeDrawableStates has room for the stoppable state.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (stoppable) {
      mergeDrawableStates(drawableState, STOPPABLE_STATE);
    }
    return drawableState;
  }

  public boolean isStoppable() {
    return stoppable;
  }

  /**
   * Toggles the stoppable drawable state.
   */
  public void setStoppable(boolean stoppable) {
    // Redraws only when the value actually changes.
    if (this.stoppable != stoppable) {
      this.stoppable = stoppable;
      refreshDrawableState();
    }
  }

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    // Stored rather than passed to the base class, so internalCheckedListener stays installed and
    // forwards to this listener second.
    this.checkedChangeListener = listener;
  }

  public void setPlayPauseChangeListener(PlayPauseChangeListener listener) {
    this.playPauseListener = listener;
  }

  private OnCheckedChangeListener internalCheckedListener = new OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (playPauseListener != null) {
        playPauseListener.onStateChanged(isChecked);
      }
      if (checkedChangeListener != null) {
        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
      }
    }
  };

  public void showPaused() {
    // setChecked fires the internal listener, so both listeners hear false; the button is then
    // made unclickable and disabled.
    setChecked(false);
    setPressed(false);
    setClickable(false);
    setEnabled(false);
  }

  public void showPlaying() {
    setChecked(true);
    setPressed(false);
    setClickable(true);
    setEnabled(true);
  }

  public void release() {
    playPauseListener = null;
    checkedChangeListener = null;
    internalCheckedListener = null;
    super.setOnCheckedChangeListener(null);
    super.setOnClickListener(null);
  }
}
