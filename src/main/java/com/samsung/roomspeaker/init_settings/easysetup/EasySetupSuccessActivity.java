/*
 * Shows the screen after a speaker's easy setup succeeds and, while it is visible, searches for
 * more speakers using classic Bluetooth discovery and, on Lollipop and later, BLE scanning.
 * onResume starts the search and arms a 30-second scan timeout, and onPause cancels both. Each
 * device found, other than the one just set up, goes once into a shared list. Next passes that
 * list, with the access point result and password, to startConnectMultiSpkActivity, or opens the
 * main screen if the list is empty. Back either leaves at once or, while
 * MultiRoomUtil.speakerSetupInProgress is set, waits up to 30 seconds for a speaker-added event.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bluetooth.BleScanner;
import com.samsung.roomspeaker.common.bluetooth.BluetoothConnectManager;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.settings.easyconnect.DeviceFilter;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class EasySetupSuccessActivity extends BaseActivity implements SpeakerDataListener {

    private String logTag = "EasySetupSuccessActivity";

    private Button nextButton;
    private Button backButton;
    /**
     * Records that Next was pressed while scanning, so scanTimeoutTask knows to call onConfirm
     * when the scan ends.
     */
    private boolean nextClicked;
    /**
     * Also gates the classic-discovery restart loop: onDiscoveryFinished schedules a restart only
     * while this is true.
     */
    private boolean scanning; // true while the device scan is running

    /**
     * Created lazily in onCancel, so it stays null until Back is pressed during a multi-speaker
     * setup.
     */
    Handler timeoutHandler;

    /**
     * The speaker that was just set up; its address is excluded from discoveredSpeakers.
     */
    private BluetoothDevice bluetoothDevice;
    private ScanResult currentApResult;
    private String apPassword;
    /**
     * Shared by the classic and BLE callbacks, which both add to it under a lock on the list
     * itself; it holds each address at most once.
     */
    private ArrayList<BluetoothDevice> discoveredSpeakers = new ArrayList<BluetoothDevice>();
    private Handler scanHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_easysetup_success);

        Intent intent = getIntent();
        // These three extras are only passed on unchanged to the next screen, apart from the
        // device address used for exclusion.
        bluetoothDevice = intent.getParcelableExtra("BLUETOOTH_DEVICE");
        currentApResult = intent.getParcelableExtra("CURRENTAP_INFO");
        apPassword = intent.getStringExtra("AP_PASSWORD");


        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if scan is finished. onConfirm()
                nextClicked = true;
                // While the scan still runs, the loading overlay is shown and the decision waits
                // for scanTimeoutTask; otherwise the list is final and the screen moves on at
                // once.
                if (scanning ) {
                    showLoading(getString(R.string.finding_your_speaker));
                } else {
                    onConfirm();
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

        scanHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startDeviceScan();
        // Cleared on each resume so that a Next press from an earlier visit cannot trigger
        // onConfirm when this visit's timeout fires.
        nextClicked = false; // set false when get focus.

        // 30초 지난후에도 여전히 NextClicked 이면 go Landing page
        scanHandler.postDelayed(scanTimeoutTask, 30000L);
    }

    /**
     * Ends the scan 30 seconds after onResume. If Next was pressed meanwhile, it completes that
     * press by calling onConfirm. If not, the scan just stops and a later Next press goes straight
     * to onConfirm.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopDeviceScan();
            if(nextClicked) {
                nextClicked = false; // set false after used.
                onConfirm();
            }
        }
    };


    /**
     * Closes this screen and chooses the next one by list size. With no speakers found it opens
     * the main screen with the drawer hidden. With, for example, two found, it opens the
     * multi-speaker connect screen with both devices.
     */
    private void onConfirm() {
        finish();
        if(discoveredSpeakers == null || discoveredSpeakers.size() == 0) {
            Logger.debug(logTag, "Can't find any speaker. go Landing Page");
            IntentSender.getInstance(this).startMainActivityHidingDrawer();
        } else {
            Logger.debug(logTag, "go try to connect another speakers");
            IntentSender.getInstance(this).startConnectMultiSpkActivity(discoveredSpeakers, currentApResult, apPassword);
        }

    }

    /**
     * Does not call super, so the default finish is replaced by onCancel's logic.
     */
    @Override
    public void onBackPressed() {
        onCancel();
    }

    private void onCancel() {

        // During a multi-speaker setup the screen stays open behind a loading overlay until
        // onSpeakerDataChanged reports a new speaker or exitTimeoutTask fires.
        if(MultiRoomUtil.speakerSetupInProgress)
        {
            // if speaker is multiple setup then close after add SPK
            // set timeout TTL if doesn't get Speaker unit add event
            showLoading(getString(R.string.easysetup_loading_msg));
            SpeakerDataNotifier.getInstance().addListener(this);

            if(timeoutHandler == null)
                timeoutHandler = new Handler();
            // Removing any pending copy first means a second Back press restarts the 30-second
            // wait instead of queuing a second exit.
            timeoutHandler.removeCallbacks(exitTimeoutTask);
            timeoutHandler.postDelayed(exitTimeoutTask, 30000L);

        } else {
            finish();
            // unregister activity and go landingpage
            stopDeviceScan();
            IntentSender.getInstance(this).startMainActivityHidingDrawer();
        }
    }

    /**
     * Fallback when no speaker-added event arrives within 30 seconds. It clears the setup flag and
     * stops listening. If no speaker is connected yet, it selects the first known speaker, so the
     * main screen has one to show when any exist.
     */
    Runnable exitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(logTag, "no get UPNP_ADDED. exitAction() is called.");

            // clear flag
            MultiRoomUtil.speakerSetupInProgress = false;
            SpeakerDataNotifier.getInstance().removeListener(EasySetupSuccessActivity.this);

            // no connected speaker yet: use the first one in the list
            if(SpeakerList.getInstance().getConnectedSpeaker() == null) {
                List<SpeakerInfo> sList = SpeakerList.getInstance().getAllSpeakers();
                if(sList != null && sList.size() != 0)
                    SpeakerList.getInstance().setConnectedSpeaker(sList.get(0));
            }

            IntentSender.getInstance(EasySetupSuccessActivity.this).startMainActivityHidingDrawer();
        }
    };

    private void startDeviceScan() {
        Logger.debug(logTag,  "startDeviceScan() is called");

        // 30초 동안 Scan
        scanning = true;
        // Starts classic discovery through BluetoothConnectManager; results arrive in
        // createClassicScanListener's callback.
        BluetoothConnectManager.getInstance(this).startDiscovery(1, 30, createClassicScanListener());
        // BLE scanning is started only from Lollipop on; older systems rely on classic discovery
        // alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            BleScanner.getInstance().startScan(createBleScanListener());
        else Logger.debug(logTag, "This version of OS do not support BLE Scanning");
    }

    private void stopDeviceScan() {
        Logger.verbose(logTag, "stopDeviceScan() is called", new Throwable());

        // Clearing the flag before stopping discovery keeps onDiscoveryFinished from scheduling
        // another restart. Removing scanRestartTask cancels a restart that is already queued.
        scanning = false;
        scanHandler.removeCallbacks(scanRestartTask);

        BluetoothConnectManager.getInstance(this).stopDiscovery();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            BleScanner.getInstance().stopScan();
    }

    /**
     * Posted one second after each classic discovery round ends, so discovery repeats until
     * stopDeviceScan is called.
     */
    Runnable scanRestartTask = new Runnable() {
        @Override
        public void run() {
            //scanning restart
            startDeviceScan();
        }
    };

    private void showLoading(String msg) {
        TextView tv = (TextView) findViewById(R.id.loading_text);
        tv.setText(msg);
        findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        findViewById(R.id.loading_area).setVisibility(View.GONE);
    }


    private BluetoothConnectManager.DiscoveryCallback createClassicScanListener() {

        return new BluetoothConnectManager.DiscoveryCallback() {

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Only the classic path filters by device name; BLE results are accepted without
                // this check.
                if (!DeviceFilter.isSupportedDevice(device.getName())) {
                    return;
                }
                Logger.debug(logTag, "Found Speaker " + device.getAddress());

                // Skips the speaker that was just configured, so only additional speakers are
                // offered for connection.
                if(!bluetoothDevice.getAddress().equals(device.getAddress())) {
                    synchronized (discoveredSpeakers) {
                        if(discoveredSpeakers == null || discoveredSpeakers.size() == 0) {
                            discoveredSpeakers.add(device);
                        } else {
                            // Linear duplicate check by address. With A in the list, finding B
                            // adds it, and finding A again returns without adding.
                            for(BluetoothDevice dev : discoveredSpeakers) {
                                if(dev.getAddress().equals(device.getAddress()))
                                    return;
                            }
                            discoveredSpeakers.add(device);
                        }
                    }
                }
            }

            @Override
            public void onDiscoveryFinished() {
                if(scanning)
                {
                    Logger.debug("EasySetup", "onFinishedDiscovery. restart scan");
                    scanHandler.postDelayed(scanRestartTask, 1000L);

                }
            }
        };
    }

    private BluetoothConnectManager.DiscoveryCallback createBleScanListener() {

        return new BluetoothConnectManager.DiscoveryCallback() {

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                Logger.debug(logTag, "Found Speaker by BLE Scanning : " + device.getAddress());

                // Same exclusion and de-duplication as the classic listener, under the same lock,
                // because BLE and classic results can report the same speaker.
                if(!bluetoothDevice.getAddress().equals(device.getAddress())) {
                    synchronized (discoveredSpeakers) {
                        if(discoveredSpeakers == null || discoveredSpeakers.size() == 0) {
                            discoveredSpeakers.add(device);
                        } else {
                            for(BluetoothDevice dev : discoveredSpeakers) {
                                if(dev.getAddress().equals(device.getAddress()))
                                    return;
                            }
                            discoveredSpeakers.add(device);
                        }
                    }
                }
            }

            @Override
            public void onDiscoveryFinished() {
                // do nothing
                // BluetoothConnectManager.DiscoveryCallback 가 공통으로 사용하는 메소드이지만 BLE 스캔에서는 사용하지 않는다.
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop checking time out if activity goes to background.
        SpeakerDataNotifier.getInstance().removeListener(this);
        if(timeoutHandler != null)
            timeoutHandler.removeCallbacks(exitTimeoutTask);

        // stop device scan when activity lost focus.
        scanHandler.removeCallbacks(scanTimeoutTask);
        stopDeviceScan();
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo info, SpeakerDataType speakerDataType) {
        // Ignores events with no type or no speaker, since the speaker becomes the connected
        // speaker below.
        if(speakerDataType == null || info == null)
            return;

        switch(speakerDataType) {
            // Either add event ends the wait started in onCancel. The listener and exit timeout
            // are cancelled first so exitTimeoutTask cannot also navigate, and the new speaker
            // becomes the connected one. Other event types are ignored.
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_ADD:
                Logger.debug(logTag, "Add New Speaker at SpeakerList");

                SpeakerDataNotifier.getInstance().removeListener(this);
                if(timeoutHandler != null)
                    timeoutHandler.removeCallbacks(exitTimeoutTask);

                MultiRoomUtil.speakerSetupInProgress = false;
                SpeakerList.getInstance().setConnectedSpeaker(info);

                finish();
                // unregister activity and go landingpage
                stopDeviceScan();
                IntentSender.getInstance(this).startMainActivityHidingDrawer();
                break;
        }
    }


}
