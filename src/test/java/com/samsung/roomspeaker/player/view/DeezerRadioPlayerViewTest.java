package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Deezer radio's full player (DeezerRadioPlayerView) against a stand-in speaker that plays a track of a Deezer station: the track shows and next reaches the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerRadioPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("DeezerRadioPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndNextReachesTheSpeaker() throws Exception {
		page.play("Deezer", "dr1", "Wide Skies");
		page.await(() -> "Wide Skies".equals(page.playerTitle()));
		page.tap("player_next");
		page.await(() -> "dr2".equals(page.speaker().get("cpmediaid")));
		page.await(() -> "Open Roads".equals(page.playerTitle()));
	}
}
