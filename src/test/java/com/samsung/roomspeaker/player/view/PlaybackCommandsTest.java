/*
 * Drives a skip-to-next from PlaybackCommands against a StandInSpeaker started by MainScreenRun,
 * and checks both ends of it: the speaker's queue index moves, and the track reported back to the
 * player handler is the queue's second entry. The test first puts a main-looper handler on
 * PlayerManager that records each message's data under its what value. It then creates
 * MultiroomPlayerService and broadcasts the connect action. No command is sent until a 20022
 * message has been recorded.
 */
package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.player.PlayerManager;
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
import standin.speaker.StandInSpeaker;

/** The player's transport commands, as the player views send them, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlaybackCommandsTest {
    /**
     * Started inside the test and stopped in tearDown, so each test begins with its own speaker.
     */
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void nextReachesTheSpeakerAndItsNewTrackComesBack() throws Exception {
        StandInSpeaker kitchen = run.start("127.0.0.71", "Kitchen");
        // The queue has two entries, one per line, each written as title|artist; it starts at
        // index 0 (Blue Moon), so one skip should land on index 1 (So What).
        kitchen.set("queue", "Blue Moon|Ella\nSo What|Miles");
        run.connect();

        // The handler fills this map and the await lambdas read it; a later message with the same
        // what replaces the earlier one, so only the latest data of each kind is kept.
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

        // Cleared so that the 20001 check below can be met only by a message that arrives after
        // the skip.
        events.clear();
        new PlaybackCommands().skipToNext();
        // The speaker side is checked first: queueindex must move from 0 to 1.
        await(() -> "1".equals(kitchen.get("queueindex")));
        // The title is part of the wait condition, so a 20001 message carrying another track keeps
        // the wait going instead of failing the assertion.
        await(() -> events.containsKey(20001)
                && "So What".equals(((UicSongItem) events.get(20001).getParcelable("player_new_track")).title));
        UicSongItem track = events.get(20001).getParcelable("player_new_track");
        assertEquals("So What", track.title);
    }
}
