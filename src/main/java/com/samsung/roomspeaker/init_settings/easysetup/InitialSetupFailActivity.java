/*
 * Shows the easy-setup failure screen, with texts chosen by the "ErrorType" intent extra. Type 4
 * changes Next into a retry button and shows a second failure message, and type 5 shows the
 * soundbar-not-found title and message. Any other value, including -1 when the extra is missing,
 * keeps the layout's own texts. Next closes the screen and reopens the plug-in step, and Back may
 * return to the welcome tutorial.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class InitialSetupFailActivity extends BaseActivity {

    Button nextButton;
    Button backButton;
    int errorType;
    /**
     * Stays -1 in all the code here, so both plug-in screens always receive -1.
     */
    int speakerId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easysetup_fail);

        nextButton = (Button) findViewById(R.id.next_btn);

        errorType = getIntent().getIntExtra("ErrorType", -1);

        if (errorType == 4) {
            nextButton.setText(R.string.retry);

            TextView messageTv = (TextView) findViewById(R.id.text1);
            messageTv.setText(R.string.easysetup_failed_message2);

        } else if (errorType == 5) {
            TextView titleTv = (TextView) findViewById(R.id.title);
            titleTv.setText(R.string.soundbar_found_failed_title);

            TextView messageTv = (TextView) findViewById(R.id.text1);
            messageTv.setText(R.string.soundbar_found_failed_msg);

        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Type 4 reopens the plain plug-in screen. Every other type uses the failure
                // variant with the flag set to true.
                if (errorType == 4) {
                    IntentSender.getInstance((Context) InitialSetupFailActivity.this).startPlugInActivity(speakerId);
                } else {
                    IntentSender.getInstance((Context) InitialSetupFailActivity.this).startPlugInActivityForFailure(speakerId, true);
                }
            }
        });

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens the welcome tutorial after the default back handling, but only while the main
        // screen has not yet been entered.
        doBackButtonPressed();
    }

    private void doBackButtonPressed() {
        if (!AppSettings.isEnterMain()) {
            IntentSender.getInstance(this).startWelcomeTutorialActivity();
        }
    }


}
