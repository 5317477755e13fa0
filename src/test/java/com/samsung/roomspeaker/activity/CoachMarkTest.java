/*
 * Checks that the main screen's two coach marks appear on a first run and that each closes with
 * its cancel button. It then checks that once both are closed, a fresh launch shows neither. The
 * test clears both stored show flags, taps through the marks and backs out of the activity, then
 * launches again and expects both views to be GONE.
 */
package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The coach marks over the main screen: shown once, remembered once dismissed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class CoachMarkTest {
	private final StartRunner runner = new StartRunner(new File("target/coach-mark"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	/** Launches the app as a user does (after the first run's settings were made) and waits for the main screen. */
	private Activity startMain() throws Exception {
		runner.launch();
		MainScreenRun.await(runner, () -> runner.top() instanceof MainActivity);
		return runner.top();
	}

	@Test
	public void dismissedCoachMarksStayAwayOnTheNextStart() throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		// Clears IntentSender's static instance so this start does not reuse one left by an
		// earlier test.
		Field navigator = IntentSender.class.getDeclaredField("instance");
		navigator.setAccessible(true);
		navigator.set(null, null);
		SpeakerLinkTest.bringUpRemoteStack();
		// a first run: the user has not seen the coach marks yet
		for (int page = 1; page <= 2; page++) {
			// Builds COACH_MARK_1_SHOW and COACH_MARK_2_SHOW; removing both makes the marks count
			// as unseen.
			MultiRoomUtil.getDmsSettings().remove("COACH_MARK_" + page + "_SHOW");
		}
		runner.phone(true);
		Activity first = startMain();
		assertEquals(View.VISIBLE, first.findViewById(R.id.coach1).getVisibility());
		runner.step("tap cancel_btn1");
		assertEquals(View.GONE, first.findViewById(R.id.coach1).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.coach2).getVisibility());
		runner.step("tap cancel_btn2");
		assertEquals(View.GONE, first.findViewById(R.id.coach2).getVisibility());
		// Presses back until the first activity is no longer on top, so the next launch starts a
		// new one.
		while (runner.top() == first) {
			runner.step("back");
		}

		Activity again = startMain();
		// A different instance means the GONE states below come from what was stored, not from the
		// views just hidden.
		assertTrue(again != first);
		assertEquals(View.GONE, again.findViewById(R.id.coach1).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.coach2).getVisibility());
	}
}
