/*
 * Dialog base that closes itself after a period without touches. show() starts a 7000 ms countdown
 * by posting a delayed dismiss message to its handler, and each touch dispatched to the dialog
 * restarts that countdown. dismiss() removes any pending message. On API levels above M, each
 * constructor hides the navigation bar in sticky immersive mode and reapplies it whenever system
 * UI visibility changes. Subclasses can override onClosed(), which both cancel() and dismiss()
 * call, and can use the input method manager fetched at construction.
 */
package com.samsung.roomspeaker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.samsung.roomspeaker.common.log.Logger;

public class BaseAutoCloseDialog extends Dialog {
    protected final String tag = "BaseAutoCloseDialog";

    private final InputMethodManager inputMethodManager;

    /**
     * Milliseconds between the last show or touch and automatic dismissal.
     */
    private final int dismissDelay = 7000;
    /**
     * Message code queued on the handler; handleMessage dismisses only for this code and ignores
     * any other.
     */
    private final int MSG_DISMISS = 7001;

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that constructs the
     * dialog, and the timed dismiss() runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    public BaseAutoCloseDialog(Context context) {
        super(context);
        // Must come before any content is set on the dialog, because a window feature request is
        // rejected after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SDK_INT greater than M means API 24 and up; older levels keep the default system bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int i) {
                            getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    });
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Looked up once here and handed to subclasses through getInputMethodManager().
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseAutoCloseDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int i) {
                            getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    });
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected BaseAutoCloseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int i) {
                            getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    });
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void cancel() {
        super.cancel();
        Logger.debug(tag, "cancel()");
        // The subclass hook runs after the platform cancellation.
        onClosed();
    }

    @Override
    public void show() {
        super.show();
        Logger.debug(tag, "show()");
        // Starts the countdown only once the window is showing, so the 7000 ms are counted from
        // when it appears.
        resetAutoCloseTimer();
    }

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
        onClosed();
        // Removing the pending message stops a queued dismiss from firing later, after the dialog
        // was already closed by hand.
        cancelAutoClose();
    }

    protected InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Restarts the countdown before the event reaches the views, for any touch, including ones
        // the views ignore; key events do not restart it.
        resetAutoCloseTimer();
        return super.dispatchTouchEvent(ev);
    }

    protected void resetAutoCloseTimer() {
        // Removing first keeps at most one pending dismiss. For example, a touch 5000 ms after
        // show moves the close from 7000 ms to 12000 ms after show.
        handler.removeMessages(MSG_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, dismissDelay);
    }

    private void cancelAutoClose() {
        handler.removeMessages(MSG_DISMISS);
    }
}
