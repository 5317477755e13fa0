package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Bugs' full player (BugsPlayerView) against a stand-in speaker that plays a Bugs track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class BugsPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("bugs-player");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndThumbsUpReachesTheSpeaker() throws Exception {
		page.play("BugsMusic", "bt1", "Spring Day");
		page.await(() -> "Spring Day".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("thumb_up_btn");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
	}
}
