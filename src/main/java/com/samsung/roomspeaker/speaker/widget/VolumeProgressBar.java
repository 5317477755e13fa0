/*
 * MusicBar that hosts a VolumeSeekBar and forwards its events to a VolumeBarListener and an
 * edge-touch listener, passing this bar as the source. Each constructor calls the overridable
 * inflateSeekBar, which inflates the seek bar, attaches the listeners and adds it as a child.
 * Progress and max are read and written directly on that child. The eventsEnabled flag gates
 * forwarding: when it is off, nothing reaches the listeners, a drag start saves the current
 * progress and user changes snap back to it, so the bar cannot be moved. reset turns the flag off
 * and hides the thumb, and release detaches the listeners.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.volume.DelayedVolumeBarListener;
import com.samsung.roomspeaker.volume.VolumeBarListener;
import com.samsung.roomspeaker3.R;

public class VolumeProgressBar extends MusicBar {

    /**
     * Protected so that subclasses can assign their own inflated bar in inflateSeekBar; the
     * constructors set it before any other method can run.
     */
    protected VolumeSeekBar seekBar;
    private VolumeSeekBar.TouchListener progressBarTouchListener;
    private VolumeBarListener musicBarListener;
    private boolean eventsEnabled = true;
    /**
     * Progress captured at the start of a blocked drag; used only while events are disabled, and
     * set back to 0 at drag end or on an edge tap.
     */
    private int savedProgress;

    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (eventsEnabled) {
                if (musicBarListener != null) {
                    musicBarListener.onStopTrackingTouch(VolumeProgressBar.this);
                }

            } else {
                savedProgress = 0;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (eventsEnabled) {
                if (musicBarListener != null) {
                    musicBarListener.onStartTrackingTouch(VolumeProgressBar.this);
                }
            } else {
                // getProgress reads the child seek bar, so this is the value before the finger
                // moves it.
                savedProgress = getProgress();
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (eventsEnabled) {
                if (musicBarListener != null) {
                    musicBarListener.onProgressChanged(VolumeProgressBar.this, progress, fromUser);
                }
            } else {
                // Events are disabled: restore the saved progress on user changes
                if (fromUser) {
                    // Example: events disabled at progress 7 and the user drags to 12, so the bar
                    // is set back to 7. That programmatic set reports fromUser false, so it does
                    // not loop back here.
                    setProgress(savedProgress);
                }
            }
        }
    };

    protected VolumeSeekBar.TouchListener seekBarTouchListener = new VolumeSeekBar.TouchListener() {

        @Override
        public void onEdgeTouched(boolean isMax) {
            if (eventsEnabled) {
                if (progressBarTouchListener != null) {
                    progressBarTouchListener.onEdgeTouched(isMax);
                }
            } else {
                // An edge tap never changes progress in VolumeSeekBar, so only the saved value is
                // cleared.
                savedProgress = 0;
            }
        }
    };

    public VolumeProgressBar(Context context) {
        super(context);
        // inflateSeekBar runs after this class's field initializers, so seekBarListener and
        // seekBarTouchListener already exist when it wires them.
        inflateSeekBar();
    }

    public VolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateSeekBar();
    }

    public VolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateSeekBar();
    }

    protected void inflateSeekBar() {
        setWillNotDraw(false);
        // With attachToRoot false the child gets layout params from this view, and addView then
        // attaches it.
        seekBar = (VolumeSeekBar) LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, this, false);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setProgressBarTouchListener(seekBarTouchListener);
        addView(seekBar);
    }

    @Override
    public void setMusicBarListener(VolumeBarListener l) {
        // Before the listener is replaced, cancelPendingVolume is called on an outgoing
        // DelayedVolumeBarListener; release passes null to run this step.
        if (musicBarListener instanceof DelayedVolumeBarListener) {
            ((DelayedVolumeBarListener) musicBarListener).cancelPendingVolume();
        }
        musicBarListener = l;
    }

    public void setProgressBarTouchListener(VolumeSeekBar.TouchListener progressBarTouchListener) {
        this.progressBarTouchListener = progressBarTouchListener;
    }

    public void setThumb(int resId) {
        // Below Honeycomb the call is skipped and the current thumb stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            seekBar.setThumb(getContext().getResources().getDrawable(resId));
        }
    }

    public SeekBar getProgressSeekBar() {
        return seekBar;
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    @Override
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    @Override
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void resetThumb() {
        // The transparent drawable hides the thumb; VolumeSeekBar records it, and its touch hit
        // test then uses this drawable's bounds.
        seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reset view, includes seek bar thumb set to transparent color, events are
     * disabled (User will receive same progress as saved)
     */
    public void reset() {
        resetThumb();
        setEventsEnabled(false);
    }

    public void setEventsEnabled(boolean eventsEnabled) {
        // After reset, events stay off until this is called with true.
        this.eventsEnabled = eventsEnabled;
    }

    public void release() {
        // Detaches the child's listener first, then drops the field and the music bar listener, so
        // no further progress events are forwarded.
        seekBar.setOnSeekBarChangeListener(null);
        seekBarListener = null;
        setMusicBarListener(null);
    }
}
