/*
 * Tests music apps on the phone as sources. install registers a package with a launcher activity
 * in the shadow package manager, and loadInstalledMusicApps must list only the music app among the
 * installed packages. A BtSourceFragment hosted in a bare activity must open an installed app, or
 * the store page of a missing one, and must keep its app when the activity is re-created. install
 * is static and package-private so other tests in this package can install apps the same way.
 */
package com.samsung.roomspeaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Music apps on the phone as sources: listed from music_app_list, opened, or found in the store. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppSourceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Installs a music app with a launcher activity, as a phone's package manager lists it. */
	static void install(String packageName, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		// The launcher activity and its MAIN/LAUNCHER intent filter make the package resolvable as
		// a launchable app; without them the package has no activity to start.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Builds a fresh, fully set-up activity on each call and commits the fragment synchronously
	 * with commitNow, so the button already exists when findViewById runs.
	 */
	private Button openButton(MusicSource source) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BtSourceFragment(source)).commitNow();
		return (Button) activity.findViewById(R.id.go_to_apps_btn);
	}

	@Test
	public void onlyInstalledMusicAppsAreListed() {
		install("com.soundcloud.android", "SoundCloud");
		// This package also has a launcher activity, so only its package tells it apart; it must
		// not be listed.
		install("com.example.notes", "Notes");
		List<MusicSource> apps = MusicSourceUtils.loadInstalledMusicApps(app);
		assertEquals(1, apps.size());
		assertEquals("SoundCloud", apps.get(0).getName());
		assertEquals("com.soundcloud.android", apps.get(0).getPackageName());
		// Type 5 is what the list gives an installed app, and it is the same type the sources in
		// the other tests are built with.
		assertEquals(5, apps.get(0).getType());
	}

	@Test
	public void opensAnInstalledAppAndTheStorePageOfAMissingOne() {
		install("com.soundcloud.android", "SoundCloud");
		Button open = openButton(new MusicSource("SoundCloud", "com.soundcloud.android", 0, 5));
		assertEquals("Open SoundCloud", open.getText().toString());
		open.performClick();
		// getNextStartedActivity removes the intent it returns, so the store check below sees only
		// the second click's intent.
		assertEquals("com.soundcloud.android", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		// This package was never installed, so the click has to produce a VIEW intent on the store
		// details URL, with the package as its id.
		openButton(new MusicSource("Genie", "com.ktmusic.geniemusic", 0, 5)).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ktmusic.geniemusic", store.getDataString());
	}

	/** The phone turned: the system re-creates the app's page, which still names its app. */
	@Test
	public void aRecreatedPageKeepsItsApp() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new BtSourceFragment(new MusicSource("SoundCloud", "com.soundcloud.android", 0, 5))).commitNow();
		// recreate destroys and rebuilds the activity, and the system re-creates the fragment
		// without the constructor that took the source. The label can therefore only come from
		// what the fragment kept across re-creation.
		controller.recreate();
		assertEquals("Open SoundCloud", ((Button) controller.get().findViewById(R.id.go_to_apps_btn)).getText().toString());
	}
}
