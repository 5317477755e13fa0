package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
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
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The input source picker (J06), opened from a speaker's options in the drawer, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class InputSourceTest {
	private final StartRunner runner = new StartRunner(new File("target/input-source"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		TvRemoconWrapper.getInstance().destroy();
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	private void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			runner.waitFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean on(String activity) {
		Activity top = runner.top();
		return top != null && top.getClass().getSimpleName().equals(activity);
	}

	/** Whether the picker's row with this label is the checked one. */
	private boolean checked(String label) {
		ViewGroup rows = (ViewGroup) runner.top().findViewById(R.id.settings_func_container);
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
		speakers = StartRunner.speakers("Kitchen");
		Field navigator = IntentSender.class.getDeclaredField("instance");
		navigator.setAccessible(true);
		navigator.set(null, null);
		SpeakerLinkTest.bringUpRemoteStack();
		runner.phone(true);
		runner.launch();
		await(() -> on("MainActivity"));
		((MainActivity) runner.top()).setDrawerOpen(true);
		await(() -> {
			runner.step("tap option_button");
			runner.step("tap input_source_button");
			return on("InputSourceActivity");
		});
	}

	@Test
	public void chosenInputReachesTheSpeakerAndItsReplyChecksTheRow() throws Exception {
		openPicker();
		await(() -> checked("Wifi"));
		runner.step("tap Aux");
		await(() -> "aux".equals(speakers.get(0).get("function")));
		await(() -> checked("Aux") && !checked("Wifi"));
	}

	/** The picker is a BaseFragmentActivity: its volume key handling (J07) reaches the speaker too. */
	@Test
	public void volumeKeyOnThePickerChangesTheSpeakersVolume() throws Exception {
		openPicker();
		runner.step("key down");
		await(() -> "9".equals(speakers.get(0).get("volume")));
	}
}
