package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The full player in the main screen (HomeFragment, PlayerViewManager), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class FullPlayerTest {
    private List<StandInSpeaker> speakers;
    private ServiceController<MultiroomPlayerService> service;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        PlayerManager.getInstance().setPlayer(null);
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
    }

    /** The speaker plays the phone's queue; another phone skips, and the pushed track shows. */
    @Test
    public void aPushedNowPlayingEventShowsItsTitle() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.91", "Lounge");
        StandInSpeaker lounge = speakers.get(0);
        lounge.set("queue", "Blue Moon|Ella\nSo What|Miles");
        lounge.set("queueindex", "0");
        lounge.set("title", "Blue Moon");
        lounge.set("artist", "Ella");
        lounge.set("playstatus", "play");
        lounge.set("sourcename", "Phone");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(lounge.getIp()) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(lounge.getIp()));
        await(() -> "Blue Moon".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));

        // LogoActivity starts the player service before it opens the main screen.
        service = Robolectric.buildService(MultiroomPlayerService.class).create();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = (TextView) main.get().findViewById(R.id.player_song_name);
        await(() -> "Blue Moon".contentEquals(title.getText()));

        lounge.handle("another-phone", "UIC?cmd=<name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "So What".contentEquals(title.getText()));
    }
}
