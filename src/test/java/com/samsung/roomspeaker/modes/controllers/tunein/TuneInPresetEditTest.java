package com.samsung.roomspeaker.modes.controllers.tunein;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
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

/**
 * The TuneIn presets' edit mode, from the source list, behind the session key, against a
 * stand-in speaker. Apart from the other TuneIn screens: a station played earlier in the same JVM
 * leaves the mini player up, and the placeholder main screen then gives the edit list no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class TuneInPresetEditTest {
	private final ModeScreen screen = new ModeScreen("tunein-presets");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** Opens TuneIn from the source list, then a page of its submenu. */
	private void openPage(String title, BooleanSupplier shown) throws Exception {
		screen.startMain("ZA");
		screen.openSource("TuneIn", TuneInController.class, "TuneIn");
		screen.openSubmenuPage(title, shown);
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
	public void aMyPresetIsDeletedAfterTheConfirm() throws Exception {
		openPage("Following", () -> screen.shown("Rock 101") != null);
		screen.runner.step("tap option_button_edit");
		ListView presets = (ListView) screen.runner.top().findViewById(R.id.speaker_preset_list_view);
		// the edit list is short on the placeholder main screen: bring the row into it
		presets.setSelection(4);
		screen.await(() -> ModeScreen.find(presets, "Rock 101") != null && rowOf(presets, "Rock 101").findViewById(R.id.delete_button).isShown());
		rowOf(presets, "Rock 101").findViewById(R.id.delete_button).performClick();
		screen.runner.pump();
		screen.runner.step("tap Delete");
		screen.await(() -> "speaker:s101,speaker:s201,my:s401".equals(screen.speaker.get("presets")));
	}

	/** A preset's menu open as the phone goes to its home screen: the menu closes itself after 7 s and the app comes back whole. */
	@Test
	public void aPresetMenuLeftOpenClosesInTheBackground() throws Exception {
		openPage("Following", () -> screen.shown("Rock 101") != null);
		screen.runner.step("tap option_button@Rock 101");
		FragmentActivity main = (FragmentActivity) screen.runner.top();
		screen.await(() -> main.getSupportFragmentManager().findFragmentByTag("CustomizedPopupDialog") != null);
		main.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		screen.runner.pump();
		screen.runner.waitFor(8000);
		screen.runner.step("back");
		screen.await(() -> screen.shown("Rock 101") != null && main.getSupportFragmentManager().findFragmentByTag("CustomizedPopupDialog") == null);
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
