package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.PagingState;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** List replies from the stand-in speaker, parsed by the app and read as its screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class ListRepliesTest {
    private static final String IP = "127.0.0.14";
    private List<StandInSpeaker> speakers;

    @Before
    public void setUp() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers(IP, "Den");
        SpeakerLinkTest.bringUpRemoteStack();
        SpeakerLinkTest.await(() -> SpeakerList.getInstance().getSpeakerByIp(IP) != null);
    }

    @After
    public void tearDown() throws Exception {
        MainScreenRun.stop(speakers);
    }

    @Test
    public void cpmListPagesReachPagingStateUntilTheListEnds() throws Exception {
        speakers.get(0).set("cp", "Deezer");
        speakers.get(0).set("cppath", "0");
        // Copy-on-write, so await and the asserts can read the list while replies are still being
        // added to it.
        List<CpmData> replies = new CopyOnWriteArrayList<>();
        MultiRoomUtil.getRemoteController().addCpmBroadcastObserver(replies::add);
        // The two %s fill startindex and listcount in turn.
        String page = "CPM?cmd=<name>GetCurrentRadioList</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        PagingState paging = new PagingState();

        MultiRoomUtil.getRemoteController().sendToSpeaker(IP, String.format(page, 0, 20));
        SpeakerLinkTest.await(() -> replies.size() == 1);
        // Worked pages: the first request (0, 20) returns 20 items, so the offset becomes 20.
        // canLoadMore stays true, and the page size drops to 3 for what is left. The second
        // request (20, 3) returns 3 items, so the offset becomes 23 and canLoadMore turns false.
        paging.updateFrom(replies.get(0));
        assertEquals("Songs", replies.get(0).getMessage());
        assertEquals("Songs", replies.get(0).getTag());
        assertEquals(20, replies.get(0).getMenuItems().size());
        assertEquals(20, paging.getOffset());
        assertTrue(paging.canLoadMore());
        assertEquals(3, paging.getPageSize());

        // The next request takes its start index and count from PagingState, as a screen loading
        // more would.
        MultiRoomUtil.getRemoteController().sendToSpeaker(IP, String.format(page, paging.getOffset(), paging.getPageSize()));
        SpeakerLinkTest.await(() -> replies.size() == 2);
        paging.updateFrom(replies.get(1));
        assertEquals(3, replies.get(1).getMenuItems().size());
        assertEquals(23, paging.getOffset());
        assertFalse(paging.canLoadMore());
    }

    @Test
    public void deviceInfoReportsTheRegisteredFlag() throws Exception {
        speakers.get(0).set("amazonreg", "1");
        List<CpmData> replies = new CopyOnWriteArrayList<>();
        MultiRoomUtil.getRemoteController().addCpmBroadcastObserver(replies::add);
        MultiRoomUtil.getRemoteController().sendToSpeaker(IP, "CPM?cmd=<name>CancelDeviceRegistration</name>");
        SpeakerLinkTest.await(() -> replies.size() == 1);
        // With the flag set, the CancelDeviceRegistration reply reads as default, and the
        // UnregisterDevice reply that follows does not.
        assertTrue(replies.get(0).isDefault());

        MultiRoomUtil.getRemoteController().sendToSpeaker(IP, "CPM?cmd=<name>UnregisterDevice</name>");
        SpeakerLinkTest.await(() -> replies.size() == 2);
        assertFalse(replies.get(1).isDefault());
    }

    @Test
    public void musicListPageFillsEachItemsFields() throws Exception {
        List<UicPage> pages = new CopyOnWriteArrayList<>();
        ((CommandRemoteController) MultiRoomUtil.getRemoteController()).addUicBroadcastListener(page -> {
            if (MessageNames.matchesName(page, "MusicList")) pages.add(page);
        });
        // The list holds 3 items and this page starts at index 1, so a count of 30 still returns
        // only 2: dt2 and dt3.
        MultiRoomUtil.getRemoteController().sendToSpeaker(IP, "UIC?cmd=<name>GetMusicListByID</name>"
                + "<p type=\"str\" name=\"device_udn\" val=\"uuid:standin-dms-0001\"/><p type=\"str\" name=\"filter\" val=\"folder\"/>"
                + "<p type=\"str\" name=\"parentid\" val=\"dm11\"/><p type=\"dec\" name=\"liststartindex\" val=\"1\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        SpeakerLinkTest.await(() -> pages.size() == 1);

        UicPage page = pages.get(0);
        assertEquals("3", page.getListTotalCount());
        assertEquals("1", page.getListStartIndex());
        assertEquals(2, page.getMusicList().size());
        Detailed track = page.getMusicList().get(0);
        // Title and name both carry "Night Walk", and both parent-id getters carry "dm11".
        assertEquals("AUDIO", track.getType());
        assertEquals("1", track.getPlayIndex());
        assertEquals("Night Walk", track.getTitle());
        assertEquals("Night Walk", track.getName());
        assertEquals("Ann Lee", track.getArtist());
        assertEquals("Morning Set", track.getAlbum());
        assertEquals("dt2", track.getObjectId());
        assertEquals("dm11", track.getParentId());
        assertEquals("dm11", track.getParentId2());
        assertEquals("0:04:05", track.getTimeLength());
        // The second item is checked only for the fields that differ from the first.
        assertEquals("Tom Ray", page.getMusicList().get(1).getArtist());
        assertEquals("dt3", page.getMusicList().get(1).getObjectId());
    }
}
