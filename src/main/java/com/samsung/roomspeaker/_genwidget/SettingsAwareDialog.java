/*
 * Dialog that lets volume keys reach the activity behind it, whether that is the main screen or a
 * settings screen, and closes itself on the press. All other keys, including Back, follow the
 * normal dialog handling from the base class.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

public class SettingsAwareDialog extends BaseDialog {

    public SettingsAwareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SettingsAwareDialog(Context context, int theme) {
        super(context, theme);
    }

    public SettingsAwareDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both switch branches assign the result, so this initial false is always overwritten.
        boolean result = false;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                // Only the press is forwarded and closes the dialog, while the release is still
                // consumed and not passed on. A context that is neither activity type gets no
                // forwarding, but the dialog is still dismissed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity) getContext()).dispatchKeyEvent(event);
                    } else if (getContext() instanceof BaseSettingsActivity) {
                        ((BaseSettingsActivity) getContext()).dispatchKeyEvent(event);
                    }


                    dismiss();
                } else
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // nothing
                    }

                result = true;
                break;

            default:
                result = super.dispatchKeyEvent(event);
                break;
        }

        return result;
    }

}
