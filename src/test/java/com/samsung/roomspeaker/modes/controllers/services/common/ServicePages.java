package com.samsung.roomspeaker.modes.controllers.services.common;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.speaker.StandInSpeaker;

/**
 * Test helper: the app started as a user starts it (StartRunner) with one stand-in speaker of a
 * buyer region, and a streaming service's page opened from the music source list.
 */
public class ServicePages {
	public final StartRunner runner;
	public final StandInSpeaker speaker;
	public final FragmentActivity main;
	private final List<StandInSpeaker> speakers;

	private ServicePages(String buyer, String out, String... state) throws Exception {
		runner = new StartRunner(new File("target/" + out));
		speakers = StartRunner.speakers("Kitchen");
		speaker = speakers.get(0);
		speaker.set("speakerbuyer", buyer);
		for (int i = 0; i < state.length; i += 2) speaker.set(state[i], state[i + 1]);
		// the phone's id, which the app's sign-in store salts with (8 bytes)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		main = MainScreenRun.startMain(runner);
	}

	/**
	 * Starts the app with a speaker of the buyer region (ZA: the US services, EN: the European
	 * ones) and the given state (key, value, ...).
	 */
	public static ServicePages start(String buyer, String out, String... state) throws Exception {
		return new ServicePages(buyer, out, state);
	}

	/** Opens a service from the music source list; returns its page host. */
	public ServicesController open(String service) throws Exception {
		await(() -> {
			tapped(service);
			return page() != null;
		});
		runner.waitFor(1000);
		return page();
	}

	/** Taps a source of the strip once it lists it: the strip shows three, and the start's tap scrolls it to the source. */
	public boolean tapped(String source) {
		try {
			runner.step("tap " + source);
			return true;
		} catch (IllegalStateException notListedYet) {
			return false;
		}
	}

	public ServicesController page() {
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area);
		return fragment instanceof ServicesController ? (ServicesController) fragment : null;
	}

	public void step(String step) throws Exception {
		runner.step(step);
		runner.waitFor(500);
	}

	/** Taps the list row that shows this text, as the list hands a tap on a row to its listener. */
	public void tapRow(String text) throws Exception {
		await(() -> shown(text) != null);
		View row = shown(text);
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		click(row);
		runner.waitFor(500);
	}

	/** Turns on the page's multi-select with its option button and checks a row, once the rows show their check boxes. */
	public void selectRow(String title) throws Exception {
		await(() -> main.findViewById(R.id.option_menu_panel).isShown() && shown(title) != null);
		// tapped again only while the option panel shows (a reload of the list left multi-select), as a user would
		await(() -> {
			if (main.findViewById(R.id.option_menu_panel).isShown()) {
				main.findViewById(R.id.option_menu_panel).findViewById(R.id.option_button).performClick();
			}
			return checkBox(title) != null && checkBox(title).isShown();
		});
		tapRow(title);
		await(() -> checkBox(title).isChecked());
	}

	private CheckBox checkBox(String title) {
		View row = shown(title);
		while (row != null && !(row.getParent() instanceof AdapterView)) row = row.getParent() instanceof View ? (View) row.getParent() : null;
		return row == null ? null : (CheckBox) row.findViewById(R.id.checkBox);
	}

	/** Taps a tab of the open service page in the submenu list (the main screen has buttons of the same names). */
	public void tapTab(String title) throws Exception {
		await(() -> find(main.findViewById(R.id.submenu_list), title) != null);
		click(find(main.findViewById(R.id.submenu_list), title));
		runner.waitFor(500);
	}

	/** Taps this view as a finger does: its list runs the item click of a row, else the nearest clickable view clicks. */
	public static void click(View view) {
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	/** The shown text view with this text in the main window, or null. */
	public TextView shown(String text) {
		return find(main.getWindow().getDecorView(), text);
	}

	/** The shown text view with this text under a view, or null. */
	public static TextView find(View view, String text) {
		if (view == null || !view.isShown()) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Signs in on the service page's sign-in form, as a user types and taps it. */
	public void signIn(String login, String password) throws Exception {
		step("type login " + login);
		step("type password " + password);
		step("tap login_btn");
	}

	public void await(BooleanSupplier condition) throws Exception {
		assertTrue("speaker: " + speaker.getState(), holds(runner, condition));
	}

	/**
	 * Lets the app run until the condition holds, its clock at most twice the wall clock's pace so
	 * that the speaker's threads keep up on a busy machine; gives up after two minutes of the wall clock.
	 */
	public static boolean holds(StartRunner runner, BooleanSupplier condition) throws Exception {
		// the condition runs once a round (it may tap), and it holds as soon as it held once
		for (long end = System.currentTimeMillis() + 120000; !condition.getAsBoolean(); runner.waitFor(100)) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(40);
		}
		return true;
	}

	public void stop() throws Exception {
		MainScreenRun.stop(speakers);
	}
}
