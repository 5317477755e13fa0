package com.samsung.roomspeaker.modes.controllers.services.napster;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Napster page (the Rhapsody page's subclass) from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class NapsterScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAnAlbumAndPlayATrack() throws Exception {
		app = ServicePages.start("EN", "napster-screen");
		app.open("Napster");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> app.shown("Featured") != null);
		app.step("tap Featured");
		app.tapRow("Night Drive");
		app.tapRow("Tunnel Lights");
		app.await(() -> "Tunnel Lights".equals(app.speaker.get("title")));
		assertEquals("nt2", app.speaker.get("cpmediaid"));
	}
}
