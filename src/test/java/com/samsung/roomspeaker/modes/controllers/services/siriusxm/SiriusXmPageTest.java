package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Sirius page (J39) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class SiriusXmPageTest {
	private final ServicePageRun page = new ServicePageRun("siriusxm");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "Sirius", "signin.SiriusXM", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.SiriusXM")));
		page.tap("Channels");
		page.tap("Rock");
		// a row's picture is asked from the item's art address, never from its description (the channel)
		page.await(() -> page.find("Deep Tracks") != null);
		assertNotEquals("Channel 27", ServicePageRun.rowArt(page.find("Deep Tracks")));
		page.tap("Deep Tracks");
		page.await(() -> "Deep Tracks".equals(page.speaker().get("title")));
		page.await(() -> "Deep Tracks".equals(page.playerTitle()));
	}

	/** Favourites (J39): a channel checked in Recent is added to the favourites, and Favorites lists it. */
	@Test
	public void aRecentChannelAddedToFavouritesIsListedThere() throws Exception {
		page.open("ZA", "Sirius");
		page.tap("Channels");
		page.tap("Rock");
		page.tap("Deep Tracks");
		page.await(() -> "Deep Tracks".equals(page.speaker().get("title")));
		page.tap("Sirius");
		page.tap("Recent");
		// the list is headed by its tab's name
		page.await(() -> page.find("tv_text") != null && "Recent".contentEquals(((TextView) page.find("tv_text")).getText()));
		page.tap("option_button");
		page.tap("Deep Tracks");
		page.tap("button2");
		page.await(() -> "xs2".equals(page.speaker().get("favorites.SiriusXM")));
		page.tap("Sirius");
		page.tap("Favorites");
		page.tap("Channels");
		page.await(() -> page.find("Deep Tracks") != null);
	}
}
