package com.samsung.roomspeaker.modes.controllers.services.tidal;

import static org.junit.Assert.assertNotEquals;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Tidal page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class TidalPageTest {
	private final ServicePageRun page = new ServicePageRun("tidal");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "Tidal", "signin.Tidal HiFi", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.Tidal HiFi")));
		page.tap("New");
		// a row's picture is asked from the item's art address, never from its description (the artist)
		page.await(() -> page.find("Blue Lines") != null);
		assertNotEquals("Nora West", ServicePageRun.rowArt(page.find("Blue Lines")));
		page.tap("Blue Lines");
		page.tap("Line Two");
		page.await(() -> "Line Two".equals(page.speaker().get("title")));
		page.await(() -> "Line Two".equals(page.playerTitle()));
	}

	/** Favourites add and remove: a track of My Music's playlist added through More is listed in My Music's Tracks, and removed there. */
	@Test
	public void aTrackAddedToFavouritesIsListedInMyMusicAndRemovedThere() throws Exception {
		page.open("ZA", "Tidal");
		page.tap("My Music");
		page.tap("Drive");
		page.tap("option_button");
		page.tap("Line One");
		page.tap("button2");
		page.tap("services_menu_1");
		page.await(() -> "tt1".equals(page.speaker().get("favorites.Tidal HiFi")));
		// the service's row in the source list shows its tabs again
		page.tap("Tidal");
		page.tap("My Music");
		page.tap("Tracks");
		page.tap("option_button");
		page.tap("Line One");
		page.top().findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		page.await(() -> page.speaker().get("favorites.Tidal HiFi").isEmpty() && page.find("Line One") == null);
	}

	/** My playlists and remove from playlist: a track of the user's playlist in My Music is removed through More. */
	@Test
	public void aTrackIsRemovedFromMyPlaylist() throws Exception {
		page.open("ZA", "Tidal");
		page.tap("My Music");
		// the user's playlist names its creator: me
		page.await(() -> page.find(page.top().getString(R.string.tidal_created_by_me)) != null);
		page.tap("Drive");
		// its track rows name their artist, not a creator
		page.await(() -> page.find("Nora West") != null && page.find(page.top().getString(R.string.tidal_created_by_tidal)) == null);
		page.tap("option_button");
		page.tap("Line One");
		page.tap("button2");
		page.tap("services_menu_2");
		page.tap(page.top().getString(R.string.yes));
		page.await(() -> page.find("Line One") == null && page.speaker().get("pltracks.Tidal HiFi.tp1").isEmpty());
	}
}
