/*
 * Shows a guide during single-speaker connection and passes the Bluetooth device, access point
 * list, chosen access point and optional password from its intent to the connect screen. Next
 * forwards the password unchanged. The back button sends null in its place, so the connect screen
 * gets no password from that path. The device address appears only while the setup-in-progress
 * flag is set. System Back opens the welcome tutorial unless the main screen was entered.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class UseExistingPasswordGuideActivity extends BaseActivity {

    private final String tag = "UseExistingPasswordGuideActivity";
    private ScanResult currentAp = null;
    private BluetoothDevice device = null;
    private String password = null;
    private ArrayList<ScanResult> scanResults = null;

    Button backButton;
    Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_passwd_guide);

        device = getIntent().getParcelableExtra("BLUETOOTH_DEVICE");
        currentAp = getIntent().getParcelableExtra("CURRENTAP_INFO");
        password = getIntent().getStringExtra("AP_PASSWORD");
        scanResults = getIntent().getParcelableArrayListExtra("AP_LIST");

        // Both device and currentAp are used here, so the intent must carry both extras or
        // onCreate throws NullPointerException.
        Logger.debug(tag, "Device Info =  " + device.getAddress());
        Logger.debug(tag, "Current AP Status =  " + currentAp.SSID);
        Logger.debug(tag, "Current AP Status =  " + currentAp.capabilities);
        // Only whether a password was passed is logged; its text is masked.
        Logger.debug(tag, "AP Password(Optional) " + (password != null ? "****" : null));

        nextButton = (Button)findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connect screen starts before this one closes; either way, this screen does
                // not stay behind it.
                IntentSender.getInstance(UseExistingPasswordGuideActivity.this).startConnectSingleSpkActivity(device, scanResults, currentAp, password);
                finish();
            }
        });

        backButton = (Button)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as Next, but with a null password in place of the one from the
                // intent.
                IntentSender.getInstance(UseExistingPasswordGuideActivity.this).startConnectSingleSpkActivity(device, scanResults, currentAp, null);
                finish();
            }
        });

        // The flag is a static field of InitialSetupUtil, read once here, so later changes do not
        // update the address row.
        if(InitialSetupUtil.sSetupInProgress){
            ((TextView)findViewById(R.id.address)).setText(device.getAddress());
            ((TextView)findViewById(R.id.address)).setVisibility(View.VISIBLE);
        } else {
            ((TextView)findViewById(R.id.address)).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The base call closes this screen, then the welcome tutorial opens only when the main
        // screen has not been entered.
        super.onBackPressed();
        doBackButtonPressed();
    }

    private void doBackButtonPressed() {
        if (!AppSettings.isEnterMain())
            IntentSender.getInstance(this).startWelcomeTutorialActivity();
    }
}
