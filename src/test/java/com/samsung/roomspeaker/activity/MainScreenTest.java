package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.controllers.tunein.TuneInController;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The start and the main screen (J01, J03, J04, J07), behind the session key, against stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MainScreenTest {
	private final StartRunner runner = new StartRunner(new File("target/main-screen"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		TvRemoconWrapper.getInstance().destroy();
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	private void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			runner.waitFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Drops what an earlier test left in the statics, the navigator with its application included. */
	private static void bringUpRemoteStack() throws Exception {
		Field navigator = IntentSender.class.getDeclaredField("instance");
		navigator.setAccessible(true);
		navigator.set(null, null);
		SpeakerLinkTest.bringUpRemoteStack();
	}

	/** Starts the app with the started stand-ins as a user would, and waits for the main screen. */
	private FragmentActivity startMain(List<StandInSpeaker> started) throws Exception {
		speakers = started;
		bringUpRemoteStack();
		runner.phone(true);
		runner.launch();
		await(() -> runner.top() != null && runner.top().getClass().getName().equals("com.samsung.roomspeaker.activity.MainActivity"));
		return (FragmentActivity) runner.top();
	}

	@Test
	public void startReachesMainWithBothSpeakersInTheDrawer() throws Exception {
		ViewGroup cells = (ViewGroup) startMain(StartRunner.speakers("Kitchen,Bedroom")).findViewById(R.id.main_layout);
		await(() -> cells.getChildCount() == 2);
	}

	@Test
	public void withoutWifiTheStartOpensWifiSelection() throws Exception {
		bringUpRemoteStack();
		runner.phone(false);
		runner.launch();
		assertEquals("com.samsung.roomspeaker.init_settings.view.SelectWifiActivity", runner.top().getClass().getName());
	}

	@Test
	public void sourceListShowsTheSpeakersServicesAndOpensOne() throws Exception {
		List<StandInSpeaker> kitchen = StartRunner.speakers("Kitchen");
		kitchen.get(0).set("speakerbuyer", "ZA");
		FragmentActivity main = startMain(kitchen);
		await(() -> {
			runner.step("tap TuneIn");
			return main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area) instanceof TuneInController;
		});
	}

	@Test
	public void volumeKeyChangesTheSpeakersVolume() throws Exception {
		startMain(StartRunner.speakers("Kitchen"));
		runner.step("key up");
		await(() -> "11".equals(speakers.get(0).get("volume")));
	}
}
