/*
 * Exercises MultiRoomProvider under Robolectric. The first test runs an empty query on each table,
 * checks the default device row and waits for the nic database. The second registers
 * TestMediaStore before the provider, inserts a song into it and checks that the provider starts
 * MusicSyncService, which copies the row into the audio library. The third attaches the provider
 * to a context whose startService throws, as Android does for an app in the background. It passes
 * only if inserting a song and draining the main looper throw nothing.
 */
package com.samsung.roomspeaker.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomProviderTest {

    @Test
    public void answersAQueryOnEachTableAndCopiesTheNicDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the provider is set up, so it holds from the provider's first call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MultiRoomProvider provider = Robolectric.setupContentProvider(MultiRoomProvider.class, MusicContents.AUTHORITY);
        Uri[] tables = {MusicContents.AudioContents.Favorite.CONTENT_URI, MusicContents.AudioContents.Folder.CONTENT_URI,
                MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI, MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI,
                MusicContents.AudioContents.Device.DeviceMember.buildMembersUri(1), MusicContents.SourceOrder.CONTENT_URI,
                MusicContents.InvisibleSourceOrder.CONTENT_URI, MusicContents.VisibleAppOrder.CONTENT_URI,
                MusicContents.VisibleDmsOrder.CONTENT_URI, MusicContents.IpList.CONTENT_URI};
        // A fresh provider has no rows in any of these tables; the URI is the assert message, so a
        // failure names its table.
        for (Uri table : tables) {
            Cursor cursor = app.getContentResolver().query(table, null, null, null, null);
            assertNotNull(table.toString(), cursor);
            assertEquals(table.toString(), 0, cursor.getCount());
            cursor.close();
        }
        // The device table is not empty on a fresh provider: its first row is a device named
        // "USB".
        Cursor devices = app.getContentResolver().query(MusicContents.AudioContents.Device.CONTENT_URI, null, null, null, null);
        assertTrue(devices.moveToFirst());
        assertEquals("USB", devices.getString(devices.getColumnIndex(MusicContents.AudioContents.Device.DEVICE_NAME)));
        devices.close();

        // await polls nicDbExists, since the copy need not be done when setup returns.
        MainScreenRun.await(provider::nicDbExists);
    }

    @Test
    public void aNewPhoneSongIsSyncedIntoTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        MultiRoomProvider provider = Robolectric.setupContentProvider(MultiRoomProvider.class, MusicContents.AUTHORITY);
        MainScreenRun.await(provider::nicDbExists);
        // The empty loop drains services queued during startup, so the next getNextStartedService
        // returns the one the insert triggers.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        ContentValues song = new ContentValues();
        song.put("_id", 7);
        song.put("_data", "/sdcard/Music/song.mp3");
        song.put("_size", 1000);
        song.put("duration", 1000);
        song.put("album_id", 1);
        // _id 7 is the id the library query later waits for.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // Runs the change notification from the insert, so the provider can react before the
        // started service is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(MusicSyncService.class.getName(), sync.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and runs its start command itself.
        Robolectric.buildService(MusicSyncService.class, sync).create().startCommand(0, 1);
        Uri library = MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI;
        MainScreenRun.await(() -> {
            // try-with-resources closes each cursor polled by await.
            try (Cursor cursor = app.getContentResolver().query(library, null, "_id = 7", null, null)) {
                return cursor.getCount() == 1;
            }
        });
    }

    @Test
    public void aSongAddedWhileTheAppIsInTheBackgroundLeavesTheProviderRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // Built by hand rather than with setupContentProvider, so attachInfo can be given the
        // wrapped context; the ProviderInfo is null.
        MultiRoomProvider provider = new MultiRoomProvider();
        provider.attachInfo(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        }, null);
        MainScreenRun.await(provider::nicDbExists);
        ContentValues song = new ContentValues();
        song.put("_id", 7);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // No assertion: the test fails only if something thrown while handling the insert reaches
        // this call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
