/*
 * Builds a two-button confirmation dialog from the juke_del_dialog layout. The constructors chain
 * so the header is set first, then the buttons, then an optional body line. The first button
 * dismisses by default and the second starts disabled, so callers attach their own listeners and
 * call enableSecondButton when the action may proceed. logMessage sends a formatted command string
 * to the current speaker.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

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

public class ConfirmDialog extends SettingsAwareDialog {
    protected CustomizedButton firstButton;
    protected CustomizedButton secondButton;
    protected ViewGroup contentView;

    /**
     * Inflates the layout with no parent, so the view is only attached when onCreate sets it as
     * content.
     */
    private ConfirmDialog(Context context, int headerTextId) {
        super(context);
        this.contentView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.juke_del_dialog, null);

        if (contentView != null) {
            CustomizedTextView header = (CustomizedTextView) contentView.findViewById(R.id.header_text1);
            setHeaderText(header, headerTextId);
        }
    }

    /**
     * Sets text from a string resource id. An id of 0 leaves the view untouched, and any
     * exception, such as a missing resource, is logged rather than thrown. Buttons go through this
     * too, since they are text views.
     */
    private void setHeaderText(TextView headerView, int headerTextId) {
        try {
            if (headerView != null && headerTextId != 0) {
                headerView.setText(getContext().getString(headerTextId) == null ? "" : getContext().getString(headerTextId));
            }
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "Resources$NotFoundException: " + e.toString());
        }
    }

    /**
     * Until setFirstButtonListener replaces it, the first button just dismisses. The second button
     * stays disabled until enableSecondButton is called.
     */
    public ConfirmDialog(Context context, int headerText, int firstBtnText, int secondBtnText) {
        this(context, headerText);

        if (contentView != null) {
            firstButton = (CustomizedButton) contentView.findViewById(R.id.btn_first);
            if (firstButton != null) {
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            setHeaderText(firstButton, firstBtnText);

            secondButton = (CustomizedButton) contentView.findViewById(R.id.btn_second);
            setHeaderText(secondButton, secondBtnText);

            if (secondButton != null) {
                secondButton.setEnabled(false);
            }

        }
    }

    /**
     * Makes the body text view visible and fills it, on top of what the four-argument constructor
     * sets.
     */
    public ConfirmDialog(Context context, int headerText, int bodyText, int firstBtnText, int secondBtnText) {
        this(context, headerText, firstBtnText, secondBtnText);

        if (contentView != null) {
            CustomizedTextView subHeader = (CustomizedTextView) contentView.findViewById(R.id.body_text);
            subHeader.setVisibility(View.VISIBLE);
            setHeaderText(subHeader, bodyText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and touches outside do not close it.
        setCancelable(false);
        setContentView(contentView);
    }

    public void setSecondButtonListener(View.OnClickListener listener) {
        if (secondButton != null) {
            secondButton.setOnClickListener(listener);
        }
    }

    public void enableSecondButton() {
        if (secondButton != null) {
            secondButton.setEnabled(true);
        }
    }

    public void setFirstButtonListener(View.OnClickListener listener) {
        if (firstButton != null) {
            firstButton.setOnClickListener(listener);
        }
    }

    protected void logMessage(String format, Object... param) {
        String message;
        // With no arguments the format is sent verbatim, so a literal percent sign survives;
        // otherwise String.format fills it in.
        message = (param == null || param.length <= 0) ? format : String.format(format, param);
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(message);
    }

}
