package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The player's transport commands, as the player views send them, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlaybackCommandsTest {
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
    public void nextReachesTheSpeakerAndItsNewTrackComesBack() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.71", "Kitchen");
        StandInSpeaker kitchen = speakers.get(0);
        kitchen.set("queue", "Blue Moon|Ella\nSo What|Miles");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(kitchen.getIp()) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(kitchen.getIp()));

        Map<Integer, Bundle> events = new ConcurrentHashMap<>();
        PlayerManager.getInstance().setServiceHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.put(msg.what, msg.getData());
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MultiroomPlayerService.class).create();
        app.sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", PlayerConstants.ACTION_MYPHONE_CONNECTED));
        await(() -> events.containsKey(20022));

        events.clear();
        new PlaybackCommands().skipToNext();
        await(() -> "1".equals(kitchen.get("queueindex")));
        await(() -> events.containsKey(20001)
                && "So What".equals(((UicSongItem) events.get(20001).getParcelable("player_new_track")).title));
        UicSongItem track = events.get(20001).getParcelable("player_new_track");
        assertEquals("So What", track.title);
    }
}
