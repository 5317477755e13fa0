package com.samsung.roomspeaker.modes.controllers.tunein;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;

/** The TuneIn screens (J23) opened from the source list, behind the session key, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class TuneInScreenTest {
	private final ModeScreen screen = new ModeScreen("tunein-screen");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** Opens a page of the TuneIn submenu, tapping it again if the source list reopened the mode meanwhile. */
	private void openPage(String title, BooleanSupplier shown) throws Exception {
		screen.startMain("ZA");
		screen.openSource("TuneIn", TuneInController.class, "TuneIn");
		screen.await(() -> {
			View submenu = screen.runner.top().findViewById(R.id.submenu_list);
			if (submenu != null && submenu.isShown() && ModeScreen.find(submenu, title) != null) {
				screen.runner.step("tap " + title);
			}
			return shown.getAsBoolean();
		});
	}

	@Test
	public void browseDrillsTwoLevelsPlaysAStationAndGoesUp() throws Exception {
		openPage("Browse", () -> screen.shown("Music") != null);
		screen.await(() -> screen.tapRow("Music"));
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music"));
		screen.await(() -> screen.tapRow("Jazz"));
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music,jazz"));
		screen.await(() -> screen.tapRow("Smooth Jazz 24"));
		screen.await(() -> "Smooth Jazz 24".equals(screen.speaker.get("title")));

		// the back panel goes up one level
		screen.runner.step("tap rl_preset_back_button");
		screen.await(() -> screen.speaker.get("cppath").equals("browse,music") && screen.shown("Rock") != null);
	}

	@Test
	public void searchShowsTheMatchingStationsAndOnePlays() throws Exception {
		openPage("Search", () -> screen.runner.top().findViewById(R.id.search_form) != null && screen.runner.top().findViewById(R.id.search_form).isShown());
		screen.runner.step("type search_form jazz");
		screen.await(() -> "jazz".equals(screen.speaker.get("cpsearch")) && screen.shown("Smooth Jazz 24") != null);
		screen.await(() -> screen.tapRow("City Jazz"));
		screen.await(() -> "City Jazz".equals(screen.speaker.get("title")));
	}

	@Test
	public void aPresetDraggedInEditModeMovesOnTheSpeaker() throws Exception {
		openPage("Following", () -> screen.shown("Rock 101") != null);
		screen.runner.step("tap option_button_edit");
		ListView presets = (ListView) screen.runner.top().findViewById(R.id.speaker_preset_list_view);
		// edit mode shows each row's drag handle
		screen.await(() -> rowOf(presets, "Harbour FM").findViewById(R.id.detail_layout).isShown());
		drag(presets, rowOf(presets, "Harbour FM"), rowOf(presets, "Rock 101"));
		screen.runner.pump();
		screen.await(() -> "speaker:s301,speaker:s201,my:s101,my:s401".equals(screen.speaker.get("presets")));
	}

	@Test
	public void aPresetPlaysAndAMyPresetIsDeletedAfterTheConfirm() throws Exception {
		openPage("Following", () -> screen.shown("Rock 101") != null);
		screen.await(() -> screen.tapRow("Smooth Jazz 24"));
		screen.await(() -> "Smooth Jazz 24".equals(screen.speaker.get("title")));

		screen.runner.step("tap option_button_edit");
		ListView presets = (ListView) screen.runner.top().findViewById(R.id.speaker_preset_list_view);
		screen.await(() -> rowOf(presets, "Morning Talk").findViewById(R.id.delete_button).isShown());
		rowOf(presets, "Morning Talk").findViewById(R.id.delete_button).performClick();
		screen.runner.pump();
		screen.runner.step("tap Delete");
		screen.await(() -> "speaker:s101,speaker:s201,my:s301".equals(screen.speaker.get("presets")));
	}

	private static View rowOf(ListView list, String text) {
		View shown = ModeScreen.find(list, text);
		while (shown.getParent() != list) {
			shown = (View) shown.getParent();
		}
		return shown;
	}

	/** A finger's drag on the list from one row's handle to another row. */
	private static void drag(ListView list, View from, View to) {
		int[] handle = new int[2];
		int[] origin = new int[2];
		from.findViewById(R.id.detail_layout).getLocationOnScreen(handle);
		list.getLocationOnScreen(origin);
		int x = handle[0] - origin[0] + 1;
		for (Object[] step : new Object[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
			View row = (View) step[1];
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, (Integer) step[0], x, (row.getTop() + row.getBottom()) / 2f, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
