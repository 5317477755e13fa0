package com.samsung.roomspeaker.demo;

import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Shop mode behind the session key: the idle time-out hands the speakers back in a plain state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class AttractionTimeoutTest {
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        MainScreenRun.stop(speakers);
    }

    @Test
    public void idleTimeoutResetsTheSpeakersNameAndQueue() throws Exception {
        speakers = startSpeakers("127.0.0.72", "Shop Window");
        StandInSpeaker speaker = speakers.get(0);
        speaker.set("queue", "Demo One|Band\nDemo Two|Band");
        speaker.set("queueindex", "1");
        bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.72") != null);
        // the queue's sequence number, as the player learns it from the speaker's queue replies
        SpeakerList.getInstance().getSpeakerByIp("127.0.0.72").setPlaybackIndex(0);

        AttractionPageManager.getInstance(RuntimeEnvironment.getApplication()).resetTimer(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AttractionPageManager.PAGE_TIMEOUT_MS));
        // the speaker (an M7 by its model) gets its plain model name back and an empty queue
        await(() -> "1st. M7".equals(speaker.get("name")));
        assertEquals("", speaker.get("queue"));
        assertEquals("pause", speaker.get("playstatus"));
    }
}
