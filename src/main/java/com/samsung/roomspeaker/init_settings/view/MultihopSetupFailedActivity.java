/*
 * Shows the multi-hop setup failure screen and offers next steps based on the saved speaker type.
 * Multi-speaker types see the wired-failure layout, where Next leads to wired setup. Other types
 * see the multi-hop failure layout with its message and Next hidden and Cancel shown. Back returns
 * to the plug-in screen for the same type, and Cancel acts like the system back key.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class MultihopSetupFailedActivity extends BaseActivity {

    private final String logTag = "MultihopSetupFailedActivity";

    Button nextButton, backButton;
    Button cancelButton;
    RelativeLayout multihopFailedLayout;
    RelativeLayout wiredFailedLayout;
    LinearLayout multihopMessage;
    int setupType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifisetup_fail);

        // The saved speaker type decides both the layout shown and the plug-in screen that Back
        // reopens.
        setupType = InitialSetupUtil.loadSpeakerType();

        multihopFailedLayout = (RelativeLayout) findViewById(R.id.failed_multihop);
        wiredFailedLayout = (RelativeLayout) findViewById(R.id.failed_wired);
        multihopMessage = (LinearLayout) findViewById(R.id.multihop_message);

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IntentSender.getInstance(MultihopSetupFailedActivity.this).startWiredSetupActivity();
                        finish();
                    }
                });

        if (SpeakerList.getInstance().getAllSpeakers().size() == 0
                && !InitialSetupUtil.isMultiSpeakerType(setupType)) {
            nextButton.setVisibility(View.GONE);
        }

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Back restarts setup at the plug-in step for the same speaker type.
                        IntentSender.getInstance(MultihopSetupFailedActivity.this)
                                .startPlugInActivity(setupType);
                        finish();
                    }
                });

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes through onBackPressed, so it reaches the tutorial logic in
                        // doBackButtonPressed.
                        MultihopSetupFailedActivity.this.onBackPressed();
                    }
                });

        // Only the multi-speaker branch keeps Next visible, since the other branch hides it.
        if (InitialSetupUtil.isMultiSpeakerType(setupType)) {
            multihopFailedLayout.setVisibility(View.GONE);
            wiredFailedLayout.setVisibility(View.VISIBLE);
        } else {
            multihopFailedLayout.setVisibility(View.VISIBLE);
            wiredFailedLayout.setVisibility(View.GONE);
            multihopMessage.setVisibility(View.GONE);

            nextButton.setVisibility(View.GONE);

            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(logTag, "onResume()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy()");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        doBackButtonPressed();
    }

    /**
     * The welcome tutorial opens only when the main screen has not been entered yet.
     */
    private void doBackButtonPressed() {
        if(!AppSettings.isEnterMain()){
            IntentSender.getInstance(MultihopSetupFailedActivity.this)
            .startWelcomeTutorialActivity();
        finish();
        }	
    }
}
