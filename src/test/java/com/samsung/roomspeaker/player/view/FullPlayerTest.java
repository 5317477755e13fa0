package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;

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

/** The full player in the main screen (HomeFragment, PlayerViewManager), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class FullPlayerTest {
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** The speaker plays the phone's queue; another phone skips, and the pushed track shows. */
    @Test
    public void aPushedNowPlayingEventShowsItsTitle() throws Exception {
        StandInSpeaker lounge = screen.start("127.0.0.91", "Lounge");
        lounge.set("queue", "Blue Moon|Ella\nSo What|Miles");
        lounge.set("queueindex", "0");
        lounge.set("title", "Blue Moon");
        lounge.set("artist", "Ella");
        lounge.set("playstatus", "play");
        lounge.set("sourcename", "Phone");
        screen.connect();
        await(() -> "Blue Moon".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));

        // LogoActivity starts the player service before it opens the main screen.
        TextView title = (TextView) screen.launch(MultiroomPlayerService.class).findViewById(R.id.player_song_name);
        await(() -> "Blue Moon".contentEquals(title.getText()));

        lounge.handle("another-phone", "UIC?cmd=<name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "So What".contentEquals(title.getText()));
    }
}
