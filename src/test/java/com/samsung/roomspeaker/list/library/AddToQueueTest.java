package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Songs picked in the phone's song list and added to the speaker's queue (J17): they go after what it holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AddToQueueTest {
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getPlaybackState().stop();
        MultiRoomUtil.defaultPort = "49300";
        TvRemoconWrapper.getInstance().destroy();
        speakers.get(0).stop();
    }

    private static void song(long id, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("artist", "Ella");
        values.put("album_id", 7);
        values.put("_data", "/sdcard/Music/" + id + ".mp3");
        values.put("duration", 60000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedSongsAreAddedAfterTheSpeakersQueue() throws Exception {
        speakers = startSpeakers("127.0.0.81", "Loft");
        speakers.get(0).set("queue", "So What|Miles");
        bringUpRemoteStack();
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        PlaylistQueue.getInstance().release();
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.81") != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp("127.0.0.81"));
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        song(3, "Blue Moon");
        song(4, "Harvest Moon");
        song(5, "Paper Moon");
        // the phone's media server runs, as the app starts it once the Wi-Fi connects
        MultiRoomUtil.getPlaybackState().start();
        await(() -> MultiRoomUtil.getPlaybackState().getDmsUuid() != null);

        // My phone > Songs > Select: two picked, then Add > Add to queue
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        awaitLoaded(() -> find(screen, "Songs") != null);
        tap(screen, "Songs");
        awaitLoaded(() -> find(screen, "Paper Moon") != null);
        tap(screen, "Select");
        tap(screen, "Blue Moon");
        tap(screen, "Paper Moon");
        tap(main.findViewById(R.id.detail_list_area), "Add");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add to queue");
        await(() -> "So What\nBlue Moon\nPaper Moon".equals(speakers.get(0).get("queue").replaceAll("\\|.*", "")));
    }
}
