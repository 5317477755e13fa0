/*
 * Each of the four tiles closes this screen, starts the plug-in guide with one SpeakerType ordinal
 * and saves that ordinal as the current speaker type. The tiles map to R1, AMB_SOLO, M3 and
 * SOUND_BAR. The saved value is what PlugInGuideActivity falls back to when its intent has no
 * type. Cancel delegates to Back, which opens the welcome tutorial only when the main screen has
 * not been entered.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

/**
 * Lets the user select which type of supported speaker is being set up.
 */

public class SpeakerSelectActivity extends BaseActivity {
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_select);

        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.cylinder_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordinals follow the enum's declaration order, so reordering SpeakerType changes
                // both the number passed here and the stored value.
                finish();
                IntentSender.getInstance(SpeakerSelectActivity.this).startPlugInActivity(SpeakerType.R1.ordinal());
                InitialSetupUtil.saveSpeakerType(SpeakerType.R1.ordinal());
            }
        });

        findViewById(R.id.ambient_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                IntentSender.getInstance(SpeakerSelectActivity.this).startPlugInActivity(SpeakerType.AMB_SOLO.ordinal());
                InitialSetupUtil.saveSpeakerType(SpeakerType.AMB_SOLO.ordinal());
            }
        });

        findViewById(R.id.mseries_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                IntentSender.getInstance(SpeakerSelectActivity.this).startPlugInActivity(SpeakerType.M3.ordinal());
                InitialSetupUtil.saveSpeakerType(SpeakerType.M3.ordinal());
            }
        });

        findViewById(R.id.soundbar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Goes to the plug-in guide directly, with no choice between soundbar rows.
                IntentSender.getInstance(SpeakerSelectActivity.this).startPlugInActivity(SpeakerType.SOUND_BAR.ordinal());
                InitialSetupUtil.saveSpeakerType(SpeakerType.SOUND_BAR.ordinal());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base call closes this screen before the tutorial check runs.
        super.onBackPressed();
        doBackButtonPressed();
    }

    private void doBackButtonPressed() {
        if (!AppSettings.isEnterMain())
            IntentSender.getInstance(this).startWelcomeTutorialActivity();
    }

}
