package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Murfie page (J36) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MurfiePageTest {
	private final ServicePageRun page = new ServicePageRun("murfie");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "Murfie");
		page.tap("Albums");
		page.tap("Old Records");
		page.tap("Second Groove");
		page.await(() -> "Second Groove".equals(page.speaker().get("title")));
		page.await(() -> "Second Groove".equals(page.playerTitle()));
	}
}
