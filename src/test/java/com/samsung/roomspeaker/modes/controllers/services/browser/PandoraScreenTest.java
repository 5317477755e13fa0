package com.samsung.roomspeaker.modes.controllers.services.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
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

/** The Pandora page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PandoraScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signInAndPlayAStation() throws Exception {
		app = ServicePages.start("ZA", "pandora-screen");
		app.open("Pandora");
		// the empty password field is wide enough for its hint
		TextView password = (TextView) app.main.findViewById(R.id.password);
		app.await(password::isShown);
		assertTrue(password.getHint() != null && password.getPaint().measureText(password.getHint().toString())
				<= password.getWidth() - password.getTotalPaddingLeft() - password.getTotalPaddingRight());
		app.step("type login anna");
		app.step("type password secret");
		// the typed name, the password (shown as dots) and the preview text read whole
		String page = app.runner.dump();
		for (String line : new String[] {"login: anna", "password: secret", "preview_message: " + app.main.getString(R.string.pandora_login_message)}) {
			assertTrue(page, page.contains(line + "\n"));
		}
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		app.step("tap login_btn");
		app.tapRow("Jazz Radio");
		app.await(() -> "Jazz Radio".equals(app.speaker.get("title")));
		assertEquals("ps2", app.speaker.get("cpmediaid"));
	}

	/** Search and create station: typing an artist lists it, tapping it creates its station on the speaker, which the player then shows. */
	@Test
	public void searchAnArtistAndCreateItsStation() throws Exception {
		app = ServicePages.start("ZA", "pandora-create", "signin.Pandora", "anna", "cpid", "13", "submode", "cp", "cpmediaid", "ps2",
				"title", "Jazz Radio", "artist", "Kit Fox", "playstatus", "play");
		app.open("Pandora");
		app.await(() -> app.shown("Jazz Radio") != null);
		((SearchPanelView) app.main.findViewById(R.id.search_view)).getEditText().setText("Ann");
		app.tapRow("Ann Lee");
		app.await(() -> "pa1".equals(app.speaker.get("created.Pandora")));
		app.await(() -> "Ann Lee".contentEquals(((TextView) app.main.findViewById(R.id.player_song_name)).getText()));
	}

	/** Deleting stations: the delete option turns on selection, a checked station is deleted after the confirmation. */
	@Test
	public void deleteACheckedStation() throws Exception {
		app = ServicePages.start("ZA", "pandora-delete");
		app.open("Pandora");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Rock Radio") != null);
		app.main.findViewById(R.id.option_del_button).performClick();
		app.runner.waitFor(500);
		app.step("tap Rock Radio");
		app.step("tap button2");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_second_action).performClick();
		app.await(() -> "ps3".equals(app.speaker.get("deleted.Pandora")));
		app.await(() -> app.shown("Rock Radio") == null);
	}

	/** Registering the speaker by code: the page shows the speaker's code, the user gives it to the web site, and continue opens the stations. */
	@Test
	public void registerTheDeviceByItsCode() throws Exception {
		app = ServicePages.start("ZA", "pandora-register");
		app.open("Pandora");
		app.main.findViewById(R.id.join_btn).performClick();
		app.runner.waitFor(500);
		TextView code = (TextView) app.main.findViewById(R.id.register_activation_code);
		app.await(() -> code != null && !app.speaker.get("regcode.Pandora").isEmpty()
				&& app.speaker.get("regcode.Pandora").contentEquals(code.getText()));
		app.speaker.set("activated.Pandora", code.getText().toString());
		app.step("tap register_continue_btn");
		app.await(() -> app.shown("Jazz Radio") != null);
	}

	/** Stations sorted: the option menu's A-Z lists the stations by name. */
	@Test
	public void theStationsSortedAToZ() throws Exception {
		app = ServicePages.start("ZA", "pandora-sort", "signin.Pandora", "anna");
		app.open("Pandora");
		app.await(() -> app.shown("Quick Mix") != null && above("Quick Mix", "Jazz Radio"));
		app.main.findViewById(R.id.option_more_button).performClick();
		View filter = ServicePages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.main.getString(R.string.filter_a_z));
		while (!filter.isClickable()) filter = (View) filter.getParent();
		filter.performClick();
		app.await(() -> app.shown("Quick Mix") != null && above("Jazz Radio", "Quick Mix"));
	}

	/** Genre stations: the browse view's genre header lists the genre stations, and a tapped one plays. */
	@Test
	public void browseTheGenreStationsAndPlayOne() throws Exception {
		app = ServicePages.start("ZA", "pandora-genres", "signin.Pandora", "anna");
		app.open("Pandora");
		app.await(() -> app.shown("Jazz Radio") != null);
		app.main.findViewById(R.id.search_view).findViewById(R.id.btn_cancel).performClick();
		app.await(() -> app.shown("Browse Genre Stations") != null);
		app.main.findViewById(R.id.service_pandora_back_btn).performClick();
		app.tapRow("Blues Radio");
		app.await(() -> "pg1".equals(app.speaker.get("cpmediaid")));
	}

	private boolean above(String first, String second) {
		int[] a = new int[2];
		int[] b = new int[2];
		if (app.shown(first) == null || app.shown(second) == null) return false;
		app.shown(first).getLocationOnScreen(a);
		app.shown(second).getLocationOnScreen(b);
		return a[1] < b[1];
	}
}
