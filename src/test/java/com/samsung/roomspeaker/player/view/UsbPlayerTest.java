package com.samsung.roomspeaker.player.view;

import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The USB player (UsbPlayerViewController, which PlayerViewManager picks in USB mode), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class UsbPlayerTest {
    private ServicePages app;

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** From the start, the speaker plays its USB drive: the player shows the track, its artist and USB whole; a skip from elsewhere shows the next one. */
    @Test
    public void showsThePushedUsbTrack() throws Exception {
        app = ServicePages.start("ZA", "usb-player", "function", "usb", "submode", "", "queue", "Track One|Band;Track Two|Band",
                "queueindex", "0", "title", "Track One", "artist", "Band", "playstatus", "play");
        app.await(() -> app.runner.dump().contains("player_song_name: Track One\nplayer_song_artist: Band\nplayer_source_title: USB\n"));

        app.speaker.handle("another-phone", "UIC?cmd=<name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        app.await(() -> app.runner.dump().contains("player_song_name: Track Two\n"));
    }
}
