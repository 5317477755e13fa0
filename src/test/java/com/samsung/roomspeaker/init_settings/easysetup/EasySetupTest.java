/*
 * Runs Easy Setup screen by screen against a setup speaker reached through its Bluetooth
 * advertisement and the SPP socket shadow. toPasswordScreen sets the network the speaker accepts,
 * makes that network visible in the Wi-Fi scan, and turns Bluetooth on. It then walks the screens
 * to the speaker search and feeds the speaker's advertisement to the registered LE scan callbacks
 * until the password screen shows. The tests then type the right password, a wrong one, or the
 * right one while the phone is on another network. The last test checks BluetoothConnectManager
 * discovery on its own.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.samsung.roomspeaker.common.bluetooth.BluetoothConnectManager;
import com.samsung.roomspeaker.init_settings.FirstRunTest;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.setup.SetupSpeaker;
import standin.setup.ShadowSppSocket;

/** Easy Setup from the start: the speaker found by its Bluetooth packet gets the home network over SPP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSppSocket.class)
public class EasySetupTest {
    /**
     * Each test instance gets its own speaker, stopped in tearDown; its Bluetooth address is the
     * one the advertisement and the remote device lookups below use.
     */
    private final SetupSpeaker speaker = new SetupSpeaker("00:16:6C:B0:00:22", "[Samsung] Soundbar K450", "127.0.0.22", "Den");

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /** From the welcome screen to the password screen, the phone on the home network, the speaker in reach. */
    private StartRunner toPasswordScreen(String out) throws Exception {
        // Pairs the network name with the password the tests type: secret 123 reaches the success
        // screen, while secret 999 keeps the password screen with its error.
        System.setProperty(SetupSpeaker.HOME_NETWORK, "HomeNetwork=secret 123");
        StartRunner runner = FirstRunTest.start(out, true);
        // Puts the home network in the Wi-Fi scan as a WPA2-PSK network before the flow reaches
        // the search screen.
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = "HomeNetwork";
        home.BSSID = "02:00:00:00:00:01";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(home));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        FirstRunTest.until(runner, "TermsConditionsActivity");
        runner.step("tap terms_cons_agree");
        FirstRunTest.until(runner, "WelcomeTutorialActivity");
        runner.step("tap new_setup_area");
        FirstRunTest.until(runner, "SpeakerSelectActivity");
        runner.step("tap soundbar_view");
        FirstRunTest.until(runner, "PlugInGuideActivity");
        runner.step("tap next_btn");
        FirstRunTest.until(runner, "FindSpeakerForEasySetupActivity");
        // Announces the Wi-Fi scan results, then waits 500 ms so the search screen can register
        // its LE scan callback before the loop reads the callbacks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        runner.waitFor(500);
        // Feeds every callback registered at this moment with the speaker's device and parsed
        // advertisement, an RSSI of -40 and a timestamp of 0; a callback registered after this
        // loop gets nothing.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(speaker.getBtAddress()),
                    ScanRecord.parseFromBytes(speaker.advertisement()), -40, 0));
        }
        FirstRunTest.until(runner, "ConnectSingleSpkActivity");
        return runner;
    }

    @Test
    public void sendsHomeNetworkOverBluetoothAndEndsOnSuccessScreen() throws Exception {
        StartRunner runner = toPasswordScreen("target/setup-easy");
        // This has to match the password set in HOME_NETWORK.
        runner.step("type password secret 123");
        runner.step("tap connect");
        FirstRunTest.until(runner, "EasySetupSuccessActivity");
        assertEquals("HomeNetwork", speaker.getSsid());
        assertEquals("secret 123", speaker.getPassword());
        // A non-null result from getJoined shows the speaker joined the network after it got the
        // credentials.
        assertNotNull(speaker.getJoined());
    }

    @Test
    public void wrongPasswordKeepsPasswordScreenWithError() throws Exception {
        StartRunner runner = toPasswordScreen("target/setup-easy-wrong");
        runner.step("type password secret 999");
        runner.step("tap connect");
        // Waits 5000 ms so the rejected attempt can be answered; until then confirms the password
        // screen is still on top.
        runner.waitFor(5000);
        // The visible connectview_guide_text_3 is the error the password screen shows.
        assertEquals(View.VISIBLE, FirstRunTest.until(runner, "ConnectSingleSpkActivity").findViewById(R.id.connectview_guide_text_3).getVisibility());
        assertNull(speaker.getJoined());
    }

    @Test
    public void phoneOnAnotherNetworkWhoseJoinNeverCompletesEndsOnFailScreen() throws Exception {
        StartRunner runner = toPasswordScreen("target/setup-easy-join");
        // Moves the phone onto a guest network only after it reaches the password screen, so the
        // speaker gets the home network while the phone is somewhere else.
        WifiInfo guest = ShadowWifiInfo.newInstance();
        shadowOf(guest).setSSID("Guest");
        shadowOf(guest).setBSSID("02:00:00:00:00:09");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(guest);
        runner.step("type password secret 123");
        runner.step("tap connect");
        // Waits 61000 ms before expecting the failure screen.
        runner.waitFor(61000);
        FirstRunTest.until(runner, "InitialSetupFailActivity");
        assertNull(speaker.getJoined());
    }

    /** A Bluetooth search started again before it ended announces a speaker it finds once. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.common.bluetooth") // a sandbox of its own: the manager is a singleton
    public void searchStartedAgainAnnouncesASpeakerOnce() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<BluetoothDevice> found = new ArrayList<>();
        // Records every device reported to it, so a device announced twice would show up as a
        // count of two.
        BluetoothConnectManager.DiscoveryCallback callback = new BluetoothConnectManager.DiscoveryCallback() {
            @Override
            public void onDiscoveryFinished() {
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                found.add(device);
            }
        };
        BluetoothConnectManager manager = BluetoothConnectManager.getInstance(RuntimeEnvironment.getApplication());
        manager.startDiscovery(0, 30, callback);
        manager.startDiscovery(0, 30, callback); // started again, as a second tap does
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(speaker.getBtAddress())));
        // Runs the queued broadcast on the main looper before discovery stops and the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopDiscovery();
        assertEquals(1, found.size());
    }
}
