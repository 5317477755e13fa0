package com.samsung.roomspeaker.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.settings.GroupSelectActivity;
import com.samsung.roomspeaker.settings.SettingsJobsTest;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/**
 * The speaker screens from the drawer (more devices, rename, grouping, stereo
 * pair, equalizer, rear level), behind the session key, against stand-in speakers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpeakerScreensTest {
	/**
	 * Supplies the running method's name, so each test writes under its own folder.
	 */
	@Rule
	public final TestName test = new TestName();
	private StartRunner runner;
	/**
	 * Starts empty, so tearDown has a list to stop even when startMain never ran.
	 */
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	@Before
	public void setUp() {
		runner = new StartRunner(new File("target/speaker-screens/" + test.getMethodName()));
	}

	/**
	 * Starts the app with stand-ins of these names (and this state, key and value after each
	 * other) as a user would, and opens the drawer on their cells.
	 */
	private Activity startMain(String names, String... state) throws Exception {
		speakers = StartRunner.speakers(names);
		for (StandInSpeaker speaker : speakers) {
			// a good Wi-Fi signal (level 3): the options refuse grouping on a weak one
			speaker.set("connectiontype", "3");
			// Pairs are set after connectiontype, so a pair can override it: ("connectiontype",
			// "1") turns the 3 into 1. An odd-length state throws ArrayIndexOutOfBoundsException
			// on state[i + 1].
			for (int i = 0; i < state.length; i += 2) {
				speaker.set(state[i], state[i + 1]);
			}
		}
		Activity main = MainScreenRun.startMain(runner);
		ViewGroup cells = (ViewGroup) main.findViewById(R.id.main_layout);
		// the user's swipe from the left edge
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		await(runner, () -> cells.isShown() && cells.getChildCount() == speakers.size());
		return main;
	}

	@Test
	public void renameReachesTheSpeakerAndTheCellShowsIt() throws Exception {
		// The cell's name view is held from before the rename, so the same view is checked
		// afterwards.
		TextView cellName = (TextView) startMain("Kitchen").findViewById(R.id.main_layout).findViewById(R.id.speaker_name);
		// A long press on the name opens the rename dialog whose field is typed into next.
		runner.step("long speaker_name");
		runner.step("type speaker_list_name_edit_text Pantry");
		// the field is wide enough to show the typed name
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.speaker_list_name_edit_text);
		// The first line's width must fit inside the field's width less its left and right
		// padding.
		assertTrue(field.getLayout().getLineWidth(0) <= field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight());
		runner.step("tap done_btn");
		await(runner, () -> "Pantry".equals(speakers.get(0).get("name")) && "Pantry".equals(cellName.getText().toString()));
	}

	@Test
	public void renamePastTheByteCapIsCutToTheCap() throws Exception {
		startMain("Kitchen");
		runner.step("long speaker_name");
		// 10 one-byte letters and 30 two-byte ones (70 bytes) against the 64-byte cap: the filter
		// keeps 64 letters less one per extra byte (64 - 30 = 34 letters, 58 bytes)
		runner.step("type speaker_list_name_edit_text Kitchen 12" + new String(new char[30]).replace('\0', '\u00e9'));
		runner.step("tap done_btn");
		// Waits for any change first, since the cut name is checked exactly below.
		await(runner, () -> !"Kitchen".equals(speakers.get(0).get("name")));
		// 10 letters of "Kitchen 12" plus 24 of the 30 é make the 34 letters kept.
		assertEquals("Kitchen 12" + new String(new char[24]).replace('\0', '\u00e9'), speakers.get(0).get("name"));
		// The cut also shows the over-limit toast, read from the top screen's resources.
		assertEquals(runner.top().getString(R.string.ss_maximum_number_of_characters_exceeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupSelectionGroupsBothSpeakersUnderTheNewNameAndUngroups() throws Exception {
		Activity main = startMain("Kitchen,Bedroom");
		ViewGroup cells = (ViewGroup) main.findViewById(R.id.main_layout);
		// Option, group, pick Bedroom, confirm, then name the group and finish.
		runner.step("tap option_button");
		runner.step("tap group");
		runner.step("tap Bedroom");
		runner.step("tap done_button");
		runner.step("type speaker_list_group_name_edit_text Downstairs");
		runner.step("tap done_btn");
		await(runner, () -> "Downstairs".equals(speakers.get(0).get("groupname")) && "S".equals(speakers.get(1).get("grouptype")));
		// Back on the main screen, the two cells collapse into one.
		await(runner, () -> runner.top() == main && cells.getChildCount() == 1);
		// the group is kept in the history, main speaker first
		List<GroupSelectActivity.GroupHistoryEntry> history = GroupSelectActivity.loadGroupHistory(main, "GroupHistory");
		// History is read back from the "GroupHistory" store, with Kitchen at index 0 and Bedroom
		// at index 1.
		assertEquals("Kitchen", history.get(0).getName());
		assertEquals("Bedroom", history.get(1).getName());
		runner.step("tap option_button");
		runner.step("tap ungroup");
		// Ungrouping asks for confirmation first.
		runner.step("tap Yes");
		// Bedroom returns to "N" and the main layout shows two cells again.
		await(runner, () -> "N".equals(speakers.get(1).get("grouptype")) && cells.getChildCount() == 2);
	}

	@Test
	public void moreDevicesDialogLeadsToAddingASpeaker() throws Exception {
		startMain("Kitchen");
		runner.step("tap more");
		runner.step("tap add_speaker");
		// Screens are matched by class simple name, here the speaker selection screen.
		await(runner, () -> runner.top().getClass().getSimpleName().equals("SpeakerSelectActivity"));
	}

	@Test
	public void weakSignalLearnMoreOpensNetworkStatusAfterDoNotShowAgain() throws Exception {
		// a weak Wi-Fi signal (level 1): tapping the cell warns of it
		startMain("Kitchen", "connectiontype", "1");
		// A tap on the cell name brings up the weak-signal dialog.
		runner.step("tap speaker_name");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("NetworkSignalWeakDialog"));
		// The do-not-show-again box is ticked before learn more is tapped.
		runner.step("tap signal_weak_checkbox");
		runner.step("tap signal_weak_learn_More");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("NetworkStatusActivity"));
	}

	@Test
	public void rearSpeakerLevelReachesTheSpeaker() throws Exception {
		startMain("Kitchen", "rearstate", "on");
		runner.step("tap option_button");
		runner.step("tap rear_speaker_button");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("EqRearSpeakerActivity"));
		// A pause before the bar is read and dragged.
		runner.step("wait 1000");
		SeekBar bar = (SeekBar) runner.top().findViewById(R.id.rear_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// The change reaches the app as a drag: start tracking, set progress, stop tracking.
		drag.onStartTrackingTouch(bar);
		// Worked: progress 9 less the 6 of level 0 is level 3.
		bar.setProgress(9);
		drag.onStopTrackingTouch(bar);
		// progress 6 is level 0
		await(runner, () -> "3".equals(speakers.get(0).get("rearlevel")));
	}

	@Test
	public void bassLevelReachesTheSpeaker() throws Exception {
		// a speaker whose platform and protocol have the tone settings
		startMain("Kitchen", "platform", "tizen30", "protocolver", "2.1");
		runner.step("tap option_button");
		runner.step("tap tone_button");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("EqToneActivity"));
		runner.step("wait 1000");
		SeekBar bar = (SeekBar) runner.top().findViewById(R.id.bass_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Worked: progress 4 less 6 is level -2.
		bar.setProgress(4);
		drag.onStopTrackingTouch(bar);
		// progress 6 is level 0
		await(runner, () -> "-2".equals(speakers.get(0).get("eqbass")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customEqualizerPresetIsSavedResetPickedAndDeletedOnTheSpeaker() throws Exception {
		startMain("Kitchen");
		runner.step("tap option_button");
		// the options read whole (the dump marks a text its view shows in part)
		String options = runner.dump();
		// Each of these three labels must stand as a whole line of the dump, as ": label\n".
		for (int label : new int[] {R.string.equalizer, R.string.rename, R.string.option_input_source}) {
			assertTrue(options, options.contains(": " + runner.top().getString(label) + "\n"));
		}
		// The dump marks a partly shown text "(cut)", so none may appear.
		assertFalse(options, options.contains("(cut)"));
		runner.step("tap Equalizer");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("EqNewVersionActivity"));
		runner.step("wait 1000");
		assertTrue(SettingsJobsTest.apart((TextView) runner.top().findViewById(R.id.eq_preset_view), (TextView) runner.top().findViewById(R.id.eq_preset_select_view)));
		// The third of the seven bands; raising it by 3 yields "0,0,3,0,0,0,0" with the others at
		// 0.
		SeekBar band = (SeekBar) runner.top().findViewById(R.id.eq_progress_layout_3).findViewById(R.id.equalizer_vertical_seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(band).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(band);
		band.setProgress(band.getProgress() + 3);
		drag.onStopTrackingTouch(band);
		await(runner, () -> "0,0,3,0,0,0,0".equals(speakers.get(0).get("eqvalues")));
		runner.step("tap eq_save_btn");
		// Confirms the save.
		runner.step("tap Yes");
		// the first free custom slot after the speaker's five built-in presets, with the edited bands
		await(runner, () -> String.valueOf(speakers.get(0).get("eqpresets")).contains("\n5=Custom 1") && "0,0,3,0,0,0,0".equals(speakers.get(0).get("eqvalues.5")));
		// the screen has taken up the new preset
		await(runner, () -> runner.top().findViewById(R.id.eq_loading_progress_layout).getVisibility() == View.GONE);
		// Reset brings every band back to 0 on the speaker.
		runner.step("tap eq_reset_btn");
		await(runner, () -> "0,0,0,0,0,0,0".equals(speakers.get(0).get("eqvalues")));
		runner.step("tap eq_preset_button_layout");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("EqPresetListActivity"));
		ListView presets = (ListView) runner.top().findViewById(R.id.eq_preset_list_view);
		// Six rows: the five built-in presets plus Custom 1.
		await(runner, () -> presets.getAdapter() != null && presets.getAdapter().getCount() == 6);
		// The row at position 2 is clicked, and the speaker records eqpreset "2".
		presets.performItemClick(presets.getChildAt(2), 2, 2);
		await(runner, () -> "2".equals(speakers.get(0).get("eqpreset")));
		// The x button of the custom preset, confirmed, removes slot 5 from the speaker's list.
		runner.step("tap eq_preset_x_btn");
		runner.step("tap Yes");
		await(runner, () -> !String.valueOf(speakers.get(0).get("eqpresets")).contains("\n5=Custom 1"));
	}

	@Test
	public void customBandsFromTheFirstCanBeSaved() throws Exception {
		// Preset 0 with the first band already raised to 3.
		startMain("Kitchen", "eqpreset", "0", "eqvalues", "3,0,0,0,0,0,0");
		runner.step("tap option_button");
		runner.step("tap Equalizer");
		runner.step("wait 1000");
		assertTrue(runner.top().findViewById(R.id.eq_save_btn).isEnabled());
	}

	/** A phone screen tall enough for the two front slots of the stereo page. */
	@Test
	@Config(qualifiers = "w360dp-h760dp")
	public void stereoPairIsMadeFromTheMultichannelScreenAndCancelled() throws Exception {
		ViewGroup cells = (ViewGroup) startMain("Kitchen,Bedroom").findViewById(R.id.main_layout);
		runner.step("tap option_button");
		runner.step("tap surround_text");
		await(runner, () -> runner.top().getClass().getSimpleName().equals("MultiChannelSettingActivity"));
		// Kitchen stands on front left; Bedroom waits in the row below for a slot
		ViewGroup row = (ViewGroup) runner.top().findViewById(R.id.theater_speaker_scroll_innerlayout);
		// The row holds only Bedroom, since Kitchen already stands on front left.
		await(runner, () -> row.getChildCount() == 1);
		// Dragging Bedroom onto the front right panel empties the row below.
		runner.step("drag Bedroom ch_pannel_linear_fr");
		assertEquals(0, row.getChildCount());
		// Next leads to the page with the test tone and the channel volumes.
		runner.step("tap theater_setting_next_button");
		// the test tone plays on each speaker at its place
		runner.step("tap theater_setting_btn_test_relay");
		await(runner, () -> "fl".equals(speakers.get(0).get("channel")) && "fr".equals(speakers.get(1).get("channel")));
		// Bedroom's channel volume two steps up
		ViewGroup volumes = (ViewGroup) runner.top().findViewById(R.id.theater_setting_linear_volume_list);
		// Rows are matched by their label, and only the "Front right" row is dragged.
		for (int i = 0; i < volumes.getChildCount(); i++) {
			View bars = volumes.getChildAt(i);
			if ("Front right".contentEquals(((TextView) bars.findViewById(R.id.volume_layout_speaker_name_text)).getText())) {
				SeekBar bar = (SeekBar) bars.findViewById(R.id.volume_layout_progressbar);
				shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
				// Progress 8 is recorded on the speaker as chvol "2".
				bar.setProgress(8);
				shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			}
		}
		runner.step("tap theater_setting_done_button");
		// Done makes the kitchen "M" and the bedroom "S"; the channels and settings below were
		// recorded with them.
		await(runner, () -> "M".equals(speakers.get(0).get("grouptype")) && "S".equals(speakers.get(1).get("grouptype")));
		assertEquals("fl", speakers.get(0).get("channel"));
		assertEquals("fr", speakers.get(1).get("channel"));
		assertEquals("2", speakers.get(1).get("chvol"));
		assertEquals("avsync", speakers.get(1).get("acmmode"));
		// The pair shows as one cell on the main layout.
		await(runner, () -> cells.getChildCount() == 1);

		// the drawer, which the app may close as the pair forms, opened again
		runner.step("swipe right");
		runner.step("tap option_button");
		runner.step("tap cancel_surround_text");
		// Cancelling the pair asks for confirmation.
		runner.step("tap Yes");
		await(runner, () -> "N".equals(speakers.get(0).get("grouptype")) && "N".equals(speakers.get(1).get("grouptype"))
				&& cells.getChildCount() == 2);
	}
}
