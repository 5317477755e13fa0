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

/** The USB player (UsbPlayerViewController, which PlayerViewManager picks in USB mode), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class UsbPlayerTest {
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

    /** The speaker plays its USB drive; the player shows the track, and a skip from elsewhere shows the next one. */
    @Test
    public void showsThePushedUsbTrack() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.106", "Garage");
        StandInSpeaker garage = speakers.get(0);
        garage.set("function", "usb");
        garage.set("submode", "");
        garage.set("queue", "Track One|Band\nTrack Two|Band");
        garage.set("queueindex", "0");
        garage.set("title", "Track One");
        garage.set("artist", "Band");
        garage.set("playstatus", "play");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(garage.getIp()) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(garage.getIp()));

        service = Robolectric.buildService(MultiroomPlayerService.class).create();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = (TextView) main.get().findViewById(R.id.player_song_name);
        await(() -> "Track One".contentEquals(title.getText()));

        garage.handle("another-phone", "UIC?cmd=<name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "Track Two".contentEquals(title.getText()));
    }
}
