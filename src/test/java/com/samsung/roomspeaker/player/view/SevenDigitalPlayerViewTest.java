package com.samsung.roomspeaker.player.view;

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

/** 7digital's full player (SevenDigitalPlayerView) for a speaker that plays an album's track: its queue lists the album and a queue row plays on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SevenDigitalPlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void aQueueRowPlaysOnTheSpeaker() throws Exception {
		app = ServicePages.start("ZA", "sevendigital-player", "cp", "7digital", "submode", "cp", "cpmediaid", "st1",
				"title", "Low Tide", "artist", "Tom Ray", "playstatus", "play");
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof SevenDigitalPlayerView);
		SevenDigitalPlayerView player = (SevenDigitalPlayerView) PlayerManager.getInstance().getPlayer();
		TextView title = (TextView) player.getView().findViewById(R.id.player_song_name);
		app.await(() -> "Low Tide".contentEquals(title.getText()));
		app.await(() -> player.getQueueList().getAdapter() != null && player.getQueueList().getAdapter().getCount() == 2);

		player.getQueueList().performItemClick(null, 1, 1);
		app.await(() -> "st2".equals(app.speaker.get("cpmediaid")));
		app.await(() -> "High Tide".contentEquals(title.getText()));
	}
}
