package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertEquals;


import com.samsung.roomspeaker.activity.MainScreenRun;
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
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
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
        speakers = startSpeakers("127.0.0.12", "Kitchen", "127.0.0.13", "Bedroom");
        // Bedroom gets values that differ from Kitchen's, whose volume the first test expects to
        // be 10, so the two can be told apart.
        speakers.get(1).set("volume", "25");
        speakers.get(1).set("function", "aux");
        speakers.get(1).set("submode", "");
        bringUpRemoteStack();
        await(() -> speaker("127.0.0.12") != null && speaker("127.0.0.13") != null);
    }

    @After
    public void tearDown() throws Exception {
        MainScreenRun.stop(speakers);
    }

    /**
     * Brings the remote stack up as the program does, after dropping what an earlier test left in
     * the statics (its application context included).
     */
    public static void bringUpRemoteStack() throws Exception {
        // Called before init, which reads FeatureFlags.sDeviceType.
        new StartRunner(new File("target/speaker-link")).phone(true);
        // The field is reached by reflection because it is not public.
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        SpeakerList.getInstance().clear();
        // Both flags are reset, so true values left by an earlier test don't carry over.
        MultiRoomUtil.discoveryStarted = false;
        MultiRoomUtil.libraryInitialized = false;
        MultiRoomUtil.init(RuntimeEnvironment.getApplication(), FeatureFlags.sDeviceType);
        // a phone whose user has seen the first run's coach marks (they cover the screen until dismissed)
        for (int page = 1; page <= 7; page++) {
            // Marks all seven pages as shown, in settings from getDmsSettings, which is why this
            // runs after init.
            MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_" + page + "_SHOW", true);
        }
        // The order is initRemote, then the wrapper's init, then startAll on the remote client.
        MultiRoomUtil.initRemote();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();
    }

    /** Starts stand-in speakers (ip, name, ip, name, ...) on free ports, naming them in the setting. */
    public static List<StandInSpeaker> startSpeakers(String... ipsAndNames) throws Exception {
        StringBuilder setting = new StringBuilder();
        // Walks the arguments in pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // missing name.
        for (int i = 0; i < ipsAndNames.length; i += 2) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(ipsAndNames[i]))) {
                setting.append(i > 0 ? "," : "").append(ipsAndNames[i]).append(':').append(free.getLocalPort())
                        .append('=').append(ipsAndNames[i + 1]);
            }
        }
        System.setProperty(StandInSpeaker.SETTING, setting.toString());
        return StandInSpeaker.startAll();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        MainScreenRun.await(condition);
    }

    private static SpeakerInfo speaker(String ip) {
        return SpeakerList.getInstance().getSpeakerByIp(ip);
    }

    @Test
    public void findsBothSpeakersWithNamesAndVolumes() throws Exception {
        // Polls rather than asserting, because the speaker can be listed before its name and its
        // volume of 25 arrive.
        await(() -> "Bedroom".equals(speaker("127.0.0.13").getDisplayName()) && speaker("127.0.0.13").getVolume() == 25f);
        assertEquals("Kitchen", speaker("127.0.0.12").getDisplayName());
        assertEquals(10f, speaker("127.0.0.12").getVolume(), 0f);
    }

    @Test
    public void volumeChangeReachesSpeakerAndPushedEventUpdatesSpeakerInfo() throws Exception {
        SpeakerInfo kitchen = speaker("127.0.0.12");
        await(() -> kitchen.getVolume() == 10f);
        SpeakerDataSetter.getInstance().setVolume(kitchen, 17f, true);
        await(() -> "17".equals(speakers.get(0).get("volume")));

        // The command comes from another client, so the only way the app can learn of 23 is the
        // event the speaker pushes.
        speakers.get(0).handle("another-phone", "UIC?cmd=<name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"23\"/>");
        await(() -> kitchen.getVolume() == 23f);
    }

    @Test
    public void ngReplyToSetFuncFallsBackToMyPhone() throws Exception {
        SpeakerInfo bedroom = speaker("127.0.0.13");
        await(() -> bedroom.getModeType() == ModeType.AUX);
        MultiRoomUtil.getRemoteController().sendToSpeaker("127.0.0.13",
                "UIC?cmd=<name>SetFunc</name><p type=\"str\" name=\"function\" val=\"tape\"/>");
        await(() -> bedroom.getModeType() == ModeType.MYPHONE);
        assertEquals("aux", speakers.get(1).get("function"));
    }
}
