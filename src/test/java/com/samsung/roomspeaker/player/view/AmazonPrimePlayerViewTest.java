package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.remocon.ShadowSessionKey;

/** Amazon Prime's full player (AmazonPrimePlayerView) against a stand-in speaker that plays a Prime track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AmazonPrimePlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("AmazonPrimePlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndLikeReachesTheSpeaker() throws Exception {
		page.play("AmazonPrime", "zt1", "Golden Hour");
		page.await(() -> "Golden Hour".equals(page.playerTitle()));
		// opened by a finger, the full player shows its controls whole on the screen
		page.step("swipe up");
		page.step("wait 2000");
		page.await(() -> page.shows("player_prev: Prev", "player_play_pause: Pause", "player_next: Next") && page.whole("player_queue_btn")
				&& page.whole("like_btn"));
		// Pause works while the track plays
		page.step("tap player_play_pause");
		page.await(() -> "pause".equals(page.speaker().get("playstatus")));
		page.tap("like_btn");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
		// a minute on (the wait for the speaker's reply), the track still plays: the restored player's wait ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		String dump = page.step("wait 500");
		assertTrue(dump, dump.contains("player_song_name: Golden Hour") && !dump.contains("could not be buffered"));
	}
}
