/*
 * Base dialog for the 7digital playlist screens. Each constructor inflates one shared dialog
 * layout and fills its header, an optional sub-header or body text, and two buttons from string
 * resource ids. The constructors chain, so every public variant gets the header and both buttons.
 * A boolean or an int as the third argument chooses between the fixed sub-header and a body text.
 * onCreate installs the inflated view, and sendCommand lets subclasses format CPM requests and
 * send them to the current speaker.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker3.R;

public class PlaylistBaseDialog extends SettingsAwareDialog {
    protected CustomizedButton cancelButton;
    protected CustomizedButton confirmButton;
    protected ViewGroup dialogView;

    private PlaylistBaseDialog(Context context, int titleResId) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, and onCreate later sets it as the content view.
        dialogView = (ViewGroup) inflater.inflate(R.layout.seven_digital_dialog, null);
        if (dialogView != null) {
            setTextResource((CustomizedTextView) dialogView.findViewById(R.id.header_text), titleResId);
        }
    }

    public PlaylistBaseDialog(Context context, int titleResId, int cancelButtonResId, int confirmButtonResId) {
        this(context, titleResId);
        if (dialogView != null) {
            // The first button acts as cancel and by default only dismisses the dialog; subclasses
            // may replace its handler.
            cancelButton = (CustomizedButton) dialogView.findViewById(R.id.btn_first);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            setTextResource(cancelButton, cancelButtonResId);
            CustomizedButton buttonConfirm = (CustomizedButton) dialogView.findViewById(R.id.btn_second);
            this.confirmButton = buttonConfirm;
            setTextResource(confirmButton, confirmButtonResId);
            if (confirmButton != null) {
                // Confirm starts disabled until a subclass or enableConfirm turns it on.
                confirmButton.setEnabled(false);
            }
        }
    }

    public PlaylistBaseDialog(Context context, int titleResId, boolean hasSubTitle, int cancelButtonResId, int confirmButtonResId) {
        this(context, titleResId, cancelButtonResId, confirmButtonResId);
        if (dialogView != null && hasSubTitle) {
            CustomizedTextView headerSubText = (CustomizedTextView) dialogView.findViewById(R.id.header_text_sub);
            headerSubText.setVisibility(View.VISIBLE);
            // Always shows the choose-a-playlist text, whatever the caller passes.
            setTextResource(headerSubText, R.string.choose_a_playlist);
        }
    }

    public PlaylistBaseDialog(Context context, int titleResId, int bodyResId, int cancelButtonResId, int confirmButtonResId) {
        this(context, titleResId, cancelButtonResId, confirmButtonResId);
        if (dialogView != null) {
            CustomizedTextView textView = (CustomizedTextView) dialogView.findViewById(R.id.body_text);
            textView.setVisibility(View.VISIBLE);
            setTextResource(textView, bodyResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform throws.
        // The dialog is not cancelable by default; subclasses change this after calling
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        setContentView(this.dialogView);
    }

    /**
     * Skips a zero id or a null view. A failed string lookup is logged rather than thrown, and the
     * view keeps its old text.
     */
    private void setTextResource(TextView textView, int id) {
        try {
            if (id != 0 && textView != null) {
                String textToSet = getContext().getString(id) != null ? getContext().getString(id) : "";
                textView.setText(textToSet);
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), "Resources$NotFoundException: " + e.toString());
        }
    }

    /**
     * Replaces any existing handler, including one a subclass set in onCreate.
     */
    public void setConfirmListener(final View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    public void enableConfirm() {
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
    }
    
    public void setCancelListener(final View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * The pattern goes through String.format only when values are given, so a pattern sent without
     * values goes out unchanged, percent signs included.
     */
    protected void sendCommand(String pattern, Object... values) {
        String command = null;
        if (values != null && values.length > 0) {
            command = String.format(pattern, values);
        } else {
            command = pattern;
        }
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(command);
    }
}
