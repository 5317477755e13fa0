/*
 * Walks a playlist through the app's screens over a test media store. It is created from the empty
 * playlists panel with two songs, renamed in edit mode, loses one song, then is deleted.
 * playlistSongs reads the store directly, so each wait checks both what the provider holds and
 * what the screen shows. The second test recreates the add-songs activity while one of its lists
 * is open. It then checks that going back to the menu keeps the add-songs mode and playlist title
 * from the starting intent.
 */
package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.activity.MainScreenRun.song;
import static com.samsung.roomspeaker.activity.MainScreenRun.tap;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static com.samsung.roomspeaker.modes.ModeScreen.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.samsung.roomspeaker.activity.PlaylistAddSongsActivity;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.fragment.AddSongsFragment;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.content.ShadowNotifyingResolver;
import standin.remocon.ShadowSessionKey;

/** Playlists, from the start: one created with songs from the add-songs screen, renamed in edit mode, a song removed, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowNotifyingResolver.class})
public class PlaylistScreensTest {
    private final ModeScreen start = new ModeScreen("playlist-screens");

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    // Returns the titles of the named playlist's members in play_order, joined by commas, or null
    // when no playlist has that name. For example, Evening holding both songs gives Blue
    // Moon,Harvest Moon.
    private static String playlistSongs(String name) {
        try (Cursor playlist = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, "name = ?", new String[] {name}, null)) {
            if (!playlist.moveToFirst()) return null;
            StringBuilder titles = new StringBuilder();
            try (Cursor members = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getLong(playlist.getColumnIndex("_id"))),
                    null, null, null, "play_order")) {
                while (members.moveToNext()) titles.append(titles.length() > 0 ? "," : "").append(members.getString(members.getColumnIndex("title")));
            }
            return titles.toString();
        }
    }

    @Test
    public void aPlaylistIsCreatedWithSongsRenamedLosesASongAndIsDeleted() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        song(3, "Blue Moon");
        song(4, "Harvest Moon");
        start.startMain("ZA");
        start.await(() -> start.shown("Playlists") != null);
        // My phone > Playlists: none yet, so the empty panel offers to create one; the add-songs
        // screen opens for it: Songs, both picked, Add; then Edit, and the row's rename button
        for (String step : new String[] {"tap Playlists", "wait 1000", "tap empty_view_img_btn", "type et_enter_title Evening", "tap Done",
                "wait 1000", "tap Songs", "wait 1000", "tap Blue Moon", "tap Harvest Moon", "tap Add", "wait 1000"}) {
            // Each step runs in order. The wait steps give a screen time to load before the next
            // tap looks for its view.
            start.runner.step(step);
        }
        // Both the store and the screen's 2 songs count must agree before the rename starts.
        start.await(() -> "Blue Moon,Harvest Moon".equals(playlistSongs("Evening")) && start.shown("2 songs") != null);
        for (String step : new String[] {"tap Edit", "tap renameBtn", "type et_enter_title Night", "tap Done", "wait 1000"}) {
            start.runner.step(step);
        }
        // The rename must keep the members: the same two titles are read back under the new name.
        start.await(() -> "Blue Moon,Harvest Moon".equals(playlistSongs("Night")) && start.shown("Night") != null);
        Activity main = start.runner.top();
        View screen = main.getWindow().getDecorView();

        // its songs: one picked and removed through the option menu
        tap(screen, "Done");
        // Done is tapped first to leave edit mode, and then the playlist row is tapped.
        tap(screen, "Night");
        awaitLoaded(() -> find(screen, "Harvest Moon") != null);
        tap(screen, "Select");
        tap(screen, "Blue Moon");
        tap(screen, "More");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // With Blue Moon removed, only Harvest Moon is left in the store.
        awaitLoaded(() -> "Harvest Moon".equals(playlistSongs("Night")));

        // back on the playlists, Edit, the playlist picked and removed
        main.onBackPressed();
        awaitLoaded(() -> find(screen, "Edit") != null);
        tap(screen, "Edit");
        tap(screen, "Night");
        tap(screen, "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The playlist counts as deleted once the store finds none named Night and the screen no
        // longer shows the name.
        awaitLoaded(() -> playlistSongs("Night") == null && find(screen, "Night") == null);
    }

    /** The phone turned on a list of the add-songs screen: back on its menu, the lists still add to the playlist. */
    @Test
    public void theAddSongsMenuKeepsItsPlaylistWhenTheScreenIsRecreated() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistAddSongsActivity.class)
                .putExtra(PlaylistAddSongsActivity.EXTRA_IS_ADD_SONGS_MODE, true).putExtra(PlaylistAddSongsActivity.EXTRA_PLAYLIST_TITLE, "Evening");
        ActivityController<PlaylistAddSongsActivity> controller = Robolectric.buildActivity(PlaylistAddSongsActivity.class, intent).setup();
        tap(controller.get().getWindow().getDecorView(), "Albums");
        // recreate takes the activity through destruction and creation with saved state, as a
        // rotation does, while the Albums list is open.
        controller.recreate();
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AddSongsFragment menu = (AddSongsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.detail_list_area);
        // Both fields are checked in one string, for example "true Evening", so a failure shows
        // which value was lost.
        assertEquals("true Evening", menu.browseAll + " " + menu.deviceId);
    }
}
