package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.modes.controllers.amazon.AmazonController;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** Amazon Cloud Player's full player (AmazonPlayerViewController) after a song is played from the Amazon screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AmazonPlayerTest {
	private final ModeScreen screen = new ModeScreen("amazon-player");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** The song shows in the player, and the mini player's source line names the source, not the song. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSongPlayedFromAnAlbumShowsInThePlayer() throws Exception {
		screen.startMain("JP");
		screen.speaker.set("amazonreg", "1");
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.tapRow("Albums"));
		screen.await(() -> screen.speaker.get("cppath").equals("2") && screen.shown("Days") != null);
		screen.await(() -> screen.tapRow("Days"));
		ListView songs = (ListView) screen.runner.top().findViewById(android.R.id.list);
		screen.await(() -> screen.speaker.get("cppath").equals("2,a1") && songs.getCount() == 4);
		// the album's first song, below the pull-to-refresh header
		songs.performItemClick(songs.getChildAt(1), 1, songs.getItemIdAtPosition(1));
		screen.await(() -> {
			TextView title = (TextView) screen.runner.top().findViewById(R.id.player_song_name);
			return title != null && "Morning Song".equals(String.valueOf(title.getText()));
		});
		screen.runner.step("wait 1000");
		String dump = screen.runner.dump();
		assertTrue(dump, dump.contains("player_source_title: Amazon"));
	}
}
