/*
 * Shows the plug-in guide for the speaker model being set up, then sends the user on to a screen
 * that searches for speakers. onCreate reads the multihop flag, the speaker type and the
 * easy-setup-failed flag from the launching intent. If the intent has no type, it falls back to
 * the saved speaker type. onResume sets the title from that type. Next closes this screen and
 * picks a find-speaker screen from the three values and whether a hub is known. Back returns to
 * speaker selection unless the feature flag is on and settings were entered.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class PlugInGuideActivity extends BaseActivity {
    private final String tag = "PlugInGuideActivity";

    boolean multihop;
    boolean easySetupFailed;
    /**
     * -1 means no type was passed in; onCreate then replaces it with the saved type, which may
     * itself be any value the type checks below must handle.
     */
    int speakerType = -1;

    TextView titleView;
    Button backButton;
    Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_guide);
        titleView = (TextView) findViewById(R.id.speaker_model_title);

        multihop = getIntent().getBooleanExtra("isMultihop", false);
        speakerType = getIntent().getIntExtra("SpeakerType", -1);
        easySetupFailed = getIntent().getBooleanExtra("isEasySetupFailed", false);
        // Only a missing extra triggers the fallback, so a type passed in the intent always wins
        // over the saved one.
        if(speakerType == -1) {
            speakerType = InitialSetupUtil.loadSpeakerType();
        }

        // hasHub() is called here only to put its result in the log line.
        Logger.debug(tag, "isMultihop = " + multihop +", modelType = " + speakerType + ", isEasySetupFailed = " + easySetupFailed + ", isHaveHub() = " + hasHub());

        backButton = (Button)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextButton = (Button)findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen closes before the next one starts, so pressing back from the search
                // screen does not return here.
                finish();

                // Multihop overrides everything else, including the speaker type. Multi-speaker
                // types use the guided easy setup only when a hub is already known, and Wi-Fi
                // setup otherwise. Soundbars and all other types fall back to Wi-Fi setup after a
                // failed easy setup. Otherwise soundbars get the guided easy setup and other types
                // get the plain one.
                if(multihop) {
                    IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForMultihopSetupActivity();
                } else {
                    if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
                        if (hasHub()) {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForEasySetupActivityWithGuide(speakerType, true);
                        } else {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForWifiSetupActivity(speakerType);
                        }
                    } else if (InitialSetupUtil.isSoundBarType(speakerType)) {
                        if (easySetupFailed) {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForWifiSetupActivity(speakerType);
                        } else {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForEasySetupActivityWithGuide(speakerType, true);
                        }
                    } else {
                        if(easySetupFailed) {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForWifiSetupActivity(speakerType);
                        } else {
                            IntentSender.getInstance(PlugInGuideActivity.this).startFindSpeakerForEasySetupActivity(speakerType);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks run in order, so a type matching more than one test gets the first title.
        // Setting the title here re-applies it each time the screen returns to the foreground.
        if(InitialSetupUtil.isRSeriesType(speakerType)) {
            titleView.setText(R.string.guide_setup_cylinder);
        } else if(InitialSetupUtil.isMultiSpeakerType(speakerType)) {
            titleView.setText(R.string.guide_setup_m_series);
        } else if(InitialSetupUtil.isAmbType(speakerType)) {
            titleView.setText(R.string.guide_setup_ambient);
        } else if(InitialSetupUtil.isSoundBarType(speakerType)) {
            titleView.setText(R.string.guide_setup_soundbar);
        } else {
            // A literal string, used for types matched by none of the checks above.
            titleView.setText("Speaker");
        }
    }

    @Override
    public void onBackPressed() {
        // The base call closes this screen first, and then the selection screen is started.
        super.onBackPressed();
        doBackButtonPressed();
    }

    private void doBackButtonPressed() {
        // With the flag on, entering from settings suppresses the jump to speaker selection; with
        // it off, the jump always happens.
        if(FeatureFlags.isEnabled()) {
            if(!AppSettings.isEnterSettings())
                IntentSender.getInstance(this).startSpeakerSelectActivity();
        } else {
            IntentSender.getInstance(this).startSpeakerSelectActivity();
        }
    }

    // Returns whether a hub has already been detected.
    private boolean hasHub() {
        boolean returnValue = false;
        // A missing update listener counts as no hub, so the result is false rather than an
        // exception.
        if(MultiRoomUtil.getUpdateListener() == null) {
            Logger.debug(tag,"MultiRoomUtil.getHubDetector() == null");
        } else {
            if(!MultiRoomUtil.getUpdateListener().getHubs().isEmpty()) {
                Logger.debug(tag, "have already hub");
                returnValue = true;
            } else {
                Logger.debug(tag, "have no hub");
            }
        }
        return returnValue;
    }
}
