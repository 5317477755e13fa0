package com.samsung.roomspeaker.modes.controllers.services.bugs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The BugsMusic page (J33) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class BugsPageTest {
	private final ServicePageRun page = new ServicePageRun("bugs");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("KR", "BugsMusic");
		page.tap("Chart");
		page.tap("Top 100");
		page.tap("Blue Night");
		page.await(() -> "Blue Night".equals(page.speaker().get("title")));
		page.await(() -> "Blue Night".equals(page.playerTitle()));
	}
}
