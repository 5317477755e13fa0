package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The full player in the main screen (HomeFragment, PlayerViewManager), against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class FullPlayerTest {
    private final MainScreenRun screen = new MainScreenRun();
    private ServicePages app;

    @After
    public void tearDown() throws Exception {
        screen.stop();
        if (app != null) app.stop();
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

        lounge.handle("another-phone", "UIC?cmd=<name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        await(() -> "So What".contentEquals(((TextView) main.findViewById(R.id.player_song_name)).getText()));
    }

    /**
     * From the start, the speaker playing the phone's queue: the collapsed player shows the song, its
     * artist and its source whole, clear of its volume and play buttons; swiped open, the full player
     * shows them with its controls and times whole, in colours that stand out from its background.
     */
    @Test
    public void theSongArtistAndControlsShowWholeCollapsedAndOpened() throws Exception {
        app = ServicePages.start("ZA", "full-player", "queue", "Moonglow|Ella;Footprints|Shorter", "queueindex", "1",
                "title", "Footprints", "artist", "Shorter", "playstatus", "play", "sourcename", "Phone");
        String[] song = {"player_song_name: Footprints", "player_song_artist: Shorter", "player_source_title: Nearby device"};
        app.await(() -> shows(song));
        Rect name = shown(R.id.player_song_name);
        assertFalse(Rect.intersects(name, shown(R.id.mini_volume)) || Rect.intersects(name, shown(R.id.mini_play)));

        app.step("swipe up");
        app.await(() -> shows(song) && shows("player_prev: Prev", "player_play_pause: Pause", "player_next: Next", "player_time_spent: 00:0"));
        int background = ((ColorDrawable) app.main.findViewById(R.id.player_main_layout).getBackground()).getColor();
        for (int id : new int[] {R.id.player_song_name, R.id.player_song_artist, R.id.player_time_spent}) {
            assertTrue(contrast(((TextView) app.main.findViewById(id)).getCurrentTextColor(), background) >= 4.5);
        }
    }

    /**
     * From the start, the speaker playing its queue: the collapsed player's play/pause pauses it and
     * resumes it, its icon and the full player's Pause/Play following.
     */
    @Test
    public void theMiniPlayersIconPausesAndResumes() throws Exception {
        app = ServicePages.start("ZA", "mini-play", "queue", "Moonglow|Ella;Footprints|Shorter;Naima|Coltrane", "queueindex", "0",
                "title", "Moonglow", "artist", "Ella", "playstatus", "play", "sourcename", "library");
        app.await(() -> shows("player_song_name: Moonglow") && miniShows(app.main, R.drawable.mini_player_icon_pause_selector));
        app.step("tap mini_play_area");
        app.await(() -> "pause".equals(app.speaker.get("playstatus")) && miniShows(app.main, R.drawable.mini_player_icon_play_selector));
        app.step("swipe up");
        app.await(() -> shows("player_play_pause: Play"));
        app.step("tap player_close_btn");
        app.step("tap mini_play_area");
        app.await(() -> "resume".equals(app.speaker.get("playstatus")));
        // playing again, the icon takes the next tap at once (not only when the player gives up waiting, a minute on)
        app.runner.waitFor(2000);
        assertTrue(miniShows(app.main, R.drawable.mini_player_icon_pause_selector));
        app.step("swipe up");
        app.await(() -> shows("player_play_pause: Pause"));
    }

    /**
     * From the start, the speaker's queue paused by the collapsed player: the full player's Play resumes
     * it at once (the phone's server already started, not a greyed toggle waiting 5 s for it and a toast
     * that the speaker cannot be found), and Repeat and Shuffle then reach the speaker.
     */
    @Test
    public void theFullPlayersPlayResumesAtOnceAndRepeatAndShuffleFollow() throws Exception {
        app = ServicePages.start("ZA", "full-play", "queue", "Moonglow|Ella;Footprints|Shorter;Naima|Coltrane", "queueindex", "0",
                "title", "Moonglow", "artist", "Ella", "playstatus", "play", "sourcename", "library");
        app.await(() -> miniShows(app.main, R.drawable.mini_player_icon_pause_selector));
        app.step("tap mini_play_area");
        app.await(() -> "pause".equals(app.speaker.get("playstatus")));
        app.step("swipe up");
        app.await(() -> shows("player_play_pause: Play"));
        long played = SystemClock.uptimeMillis();
        app.step("tap player_play_pause");
        View toggle = app.main.findViewById(R.id.player_play_pause);
        app.await(() -> app.speaker.get("playstatus").matches("resume|play") && shows("player_play_pause: Pause") && toggle.isEnabled() && toggle.getAlpha() == 1);
        // past the 5 s the old player waited for the phone's server before its toast
        app.runner.waitFor(5500 - (SystemClock.uptimeMillis() - played));
        assertFalse(app.runner.dump().contains("cannot be found on the network"));
        app.step("tap player_repeat_btn");
        app.await(() -> "one".equals(app.speaker.get("repeat")));
        app.step("tap player_shuffle_btn");
        app.await(() -> "on".equals(app.speaker.get("shuffle")));
    }

    /** Whether the collapsed player's play/pause shows this picture and takes a tap (it waits for the speaker's answer to the last one). */
    static boolean miniShows(Activity screen, int icon) {
        View area = screen.findViewById(R.id.mini_play_area);
        return area.isEnabled() && shadowOf(((View) area.getParent()).findViewById(R.id.mini_play).getBackground()).getCreatedFromResId() == icon;
    }

    /** Whether the start's dump lists each line ("id: text", or its start) whole. */
    private boolean shows(String... lines) {
        List<String> dump = Arrays.asList(app.runner.dump().split("\n"));
        for (String line : lines) {
            if (dump.stream().noneMatch(shown -> shown.startsWith(line) && !shown.endsWith(" (cut)"))) {
                return false;
            }
        }
        return true;
    }

    private Rect shown(int id) {
        Rect shown = new Rect();
        app.main.findViewById(id).getGlobalVisibleRect(shown);
        return shown;
    }

    /** The contrast ratio of two colours (WCAG): 1 for the same colour, 21 for black on white. */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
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
