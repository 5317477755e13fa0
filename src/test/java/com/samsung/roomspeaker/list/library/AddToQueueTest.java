package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.activity.MainScreenRun.phoneLibrary;
import static com.samsung.roomspeaker.activity.MainScreenRun.song;
import static com.samsung.roomspeaker.activity.MainScreenRun.tap;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static com.samsung.roomspeaker.modes.ModeScreen.find;

import android.view.View;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Songs picked in the phone's song list and added to the speaker's queue: they go after what it holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AddToQueueTest {
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getPlaybackState().stop();
        MultiRoomUtil.defaultPort = "49300";
        run.stop();
    }

    @Test
    public void pickedSongsAreAddedAfterTheSpeakersQueue() throws Exception {
        StandInSpeaker loft = run.start("127.0.0.81", "Loft");
        loft.set("queue", "So What|Miles");
        run.connect();
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        phoneLibrary();
        song(3, "Blue Moon");
        song(4, "Harvest Moon");
        song(5, "Paper Moon");
        // the phone's media server runs, as the app starts it once the Wi-Fi connects
        MultiRoomUtil.getPlaybackState().start();
        await(() -> MultiRoomUtil.getPlaybackState().getDmsUuid() != null);

        // My phone > Songs > Select: two picked, then Add > Add to queue
        MainActivity main = run.launch();
        View screen = main.getWindow().getDecorView();
        awaitLoaded(() -> find(screen, "Songs") != null);
        tap(screen, "Songs");
        awaitLoaded(() -> find(screen, "Paper Moon") != null);
        tap(screen, "Select");
        tap(screen, "Blue Moon");
        tap(screen, "Paper Moon");
        tap(main.findViewById(R.id.detail_list_area), "Add");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add to queue");
        await(() -> "So What\nBlue Moon\nPaper Moon".equals(loft.get("queue").replaceAll("\\|.*", "")));
    }
}
