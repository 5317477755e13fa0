/*
 * A TextView that reports itself as always focused, so marquee scrolling keeps running, and that
 * styles itself through FontManager outside the layout editor.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/*
 * Marquee effect doesn't work in TextView or derivatives if the
 * view doesn't have focus.
 */
public class EllipsizeTextView extends TextView {
    
    private FontManager ellipsizer;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FontManager is skipped in the layout editor preview, and ellipsizer stays null there.
        if(!isInEditMode()) {
            ellipsizer = new FontManager(attrs, getContext(), this);
            ellipsizer.applyStyle();
        }
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            ellipsizer = new FontManager(attrs, getContext(), this);
            ellipsizer.applyStyle();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Only focus gains reach TextView, so losing window focus never stops the marquee.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    } 
    
    @Override 
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) { 
        if (focused) {            
            super.onFocusChanged(focused, direction, previouslyFocusedRect); 
        }            
    } 
 
    @Override 
    public boolean onTouchEvent(MotionEvent event)
    {  
        // Never consumes a touch, so touches pass on to the parent.
        return false; 
    } 
 
    @Override 
    public boolean isFocused()
    { 
        // Reporting focus at all times is what keeps the marquee running without real focus.
        return true; 
    }

}
