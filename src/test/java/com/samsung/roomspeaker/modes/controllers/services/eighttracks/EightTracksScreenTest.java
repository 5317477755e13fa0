package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;

import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.player.view.BasePlayerView;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The 8tracks page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class EightTracksScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInAndPlayAMix() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-screen");
		app.open("8tracks");
		app.signIn("anna", "secret");
		app.await(() -> app.shown("Mixes") != null);
		app.tapTab("Mixes");
		app.tapRow("Road Mix");
		app.await(() -> "Road Mix".equals(app.speaker.get("title")));
		assertEquals("em2", app.speaker.get("cpmediaid"));
		// the player's play/pause button shows it playing
		app.await(() -> PlayerManager.getInstance().getPlayer() instanceof BasePlayerView
				&& ((CompoundButton) ((BasePlayerView) PlayerManager.getInstance().getPlayer()).getView().findViewById(R.id.player_play_pause)).isChecked());
	}

	/** Search for mixes: the search tab's query lists the mixes whose names hold it; a found mix plays. */
	@Test
	public void searchFindsAMixAndPlaysIt() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-search", "signin.8tracks", "anna");
		app.open("8tracks");
		app.await(() -> app.shown("Search") != null);
		app.tapTab("Search");
		SearchPanelView search = (SearchPanelView) app.main.findViewById(R.id.search_view);
		app.await(() -> search.isShown());
		search.getEditText().setText("Road");
		search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.tapRow("Road Mix");
		app.await(() -> "Road Mix".equals(app.speaker.get("title")));
	}

	/** Favourites: on the Favorite Tracks list the option button turns on selection; a checked track is removed after the confirmation. */
	@Test
	public void removeACheckedFavouriteTrack() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-favorites", "signin.8tracks", "anna", "favorites.8tracks", "et1");
		app.open("8tracks");
		app.await(() -> app.shown("Mixes") != null);
		app.tapTab("Mixes");
		app.tapRow("Favorite Tracks");
		app.await(() -> app.shown("Road Song") != null);
		app.main.findViewById(R.id.option_button).performClick();
		app.runner.waitFor(500);
		app.tapRow("Road Song");
		app.main.findViewById(R.id.multi_select_panel).findViewById(R.id.button2).performClick();
		app.step("tap " + app.main.getString(R.string.yes));
		app.await(() -> app.speaker.get("favorites.8tracks").isEmpty() && app.shown("Road Song") == null);
	}

	/** The explore panel: a tag opened on the Explore tab shows in the panel, whose tap brings back the tabs. */
	@Test
	public void theExplorePanelShowsTheTagAndLeadsBackToTheTabs() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-explore", "signin.8tracks", "anna");
		app.open("8tracks");
		app.await(() -> app.shown("Explore") != null);
		app.tapTab("Explore");
		app.tapRow("Chill");
		ExplorePanelView panel = (ExplorePanelView) app.main.findViewById(R.id.panel_back_forward);
		app.await(() -> app.shown("Slow Sunday") != null && ServicePages.find(panel, "Chill") != null);
		panel.getButton().performClick();
		app.await(() -> app.shown("Mixes") != null);
	}

	/** History: while the History list shows, a newly playing mix reloads it, the mix played last at the top. */
	@Test
	public void theHistoryListFollowsTheMixPlaying() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-history", "signin.8tracks", "anna", "recent.8tracks", "em1,em2");
		app.open("8tracks");
		app.await(() -> app.shown("Mixes") != null);
		app.tapTab("Mixes");
		app.tapRow("History");
		app.await(() -> top("Morning Mix") < top("Road Mix"));
		app.tapRow("Road Mix");
		app.await(() -> top("Road Mix") < top("Morning Mix"));
	}

	private int top(String text) {
		int[] at = {0, Integer.MAX_VALUE};
		if (app.shown(text) != null) app.shown(text).getLocationOnScreen(at);
		return at[1];
	}
}
