package com.samsung.roomspeaker.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.media.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseManager manager;

    /** Waits for one store call's answer, which comes back on the main looper. */
    static class Answer<T> implements DatabaseManager.Callback<T> {
        T result;
        DatabaseError error;
        boolean done;

        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        public void onError(DatabaseError error) {
            this.error = error;
            done = true;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        MultiRoomUtil.init(context, MultiRoomUtil.MODE_NONE);
        manager = new DatabaseManager(context);
    }

    private Song song(long audioId, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", audioId);
        values.put("title", title);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        SimpleSong song = new SimpleSong();
        song.setAudioId(audioId);
        song.setTitle(title);
        return song;
    }

    @Test
    public void playlistIsCreatedWithTwoSongsRenamedAndLosesOne() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        SimplePlaylist playlist = new SimplePlaylist();
        playlist.setTitle("Evening");
        Answer<Integer> created = new Answer<>();
        manager.addPlaylistWithSongs(playlist, Arrays.asList(song(5, "First"), song(6, "Second")), created);
        int id = created.await().result;

        Answer<List<Song>> songs = new Answer<>();
        manager.getPlaylistSongs(id, songs);
        assertEquals(2, songs.await().result.size());

        Answer<Integer> renamed = new Answer<>();
        manager.renamePlaylist(id, "Night", renamed);
        assertNotNull(renamed.await().result);
        Answer<Playlist> read = new Answer<>();
        manager.getPlaylist(id, read);
        assertEquals("Night", read.await().result.getTitle());

        Song first = songs.result.get(0).getTitle().equals("First") ? songs.result.get(0) : songs.result.get(1);
        Answer<Integer> removed = new Answer<>();
        manager.removeSongsFromPlaylist(id, Collections.singletonList(first), removed);
        assertNotNull(removed.await().result);
        Answer<List<Song>> left = new Answer<>();
        manager.getPlaylistSongs(id, left);
        assertEquals(1, left.await().result.size());
        assertEquals("Second", left.result.get(0).getTitle());
    }

    @Test
    public void failuresAreReportedWithTheirErrorCode() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        Answer<Integer> wrong = new Answer<>();
        manager.renamePlaylist(-1, "Night", wrong);
        assertEquals(DatabaseError.ErrorCode.WRONG_DATA, wrong.error.getErrorCode());
        Answer<Integer> notUpdated = new Answer<>();
        manager.renamePlaylist(99, "Night", notUpdated);
        assertEquals(DatabaseError.ErrorCode.CANT_UPDATE_DATA, notUpdated.await().error.getErrorCode());
        SimplePlaylist missing = new SimplePlaylist();
        missing.setId(99);
        Answer<Integer> notRemoved = new Answer<>();
        manager.deletePlaylists(Collections.<Playlist>singletonList(missing), notRemoved);
        assertEquals(DatabaseError.ErrorCode.CANT_REMOVE_DATA, notRemoved.await().error.getErrorCode());
    }
}
