package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertEquals;


import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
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

/** Reply values that the processors read under their own names, pushed by the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class ReplyFieldsTest {
    private static final String IP = "127.0.0.117";
    private List<StandInSpeaker> speakers;

    @Before
    public void setUp() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers(IP, "Porch");
        SpeakerLinkTest.bringUpRemoteStack();
        SpeakerLinkTest.await(() -> SpeakerList.getInstance().getSpeakerByIp(IP) != null);
    }

    @After
    public void tearDown() throws Exception {
        MainScreenRun.stop(speakers);
    }

    @Test
    public void multichannelGroupEventGivesTheSpeakerItsChannelAndChannelVolume() throws Exception {
        SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByIp(IP);
        speakers.get(0).push("MultichGroup", "<grouptype>M</grouptype><groupname><![CDATA[Porch]]></groupname>"
                + "<groupmainip>" + IP + "</groupmainip><groupmainmacaddr>" + speakers.get(0).get("mac")
                + "</groupmainmacaddr><channeltype>FR</channeltype><channelvolume>3</channelvolume><volume>2</volume>");
        // Waits on the title, then checks the position (channel volume 3, not volume 2) and the
        // async tag.
        SpeakerLinkTest.await(() -> "FR".equals(speaker.getNowPlayingTitle()));
        assertEquals(3, speaker.getPosition());
        assertEquals("avsync", speaker.getAsyncTag());
    }

    @Test
    public void musicInfoEventGivesNowPlayingItsStatusAndDescription() throws Exception {
        SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByIp(IP);
        // Without this wait, that answer could arrive after the push and replace the pushed
        // values.
        SpeakerLinkTest.await(() -> speaker.active); // the app's own GetMusicInfo has been answered
        speakers.get(0).push("MusicInfo", "<playstatus>pause</playstatus><title>Blue Train</title><artist>Ann Lee</artist>"
                + "<album>Morning Set</album><description>Live take</description><timelength>0:04:05</timelength>"
                + "<playtime>0</playtime><playindex>2</playindex>");
        // Waits on the song name, then checks the status "pause" as PlayStatus.PAUSE and the song
        // item's description.
        SpeakerLinkTest.await(() -> "Blue Train".equals(speaker.getNowPlaying().getSongName()));
        assertEquals(PlayStatus.PAUSE, speaker.getNowPlaying().getPlayStatus());
        assertEquals("Live take", speaker.getNowPlaying().getSongItem().description);
    }

    @Test
    public void radioInfoEventKeepsItsStatusAndStationUrl() throws Exception {
        List<CpmData> replies = new CopyOnWriteArrayList<>();
        MultiRoomUtil.getRemoteController().addCpmBroadcastObserver(replies::add);
        // The extra "CPM" argument sends the event as a CPM reply.
        speakers.get(0).push("CPM", "RadioInfo", "<cpname>TuneIn</cpname><title>Harbour FM</title><status>pause</status>"
                + "<stationurl>http://127.0.0.1/harbour</stationurl>");
        // Other CPM replies may arrive too, so the test waits and filters by title rather than by
        // count.
        SpeakerLinkTest.await(() -> replies.stream().anyMatch(r -> "Harbour FM".equals(r.getTitle())));
        CpmData radioInfo = replies.stream().filter(r -> "Harbour FM".equals(r.getTitle())).findFirst().get();
        assertEquals("pause", radioInfo.getStatus());
        assertEquals("http://127.0.0.1/harbour", radioInfo.getStreamUrl());
    }
}
