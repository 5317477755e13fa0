package com.samsung.roomspeaker.modes.controllers.services.bugs;

import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The BugsMusic page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class BugsPageTest {
	private final ServicePageRun page = new ServicePageRun("bugs");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("KR", "BugsMusic", "signin.BugsMusic", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.BugsMusic")));
		page.tap("Chart");
		page.tap("Top 100");
		page.tap("Blue Night");
		page.await(() -> "Blue Night".equals(page.speaker().get("title")));
		page.await(() -> "Blue Night".equals(page.playerTitle()));
	}

	/** Radio search: the Radio tab's search finds a station, which plays, its tracks in the player's queue. */
	@Test
	public void radioSearchFindsAStationThatPlays() throws Exception {
		page.open("KR", "BugsMusic");
		page.tap("Radio");
		page.await(() -> page.find("et_search") != null);
		// the list is headed by its tab's name
		page.await(() -> page.find("tv_text") != null && "Radio".contentEquals(((TextView) page.find("tv_text")).getText()));
		page.search("Night");
		page.tap("Night Radio");
		page.await(() -> "Night Radio".equals(page.speaker().get("title")));
		// the player asks for its queue, the station's tracks
		ListView queue = (ListView) page.top().findViewById(R.id.lv_queue);
		page.await(() -> queue.getCount() > 0 || ShadowToast.getLatestToast() != null);
		String dump = page.step("wait 500");
		assertFalse(dump, dump.contains("toast: The list is empty."));
	}

	/** Search history: back on the Radio tab's empty root, the last query is listed. */
	@Test
	public void aRadioSearchIsListedInTheSearchHistory() throws Exception {
		page.open("KR", "BugsMusic");
		page.tap("Radio");
		page.await(() -> page.find("et_search") != null);
		page.search("Night");
		page.await(() -> page.find("Night Radio") != null);
		page.tap("Chart");
		page.tap("Radio");
		page.await(() -> page.find("tv_title") != null && "Night".contentEquals(((TextView) page.find("tv_title")).getText()));
	}
}
