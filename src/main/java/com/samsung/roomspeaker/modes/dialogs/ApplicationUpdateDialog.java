package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;

import com.samsung.roomspeaker3.R;

/**
 * Tells the user that a speaker needs a newer version of this app. UpdateManager shows it for a
 * speaker that is not enabled.
 */
public class ApplicationUpdateDialog extends OneButtonDialog {

    public ApplicationUpdateDialog(Context context) {
        super(context, context.getString(R.string.software_update_notice),
                context.getString(R.string.application_update_message), R.string.ok, null);
    }
}
