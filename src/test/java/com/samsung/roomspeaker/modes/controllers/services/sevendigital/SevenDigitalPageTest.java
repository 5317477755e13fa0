package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;

import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The 7digital page and its full player, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSessionKey.class)
public class SevenDigitalPageTest {
	private final ServicePageRun page = new ServicePageRun("sevendigital");

	@After
	public void tearDown() throws Exception {
		page.close();
	}

	@Test
	public void browseAndPlayShowsTheTrackInThePlayer() throws Exception {
		page.open("ZA", "7digital");
		page.tap("Your Music");
		// the tab bar: a tap on a tab loads that tab's list
		page.tap("Playlists");
		page.await(() -> page.find("Sunday") != null);
		page.tap("Your Music");
		// a row's picture is asked from the item's art address, never from its description (the artist)
		page.await(() -> page.find("Harbour Lights") != null);
		View row = page.find("Harbour Lights");
		while (row.findViewById(R.id.iv_thumbnail) == null) row = (View) row.getParent();
		assertNotEquals("Tom Ray", row.findViewById(R.id.iv_thumbnail).getTag());
		page.tap("Harbour Lights");
		page.tap("High Tide");
		page.await(() -> "High Tide".equals(page.speaker().get("title")));
		page.await(() -> "High Tide".equals(page.playerTitle()));
	}

	/** Cancel device registration: leaving the page while the speaker registers with 7digital cancels it. */
	@Test
	public void leavingWhileTheSpeakerRegistersCancelsTheRegistration() throws Exception {
		page.open("ZA", "7digital", "registering.7digital", "1");
		// the page's loading shows until the speaker answers that it registers; then the user leaves
		// for TuneIn, which the source strip brings in as a finger scrolls it (it may lie out of sight)
		page.await(() -> page.find("services_progress") == null);
		page.step("tap TuneIn");
		page.await(() -> page.speaker().get("registering.7digital").isEmpty());
	}

	/** Playlists: a new playlist gets a track of an album, shows it, loses it again and is deleted. */
	@Test
	public void createFillEmptyAndDeleteAPlaylist() throws Exception {
		page.open("ZA", "7digital");
		page.tap("Playlists");
		page.tap("option_create_playlist_button");
		((EditText) page.find("seven_digital_title_play_list_input_form")).setText("Road");
		page.tap(page.top().getString(R.string.done));
		page.await(() -> page.find("Road") != null);
		page.tap("7digital");
		page.tap("Your Music");
		page.tap("Harbour Lights");
		page.tap("option_button");
		page.tap("High Tide");
		page.tap("button2");
		page.tap("Road");
		page.tap("7digital");
		page.tap("Playlists");
		page.tap("Road");
		page.await(() -> page.find("High Tide") != null);
		page.tap("option_button");
		page.tap("High Tide");
		page.tap("button2");
		page.tap(page.top().getString(R.string.yes));
		page.await(() -> page.find("High Tide") == null);
		page.tap("rl_preset_back_button");
		page.tap("option_del_button");
		page.tap("Road");
		page.tap("button2");
		page.tap(page.top().getString(R.string.yes));
		page.await(() -> page.find("Road") == null && page.find("Sunday") != null);
	}

	/** Sign-in: the sign-in page opens, and a wrong password gets the notice. */
	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
		page.open("ZA", "7digital", "signin.7digital", "");
		page.await(() -> page.find("login_btn") != null);
		page.signIn("anna", "wrong");
		page.await(() -> page.find(page.top().getString(R.string.check_username_and_password)) != null);
		page.tap("btn_second");
		page.signIn("anna", "secret");
		page.await(() -> page.find("Your Music") != null && "anna".equals(page.speaker().get("signin.7digital")));
	}
}
