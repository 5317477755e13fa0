package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The TuneIn radio player (BaseRadioPlayerView), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RadioPlayerTest {
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** The speaker plays a TuneIn station; the player the main screen picks is the radio player, and it shows the station. */
    @Test
    public void showsTheStation() throws Exception {
        StandInSpeaker porch = screen.start("127.0.0.107", "Porch");
        porch.set("submode", "cp");
        porch.set("cp", "TuneIn");
        porch.set("cpmediaid", "s101");
        porch.set("title", "Harbour FM");
        porch.set("artist", "News and talk");
        porch.set("playstatus", "play");
        screen.connect();

        Activity main = screen.launch(MultiroomPlayerService.class);
        await(() -> "Harbour FM".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));
        assertTrue(PlayerManager.getInstance().getPlayer() instanceof BaseRadioPlayerView);
    }

    /** A station tuned in from the TuneIn page: the player shows it with its line, offers Pause while it plays, and its options offer Follow; followed, they say so. */
    @Test
    public void aStationTunedInShowsPauseAndItsOptions() throws Exception {
        ServicePageRun page = new ServicePageRun("tunein-player");
        try {
            page.open("ZA", "TuneIn");
            page.tapTab("Browse");
            page.tap("Local Radio");
            page.tap("Harbour FM");
            page.await(() -> "Harbour FM".equals(page.playerTitle()) && "play".equals(page.speaker().get("playstatus")));
            // the station's line under its name
            page.await(() -> "News and talk".contentEquals(((TextView) page.top().findViewById(R.id.player_song_artist)).getText()));
            page.await(() -> ((CompoundButton) page.top().findViewById(R.id.player_play_pause)).isChecked());
            page.tap("player_option_btn");
            page.await(() -> page.find("Follow this station") != null);
            // followed from the options: the speaker keeps the station, and the player says so
            page.tap("Follow this station");
            page.await(() -> "s101".equals(page.speaker().get("presets.TuneIn")));
            page.tap("player_option_btn");
            page.await(() -> page.find(page.top().getString(R.string.tunein_followed_station)) != null);
        } finally {
            page.close();
        }
    }
}
