package com.samsung.roomspeaker.player.view;

import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The TuneIn radio player (BaseRadioPlayerView), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RadioPlayerTest {
    /** From the start, the speaker plays a TuneIn station: the player the main screen picks is the radio player, and it shows the station, its description and TuneIn whole. */
    @Test
    public void showsTheStation() throws Exception {
        ServicePages app = ServicePages.start("ZA", "radio-player", "submode", "cp", "cp", "TuneIn", "cpmediaid", "s101",
                "title", "Harbour FM", "artist", "News and talk", "playstatus", "play");
        try {
            app.await(() -> app.runner.dump().contains("player_song_name: Harbour FM\nplayer_song_artist: News and talk\nplayer_source_title: TuneIn\n"));
            assertTrue(PlayerManager.getInstance().getPlayer() instanceof BaseRadioPlayerView);
        } finally {
            app.stop();
        }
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
            page.await(() -> page.shows("player_song_artist: News and talk"));
            page.await(() -> ((CompoundButton) page.top().findViewById(R.id.player_play_pause)).isChecked());
            page.tap("player_option_btn");
            // the popup shows both options whole, each a finger's height
            float finger = 48 * page.top().getResources().getDisplayMetrics().density;
            page.await(() -> page.shows("player_like_text: Follow this station", "player_eq_option: Equalizer")
                    && page.find("player_like_option").getHeight() >= finger && page.find("player_eq_option").getHeight() >= finger);
            // followed from the options: the speaker keeps the station, and the player says so
            page.tap("Follow this station");
            page.await(() -> "s101".equals(page.speaker().get("presets.TuneIn")));
            page.tap("player_option_btn");
            page.await(() -> page.find(page.top().getString(R.string.tunein_followed_station)) != null);
        } finally {
            page.close();
        }
    }

    /** A station tuned in from the TuneIn page: the collapsed player's icon pauses it and plays it again, the icon and the full player's Pause/Play following. */
    @Test
    public void theMiniPlayersIconPausesAndPlaysTheStation() throws Exception {
        ServicePageRun page = new ServicePageRun("tunein-mini-play");
        try {
            page.open("ZA", "TuneIn");
            page.tapTab("Browse");
            page.tap("Local Radio");
            page.tap("City Jazz");
            page.await(() -> "play".equals(page.speaker().get("playstatus")) && FullPlayerTest.miniShows(page.top(), R.drawable.mini_player_icon_stop_selector));
            page.step("tap mini_play_area");
            page.await(() -> "pause".equals(page.speaker().get("playstatus")) && FullPlayerTest.miniShows(page.top(), R.drawable.mini_player_icon_play_selector));
            page.step("swipe up");
            page.await(() -> page.shows("player_play_pause: Play"));
            page.step("tap player_close_btn");
            page.step("tap mini_play_area");
            page.await(() -> "play".equals(page.speaker().get("playstatus")) && FullPlayerTest.miniShows(page.top(), R.drawable.mini_player_icon_stop_selector));
            page.step("swipe up");
            page.await(() -> page.shows("player_play_pause: Pause"));
        } finally {
            page.close();
        }
    }
}
