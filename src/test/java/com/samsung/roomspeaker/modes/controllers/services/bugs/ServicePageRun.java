package com.samsung.roomspeaker.modes.controllers.services.bugs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.speaker.StandInSpeaker;

/**
 * Drives a streaming service's page and full player as a user does, for the tests of the services
 * B: starts a stand-in speaker sold in a region (its buyer code decides the services the source
 * list offers) or playing a service's entry, starts the app, taps the service in the source list,
 * then the page's tabs, rows and the player's controls.
 */
public final class ServicePageRun {
	private final StartRunner runner;
	private List<StandInSpeaker> speakers;

	public ServicePageRun(String name) {
		runner = new StartRunner(new File("target/service-pages/" + name));
	}

	/** The speaker, after {@link #open} or {@link #play}. */
	public StandInSpeaker speaker() {
		return speakers.get(0);
	}

	/**
	 * Starts a speaker with the buyer code (and any further state: key, value, ...) and the app, and
	 * opens the service titled so in the source list.
	 */
	public void open(String buyer, String service, String... state) throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		speaker().set("speakerbuyer", buyer);
		for (int i = 0; i + 1 < state.length; i += 2) {
			speaker().set(state[i], state[i + 1]);
		}
		start();
		RecyclerView sources = (RecyclerView) runner.top().findViewById(R.id.service_list);
		await(() -> {
			for (int i = 0; i < sources.getAdapter().getItemCount(); i++) {
				sources.scrollToPosition(i);
				runner.pump();
				if (find(service) != null) {
					return true;
				}
			}
			return false;
		});
		tap(service);
	}

	/**
	 * Starts a speaker that is playing an entry of a service's menus (stubs/host/cp-menus.txt) and
	 * the app, which shows that service's full player (any further state: key, value, ...).
	 */
	public void play(String service, String entryId, String title, String... state) throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		speaker().set("cp", service);
		speaker().set("cpmediaid", entryId);
		speaker().set("title", title);
		speaker().set("submode", "cp");
		speaker().set("playstatus", "play");
		for (int i = 0; i + 1 < state.length; i += 2) {
			speaker().set(state[i], state[i + 1]);
		}
		start();
	}

	private void start() throws Exception {
		MainScreenRun.startMain(runner);
	}

	/** Taps the shown view with this text (or id name), then lets the app run a while. */
	public void tap(String idOrText) throws Exception {
		await(() -> find(idOrText) != null);
		ServicePages.click(find(idOrText));
		runner.waitFor(500);
	}

	/** Taps a tab of the open service page in the submenu list (the main screen has buttons of the same names). */
	public void tapTab(String title) throws Exception {
		await(() -> ServicePages.find(top().findViewById(R.id.submenu_list), title) != null);
		ServicePages.click(ServicePages.find(top().findViewById(R.id.submenu_list), title));
		runner.waitFor(500);
	}

	/** Types a user name and password into the page's sign-in view and taps Sign in. */
	public void signIn(String login, String password) throws Exception {
		for (String step : new String[] {"type login " + login, "type password " + password, "tap login_btn"}) runner.step(step);
	}

	/** Types the query into the page's search field and presses the keyboard's search key. */
	public void search(String query) {
		TextView field = (TextView) find("et_search");
		field.setText(query);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The title of the player queue row highlighted as playing; "" if none. */
	public String highlightedRow() {
		ListView queue = (ListView) find("lv_queue");
		SelectableListAdapter rows = queue == null ? null : (SelectableListAdapter) queue.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (((ServiceItem) rows.getListItem(i)).isHighlighted()) {
				return rows.getData(i).getTitle();
			}
		}
		return "";
	}

	/** What a list row (or a view in it) hands its thumbnail loader as the art address: its item's description. */
	public static String rowArt(View row) {
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView list = (ListView) row.getParent();
		android.widget.ListAdapter rows = list.getAdapter();
		if (rows instanceof android.widget.HeaderViewListAdapter) rows = ((android.widget.HeaderViewListAdapter) rows).getWrappedAdapter();
		return ((SelectableListAdapter) rows).getListItem(list.getPositionForView(row) - list.getHeaderViewsCount()).getDescription();
	}

	/** The shown view (in a dialog, if one shows) with this id name, else with this text; null if none. */
	public View find(String idOrText) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
		return find(root, id, idOrText);
	}

	private static View find(View view, int id, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (id != 0 && view.getId() == id || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The title the player shows whole on the screen (the start's dump lists it uncut), "" if none. */
	public String playerTitle() {
		for (String line : runner.dump().split("\n")) {
			if (line.startsWith("player_song_name: ") && !line.endsWith(" (cut)")) {
				return line.substring("player_song_name: ".length());
			}
		}
		return "";
	}

	/** Whether the start's dump lists each of these lines ("id: text") whole. */
	public boolean shows(String... lines) {
		String dump = runner.dump();
		for (String line : lines) {
			if (!dump.contains(line + "\n")) {
				return false;
			}
		}
		return true;
	}

	/** Whether the shown view with this id name (or text) lies whole on the screen, at least as high as its picture. */
	public boolean whole(String idOrText) {
		View view = find(idOrText);
		android.graphics.Rect shown = new android.graphics.Rect();
		android.graphics.drawable.Drawable art = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		return view != null && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
				&& (art == null || view.getHeight() >= art.getIntrinsicHeight());
	}

	/** Performs a step of the start (README "The start": swipe up, wait 61000, say), lets the app run a while and gives what the screen then shows (StartRunner.dump). */
	public String step(String step) throws Exception {
		runner.step(step);
		runner.waitFor(500);
		return runner.dump();
	}

	public Activity top() {
		return runner.top();
	}

	public void await(BooleanSupplier condition) throws Exception {
		boolean held = ServicePages.holds(runner, condition);
		if (!held) {
			runner.shoot("failed");
		}
		assertTrue(held);
	}


	public void close() throws Exception {
		PlayerManager.getInstance().setPlayer(null);
		MainScreenRun.stop(speakers);
	}
}
