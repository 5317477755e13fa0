package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import android.widget.TextView;

import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Anghami page (J40) and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AnghamiPageTest {
	private final ServicePageRun page = new ServicePageRun("anghami");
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
				e.setValue((s, p) -> { String r = h.handle(s, p); System.err.println("DBG " + n + " " + p + " -> " + (r == null ? null : n.equals("GetCpSubmenu") ? r : r.replaceAll("\\s+", " ").substring(0, Math.min(300, r.length())))); return r; });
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
		page.open("ZN", "Anghami");
		page.tap("Trending");
		page.tap("City Lights");
		page.await(() -> "City Lights".equals(page.speaker().get("title")));
		page.await(() -> "City Lights".equals(page.playerTitle()));
	}

	@Test
	public void trialUserRedeemsAPromoCodeAndGetsTheTabs() throws Exception {
		page.open("ZN", "Anghami", "trial.Anghami", "1");
		page.await(() -> page.find("trial_code") != null);
		((TextView) page.find("trial_code")).setText("anghami30");
		page.tap("btn_get_register");
		page.await(() -> "ANGHAMI30".equals(page.speaker().get("promo.Anghami")));
		page.await(() -> page.find("Trending") != null && page.find("trial_code") == null);
	}

	@Test
	public void trialUserSignsOutFromTheTrialPanel() throws Exception {
		page.open("ZN", "Anghami", "trial.Anghami", "1");
		page.tap("logout");
		page.tap("Yes");
		page.await(() -> page.find("login_btn") != null && page.find("trial_code") == null);
	}

	/** Favourites and unlike: following an artist's page favourites the artist; a liked track unliked in Likes leaves the likes. */
	@Test
	public void followAnArtistAndUnlikeALikedTrack() throws Exception {
		page.open("ZN", "Anghami", "favorites.Anghami", "at2");
		page.tap("Trending");
		page.tap("Nadia Karam");
		page.tap("follow_button");
		page.await(() -> "at2,aa1".equals(page.speaker().get("favorites.Anghami")));
		page.await(() -> page.find(page.top().getString(R.string.anghami_unfollow)) != null);
		page.tap("Likes");
		page.tap("option_button");
		page.tap("City Lights");
		page.top().findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		page.await(() -> "aa1".equals(page.speaker().get("favorites.Anghami")));
	}
}
