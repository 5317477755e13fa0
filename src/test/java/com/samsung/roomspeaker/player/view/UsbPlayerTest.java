package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;

import android.app.Activity;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The USB player (UsbPlayerViewController, which PlayerViewManager picks in USB mode), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class UsbPlayerTest {
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** The speaker plays its USB drive; the player shows the track, and a skip from elsewhere shows the next one. */
    @Test
    public void showsThePushedUsbTrack() throws Exception {
        StandInSpeaker garage = screen.start("127.0.0.106", "Garage");
        garage.set("function", "usb");
        garage.set("submode", "");
        garage.set("queue", "Track One|Band\nTrack Two|Band");
        garage.set("queueindex", "0");
        garage.set("title", "Track One");
        garage.set("artist", "Band");
        garage.set("playstatus", "play");
        screen.connect();
        // the speaker's track is in before the main screen opens, as in FullPlayerTest (the USB player
        // made before it stays empty: the service has no player yet to hand the reply on to)
        await(() -> "Track One".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));

        // looked up on each check: the player view for the speaker's mode may replace the first one
        Activity main = screen.launch(MultiroomPlayerService.class);
        await(() -> "Track One".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));

        garage.handle("another-phone", "UIC?cmd=<name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "Track Two".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));
    }
}
