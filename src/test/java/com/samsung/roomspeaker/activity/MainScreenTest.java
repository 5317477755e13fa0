package com.samsung.roomspeaker.activity;

import static com.samsung.roomspeaker.activity.MainScreenRun.await;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.tunein.TuneInController;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The start and the main screen, behind the session key, against stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MainScreenTest {
	private final StartRunner runner = new StartRunner(new File("target/main-screen"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	/** Starts the app with the started stand-ins as a user would, and waits for the main screen. */
	private FragmentActivity startMain(List<StandInSpeaker> started) throws Exception {
		// Kept in the field so tearDown stops exactly these speakers.
		speakers = started;
		return MainScreenRun.startMain(runner);
	}

	@Test
	public void startReachesMainWithBothSpeakersInTheDrawer() throws Exception {
		ViewGroup cells = (ViewGroup) startMain(StartRunner.speakers("Kitchen,Bedroom")).findViewById(R.id.main_layout);
		await(runner, () -> cells.getChildCount() == 2);
	}

	@Test
	public void sourceListShowsTheSpeakersServicesAndOpensOne() throws Exception {
		List<StandInSpeaker> kitchen = StartRunner.speakers("Kitchen");
		kitchen.get(0).set("speakerbuyer", "ZA");
		FragmentActivity main = startMain(kitchen);
		// The tap sits inside the condition, so it is retried each round until the TuneIn row is
		// shown and the tap puts a TuneInController in detail_list_area.
		await(runner, () -> {
			runner.step("tap TuneIn");
			return main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area) instanceof TuneInController;
		});
	}

	@Test
	public void volumeKeyChangesTheSpeakersVolume() throws Exception {
		startMain(StartRunner.speakers("Kitchen"));
		runner.step("key up");
		await(runner, () -> "11".equals(speakers.get(0).get("volume")));
	}
}
