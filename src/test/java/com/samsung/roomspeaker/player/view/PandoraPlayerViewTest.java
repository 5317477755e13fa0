package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

/** Pandora's full player for a speaker that plays a Pandora station: the track shows, "why this track" brings the speaker's explanation and the thumbs act on each new track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PandoraPlayerViewTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void showsThePlayingTrackWhyItPlaysAndThumbsUp() throws Exception {
		app = ServicePages.start("ZA", "pandora-player", "cpid", "13", "submode", "cp", "cppath", "0",
				"cpmediaid", "ps2", "title", "Jazz Radio", "artist", "Ann Lee", "playstatus", "play", "signin.Pandora", "anna");
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof PandoraPlayerView);
		PandoraPlayerView player = (PandoraPlayerView) PlayerManager.getInstance().getPlayer();
		app.await(() -> "Jazz Radio".contentEquals(((TextView) player.getView().findViewById(R.id.player_song_name)).getText()));

		player.getSecondaryView().findViewById(R.id.player_why_this_track_option).performClick();
		String explanation = "Jazz Radio plays because this station features Ann Lee.";
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), explanation) != null);
		ShadowDialog.getLatestDialog().dismiss();

		// a station played from the Pandora page comes as a new track, which carries whether it may be rated
		app.open("Pandora");
		app.tapRow("Rock Radio");
		app.await(() -> "Rock Radio".equals(shownTitle()) && thumb(R.id.thumb_down_btn).isShown());
		// thumbs down skips to the station's next track, which the player shows with its thumbs
		thumb(R.id.thumb_down_btn).performClick();
		app.await(() -> "Open Road".equals(shownTitle()) && thumb(R.id.thumb_up_btn).isShown() && thumb(R.id.thumb_up_btn).isEnabled());
		assertEquals("pt1", app.speaker.get("cpmediaid"));
		thumb(R.id.thumb_up_btn).performClick();
		// the speaker's answer confirms the like; the message names the song and its artist
		app.await(() -> "1".equals(app.speaker.get("cplike"))
				&& app.runner.dump().contains("toast: " + app.main.getString(R.string.you_like_the_song, "Open Road", "The Drivers") + "\n"));
		// opened, its Pause works while the station plays
		app.step("swipe up");
		app.step("tap player_play_pause");
		app.await(() -> "pause".equals(app.speaker.get("playstatus")));
	}

	private View thumb(int id) {
		return ((PandoraPlayerView) PlayerManager.getInstance().getPlayer()).getView().findViewById(id);
	}

	/** The track the player shows, "" while its title is hidden. */
	private String shownTitle() {
		TextView title = (TextView) thumb(R.id.player_song_name);
		return title.isShown() ? title.getText().toString() : "";
	}
}
