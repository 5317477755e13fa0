/*
 * Volume bar variant that adds a custom connected drawable state, so selector drawables can change
 * when a speaker is connected. The state comes from the speaker styleable in XML and can later be
 * changed through setConnected, which rebuilds the drawable state at once.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.music_bar.MusicVolumeBar;
import com.samsung.roomspeaker3.R;

public class SpeakerMusicBar extends MusicVolumeBar {

    private static final int[] connectedState = {R.attr.state_connected};
    private boolean connected;

    public SpeakerMusicBar(Context context) {
        super(context);
    }

    public SpeakerMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.speaker);
        // Entry 1 of the speaker styleable is the connected flag, false when the attribute is
        // absent. The one-argument constructor skips this and starts disconnected.
        connected = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    public SpeakerMusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.speaker);
        connected = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        // Rebuilds the drawable state even when the value is unchanged, so onCreateDrawableState
        // picks up the new flag.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot holds the connected state when it is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isConnected()) {
            mergeDrawableStates(drawableState, connectedState);
        }

        return drawableState;
    }
}
