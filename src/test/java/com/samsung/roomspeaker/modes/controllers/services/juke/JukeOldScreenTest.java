package com.samsung.roomspeaker.modes.controllers.services.juke;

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
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Top Charts") != null);
		app.tapTab("Top Charts");
		app.tapRow("Blue Hours");
		app.tapRow("Late Train");
		app.await(() -> "Late Train".equals(app.speaker.get("title")));
		assertEquals("jt2", app.speaker.get("cpmediaid"));
	}

	/** Favourites on the old page, whose More menu and reply handler are its own: a checked album track added to myJUKE is listed in My Music's favourites. */
	@Test
	public void aCheckedTrackAddedToMyJukeIsListedInFavourites() throws Exception {
		app = ServicePages.start("EN", "juke-old-favourites", "protocolver", "2.2");
		app.open("JUKE");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Top Charts") != null);
		app.tapTab("Top Charts");
		app.tapRow("Blue Hours");
		app.await(() -> app.shown("Early Light") != null);
		app.selectRow("Early Light");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_1).performClick();
		app.await(() -> "jt1".equals(app.speaker.get("favorites.JUKE")));

		// the service's row in the source list shows its tabs again
		app.step("tap JUKE");
		app.await(() -> app.shown("My Music") != null);
		app.tapTab("My Music");
		app.tapRow("Favourites");
		app.await(() -> app.shown("Early Light") != null);
	}
}
