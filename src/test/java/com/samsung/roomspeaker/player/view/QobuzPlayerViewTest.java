/*
 * Starts a speaker playing a Qobuz track through ServicePages and waits until PlayerManager's
 * current player is a QobuzPlayerView. Clicking the second queue row must change the speaker's
 * cpmediaid from qt1 to qt2 and the shown title to the next nocturne. The more-info option must
 * then open a dialog that names the new track with its artist and length. Each step waits on
 * app.await instead of asserting once.
 */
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
import org.robolectric.shadows.ShadowDialog;

import standin.remocon.ShadowSessionKey;

/** Qobuz's full player (QobuzPlayerView) for a speaker that plays an album's track: a queue row plays on the speaker and more info shows the playing track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class QobuzPlayerViewTest {
	/**
	 * Assigned inside the test and stopped in tearDown.
	 */
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void aQueueRowPlaysAndMoreInfoShowsTheTrack() throws Exception {
		// After the country code and run name come key and value pairs for the speaker's state;
		// timelength 0:04:05 is the length the dialog is expected to show later.
		app = ServicePages.start("XU", "qobuz-player", "cp", "Qobuz", "submode", "cp", "cpmediaid", "qt1",
				"title", "Nocturne No. 1", "artist", "Clara Vogt", "playstatus", "play", "timelength", "0:04:05");
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof QobuzPlayerView);
		QobuzPlayerView player = (QobuzPlayerView) PlayerManager.getInstance().getPlayer();
		TextView title = (TextView) player.getView().findViewById(R.id.player_song_name);
		app.await(() -> "Nocturne No. 1".contentEquals(title.getText()));
		// The queue must hold exactly two rows before the click, so that position 1 exists.
		app.await(() -> player.getQueueList().getAdapter() != null && player.getQueueList().getAdapter().getCount() == 2);

		// Position 1 is the second row, which should make the speaker play qt2.
		player.getQueueList().performItemClick(null, 1, 1);
		app.await(() -> "qt2".equals(app.speaker.get("cpmediaid")));
		app.await(() -> "Nocturne No. 2".contentEquals(title.getText()));

		player.getSecondaryView().findViewById(R.id.player_more_info).performClick();
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Nocturne No. 2") != null);
		// with the performers and the track's length
		TextView artist = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qobuz_dialog_now_playing_artist_information);
		// Artist and length carry over from the start pairs: Clara Vogt and 0:04:05 were given for
		// qt1, and the wait expects the same values while qt2 plays.
		TextView length = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qobuz_dialog_now_playing_length);
		app.await(() -> "Clara Vogt".contentEquals(artist.getText()) && "0:04:05".contentEquals(length.getText()));
	}
}
