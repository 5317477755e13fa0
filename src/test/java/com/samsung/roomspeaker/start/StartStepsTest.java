package com.samsung.roomspeaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The start reaches the app's screens by a user's steps alone: swipe, tap on rows, type and search, a disabled button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSessionKey.class, standin.content.ShadowNotifyingResolver.class})
public class StartStepsTest {
	private final StartRunner runner = new StartRunner(new File("target/start-steps"));
	private List<StandInSpeaker> speakers;

	@After
	public void tearDown() throws Exception {
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	/** Taps the shown view until the condition holds (the app may still be loading what it shows). */
	private void tapUntil(String view, BooleanSupplier condition) throws Exception {
		MainScreenRun.await(runner, () -> {
			if (!condition.getAsBoolean()) {
				runner.step("tap " + view);
			}
			return condition.getAsBoolean();
		});
	}

	private boolean shown(int id) {
		View view = runner.top().findViewById(id);
		return view != null && view.isShown();
	}

	private boolean has(String text) {
		return has(runner.top().getWindow().getDecorView(), text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void stepsOpenTheDrawerPlayAServiceRowSearchAndLeaveADisabledButton() throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		StandInSpeaker kitchen = speakers.get(0);
		runner.phone(true);
		runner.launch();
		MainScreenRun.await(runner, () -> runner.top() != null && runner.top().getClass().getSimpleName().equals("MainActivity"));
		// the first run's coach marks, dismissed as a user does
		tapUntil("cancel_btn1", () -> !shown(R.id.cancel_btn1));
		tapUntil("cancel_btn2", () -> !shown(R.id.cancel_btn2));

		DrawerLayout drawer = (DrawerLayout) runner.top().findViewById(R.id.drawer_layout);
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		runner.step("swipe left");
		MainScreenRun.await(runner, () -> !drawer.isDrawerVisible(android.view.Gravity.START));
		runner.step("swipe right");
		MainScreenRun.await(runner, () -> drawer.isDrawerOpen(android.view.Gravity.START));
		// the speaker's row in the drawer (not its name in the player below) picks it and closes the drawer
		runner.step("tap Kitchen");
		MainScreenRun.await(runner, () -> !drawer.isDrawerVisible(android.view.Gravity.START));

		// a service row of the source list opens the service; a row inside plays on the speaker
		tapUntil("Murfie", () -> shown(R.id.submenu_list) && has("Albums"));
		tapUntil("Albums", () -> runner.top().findViewById(R.id.et_search) != null && shown(R.id.et_search));
		tapUntil("Old Records", () -> has("Second Groove"));
		tapUntil("Second Groove", () -> "Second Groove".equals(kitchen.get("title")) && "play".equals(kitchen.get("playstatus")));

		runner.step("type et_search Old");
		runner.step("search et_search");
		MainScreenRun.await(runner, () -> "Old".equals(kitchen.get("cpsearch")));

		// the disabled sign-in of a service not signed in does nothing
		tapUntil("Pandora", () -> shown(R.id.login_btn));
		View signIn = runner.top().findViewById(R.id.login_btn);
		assertTrue(!signIn.isEnabled());
		Map<String, String> before = new HashMap<>(kitchen.getState());
		runner.step("tap login_btn");
		runner.waitFor(2000);
		assertEquals(before, new HashMap<>(kitchen.getState()));
		assertTrue(shown(R.id.login_btn));
	}
}
