package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The 8tracks page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class EightTracksScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInAndPlayAMix() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-screen");
		app.open("8tracks");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> app.shown("Mixes") != null);
		app.step("tap Mixes");
		app.tapRow("Road Mix");
		app.await(() -> "Road Mix".equals(app.speaker.get("title")));
		assertEquals("em2", app.speaker.get("cpmediaid"));
	}
}
