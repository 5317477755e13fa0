package com.samsung.roomspeaker.init_settings.view;

import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.init_settings.FirstRunTest;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.start.StartRunner;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.SetupCommands;
import standin.speaker.StandInSpeaker;

/** Adding a speaker beside one on the network: multihop pairing through it, and wired setup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MultihopSetupTest {
	private final StartRunner runner = new StartRunner(new File("target/setup-multihop"));
	private final List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	/** The start with Kitchen on the network, then the plug-in guide for a speaker to add through it. */
	private void startAddingBesideKitchen() throws Exception {
		speakers.addAll(StartRunner.speakers("Kitchen"));
		MainScreenRun.startMain(runner);
		// the plug-in guide's multihop entry (no screen of this tree opens it)
		IntentSender.getInstance(runner.top()).startPlugInActivityMultihop(true);
		runner.pump();
		FirstRunTest.until(runner, "PlugInGuideActivity");
		runner.step("tap next_btn");
		FirstRunTest.until(runner, "FindSpeakerForMultihopSetupActivity");
		// The guide is only treated as ready once Kitchen's multihoppairing setting reads on, so
		// no new speaker is plugged in before that.
		await(runner, () -> "on".equals(speakers.get(0).get("multihoppairing")));
	}

	/** A new speaker comes up on the network and announces itself. */
	private StandInSpeaker plugIn(String ip, String name) throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(ip))) {
			port = free.getLocalPort();
		}
		StandInSpeaker speaker = new StandInSpeaker(ip, port, name);
		speaker.start();
		speakers.add(speaker);
		System.setProperty(StandInSpeaker.SETTING, System.getProperty(StandInSpeaker.SETTING) + "," + ip + ":" + port + "=" + name);
		// Refreshing discovery after the setting changes lets the app see the new speaker without
		// a restart.
		TvRemoconApi.RefreshDiscovery();
		return speaker;
	}

	@Test
	public void newSpeakerPairsThroughKitchenAndBecomesTheConnectedOne() throws Exception {
		startAddingBesideKitchen();
		StandInSpeaker den = plugIn("127.0.0.62", "Den");
		assertTrue(SetupCommands.pairThrough(speakers.get(0), den));
		FirstRunTest.until(runner, "MainActivity");
		await(runner, () -> SpeakerList.getInstance().getConnectedSpeaker() != null
				&& "Den".equals(SpeakerList.getInstance().getConnectedSpeaker().getDisplayName()));
		// After Den is paired through Kitchen, its multihopcount is expected to read 2.
		assertEquals("2", den.get("multihopcount"));
	}

	@Test
	public void withoutPairingTheWiredSetupFindsTheCabledSpeaker() throws Exception {
		startAddingBesideKitchen();
		// an M series speaker, as chosen on the speaker type screen
		InitialSetupUtil.saveSpeakerType(SpeakerType.M3.ordinal());
		// Two minutes and one second of the runner's clock pass with nothing paired, after which
		// the test expects the multihop failed screen.
		runner.waitFor(121 * 1000);
		FirstRunTest.until(runner, "MultihopSetupFailedActivity");
		runner.step("tap next_btn");
		FirstRunTest.until(runner, "WiredSetupActivity");
		runner.step("tap ok_btn");
		// Study comes up only after OK on the wired screen, so it appears while the wired setup is
		// already searching.
		plugIn("127.0.0.63", "Study");
		FirstRunTest.until(runner, "MainActivity");
		await(runner, () -> SpeakerList.getInstance().getConnectedSpeaker() != null
				&& "Study".equals(SpeakerList.getInstance().getConnectedSpeaker().getDisplayName()));
	}
}
