package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.AudioQualityActivity;
import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/**
 * The Deezer page's CP flow on the speaker, as the page's own reply handler (the one
 * DeezerController makes) hands the replies on: signing in (SetSignIn) reaches onSignInResponse
 * with the service signed in, and SetSignOut signs out again; My Music add and remove
 * (AddToFavorite, RemoveFromFavorite) and removing a row that is no favourite; the streaming
 * quality screen of the Deezer player (GetAudioQuality, SetAudioQuality).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DeezerServiceTest {
    private static final String IP = "127.0.0.21";
    private List<StandInSpeaker> speakers;
    /**
     * Keyed by callback method name and holding that call's arguments; a repeat call under the
     * same name overwrites the earlier entry. Tests poll this map with await while replies fill it
     * in.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    /**
     * Kept in a field so that tearDown removes the same instance it added; a fresh method
     * reference would be a different object.
     */
    private CpmResponseObserver observer;

    @Before
    public void setUp() throws Exception {
        speakers = SpeakerLinkTest.startSpeakers(IP, "Kitchen");
        SpeakerLinkTest.bringUpRemoteStack();
        // The connected-speaker lookup in the quality test depends on the speaker list already
        // holding this entry.
        await(() -> SpeakerList.getInstance().getSpeakerByIp(IP) != null);
        DeezerNewCallbacks page = (DeezerNewCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeezerNewCallbacks.class}, (proxy, method, args) -> {
                    // No-argument callbacks such as onSignedOut get an empty array, so they still
                    // leave a key that await can find.
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                });
        // Only onResponse is wired in, so every CPM reply reaches the page proxy through this
        // controller.
        observer = new DeezerNewEventController(RuntimeEnvironment.getApplication(), "Deezer", page)::onResponse;
        MultiRoomUtil.getRemoteController().addCpmObserver(observer);
        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"1\"/>");
        // Later commands must not start until the speaker reports the selected service.
        await(() -> "1".equals(speakers.get(0).get("cpid")));
    }

    @After
    public void tearDown() throws Exception {
        // The observer is removed before the speakers stop, so no late reply reaches this test's
        // proxy.
        MultiRoomUtil.getRemoteController().removeCpmObserver(observer);
        MainScreenRun.stop(speakers);
    }

    /**
     * The credentials are pasted into the XML unescaped, so they must not contain quotes or
     * markup.
     */
    private static void signIn(String user, String password) {
        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"username\" val=\"" + user
                + "\"/><p type=\"str\" name=\"password\" val=\"" + password + "\"/>");
    }

    @Test
    public void rightPasswordSignsInAndSignOutSignsOut() throws Exception {
        signIn("anna", "secret");
        await(() -> calls.containsKey("onSignInResponse"));
        // The first argument of onSignInResponse is the parsed CpmData reply.
        assertTrue(((CpmData) calls.get("onSignInResponse")[0]).isLoggedIn());
        assertEquals("anna", speakers.get(0).get("signin.Deezer"));

        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>SetSignOut</name>");
        await(() -> calls.containsKey("onSignedOut"));
        // After sign-out, the stored user name is an empty string, not a missing key.
        assertEquals("", speakers.get(0).get("signin.Deezer"));
    }

    @Test
    public void myMusicAddAndRemove() throws Exception {
        // Opening submenu 1 gives the item ids in rows a list to refer to.
        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>SetSelectCpSubmenu</name><p type=\"dec\" name=\"contentid\" val=\"1\"/>");
        await(() -> calls.containsKey("onRadioList"));
        // Item 1 is selected as a dec_arr, and this one string is reused for the add and both
        // removes.
        String rows = "<p type=\"dec_arr\" name=\"selectitemids\"><item>1</item></p>";
        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>AddToFavorite</name>" + rows);
        await(() -> calls.containsKey("onFavoriteAdded"));
        // Selected item 1 is stored by the speaker as the media id dt3.
        assertEquals("dt3", speakers.get(0).get("favorites.Deezer"));

        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>RemoveFromFavorite</name>" + rows);
        await(() -> calls.containsKey("onFavoriteRemoved"));
        assertEquals("", speakers.get(0).get("favorites.Deezer"));

        // The same row is removed again after it has already left the favourites, which must raise
        // the failure callback.
        RemoteCommands.sendCommand(IP, "CPM?cmd=<name>RemoveFromFavorite</name>" + rows);
        await(() -> calls.containsKey("onFavoriteRemoveFailed"));
        // assertEquals(Object, Object) compares against a boxed Integer 3, so the argument must be
        // an Integer.
        assertEquals(3, calls.get("onFavoriteRemoveFailed")[0]);
    }

    @Test
    public void streamingQualityScreenShowsAndSetsTheSpeakersQuality() throws Exception {
        // The quality screen acts on the connected speaker, so it is set to this one first.
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(IP));
        speakers.get(0).set("audioquality.Deezer", "1");
        // the Deezer player's "Audio quality" option opens it for Deezer (GetAudioQuality)
        AudioQualityActivity screen = Robolectric.buildActivity(AudioQualityActivity.class,
                new Intent().putExtra("", "Deezer")).setup().get();
        ListView qualities = (ListView) screen.findViewById(R.id.eq_preset_list_view);
        // Each poll idles the main looper so posted UI work runs. The speaker's stored quality "1"
        // should show as checked position 1 among the three rows.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return qualities.getCount() == 3 && qualities.isItemChecked(1);
        });
        // A click on position 2 sets the speaker's stored quality to "2".
        qualities.performItemClick(null, 2, 0);
        await(() -> "2".equals(speakers.get(0).get("audioquality.Deezer")));
    }
}
