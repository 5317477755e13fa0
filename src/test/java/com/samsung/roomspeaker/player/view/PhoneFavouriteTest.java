package com.samsung.roomspeaker.player.view;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The phone player's favourite button for a song the phone's own media server serves, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class PhoneFavouriteTest {
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        MultiRoomUtil.getPlaybackState().stop();
        MultiRoomUtil.defaultPort = "49300";
        screen.stop();
    }

    /** The speaker moves on to the phone's next song; its favourite button shows and a tap stores it among the favourites. */
    @Test
    public void aPhoneSongTappedFavouriteIsStored() throws Exception {
        // the phone's media server on a free port, as other test runs on this machine may hold its own
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        StandInSpeaker den = screen.start("127.0.0.124", "Den");
        den.set("queue", "Blue Moon|Ella|11.audio\nSo What|Miles|12.audio");
        den.set("queueindex", "0");
        den.set("title", "Blue Moon");
        den.set("playstatus", "play");
        den.set("sourcename", "Phone");
        screen.connect();
        MainActivity main = screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(IntentSender.EXTRA_FULL_PLAYER, true), MultiroomPlayerService.class);
        TextView title = (TextView) main.findViewById(R.id.player_song_name);
        await(() -> "Blue Moon".contentEquals(title.getText()));
        MultiRoomUtil.getPlaybackState().start();
        await(() -> MultiRoomUtil.getPlaybackState().getDmsUuid() != null);
        // the queue is the phone's: its server queued the songs
        den.set("queueudn", MultiRoomUtil.getPlaybackState().getDmsUuid());

        den.handle("another-phone", "UIC?cmd=<name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"next\"/>");
        View favourite = main.findViewById(R.id.player_favorite_btn);
        await(() -> "So What".contentEquals(title.getText()) && favourite.getVisibility() == View.VISIBLE);
        favourite.performClick();
        await(() -> {
            try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MusicContents.AudioContents.Favorite.CONTENT_URI, null, "_id = ?", new String[] {"12"}, null)) {
                return stored != null && stored.getCount() == 1;
            }
        });
    }
}
