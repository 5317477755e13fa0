package com.samsung.roomspeaker.player.view;


import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Anghami's full player (AnghamiPlayerView) against a stand-in speaker that plays an Anghami track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AnghamiPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("AnghamiPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndLikeReachesTheSpeaker() throws Exception {
		page.play("Anghami", "at1", "Sunset Road");
		page.await(() -> "Sunset Road".equals(page.playerTitle()));
		// Like sits in the options menu, so the menu opens first.
		page.tap("player_option_btn");
		page.tap("player_like_option");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
	}

	@Test
	public void aQueueRowPlaysAndThePlayerFollowsIt() throws Exception {
		page.play("Anghami", "at1", "Sunset Road");
		page.await(() -> "Sunset Road".equals(page.playerTitle()));
		// a finger opens the full player, then its queue
		page.step("swipe up");
		page.tap("player_queue_btn");
		// The playing track's row must be highlighted before another row is tapped.
		page.await(() -> "Sunset Road".equals(page.highlightedRow()));
		page.tap("City Lights");
		// Both the speaker's media id and the highlighted row must move to at2.
		page.await(() -> "at2".equals(page.speaker().get("cpmediaid")) && "City Lights".equals(page.highlightedRow()));
	}

	@Test
	public void addToPlaylistPutsThePlayingTrackInThePlaylist() throws Exception {
		page.play("Anghami", "at2", "City Lights");
		page.await(() -> "City Lights".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("player_playlist_option");
		page.tap("Road Songs");
		// The expected "at1,at2" has the playing at2 after at1.
		page.await(() -> "at1,at2".equals(page.speaker().get("pltracks.Anghami.ap1")));
	}
}
