/*
 * Two-button confirmation dialog, used directly and as a base class. Labels come either from
 * resource ids or from literal strings. An optional resource replaces the panel background. Each
 * button reports to TwoButtonListener and then closes the dialog. The listener is cleared in
 * onStop, so callbacks reach it only until the dialog stops.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class TwoButtonDialog2 extends SettingsAwareDialog {

    public static interface TwoButtonListener {
        public void onFirstAction();

        public void onSecondAction();
    }

    private final String title;
    private final String message;
    private TwoButtonListener listener;
    /**
     * -1 means unset. For labels, a non-null String field takes precedence. For backgroundResId,
     * -1 keeps the layout's background.
     */
    private int firstButtonTextResId = -1;
    private int secondButtonTextResId = -1;
    private String firstButtonText = null;
    private String secondButtonText = null;
    private int backgroundResId = -1;

    public TwoButtonDialog2(Context context, String title, String message,
            int firstButtonTextResId, int seconButtonTextResId,
            TwoButtonListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.firstButtonTextResId = firstButtonTextResId;
        this.secondButtonTextResId = seconButtonTextResId;
    }

    public TwoButtonDialog2(Context context, String title, String message,
            String firstButtonStr, String secondButtonStr,
            TwoButtonListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.firstButtonText = firstButtonStr;
        this.secondButtonText = secondButtonStr;
    }

    /**
     * The first label is fixed to R.string.cancel. For example, passing R.string.yes gives a
     * Cancel button and a Yes button.
     */
    public TwoButtonDialog2(Context context, String title, String message,
            int seconButtonTextResId, TwoButtonListener listener) {
        this(context, title, message, R.string.cancel, seconButtonTextResId,
                listener);
    }

    public TwoButtonDialog2(Context context, String title, String message,
            int firstbuttonTextResId, int secondButtonTextResId,
            TwoButtonListener listener, int bgResId) {
        this(context, title, message, firstbuttonTextResId, secondButtonTextResId,
                listener);
        // Set after delegation, so every other field matches the six-argument constructor.
        backgroundResId = bgResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, as Dialog enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                R.drawable.option_popup_border_frame);
        setContentView(R.layout.common_two_button_dialog);
        // Only the layout's outer panel gets this background. The window keeps its border frame
        // drawable either way.
        if (backgroundResId != -1)
            findViewById(R.id.popup_two_button)
                    .setBackgroundResource(backgroundResId);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);

        CustomizedTextView second = (CustomizedTextView) findViewById(R.id.bt_second_action);
        // A non-null string wins, otherwise the id is used. With the String constructor the ids
        // stay -1, so those strings must be non-null.
        if (secondButtonText != null)
            second.setText(secondButtonText);
        else
            second.setText(secondButtonTextResId);

        // Built here but attached to the second button at the end, after the first button is set
        // up.
        View.OnClickListener sl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondAction();
                }
                // Both handlers notify first and dismiss second, so the listener is called while
                // it is still set.
                dismiss();
            }
        };
        CustomizedTextView bt_first = (CustomizedTextView) findViewById(R.id.bt_first_action);
        if (firstButtonText != null)
            bt_first.setText(firstButtonText);
        else
            bt_first.setText(firstButtonTextResId);

        bt_first.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirstAction();
                }
                dismiss();
            }
        });

        second.setOnClickListener(sl);

    }

    @Override
    protected void onStop() {
        // Subclasses such as AutoDismissDialog inherit this, so a timed-out dialog also drops its
        // listener once stopped.
        listener = null;
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();

        // Both dispatch overrides return the base Dialog result unchanged, so key and touch events
        // are handled as Dialog handles them.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ev.getX();
            float y = ev.getY() + 600;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
