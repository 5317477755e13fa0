/*
 * Shows a full-screen, translucent loading overlay that the user cannot cancel, with an optional
 * message line. The constructor is private, so dialogs come only from newInstance, which dismisses
 * and forgets any previous one before creating the next; dismissCurrent closes whichever one is
 * held. While the overlay has focus, volume key presses are passed on to the hosting activity when
 * it is a MainActivity or BaseSettingsActivity. A back-key release is passed to
 * MainActivity.onBackPressed, and every key event is reported as handled.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class FileUpdatingDialog extends BaseDialog {

    /**
     * The dialog most recently made by newInstance. It is reset to null after dismissal, so
     * dismissCurrent does nothing when no dialog is held.
     */
    private static FileUpdatingDialog currentInstance;
    private final String message;
    final private String tag2 = "PopupFileUpdatingDialog";
    private boolean mIsPopupShow;
    private final boolean keepOpen;
    private boolean finished;
    /**
     * Kept so dispatchKeyEvent can test whether the constructing context is one of the two
     * activity types that receive forwarded keys.
     */
    private Context context;

    private FileUpdatingDialog(final Context context, String message, boolean keepOpen) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        // Window features must be requested before any content is set, and content is set later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dimming is cleared because the window background set next is already a translucent black
        // colour that covers the whole screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_80);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.message = message;
        this.keepOpen = keepOpen;
    }

    /**
     * Any earlier overlay is dismissed first, so two overlays never stack. The caller still has to
     * call show on the returned dialog.
     */
    public static FileUpdatingDialog newInstance(Context context, String message, boolean keepOpen) {
        if (currentInstance != null) {
            currentInstance.dismiss();
            currentInstance = null;
        }
        currentInstance = new FileUpdatingDialog(context, message, keepOpen);
        return currentInstance;
    }

    public static void dismissCurrent() {
        Logger.debug("CreateDBTest", "Popup Close");
        if (currentInstance != null) {
            currentInstance.dismiss();
            currentInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing happens only through dismiss or dismissCurrent. Back and outside touches do not
        // close it.
        setCancelable(false);
        setContentView(R.layout.dialog_progress_loading_2);
        CustomizedTextView textView = (CustomizedTextView)findViewById(R.id.tv_loading2);
        // TextUtils.isEmpty is true for both null and "". In either case the text view is removed
        // from the layout rather than left as a blank line.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every branch ends in returning true, so no key reaches the dialog's default handling.
        // The overlay stays up until code dismisses it.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only the press is forwarded, so each volume step reaches the activity once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (context instanceof MainActivity) {
                        ((MainActivity)context).dispatchKeyEvent(event);
                    } else if (context instanceof BaseSettingsActivity) {
                        ((BaseSettingsActivity)context).dispatchKeyEvent(event);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is acted on when it is released. It goes only to MainActivity, and a
                // BaseSettingsActivity host gets nothing.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        context instanceof MainActivity) {
                     MainActivity main = (MainActivity)context;
                    main.onBackPressed();
                }
                break;
        }
        return true;
    }

}
