/*
 * Shows the screen reached when Wi-Fi setup fails. The speaker type loaded from the saved setup
 * state picks one of two layouts. The buttons lead to wired setup, back to the plug-in guide, or
 * through the back-press path. onCreate must look up every view before the closing branch sets
 * visibility, because that branch hides or shows the layouts and buttons it found.
 */
package com.samsung.roomspeaker.init_settings.wifiSetup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class WifiSetupFailActivity extends BaseActivity {

    /** wifi setup fail next button */
    Button nextButton; 
    /** wifi setup fail back button */
    Button backButton;
    /** wifi failed multihop */
    RelativeLayout failedMultihopLayout;
    /** wifi failed wired */
    RelativeLayout failedWiredLayout;
    /** Multihop Message */
    LinearLayout multihopMessageLayout;
    /** cancel button */
    Button cancelButton;
    /**
     * Stays -1 until onCreate loads the speaker type. The back button's listener reads it at click
     * time and passes it to the plug-in guide.
     */
    int setupMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifisetup_fail);
        // Loaded before any listener can fire and before the visibility branch below, which both
        // depend on it.
        setupMode = InitialSetupUtil.loadSpeakerType();
        failedMultihopLayout = (RelativeLayout)findViewById(R.id.failed_multihop);
        failedWiredLayout = (RelativeLayout)findViewById(R.id.failed_wired);
        multihopMessageLayout = (LinearLayout)findViewById(R.id.multihop_message);
        nextButton = (Button)findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button is only visible for multi speaker types, since the else branch
                // below hides it. This screen is finished before wired setup starts.
                finish();
                IntentSender.getInstance(WifiSetupFailActivity.this).startWiredSetupActivity();
            }
        });
        
        backButton = (Button)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reopens the plug-in guide for the same speaker type, then closes
                // this screen.
                IntentSender.getInstance(WifiSetupFailActivity.this).startPlugInGuideActivity(setupMode, false, true);
                finish();
            }
        });
        
        cancelButton = (Button)findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it gets the same welcome-tutorial check as
                // the hardware back key.
                onBackPressed();
            }
        });
        
        // Multi speaker types see the wired layout with its next button. All other types see the
        // multihop layout without its message or next button, and with cancel shown instead.
        if(InitialSetupUtil.isMultiSpeakerType(setupMode)){
            failedMultihopLayout.setVisibility(View.GONE);
            failedWiredLayout.setVisibility(View.VISIBLE);
        }else{
            failedMultihopLayout.setVisibility(View.VISIBLE);
            failedWiredLayout.setVisibility(View.GONE);
            multihopMessageLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // super finishes this screen first. doBackButtonPressed then opens the welcome tutorial
        // only while the main screen has not been entered. Cancel also ends up here.
        super.onBackPressed();
        doBackButtonPressed();

    }
    
    private void doBackButtonPressed() {
        if (!AppSettings.isEnterMain()) {
            IntentSender.getInstance(this).startWelcomeTutorialActivity();
            finish();
        }
    }


}
