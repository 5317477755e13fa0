package com.samsung.roomspeaker.list.library;

import static org.junit.Assert.assertNull;

import android.provider.MediaStore;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.modes.ModeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The phone library's Folder list (J17), from the start behind the session key. */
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
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		MainScreenRun.song(3, "Amber Light");
		MainScreenRun.song(4, "Blue Moon");
		screen.startMain("ZA");
		screen.await(() -> screen.shown("Folder") != null);
		screen.runner.step("tap Folder");
		screen.await(() -> screen.shown("Music") != null);
		assertNull(screen.shown("3.mp3"));
	}
}
