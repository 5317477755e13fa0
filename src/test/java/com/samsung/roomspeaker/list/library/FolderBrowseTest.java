/*
 * Tests the phone library's landing lists from the main screen. A test media store is installed as
 * the MediaStore provider and filled before the main screen starts, so the first lists load from
 * it: songs, and for the artist test, artist rows inserted directly. Each test taps one landing
 * entry and waits until the expected row is shown.
 */
package com.samsung.roomspeaker.list.library;

import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.modes.ModeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The phone library's Folder list, from the start behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, standin.content.ShadowNotifyingResolver.class})
public class FolderBrowseTest {
	private final ModeScreen screen = new ModeScreen("folder-browse");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void folderListShowsTheFoldersNames() throws Exception {
		// The provider is installed first, as the song inserts that follow go through the
		// MediaStore authority.
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		MainScreenRun.song(3, "Amber Light");
		MainScreenRun.song(4, "Blue Moon");
		screen.startMain("ZA");
		screen.await(() -> screen.shown("Folder") != null);
		screen.runner.step("tap Folder");
		screen.await(() -> screen.shown("Music") != null);
		// The file name 3.mp3 must not be listed: the Folder list is expected to show the folder
		// Music, not its files.
		assertNull(screen.shown("3.mp3"));
	}

	/** Recently added, the landing list's last row: it opens on the phone's songs. */
	@Test
	public void recentlyAddedListsThePhonesSongs() throws Exception {
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		MainScreenRun.song(3, "Amber Light");
		screen.startMain("ZA");
		screen.await(() -> screen.shown("Recently added") != null);
		screen.runner.step("tap Recently added");
		screen.await(() -> screen.shown("Amber Light") != null);
	}

	/** Artists, the first stored with an empty name: the list still shows the others. */
	@Test
	public void artistListShowsArtistsAfterAnUnnamedOne() throws Exception {
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		MainScreenRun.song(3, "Amber Light");
		// The empty name is inserted first, so the list has to get past a nameless artist. Adele
		// being shown proves it did.
		for (String name : new String[] {"", "Abba", "Adele"}) {
			ContentValues artist = new ContentValues();
			artist.put("artist", name);
			artist.put("number_of_albums", 1);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artist);
		}
		screen.startMain("ZA");
		screen.await(() -> screen.shown("Artists") != null);
		screen.runner.step("tap Artists");
		screen.await(() -> screen.shown("Adele") != null);
	}
}
