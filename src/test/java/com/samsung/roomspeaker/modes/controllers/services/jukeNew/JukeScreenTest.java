package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.remocon.ShadowSessionKey;

/** The JUKE page (the new one, for a speaker of protocol 2.3) from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class JukeScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInOpenAnAlbumAndPlayATrack() throws Exception {
		app = ServicePages.start("EN", "juke-screen");
		app.open("JUKE");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Top Charts") != null);
		app.tapTab("Top Charts");
		// the list is headed by its tab's name
		app.await(() -> app.main.findViewById(R.id.tv_text) != null && "Top Charts".contentEquals(((TextView) app.main.findViewById(R.id.tv_text)).getText()));
		app.tapRow("Blue Hours");
		app.tapRow("Late Train");
		app.await(() -> "Late Train".equals(app.speaker.get("title")));
		assertEquals("jt2", app.speaker.get("cpmediaid"));
	}

	/** Favourites and queue: a checked album track added to My Music through More is listed in My Music's favourites; another one is added to the queue. */
	@Test
	public void aCheckedTrackAddedToMyMusicIsListedInFavouritesAnotherQueued() throws Exception {
		app = ServicePages.start("EN", "juke-favourites");
		app.open("JUKE");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Top Charts") != null);
		app.tapTab("Top Charts");
		app.tapRow("Blue Hours");
		app.await(() -> app.shown("Early Light") != null);
		app.selectRow("Early Light");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		int toasts = ShadowToast.shownToastCount();
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_2).performClick();
		app.await(() -> "jt1".equals(app.speaker.get("favorites.JUKE")) && ShadowToast.shownToastCount() > toasts);
		// add to queue, from the same More menu (AddTracksToCpPlaylist), once the list has reloaded after the add's toast
		app.runner.waitFor(2000);
		app.selectRow("Late Train");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_3).performClick();
		app.await(() -> "jt2".equals(app.speaker.get("cpqueue")));

		// the service's row in the source list shows its tabs again
		app.step("tap JUKE");
		app.await(() -> app.shown("My Music") != null);
		app.tapTab("My Music");
		app.tapRow("Favourites");
		app.await(() -> app.shown("Early Light") != null);
	}

	/** Playlists: a checked album track goes into a new playlist through More, and the playlist is deleted in My Music. */
	@Test
	public void aNewPlaylistOfACheckedTrackIsDeleted() throws Exception {
		app = ServicePages.start("EN", "juke-playlist");
		app.open("JUKE");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Top Charts") != null);
		app.tapTab("Top Charts");
		app.tapRow("Blue Hours");
		app.await(() -> app.shown("Early Light") != null);
		app.selectRow("Early Light");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.runner.waitFor(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.services_menu_1).performClick();
		app.runner.waitFor(500);
		app.step("tap btn_create_playlist");
		app.step("type seven_digital_title_play_list_input_form Night Drive Songs");
		// the dialog reads in order, title, message, the name typed, then its buttons, each shown whole
		assertTrue(app.runner.dump().contains("header_text: " + app.main.getString(R.string.create_playlist) + "\nbody_text: " + app.main.getString(R.string.library_enter_a_title)
				+ "\nseven_digital_title_play_list_input_form: Night Drive Songs\nbtn_first: " + app.main.getString(R.string.cancel) + "\nbtn_second: " + app.main.getString(R.string.done) + "\n"));
		app.step("tap btn_second");
		app.await(() -> "jt1".equals(app.speaker.get("pltracks.JUKE.new0")));

		// the service's row in the source list shows its tabs again
		app.step("tap JUKE");
		app.await(() -> app.shown("My Music") != null);
		app.tapTab("My Music");
		app.tapRow("Playlists");
		app.await(() -> app.shown("Night Drive Songs") != null);
		app.selectRow("Night Drive Songs");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.step("tap " + app.main.getString(R.string.yes));
		app.await(() -> app.shown("Night Drive Songs") == null && app.shown("Road Mix") != null);
		assertEquals("jp1", app.speaker.get("playlists.JUKE"));
	}
}
