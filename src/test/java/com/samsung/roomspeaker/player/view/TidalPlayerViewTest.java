package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Tidal's full player (TidalPlayerView) against a stand-in speaker that plays a Tidal track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class TidalPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("TidalPlayerViewTest");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void showsTheTrackAndItsFavouriteReachesTheSpeaker() throws Exception {
		page.play("Tidal HiFi", "tt1", "Line One");
		page.await(() -> "Line One".equals(page.playerTitle()));
		page.tap("player_option_btn");
		page.tap("player_favorite_option");
		page.await(() -> "1".equals(page.speaker().get("cpfavorite")));
	}

	/** The speaker reports playback started without a play time: the player keeps showing the track. */
	@Test
	public void aPlayStartWithoutAPlayTimeKeepsThePlayer() throws Exception {
		page.play("Tidal HiFi", "tt1", "Line One");
		page.await(() -> "Line One".equals(page.playerTitle()));
		page.speaker().push("StartPlaybackEvent", "");
		page.await(() -> page.shows("Cannot get the playing time.") && "Line One".equals(page.playerTitle()));
	}

	@Test
	public void aQueueRowPlaysAndThePlayerFollowsIt() throws Exception {
		page.play("Tidal HiFi", "tt1", "Line One");
		page.await(() -> "Line One".equals(page.playerTitle()));
		// a finger opens the full player, then its queue
		page.step("swipe up");
		page.tap("player_queue_btn");
		page.await(() -> "Line One".equals(page.highlightedRow()));
		page.tap("Line Two");
		page.await(() -> "tt2".equals(page.speaker().get("cpmediaid")) && "Line Two".equals(page.highlightedRow()));
	}

	/** Shuffle tapped in the full player: the speaker shuffles and, once it answers, the button shows shuffle on. */
	@Test
	public void shuffleShowsOnOnceTheSpeakerShuffles() throws Exception {
		page.play("Tidal HiFi", "tt1", "Line One");
		page.await(() -> "Line One".equals(page.playerTitle()));
		page.step("swipe up");
		page.tap("player_shuffle_btn");
		page.await(() -> "1".equals(page.speaker().get("cpshuffle")));
		page.step("wait 1000");
		ImageButton shuffle = (ImageButton) page.find("player_shuffle_btn");
		assertEquals(R.drawable.music_player_ic_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
	}
}
