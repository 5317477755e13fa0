package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The MelOn page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class MelonPageTest {
	private final ServicePageRun page = new ServicePageRun("melon");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("KR", "MelOn", "signin.MelOn", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.MelOn")));
		page.tap("Genre");
		page.tap("Dance");
		page.tap("Dance All Night");
		page.await(() -> "Dance All Night".equals(page.speaker().get("title")));
		page.await(() -> "Dance All Night".equals(page.playerTitle()));
	}

	/** Search and its history: the search tab (key 4), headed by its name, finds a track; back on that tab, the query is listed. */
	@Test
	public void aSearchIsListedInTheSearchHistory() throws Exception {
		page.open("KR", "MelOn");
		page.tap("Chart");
		page.tap("Search");
		page.await(() -> page.find("et_search") != null);
		page.await(() -> page.find("tv_text") != null && "Search".contentEquals(((TextView) page.find("tv_text")).getText()));
		page.search("River");
		page.await(() -> page.find("River Song") != null);
		page.tap("Chart");
		page.tap("Search");
		page.await(() -> page.find("River") != null);
	}
}
