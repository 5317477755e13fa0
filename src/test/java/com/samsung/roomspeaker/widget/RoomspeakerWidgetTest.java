package com.samsung.roomspeaker.widget;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.activity.LogoActivity;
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
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The home-screen widgets, kept in step by RoomSpeakerService's PlayerNotifier, against two stand-in speakers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class RoomspeakerWidgetTest {
    private List<StandInSpeaker> speakers;
    private ServiceController<RoomSpeakerService> service;

    @After
    public void tearDown() throws Exception {
        // service is null if the test failed before buildService, so only a created service is
        // destroyed.
        if (service != null) {
            service.destroy();
        }
        MainScreenRun.stop(speakers);
    }

    /** Both widgets show the current speaker's track and artist; the large one's arrow moves to the next speaker; a tap opens the app. */
    @Test
    public void showsTheCurrentSpeakersTrackAndSwitchesSpeaker() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.102", "Kitchen", "127.0.0.103", "Bedroom");
        String[] tracks = {"Blue Moon", "So What"};
        // Speaker i gets track i: Kitchen plays "Blue Moon" and Bedroom plays "So What", both by
        // Ella. Different titles let the test see which speaker a widget follows.
        for (int i = 0; i < 2; i++) {
            speakers.get(i).set("queue", tracks[i] + "|Ella");
            speakers.get(i).set("queueindex", "0");
            speakers.get(i).set("title", tracks[i]);
            speakers.get(i).set("artist", "Ella");
            speakers.get(i).set("playstatus", "play");
            speakers.get(i).set("sourcename", "Phone");
        }
        SpeakerLinkTest.bringUpRemoteStack();
        for (StandInSpeaker speaker : speakers) {
            await(() -> SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()) != null);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each createWidget call returns the id that text and getViewFor use later to read that
        // widget's current view.
        int small = widgets.createWidget(RoomspeakerWidget.class, R.layout.widget_none_layout);
        int large = widgets.createWidget(RoomspeakerLargeWidget.class, R.layout.widget_large_none_layout);
        service = Robolectric.buildService(RoomSpeakerService.class).create();

        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(speakers.get(0).getIp()));
        // PlayerNotifier redraws the widgets 500 ms after the speaker changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The large widget's song line is only prefix-checked. The small one must equal the joined
        // "Blue Moon - Ella".
        await(() -> text(widgets, small, R.id.widget_song_name_text).equals("Blue Moon - Ella")
                && text(widgets, large, R.id.widget_song_name_text).startsWith("Blue Moon")
                && text(widgets, large, R.id.widget_artist_name_text).equals("Ella"));
        // Captured so a change of speaker can be detected without assuming how the name is
        // written.
        String first = text(widgets, large, R.id.widget_speaker_name_text);

        widgets.getViewFor(large).findViewById(R.id.widget_right_btn).performClick();
        // 700 ms of looper time passes the redraw delay that follows the speaker change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Waits for the name to change and for the small widget to show the second speaker's
        // track. Together these show that the arrow changed the connected speaker.
        await(() -> !first.equals(text(widgets, large, R.id.widget_speaker_name_text))
                && text(widgets, small, R.id.widget_song_name_text).startsWith("So What"));
        assertEquals(speakers.get(1).getIp(), SpeakerList.getInstance().getConnectedSpeaker().getIpAddress());

        widgets.getViewFor(small).performClick();
        // Reads the intent the small widget's click started. Its component must be LogoActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The large widget's artist line shows the artist, not the album, of a track that has both. */
    @Test
    public void theLargeWidgetsArtistLineShowsTheArtist() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers("127.0.0.104", "Kitchen");
        StandInSpeaker kitchen = speakers.get(0);
        kitchen.set("queue", "Blue Moon|Ella");
        kitchen.set("queueindex", "0");
        kitchen.set("title", "Blue Moon");
        kitchen.set("artist", "Ella");
        // The album differs from the artist, so the assertion below can tell which one the line
        // shows.
        kitchen.set("album", "Moons");
        kitchen.set("playstatus", "play");
        kitchen.set("sourcename", "Phone");
        SpeakerLinkTest.bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(kitchen.getIp()) != null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int large = widgets.createWidget(RoomspeakerLargeWidget.class, R.layout.widget_large_none_layout);
        service = Robolectric.buildService(RoomSpeakerService.class).create();

        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(kitchen.getIp()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits for the artist line to be non-empty first, so the exact check below compares a
        // drawn line, not a blank one. Showing "Moons" would then fail.
        await(() -> text(widgets, large, R.id.widget_song_name_text).startsWith("Blue Moon")
                && !text(widgets, large, R.id.widget_artist_name_text).isEmpty());
        assertEquals("Ella", text(widgets, large, R.id.widget_artist_name_text));
    }

    private static String text(ShadowAppWidgetManager widgets, int id, int viewId) {
        // A missing view gives "" so polling conditions stay false instead of throwing.
        TextView view = widgets.getViewFor(id).findViewById(viewId);
        return view == null ? "" : String.valueOf(view.getText());
    }
}
