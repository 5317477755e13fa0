package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.start.StartRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The speaker link behind the session key: discovery, connect, queries, commands and events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpeakerLinkTest {
    private List<StandInSpeaker> speakers;

    @Before
    public void setUp() throws Exception {
        speakers = StartRunner.speakers("Kitchen,Bedroom");
        speakers.get(1).set("volume", "25");
        Application app = RuntimeEnvironment.getApplication();
        new StartRunner(new File("target/speaker-link")).phone(true);
        MultiRoomUtil.discoveryStarted = false;
        MultiRoomUtil.init(app, FeatureFlags.sDefault);
        MultiRoomUtil.initRemote();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();
        await(() -> SpeakerList.getInstance().getAllSpeakers().size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        TvRemoconWrapper.getInstance().destroy();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SpeakerInfo speaker(String ip) {
        return SpeakerList.getInstance().getSpeakerByIp(ip);
    }

    @Test
    public void findsBothSpeakersWithNamesAndVolumes() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.samsung.roomspeaker.common.log.Logger.setEnabled(true);
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        for (SpeakerInfo si : SpeakerList.getInstance().getAllSpeakers()) System.out.println("DBG " + si.getIpAddress() + " name=" + si.getDisplayName() + " vol=" + si.getVolume());
        await(() -> "Bedroom".equals(speaker("127.0.0.3").getDisplayName()) && speaker("127.0.0.3").getVolume() == 25f);
        assertEquals("Kitchen", speaker("127.0.0.2").getDisplayName());
        assertEquals(10f, speaker("127.0.0.2").getVolume(), 0f);
    }

    @Test
    public void volumeChangeReachesSpeakerAndPushedEventUpdatesSpeakerInfo() throws Exception {
        SpeakerInfo kitchen = speaker("127.0.0.2");
        await(() -> kitchen.getVolume() == 10f);
        SpeakerDataSetter.getInstance().setVolume(kitchen, 17f, true);
        await(() -> "17".equals(speakers.get(0).get("volume")));

        speakers.get(0).handle("another-phone", "UIC?cmd=<name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"23\"/>");
        await(() -> kitchen.getVolume() == 23f);
    }

    @Test
    public void ngReplyToSetFuncFallsBackToMyPhone() throws Exception {
        SpeakerInfo bedroom = speaker("127.0.0.3");
        await(() -> bedroom.getModeType() != ModeType.MYPHONE && bedroom.getModeType() != ModeType.NULL);
        MultiRoomUtil.getRemoteController().sendToSpeaker("127.0.0.3",
                "UIC?cmd=<name>SetFunc</name><p type=\"str\" name=\"function\" val=\"tape\"/>");
        await(() -> bedroom.getModeType() == ModeType.MYPHONE);
        assertEquals("wifi", speakers.get(1).get("function"));
    }
}
