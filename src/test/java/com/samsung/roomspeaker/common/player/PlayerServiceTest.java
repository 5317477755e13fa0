package com.samsung.roomspeaker.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The player service between the speaker's replies and the player views, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlayerServiceTest {
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        TvRemoconWrapper.getInstance().destroy();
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
    public void nowPlayingReplyBecomesTheNewTrackEventWithItsTitle() throws Exception {
        speakers = StartRunner.speakers("Kitchen");
        speakers.get(0).set("title", "Blue Moon");
        Application app = RuntimeEnvironment.getApplication();
        new StartRunner(new File("target/player-service")).phone(true);
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        MultiRoomUtil.discoveryStarted = false;
        MultiRoomUtil.init(app, MultiRoomUtil.MODE_NONE);
        MultiRoomUtil.initRemote();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();
        String ip = speakers.get(0).getIp();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(ip) != null);
        SpeakerInfo kitchen = SpeakerList.getInstance().getSpeakerByIp(ip);
        SpeakerList.getInstance().setConnectedSpeaker(kitchen);

        Map<Integer, Bundle> events = new ConcurrentHashMap<>();
        PlayerManager.getInstance().setServiceHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.put(msg.what, msg.getData());
            }
        });
        Robolectric.buildService(MultiroomPlayerService.class).create();
        app.sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", PlayerConstants.ACTION_MYPHONE_CONNECTED));
        await(() -> events.containsKey(20022));

        Message command = Message.obtain(PlayerManager.getInstance().getUiHandler(), 10011);
        command.getData().putString("start_radio_param", "UIC?cmd=<name>GetMusicInfo</name>");
        command.sendToTarget();
        await(() -> events.containsKey(20001));
        UicSongItem track = events.get(20001).getParcelable("player_new_track");
        assertEquals("Blue Moon", track.title);
    }
}
