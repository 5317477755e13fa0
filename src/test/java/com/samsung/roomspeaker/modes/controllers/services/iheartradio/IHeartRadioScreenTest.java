package com.samsung.roomspeaker.modes.controllers.services.iheartradio;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The iHeartRadio page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class IHeartRadioScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAGenreAndPlayAStation() throws Exception {
		app = ServicePages.start("ZA", "iheart-screen");
		app.open("iHeartRadio");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> app.shown("Discover") != null);
		app.step("tap Discover");
		app.tapRow("Jazz");
		app.tapRow("Smooth FM");
		app.await(() -> "Smooth FM".equals(app.speaker.get("title")));
		assertEquals("is1", app.speaker.get("cpmediaid"));
	}

	@Test
	public void searchFindsAnArtistAndCreatesItsStation() throws Exception {
		app = ServicePages.start("ZA", "iheart-search", "signin.iHeartRadio", "anna");
		app.open("iHeartRadio");
		app.await(() -> app.shown("Discover") != null);
		app.step("tap Discover");
		app.await(() -> app.main.findViewById(R.id.search_form).isShown());
		app.step("type search_form Ann");
		app.tapRow("Ann Lee Radio");
		app.await(() -> "ia1".equals(app.speaker.get("created.iHeartRadio")));
	}
}
