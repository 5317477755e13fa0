package com.samsung.roomspeaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The source list of the main screen (J04, J21), from the start behind the session key. */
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

	/** The phone's side: a music app of music_app_list installed, as a phone's package manager lists it. */
	@Test
	public void installedMusicAppIsASourceAndOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo soundCloud = new PackageInfo();
		soundCloud.packageName = "com.soundcloud.android";
		soundCloud.applicationInfo = new ApplicationInfo();
		soundCloud.applicationInfo.packageName = soundCloud.packageName;
		soundCloud.applicationInfo.nonLocalizedLabel = "SoundCloud";
		shadowOf(app.getPackageManager()).installPackage(soundCloud);

		FragmentActivity main = screen.startMain("ZA");
		screen.await(() -> rows("SoundCloud") == 1);
		screen.runner.step("tap SoundCloud");
		screen.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area) instanceof BtSourceFragment);
		assertEquals("Open SoundCloud", ((TextView) main.findViewById(R.id.go_to_apps_btn)).getText().toString());
	}
}
