package com.samsung.roomspeaker.start;

import android.provider.MediaStore;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.media.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/**
 * KeyedStart with songs on the phone, for tries only (not a test): the phone's part puts the songs of
 * start.songs (comma separated titles) in its media store, then the same run as KeyedStart.
 * mvn -B test -Dtest=PhoneSongsStart -Dstart.songs=Copper Rain,Paper Boats -Dstart.speakers=Kitchen ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSessionKey.class, standin.content.ShadowNotifyingResolver.class})
public class PhoneSongsStart {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		String[] songs = System.getProperty("start.songs", "").split(",");
		for (int i = 0; i < songs.length; i++) {
			MainScreenRun.song(i + 1, songs[i].trim());
		}
		StartRunner.run(!"off".equals(System.getProperty("start.wifi")));
	}
}
