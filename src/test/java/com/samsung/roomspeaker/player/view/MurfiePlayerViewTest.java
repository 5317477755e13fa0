package com.samsung.roomspeaker.player.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** Murfie's full player (MurfiePlayerView) against a stand-in speaker that plays a Murfie track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MurfiePlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("murfie-player");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void theQueueListsTheAlbumsTracksByTitle() throws Exception {
		page.play("Murfie", "ut1", "First Groove");
		ListView queue = (ListView) page.top().findViewById(R.id.lv_queue);
		page.await(() -> queue.getChildCount() == 2 && "Second Groove".equals(rowTitle(queue.getChildAt(1))));
	}

	/** A track tapped on the service's page: the player shows its title and its artist. */
	@Test
	public void aTappedTrackShowsItsArtist() throws Exception {
		page.open("ZA", "Murfie");
		page.tapTab("Albums");
		page.tap("Old Records");
		page.tap("Second Groove");
		page.await(() -> "Second Groove".equals(page.playerTitle())
				&& "The Vans".contentEquals(((TextView) page.top().findViewById(R.id.player_song_artist)).getText()));
	}

	/** A speaker already playing at the start: the player's Next shows the next track. */
	@Test
	public void nextShowsTheNextTrackWhenPlayingAtTheStart() throws Exception {
		page.play("Murfie", "ut1", "First Groove");
		page.await(() -> "First Groove".equals(page.playerTitle()));
		page.step("swipe up");
		page.step("tap player_next");
		page.await(() -> "Second Groove".equals(page.playerTitle()));
	}

	/** The full player's queue: a tapped row plays its track. */
	@Test
	public void aTappedQueueRowPlaysItsTrack() throws Exception {
		page.play("Murfie", "ut1", "First Groove");
		page.await(() -> "First Groove".equals(page.playerTitle()));
		page.step("swipe up");
		page.step("tap player_queue_btn");
		page.tap("Second Groove");
		page.await(() -> "ut2".equals(page.speaker().get("cpmediaid"))
				&& "Second Groove".contentEquals(((TextView) page.top().findViewById(R.id.player_song_name)).getText()));
	}

	/** The full player's Shuffle, shown once the track has loaded, reaches the speaker. */
	@Test
	public void shuffleReachesTheSpeaker() throws Exception {
		page.play("Murfie", "ut1", "First Groove");
		page.await(() -> "First Groove".equals(page.playerTitle()));
		page.step("swipe up");
		page.tap("player_shuffle_btn");
		page.await(() -> "1".equals(page.speaker().get("cpshuffle")));
	}

	private static String rowTitle(View row) {
		TextView title = (TextView) row.findViewById(R.id.tv_title);
		return title == null ? "" : String.valueOf(title.getText());
	}
}
