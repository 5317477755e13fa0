package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The Murfie page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class MurfiePageTest {
	private final ServicePageRun page = new ServicePageRun("murfie");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "Murfie", "signin.Murfie", "");
		// signed out: its account signs it in
		page.signIn("anna", "secret");
		page.await(() -> "anna".equals(page.speaker().get("signin.Murfie")));
		page.tap("Albums");
		// the list is headed by its tab's name
		page.await(() -> page.find("tv_text") != null && "Albums".contentEquals(((TextView) page.find("tv_text")).getText()));
		// a row's picture is asked from the item's art address, never from its description (the artist)
		View row = page.find("Old Records");
		while (row.findViewById(R.id.iv_thumbnail) == null) row = (View) row.getParent();
		assertNotEquals("The Vans", row.findViewById(R.id.iv_thumbnail).getTag());
		page.tap("Old Records");
		page.tap("Second Groove");
		page.await(() -> "Second Groove".equals(page.speaker().get("title")));
		page.await(() -> "Second Groove".equals(page.playerTitle()));
	}

	/** Find by album: the Albums tab's search bar finds by album, and the album found opens. */
	@Test
	public void findByAlbumOpensTheAlbumFound() throws Exception {
		page.open("ZA", "Murfie");
		page.tap("Albums");
		page.await(() -> page.find("New Tapes") != null);
		TextView query = (TextView) page.find("et_search");
		assertEquals("Find by album", String.valueOf(query.getHint()));
		query.setText("Old");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		page.await(() -> page.find("New Tapes") == null);
		page.tap("Old Records");
		page.await(() -> page.find("Second Groove") != null);
	}
}
