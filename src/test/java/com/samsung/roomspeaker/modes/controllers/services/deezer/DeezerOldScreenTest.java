package com.samsung.roomspeaker.modes.controllers.services.deezer;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The old Deezer page (a speaker below protocol 2.1) from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerOldScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenATabDrillDownAndPlay() throws Exception {
		// Buyer EN makes the source list offer the European services, Deezer among them.
		app = ServicePages.start("EN", "deezer-old-screen", "protocolver", "2.0");
		app.open("Deezer");
		app.signIn("anna", "secret");
		// Both must hold: the speaker's account records the sign-in, and the Charts tab is shown
		// for the next tap.
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.tapTab("Charts");
		app.tapRow("Top Hits");
		app.tapRow("Red Evening");
		app.await(() -> "Red Evening".equals(app.speaker.get("title")));
		// Checked only after the title matched, so the speaker has already taken the play request.
		assertEquals("play", app.speaker.get("playstatus"));
	}
}
