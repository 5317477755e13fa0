package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Anghami page (J40) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AnghamiPageTest {
	private final ServicePageRun page = new ServicePageRun("anghami");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZN", "Anghami");
		page.tap("Trending");
		page.tap("City Lights");
		page.await(() -> "City Lights".equals(page.speaker().get("title")));
		page.await(() -> "City Lights".equals(page.playerTitle()));
	}
}
