/*
 * Single-button message dialog that reuses the two-button layout. It hides the first button and
 * makes the second the only action. That action notifies OneButtonListener and then closes the
 * dialog. The listener is dropped in onStop.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class OneButtonDialog extends SettingsAwareDialog {
    private final String title;
    private final String message;
    private OneButtonListener listener;
    /**
     * -1 marks that no resource label is set. The String constructor leaves it at -1 and relies on
     * buttonText instead.
     */
    private int buttonTextResId = -1;
    private String buttonText = null;

    public OneButtonDialog(Context context, String title, String message,
            int buttonTextResId, OneButtonListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.buttonTextResId = buttonTextResId;
    }

    public OneButtonDialog(Context context, String title, String message,
            String buttonTextStr, OneButtonListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.buttonText = buttonTextStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                R.drawable.option_popup_border_frame);
        setContentView(R.layout.common_two_button_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        CustomizedTextView first = (CustomizedTextView) findViewById(R.id.bt_first_action);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        first.setVisibility(View.GONE);
        CustomizedTextView subButton = (CustomizedTextView) findViewById(R.id.bt_second_action);
        // A non-null string wins, otherwise the resource id is used. The String constructor
        // therefore needs a non-null label, since -1 is not a resource.
        if (buttonText != null)
            subButton.setText(buttonText);
        else
            subButton.setText(buttonTextResId);
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
                // The listener runs before dismissal, while it is still set. Dismissal then leads
                // to onStop, which clears it.
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        // Once cleared, a later show of the same instance dismisses without calling onAction.
        listener = null;
        super.onStop();
    }

    public static interface OneButtonListener {
        public void onAction();
    }

}
