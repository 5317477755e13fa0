package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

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
		// opened by a finger, the full player shows its controls whole on the screen
		page.step("swipe up");
		page.step("wait 2000");
		page.await(() -> page.shows("player_play_pause: Pause") && page.whole("player_queue_btn") && page.whole("player_option_btn"));
		page.tap("player_option_btn");
		page.tap("player_favorite_option");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
	}

	/** Right after a channel is tuned in from the page, it plays behind its live point: the player offers Go live, and reads Live once it went live. */
	@Test
	public void goLiveIsOfferedRightAfterTuningIn() throws Exception {
		page.open("ZA", "Sirius");
		page.tap("Channels");
		page.tap("Rock");
		page.tap("Deep Tracks");
		page.await(() -> "Deep Tracks".equals(page.playerTitle()));
		BasePlayerView player = (BasePlayerView) PlayerManager.getInstance().getPlayer();
		assertTrue(player.getSecondaryView().findViewById(R.id.player_go_live_option).isEnabled());
		// once the speaker went live, the option says so
		page.tap("player_option_btn");
		page.tap("Go live");
		page.await(() -> "xs2".equals(page.speaker().get("cplive")));
		page.tap("player_option_btn");
		page.await(() -> page.find("Live") != null && !page.find("player_go_live_option").isEnabled());
	}

	@Test
	public void goLiveTakesTheChannelToItsLivePoint() throws Exception {
		page.play("SiriusXM", "xs1", "Classic Vinyl");
		page.await(() -> "Classic Vinyl".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.await(() -> page.find("Go live") != null && page.find("player_go_live_option").isEnabled());
		page.tap("Go live");
		page.await(() -> "xs1".equals(page.speaker().get("cplive")));
		page.tap("player_option_btn");
		page.await(() -> page.find("Live") != null);
	}
}
