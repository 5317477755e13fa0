package com.samsung.roomspeaker.volume;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertTrue;
import android.graphics.Rect;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The player's group volume panel (MiniPlayerView, PlayerGroupVolumeControlView), against two grouped stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class GroupVolumePanelTest {
    /**
     * Shared by the test and tearDown. JUnit builds a new instance for each test method, so each
     * start here pairs with exactly one stop.
     */
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        // Runs after each test, pass or fail, so what screen.start began is stopped before the
        // next test starts.
        screen.stop();
    }

    /** The player's group volume button opens a row per speaker; a row's mute mutes just that speaker, a tap right of a bar's thumb raises its speaker a step. */
    @Test
    public void aRowsMuteMutesItsSpeaker() throws Exception {
        screen.start("127.0.0.108", "Kitchen", "127.0.0.109", "Bedroom");
        List<StandInSpeaker> speakers = screen.speakers;
        SpeakerLinkTest.bringUpRemoteStack();
        for (StandInSpeaker speaker : speakers) {
            // Waits for the unit as well as the speaker, because the grouping below reads
            // Kitchen's unit from getUnitBySpeaker.
            await(() -> SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()) != null
                    && SpeakerList.getInstance().getUnitBySpeaker(SpeakerList.getInstance().getSpeakerByIp(speaker.getIp())) != null);
        }
        SpeakerInfo kitchen = SpeakerList.getInstance().getSpeakerByIp(speakers.get(0).getIp());
        SpeakerInfo bedroom = SpeakerList.getInstance().getSpeakerByIp(speakers.get(1).getIp());
        SpeakerGroupManager.groupSpeakers(Arrays.asList(kitchen, bedroom), SpeakerList.getInstance().getUnitBySpeaker(kitchen), "Both");
        // Grouping is done once both speakers resolve to the very same unit object, compared with
        // ==.
        await(() -> SpeakerList.getInstance().getUnitBySpeaker(kitchen) == SpeakerList.getInstance().getUnitBySpeaker(bedroom));
        // Set only after the group is confirmed, so the connected speaker is already in the
        // two-speaker unit when the player launches.
        SpeakerList.getInstance().setConnectedSpeaker(kitchen);

        MainActivity main = screen.launch(MultiroomPlayerService.class);
        // the full player's group volume button opens the panel
        View button = main.findViewById(R.id.player_volume_button);
        await(() -> button.isShown());
        button.performClick();
        // Advances the main looper's clock by one second, so work the click posted runs before the
        // rows are searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View[] row = new View[1];
        // A lambda cannot assign a local, so the one-element array carries the found row out of
        // the polled condition.
        await(() -> (row[0] = rowOf(main.getWindow().getDecorView(), "Bedroom")) != null);
        // the second row's mute lies inside the panel, below the first row
        View mute = row[0].findViewById(R.id.mute_button);
        // The second child of home_view_layout is the area the panel must fit in. The assert
        // checks the mute button's rect in that area's coordinates: nonzero width, top below the
        // area's top edge, and bottom within its height.
        ViewGroup area = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_view_layout)).getChildAt(1);
        Rect shown = new Rect();
        mute.getDrawingRect(shown);
        area.offsetDescendantRectToMyCoords(mute, shown);
        assertTrue(shown.width() > 0 && shown.top > 0 && shown.bottom <= area.getHeight());
        mute.performClick();
        await(() -> "on".equals(speakers.get(1).get("mute")));
        // Kitchen staying "off" shows the mute reached one speaker, not the whole group.
        assertEquals("off", speakers.get(0).get("mute"));
        // Kitchen's volume 10 of its 30: the middle of its bar is right of the thumb
        View bar = rowOf(main.getWindow().getDecorView(), "Kitchen").findViewById(R.id.volume_progress_bar);
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and point, at half the bar's width and height, so
        // the bar sees a tap rather than a drag.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        await(() -> "11".equals(speakers.get(0).get("volume")));
    }

    /** The shown volume row whose speaker name is this. */
    private static View rowOf(View view, String name) {
        // Matches only a shown name view whose text equals the name exactly, case-sensitive.
        // Hidden rows with the same name are skipped. The parent of that name view is taken as the
        // row.
        if (view.getId() == R.id.volume_control_speaker_name && view.isShown() && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        // Depth-first in child index order, so the first match found is the one returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // null lets the await in the test keep polling.
        return null;
    }
}
