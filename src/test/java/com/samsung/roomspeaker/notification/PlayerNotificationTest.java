package com.samsung.roomspeaker.notification;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The playback notification (RoomSpeakerService's PlayerNotifier, PlayerNotification) against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PlayerNotificationTest {
    private List<StandInSpeaker> speakers;
    private ServiceController<MultiroomPlayerService> player;
    private ServiceController<RoomSpeakerService> notifier;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (notifier != null) {
            notifier.destroy();
        }
        if (player != null) {
            player.destroy();
        }
        PlayerManager.getInstance().setPlayer(null);
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
    }

    /** The notification shows the speaker's track, and its pause button pauses the speaker. */
    @Test
    public void showsTheTrackAndItsPauseActsOnTheSpeaker() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.101", "Study");
        StandInSpeaker study = speakers.get(0);
        study.set("queue", "Blue Moon|Ella\nSo What|Miles");
        study.set("queueindex", "0");
        study.set("title", "Blue Moon");
        study.set("artist", "Ella");
        study.set("playstatus", "play");
        study.set("sourcename", "Phone");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(study.getIp()) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(study.getIp()));

        // LogoActivity starts both services before it opens the main screen.
        player = Robolectric.buildService(MultiroomPlayerService.class).create();
        notifier = Robolectric.buildService(RoomSpeakerService.class).create();
        main = Robolectric.buildActivity(MainActivity.class).setup();

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        View[] shown = new View[1];
        await(() -> {
            Notification notification = shadowOf(manager).getNotification(BaseNotification.NOTIFICATION_ID);
            shown[0] = notification == null ? null : notification.bigContentView.apply(app, null);
            return shown[0] != null
                    && "Blue Moon".contentEquals(((TextView) shown[0].findViewById(R.id.notification_song_text)).getText())
                    && shown[0].findViewById(R.id.notification_pause).getVisibility() == View.VISIBLE;
        });

        shown[0].findViewById(R.id.notification_pause).performClick();
        await(() -> "pause".equals(study.get("playstatus")));
    }
}
