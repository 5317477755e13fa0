package com.samsung.roomspeaker.volume;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The group volume bar's listener, which the player's group volume panel uses, against two stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class GroupVolumeBarListenerImplTest {
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
    }

    @Test
    public void raisingTheGroupBarSetsBothSpeakers() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.72", "Kitchen", "127.0.0.73", "Bedroom");
        SpeakerLinkTest.bringUpRemoteStack();
        SpeakerGroup group = new SpeakerGroup();
        for (StandInSpeaker speaker : speakers) {
            await(() -> SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()) != null
                    && SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()).getVolume() > 0);
            group.addSpeaker(SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()));
        }

        GroupVolumeBarListenerImpl listener = new GroupVolumeBarListenerImpl(group,
                new PlayerVolumeProgressBar(RuntimeEnvironment.getApplication()), false);
        listener.onStartTrackingTouch(null);
        listener.onProgressChanged(null, 80, true);

        await(() -> !speakers.get(0).get("volume").equals("10") && !speakers.get(1).get("volume").equals("10"));
        assertEquals(speakers.get(0).get("volume"), speakers.get(1).get("volume"));
        assertNotEquals("0", speakers.get(0).get("volume"));
    }
}
