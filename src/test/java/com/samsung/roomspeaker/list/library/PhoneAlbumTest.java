package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The phone's music library behind the session key: an album's songs, played on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PhoneAlbumTest {
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getPlaybackState().stop();
        MultiRoomUtil.defaultPort = "49300";
        run.stop();
    }

    /**
     * The album's _id 7 is the album_id each song points at, and numsongs matches the three songs
     * inserted.
     */
    private static void album() {
        ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("album", "Moons");
        values.put("artist", "Ella");
        values.put("numsongs", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values);
    }

    private static void song(long id, String title, int track) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("artist", "Ella");
        values.put("album", "Moons");
        values.put("album_id", 7);
        values.put("track", track);
        // The file path is built from the id; for example, id 3 gives /sdcard/Music/3.mp3.
        values.put("_data", "/sdcard/Music/" + id + ".mp3");
        values.put("duration", 60000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void albumShowsItsSongsAndPlayAllFillsTheSpeakersQueue() throws Exception {
        StandInSpeaker study = run.start("127.0.0.74", "Study");
        run.connect();
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        // The phone library is set up before the album and songs are inserted into it.
        MainScreenRun.phoneLibrary();
        album();
        song(3, "Blue Moon", 1);
        song(4, "Harvest Moon", 2);
        song(5, "Paper Moon", 3);

        // the main screen opens the phone's library (PhoneMusicFragment) with its album strip
        MainActivity main = run.launch();
        // The conditions are joined with && in order, so the cast and child count are only reached
        // once the strip exists.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.detail_list_area) instanceof PhoneMusicFragment
                && main.findViewById(R.id.myAlbumListView) != null
                && ((RecyclerView) main.findViewById(R.id.myAlbumListView)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.myAlbumListView)).getChildAt(0).performClick();
        // Idling the main looper runs the work queued by the click, so the album fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment album = main.getSupportFragmentManager().findFragmentByTag(SubTrackListFragment.FRAGMENT_TAG);
        RecyclerView rows = (RecyclerView) album.getView().findViewById(R.id.listview);
        // One row is expected for each of the three songs of album 7.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertEquals("Moons", ((TextView) album.getView().findViewById(R.id.submenu_back_panel_title)).getText().toString());

        ((SubTrackListFragment) album).subMenuPanel.findViewById(R.id.button2).performClick();
        // the first song is played, the other two are added to the queue in one batch
        await(() -> "Blue Moon\nHarvest Moon\nPaper Moon".equals(study.get("queue").replaceAll("\\|.*", "")));
    }
}
