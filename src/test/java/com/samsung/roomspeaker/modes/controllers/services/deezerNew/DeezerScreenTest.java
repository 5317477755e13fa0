package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.remocon.ShadowSessionKey;

/** The Deezer page from the music source list (a speaker of protocol 2.3 gets the new page), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signInOpenATabDrillDownAndPlay() throws Exception {
		app = ServicePages.start("EN", "deezer-screen");
		app.open("Deezer");
		app.signIn("anna", "secret");
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.tapTab("Charts");
		// the list is headed by its tab's name
		app.await(() -> app.main.findViewById(R.id.tv_text) != null && "Charts".contentEquals(((TextView) app.main.findViewById(R.id.tv_text)).getText()));
		// the page's nine tabs read whole, each as the tab strip is scrolled to it
		TabWidget tabs = (TabWidget) app.main.findViewById(android.R.id.tabs);
		assertEquals(9, tabs.getTabCount());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView tab = (TextView) tabs.getChildTabViewAt(i);
			((View) tabs.getParent()).scrollTo(tab.getLeft(), 0);
			app.runner.pump();
			String page = app.runner.dump();
			assertTrue(page, page.contains("-: " + tab.getText() + "\n"));
		}
		app.tapRow("Top Hits");
		app.tapRow("Red Evening");
		app.await(() -> "Red Evening".equals(app.speaker.get("title")));
		assertEquals("play", app.speaker.get("playstatus"));
	}

	/** The common flow's sign-in error path: the speaker refuses the pair and the page says so. */
	@Test
	public void aWrongPasswordShowsTheNotice() throws Exception {
		app = ServicePages.start("EN", "deezer-screen-error");
		app.open("Deezer");
		app.signIn("anna", "guess");
		String notice = app.main.getString(R.string.check_username_and_password);
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notice) != null);
		assertEquals("", app.speaker.get("signin.Deezer"));
	}

	/** My Music add and remove: a checked Charts track added through the option menu is listed in My Music's favourite tracks; removed there after a confirmation that reads in order, it is gone. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addARowToMyMusicAndRemoveIt() throws Exception {
		app = ServicePages.start("EN", "deezer-my-music");
		app.open("Deezer");
		app.signIn("anna", "secret");
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.tapTab("Charts");
		app.await(() -> app.shown("Green Field") != null);
		app.selectRow("Green Field");
		// the count and its button read whole and stand apart
		String page = app.runner.dump();
		assertTrue(page, page.contains("multi_select_count: 1\n") && page.contains("button2: " + app.main.getString(R.string.add) + "\n"));
		TextView count = (TextView) app.main.findViewById(R.id.multi_select_count);
		TextView add = (TextView) app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2);
		int[] countAt = new int[2], addAt = new int[2];
		count.getLocationOnScreen(countAt);
		add.getLocationOnScreen(addAt);
		float countEnd = countAt[0] + count.getTotalPaddingLeft() + count.getLayout().getLineWidth(0);
		assertTrue(addAt[0] + add.getTotalPaddingLeft() - countEnd >= 8 * app.main.getResources().getDisplayMetrics().density);
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_2).performClick();
		app.await(() -> "dt3".equals(app.speaker.get("favorites.Deezer")));

		// the service's row in the source list shows its tabs again
		app.step("tap Deezer");
		app.await(() -> app.shown("My Music") != null);
		app.tapTab("My Music");
		app.tapRow("Favourite Tracks");
		app.await(() -> app.shown("Green Field") != null);
		app.selectRow("Green Field");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		// the confirmation reads in order, title, message, then its buttons, each shown whole
		String confirm = "header_text: " + app.main.getString(R.string.remove) + "\nbody_text: " + app.main.getString(R.string.do_you_want_to_delete_all)
				+ "\nbtn_first: " + app.main.getString(R.string.no) + "\nbtn_second: " + app.main.getString(R.string.yes) + "\n";
		app.await(() -> app.runner.dump().contains(confirm));
		app.step("tap " + app.main.getString(R.string.yes));
		app.await(() -> app.shown("Green Field") == null);
		assertEquals("", app.speaker.get("favorites.Deezer"));
	}

	/** Playlists: a checked Charts row added to the user's playlist is listed in it under My Music; removed there, it is gone. */
	@Test
	public void addARowToAPlaylistAndRemoveIt() throws Exception {
		app = ServicePages.start("EN", "deezer-playlists");
		app.open("Deezer");
		app.signIn("anna", "secret");
		app.await(() -> "anna".equals(app.speaker.get("signin.Deezer")) && app.shown("Charts") != null);
		app.tapTab("Charts");
		app.await(() -> app.shown("Green Field") != null);
		app.selectRow("Green Field");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_1).performClick();
		// the add to playlist dialog lists the user's playlists (GetMyPlaylists)
		app.await(() -> ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Road Trip") != null);
		tapRowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Road Trip");
		// the dialog closes on the speaker's reply, which comes after its playlist changed
		app.await(() -> "dt4,dt3".equals(app.speaker.get("pltracks.Deezer.dpl")) && !ShadowDialog.getLatestDialog().isShowing());

		app.step("tap Deezer");
		app.await(() -> app.shown("My Music") != null);
		app.tapTab("My Music");
		app.await(() -> app.shown("Favourite Tracks") != null);
		// My Music's folder, not the tab of that name
		tapRowIn(list(app.shown("Favourite Tracks")), "Playlists");
		app.tapRow("Road Trip");
		app.await(() -> app.shown("Green Field") != null);
		app.selectRow("Green Field");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.step("tap " + app.main.getString(R.string.yes));
		app.await(() -> app.shown("Green Field") == null && app.shown("Slow River") != null);
		assertEquals("dt4", app.speaker.get("pltracks.Deezer.dpl"));
	}

	/** The list a shown view stands in. */
	private static AdapterView<?> list(View row) {
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		return (AdapterView<?>) row.getParent();
	}

	/** Taps the row showing this text in a list under a view, as the list hands a tap on a row on. */
	private void tapRowIn(View root, String text) throws Exception {
		View view = ServicePages.find(root, text);
		list(view).performItemClick(view, list(view).getPositionForView(view), 0);
		app.runner.waitFor(500);
	}
}
