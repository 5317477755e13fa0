/*
 * Tests DatabaseManager's playlist calls against a Robolectric media store provider. setUp resets
 * MultiRoomUtil and makes a new DatabaseManager for each test. Answer collects one callback and,
 * through MainScreenRun.await, runs the main looper until that callback arrives. One test checks
 * the error code of each failing call; the other checks that a rename sent through PlaylistQueue
 * still reaches the DMS settings when the queue is released before its answer.
 */
package com.samsung.roomspeaker.common.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.mymusic.PlaylistManager;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseManager manager;

    /** Waits for one store call's answer, which comes back on the main looper. */
    static class Answer<T> implements DatabaseManager.Callback<T> {
        /**
         * A call's answer sets result or error, then done.
         */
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

        /**
         * Returns itself so a test can read result or error in the same expression after waiting.
         */
        Answer<T> await() throws InterruptedException {
            MainScreenRun.await(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Nulls the static appContext before reset and init, so MultiRoomUtil is set up against
        // this test's application.
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        MultiRoomUtil.init(context, MultiRoomUtil.MODE_NONE);
        manager = new DatabaseManager(context);
    }

    @Test
    public void failuresAreReportedWithTheirErrorCode() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        Answer<Integer> wrong = new Answer<>();
        manager.renamePlaylist(-1, "Night", wrong);
        // Read without waiting: a negative id must be rejected before renamePlaylist returns.
        assertEquals(DatabaseError.ErrorCode.WRONG_DATA, wrong.error.getErrorCode());
        Answer<Integer> notUpdated = new Answer<>();
        // Id 99 was never added to this fresh provider, so the update matches no row.
        manager.renamePlaylist(99, "Night", notUpdated);
        assertEquals(DatabaseError.ErrorCode.CANT_UPDATE_DATA, notUpdated.await().error.getErrorCode());
        SimplePlaylist missing = new SimplePlaylist();
        missing.setId(99);
        Answer<Integer> notRemoved = new Answer<>();
        manager.deletePlaylists(Collections.<Playlist>singletonList(missing), notRemoved);
        assertEquals(DatabaseError.ErrorCode.CANT_REMOVE_DATA, notRemoved.await().error.getErrorCode());
    }

    /** A rename that answers after the closing service released the queue keeps its title, and nothing fails. */
    @Test
    public void renameAnsweredAfterReleaseIsKept() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        SimplePlaylist night = new SimplePlaylist();
        night.setTitle("Night");
        Answer<Integer> added = new Answer<>();
        manager.addPlaylist(night, added);
        PlaylistQueue queue = PlaylistQueue.getInstance(context);
        queue.renamePlaylist(added.await().result, "Dawn");
        // Released straight after the rename, before the main looper has run again.
        queue.release();
        // The title is read back from the DMS settings under PlaylistManager.EXTRA_PLAYLIST_TITLE.
        MainScreenRun.await(() -> "Dawn".equals(MultiRoomUtil.getDmsSettings().getString(PlaylistManager.EXTRA_PLAYLIST_TITLE, null)));
    }
}
