package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Rhapsody page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RhapsodyScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void optionSearchFindsAnAlbumAndPlaysItsTrack() throws Exception {
		app = ServicePages.start("ZA", "rhapsody-search");
		app.open("Rhapsody");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Search") != null);
		app.tapTab("Search");
		app.await(() -> app.main.findViewById(R.id.et_search).isShown());
		// the list is headed by its tab's name
		app.await(() -> "Search".contentEquals(((TextView) app.main.findViewById(R.id.tv_text)).getText()));
		app.step("type et_search Harbour");
		// the keyboard's search key (in the focused box) opens the option dialog: by artist, album or track
		TextView search = (TextView) app.main.findViewById(R.id.et_search);
		search.requestFocus();
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.step("tap search_for_album");
		app.tapRow("Harbour Songs");
		// a track row's second line names its artist
		app.await(() -> app.shown("Harbour Night") != null);
		View row = app.shown("Harbour Night");
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		assertEquals("Tom Ray", ((TextView) row.findViewById(R.id.tv_subtitle1)).getText().toString());
		// its picture is asked from the item's art address, never from its description
		assertNotEquals("Tom Ray", com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun.rowArt(row));
		app.tapRow("Harbour Night");
		app.await(() -> "Harbour Night".equals(app.speaker.get("title")));
		assertEquals("album", app.speaker.get("cpsearchcat"));
	}
}
