package com.samsung.roomspeaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The start reaches the app's screens by a user's steps alone: swipe, tap on rows, type and search, a disabled button, drag, toasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSessionKey.class, standin.content.ShadowNotifyingResolver.class})
public class StartStepsTest {
	private final StartRunner runner = new StartRunner(new File("target/start-steps"));
	private List<StandInSpeaker> speakers;

	@After
	public void tearDown() throws Exception {
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	/** Taps the shown view until the condition holds (the app may still be loading what it shows). */
	private void tapUntil(String view, BooleanSupplier condition) throws Exception {
		MainScreenRun.await(runner, () -> {
			if (!condition.getAsBoolean()) {
				runner.step("tap " + view);
			}
			return condition.getAsBoolean();
		});
	}

	private boolean shown(int id) {
		View view = runner.top().findViewById(id);
		return view != null && view.isShown();
	}

	private boolean has(String text) {
		return has(runner.top().getWindow().getDecorView(), text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void stepsOpenTheDrawerPlayAServiceRowSearchAndLeaveADisabledButton() throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		StandInSpeaker kitchen = speakers.get(0);
		runner.phone(true);
		runner.launch();
		MainScreenRun.await(runner, () -> runner.top() != null && runner.top().getClass().getSimpleName().equals("MainActivity"));
		// the first run's coach marks, dismissed as a user does
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));

		DrawerLayout drawer = (DrawerLayout) runner.top().findViewById(R.id.drawer_layout);
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		runner.step("swipe left");
		MainScreenRun.await(runner, () -> !drawer.isDrawerVisible(android.view.Gravity.START));
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		// the speaker's row in the drawer (not its name in the player below) picks it and closes the drawer
		runner.step("tap Kitchen");
		MainScreenRun.await(runner, () -> !drawer.isDrawerVisible(android.view.Gravity.START));

		// a service row of the source list opens the service; a row inside plays on the speaker
		tapUntil("Murfie", () -> shown(R.id.submenu_list) && has("Albums"));
		tapUntil("Albums", () -> runner.top().findViewById(R.id.et_search) != null && shown(R.id.et_search));
		tapUntil("Old Records", () -> has("Second Groove"));
		tapUntil("Second Groove", () -> "Second Groove".equals(kitchen.get("title")) && "play".equals(kitchen.get("playstatus")));

		runner.step("type et_search Old");
		runner.step("search et_search");
		MainScreenRun.await(runner, () -> "Old".equals(kitchen.get("cpsearch")));

		// the disabled sign-in of a service not signed in does nothing
		tapUntil("Pandora", () -> shown(R.id.login_btn));
		View signIn = runner.top().findViewById(R.id.login_btn);
		assertTrue(!signIn.isEnabled());
		Map<String, String> before = new HashMap<>(kitchen.getState());
		runner.step("tap login_btn");
		runner.waitFor(2000);
		assertEquals(before, new HashMap<>(kitchen.getState()));
		assertTrue(shown(R.id.login_btn));
	}

	/** The text dump of a shot of the screen now (the newest of that name). */
	private String dump(String name) throws Exception {
		runner.step("shoot " + name);
		File[] shots = new File("target/start-steps").listFiles((folder, file) -> file.endsWith("-" + name + ".txt"));
		return new String(Files.readAllBytes(Arrays.stream(shots).max(Comparator.comparingLong(File::lastModified)).get().toPath()), "UTF-8");
	}

