/*
 * Shows a titled notice with one OK button. The message comes either from a resource id or from a
 * literal string, and a messageResId of -1 marks the string case. OK calls the listener, if there
 * is one, and then dismisses; the listener is dropped in onStop. Whether the dialog can be
 * cancelled is read once in onCreate from the cancelable field.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class SimpleNoticeDialog extends SettingsAwareDialog {
    private final int titleResId;
    private final int messageResId;
    /**
     * Used only when messageResId is -1; the resource-id constructor sets it to "".
     */
    private final String messageText;
    private OnOkClickListener listener;
    /**
     * Read only in onCreate, so changing it after the dialog has first been created has no effect
     * on the window.
     */
    private boolean cancelable = true;


    public interface OnOkClickListener {
        void onOk();
    }

    public SimpleNoticeDialog(Context context, int titleResId, String messageText, OnOkClickListener listener) {
        super(context);
        this.titleResId = titleResId;
        // -1 is the marker onCreate checks to choose messageText over a resource.
        this.messageResId = -1;
        this.messageText = messageText;
        this.listener = listener;
    }

    public SimpleNoticeDialog(Context context, int titleResId, int messageResId, OnOkClickListener listener) {
        super(context);
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.messageText = "";
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        setContentView(R.layout.simple_notice_dialog_layout);
        setCancelable(cancelable);
        // Enabling cancel on outside touch also makes the dialog cancelable, so it follows the same
        // setting as setCancelable above.
        setCanceledOnTouchOutside(cancelable);

        TextView messageView = (TextView) findViewById(R.id.tv_notice_dialog_message);
        if (messageResId == -1)
            messageView.setText(messageText);
        else messageView.setText(messageResId);

        View ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and the dialog closes even when no listener
                // was given.
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText(titleResId);
    }

    @Override
    protected void onStop() {
        // After stop, a later OK click only dismisses and no longer calls back.
        clearListener();
        super.onStop();
    }

    private void clearListener() {
        listener = null;
    }


    /**
     * Has to be called before the dialog is first shown, because onCreate reads cancelable only
     * once.
     */
    public void disableCancel(boolean b) {
        cancelable = false;
    }


}
