package com.samsung.roomspeaker.speaker;

import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Speaker controls behind the session key, against two stand-in speakers: grouping. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpeakerControlsTest {
    private final MainScreenRun run = new MainScreenRun();
    private List<StandInSpeaker> speakers;
    private SpeakerInfo kitchen;
    private SpeakerInfo bedroom;

    @Before
    public void setUp() throws Exception {
        run.start("127.0.0.42", "Kitchen", "127.0.0.43", "Bedroom");
        speakers = run.speakers;
        run.connect();
        // The lookups come after connect, and the instances they return are compared by identity
        // with assertSame below.
        kitchen = SpeakerList.getInstance().getSpeakerByIp("127.0.0.42");
        bedroom = SpeakerList.getInstance().getSpeakerByIp("127.0.0.43");
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void twoGroupedSpeakersShowAsOneUnitAndUngroup() throws Exception {
        // groupSpeakers below is handed the kitchen's unit, so both speakers must first have a
        // unit in the list.
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) != null
                && SpeakerList.getInstance().getUnitBySpeaker(bedroom) != null);
        SpeakerGroupManager.groupSpeakers(Arrays.asList(kitchen, bedroom),
                SpeakerList.getInstance().getUnitBySpeaker(kitchen), "Both");
        // Identity comparison: grouping is done once both speakers resolve to the very same unit
        // object.
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) == SpeakerList.getInstance().getUnitBySpeaker(bedroom));
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(kitchen);
        assertEquals(2, unit.getSpeakerCount());
        // The unit passed to groupSpeakers was the kitchen's, and the kitchen comes out as master.
        assertSame(kitchen, unit.getMaster());
        assertEquals("S", speakers.get(1).get("grouptype"));
        assertEquals("Both", kitchen.getGroupName());

        SpeakerGroupManager.ungroupAll(unit);
        // Both parts are needed: the two units differ, and the bedroom no longer sits in the old
        // unit object.
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) != SpeakerList.getInstance().getUnitBySpeaker(bedroom)
                && SpeakerList.getInstance().getUnitBySpeaker(bedroom) != unit);
        assertNotSame(unit, SpeakerList.getInstance().getUnitBySpeaker(bedroom));
        assertEquals("N", speakers.get(0).get("grouptype"));
    }
}
