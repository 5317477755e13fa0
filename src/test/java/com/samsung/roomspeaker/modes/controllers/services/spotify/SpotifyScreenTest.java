package com.samsung.roomspeaker.modes.controllers.services.spotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The Spotify page: its button opens the Spotify app, or its store page while the app is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpotifyScreenTest {
	/**
	 * Assigned in the test body, not at construction, so tearDown stops the page set that the test
	 * started.
	 */
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void openTheAppOrItsStorePage() throws Exception {
		app = ServicePages.start("ZA", "spotify-screen");
		app.open("Spotify");
		app.main.findViewById(R.id.go_to_spotify_app).performClick();
		// getNextStartedActivity removes the intent it returns, so the check after the second
		// click sees only that click's intent.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SpotifyAppLauncher.PLAY_STORE_URL, store.getDataString());

		// the phone with the Spotify app
		ComponentName spotify = new ComponentName(SpotifyAppLauncher.SPOTIFY_PACKAGE_NAME, "com.spotify.music.MainActivity");
		// Registering the activity alone is not the whole setup: the MAIN/LAUNCHER filter added
		// next is what makes the package look launchable.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(spotify);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(spotify, launcher);
		app.main.findViewById(R.id.go_to_spotify_app).performClick();
		assertEquals(spotify, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}
}
