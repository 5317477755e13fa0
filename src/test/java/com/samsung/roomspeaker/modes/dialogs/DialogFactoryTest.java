/*
 * Tests the app's dialog builders under Robolectric against a bare activity made for each test.
 * The first two tests record button callbacks in the shared calls list and compare its printed
 * form, so both which callbacks ran and their order count. They then check that the dialog closed
 * after the tap. The third test stands up a test media store holding one phone song and one
 * playlist. It waits for the playlist queue to load, drives the add-to-playlist dialog through its
 * list, and polls the playlist's members until the song appears.
 */
package com.samsung.roomspeaker.modes.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static com.samsung.roomspeaker.activity.MainScreenRun.song;
import static com.samsung.roomspeaker.modes.ModeScreen.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every confirmation in the app is built here: a tapped button reaches its own action. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /**
     * Made again in setUp for every test and used as the context of each dialog built here.
     */
    private Activity activity;
    /**
     * JUnit makes a new test instance per method, so the list starts empty in each test. Its
     * toString, such as "[second]", is what the assertions compare.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so dialogs built on it can
        // show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void twoButtonDialogRunsTheTappedActionThenCloses() {
        // The fourth argument, R.string.yes, labels the second button, as the label check below
        // confirms. Each callback appends its own name.
        Dialog dialog = DialogFactory.newTwoButtonDialog(activity, "Delete", "Delete it?", R.string.no, R.string.yes,
                new TwoButtonDialog2.TwoButtonListener() {
                    @Override
                    public void onFirstAction() {
                        calls.add("first");
                    }

                    @Override
                    public void onSecondAction() {
                        calls.add("second");
                    }
                });
        dialog.show();
        assertEquals(activity.getString(R.string.yes), ((TextView) dialog.findViewById(R.id.bt_second_action)).getText().toString());
        // Only the second button is tapped, so "[second]" also proves onFirstAction never ran.
        // isShowing being false proves the dialog dismissed itself after the action.
        dialog.findViewById(R.id.bt_second_action).performClick();
        assertEquals("[second]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void templateButtonsReportTheirPositionAndCloseWithoutListener() {
        final Dialog dialog = new Dialog(activity);
        // Three buttons take FIRST, SECOND and THIRD. setDialog hands the builder the dialog whose
        // content this view becomes.
        dialog.setContentView(new DialogBuilder(activity).setTitle("Title").setMessage("Body")
                .setButton("No", ButtonPosition.FIRST).setButton("Maybe", ButtonPosition.SECOND)
                .setButton("Yes", ButtonPosition.THIRD).setDialog(dialog)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface d, ButtonPosition position) {
                        calls.add(position.name());
                    }
                }).createView());
        dialog.show();
        // The taps go third, then first. The listener reports each button's position in tap order,
        // which gives "[THIRD, FIRST]".
        dialog.findViewById(R.id.btn_third).performClick();
        dialog.findViewById(R.id.btn_first).performClick();
        assertEquals("[THIRD, FIRST]", calls.toString());

        // With no buttons and no listener, the builder still offers a first button labelled
        // R.string.ok. Tapping it closes the dialog.
        Dialog plain = new Dialog(activity);
        plain.setContentView(new DialogBuilder(activity).setMessage("Body").setDialog(plain).createView());
        plain.show();
        assertEquals(activity.getString(R.string.ok), ((TextView) plain.findViewById(R.id.btn_first)).getText().toString());
        plain.findViewById(R.id.btn_first).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void addToPlaylistDialogPutsTheGivenTracksInThePickedPlaylist() throws Exception {
        // Registers TestMediaStore under the MediaStore authority, so the inserts and queries on
        // MediaStore URIs below reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        MultiRoomUtil.init(activity, MultiRoomUtil.MODE_NONE);
        // The audio id 3 given here is the same 3 the TrackItem below carries, which ties that row
        // to this song.
        song(3, "Blue Moon");
        ContentValues evening = new ContentValues();
        evening.put("name", "Evening");
        // insert returns the new playlist's URI, and its last segment is the id used to query that
        // playlist's members at the end.
        long id = Long.parseLong(activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, evening).getLastPathSegment());
        // the phone's playlists, loaded as the app loads them at its start
        final PlaylistQueue playlists = PlaylistQueue.getInstance(activity);
        // Playlists load asynchronously, so the test waits until at least one is listed.
        await(() -> playlists.getPlaylists() != null && !playlists.getPlaylists().isEmpty());
        // a phone song's row as the library lists it (LibraryListManager): its audio id in the added time
        TrackItem track = new TrackItem("Blue Moon", "Ella", "AUDIO", "", "", "", 60000, "", "0", 0, 0, "", "", 3, 0, 0);
        final Dialog dialog = DialogFactory.createAddToPlaylistDialog(activity, new ArrayList<TrackItem>(Collections.singletonList(track)));
        dialog.show();
        // The dialog's list fills later, so the test waits until a row reads "Evening" before
        // clicking.
        await(() -> find(dialog.getWindow().getDecorView(), "Evening") != null);
        ListView rows = (ListView) dialog.findViewById(R.id.content_list_view);
        // Position 0 is the only playlist, Evening.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Adding can finish after the click returns, so this polls until the first member's title
        // column reads "Blue Moon". The try-with-resources closes the cursor on every poll.
        await(() -> {
            try (Cursor members = activity.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), null, null, null, null)) {
                return members.moveToFirst() && "Blue Moon".equals(members.getString(members.getColumnIndex("title")));
            }
        });
    }
}
