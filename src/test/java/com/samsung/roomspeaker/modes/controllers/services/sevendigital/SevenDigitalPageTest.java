package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The 7digital page (J35) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SevenDigitalPageTest {
	private final ServicePageRun page = new ServicePageRun("sevendigital");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "7digital");
		page.tap("Your Music");
		page.tap("Harbour Lights");
		page.tap("High Tide");
		page.await(() -> "High Tide".equals(page.speaker().get("title")));
		page.await(() -> "High Tide".equals(page.playerTitle()));
	}
}
