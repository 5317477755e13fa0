package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The BugsMusic page (J33) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class BugsPageTest {
	private final ServicePageRun page = new ServicePageRun("bugs");
//DBG-BEGIN
	static {
		try {
			java.lang.reflect.Field f = standin.speaker.StandInSpeaker.class.getDeclaredField("HANDLERS");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			java.util.Map<String, standin.speaker.CommandHandler> m = (java.util.Map<String, standin.speaker.CommandHandler>) f.get(null);
			for (java.util.Map.Entry<String, standin.speaker.CommandHandler> e : m.entrySet()) {
				standin.speaker.CommandHandler h = e.getValue();
				String n = e.getKey();
				e.setValue((s, p) -> { String r = h.handle(s, p); System.err.println("DBG " + n + " " + p + " -> " + (r == null ? null : r.replaceAll("\\s+", " ").substring(0, Math.min(300, r.length())))); return r; });
			}
		} catch (Exception e) { throw new RuntimeException(e); }
	}
//DBG-END

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("KR", "BugsMusic");
		page.tap("Chart");
		page.tap("Top 100");
		page.tap("Blue Night");
		page.await(() -> "Blue Night".equals(page.speaker().get("title")));
		page.await(() -> "Blue Night".equals(page.playerTitle()));
	}

	@Test
	public void radioSearchesAreListedInTheSearchHistory() throws Exception {
		page.open("KR", "BugsMusic");
		page.tap("Radio");
		search("Spring");
		search("Night");
		page.tap("Chart");
		page.tap("Radio");
		page.await(() -> page.find("Night") != null && page.find("Spring") != null);
	}

	/** Types a query into the search bar and sends it with the keyboard's search key. */
	private void search(String query) throws Exception {
		page.await(() -> page.find("et_search") != null);
		TextView field = (TextView) page.find("et_search");
		field.setText(query);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		page.await(() -> query.equals(page.speaker().get("cpsearch")));
	}
}
