package com.samsung.roomspeaker.modes.controllers.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.remocon.ShadowSessionKey;

/** The Amazon Cloud Player screens opened from the source list, behind the session key, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AmazonScreenTest {
	private final ModeScreen screen = new ModeScreen("amazon-screen");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** An unregistered speaker: get started, the code page with the speaker's code, then (code used) the tabs in the saved order. */
	@Test
	public void registrationShowsTheCodePageThenTheTabsInTheSavedOrder() throws Exception {
		screen.startMain("JP");
		MultiRoomUtil.getDmsSettings().setStringList("com.samsung.roomspeaker.amazon.SUBMENU_ORDER",
				Arrays.asList("Genres", "Songs", "Playlists", "Albums", "Artists"));
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.runner.top().findViewById(R.id.btn_get_started) != null);
		screen.runner.step("tap btn_get_started");
		screen.await(() -> screen.runner.top().findViewById(R.id.tv_code) != null);
		assertEquals(screen.speaker.get("amazonreg"), ((TextView) screen.runner.top().findViewById(R.id.tv_code)).getText().toString());

		screen.runner.step("tap btn_amazon_login_btn_02");
		screen.await(() -> screen.shown("Genres") != null);
		ListView tabs = (ListView) screen.runner.top().findViewById(android.R.id.list);
		assertEquals("Genres", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1", screen.speaker.get("amazonreg"));
	}

	/** A saved order that lacks a tab (Songs): the saved tabs come first in that order, the tab it lacks after them. */
	@Test
	public void aTabMissingFromTheSavedOrderComesAfterTheSavedTabs() throws Exception {
		screen.startMain("JP");
		screen.speaker.set("amazonreg", "1");
		MultiRoomUtil.getDmsSettings().setStringList("com.samsung.roomspeaker.amazon.SUBMENU_ORDER",
				Arrays.asList("Genres", "Artists", "Albums", "Playlists"));
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.shown("Genres") != null);
		ListView tabs = (ListView) screen.runner.top().findViewById(android.R.id.list);
		assertEquals("Genres", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Songs", ((TextView) tabs.getChildAt(5).findViewById(R.id.tv_title)).getText().toString());
	}

	/** A registered speaker: a tab, then an album in it (rows show each entry's title) with its songs. */
	@Test
	public void aTabAndAnAlbumInItOpen() throws Exception {
		screen.startMain("JP");
		screen.speaker.set("amazonreg", "1");
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.tapRow("Albums"));
		screen.await(() -> screen.speaker.get("cppath").equals("2") && screen.shown("Days") != null);
		screen.await(() -> screen.tapRow("Days"));
		ListView songs = (ListView) screen.runner.top().findViewById(android.R.id.list);
		// the album's two songs between the list's pull-to-refresh header and footer
		screen.await(() -> screen.speaker.get("cppath").equals("2,a1") && songs.getCount() == 4);
	}

	/** A tapped song row (the second of its tab, which shows each song's title and artist) plays that song on the speaker; the tab opened again shows that row's play indicator running. */
	@Test
	public void aTappedSongRowPlaysThatSong() throws Exception {
		screen.startMain("JP");
		screen.speaker.set("amazonreg", "1");
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.tapRow("Songs"));
		screen.await(() -> screen.speaker.get("cppath").equals("0") && screen.shown("Evening Song") != null);
		// each song row names its artist, not its row id
		screen.await(() -> screen.shown("Ann Lee") != null);
		assertNull(screen.shown("1"));
		screen.await(() -> screen.tapRow("Evening Song"));
		screen.await(() -> "Evening Song".equals(screen.speaker.get("title")) && "play".equals(screen.speaker.get("playstatus")));
		assertEquals("t2", screen.speaker.get("cpmediaid"));
		// the tab opened again: the playing song's row shows its play indicator, running
		screen.runner.step("back");
		screen.await(() -> screen.tapRow("Songs"));
		ListView songs = (ListView) screen.runner.top().findViewById(android.R.id.list);
		screen.await(() -> ModeScreen.find(songs, "Evening Song") != null);
		View indicator = ((View) ModeScreen.find(songs, "Evening Song").getParent()).findViewById(R.id.iv_play_indicator);
		// the host counts the window as hidden, which hides its drawables: show it, as a phone does
		screen.runner.top().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		screen.runner.pump();
		assertTrue(indicator.isShown() && ((AnimationDrawable) indicator.getBackground()).isRunning());
	}

	/** A list longer than the speaker's page: each pull up at its end asks the speaker for the next page, which joins the list. */
	@Test
	public void pullingUpAtTheEndLoadsTheNextPages() throws Exception {
		screen.startMain("JP");
		screen.speaker.set("amazonreg", "1");
		screen.speaker.set("cppagesize", "1");
		screen.openSource("Amazon", AmazonController.class, "Amazon");
		screen.await(() -> screen.tapRow("Songs"));
		screen.await(() -> screen.shown("Morning Song") != null);
		assertNull(screen.shown("Evening Song"));
		PullToRefreshListView list = (PullToRefreshListView) screen.runner.top().findViewById(R.id.radio_list_view);
		pullUp(list);
		screen.await(() -> screen.shown("Evening Song") != null);
		assertNull(screen.shown("Road Song"));
		pullUp(list);
		screen.await(() -> screen.shown("Road Song") != null);
	}

	/** A finger drags the list's end up and lets go. */
	private void pullUp(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		int y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, y - 20 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y - 400, 0));
	}
}
