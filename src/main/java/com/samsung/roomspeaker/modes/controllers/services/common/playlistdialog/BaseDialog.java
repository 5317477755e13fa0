/*
 * Builds a playlist dialog from a single inflated layout, with a title, an optional sub-title or
 * body text, and two buttons. The private constructor inflates the layout and sets the title. The
 * public constructors chain through it to wire the buttons: the first button cancels, and the
 * second starts disabled. Subclasses find extra views in contentView, then replace the button
 * handlers or enable the second button. sendCommand sends a formatted CPM query string to the
 * current speaker through MultiRoomUtil's remote controller.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog;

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
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker3.R;

/**
 * Base dialog view for the playlist dialogs
 */
public class BaseDialog extends SettingsAwareDialog {

    /**
     * Set once by the private constructor and handed to setContentView in onCreate; every button
     * and text lookup in the constructors goes through it, so they are all guarded by a null
     * check.
     */
    protected ViewGroup contentView;
    protected CustomizedButton firstButton;
    protected CustomizedButton secondButton;

    /**
     * Chains to the private constructor first, so contentView and the title already exist when the
     * buttons are looked up here.
     */
    public BaseDialog(Context context, int titleResId, int firstButtonText, int secondButtonText) {
        this(context, titleResId);

        if (contentView != null) {
            firstButton = (CustomizedButton) contentView.findViewById(R.id.btn_first);
            if (firstButton != null) {
                // Default first-button action: hide the soft keyboard if it has focus, then
                // cancel; setFirstButtonListener replaces this handler.
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CommonUtils.hideKeyboardIfFocused(getContext());
                        cancel();
                    }
                });

                // Hide button when firstButtonText == 0
                if (firstButtonText == 0) {
                    firstButton.setVisibility(View.GONE);
                }
            }
            // A text id of 0 is skipped by setTextFromResource, so a button hidden just above is
            // left without text.
            setTextFromResource(firstButton, firstButtonText);
            secondButton = (CustomizedButton) contentView.findViewById(R.id.btn_second);
            setTextFromResource(secondButton, secondButtonText);

            if (secondButton != null) {
                // The second button starts disabled; it only becomes clickable through
                // enableSecondButton, setEnabled in a subclass (the title watcher in
                // CreatePlaylistDialog, onCreate in PlaylistAddDialog) or nothing at all.
                secondButton.setEnabled(false);
            }
        }
    }

    /**
     * Adds a visible body text under the title, using the same button setup as the four-argument
     * constructor.
     */
    public BaseDialog(Context context, int titleResId, int bodyTextResId, int firstButtonTextResId,
                      int secondButtonTextResId) {
        this(context, titleResId, firstButtonTextResId, secondButtonTextResId);
        if (contentView != null) {
            CustomizedTextView bodyText = (CustomizedTextView) contentView.findViewById(R.id.body_text);
            bodyText.setVisibility(View.VISIBLE);
            setTextFromResource(bodyText, bodyTextResId);

        }
    }

    /**
     * When subTitle is true, shows the sub-header with the fixed choose_a_playlist string; the
     * caller cannot pick its text.
     */
    public BaseDialog(Context context, int titleResId, boolean subTitle, int firstButtonText, int secondButtonText) {
        this(context, titleResId, firstButtonText, secondButtonText);
        if (contentView != null) {
            if (subTitle) {
                CustomizedTextView subTitleText = (CustomizedTextView) contentView.findViewById(R.id.header_text_sub);
                subTitleText.setVisibility(View.VISIBLE);
                setTextFromResource(subTitleText, R.string.choose_a_playlist);
            }
        }
    }

    /**
     * Inflates the dialog layout with no parent and sets the header text; every public constructor
     * starts here.
     */
    private BaseDialog(Context context, int titleResId) {
        super(context);
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.seven_digital_dialog, null);
        if (contentView != null) {
            CustomizedTextView headerText = (CustomizedTextView) contentView.findViewById(R.id.header_text);
            setTextFromResource(headerText, titleResId);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before the content view is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Defaults to not cancelable; subclasses call setCancelable after super.onCreate to
        // override this.
        setCancelable(false);
        setContentView(contentView);

    }

    /**
     * A resId of 0 means "leave the view as is". Lookup failures such as a missing resource are
     * logged instead of thrown, so one bad id does not stop the dialog from being built.
     */
    private void setTextFromResource(TextView textView, int resId) {
        try {

            if (textView != null && resId != 0) {
                textView.setText(getContext().getString(resId) != null ? getContext().getString(resId) : "");
            }
        } catch (Exception exp) {

            Logger.error(getClass().getSimpleName(), "Resources$NotFoundException: " + exp.toString());
        }
    }

    /**
     * Runs String.format only when args are given. Callers that pass an already formatted query
     * with no args get it sent unchanged, so a '%' inside a user title is not read as a format
     * specifier.
     */
    protected void sendCommand(String command, Object... args) {
        if (args != null && args.length > 0) {
            command = String.format(command, args);
        }
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(command);
    }

    public void setSecondButtonListener(android.view.View.OnClickListener listener) {
        if (secondButton != null) {
            secondButton.setOnClickListener(listener);
        }
    }

    /**
     * Needed for dialogs whose second button has no other code to enable it, because the
     * constructor leaves it disabled.
     */
    public void enableSecondButton() {
        if (secondButton != null) {
            secondButton.setEnabled(true);
        }
    }

    public void setFirstButtonListener(android.view.View.OnClickListener listener) {
        if (firstButton != null) {
            firstButton.setOnClickListener(listener);
        }
    }

}
