package com.samsung.roomspeaker.player.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.remocon.ShadowSessionKey;

/** 7digital's full player (SevenDigitalPlayerView) for a speaker that plays an album's track: its queue lists the album, a queue row plays on the speaker and add to playlist puts the playing track in a playlist. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SevenDigitalPlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void aQueueRowPlaysAndAddToPlaylistTakesThePlayingTrack() throws Exception {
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

		// add to playlist: the speaker's playlists show, and the one tapped gets the playing track
		player.getSecondaryView().findViewById(R.id.player_add_to_playlist_option).performClick();
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sunday") != null);
		View row = ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sunday");
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		app.await(() -> app.speaker.get("pltracks.7digital.sp1").contains("st2"));
	}
}
