package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Deezer's full player in the main screen, for a speaker that plays Deezer: the track shows and the favourite option reaches the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerPlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void showsThePlayingTrackAndItsFavouriteOptionActs() throws Exception {
		// After the country and run name, the arguments alternate key, then value. cpmediaid dt2
		// is the playing track.
		app = ServicePages.start("EN", "deezer-player", "cpid", "1", "submode", "cp", "cppath", "1,dp1",
				"cpmediaid", "dt2", "title", "Red Evening", "artist", "Mira Stone", "playstatus", "play");
		// The test waits for the player's type before casting it.
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof DeezerPlayerView);
		DeezerPlayerView player = (DeezerPlayerView) PlayerManager.getInstance().getPlayer();
		app.await(() -> "Red Evening".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));

		// The favourite option sits in the player's secondary view and is clicked there directly.
		player.getSecondaryView().findViewById(R.id.player_favorite_option).performClick();
		app.await(() -> "1".equals(app.speaker.get("cpfavorite")));
		// The media id is still dt2, so the favourite marked the playing track without changing
		// it.
		assertEquals("dt2", app.speaker.get("cpmediaid"));
	}
}
