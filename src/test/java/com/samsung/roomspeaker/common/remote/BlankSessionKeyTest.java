package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.speaker.StandInSpeaker;

/** Without the session key (the withheld key strings stay blank) the app connects no speaker. */
@RunWith(RobolectricTestRunner.class)
public class BlankSessionKeyTest {

    @Test
    public void blankKeyConnectsNothing() throws Exception {
        List<StandInSpeaker> speakers = SpeakerLinkTest.startSpeakers("127.0.0.14", "Kitchen");
        try {
            SpeakerLinkTest.bringUpRemoteStack();
            SpeakerLinkTest.await(() -> MultiRoomUtil.getRemoteController().isConnected("127.0.0.14"));
            // 50 rounds of idling with a 20 ms sleep give roughly one second for replies to arrive
            // and be handled.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The connection at the remote controller alone is not enough; this checks that the
            // native API reports no speaker.
            assertFalse(TvRemoconApi.IsRoomSpeakerConnect(0));
            assertTrue(SpeakerList.getInstance().getAllSpeakers().isEmpty());
        } finally {
            TvRemoconWrapper.getInstance().destroy();
            for (StandInSpeaker speaker : speakers) {
                speaker.stop();
            }
        }
    }
}
