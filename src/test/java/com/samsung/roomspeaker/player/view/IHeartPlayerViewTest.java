package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** iHeartRadio's full player (IHeartPlayerView) against a stand-in speaker that plays an iHeartRadio station. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class IHeartPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("IHeartPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheStationAndThumbsUpReachesTheSpeaker() throws Exception {
		page.play("iHeartRadio", "is1", "Smooth FM");
		page.await(() -> "Smooth FM".equals(page.playerTitle()));
		// opened, its Pause works while the station plays
		page.step("swipe up");
		page.step("tap player_play_pause");
		page.await(() -> "pause".equals(page.speaker().get("playstatus")));
		page.tap("thumb_up_btn");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
		// the speaker's answer shows the thumbs again, which the tap hid
		page.await(() -> page.find("thumb_up_btn") != null);
	}

	/** The full player's Next (scan) skips the station on to its next track. */
	@Test
	public void nextSkipsTheStationsTrack() throws Exception {
		page.play("iHeartRadio", "is1", "Smooth FM");
		page.await(() -> "Smooth FM".equals(page.playerTitle()));
		page.step("swipe up");
		page.tap("player_next");
		page.await(() -> "it1".equals(page.speaker().get("cpmediaid")));
	}

	/** A speaker already playing at the start: the full player's Prev is dimmed only while disabled. */
	@Test
	public void prevLooksAsEnabledAsItIs() throws Exception {
		page.play("iHeartRadio", "is1", "Smooth FM");
		page.await(() -> "Smooth FM".equals(page.playerTitle()));
		page.step("swipe up");
		View prev = page.find("player_prev");
		assertEquals(prev.isEnabled(), prev.getAlpha() == 1F);
	}

	/** A station's track paused 42 s into its 3:00: the full player shows the time played, and the length apart. */
	@Test
	public void aPausedTrackShowsItsTimePlayed() throws Exception {
		page.play("iHeartRadio", "it1", "Blue Hour", "playstatus", "pause", "playtime", "42", "timelength", "3:00");
		page.await(() -> "Blue Hour".equals(page.playerTitle()));
		page.step("swipe up");
		page.await(() -> page.shows("player_time_spent: 00:42", "player_time_length: 03:00"));
	}
}
