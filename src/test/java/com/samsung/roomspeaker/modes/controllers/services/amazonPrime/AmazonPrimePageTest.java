package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Amazon prime page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class AmazonPrimePageTest {
	private final ServicePageRun page = new ServicePageRun("amazonPrime");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "Amazon Prime", "signin.AmazonPrime", "");
		// signed out: Login with Amazon signs it in
		page.tap("login_with_amazon");
		page.await(() -> "anna".equals(page.speaker().get("signin.AmazonPrime")));
		page.tap("Playlists");
		page.tap("Prime Hits");
		page.tap("Silver Line");
		page.await(() -> "Silver Line".equals(page.speaker().get("title")));
		page.await(() -> "Silver Line".equals(page.playerTitle()));
	}

	/** Shuffle while a track plays: the player turns to the track shuffle starts. */
	@Test
	public void shuffleOfAPlaylistPlaysItsTracksShuffled() throws Exception {
		page.open("ZA", "Amazon Prime", "cp", "AmazonPrime", "cpmediaid", "zt1", "title", "Golden Hour", "submode", "cp", "playstatus", "play");
		page.await(() -> "Golden Hour".equals(page.playerTitle()));
		page.tap("Playlists");
		page.tap("Prime Hits");
		page.tap("shuffle_button");
		page.await(() -> "1".equals(page.speaker().get("cpshuffle")));
		assertEquals("zt2,zt1", page.speaker().get("cpfolderorder"));
		page.await(() -> "Silver Line".equals(page.speaker().get("title")));
		page.await(() -> "Silver Line".equals(page.playerTitle()));
	}

	/** Add to queue: the tracks checked in a playlist join the speaker's queue. */
	@Test
	public void selectedTracksAreAddedToTheQueue() throws Exception {
		page.open("ZA", "Amazon Prime");
		page.tap("Playlists");
		page.tap("Prime Hits");
		page.tap("option_button");
		page.tap("Silver Line");
		page.tap("button2");
		page.await(() -> "zt2".equals(page.speaker().get("cpqueue")));
	}

	/** Server pop-ups: the speaker's pop-up shows with its options, and the one chosen goes back to it. */
	@Test
	public void aServerPopupsOptionIsSentBack() throws Exception {
		page.open("ZA", "Amazon Prime", "otherdevice.AmazonPrime", "1");
		page.tap("Playlists");
		page.tap("Prime Hits");
		page.tap("Silver Line");
		page.await(() -> page.find("Your AmazonPrime account is playing on another device. Play Silver Line here?") != null);
		page.tap("Play here");
		page.await(() -> "Silver Line".equals(page.speaker().get("title")));
	}
}
