package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import android.widget.TextView;

import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Anghami page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class AnghamiPageTest {
	private final ServicePageRun page = new ServicePageRun("anghami");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZN", "Anghami", "signin.Anghami", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.Anghami")));
		page.tap("Trending");
		// the list is headed by its tab's name
		page.await(() -> page.find("tv_text") != null && "Trending".contentEquals(((TextView) page.find("tv_text")).getText()));
		page.tap("City Lights");
		page.await(() -> "City Lights".equals(page.speaker().get("title")));
		page.await(() -> "City Lights".equals(page.playerTitle()));
	}

	/** Promo code: a trial user's code redeemed on the trial panel ends the trial and brings the tabs. */
	@Test
	public void trialUserRedeemsAPromoCodeAndGetsTheTabs() throws Exception {
		page.open("ZN", "Anghami", "trial.Anghami", "1");
		page.await(() -> page.find("trial_code") != null);
		((TextView) page.find("trial_code")).setText("anghami30");
		page.tap("btn_get_register");
		page.await(() -> "ANGHAMI30".equals(page.speaker().get("promo.Anghami")));
		page.await(() -> page.find("Trending") != null && page.find("trial_code") == null);
	}

	/** Sign out: the trial panel's sign out, once confirmed, signs the speaker out and shows the sign-in. */
	@Test
	public void trialUserSignsOutFromTheTrialPanel() throws Exception {
		page.open("ZN", "Anghami", "trial.Anghami", "1");
		page.tap("logout");
		page.tap("Yes");
		page.await(() -> page.find("login_btn") != null && page.find("trial_code") == null);
	}

	/** Favourites and unlike: following an artist's page favourites the artist, listed in Likes and shown followed there; a liked track unliked in Likes leaves the likes. */
	@Test
	public void followAnArtistAndUnlikeALikedTrack() throws Exception {
		page.open("ZN", "Anghami", "favorites.Anghami", "at2");
		page.tap("Trending");
		page.tap("Nadia Karam");
		page.tap("follow_button");
		page.await(() -> "at2,aa1".equals(page.speaker().get("favorites.Anghami")));
		// the service's row in the source list shows its tabs again
		page.tap("Anghami");
		page.tap("Likes");
		page.tap("option_button");
		page.tap("City Lights");
		page.top().findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		page.await(() -> "aa1".equals(page.speaker().get("favorites.Anghami")));
		page.tap("Nadia Karam");
		page.await(() -> page.find(page.top().getString(R.string.anghami_unfollow)) != null);
	}

	/** Playlists: a checked track of an artist goes into a new playlist, is removed from it there, and the playlist is deleted. */
	@Test
	public void aNewPlaylistOfACheckedTrackIsEmptiedAndDeleted() throws Exception {
		page.open("ZN", "Anghami");
		page.tap("Trending");
		page.tap("Nadia Karam");
		page.tap("option_button");
		page.tap("Sunset Road");
		page.tap("button2");
		page.tap(page.top().getString(R.string.create_playlist));
		((TextView) page.find("seven_digital_title_play_list_input_form")).setText("Night");
		page.tap(page.top().getString(R.string.done));
		page.tap("Anghami");
		page.tap("Playlists");
		page.tap("My Playlists");
		page.tap("Night");
		page.tap("option_button");
		page.tap("Sunset Road");
		page.tap("button2");
		page.tap(page.top().getString(R.string.yes));
		page.await(() -> page.find("Sunset Road") == null);
		page.tap("rl_preset_back_button");
		page.tap("option_del_button");
		page.tap("Night");
		page.tap("button2");
		page.tap(page.top().getString(R.string.yes));
		page.await(() -> page.find("Night") == null && page.find("Road Songs") != null);
	}
}
