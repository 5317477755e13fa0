package com.samsung.roomspeaker.modes;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.speaker.StandInSpeaker;

/**
 * The mode screens' tests' part: starts the app with one stand-in speaker as a user would, opens
 * a source from the source list and taps what is shown.
 */
public class ModeScreen {
	public final StartRunner runner;
	public StandInSpeaker speaker;
	private List<StandInSpeaker> speakers;

	public ModeScreen(String out) {
		runner = new StartRunner(new File("target/" + out));
	}

	public void stop() throws Exception {
		MainScreenRun.stop(speakers);
	}

	public void await(BooleanSupplier condition) throws Exception {
		assertTrue(ServicePages.holds(runner, condition));
	}

	/** Starts the app as a user would, with a speaker of this buyer code (its region's sources are in the source list). */
	public FragmentActivity startMain(String buyer) throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		speaker = speakers.get(0);
		speaker.set("speakerbuyer", buyer);
		return MainScreenRun.startMain(runner);
	}

	/** Taps a source in the source list until its mode screen stands in the detail area, then lets the speaker's answer settle. */
	public void openSource(String name, Class<?> mode, String cp) throws Exception {
		FragmentActivity main = (FragmentActivity) runner.top();
		await(() -> {
			runner.step("tap " + name);
			return mode.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area));
		});
		// the speaker's reply to the selection may reopen the mode once
		await(() -> cp.equals(speaker.get("cp")));
		runner.waitFor(1000);
	}

	/** Taps a page of the mode's submenu, again if the source list reopened the mode meanwhile, until it shows. */
	public void openSubmenuPage(String title, BooleanSupplier shown) throws Exception {
		await(() -> {
			View submenu = runner.top().findViewById(R.id.submenu_list);
			if (submenu != null && submenu.isShown() && find(submenu, title) != null) {
				runner.step("tap " + title);
			}
			return shown.getAsBoolean();
		});
	}

	public View shown(String text) {
		return find(runner.top().getWindow().getDecorView(), text);
	}

	/** Taps the list row that shows this text, as a finger does (the list's item click). */
	public boolean tapRow(String text) {
		for (View v = shown(text); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				runner.pump();
				return true;
			}
		}
		return false;
	}

	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
