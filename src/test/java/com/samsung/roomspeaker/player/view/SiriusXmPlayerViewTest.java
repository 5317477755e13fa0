package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** SiriusXM's full player (SiriusXmPlayerView) against a stand-in speaker that plays a channel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SiriusXmPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("siriusxm-player");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void theChannelsFavouriteReachesTheSpeaker() throws Exception {
		page.play("SiriusXM", "xs1", "Classic Vinyl");
		page.await(() -> "Classic Vinyl".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("player_favorite_option");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
	}

	@Test
	public void goLiveTakesTheChannelToItsLivePoint() throws Exception {
		page.play("SiriusXM", "xs1", "Classic Vinyl");
		page.await(() -> "Classic Vinyl".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.await(() -> page.find("Sirius go live") != null && page.find("player_go_live_option").isEnabled());
		page.tap("Sirius go live");
		page.await(() -> "xs1".equals(page.speaker().get("cplive")));
		page.tap("player_option_btn");
		page.await(() -> page.find("Sirius live") != null);
	}
}
