package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import static org.junit.Assert.assertNull;


import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Qobuz page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class QobuzPageTest {
	private final ServicePageRun page = new ServicePageRun("qobuz");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("XU", "Qobuz");
		page.tap("New Releases");
		page.tap("Nocturnes");
		page.tap("Nocturne No. 2");
		page.await(() -> "Nocturne No. 2".equals(page.speaker().get("title")));
		page.await(() -> "Nocturne No. 2".equals(page.playerTitle()));
	}

	/** Album info: an opened album begins with its info row, its disks and tracks and its date and genre. */
	@Test
	public void anOpenedAlbumShowsItsInfoRow() throws Exception {
		page.open("XU", "Qobuz");
		page.tap("New Releases");
		page.tap("Nocturnes");
		page.await(() -> page.find("1 Disk - 2 Tracks") != null);
		page.await(() -> page.find("01/01/2019 - Classical") != null);
	}

	/** The player's favourites: the speaker favourites the track it plays, then its album, and each label turns to removal. */
	@Test
	public void thePlayersTrackFavouriteFavouritesThePlayingTrack() throws Exception {
		page.play("Qobuz", "qt2", "Nocturne No. 2");
		page.await(() -> "Nocturne No. 2".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("player_favorite_option2");
		page.await(() -> "qt2".equals(page.speaker().get("favorites.Qobuz")));
		page.tap("player_option_btn");
		page.await(() -> page.find(page.top().getString(R.string.remove_trcak_from_favourites)) != null
				&& page.find(page.top().getString(R.string.add_artist_to_favourites)) != null);
		page.tap("player_favorite_option1");
		page.await(() -> "qt2,qa1".equals(page.speaker().get("favorites.Qobuz")));
		page.tap("player_option_btn");
		page.await(() -> page.find(page.top().getString(R.string.remove_album_from_favourites)) != null);
	}

	/** Playlists: the Playlists tab lists the playlist with its track count and length; its track row shows the track's length. */
	@Test
	public void thePlaylistsTabListsThePlaylist() throws Exception {
		page.open("XU", "Qobuz");
		page.tap("Playlists");
		page.await(() -> page.find("Quiet Piano") != null && page.find("1 tracks - 04:10 - ") != null);
		page.tap("Quiet Piano");
		page.await(() -> page.find("Nocturne No. 1") != null && page.find("04:10") != null);
	}

	/** Search history: a search is listed on the Search tab's empty root, and clear history empties it. */
	@Test
	public void aSearchIsListedInTheHistoryUntilCleared() throws Exception {
		page.open("XU", "Qobuz");
		page.tapTab("Search");
		page.await(() -> page.find("et_search") != null);
		page.search("Noct");
		page.await(() -> page.find("Nocturnes") != null);
		// the page opened again lists the search on the Search tab's empty root (the source strip is
		// scrolled to Qobuz as a finger does: the page's lists may leave it out of sight)
		page.step("tap Qobuz");
		page.tapTab("Search");
		page.await(() -> page.find("btn_clear_history") != null && page.find("Noct") != null);
		page.tap("btn_clear_history");
		page.step("tap Qobuz");
		page.tapTab("Search");
		page.await(() -> page.find("et_search") != null);
		assertNull(page.find("btn_clear_history"));
	}

	/** Sign-in: the sign-in page opens, and a wrong password gets the notice. */
	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
		page.open("XU", "Qobuz", "signin.Qobuz", "");
		page.await(() -> page.find("login_btn") != null);
		page.signIn("anna", "wrong");
		page.await(() -> page.find(page.top().getString(R.string.check_username_and_password)) != null);
		page.tap("btn_second");
		page.signIn("anna", "secret");
		page.await(() -> page.find("New Releases") != null && "anna".equals(page.speaker().get("signin.Qobuz")));
	}
}
