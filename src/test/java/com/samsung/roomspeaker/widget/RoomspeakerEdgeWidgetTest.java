package com.samsung.roomspeaker.widget;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.look.ShadowSlook;
import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The edge panel widget (RoomspeakerEdgeWidget) on a phone with an edge panel, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowSlook.class, ShadowSlook.ShadowSlookCocktailManager.class},
        instrumentedPackages = "com.samsung.android.sdk.look")
public class RoomspeakerEdgeWidgetTest {
    private List<StandInSpeaker> speakers;
    private ServiceController<RoomSpeakerService> service;

    @After
    public void tearDown() throws Exception {
        // service stays null when the test throws before buildService, so destroy is called only
        // on a service that was created.
        if (service != null) {
            service.destroy();
        }
        MainScreenRun.stop(speakers);
    }

    /** A placed edge panel shows the connected speaker's name and track. */
    @Test
    public void thePanelShowsTheConnectedSpeakersTrack() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.110", "Hall");
        StandInSpeaker hall = speakers.get(0);
        // One queue entry in "title|artist" form at index 0, with the play status set to play. The
        // expected song line "Blue Moon - Ella" joins the title and artist.
        hall.set("queue", "Blue Moon|Ella");
        hall.set("queueindex", "0");
        hall.set("title", "Blue Moon");
        hall.set("artist", "Ella");
        hall.set("playstatus", "play");
        hall.set("sourcename", "Phone");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(hall.getIp()) != null);
        Application app = RuntimeEnvironment.getApplication();
        // The returned panel id is the key used by text to read this panel's views.
        int panel = ShadowSlook.ShadowSlookCocktailManager.place(new ComponentName(app, RoomspeakerEdgeWidget.class));
        service = Robolectric.buildService(RoomSpeakerService.class).create();

        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(hall.getIp()));
        // PlayerNotifier redraws the widgets 500 ms after the speaker changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Polls until both lines match. Until the service first draws, text returns "" and the
        // condition stays false.
        await(() -> text(panel, R.id.widget_spk_name_text).equals("Hall")
                && text(panel, R.id.widget_song_name_text).equals("Blue Moon - Ella"));
    }

    private static String text(int panel, int viewId) {
        RemoteViews views = ShadowSlook.ShadowSlookCocktailManager.viewsOf(panel);
        // Applies the stored RemoteViews to real views to read a TextView. No views yet, or no
        // such view, gives "" instead of an exception.
        TextView view = views == null ? null : views.apply(RuntimeEnvironment.getApplication(), null).findViewById(viewId);
        return view == null ? "" : String.valueOf(view.getText());
    }
}
