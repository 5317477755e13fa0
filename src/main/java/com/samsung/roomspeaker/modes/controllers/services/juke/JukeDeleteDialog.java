/*
 * Builds a confirmation dialog that the user cannot cancel, from the juke_del_dialog layout, with
 * a header, optional body text and two buttons. The private constructor inflates the layout and
 * fills the header. The four-argument constructor chains to it, makes the first button dismiss the
 * dialog and leaves the second button disabled. The five-argument constructor also reveals and
 * fills the body. The inflated view becomes the window content only in onCreate, so callers set
 * listeners and enable the second button after construction and before show.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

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

public class JukeDeleteDialog extends SettingsAwareDialog {
    /**
     * Inflated once in the private constructor and installed in onCreate. The null checks in the
     * constructors skip every lookup if inflation returned nothing.
     */
    protected ViewGroup contentView;

    /**
     * A resource id of 0 or a null view leaves the view's layout text as it is. A lookup that
     * throws, such as a missing resource, is only logged, and the text stays unchanged.
     */
    private void setMessageText(TextView view, int imageResourceID) {
        try {
            if (view != null && imageResourceID != 0) {
                String m = getContext().getString(imageResourceID) != null ? getContext().getString(
                        imageResourceID) : "";
                view.setText(m);
            }
        } catch (Exception e) {
            Logger.debug(getClass().getSimpleName(), "Resources$NotFoundException: " + e.toString());
        }
    }

    /**
     * The header is filled here, before the dialog is created, because the view tree exists as
     * soon as it is inflated.
     */
    private JukeDeleteDialog(Context context, int headerText) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(R.layout.juke_del_dialog, null);
        if (contentView != null) {
            CustomizedTextView header = (CustomizedTextView) contentView
                    .findViewById(R.id.header_text1);
            setMessageText(header, headerText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches do not close the dialog, so it
        // closes only through its buttons or a dismiss call.
        this.setCancelable(false);
        setContentView(contentView);
    }

    /**
     * These stay null for the private constructor and are found only by the four- and
     * five-argument constructors. Each setter quietly does nothing while its button is null.
     */
    protected CustomizedButton firstButton;
    protected CustomizedButton secondButton;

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

    public JukeDeleteDialog(Context context, int headerText, int primartButtonText,
            int cancelButtonText) {
        this(context, headerText);
        if (contentView != null) {
            firstButton = (CustomizedButton) contentView.findViewById(R.id.btn_first);
            if (firstButton != null) {
                // This default listener only dismisses the dialog. A view holds one click
                // listener, so setFirstButtonListener replaces it.
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            setMessageText(firstButton, primartButtonText);
            secondButton = (CustomizedButton) contentView.findViewById(R.id.btn_second);
            setMessageText(secondButton, cancelButtonText);
            if (secondButton != null) {
                // The second button starts disabled, so it stays inert until a caller invokes
                // enableSecondButton.
                secondButton.setEnabled(false);
            }
        }
    }

    public JukeDeleteDialog(Context context, int headerText, int bodyText, int primartButtonText,
            int cancelButtonText) {
        this(context, headerText, primartButtonText, cancelButtonText);
        if (contentView != null) {
            CustomizedTextView body = (CustomizedTextView) contentView.findViewById(R.id.body_text);
            // Only this constructor makes the body view visible.
            body.setVisibility(View.VISIBLE);
            setMessageText(body, bodyText);
        }
    }

    /**
     * The string goes through String.format only when arguments are passed, so a text with no
     * arguments is sent as is. The result goes to the current speaker through the remote
     * controller, not to an on-screen toast.
     */
    protected void showToast(String s, Object... objects) {
        if (null != objects && objects.length > 0) {
            s = String.format(s, objects);
        }
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(s);
    }
}
