package com.samsung.roomspeaker.player.view;

import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** 8tracks' full player (EightTracksOptionItem) for a speaker that plays an 8tracks mix: it shows the playing track, and its like-mix option reaches the speaker and says the mix was liked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class EightTracksPlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void likesThePlayingMix() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-player", "cpid", "16", "submode", "cp", "cppath", "0,em2",
				"cpmediaid", "et1", "title", "Road Song", "artist", "The Drivers", "playstatus", "play", "signin.8tracks", "anna");
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof EightTracksOptionItem);
		EightTracksOptionItem player = (EightTracksOptionItem) PlayerManager.getInstance().getPlayer();
		app.await(() -> "Road Song".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));
		app.await(() -> "The Drivers".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_artist)).getText()));
		// opened, its Pause works while the mix plays
		app.step("swipe up");
		app.step("tap player_play_pause");
		app.await(() -> "pause".equals(app.speaker.get("playstatus")));

		// the player's option menu shows its options; the first likes the mix
		app.await(() -> app.main.findViewById(R.id.player_option_btn).isShown());
		app.main.findViewById(R.id.player_option_btn).performClick();
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		app.step("tap player_like_mix_option");
		app.await(() -> "1".equals(app.speaker.get("cpmixlike")));
		// the toast says the mix was liked
		app.await(() -> app.runner.dump().contains("toast: " + app.main.getString(R.string.added_to_liked) + "\n"));
	}
}
