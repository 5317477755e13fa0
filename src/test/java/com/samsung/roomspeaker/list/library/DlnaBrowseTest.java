package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.content.ShadowNotifyingResolver;
import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** A DLNA server the speaker sees: its folders browsed to a folder of tracks, paged, and one track played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowNotifyingResolver.class})
public class DlnaBrowseTest {
    private List<StandInSpeaker> speakers;
    private ServicePages app;

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getDmsSettings().remove("allshare.dialog.notice");
        MainScreenRun.stop(speakers);
        if (app != null) app.stop();
    }

    /** The row of a list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits as await does (two minutes of the wall clock at most), the app's clock running at most twice the wall clock's pace, as the list loaders reload at most every 2 s. */
    public static void awaitLoaded(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static RecyclerView rows(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(DlnaContentsFragment.TAG).getView().findViewById(R.id.listview);
    }

    /** Opens the folder of 32 tracks of the server the speaker reports, as the source list and folder rows are tapped. */
    private MainActivity openClassics() throws Exception {
        speakers = startSpeakers("127.0.0.76", "Den");
        bringUpRemoteStack();
        PlaylistQueue.getInstance().release();
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.76") != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp("127.0.0.76"));
        MultiRoomUtil.getDmsSettings().setBoolean("allshare.dialog.notice", false);

        // the source list shows the server the speaker reports (GetDmsList); a tap opens its top folder
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sources = (RecyclerView) main.findViewById(R.id.service_list);

        await(() -> {
            // the strip shows three sources: the server's row is near its end
            sources.scrollToPosition(sources.getAdapter().getItemCount() - 1);
            return row(sources, "Home Media") != null;
        });
        row(sources, "Home Media").performClick();
        awaitLoaded(() -> main.getSupportFragmentManager().findFragmentByTag(DlnaContentsFragment.TAG) != null
                && row(rows(main), "Music") != null);
        row(rows(main), "Music").performClick();
        awaitLoaded(() -> row(rows(main), "Classics") != null);
        row(rows(main), "Classics").performClick();
        return main;
    }

    @Test
    public void aServersFolderPagesToItsTracksAndATrackPlays() throws Exception {
        MainActivity main = openClassics();

        // 32 tracks come in pages of 30 and are kept in the provider
        awaitLoaded(() -> rows(main).getAdapter().getItemCount() == 32);
        try (Cursor cached = main.getContentResolver().query(DeviceMember.buildMembersUri(2), null,
                DeviceMember.PARENT_ID + "=?", new String[] {"dm13"}, null)) {
            assertEquals(32, cached.getCount());
        }
        rows(main).scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idle();
        row(rows(main), "Gale Suite").performClick();
        await(() -> "Gale Suite".equals(speakers.get(0).get("title")));
        assertEquals("Gale Suite|Orchestra|dc32", speakers.get(0).get("queue"));
    }

    @Test
    public void playAllQueuesTheFolderOnTheSpeaker() throws Exception {
        MainActivity main = openClassics();
        awaitLoaded(() -> rows(main).getAdapter().getItemCount() == 32);
        View playAll = ModeScreen.find(main.getSupportFragmentManager().findFragmentByTag(DlnaContentsFragment.TAG).getView(), "Play all");
        while (!playAll.hasOnClickListeners()) playAll = (View) playAll.getParent();
        playAll.performClick();
        await(() -> "Air Suite".equals(speakers.get(0).get("title")));
        assertEquals(32, speakers.get(0).get("queue").split("\n").length);
    }

    /** From the start, Jazz > Slow River plays, then back, Rock > Loud Road: the player names the server's second track a nearby device's, not the phone's. */
    @Test
    public void aSecondTrackOfTheServerShowsANearbyDeviceAsItsSource() throws Exception {
        app = ServicePages.start("ZA", "dlna-source");
        // the strip shows three sources: the tap scrolls it to the server's row, as a finger does
        app.await(() -> app.runner.dump().contains("service_title: "));
        app.step("tap Home Media");
        for (String view : new String[] {"btn_main", "Music", "Jazz", "Slow River"}) tapOnceShown(view);
        app.await(() -> "Slow River".equals(app.speaker.get("title")));
        app.step("back");
        tapOnceShown("Rock");
        tapOnceShown("Loud Road");
        app.await(() -> {
            String dump = app.runner.dump();
            return dump.contains("player_song_name: Loud Road") && dump.contains("player_source_title: Nearby device");
        });
    }

    /** Taps a view once the start's dump shows it (its text, or its id as a dialog's button), as a user waits for a folder to load. */
    private void tapOnceShown(String view) throws Exception {
        app.await(() -> {
            String dump = app.runner.dump();
            return dump.contains(": " + view + "\n") || dump.contains("\n" + view + ": ");
        });
        app.step("tap " + view);
    }
}
