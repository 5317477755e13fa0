package com.samsung.roomspeaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/** The source list of the main screen, from the start behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SourceListTest {
	private final ModeScreen screen = new ModeScreen("source-list");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	/** How many rows of the source list show this text. */
	private int rows(String text) {
		int count = 0;
		ViewGroup list = (ViewGroup) screen.runner.top().findViewById(R.id.service_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			count += ModeScreen.find(list.getChildAt(i), text) == null ? 0 : 1;
		}
		return count;
	}

	@Test
	public void eachServiceShowsOnceAndOpens() throws Exception {
		screen.startMain("ZA");
		screen.await(() -> rows("Amazon Prime") == 1);
		assertEquals(1, rows("TuneIn"));
		screen.runner.step("tap Amazon prime");
		screen.await(() -> screen.shown("Playlists") != null && screen.shown("Waiting for response") == null);
		assertEquals("12", screen.speaker.get("cpid"));
		// a service chosen after TuneIn opens its own menu, not TuneIn's
		screen.runner.step("tap TuneIn");
		screen.await(() -> screen.shown("Following") != null);
		screen.runner.step("tap Murfie");
		screen.await(() -> screen.shown("Albums") != null && screen.shown("Waiting for response") == null);
	}

	/** The source picked stands whole in the middle of the strip's three rows, one under its own name and one after Amazon Prime. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedSourceIsCentredWholeInTheStrip() throws Exception {
		screen.startMain("ZA");
		screen.await(() -> rows("TuneIn") == 1);
		for (String[] strip : new String[][] {{"Spotify", "8tracks", "7digital"}, {"iHeartRadio", "Pandora", "8tracks"}}) {
			screen.runner.step("tap " + strip[0]);
			screen.runner.waitFor(3000);
			String page = screen.runner.dump();
			assertTrue(page, page.split("service_title: ").length == 4 && page.contains("service_title: " + strip[1] + "\nservice_title: " + strip[0] + "\nservice_title: " + strip[2] + "\n"));
		}
		// the app remembers the source picked for the speaker; the next test's phone starts on its own
		MultiRoomUtil.putExtra(SpeakerList.getInstance().getConnectedSpeaker().getDeviceId(), null);
	}

	/**
	 * Labels read on what is painted behind them: the source strip's labels, the main page's list
	 * labels and a list's titles (text1, the phone's songs), listed whole and in a colour that stands 4.5:1 apart.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void labelsReadOnTheirBackgrounds() throws Exception {
		FragmentActivity main = screen.startMain("ZA");
		screen.await(() -> rows("TuneIn") == 1 && screen.shown("Artists") != null);
		String page = screen.runner.dump();
		for (String line : new String[] {"service_title: My phone", "service_title: TuneIn", "textView: Artists", "textView: Recently added"}) {
			assertTrue(page, page.contains(line + "\n"));
		}
		ViewGroup sources = (ViewGroup) main.findViewById(R.id.service_list);
		for (int i = 0; i < sources.getChildCount(); i++) {
			TextView title = (TextView) sources.getChildAt(i).findViewById(R.id.service_title);
			if (title.isShown()) assertReadable(title);
		}
		assertReadable((TextView) screen.shown("Artists"));
		assertReadable((TextView) screen.shown("Recently added"));
		// a list's titles: the phone's songs
		MainScreenRun.phoneLibrary();
		MainScreenRun.song(3, "Blue Moon");
		screen.runner.step("tap Songs");
		screen.await(() -> screen.shown("Blue Moon") != null);
		assertTrue(screen.runner.dump().contains("text1: Blue Moon\n"));
		assertReadable((TextView) screen.shown("Blue Moon"));
	}

	/** The text's colour stands 4.5:1 apart from the first background behind it (a picture's by its top left pixel). */
	private static void assertReadable(TextView text) {
		for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			Drawable drawn = view.getBackground() == null ? null : view.getBackground().getCurrent();
			int behind = drawn instanceof ColorDrawable ? ((ColorDrawable) drawn).getColor()
					: drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap().getPixel(0, 0) : 0;
			if (behind != 0) {
				assertTrue(text.getText() + " on " + Integer.toHexString(behind), ColorUtils.calculateContrast(text.getCurrentTextColor(), behind) >= 4.5);
				return;
			}
		}
	}

	/** The phone's side: a music app of music_app_list installed, as a phone's package manager lists it. */
	@Test
	public void installedMusicAppIsASourceAndOpensItsPage() throws Exception {
		OtherAppSourceTest.install("com.soundcloud.android", "SoundCloud");

		FragmentActivity main = screen.startMain("ZA");
		// the strip shows three sources: the tap scrolls to it once it is listed
		screen.await(() -> {
			screen.runner.step("tap SoundCloud");
			return main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area) instanceof BtSourceFragment;
		});
		assertEquals("Open SoundCloud", ((TextView) main.findViewById(R.id.go_to_apps_btn)).getText().toString());
	}

	/** The music app opened from its page comes in front: the app's service, On while the app shows, takes "Activity Off", and back in the app "Activity On". */
	@Test
	public void leavingForTheMusicAppAndComingBackReachesTheService() throws Exception {
		installedMusicAppIsASourceAndOpensItsPage();
		assertTrue(screen.runner.dump(), MultiRoomUtil.appActive);
		screen.runner.step("tap go_to_apps_btn");
		assertFalse(screen.runner.dump(), MultiRoomUtil.appActive);
		screen.runner.step("back");
		assertTrue(screen.runner.dump(), MultiRoomUtil.appActive);
	}
}
