package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The phone player (PlayerView) and its speaker queue window, against stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PhoneQueueTest {
    private final MainScreenRun screen = new MainScreenRun();
    private ActivityController<MainActivity> main;
    private ServicePages app;

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getPlaybackState().stop();
        MultiRoomUtil.defaultPort = "49300";
        screen.stop();
        if (app != null) {
            // the user leaves the app, so its screen no longer follows the next test's speakers
            app.main.finish();
            app.runner.pump();
            app.stop();
        }
    }

    /** Den plays the phone's queue in the full player; Attic stands by. */
    private StandInSpeaker openFullPlayer() throws Exception {
        StandInSpeaker den = screen.start("127.0.0.104", "Den", "127.0.0.105", "Attic");
        den.set("queue", "Blue Moon|Ella\nSo What|Miles\nNaima|Coltrane");
        den.set("queueindex", "0");
        den.set("title", "Blue Moon");
        den.set("artist", "Ella");
        den.set("playstatus", "play");
        den.set("sourcename", "Phone");
        screen.connect();
        await(() -> "Blue Moon".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));

        // as the app opens the full player (the mini player's tap, the notification)
        screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(IntentSender.EXTRA_FULL_PLAYER, true), MultiroomPlayerService.class);
        main = screen.main;
        await(() -> "Blue Moon".contentEquals(((TextView) main.get().findViewById(R.id.player_song_name)).getText()));
        return den;
    }

    /** A long press on the first song opens edit mode with it checked; the third checked too, both removed leave the second in the speaker's queue. */
    @Test
    public void checkedRowsRemovedLeaveTheSpeakersQueue() throws Exception {
        StandInSpeaker den = openFullPlayer();
        main.get().findViewById(R.id.player_queue_btn).performClick();
        ListView queue = (ListView) main.get().findViewById(R.id.lv_queue);
        await(() -> queue.getAdapter() != null && queue.getAdapter().getCount() == 3);
        View first = queue.getChildAt(0);
        touch(queue, MotionEvent.ACTION_DOWN, first.getWidth() / 4f, (first.getTop() + first.getBottom()) / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(queue, MotionEvent.ACTION_UP, first.getWidth() / 4f, (first.getTop() + first.getBottom()) / 2f);
        await(() -> main.get().findViewById(R.id.tv_queue_delete).isShown());
        queue.getChildAt(2).findViewById(R.id.media_row_checkbox).performClick();
        main.get().findViewById(R.id.tv_queue_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_second_action).performClick();
        await(() -> den.get("queue").equals("So What|Miles"));
    }

    /** A tapped queue row starts the phone's media server, then the speaker plays that song. */
    @Test
    public void aTappedRowPlaysThatSong() throws Exception {
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        StandInSpeaker den = openFullPlayer();
        main.get().findViewById(R.id.player_queue_btn).performClick();
        ListView queue = (ListView) main.get().findViewById(R.id.lv_queue);
        await(() -> queue.getAdapter() != null && queue.getAdapter().getCount() == 3);
        queue.performItemClick(queue.getChildAt(2), 2, 2);
        await(() -> "Naima".equals(den.get("title")) && "2".equals(den.get("queueindex")));
    }

    /** The option "play on another speaker" pauses this speaker and plays the song on the one picked. */
    @Test
    public void anotherSpeakerPickedPlaysTheSong() throws Exception {
        StandInSpeaker den = openFullPlayer();
        StandInSpeaker attic = screen.speakers.get(1);
        main.get().findViewById(R.id.player_option_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.player_play_other_speaker_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView rows = findList(picker.getWindow().getDecorView());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        await(() -> "pause".equals(den.get("playstatus")) && "Blue Moon".equals(attic.get("title"))
                && "play".equals(attic.get("playstatus")));
    }

    /** Idle at launch, then My phone > Songs: a tapped song plays on the speaker; the full player, swiped open, shows it with its artist and the phone as its source, and its queue opens with the songs. */
    @Test
    public void aPhoneSongTappedShowsInThePlayerAndItsQueue() throws Exception {
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        app = ServicePages.start("ZA", "phone-idle", "playstatus", "stop");
        MainScreenRun.phoneLibrary();
        MainScreenRun.song(3, "Blue Moon");
        MainScreenRun.song(4, "Harvest Moon");
        app.step("tap Songs");
        app.step("tap Harvest Moon");
        app.await(() -> "Harvest Moon".equals(app.speaker.get("title")));
        // a finger opens the full player, then its queue
        app.step("swipe up");
        TextView song = (TextView) app.main.findViewById(R.id.player_song_name);
        app.await(() -> song.isShown() && "Harvest Moon".contentEquals(song.getText())
                && "Ella".contentEquals(((TextView) app.main.findViewById(R.id.player_song_artist)).getText())
                && app.runner.dump().contains("player_source_title: My phone\n"));
        app.step("tap player_queue_btn");
        ListView queue = (ListView) app.main.findViewById(R.id.lv_queue);
        app.await(() -> queue.isShown() && queue.getAdapter().getCount() == app.speaker.get("queue").split("\n").length);
    }

    /**
     * Away on Spotify's store page past the app's idle minute, which stops the phone's server, then My phone > Songs:
     * a tapped song plays and the phone's server runs again for the speaker to fetch it.
     */
    @Test
    public void aPhoneSongTappedAfterAMinuteAwayIsServedAgain() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        app = ServicePages.start("ZA", "phone-away", "playstatus", "stop");
        MainScreenRun.phoneLibrary();
        MainScreenRun.song(4, "Harvest Moon");
        app.await(() -> app.tapped("Spotify") && app.main.findViewById(R.id.go_to_spotify_app) != null && app.main.findViewById(R.id.go_to_spotify_app).isShown());
        app.step("tap go_to_spotify_app");
        app.runner.waitFor(70000);
        app.step("back");
        app.await(() -> app.tapped("My phone") && app.shown("Songs") != null);
        app.step("tap Songs");
        app.step("tap Harvest Moon");
        app.await(() -> "Harvest Moon".equals(app.speaker.get("title")));
        // it answers for the song (a name only on this disk, so 404); stopped, it refused the connection
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + MultiRoomUtil.defaultPort + "/DLNA/4.audio").openConnection()).getResponseCode());
    }

    /**
     * Three phone songs played with Play all; the full player's queue, opened by finger, lists all three
     * under the speaker's name with its header words apart, and a song checked by a finger in edit mode is removed
     * after a question about the selection; the rows' drag handles carry no word.
     */
    @Test
    public void playedAllTheQueueListsEachSongAndOneTappedInEditModeIsRemoved() throws Exception {
        startOnThreeSongs("phone-queue");
        app.step("tap Play all");
        app.await(() -> app.speaker.get("queue") != null && app.speaker.get("queue").split("\n").length == 3);
        app.step("swipe up");
        app.step("tap player_queue_btn");
        app.await(() -> app.runner.dump().contains("media_row_title: Copper Rain\nmedia_row_title: Paper Boats\nmedia_row_title: Silver Line\n"));
        assertFalse(Rect.intersects(screenRect(R.id.player_speaker_name), screenRect(R.id.title_queue)));
        assertTrue(wordsApart(R.id.tv_queue_edit, R.id.tv_queue_delete_all) && wordsApart(R.id.tv_queue_delete_all, R.id.tv_queue_add_songs));

        app.step("tap tv_queue_edit");
        app.step("tap media_row_title@Paper Boats");
        assertFalse(app.runner.dump().contains("media_menu_btn")); // the rows' drag handles show their art, not "More"
        app.step("tap tv_queue_delete");
        app.await(() -> app.runner.dump().contains("tv_message: Remove the selected item(s)?\n")); // not "Delete all?"
        app.step("tap Yes");
        app.await(() -> !app.speaker.get("queue").contains("Paper Boats")
                && app.runner.dump().contains("media_row_title: Copper Rain\nmedia_row_title: Silver Line\n"));
    }

    /** One phone song played, then Play all: the full player's queue lists the three songs, and one checked by a finger is removed. */
    @Test
    public void playAllAfterOneSongListsTheNewQueue() throws Exception {
        startOnThreeSongs("phone-requeue");
        app.step("tap Copper Rain");
        app.await(() -> "Copper Rain".equals(app.speaker.get("title")));
        app.step("tap Play all");
        app.await(() -> app.speaker.get("queue").split("\n").length == 3);
        app.step("swipe up");
        app.step("tap player_queue_btn");
        app.await(() -> app.runner.dump().contains("media_row_title: Copper Rain\nmedia_row_title: Paper Boats\nmedia_row_title: Silver Line\n"));
        app.step("tap tv_queue_edit");
        app.step("tap media_row_title@Paper Boats");
        app.step("tap tv_queue_delete");
        app.step("tap Yes");
        app.await(() -> app.speaker.get("queue").equals("Copper Rain|Ella|1.audio\nSilver Line|Ella|3.audio"));
    }

    /** Idle at launch, the phone's media server on a free port, then My phone > Songs with three songs. */
    private void startOnThreeSongs(String out) throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        app = ServicePages.start("ZA", out, "playstatus", "stop");
        MainScreenRun.phoneLibrary();
        MainScreenRun.song(1, "Copper Rain");
        MainScreenRun.song(2, "Paper Boats");
        MainScreenRun.song(3, "Silver Line");
        app.step("tap Songs");
    }

    private Rect screenRect(int id) {
        Rect rect = new Rect();
        app.main.findViewById(id).getGlobalVisibleRect(rect);
        return rect;
    }

    /** Whether the second view's text begins more than a space after the first view's text ends, on the screen. */
    private boolean wordsApart(int first, int second) {
        TextView before = (TextView) app.main.findViewById(first);
        TextView after = (TextView) app.main.findViewById(second);
        return textX(after, after.getLayout().getLineLeft(0)) - textX(before, before.getLayout().getLineRight(0))
                > before.getPaint().measureText(" ");
    }

    private static float textX(TextView view, float x) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getCompoundPaddingLeft() + x;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
