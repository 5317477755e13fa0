/*
 * Detects the soft keyboard from the window's visible frame on each global layout pass of the
 * activity's first content child. While the keyboard is up, that child's height is shrunk to the
 * visible area; when it goes, the original height comes back. Calls follow the order in the class
 * comment. detach restores the height, removes the layout listener and reports the keyboard as
 * hidden.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Step 1: {@code KeyboardVisibilityListener.attach(Activity)}
 * Step 2: {@code KeyboardVisibilityListener.setListener(KeyboardCallback)}
 * Step 3: {@code KeyboardVisibilityListener.detach()}
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height counts as a change.
     */
    private int lastVisibleHeight;

    private FrameLayout.LayoutParams contentParams;
    /**
     * The child's layout height as first found, which can be a constant such as MATCH_PARENT. It
     * is restored on hide and on detach.
     */
    private int originalHeight;

    private KeyboardCallback listener;

    public static KeyboardVisibilityListener attach (Activity activity) {
        return new KeyboardVisibilityListener(activity);
    }

    private KeyboardVisibilityListener (Activity activity) {
        // android.R.id.content has to hold a child whose params are FrameLayout.LayoutParams, or
        // the casts and getChildAt(0) fail.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        originalHeight = contentParams.height;
    }

    public void setListener (KeyboardCallback l) {
        listener = l;
    }

    @Override
    public void onGlobalLayout() {
        int visibleHeight = computeVisibleHeight();

        // Reacts only when the visible height changes, so the layout pass started by requestLayout
        // below does not trigger it again.
        if (visibleHeight != lastVisibleHeight) {

            int screenHeight = contentView.getRootView().getHeight();
            int keypadHeight = screenHeight - visibleHeight;

            // The keyboard counts as shown when it covers more than a quarter of the root height.
            // Screen 1920, visible 1000: keypad 920 > 480, so the height becomes 1000. Visible
            // 1850: keypad 70, so the original height is restored.
            if (keypadHeight > screenHeight / 4) { // keyboard seems to be shown
                if (listener!=null) listener.onKeyboardShown();
                contentParams.height = screenHeight - keypadHeight;
            }
            else {  // keyboard either isn't shown, or closed
                if (listener!=null) listener.onKeyboardHidden();
                contentParams.height = originalHeight;
            }
            // The changed height takes effect only after a new layout.
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight () {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public void detach() {
        // The height is reset without requesting a layout, so it applies on the next layout pass.
        if (contentView == null) return;
        contentParams.height = originalHeight;
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Runs before callers clear the listener, so the controllers here still get one
        // onKeyboardHidden when they detach.
        if (listener!=null) listener.onKeyboardHidden();
    }

    /**
     * Receives the keyboard state changes worked out in onGlobalLayout.
     */
    public interface KeyboardCallback {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
