/*
 * Dialog base that inflates a caller-chosen layout when it is created and handles hardware keys
 * itself. setLayoutResId must be called before the dialog is first shown, because onCreate passes
 * the stored id straight to setContentView. The three constructors differ only in window
 * background: the color_black_opacity_90 resource, plain black, or a transparent drawable. Each
 * one clears the dim-behind flag and allows cancel on outside touch. Volume keys are forwarded to
 * a hosting MainActivity and close the dialog, Back follows the normal dialog path, and every
 * other key is swallowed.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseAutoCloseDialog;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

public class ActivityDialog extends BaseAutoCloseDialog {

    /**
     * Kept so that key handling and canDismissFromActivity can check whether the dialog sits over
     * a MainActivity.
     */
    protected Context context;
    private int layoutResId;

    public ActivityDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_90);
        setCanceledOnTouchOutside(true);
    }

    public ActivityDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black);
        setCanceledOnTouchOutside(true);
    }

    public ActivityDialog(final Context context, final int theme, final boolean menuOrDialog) {
        super(context, theme);
        this.context = context;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first show, so the id must already have been stored through setLayoutResId.
        setContentView(layoutResId);
    }

    /**
     * Returns the layout id stored by setLayoutResId, or 0 if none was set.
     */
    public int cancelAutoClose() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public boolean isDefaultState() {
        return FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE;
    }

    /**
     * Closes only while the hosting MainActivity reports its drawer open, as decided by
     * canDismissFromActivity.
     */
    public void dismissIfAllowed() {
        if (canDismissFromActivity()) {
            this.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Only the press is forwarded, so the activity handles each volume step once. The
                // dialog closes on that same press, and the release is consumed without action.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).dispatchKeyEvent(event);
                    }

                    this.dismiss();
                } else
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // nothing
                    }

                result = true;
                break;

            case KeyEvent.KEYCODE_BACK:
                result = super.dispatchKeyEvent(event);
                break;

            default:
                // Any other key is consumed here and never reaches the dialog's default handling.
                result = true;
                break;
        }

        return result;
    }

    public boolean canDismissFromActivity() {
        // Any context that is not a MainActivity yields false, so dismissIfAllowed then does
        // nothing.
        if (context instanceof MainActivity) {
            return ((MainActivity) context).isDrawerOpen();
        }

        return false;
    }
}
