package com.samsung.roomspeaker.init_settings.wifiSetup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.FirstRunTest;
import com.samsung.roomspeaker.speaker.widget.dialog.GpsNoticeDialog;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.setup.SetupSpeaker;
import standin.speaker.StandInSpeaker;

/** Wi-Fi (soft-AP) setup from the start: the phone joins the speaker's own network and hands it the home network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SoftApSetupTest {
	private final List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	/**
	 * Only SSID, BSSID and capabilities are set; the other fields of the scan entry keep their
	 * defaults.
	 */
	private static ScanResult network(String ssid, String bssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		return result;
	}

	/** The phone's Wi-Fi joins the network (the platform's part), with its broadcasts. */
	private static void join(String ssid, String bssid, String address) throws Exception {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The disconnected broadcast goes out before the connection info changes, so receivers see
		// the phone leave the old network before the new one's details exist.
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		// Connection info and the active network are in place before the connected broadcast, so a
		// receiver reading WifiManager or ConnectivityManager during it sees the new SSID and
		// address.
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(up);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, up).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
	}


	@Test
	public void handsTheHomeNetworkToTheSpeakerOnItsSoftApAndWaitsForIt() throws Exception {
		// The name=password value pairs HomeNetwork with the same password the test types on the
		// connect screen.
		System.setProperty(SetupSpeaker.HOME_NETWORK, "HomeNetwork=secret 123");
		// what an earlier test in this JVM left of the speaker link
		SpeakerList.getInstance().clear();
		MultiRoomUtil.discoveryStarted = false;
		StartRunner runner = FirstRunTest.start("target/setup-softap", true);
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		// Both networks share WPA2 capabilities. Only their SSID and BSSID tell the home network
		// from the speaker's setup network.
		shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNetwork", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]"),
				network("[Samsung] M3 Setup", "02:00:00:00:00:33", "[WPA2-PSK-CCMP][ESS]")));
		FirstRunTest.until(runner, "TermsConditionsActivity");
		runner.step("tap terms_cons_agree");
		FirstRunTest.until(runner, "WelcomeTutorialActivity");
		runner.step("tap new_setup_area");
		FirstRunTest.until(runner, "SpeakerSelectActivity");
		runner.step("tap mseries_view");
		FirstRunTest.until(runner, "PlugInGuideActivity");
		runner.step("tap next_btn");
		FirstRunTest.until(runner, "FindSpeakerForWifiSetupActivity");
		// The results were set before the search screen opened. This broadcast is what tells the
		// app a scan has finished.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		runner.waitFor(500);
		// the app asked to join the speaker's network: the phone does, and the speaker answers there
		System.setProperty(StandInSpeaker.SETTING, "");
		// M3 is started before the phone joins its network, so it can answer as soon as the
		// connected broadcast goes out.
		speakers.addAll(StartRunner.speakers("M3"));
		join("\"[Samsung] M3 Setup\"", "02:00:00:00:00:33", "127.0.0.1");
		FirstRunTest.until(runner, "ConnectWifiSetupSpkActivity");
		runner.step("type password secret 123");
		runner.step("tap connect");
		runner.waitFor(1500);
		// The speaker's ssid setting reading HomeNetwork shows the connect screen handed it the
		// home network's name.
		assertEquals("HomeNetwork", speakers.get(0).get("ssid"));
		// the app asked to rejoin the home network: the phone does, and finds the speaker there
		join("\"HomeNetwork\"", "02:00:00:00:00:01", "127.0.0.1");
		FirstRunTest.until(runner, "MainActivity");
		assertEquals("M3", SpeakerList.getInstance().getConnectedSpeaker().getDisplayName());
	}

	@Test
	public void emptyScanAsksForLocationAndOpensItsSettings() throws Exception {
		StartRunner runner = FirstRunTest.start("target/setup-softap-gps", true);
		FirstRunTest.until(runner, "TermsConditionsActivity");
		runner.step("tap terms_cons_agree");
		runner.step("tap new_setup_area");
		runner.step("tap mseries_view");
		runner.step("tap next_btn");
		FirstRunTest.until(runner, "FindSpeakerForWifiSetupActivity");
		// with location off the phone's scan finds nothing
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		runner.waitFor(500);
		// The latest dialog must be the location notice. Its second action button must start the
		// platform's location source settings, read back as the next started activity.
		assertEquals(GpsNoticeDialog.class, ShadowDialog.getLatestDialog().getClass());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_second_action).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
