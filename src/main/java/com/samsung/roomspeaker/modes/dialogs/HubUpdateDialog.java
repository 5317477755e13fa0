/*
 * Drives a four-step hub update dialog: notice, update in progress, success and failure. The only
 * button reports the current step to the HubUpdateStepListener, and the caller reacts by calling
 * setStep or setProgress. setStep switches between a message layout and a progress layout, and
 * setProgress updates the bar, the percent label and a phase text. Views are bound in onCreate, so
 * setStep, setProgress and toString work only after the dialog has been created. The listener is
 * dropped in onStop, so the button produces no callbacks after that.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker3.R;

public class HubUpdateDialog extends SettingsAwareDialog {
    public static final int STEP_NOTICE = 0;
    public static final int STEP_UPDATE = 1;
    public static final int STEP_SUCCESS = 2;
    public static final int STEP_FAIL = 3;
    private static final int LAST_STEP = STEP_FAIL;

    private TextView messageView;
    private TextView progressMessageView;
    private TextView rightProgressView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private View messageLayout;
    private View progressLayout;
    /**
     * The step last passed to setStep. It is stored after the views are switched, and it is the
     * value handed to the listener when the button is clicked.
     */
    private int step;
    private HubUpdateStepListener listener;

    public HubUpdateDialog(Context context, HubUpdateStepListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.hub_update_dialog);
        setCancelable(false);
        bindViews();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The step is read when the click happens, so the listener sees whatever
                    // setStep set most recently.
                    listener.onStepAction(HubUpdateDialog.this, step);
                }
            }
        });

        // Every newly created dialog opens on the notice message, whatever step a caller might
        // have set earlier.
        setStep(STEP_NOTICE);
    }

    @Override
    protected void onStop() {
        // After the dialog stops, button clicks no longer reach the caller.
        clearListener();
        super.onStop();
    }

    @Override
    public String toString() {
        String stepName = "UNKNOWN";
        switch (step) {
            case STEP_NOTICE:
                stepName = "STEP_NOTI";
                break;
            case STEP_UPDATE:
                stepName = "STEP_UPDATE";
                break;
            case STEP_SUCCESS:
                stepName = "STEP_SUCCESS";
                break;
            case STEP_FAIL:
                stepName = "STEP_FAIL";
                break;
        }

        // Reads the progress bar, so calling this before onCreate would fail on a null view.
        return "UpdateHubDialog [current Step=" + stepName + ", mProgressBar="+progressBar.getProgress()+"]";
    }
    public int getStep() {
        return step;
    }

    private void clearListener() {
        listener = null;
    }

    /**
     * For example, 35 sets the bar to 35, the label to "35%" (the %% in the format prints a
     * literal percent sign) and the phase text to the system_checking string.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        rightProgressView.setText(String.format("%d%%", progress));
        progressMessageView.setText(getProgressText(progress));
    }

    /**
     * An unknown value changes no views but is still stored, and toString then reports UNKNOWN.
     */
    public void setStep(int step) {
        switch (step) {
            case STEP_NOTICE:
                showMessageRes(R.string.start, R.string.hub_update_need_msg);
                break;

            case STEP_UPDATE:
                // Progress is reset to 0 before the progress layout appears, so a value from an
                // earlier run is not shown.
                setProgress(0);
                messageLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                break;

            case STEP_SUCCESS:
                String complete = getContext().getString(R.string.update_completed);
                String notice = getContext().getString(R.string.hub_update_complete_desc_message);
                // The completion title and the description are joined with a blank line between
                // them.
                showMessage(R.string.ok, String.format("%s\n\n%s", complete, notice));
                break;

            case STEP_FAIL:
                showMessageRes(R.string.ok, R.string.bhub_upgrade_Fail);
                break;
        }

        this.step = step;
    }

    private void showMessageRes(int buttonTextResId, int messageResId) {
        showMessage(buttonTextResId, getContext().getString(messageResId));
    }

    private void showMessage(int buttonTextResId, String message) {
        messageLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        confirmButton.setText(buttonTextResId);
        messageView.setText(message);
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.txt_update_message);
        progressMessageView = (TextView) findViewById(R.id.txt_progress_top_message);
        rightProgressView = (TextView) findViewById(R.id.txt_progress_right_message);
        progressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        messageLayout = findViewById(R.id.relative_msg);
        progressLayout = findViewById(R.id.linear_progress);
        // Left alignment is forced here in code, whatever gravity the layout declares.
        messageView.setGravity(Gravity.LEFT);
        progressMessageView.setGravity(Gravity.LEFT);
    }

    /**
     * 0–19 maps to Initializing and 20–49 to system_checking. Anything else, including negative
     * values and values above 100, falls through to software_updating; for example, -5 gives
     * software_updating.
     */
    private String getProgressText(int progress) {
        if (progress >= 0 && progress < 20) {
            return getContext().getString(R.string.Initializing);
        } else if (progress >= 20 && progress < 50) {
            return getContext().getString(R.string.system_checking);
        } else {
            return getContext().getString(R.string.software_updating);
        }

    }

    /**
     * Called from the button with this dialog and its current step; the implementer decides what
     * the next step is.
     */
    public interface HubUpdateStepListener {
        void onStepAction(HubUpdateDialog dialog, int step);
    }
}
