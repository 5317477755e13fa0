/*
 * Shows a full-screen, translucent, non-cancelable loading overlay with a fixed layout and no
 * message text. Volume key presses are handed to the hosting activity when it is a MainActivity or
 * BaseSettingsActivity. The back key goes to the normal Dialog handling, which does not close a
 * non-cancelable dialog. All other keys are consumed, so the overlay stays until code dismisses
 * it.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class ProgressLoadingDialog extends BaseDialog {

    public ProgressLoadingDialog(Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No dimming is needed, because the translucent black background set next already covers
        // the full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_80);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_progress_loading);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only the press is forwarded, so one volume step is applied per key press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity)getContext()).dispatchKeyEvent(event);
                    } else if (getContext() instanceof BaseSettingsActivity) {
                        ((BaseSettingsActivity)getContext()).dispatchKeyEvent(event);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is the only key left to the base Dialog. With setCancelable(false) that
                // handling does not dismiss the overlay.
                return super.dispatchKeyEvent(event);
        }
        return true;
    }

}
