package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.activity.MainScreenRun.phoneLibrary;
import static org.junit.Assert.assertTrue;
import com.samsung.roomspeaker.modes.ModeScreen;
import android.graphics.Rect;
import static com.samsung.roomspeaker.activity.MainScreenRun.song;
import static com.samsung.roomspeaker.activity.MainScreenRun.tap;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static com.samsung.roomspeaker.modes.ModeScreen.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.activity.PlaylistAddSongsActivity;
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

/** Playlists (J18): one created with songs from the add-songs screen, renamed, a song removed, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowNotifyingResolver.class})
public class PlaylistScreensTest {
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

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
        run.start("127.0.0.78", "Porch");
        run.connect();
        phoneLibrary();
        song(3, "Blue Moon");
        song(4, "Harvest Moon");

        // My phone > Playlists: none yet, so the empty panel offers to create one
        MainActivity main = run.launch();
        ActivityController<MainActivity> mainScreen = run.main;
        View screen = main.getWindow().getDecorView();
        awaitLoaded(() -> find(screen, "Playlists") != null);
        tap(screen, "Playlists");
        awaitLoaded(() -> find(main.findViewById(R.id.detail_list_area), "Add") != null);
        tap(main.findViewById(R.id.detail_list_area), "Add");
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_enter_title)).setText("Evening");
        // Done shows below the name field
        assertTrue(ModeScreen.find(create.getWindow().getDecorView(), "Done").getGlobalVisibleRect(new Rect()));
        tap(create.getWindow().getDecorView(), "Done");

        // the add-songs screen opens for it: Songs, both picked, Add
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlaylistAddSongsActivity.class.getName(), next.getComponent().getClassName());
        mainScreen.pause().stop();
        ActivityController<PlaylistAddSongsActivity> addSongsScreen = Robolectric.buildActivity(PlaylistAddSongsActivity.class, next).setup();
        Activity addSongs = addSongsScreen.get();
        View picker = addSongs.getWindow().getDecorView();
        awaitLoaded(() -> find(picker, "Songs") != null);
        tap(picker, "Songs");
        awaitLoaded(() -> find(picker, "Harvest Moon") != null);
        tap(picker, "Blue Moon");
        tap(picker, "Harvest Moon");
        tap(picker, "Add");
        awaitLoaded(() -> "Blue Moon,Harvest Moon".equals(playlistSongs("Evening")));
        assertEquals(true, addSongs.isFinishing());
        addSongsScreen.pause().stop().destroy();
        mainScreen.restart().resume();

        // Edit, then the row's rename button renames it
        awaitLoaded(() -> find(screen, "Evening") != null && find(screen, "2 songs") != null);
        tap(screen, "Edit");
        View row = find(screen, "Evening");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.renameBtn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_enter_title)).setText("Night");
        tap(rename.getWindow().getDecorView(), "Done");
        awaitLoaded(() -> "Blue Moon,Harvest Moon".equals(playlistSongs("Night")) && find(screen, "Night") != null);

        // its songs: one picked and removed through the option menu
        tap(screen, "Done");
        tap(screen, "Night");
        awaitLoaded(() -> find(screen, "Harvest Moon") != null);
        tap(screen, "Select");
        tap(screen, "Blue Moon");
        tap(screen, "More");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        awaitLoaded(() -> "Harvest Moon".equals(playlistSongs("Night")));

        // back on the playlists, Edit, the playlist picked and removed
        main.onBackPressed();
        awaitLoaded(() -> find(screen, "Edit") != null);
        tap(screen, "Edit");
        tap(screen, "Night");
        tap(screen, "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        awaitLoaded(() -> playlistSongs("Night") == null && find(screen, "Night") == null);
    }
}
