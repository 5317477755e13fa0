/*
 * Message dialog whose body is styled, scrollable text with one action button. The button calls
 * MessageDialogListener and then closes the dialog. The listener is cleared in onStop.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class ScrollableMessageDialog extends SettingsAwareDialog {

    private final String title;
    private final SpannableStringBuilder message;

    private MessageDialogListener listener;
    private final int buttonTextResId;

    public ScrollableMessageDialog(Context context, String title,
            SpannableStringBuilder message,
            int buttonTextResId, MessageDialogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.buttonTextResId = buttonTextResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag leaves whatever is behind the dialog undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(
                R.drawable.option_popup_border_frame);
        setContentView(R.layout.permission_scroll_dialog);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView msgArea = (TextView) findViewById(R.id.tv_message);
        // append keeps the builder's spans and adds them after any text the layout already placed
        // in the view.
        msgArea.append(message);
        // ScrollingMovementMethod lets the TextView scroll its own text when the text is taller
        // than the view, without a ScrollView.
        msgArea.setMovementMethod(new ScrollingMovementMethod());

        Button actButton = (Button) findViewById(R.id.bt_action);
        // Only a resource id is accepted for this label.
        actButton.setText(buttonTextResId);

        actButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
                // Called after the listener, so onAction runs while the dialog is still open.
                dismiss();
            }
        });

    }

    @Override
    protected void onStop() {
        // After the dialog stops, a reused instance no longer reaches the old listener.
        listener = null;
        super.onStop();
    }

    public static interface MessageDialogListener {
        public void onAction();
    }

}
