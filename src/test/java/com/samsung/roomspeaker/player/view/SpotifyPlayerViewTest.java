/*
 * Starts the app with a speaker already reporting a playing Spotify track, waits until
 * PlayerManager holds a SpotifyPlayerView, and then drives that player's own views. One click on
 * next must reach the speaker as a new media id and come back as a new title. After that the main
 * looper is run a minute on, to check the track still shows and still plays once the player's
 * timed wait has run out.
 */
package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.remocon.ShadowSessionKey;

/** Spotify's full player (SpotifyPlayerView) for a new speaker (firmware 3014.2 and later) that plays Spotify: the track shows and next reaches the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpotifyPlayerViewTest {
	/**
	 * Assigned inside the test, because the start call carries the speaker's state; tearDown stops
	 * it after each run.
	 */
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void showsTheTrackAndNextReachesTheSpeaker() throws Exception {
		// The arguments after the page name are read in pairs, a state name and then its value,
		// and they set what the speaker reports from the first query.
		app = ServicePages.start("ZA", "spotify-player", "displayversion", "3014.5", "cp", "Spotify", "submode", "cp",
				"cpmediaid", "sx1", "title", "Morning Run", "artist", "Kit Fox", "playstatus", "play");
		// Waiting for the player's type first keeps the cast on the next line from failing while
		// the player is still being created.
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof SpotifyPlayerView);
		SpotifyPlayerView player = (SpotifyPlayerView) PlayerManager.getInstance().getPlayer();
		// The title view is looked up once and read again in the later waits, so the player has to
		// keep this same view when the track changes.
		TextView title = (TextView) player.getView().findViewById(R.id.player_song_name);
		app.await(() -> "Morning Run".contentEquals(title.getText()));

		player.getView().findViewById(R.id.player_next).performClick();
		// The media id is checked before the title, so a failure shows whether the command never
		// left or whether the answer was never shown.
		app.await(() -> "sx2".equals(app.speaker.get("cpmediaid")));
		app.await(() -> "Evening Walk".contentEquals(title.getText()));

		// a minute on (the wait for the speaker's reply), the track still plays: the player's wait ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		app.step("wait 500");
		String dump = app.runner.dump();
		// The dump is the message, so a failed check prints what the screen held. The play toggle
		// has to be checked, and the dump must not show the buffering notice.
		assertTrue(dump, dump.contains("player_song_name: Evening Walk") && player.getPlayPauseToggle().isChecked() && !dump.contains("could not be buffered"));
	}
}
