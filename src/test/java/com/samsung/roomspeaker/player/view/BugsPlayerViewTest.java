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

/** Bugs' full player (BugsPlayerView) against a stand-in speaker that plays a Bugs track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class BugsPlayerViewTest {
	private final ServicePageRun page = new ServicePageRun("bugs-player");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void theQueueListsTheTracksByTitle() throws Exception {
		page.play("BugsMusic", "bt1", "Spring Day");
		// The queue list is looked up once and fills later, which is why the count and title are
		// polled.
		ListView queue = (ListView) page.top().findViewById(R.id.lv_queue);
		// The queue has two rows, and the second reads "Blue Night", so rows follow queue order.
		page.await(() -> queue.getChildCount() == 2 && "Blue Night".equals(rowTitle(queue.getChildAt(1))));
	}

	@Test
	public void nextSkipsToTheFollowingTrackOnTheSpeaker() throws Exception {
		page.play("BugsMusic", "bt1", "Spring Day");
		page.await(() -> "Spring Day".equals(page.playerTitle()));
		page.tap("player_next");
		// The test waits on the speaker first, then on the player title, which shows the skip
		// reached the speaker and came back to the screen.
		page.await(() -> "Blue Night".equals(page.speaker().get("title")));
		page.await(() -> "Blue Night".equals(page.playerTitle()));
	}

	/** The full player's options, once the track has loaded, offer Like, which reaches the speaker. */
	@Test
	public void likeFromTheOptionsReachesTheSpeaker() throws Exception {
		page.play("BugsMusic", "bt1", "Spring Day");
		page.await(() -> "Spring Day".equals(page.playerTitle()));
		// The swipe opens the full player, whose options hold the thumb-up button.
		page.step("swipe up");
		page.step("tap player_option_btn");
		page.step("tap thumb_up_btn");
		page.await(() -> "1".equals(page.speaker().get("cplike")));
	}

	private static String rowTitle(View row) {
		TextView title = (TextView) row.findViewById(R.id.tv_title);
		// A row without tv_title gives "" rather than throwing, so the polling await keeps trying.
		return title == null ? "" : String.valueOf(title.getText());
	}
}
