/*
 * Plays a Rhapsody track on a speaker through ServicePageRun and checks the full player's queue
 * and next controls by taps and a swipe. After each action it waits on the player title or on the
 * speaker's cpmediaid. The page is closed after each test.
 */
package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Rhapsody's full player (RhapsodyPlayerView) against a stand-in speaker that plays a Rhapsody album track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RhapsodyPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("RhapsodyPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void aQueueRowPlaysAndThePlayerFollowsIt() throws Exception {
		page.play("Rhapsody", "rt2", "Harbour Morning");
		page.await(() -> "Harbour Morning".equals(page.playerTitle()));
		// a finger opens the full player, then its queue
		page.step("swipe up");
		page.tap("player_queue_btn");
		page.tap("Harbour Night");
		// The tapped row must make the speaker switch from rt2 to rt3.
		page.await(() -> "rt3".equals(page.speaker().get("cpmediaid")));
	}

	@Test
	public void nextPlaysTheFollowingTrackOfTheList() throws Exception {
		page.play("Rhapsody", "rt1", "First Light");
		page.await(() -> "First Light".equals(page.playerTitle()));
		page.step("swipe up");
		// player_next is part of the full player, so the swipe has to come first.
		page.tap("player_next");
		// Starting from rt1 (First Light), one next should show Second Light.
		page.await(() -> "Second Light".equals(page.playerTitle()));
	}
}
