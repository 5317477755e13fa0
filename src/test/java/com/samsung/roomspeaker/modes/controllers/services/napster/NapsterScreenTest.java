package com.samsung.roomspeaker.modes.controllers.services.napster;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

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
	/**
	 * Each test assigns this field before doing anything else, and tearDown stops it.
	 */
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAnAlbumAndPlayATrack() throws Exception {
		app = ServicePages.start("EN", "napster-screen");
		app.open("Napster");
		// The session starts without a stored sign-in, so the page must sign in before its tabs
		// show.
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Featured") != null);
		app.tapTab("Featured");
		app.tapRow("Night Drive");
		app.tapRow("Tunnel Lights");
		app.await(() -> "Tunnel Lights".equals(app.speaker.get("title")));
		assertEquals("nt2", app.speaker.get("cpmediaid"));
	}

	@Test
	public void searchByArtistOpensTheArtistsAlbums() throws Exception {
		// The extra key and value preset signin.Napster to anna, so this test needs no sign-in
		// step.
		app = ServicePages.start("EN", "napster-search", "signin.Napster", "anna");
		app.open("Napster");
		app.await(() -> app.shown("Search") != null);
		app.tapTab("Search");
		app.await(() -> app.main.findViewById(R.id.et_search).isShown());
		// the list is headed by its tab's name
		app.await(() -> "Search".contentEquals(((TextView) app.main.findViewById(R.id.tv_text)).getText()));
		app.step("type et_search Lakes");
		TextView search = (TextView) app.main.findViewById(R.id.et_search);
		search.requestFocus();
		// The field takes focus before the IME search action is sent to it.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Choosing the artist search makes the speaker record cpsearchcat as artist, which the
		// last line checks.
		app.step("tap search_for_artist");
		app.tapRow("The Lakes");
		app.await(() -> app.shown("Night Drive") != null);
		assertEquals("artist", app.speaker.get("cpsearchcat"));
	}
}
