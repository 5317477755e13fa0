package com.samsung.roomspeaker.modes.controllers.tunein;

import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;

/** The TuneIn screens opened from the source list, behind the session key, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class TuneInScreenTest {
	/**
	 * One screen per test instance, stopped in tearDown, so no test inherits another's main
	 * screen.
	 */
	private final ModeScreen screen = new ModeScreen("tunein-screen");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** Opens TuneIn from the source list, then a page of its submenu. */
	private void openPage(String title, BooleanSupplier shown) throws Exception {
		// The order is required: the main screen must exist before the source list can open
		// TuneIn, and TuneIn must be open before its submenu has pages.
		screen.startMain("ZA");
		screen.openSource("TuneIn", TuneInController.class, "TuneIn");
		screen.openSubmenuPage(title, shown);
	}

	@Test
	public void browseDrillsTwoLevelsPlaysAStationAndGoesUp() throws Exception {
		openPage("Browse", () -> screen.shown("Music") != null);
		// tapRow reports whether the tap landed, so wrapping it in await retries until the Music
		// row has loaded.
		screen.await(() -> screen.tapRow("Music"));
		// cppath joins the browse levels with commas, and each drill-down appends one level.
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music"));
		screen.await(() -> screen.tapRow("Jazz"));
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music,jazz"));
		screen.await(() -> screen.tapRow("Smooth Jazz 24"));
		screen.await(() -> "Smooth Jazz 24".equals(screen.speaker.get("title")));

		// the back panel goes up one level
		screen.runner.step("tap rl_preset_back_button");
		// Going up removes the last level from cppath, and the page then shows the music level's
		// rows again, with Rock among them.
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music") && screen.shown("Rock") != null);
	}

	@Test
	public void aLongCategoryLoadsItsNextPageWhenScrolledToItsEnd() throws Exception {
		openPage("Browse", () -> screen.shown("Sports") != null);
		screen.await(() -> screen.tapRow("Sports"));
		screen.await(() -> screen.shown("Sports Radio 1") != null);
		View row = screen.shown("Sports Radio 1");
		// Climbs from the matched text view to the row whose parent is the list, to reach the
		// ListView itself.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// Each attempt scrolls to the last row and pumps the main looper so the next page can be
		// requested and bound. The station checked for only appears once a later page has loaded.
		screen.await(() -> {
			list.setSelection(list.getCount() - 1);
			screen.runner.pump();
			return screen.shown("Sports Radio 202") != null;
		});
	}

	@Test
	public void searchShowsTheMatchingStationsAndOnePlays() throws Exception {
		// The search form must be both present and shown before typing, or the typed text could go
		// to a hidden field.
		openPage("Search", () -> screen.runner.top().findViewById(R.id.search_form) != null && screen.runner.top().findViewById(R.id.search_form).isShown());
		screen.runner.step("type search_form jazz");
		screen.await(() -> "jazz".equals(screen.speaker.get("cpsearch")) && screen.shown("Smooth Jazz 24") != null);
		screen.await(() -> screen.tapRow("City Jazz"));
		screen.await(() -> "City Jazz".equals(screen.speaker.get("title")));
	}

	/** A preset plays; a station followed from the player (SetSavePreset) is listed in Following too. */
	@Test
	public void aPresetPlays() throws Exception {
		// The speaker is put on TuneIn playing s202, and SetSavePreset is sent as the player sends
		// it, all before TuneIn opens. Following is then loaded with the station already saved.
		screen.startMain("ZA");
		screen.speaker.set("cp", "TuneIn");
		screen.speaker.set("cpmediaid", "s202");
		RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSavePreset</name>");
		screen.openSource("TuneIn", TuneInController.class, "TuneIn");
		// Waits for Bebop Radio in Following, the station saved above, before a preset is played
		// from that page.
		screen.openSubmenuPage("Following", () -> screen.shown("Bebop Radio") != null);
		screen.await(() -> screen.tapRow("Smooth Jazz 24"));
		screen.await(() -> "Smooth Jazz 24".equals(screen.speaker.get("title")));
	}
}
