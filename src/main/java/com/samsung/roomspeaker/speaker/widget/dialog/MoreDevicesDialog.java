/*
 * Untitled option dialog, cancelled by a touch outside, with two entries: one starts the
 * find-speaker screen and the other the speaker-select screen, each through IntentSender. Either
 * entry then dismisses the dialog. Layout and listeners are all set up in the constructor, so
 * nothing is left for onCreate.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

/**
 * Dialog offering options to find or add speakers.
 *
 */
public class MoreDevicesDialog extends SettingsAwareDialog {

    /**
     * context is final because both click listeners use it to reach IntentSender.
     */
    public MoreDevicesDialog(final Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_more_devices_option);

        View findSpeakers = findViewById(R.id.find_speaker);
        View addSpeakers = findViewById(R.id.add_speaker);

        findSpeakers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentSender.getInstance(context).startFindSpeakerActivity(true);
                dismiss();
            }
        });

        addSpeakers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentSender.getInstance(context).startSpeakerSelectActivity();
                dismiss();
            }
        });

    }

}
