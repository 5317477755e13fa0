/*
 * Title-less dialog base that inflates a caller-chosen layout on creation and closes as soon as a
 * volume key event arrives. It does not pass the volume key to the screen behind it, and other
 * keys take the normal dialog route. setLayoutResId must be called before the dialog is first
 * shown, because onCreate hands the stored id straight to setContentView. The first two
 * constructors use the color_black_opacity_90 background and the third a transparent one. All
 * three clear the dim-behind flag and allow cancel on outside touch.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

public class VolumeKeyDismissDialog extends BaseDialog {

    protected Context context;
    private int layoutResId;

    public VolumeKeyDismissDialog(Context context) {
        super(context);
        this.context = context;
        // Must run before any content view is set, which is why it sits in the constructor ahead
        // of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_90);
        setCanceledOnTouchOutside(true);
    }

    public VolumeKeyDismissDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_90);
        setCanceledOnTouchOutside(true);
    }

    public VolumeKeyDismissDialog(final Context context, final int theme, final boolean menuOrDialog) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first show and inflates the id stored by setLayoutResId.
        setContentView(layoutResId);
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public boolean isDefaultState() {
        // True only when the global device-type flag is PHONE; the dialog's own state is not
        // consulted.
        return FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE;
    }

    public void onDismissRequested() {
        // nothing to do here
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Press and release both dismiss, so the first volume event closes the dialog, and
                // neither event is handed on.
                this.dismiss();
                result = true;
                break;

            default:
                result = super.dispatchKeyEvent(event);
                break;
        }

        return result;
    }

}
