package com.samsung.roomspeaker.list.library;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.awaitLoaded;
import static com.samsung.roomspeaker.list.library.DlnaBrowseTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.provider.MusicContents.SourceOrder;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.fragment.MusicSource;
import com.samsung.roomspeaker.fragment.MusicSourceUtils;
import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;
import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.content.ShadowNotifyingResolver;
import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The speaker's USB drive: its songs listed 30 a page, and a tapped one played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowNotifyingResolver.class})
public class UsbBrowseTest {
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        MainScreenRun.stop(speakers);
    }

    @Test
    public void theDrivesSongsComeInPagesAndATappedOnePlays() throws Exception {
        speakers = startSpeakers("127.0.0.77", "Garage");
        speakers.get(0).set("function", "usb");
        speakers.get(0).set("submode", "");
        bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.77") != null
                && SpeakerList.getInstance().getSpeakerByIp("127.0.0.77").getModeType() == ModeType.USB);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp("127.0.0.77"));
        // the user's saved source order, with the speaker's USB drive in it
        RuntimeEnvironment.getApplication().getContentResolver().insert(SourceOrder.CONTENT_URI,
                MusicSourceUtils.toContentValues(new MusicSource("USB", "usb", 0, 4), 0));

        // the speaker plays from its drive, so the source list opens the USB browser
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitLoaded(() -> main.getSupportFragmentManager().findFragmentByTag(UsbContentsFragment.FRAGMENT_TAG) != null
                && rows(main).getAdapter() != null && rows(main).getAdapter().getItemCount() == 32);
        rows(main).scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idle();
        row(rows(main), "Dune Song").performClick();
        await(() -> "Dune Song".equals(speakers.get(0).get("title")));
        assertEquals("31", speakers.get(0).get("queueindex"));
    }

    /** A sound-bar model offers its USB drive in the source list; tapping it turns the speaker to USB and lists the drive; a track tapped plays and the player shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSoundBarOffersItsDriveWhichListsAndPlays() throws Exception {
        ServicePageRun page = new ServicePageRun("usb");
        speakers = new ArrayList<>();
        try {
            page.open("ZA", "USB", "model", "HW-J650");
            speakers.add(page.speaker());
            page.await(() -> "usb".equals(page.speaker().get("function")));
            page.tap("Track Two");
            page.await(() -> "Track Two".equals(page.speaker().get("title")));
            // the player shows the track and its artist
            page.await(() -> "Track Two".equals(page.playerTitle())
                    && "Kit Fox".contentEquals(((TextView) page.top().findViewById(R.id.player_song_artist)).getText()));
            // its playing time came (no toast that it could not), and a minute on (the wait for the speaker's reply) it still plays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            String dump = page.step("wait 500");
            assertTrue(dump, ((android.widget.CompoundButton) PlayerManager.getInstance().getPlayer().getView().findViewById(R.id.player_play_pause)).isChecked()
                    && !ShadowToast.showedCustomToast("Cannot get the playing time.", R.id.customized_toast_text));
        } finally {
            page.close();
            speakers.clear();
        }
    }

    private static RecyclerView rows(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(UsbContentsFragment.FRAGMENT_TAG).getView()
                .findViewById(R.id.listview);
    }
}
