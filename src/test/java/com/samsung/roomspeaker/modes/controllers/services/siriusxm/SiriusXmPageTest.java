package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.remocon.ShadowSessionKey;

/** The Sirius page and its full player, against a stand-in speaker. */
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

	/** Favourites: a channel checked in Recent is added to the favourites, and Favorites lists it. */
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

	/** A favourite channel (Favorites > Channels) plays on past the minute the player waits for the speaker's word that it buffered. */
	@Test
	public void aFavouriteChannelPlays() throws Exception {
		page.open("ZA", "Sirius", "favorites.SiriusXM", "xs2");
		page.tapTab("Favorites");
		// the folder row, not the tab of the same name
		page.await(() -> page.find("tv_title") != null && "Channels".contentEquals(((TextView) page.find("tv_title")).getText()));
		page.tap("tv_title");
		page.tap("Deep Tracks");
		page.await(() -> "Deep Tracks".equals(page.speaker().get("title")));
		// the minute the player waits for the speaker's word that the channel buffered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		String dump = page.step("wait 500");
		assertTrue(dump, dump.contains("player_song_name: Deep Tracks") && !dump.contains("toast: The track could not be buffered."));
	}
}
