/*
 * Checks that PlaybackCommands sent for a service's player reach a StandInSpeaker, and that its
 * answers come back to PlayerManager's service handler, for Anghami, Napster and Deezer. Each test
 * calls connect first. connect starts a speaker playing the service's first entry and sets a proxy
 * PlayerView whose getCurrentItem reports the service's MusicSourceType. It records handler
 * messages by their what value, creates MultiroomPlayerService and broadcasts the service's
 * connect action. Each test then sends commands one after another and waits for a message kind or
 * a speaker key to change.
 */
package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** A streaming service's player controls, as the service player views send them, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class ServicePlayerTest {
    /**
     * Holds the speakers that connect starts; tearDown stops them.
     */
    private final MainScreenRun run = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void nextLikeAndQueueReachTheSpeakerAndItsAnswersComeBack() throws Exception {
        Map<Integer, Bundle> events = connect("127.0.0.83", "Anghami", "at1", MusicSourceType.ANGHAMI,
                PlayerConstants.ACTION_ANGHAMI_CONNECTED);
        // connect starts exactly one speaker, so index 0 is that speaker.
        StandInSpeaker den = run.speakers.get(0);

        // From at1, next must bring City Lights back in a 20001 message, and the speaker's
        // cpmediaid must then be at2.
        new PlaybackCommands().skipToNext();
        await(() -> events.containsKey(20001)
                && "City Lights".equals(((UicSongItem) events.get(20001).getParcelable("player_new_track")).title));
        assertEquals("at2", den.get("cpmediaid"));

        // Liking must set the speaker's cplike to 1; no handler message is awaited for it.
        new PlaybackCommands().setLikedState(true);
        await(() -> "1".equals(den.get("cplike")));

        // The queue page, as the views ask for it when the queue opens or scrolls to its end.
        new PlaybackCommands().requestPlaylist(0, 30);
        // The first item of the returned current_playlist must be Sunset Road.
        await(() -> events.containsKey(20019));
        assertEquals("Sunset Road", ((UicSongItem) events.get(20019).getParcelableArrayList("current_playlist").get(0)).title);
    }

    @Test
    public void napsterNextAndShuffleReachTheSpeaker() throws Exception {
        Map<Integer, Bundle> events = connect("127.0.0.84", "Napster", "nt1", MusicSourceType.NAPSTER,
                PlayerConstants.ACTION_NAPSTER_CONNECTED);
        StandInSpeaker den = run.speakers.get(0);

        new PlaybackCommands().skipToNext();
        await(() -> events.containsKey(20001)
                && "Tunnel Lights".equals(((UicSongItem) events.get(20001).getParcelable("player_new_track")).title));

        new PlaybackCommands().setShuffle(true);
        // The speaker's cpshuffle is read only after a 20009 message has been recorded.
        await(() -> events.containsKey(20009));
        assertEquals("1", den.get("cpshuffle"));
    }

    @Test
    public void deezerFavoriteReachesTheSpeakerAndComesBack() throws Exception {
        Map<Integer, Bundle> events = connect("127.0.0.85", "Deezer", "dt1", MusicSourceType.DEEZER,
                PlayerConstants.ACTION_DEEZER_CONNECTED);

        // The service is selected as the music services screen selects it (Deezer is service 1).
        RemoteCommands.sendFormattedSpeakerCommand(
                "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", "1");
        // The favourite command is sent only once the connected speaker reports album art.
        await(() -> SpeakerList.getInstance().getConnectedSpeaker().getAlbumArt() != null);

        // DeezerPlayerView's favourite option sends this.
        new PlaybackCommands().setCurrentPlayingFavorite(true);
        await(() -> events.containsKey(20041));
        assertEquals("1", run.speakers.get(0).get("cpfavorite"));
    }

    /** Starts a speaker playing a service's entry and connects that service's player to it. */
    private Map<Integer, Bundle> connect(String ip, String cp, String mediaId, MusicSourceType type, String action)
            throws Exception {
        // Each call starts a new speaker named Den on the given address.
        StandInSpeaker den = run.start(ip, "Den");
        den.set("cp", cp);
        den.set("cpmediaid", mediaId);
        run.connect();

        // The service's player view is the current player, as PlayerViewManager registers it.
        PlayerManager.getInstance().setPlayer((PlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerView.class}, (proxy, method, args) -> "getCurrentItem".equals(method.getName())
                        ? type : method.getReturnType() == boolean.class ? false : null));
        // A fresh map on each call; later messages with the same what overwrite earlier ones.
        Map<Integer, Bundle> events = new ConcurrentHashMap<>();
        PlayerManager.getInstance().setServiceHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.put(msg.what, msg.getData());
            }
        });
        Robolectric.buildService(MultiroomPlayerService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", action));
        // The caller gets the map only after a 20022 message has arrived, so every command the
        // test sends comes after that point.
        await(() -> events.containsKey(20022));
        return events;
    }
}
