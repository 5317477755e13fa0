/*
 * Waits for a speaker to finish multi-hop pairing during setup, with a guide that depends on the
 * chosen speaker type. Each onResume broadcasts SetMultiHopPairingMode "on" to all speakers,
 * subscribes to UIC messages and arms a 120-second timeout; onPause cancels the timeout and
 * unsubscribes. A MultiHopInfo reply with count 2 stores the selected speaker in
 * MultiRoomUtil.currentUrl and opens the main screen, while MultiHopPairingSuccess narrows the
 * wait to 60 seconds. If the timeout fires, the failure screen opens; a separate 30-second task
 * only changes the guide text.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class FindSpeakerForMultihopSetupActivity extends BaseActivity implements UicListener {
    private final String logTag = "FindSpeakerForMultihopSetupActivity";
    private TextView wifiSetupGuideText;

    /**
     * Comes from the "SpeakerType" extra; -1 means no extra was given, and then the saved setup
     * type is loaded instead.
     */
    private int speakerType = -1;
    private Button backButton;
    private TextView debugText;
    private TextView speakerModelTitle;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multihop_findspeaker);

        speakerModelTitle = (TextView) findViewById(R.id.speaker_model_title);
        wifiSetupGuideText = (TextView) findViewById(R.id.wifisetup_guidetv_1);

        speakerType = getIntent().getIntExtra("SpeakerType", -1);
        if (speakerType == -1) {
            speakerType = InitialSetupUtil.loadSpeakerType();
        }

        handler = new Handler();
        // Posted once per create and not re-armed on resume, so the 30 seconds run from creation.
        handler.postDelayed(retryGuideTask, 30 * 1000);

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupGuideViews();

        debugText = (TextView) findViewById(R.id.debug_text);

        // The debug text is visible only while initial setup is marked as in progress.
        if (InitialSetupUtil.sSetupInProgress) {
            debugText.setVisibility(View.VISIBLE);
        } else {
            debugText.setVisibility(View.GONE);
        }
    }

    private void setupGuideViews() {

        // Multi-speaker types get the M-series guide and sound bars the soundbar guide; any other
        // type gets the literal title "Speaker" and neither guide is made visible here.
        if (InitialSetupUtil.isMultiSpeakerType(speakerType)) {
            View amb_m_series_guide = findViewById(R.id.guide_anim_m_series);
            speakerModelTitle.setText(R.string.guide_setup_m_series);
            amb_m_series_guide.setVisibility(View.VISIBLE);
        } else if (InitialSetupUtil.isSoundBarType(speakerType)) {
            View sound_bar_guide = findViewById(R.id.guide_anim_soundbar);
            sound_bar_guide.setVisibility(View.VISIBLE);
            speakerModelTitle.setText(R.string.guide_setup_soundbar);
        } else {
            speakerModelTitle.setText("Speaker");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handler == null) {
            handler = new Handler();
        }

        Logger.debug(logTag, "send SET_MULTIHOP_PAIRINGMODE on");
        // The format call puts "on" into the option parameter of the SetMultiHopPairingMode
        // command.
        RemoteCommands.sendToAllSpeakers(
                String.format("UIC?cmd=<name>SetMultiHopPairingMode</name>" +
                                "<p type=\"str\" name=\"option\" val=\"%s\"/>",
                        "on"));
        MultiRoomUtil.getRemoteController().addUicListener(this);

        // The timeout clears this flag when the search fails.
        MultiRoomUtil.multihopSetupRunning = true;
        // A fresh 120 s timeout is armed on each resume and removed on pause, so the countdown
        // restarts after the screen returns.
        handler.postDelayed(timeoutTask, 120 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        MultiRoomUtil.getRemoteController().removeUicListener(this);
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
        Logger.debug(logTag, "doBackButtonPressed() is called.");

        if(!AppSettings.isEnterMain()){
            IntentSender.getInstance(FindSpeakerForMultihopSetupActivity.this)
            .startWelcomeTutorialActivity();
        finish();
        }	
    }

    /**
     * Clears currentUrl and the running flag before opening the failure screen, so no partial
     * result carries over.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.error(logTag, "Time out occured");
            MultiRoomUtil.currentUrl = null;
            MultiRoomUtil.multihopSetupRunning = false;

            IntentSender.getInstance(FindSpeakerForMultihopSetupActivity.this).
                    startMultihopSetupFailActivity();

            finish();
        }
    };

    private Runnable retryGuideTask = new Runnable() {
        @Override
        public void run() {
            wifiSetupGuideText.setText(R.string.easysetup_guide_text_after30_retry_ambient);
        }
    };

    @Override
    public void onMessage(UicPage response) {

        if (MessageNames.matchesName(response, "MultiHopInfo")) {
            Logger.debug(logTag, "Method.MULTI_HOP_INFO");
            Logger.debug(logTag, "speaker multihop count = " + response.getMultiHopCount());
            // The count is a string and must be non-null; only the parsed value 2 completes the
            // setup.
            if (response.getMultiHopCount() != null && Integer.valueOf(response.getMultiHopCount()) == 2) {
                Logger.debug(logTag, "setSpeaker To go " +
                        SpeakerList.getInstance().getSpeakerByIp(response.getSpeakerIp()).
                                getModeType() + ", sSpeakerToGo" + response.getSelectSpeaker());
                Logger.debug(logTag, MultiRoomUtil.getMainController().getConnectionInfo().getSSID());
                MultiRoomUtil.currentUrl = response.getSelectSpeaker();
                String text = getResources().getString(R.string.connection_complete);
                CustomizedToast toast = new CustomizedToast(FindSpeakerForMultihopSetupActivity.this, text, Toast.LENGTH_SHORT);
                toast.show();
                // Both pending tasks are cancelled so neither fires after this screen hands off to
                // main.
                handler.removeCallbacks(timeoutTask);
                handler.removeCallbacks(retryGuideTask);

                IntentSender.getInstance(FindSpeakerForMultihopSetupActivity.this).startMainActivityHidingDrawer();
                finish();
            }

        } else if (MessageNames.matchesName(response, "MultiHopPairingSuccess")) {
            Logger.debug(logTag, "Method.MULTI_HOP_PARING_SUCCESS");

            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(retryGuideTask);

            // After pairing succeeds the remaining wait is reset to 60 s, and the 30 s guide
            // change no longer happens.
            handler.postDelayed(timeoutTask, 60 * 1000);
        }
    }
}
