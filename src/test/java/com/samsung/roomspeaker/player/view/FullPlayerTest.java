package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import android.graphics.Rect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.music_bar.NewMusicProgressBar;
import com.samsung.roomspeaker.activity.MainActivity;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The full player in the main screen (HomeFragment, PlayerViewManager), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class FullPlayerTest {
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** The speaker plays the phone's queue; another phone skips, and the pushed track shows. */
    @Test
    public void aPushedNowPlayingEventShowsItsTitle() throws Exception {
        StandInSpeaker lounge = screen.start("127.0.0.91", "Lounge");
        lounge.set("queue", "Blue Moon|Ella\nSo What|Miles");
        lounge.set("queueindex", "0");
        lounge.set("title", "Blue Moon");
        lounge.set("artist", "Ella");
        lounge.set("playstatus", "play");
        lounge.set("sourcename", "Phone");
        screen.connect();
        await(() -> "Blue Moon".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));

        // LogoActivity starts the player service before it opens the main screen.
        MainActivity main = screen.launch(MultiroomPlayerService.class);
        await(() -> "Blue Moon".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));
        // the collapsed player (the mini player) shows the song and its artist
        await(() -> main.findViewById(R.id.player_song_name).getGlobalVisibleRect(new Rect())
                && "Ella".contentEquals(((TextView) main.findViewById(R.id.player_song_artist)).getText())
                && main.findViewById(R.id.player_song_artist).getGlobalVisibleRect(new Rect()));

        lounge.handle("another-phone", "UIC?cmd=<name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "So What".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));
    }

    /** Next, previous, pause, repeat, shuffle and a seek tapped in the phone player reach the speaker. */
    @Test
    public void theControlsReachTheSpeaker() throws Exception {
        StandInSpeaker lounge = screen.start("127.0.0.92", "Lounge");
        lounge.set("queue", "Blue Moon|Ella\nSo What|Miles\nNaima|Coltrane");
        lounge.set("queueindex", "0");
        lounge.set("title", "Blue Moon");
        lounge.set("artist", "Ella");
        lounge.set("timelength", "00:03:00");
        lounge.set("playstatus", "play");
        lounge.set("sourcename", "Phone");
        screen.connect();
        await(() -> "Blue Moon".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));
        MainActivity main = screen.launch(MultiroomPlayerService.class);

        press(main, R.id.player_next);
        await(() -> "1".equals(lounge.get("queueindex")));
        press(main, R.id.player_prev);
        await(() -> "0".equals(lounge.get("queueindex")));
        press(main, R.id.player_play_pause);
        await(() -> "pause".equals(lounge.get("playstatus")));
        press(main, R.id.player_repeat_btn);
        await(() -> "one".equals(lounge.get("repeat")));
        press(main, R.id.player_shuffle_btn);
        await(() -> "on".equals(lounge.get("shuffle")));

        // a finger drags the progress bar's thumb to the middle and lifts
        SeekBar bar = ((NewMusicProgressBar) main.findViewById(R.id.player_progress_bar)).getProgressSeekBar();
        await(() -> bar.getMax() == 180);
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        await(() -> Math.abs(Integer.parseInt(lounge.get("playtime")) - 90) < 10);
    }

    /** Taps the control once the player has the speaker's reply to the last one (its controls enabled). */
    private static void press(MainActivity main, int id) throws InterruptedException {
        View control = main.findViewById(id);
        await(() -> control.isEnabled());
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
