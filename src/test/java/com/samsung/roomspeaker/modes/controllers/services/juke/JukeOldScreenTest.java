package com.samsung.roomspeaker.modes.controllers.services.juke;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The old JUKE page (a speaker below protocol 2.3) from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class JukeOldScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAnAlbumAndPlayATrack() throws Exception {
		app = ServicePages.start("EN", "juke-old-screen", "protocolver", "2.2");
		app.open("JUKE");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> app.shown("Top Charts") != null);
		app.step("tap Top Charts");
		app.tapRow("Blue Hours");
		app.tapRow("Late Train");
		app.await(() -> "Late Train".equals(app.speaker.get("title")));
		assertEquals("jt2", app.speaker.get("cpmediaid"));
	}
}
