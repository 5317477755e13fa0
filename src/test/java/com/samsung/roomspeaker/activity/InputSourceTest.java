package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The input source picker, opened from a speaker's options in the drawer, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class InputSourceTest {
	private final ModeScreen screen = new ModeScreen("input-source");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	private boolean on(String activity) {
		Activity top = screen.runner.top();
		return top != null && top.getClass().getSimpleName().equals(activity);
	}

	/** Whether the picker's row with this label is the checked one. */
	private boolean checked(String label) {
		ViewGroup rows = (ViewGroup) screen.runner.top().findViewById(R.id.settings_func_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.listview_settings_source_row_function)).getText().toString())) {
				return ((CompoundButton) row.findViewById(R.id.listview_settings_source_toggle)).isChecked();
			}
		}
		return false;
	}

	/** Starts the app with one stand-in speaker and opens its input source picker from the drawer. */
	private void openPicker() throws Exception {
		screen.startMain("ZA");
		((MainActivity) screen.runner.top()).setDrawerOpen(true);
		screen.await(() -> {
			screen.runner.step("tap option_button");
			screen.runner.step("tap input_source_button");
			return on("InputSourceActivity");
		});
	}

	/** The chosen input reaches the speaker; its reply checks the row and ends "Changing input source". */
	@Test
	public void chosenInputReachesTheSpeakerAndItsReplyChecksTheRow() throws Exception {
		openPicker();
		screen.await(() -> checked("Wi-Fi"));
		assertFalse(screen.runner.top().findViewById(R.id.loading_text).isShown());
		screen.runner.step("tap Aux");
		screen.await(() -> "aux".equals(screen.speaker.get("function")));
		screen.await(() -> checked("AUX") && !checked("Wi-Fi") && !screen.runner.top().findViewById(R.id.loading_text).isShown());
	}

	/** The picker is a BaseFragmentActivity: its volume key handling reaches the speaker too. */
	@Test
	public void volumeKeyOnThePickerChangesTheSpeakersVolume() throws Exception {
		openPicker();
		screen.runner.step("key down");
		screen.await(() -> "9".equals(screen.speaker.get("volume")));
	}
}
