package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.remocon.ShadowSessionKey;

/** The Deezer page from the music source list (a speaker of protocol 2.3 gets the new page), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenATabDrillDownAndPlay() throws Exception {
		app = ServicePages.start("EN", "deezer-screen");
		app.open("Deezer");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.step("tap Charts");
		app.tapRow("Top Hits");
		app.tapRow("Red Evening");
		app.await(() -> "Red Evening".equals(app.speaker.get("title")));
		assertEquals("play", app.speaker.get("playstatus"));
	}

	/** The common flow's sign-in error path: the speaker refuses the pair and the page says so. */
	@Test
	public void aWrongPasswordShowsTheNotice() throws Exception {
		app = ServicePages.start("EN", "deezer-screen-error");
		app.open("Deezer");
		app.step("type login anna");
		app.step("type password guess");
		app.step("tap login_btn");
		String notice = app.main.getString(R.string.check_username_and_password);
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notice) != null);
		assertEquals("", app.speaker.get("signin.Deezer"));
	}
}
