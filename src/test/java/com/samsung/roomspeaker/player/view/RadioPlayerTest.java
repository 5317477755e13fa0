package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertTrue;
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

/** The TuneIn radio player (BaseRadioPlayerView), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RadioPlayerTest {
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

    /** The speaker plays a TuneIn station; the player the main screen picks is the radio player, and it shows the station. */
    @Test
    public void showsTheStation() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.107", "Porch");
        StandInSpeaker porch = speakers.get(0);
        porch.set("submode", "cp");
        porch.set("cp", "TuneIn");
        porch.set("cpmediaid", "s101");
        porch.set("title", "Harbour FM");
        porch.set("artist", "News and talk");
        porch.set("playstatus", "play");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(porch.getIp()) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(porch.getIp()));

        service = Robolectric.buildService(MultiroomPlayerService.class).create();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = (TextView) main.get().findViewById(R.id.player_song_name);
        await(() -> "Harbour FM".contentEquals(title.getText()));
        assertTrue(PlayerManager.getInstance().getPlayer() instanceof BaseRadioPlayerView);
    }
}
