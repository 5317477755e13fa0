/*
 * Lets the user choose between two soundbar rows. Both open the plug-in guide with the SOUND_BAR
 * ordinal; they differ only in the boolean passed, false for the latest row and true for the old
 * one. Either choice also saves the soundbar type. Cancel and Back both lead back to speaker
 * selection.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class SoundbarSelectActivity extends BaseActivity {
    Button cancelButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_select_soundbar);
        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.latest_soundbar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This screen closes first, then the guide starts; the boolean is the only thing
                // separating this row from the old-soundbar row.
                IntentSender.getInstance(SoundbarSelectActivity.this).startPlugInActivityForFailure(SpeakerType.SOUND_BAR.ordinal(), false);
                // The type is saved after the guide is launched; the guide reads the saved value
                // only when its intent carries no type.
                InitialSetupUtil.saveSpeakerType(SpeakerType.SOUND_BAR.ordinal());
            }
        });

        findViewById(R.id.old_soundbar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                IntentSender.getInstance(SoundbarSelectActivity.this).startPlugInActivityForFailure(SpeakerType.SOUND_BAR.ordinal(), true);
                InitialSetupUtil.saveSpeakerType(SpeakerType.SOUND_BAR.ordinal());
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The base call closes this screen, and then speaker selection is started unconditionally.
        super.onBackPressed();
        doBackButtonPressed();
    }
    private void doBackButtonPressed() {
        IntentSender.getInstance(this).startSpeakerSelectActivity();
    }
}
