/*
 * An EditText that applies FontManager styling and can route key events that occur before the
 * input method to a caller-supplied listener.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomizedEditText extends EditText {
    protected FontManager helper;

    protected CustomizedEditText(Context context) {
        super(context);
    }

    public CustomizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }
    }

    public CustomizedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        if (!isInEditMode()) {
            helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }
        
    }

    /**
     * Null unless a listener is set, in which case onKeyPreIme takes the default branch.
     */
    private OnKeyPreImeListener keyImeChangeListener;
    public interface OnKeyPreImeListener {
        public boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
    
    public void setKeyImeChangeListener(OnKeyPreImeListener listener) {
        this.keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            // The listener's result replaces the default handling; the superclass is not consulted
            // even when the listener returns false.
            return keyImeChangeListener.onKeyPreIme(keyCode, event);
        } else {
            // Without a listener the default handling of super.onKeyPreIme applies.
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
