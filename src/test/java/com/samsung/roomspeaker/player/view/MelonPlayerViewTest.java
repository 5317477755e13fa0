package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** MelOn's full player (MelonPlayerView) against a stand-in speaker that plays a MelOn track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MelonPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("MelonPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndItsFavouriteReachesTheSpeaker() throws Exception {
		page.play("MelOn", "mt3", "Dance All Night");
		page.await(() -> "Dance All Night".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("player_favorite_option");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
		// the next track of its genre comes with its own id, so the player redraws
		page.tap("player_next");
		page.await(() -> "Dance Till Dawn".equals(page.playerTitle()));
	}
}
