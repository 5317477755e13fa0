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

	/** My Music add and remove: a checked Charts track added through the option menu is listed in My Music's favourite tracks; removed there, it is gone. */
	@Test
	public void addARowToMyMusicAndRemoveIt() throws Exception {
		app = ServicePages.start("EN", "deezer-my-music");
		app.open("Deezer");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.step("tap Charts");
		app.await(() -> app.shown("Green Field") != null);
		app.step("tap option_button");
		app.tapRow("Green Field");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_2).performClick();
		app.await(() -> "dt3".equals(app.speaker.get("favorites.Deezer")));

		// the service's row in the source list shows its tabs again
		app.step("tap Deezer");
		app.await(() -> app.shown("My Music") != null);
		app.step("tap My Music");
		app.tapRow("Favourite Tracks");
		app.await(() -> app.shown("Green Field") != null);
		app.step("tap option_button");
		app.tapRow("Green Field");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.step("tap " + app.main.getString(R.string.yes));
		app.await(() -> app.shown("Green Field") == null);
		assertEquals("", app.speaker.get("favorites.Deezer"));
	}
}