	@Test
	@Config(instrumentedPackages = "com.samsung.roomspeaker.player.view") // a sandbox of its own: the app keeps the queue in statics
	public void aSwipeUpOpensTheFullPlayerWhereADragMovesAQueueRow() throws Exception {
		speakers = StartRunner.speakers("Den");
		StandInSpeaker den = speakers.get(0);
		for (String[] pair : new String[][] {{"queue", "Blue Moon|Ella;So What|Miles;Naima|Coltrane"}, {"queueindex", "0"},
				{"title", "Blue Moon"}, {"artist", "Ella"}, {"playstatus", "play"}, {"sourcename", "Phone"}}) {
			den.set(pair[0], pair[1]);
		}
		MainScreenRun.startMain(runner);
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));
		MainScreenRun.await(runner, () -> has("Blue Moon"));
		runner.step("swipe up");
		SlidingUpPanelLayout player = (SlidingUpPanelLayout) runner.top().findViewById(R.id.home_layout);
		MainScreenRun.await(runner, () -> player.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
		runner.step("tap player_queue_btn");
		MainScreenRun.await(runner, () -> has("Naima"));
		tapUntil("tv_queue_edit", () -> shown(R.id.tv_queue_done));
		// the row's handle by id and row text, dropped on the last row's
		runner.step("drag media_menu_btn@Blue Moon media_menu_btn@Naima");
		MainScreenRun.await(runner, () -> "So What|Miles\nNaima|Coltrane\nBlue Moon|Ella".equals(den.get("queue")));
	}

	@Test
	public void aPlaylistNamedWithTheKeyboardsKeyOpensItsSongsAndItsToastStandsInTheDump() throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		MainScreenRun.startMain(runner);
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));
		tapUntil("My phone", () -> has("Playlists"));
		tapUntil("Playlists", () -> has("Add"));
		runner.step("tap Add");
		runner.step("type et_enter_title   ");
		runner.step("tap Done");
		assertTrue(dump("spaces").contains(runner.top().getString(R.string.you_cannot_enter_speacial_character)));
		runner.step("tap OK");
		runner.step("type et_enter_title Evening");
		runner.step("search et_enter_title");
		MainScreenRun.await(runner, () -> runner.top().getClass().getSimpleName().equals("PlaylistAddSongsActivity"));
		assertTrue(dump("named").contains("toast: " + runner.top().getString(R.string.create_the_playlist) + "\n"));
		// gone once its time is up
		runner.waitFor(4000);
		assertTrue(runner.dump().contains("toast: null\n"));
	}

	/** The dump lists what a user can read: nothing under the open drawer, and a name that its row can't show whole marked cut. */
	@Test
	public void theDumpLeavesOutWhatTheOpenDrawerCoversAndMarksANameItsRowCuts() throws Exception {
		// one word too long for any line of the phone's screen
		String name = "Donaudampfschifffahrtsgesellschaftskapitaenswohnzimmerlautsprecher";
		speakers = StartRunner.speakers(name);
		MainScreenRun.startMain(runner);
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));
		MainScreenRun.await(runner, () -> has("Albums"));
		assertTrue(runner.dump().contains(": Albums\n"));
		DrawerLayout drawer = (DrawerLayout) runner.top().findViewById(R.id.drawer_layout);
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		String dump = runner.dump();
		assertFalse(dump, dump.contains("Albums"));
		assertTrue(dump, dump.contains("\nspeaker_name: " + name + " (cut)\n"));
	}

	/**
	 * ID@ROWTEXT aims at the row that shows ROWTEXT, not at a page below that names the speaker too (Bedroom picked,
	 * Settings' first page under Speaker software update): each row's auto update toggle switches its own speaker alone.
	 */
	@Test
	public void aRowsToggleSwitchesItsOwnSpeakerEvenWhenAPageBelowNamesTheOther() throws Exception {
		speakers = StartRunner.speakers("Kitchen,Bedroom");
		StandInSpeaker kitchen = speakers.get(0), bedroom = speakers.get(1);
		MainScreenRun.startMain(runner);
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));
		DrawerLayout drawer = (DrawerLayout) runner.top().findViewById(R.id.drawer_layout);
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		runner.step("tap Bedroom");
		MainScreenRun.await(runner, () -> !drawer.isDrawerVisible(android.view.Gravity.START));
		tapUntil("main_settings_button", () -> runner.top().getClass().getSimpleName().equals("SettingsActivity"));
		runner.step("tap settings_software_update");
		MainScreenRun.await(runner, () -> runner.top().findViewById(R.id.setting_software_update_speakers_list) != null
				&& ((ListView) runner.top().findViewById(R.id.setting_software_update_speakers_list)).getChildCount() == 2);
		runner.step("tap listview_settings_software_row_toogle@Bedroom");
		MainScreenRun.await(runner, () -> "off".equals(bedroom.get("autoupdate")) || "off".equals(kitchen.get("autoupdate")));
		assertNotEquals("off", kitchen.get("autoupdate"));
		runner.step("tap listview_settings_software_row_toogle@Kitchen");
		MainScreenRun.await(runner, () -> "off".equals(kitchen.get("autoupdate")));
		assertEquals("off", bedroom.get("autoupdate"));
	}
}
