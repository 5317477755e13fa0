package com.samsung.roomspeaker.notification;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The playback notification (RoomSpeakerService's PlayerNotifier, PlayerNotification) against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlayerNotificationTest {
    /**
     * One per test instance, stopped in tearDown even when the test fails.
     */
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** The notification shows the speaker's track and artist, and its pause button pauses the speaker. */
    @Test
    public void showsTheTrackAndItsPauseActsOnTheSpeaker() throws Exception {
        StandInSpeaker study = screen.start("127.0.0.101", "Study");
        // Queue lines are "title|artist", separated by newlines. Index 0 makes Blue Moon current,
        // matching the title set next.
        study.set("queue", "Blue Moon|Ella\nSo What|Miles");
        study.set("queueindex", "0");
        study.set("title", "Blue Moon");
        study.set("artist", "Ella");
        study.set("playstatus", "play");
        study.set("sourcename", "Phone");
        screen.connect();

        // LogoActivity starts both services before it opens the main screen.
        screen.launch(MultiroomPlayerService.class, RoomSpeakerService.class);

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The lambda can only capture effectively final locals, so a one-element array carries the
        // inflated view out of the wait to the click below.
        View[] shown = new View[1];
        await(() -> {
            Notification notification = shadowOf(manager).getNotification(BaseNotification.NOTIFICATION_ID);
            // apply inflates the RemoteViews into a real view. A missing notification yields null,
            // so polling continues.
            shown[0] = notification == null ? null : notification.bigContentView.apply(app, null);
            return shown[0] != null
                    && "Blue Moon".contentEquals(((TextView) shown[0].findViewById(R.id.notification_song_text)).getText())
                    && "Ella".contentEquals(((TextView) shown[0].findViewById(R.id.notification_artist_text)).getText())
                    && shown[0].findViewById(R.id.notification_pause).getVisibility() == View.VISIBLE;
        });

        shown[0].findViewById(R.id.notification_pause).performClick();
        // The speaker's playstatus changing proves the tap on the inflated view reached the
        // speaker.
        await(() -> "pause".equals(study.get("playstatus")));
    }
}
