/*
 * Tests the drawer's Refresh from the main screen to the speaker search and back. The drawer is
 * opened on the main activity and Refresh is tapped until the search screen is on top. Once
 * Kitchen is listed, the runner's clock is moved past the search's end. Done then has to bring
 * back the main screen, which should name Kitchen as its speaker.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The drawer's Refresh: the speakers on the network are found again and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class FindSpeakerTest {
	private final ModeScreen screen = new ModeScreen("find-speaker");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void refreshListsTheSpeakerAndDoneReturnsToIt() throws Exception {
		screen.startMain("ZA");
		((MainActivity) screen.runner.top()).setDrawerOpen(true);
		screen.await(() -> {
			// The tap is inside the condition, so it is sent again on each check until the search
			// screen is on top, not just once.
			screen.runner.step("tap tv_refresh");
			return screen.runner.top() instanceof FindSpeakerActivity;
		});
		screen.await(() -> ModeScreen.find(screen.runner.top().findViewById(R.id.find_existing_speaker_list), "Kitchen") != null);
		// the search ends 10 s after the last speaker found
		screen.runner.waitFor(11000);
		screen.runner.step("tap find_existing_speaker_done");
		// The main screen counts only when its speaker name reads Kitchen, not as soon as it is
		// back on top.
		screen.await(() -> screen.runner.top() instanceof MainActivity && "Kitchen".equals(((TextView) screen.runner.top().findViewById(R.id.player_speaker_name)).getText().toString()));
	}
}
