/*
 * Modal dialog with a title, a message and two buttons labelled from string resources, tied to a
 * SpeakerInfo that callers can read back. Each button notifies the TwoButtonListener and then
 * dismisses the dialog. Touches outside do not close it, the back key is swallowed while it is
 * showing, and the listener is dropped in onStop so no callback fires after the dialog stops.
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
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker3.R;

public class TwoButtonDialog extends SettingsAwareDialog {
    
    private SpeakerInfo speaker;
    private TwoButtonListener listener;
    private final String title;
    private final String message;
    private final int firstButtonText;
    private final int secondButtonText;
    private TextView titleView;
    private TextView messageView;
    private CustomizedTextView firstButton;
    private CustomizedTextView secondButton;
    
    /**
     * -1 keeps the layout's own background for the button area; any other value is applied as a
     * drawable resource in onCreate.
     */
    private int buttonBackgroundRes = -1;
    
    public TwoButtonDialog(Context context, SpeakerInfo speaker, String title, String message,
            int firstButton, int secondButton, TwoButtonListener listener) {
        super(context);
        this.speaker = speaker;
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.firstButtonText = firstButton;
        this.secondButtonText = secondButton;
    }
    
    public TwoButtonDialog(Context context, SpeakerInfo speaker, String title, String message,
                           int firstButton, int secondButton, TwoButtonListener listener, int backgroundDrawableResource ) {
        this(context, speaker, title, message, firstButton, secondButton, listener);
        buttonBackgroundRes = backgroundDrawableResource;
    }

    /**
     * Short form: the first button is Cancel and the second shows okText, so onSecondClick carries
     * the confirming action.
     */
    public TwoButtonDialog(Context context, SpeakerInfo speaker, String title,
            String message, int okText, TwoButtonListener listener) {
        this(context, speaker, title, message, R.string.cancel, okText, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        setContentView(R.layout.common_two_button_dialog);
        // Applied after setContentView, because the button area only exists once the layout is
        // set.
        if ( buttonBackgroundRes != -1 ) {
            findViewById(R.id.popup_two_button).setBackgroundResource(buttonBackgroundRes);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setText(message);

        firstButton = (CustomizedTextView) findViewById(R.id.bt_first_action);
        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers dialogs created without a listener and the listener
                // cleared in onStop.
                if (listener != null) {
                    listener.onFirstClick();
                }
                // Dismisses only after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });

        secondButton = (CustomizedTextView) findViewById(R.id.bt_second_action);
        secondButton.setText(secondButtonText);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondClick();
                }
                dismiss();
            }
        });
    }

    public SpeakerInfo getSpeaker() {
        return speaker;
    }

    /**
     * Clearing the listener releases the caller's object and keeps any later clicks from reaching
     * it.
     */
    @Override
    protected void onStop() {
        listener = null;
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down is consumed while the dialog shows, so it can only close through a button
        // or code; key-up and all other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return isShowing() ? true : super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ev.getX();
            int proximityOffset = 600;
            float offsetY = ev.getY() + proximityOffset;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onFirstClick belongs to bt_first_action and onSecondClick to bt_second_action; with the
     * short constructor the first one is Cancel.
     */
    public interface TwoButtonListener {
        void onFirstClick();

        void onSecondClick();
    }
}
