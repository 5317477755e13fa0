/*
 * Shows the first-run welcome screen, choosing its layout from InitialSetupUtil.isWelcomeShown and
 * opening the terms screen until they are accepted. Its two choices lead either to setting up a
 * new speaker or to using an existing one. When Wi-Fi is not connected, either choice enables
 * Wi-Fi, opens the system Wi-Fi settings and registers a one-shot listener that resumes the same
 * path once connection info arrives. While resumed, it also listens for a speaker being added and
 * then jumps to the main screen.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.settings.TermsConditionsActivity;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class WelcomeTutorialActivity extends BaseActivity implements SpeakerDataListener {

    private static final String TAG = "WelcomeTutorialActivity";

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        if(InitialSetupUtil.isWelcomeShown())
            setContentView(R.layout.activity_welcome_tutorial);
        else
            setContentView(R.layout.activity_welcome_no_speaker);

        // A global flag, set as soon as this screen is created.
        MultiRoomUtil.speakerSetupInProgress = true;

        findViewById(R.id.new_setup_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With Wi-Fi already connected, a new setup goes straight to speaker selection.
                if (connectionMonitor.isWifiConnected()) {
                    // 이미 Wi-Fi 연결이 되어 있는 경우
                    IntentSender.getInstance(WelcomeTutorialActivity.this).startSpeakerSelectActivity();
                    finish();
                } else {

                    // Wi-Fi is switched on before the settings screen opens, so the user can pick
                    // a network there.
                    if(!MultiRoomUtil.getMainController().isWifiEnabled())
                        MultiRoomUtil.getMainController().setWifiEnabled(true);

                    IntentSender.getInstance(WelcomeTutorialActivity.this).startWifiSettings();
                    // The listener removes itself in onConnectionInfo, so it resumes this path
                    // only once.
                    connectionMonitor.addStateListener(newSetupListener);
                }
            }
        });

        findViewById(R.id.existing_setup_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionMonitor.isWifiConnected()) {
                    // 이미 Wi-Fi 연결이 되어 있는 경우

                    SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                    List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();
                    // No connected speaker and an empty list starts a search. Any listed speaker
                    // makes the first one connected and opens the main screen. A connected speaker
                    // with an empty list matches neither case, so the screen stays open.
                    if(connectedSpeaker == null && allSpeakers.size() == 0)
                    {
                        // 연결된 스피커도 없고 다른 스피커도 없다면 현재 공유기에 등록된 스피커 검색
                        IntentSender.getInstance(WelcomeTutorialActivity.this).startFindSpeakerActivity(false);
                        finish();
                    }
                    else
                    {
                        if(allSpeakers.size() != 0){
                            SpeakerList.getInstance().setConnectedSpeaker(allSpeakers.get(0));
                            IntentSender.getInstance(WelcomeTutorialActivity.this).startMainActivityHidingDrawer();
                            finish();
                        }
                    }

                } else {

                    if(!MultiRoomUtil.getMainController().isWifiEnabled())
                        MultiRoomUtil.getMainController().setWifiEnabled(true);

                    IntentSender.getInstance(WelcomeTutorialActivity.this).startWifiSettings();
                    connectionMonitor.addStateListener(existingSetupListener);
                }
            }
        });

        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeTutorialActivity.this, SettingsActivity.class);
                // Tells SettingsActivity that it was opened with no speaker set up.
                intent.putExtra("is_no_speaker", true);
                startActivity(intent);
            }
        });

        // 최초 실행시 약관에 동의해야
        if(!MultiRoomUtil.getPreferenceStore().getBoolean("terms ok", false)){
            // Shown until the "terms ok" preference is true; overridePendingTransition(0,0) opens
            // it with no animation.
            Intent intent = new Intent(this, TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(0,0);
        }

    }

    /**
     * Only onConnectionInfo acts; the other states are ignored while the user is still in the
     * Wi-Fi settings.
     */
    private WifiHelper.WifiStateListener newSetupListener = new WifiHelper.WifiStateListener() {

        @Override
        public void onDisconnected() {
            // Empty
        }

        @Override
        public void onStateChanged(NetworkInfo.DetailedState detailedState) {
            // Empty
        }

        @Override
        public void onConnectionInfo(WifiInfo wifiInfo) {
            connectionMonitor.removeStateListener(newSetupListener);
            IntentSender.getInstance(WelcomeTutorialActivity.this).startSpeakerSelectActivity();
            finish();
        }
    };

    /**
     * Repeats the existing-setup decision from the click handler once Wi-Fi connects.
     */
    private WifiHelper.WifiStateListener existingSetupListener = new WifiHelper.WifiStateListener() {

        @Override
        public void onDisconnected() {
            // Empty
        }

        @Override
        public void onStateChanged(NetworkInfo.DetailedState detailedState) {
            // Empty
        }

        @Override
        public void onConnectionInfo(WifiInfo wifiInfo) {
            connectionMonitor.removeStateListener(existingSetupListener);
            // 이미 Wi-Fi 연결이 되어 있는 경우

            SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();
            if(connectedSpeaker == null && allSpeakers.size() == 0)
            {
                // 연결된 스피커도 없고 다른 스피커도 없다면 현재 공유기에 등록된 스피커 검색
                IntentSender.getInstance(WelcomeTutorialActivity.this).startFindSpeakerActivity(false);
                finish();
            }
            else
            {
                if(allSpeakers.size() != 0){
                    SpeakerList.getInstance().setConnectedSpeaker(allSpeakers.get(0));
                    IntentSender.getInstance(WelcomeTutorialActivity.this).startMainActivityHidingDrawer();
                    finish();
                }
            }
        }
    };

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        // Only a speaker-list addition is handled; the listener removes itself first, so a second
        // addition cannot start the main screen again.
        switch(dataType){

            case CHANGE_SPEAKER_LIST_ADD:
                Logger.debug(TAG, "dataType = " + dataType);
                SpeakerDataNotifier.getInstance().removeListener(this);
                goToHomeView();
                break;
        }
    }

    private void goToHomeView()
    {
        Logger.debug(TAG, "goToHomeView() is called. :");
        IntentSender.getInstance(WelcomeTutorialActivity.this).startMainActivityHidingDrawer();
        finish();
    }

    /**
     * Paired with onResume, so speaker events are received only while this screen is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();




        // Only logs; listener cleanup has already happened in onPause.
        Logger.debug(TAG, "onDestroy");
    }

}
