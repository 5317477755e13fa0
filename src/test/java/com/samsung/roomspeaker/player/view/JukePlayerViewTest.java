package com.samsung.roomspeaker.player.view;

import android.os.Looper;
import android.widget.TextView;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.remocon.ShadowSessionKey;

/** JUKE's full player for a speaker that plays a JUKE album: the track shows, its queue lists the album, and back leaves it for the mini player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class JukePlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/** A speaker playing Early Light from a JUKE album, and its player once the track shows. */
	private JukePlayerView playingEarlyLight(String name) throws Exception {
		app = ServicePages.start("EN", name, "cpid", "18", "submode", "cp", "cppath", "0,ja1",
				"cpmediaid", "jt1", "title", "Early Light", "artist", "Kit Fox", "playstatus", "play");
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof JukePlayerView);
		JukePlayerView player = (JukePlayerView) PlayerManager.getInstance().getPlayer();
		app.await(() -> "Early Light".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));
		return player;
	}

	@Test
	public void showsThePlayingTrackAndItsQueueWhoseRowsPlay() throws Exception {
		JukePlayerView player = playingEarlyLight("juke-player");

		app.step("swipe up");
		app.step("tap player_queue_btn");
		app.await(() -> app.shown("Late Train") != null && player.getQueueList().getAdapter().getCount() == 2);

		// each row shows its number in the queue, which a tap sends back to play it
		android.view.View row = app.shown("Late Train");
		while (row.getParent() != player.getQueueList()) row = (android.view.View) row.getParent();
		assertEquals("1", ((TextView) row.findViewById(R.id.number_track)).getText().toString());
		// a finger on the row, as on a phone (the row's check box must leave the tap to the list)
		app.step("tap Late Train");
		app.await(() -> "jt2".equals(app.speaker.get("cpmediaid"))
				&& "Late Train".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));

		// back closes the queue, then the full player: the mini player (no full player's controls) shows the song, no queue row
		app.step("back");
		app.step("back");
		app.await(() -> {
			String shown = app.runner.dump();
			return shown.contains("player_song_name: Late Train\n") && !shown.contains("player_prev");
		});
		assertFalse(app.runner.dump(), app.runner.dump().contains("number_track"));

		// a minute on (the wait for the speaker's reply), the track still plays: no player's wait ran out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		app.step("wait 500");
		String dump = app.runner.dump();
		assertTrue(dump, player.getPlayPauseToggle().isChecked() && !dump.contains("could not be buffered"));
	}

	/** Add to My Music in the full player's options: the speaker keeps the playing track as a favourite, shuffle untouched, and the option then offers Remove. */
	@Test
	public void addToMyMusicFavouritesThePlayingTrack() throws Exception {
		JukePlayerView player = playingEarlyLight("juke-player-add");

		app.step("swipe up");
		app.step("tap player_option_btn");
		app.step("tap player_add_my_juke_option");
		// the speaker is told one or the other: favourite the track, not shuffle
		app.await(() -> !app.speaker.get("cpfavorite").isEmpty() || !app.speaker.get("cpshuffle").isEmpty());
		assertEquals("1", app.speaker.get("cpfavorite"));
		assertEquals("", app.speaker.get("cpshuffle"));
		app.step("wait 1000");
		app.step("tap player_option_btn");
		assertTrue(app.runner.dump(), app.runner.dump().contains("player_add_my_juke_text: Remove from My Music\n"));
	}
}
