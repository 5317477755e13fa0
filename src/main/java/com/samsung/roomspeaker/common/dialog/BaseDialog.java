/*
 * Dialog base with the same immersive system UI setup and input method manager lookup as the
 * auto-closing variant, but with no timer and no title-feature request. On API levels above M,
 * each constructor hides the navigation bar in sticky immersive mode and restores that state
 * whenever system UI visibility changes. cancel() and dismiss() log a message, then call the
 * overridable onClosed() hook after the platform close.
 */
package com.samsung.roomspeaker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.roomspeaker.common.log.Logger;

public class BaseDialog extends Dialog {
    protected final String tag = "BaseDialog";

    private final InputMethodManager inputMethodManager;

    public BaseDialog(Context context) {
        super(context);
        // Applies only on API 24 and up; lower levels keep the theme's default bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The listener fires on each system UI visibility change, so the navigation bar is
            // hidden again after the user reveals it.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Fetched once per dialog and exposed to subclasses through getInputMethodManager().
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void cancel() {
        super.cancel();
        Logger.debug(tag, "cancel()");
        onClosed();
    }

    @Override
    public void show() {
        super.show();
        Logger.debug(tag, "show()");
    }

    /**
     * Empty by default; subclasses override it to react when the dialog is cancelled or dismissed.
     */
    protected void onClosed() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.debug(tag, "dismiss()");
        // Runs after super.dismiss(), so the window is already being removed when the hook
        // executes.
        onClosed();
    }

    protected InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }
}
