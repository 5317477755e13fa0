package com.samsung.roomspeaker.init_settings.easysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.wifi.ScanResult;
import android.os.Looper;

import com.samsung.roomspeaker.init_settings.listener.EasySetupListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.setup.SetupSpeaker;
import standin.setup.ShadowSppSocket;
import standin.speaker.StandInSpeaker;

/** Easy Setup's credential hand-over over the Bluetooth serial link, to a stand-in setup speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSppSocket.class)
public class EasySetupManagerTest {
    private SetupSpeaker speaker;
    private final int[] result = {-1};

    @Before
    public void setUp() {
        System.setProperty(SetupSpeaker.HOME_NETWORK, "HomeNetwork=secret 123");
        System.setProperty(StandInSpeaker.SETTING, "");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        speaker = new SetupSpeaker("00:16:6C:B0:00:21", "[Samsung] Soundbar J", "127.0.0.21", "Living room");
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    private void setUp(String password) throws Exception {
        ScanResult home = new ScanResult();
        home.SSID = "HomeNetwork";
        home.BSSID = "02:00:00:00:00:01";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(speaker.getBtAddress());
        new EasySetupManager(RuntimeEnvironment.getApplication(), home, password).startSetup(new BluetoothDevice[] {device},
                new EasySetupListener() {
                    @Override
                    public void onSuccess(BluetoothDevice device) {
                        result[0] = 0;
                    }

                    @Override
                    public void onFailure(BluetoothDevice device, int errorCode) {
                        result[0] = errorCode;
                    }
                });
        for (int i = 0; i < 500 && result[0] < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void sendsHomeNetworkCodedWithSpeakersKeyAndSpeakerJoinsNetwork() throws Exception {
        setUp("secret 123");
        assertEquals(0, result[0]);
        assertEquals("HomeNetwork", speaker.getSsid());
        assertEquals("secret 123", speaker.getPassword());
        assertTrue(System.getProperty(StandInSpeaker.SETTING).startsWith("127.0.0.21:"));
    }

    @Test
    public void wrongPasswordFailsWithSpeakersCode() throws Exception {
        setUp("secret 124");
        assertEquals(EasySetupManager.ResultCodes.CODE_2, result[0]);
        assertNull(speaker.getJoined());
    }
}
