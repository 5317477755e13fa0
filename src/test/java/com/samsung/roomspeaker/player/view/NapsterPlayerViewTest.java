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

/** Napster's full player (Rhapsody's view) for a speaker that plays Napster: the track shows and its queue lists the tracks beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class NapsterPlayerViewTest {
	/**
	 * Set by the test's start call and stopped in tearDown after each test.
	 */
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void showsThePlayingTrackAndItsQueue() throws Exception {
		app = ServicePages.start("ZA", "napster-player", "cpid", "2", "submode", "cp", "cppath", "0,na1",
				"cpmediaid", "nt1", "title", "Highway", "artist", "The Lakes", "playstatus", "play");
		// The player is picked from the speaker's reported state, so this wait must pass before
		// the cast below, which would otherwise fail.
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof NapsterPlayerView);
		NapsterPlayerView player = (NapsterPlayerView) PlayerManager.getInstance().getPlayer();
		app.await(() -> "Highway".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));
		// The adapter can still be null before the queue loads, hence the null check ahead of the
		// count.
		app.await(() -> player.getQueueList().getAdapter() != null && player.getQueueList().getAdapter().getCount() == 2);
	}
}
