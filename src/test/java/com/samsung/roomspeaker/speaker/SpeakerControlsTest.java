package com.samsung.roomspeaker.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.speaker.widget.eqtone.OffsetToneSeekBar;
import com.samsung.roomspeaker.speaker.widget.eqtone.PowerToggleListener;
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
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Speaker controls behind the session key, against two stand-in speakers: sound settings and grouping. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpeakerControlsTest {
    private List<StandInSpeaker> speakers;
    private SpeakerInfo kitchen;
    private SpeakerInfo bedroom;

    @Before
    public void setUp() throws Exception {
        StringBuilder setting = new StringBuilder();
        String[] ipsAndNames = {"127.0.0.42", "Kitchen", "127.0.0.43", "Bedroom"};
        for (int i = 0; i < ipsAndNames.length; i += 2) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(ipsAndNames[i]))) {
                setting.append(i > 0 ? "," : "").append(ipsAndNames[i]).append(':').append(free.getLocalPort())
                        .append('=').append(ipsAndNames[i + 1]);
            }
        }
        System.setProperty(StandInSpeaker.SETTING, setting.toString());
        speakers = StandInSpeaker.startAll();
        new StartRunner(new File("target/speaker-controls")).phone(true);
        // the app keeps its first context; each test's application is a new one
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        SpeakerList.getInstance().clear();
        MultiRoomUtil.discoveryStarted = false;
        MultiRoomUtil.init(RuntimeEnvironment.getApplication(), FeatureFlags.sDefault);
        MultiRoomUtil.initRemote();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();
        await(() -> (kitchen = SpeakerList.getInstance().getSpeakerByIp("127.0.0.42")) != null
                && (bedroom = SpeakerList.getInstance().getSpeakerByIp("127.0.0.43")) != null);
    }

    @After
    public void tearDown() throws Exception {
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void barSetsWooferLevelOnTheSpeakerAndItComesBack() throws Exception {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(12);
        OffsetToneSeekBar woofer = new OffsetToneSeekBar(kitchen.getVersionInfo(), bar);
        bar.setProgress(10);
        woofer.onStopTrackingTouch(bar);
        // progress 7 is level 0, so progress 10 is level 3
        await(() -> "3".equals(speakers.get(0).get("wooferlevel")));
        speakers.get(0).handle("another-phone", "UIC?cmd=<name>SetWooferLevel</name><p type=\"dec\" name=\"level\" val=\"-2\"/>");
        await(() -> kitchen.getVersionInfo().getWooferLevel() == 5);
    }

    @Test
    public void drcToggleReachesTheSpeaker() throws Exception {
        new PowerToggleListener(kitchen.getVersionInfo()).onStateChanged(true);
        await(() -> "on".equals(speakers.get(0).get("eqdrc")));
        await(() -> kitchen.getVersionInfo().isDrcEnabled());
    }

    @Test
    public void twoGroupedSpeakersShowAsOneUnitAndUngroup() throws Exception {
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) != null
                && SpeakerList.getInstance().getUnitBySpeaker(bedroom) != null);
        SpeakerGroupManager.groupSpeakers(Arrays.asList(kitchen, bedroom),
                SpeakerList.getInstance().getUnitBySpeaker(kitchen), "Both");
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) == SpeakerList.getInstance().getUnitBySpeaker(bedroom));
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(kitchen);
        assertEquals(2, unit.getSpeakerCount());
        assertSame(kitchen, unit.getMaster());
        assertEquals("S", speakers.get(1).get("grouptype"));
        assertEquals("Both", kitchen.getGroupName());

        SpeakerGroupManager.ungroupAll(unit);
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) != SpeakerList.getInstance().getUnitBySpeaker(bedroom)
                && SpeakerList.getInstance().getUnitBySpeaker(bedroom) != unit);
        assertNotSame(unit, SpeakerList.getInstance().getUnitBySpeaker(bedroom));
        assertEquals("N", speakers.get(0).get("grouptype"));
    }
}
