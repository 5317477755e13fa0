/*
 * Puts an invisible, zero-sized system-level dialog on screen that consumes every touch event and
 * key release delivered to it. showOverlay and hideOverlay keep at most one dialog per controller.
 * The dialog can also keep collapsing the status bar through the platform's hidden status bar
 * service by reflection, retrying every 100 ms until one of two static stop flags is set.
 */
package com.samsung.roomspeaker.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.roomspeaker3.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OverlayController {

    private OverlayDialog overlayDialog;
    /**
     * Static, so they are shared by every dialog; each pass of the collapse loop checks them and
     * stops once either is true.
     */
    private static boolean collapseFinished;
    private static boolean collapseCancelled = false;

    /**
     * Created by the first startCollapsingStatusBar call on that thread's Looper and reused by
     * later dialogs.
     */
    private static Handler collapseHandler;

    /**
     * Builds and shows a dialog only when none is held; a second call does nothing until
     * hideOverlay has run.
     */
    public void showOverlay(Activity activity) {
        if (overlayDialog == null) {
            overlayDialog = new OverlayDialog(activity);
            overlayDialog.show();
        }
    }

    public void hideOverlay() {
        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }
    }

    private static class OverlayDialog extends AlertDialog {
        private Activity ownerActivity;

        public OverlayDialog(final Activity ownerActivity) {
            // TYPE_SYSTEM_ERROR is a system window type drawn above ordinary app windows and
            // requires the system alert window permission. Zero width and height plus no dim keep
            // it out of sight.
            super(ownerActivity, R.style.OverlayDialog);
            this.ownerActivity = ownerActivity;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.dimAmount = 0.0f;
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            // The flags show the window over the lock screen and send touches outside it to the
            // windows behind; the second argument is the mask of flag bits replaced.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 0xffffff);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent event) {
            // Returns true without passing the event on, so neither the dialog's views nor
            // onTouchEvent see any touch.
            return true;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout view = new FrameLayout(getContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            setContentView(view);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }


        @Override
        public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
            // Reports every key release as handled, while key presses still take the default path.
            return true;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // focus changes are ignored
        }

        /**
         * Does nothing once a stop flag is set. Otherwise the first collapse runs 300 ms later and
         * each pass reposts itself 100 ms after the previous one, all on collapseHandler's thread.
         */
        public void startCollapsingStatusBar() {
            if (collapseHandler == null) {
                collapseHandler = new Handler();
            }
            if (collapseFinished || collapseCancelled) {
                return;
            }
            long delay = 300;
            collapseHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Looks up the hidden status bar service by name, since StatusBarManager is
                    // not public API; collapsing it needs the expand-status-bar permission.
                    Object obj = ownerActivity.getSystemService("statusbar");


                    Class<?> statusbarManager;
                    try {
                        statusbarManager = Class.forName("android.app.StatusBarManager");
                    } catch (ClassNotFoundException e2) {
                        e2.printStackTrace();
                        statusbarManager = null;
                    }

                    Method collapse = null;

                    try {
                        // From API 17 the method is named collapsePanels; up to API 16 it is
                        // collapse.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            collapse = statusbarManager.getMethod("collapsePanels");
                        } else {
                            collapse = statusbarManager.getMethod("collapse");
                        }
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                        collapse = null;
                    }

                    collapse.setAccessible(true);

                    // Failures from invoke are logged and the loop still goes on.
                    try {
                        collapse.invoke(obj);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // keep collapsing the status bar until stopped
                    if (collapseFinished || collapseCancelled) {
                        return;
                    }
                    collapseHandler.postDelayed(this, 100);
                }
            }, delay);
        }
    }
}
