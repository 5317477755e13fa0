/*
 * Checks that the phone library controller reads songs from the media store provider and builds
 * their items as the media server serves them. Two songs are inserted, and a title search for
 * "moon" must find only "Blue Moon". That item's content id, image path and duration come from its
 * row.
 */
package com.samsung.roomspeaker.common.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.MultiRoomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLibraryTest {

    private void song(Context context, long id, String title, String artist, long albumId) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("artist", artist);
        values.put("album_id", albumId);
        values.put("_data", "/sdcard/Music/" + id + ".mp3");
        values.put("duration", 60000);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void searchByTitleFindsThePhonesSongAsTheMediaServerServesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resets MultiRoomUtil's statics and reinitializes it on this application before the
        // provider is set up.
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        MultiRoomUtil.init(context, MultiRoomUtil.MODE_NONE);
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        song(context, 3, "Blue Moon", "Ella", 9);
        song(context, 4, "Red Sky", "Tom", 8);

        LmcController library = MultiRoomUtil.getPlaybackState().getLmcController();
        List<MediaItem> found = library.getSongsSearchedByTitle("moon");
        assertEquals(1, found.size());
        assertEquals("Blue Moon", found.get(0).getTitle());
        // Worked values: id 3 gives content id "3.audio", album id 9 gives image path "9.image",
        // and a duration of 60000 ms reads back as 60.
        assertEquals("3.audio", found.get(0).getContentId());
        assertEquals("9.image", found.get(0).getImagePath());
        assertEquals(60, found.get(0).getDuration());
        // The sorted listing has no filter, so both inserted songs appear.
        assertEquals(2, library.getSongsSortedByTitle().size());
    }
}
