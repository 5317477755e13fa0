package com.samsung.roomspeaker.common.player;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.remocon.ShadowSessionKey;

/** The player service between the speaker's replies and the player views, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlayerServiceTest {
    /**
     * One run per test instance, started in the test and stopped in tearDown even when the test
     * fails.
     */
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void nowPlayingReplyBecomesTheNewTrackEventWithItsTitle() throws Exception {
        run.start("127.0.0.112", "Kitchen").set("title", "Blue Moon");
        run.connect();
        Application app = RuntimeEnvironment.getApplication();

        Map<Integer, Bundle> events = new ConcurrentHashMap<>();
        // Installed before the service is created and the broadcast is sent, so messages posted
        // while connecting are recorded too.
        PlayerManager.getInstance().setServiceHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps only the latest Bundle for each code; a ConcurrentHashMap because await
                // reads it while the handler writes.
                events.put(msg.what, msg.getData());
            }
        });
        Robolectric.buildService(MultiroomPlayerService.class).create();
        app.sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", PlayerConstants.ACTION_MYPHONE_CONNECTED));
        // The command is sent only after this message, once the service has answered the connect
        // broadcast.
        await(() -> events.containsKey(20022));

        Message command = Message.obtain(PlayerManager.getInstance().getUiHandler(), 10011);
        command.getData().putString("start_radio_param", "UIC?cmd=<name>GetMusicInfo</name>");
        command.sendToTarget();
        await(() -> events.containsKey(20001));
        // The reply is read from the "player_new_track" parcelable in the 20001 message's data.
        UicSongItem track = events.get(20001).getParcelable("player_new_track");
        assertEquals("Blue Moon", track.title);
    }
}
