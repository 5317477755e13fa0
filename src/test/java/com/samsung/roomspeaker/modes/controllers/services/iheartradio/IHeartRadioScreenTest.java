package com.samsung.roomspeaker.modes.controllers.services.iheartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.DragAndDropGridView;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.remocon.ShadowSessionKey;

/** The iHeartRadio page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class IHeartRadioScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAGenreAndPlayAStation() throws Exception {
		app = ServicePages.start("ZA", "iheart-screen");
		app.open("iHeartRadio");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Discover") != null);
		app.tapTab("Discover");
		app.tapRow("Jazz");
		app.tapRow("Smooth FM");
		app.await(() -> "Smooth FM".equals(app.speaker.get("title")));
		assertEquals("is1", app.speaker.get("cpmediaid"));
		// a station from Discover offers the player's option menu, whose first entry adds it to the favourites
		app.await(() -> app.main.findViewById(R.id.player_option_btn).isShown());
		app.main.findViewById(R.id.player_option_btn).performClick();
		app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		app.step("tap player_plus_option");
		app.await(() -> "is1".equals(app.speaker.get("presets.iHeartRadio")));
	}

	@Test
	public void searchFindsAnArtistAndCreatesItsStation() throws Exception {
		app = ServicePages.start("ZA", "iheart-search", "signin.iHeartRadio", "anna", "cpid", "17", "submode", "cp", "cpmediaid", "is1",
				"title", "Smooth FM", "playstatus", "play");
		app.open("iHeartRadio");
		app.await(() -> app.shown("Discover") != null);
		app.tapTab("Discover");
		app.await(() -> app.main.findViewById(R.id.search_form).isShown());
		app.step("type search_form Ann");
		app.tapRow("Ann Lee Radio");
		app.await(() -> "ia1".equals(app.speaker.get("created.iHeartRadio")));
		// the player takes the new station, and its favourite button adds it to the favourites
		app.await(() -> "Ann Lee Radio".contentEquals(((TextView) app.main.findViewById(R.id.player_song_name)).getText()));
		app.main.findViewById(R.id.player_favorite_btn).performClick();
		app.await(() -> "ia1".equals(app.speaker.get("presets.iHeartRadio")));
	}

	@Test
	public void aFavouriteDraggedInEditModeMovesOnTheSpeaker() throws Exception {
		DragAndDropGridView grid = armedFavourites("iheart-favorites");
		// the next touch takes the first favourite to the second
		View first = grid.getChildAt(0);
		View second = grid.getChildAt(1);
		touch(grid, MotionEvent.ACTION_DOWN, first);
		touch(grid, MotionEvent.ACTION_MOVE, second);
		app.runner.waitFor(200);
		touch(grid, MotionEvent.ACTION_UP, second);
		app.await(() -> "is2,is1".equals(app.speaker.get("presets.iHeartRadio")));
	}

	/** Dragged onto the second, then back over the first and released before that swap runs: it lies first again, shown. */
	@Test
	public void aFavouriteDraggedBackAndReleasedAtOnceLiesFirst() throws Exception {
		DragAndDropGridView grid = armedFavourites("iheart-back");
		View first = grid.getChildAt(0);
		touch(grid, MotionEvent.ACTION_DOWN, first);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
		app.runner.waitFor(200);
		touch(grid, MotionEvent.ACTION_MOVE, first);
		touch(grid, MotionEvent.ACTION_UP, first);
		assertTrue(grid.getChildAt(0) == first && first.getVisibility() == View.VISIBLE);
	}

	/** A press on one favourite released over another plays neither; a tap on the other plays it. */
	@Test
	public void aPressReleasedOverAnotherFavouritePlaysNothing() throws Exception {
		app = ServicePages.start("ZA", "iheart-slip", "signin.iHeartRadio", "anna", "presets.iHeartRadio", "is1,is2");
		app.open("iHeartRadio");
		app.await(() -> app.shown("Favorites") != null);
		app.tapTab("Favorites");
		app.await(() -> app.shown("City Pop") != null);
		DragAndDropGridView grid = (DragAndDropGridView) app.main.findViewById(R.id.drag_and_drop_grid_view);
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
		app.runner.waitFor(2000);
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
		app.await(() -> "City Pop".equals(app.speaker.get("title")));
		assertEquals("is2", app.speaker.get("recent.iHeartRadio"));
	}

	/** Activation: the page shows the speaker's activation code; once the web site has it, continue opens the service. */
	@Test
	public void activateTheDeviceByItsCode() throws Exception {
		app = ServicePages.start("ZA", "iheart-activate");
		app.open("iHeartRadio");
		app.step("tap join_btn");
		TextView code = (TextView) app.main.findViewById(R.id.register_activation_code);
		app.await(() -> code != null && !app.speaker.get("regcode.iHeartRadio").isEmpty()
				&& app.speaker.get("regcode.iHeartRadio").contentEquals(code.getText()));
		app.speaker.set("activated.iHeartRadio", code.getText().toString());
		app.step("tap register_continue_btn");
		app.await(() -> app.shown("Discover") != null);
	}

	/** Deleting a station: in edit mode a favourite's remove button deletes its station on the speaker, and the grid drops it. */
	@Test
	public void aFavouriteRemovedInEditModeDeletesItsStation() throws Exception {
		app = ServicePages.start("ZA", "iheart-delete", "signin.iHeartRadio", "anna", "presets.iHeartRadio", "is1,is2");
		app.open("iHeartRadio");
		app.await(() -> app.shown("Favorites") != null);
		app.tapTab("Favorites");
		app.await(() -> app.shown("Smooth FM") != null);
		app.step("tap option_button_edit");
		DragAndDropGridView grid = (DragAndDropGridView) app.main.findViewById(R.id.drag_and_drop_grid_view);
		grid.getChildAt(0).findViewById(R.id.remove_favorite_item).performClick();
		app.await(() -> "is1".equals(app.speaker.get("deleted.iHeartRadio")) && app.shown("Smooth FM") == null);
	}

	/** Favourites is1 and is2 in edit mode; a long press on the first arms the drag (the list takes the rest of that touch). */
	private DragAndDropGridView armedFavourites(String name) throws Exception {
		app = ServicePages.start("ZA", name, "signin.iHeartRadio", "anna", "presets.iHeartRadio", "is1,is2");
		app.open("iHeartRadio");
		app.await(() -> app.shown("Favorites") != null);
		app.tapTab("Favorites");
		app.await(() -> app.shown("City Pop") != null);
		app.main.findViewById(R.id.option_button_edit).performClick();
		app.runner.waitFor(500);
		DragAndDropGridView grid = (DragAndDropGridView) app.main.findViewById(R.id.drag_and_drop_grid_view);
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		app.runner.waitFor(ViewConfiguration.getLongPressTimeout() + 100);
		return grid;
	}

	private static void touch(View grid, int action, View cell) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}
}
