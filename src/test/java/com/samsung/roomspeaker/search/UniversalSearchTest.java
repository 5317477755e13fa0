/*
 * Starts one speaker at a fixed local address, waits for the app to discover it and makes it the
 * connected speaker; each test then gets a SearchController built for that address. Two tests
 * drive the controller directly and read the song group of a source from the shared
 * SearchResultStore. The others open UniversalSearchActivity from the main screen's Search button,
 * type a word and scan the result rows with row and shows. tearDown releases the controller before
 * it stops the speakers.
 */
package com.samsung.roomspeaker.search;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.provider.MediaStore;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.activity.UniversalSearchActivity;
import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.search.SearchResultStore.ResultGroup;
import com.samsung.roomspeaker.search.SearchTabsController.TabType;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** Universal search behind the session key: the phone's songs and a service's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class UniversalSearchTest {
    private List<StandInSpeaker> speakers;
    private SearchController search;

    @Before
    public void setUp() throws Exception {
        speakers = startSpeakers("127.0.0.71", "Den");
        bringUpRemoteStack();
        // setConnectedSpeaker takes the looked-up object, so the lookup has to return the speaker
        // before the next line runs.
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.71") != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp("127.0.0.71"));
        // SearchResultStore is a singleton that outlives a test, so it is cleared here and the
        // awaits on songs only see this test's results.
        SearchResultStore.getInstance().reset();
        search = new SearchController(null, "127.0.0.71");
    }

    @After
    public void tearDown() throws Exception {
        search.release();
        MainScreenRun.stop(speakers);
    }

    /**
     * The awaits below poll this until it stops returning null, which means results for the source
     * have arrived.
     */
    private static ResultGroup songs(SearchItem source) {
        return SearchResultStore.getInstance().findGroup(TabType.SONG, source, false);
    }

    @Test
    public void phoneSearchFindsAMediaStoreSong() throws Exception {
        // Registers TestMediaStore under MediaStore's authority, so both the insert below and the
        // phone search's query reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        ContentValues song = new ContentValues();
        song.put("title", "Blue Moon");
        song.put("artist", "Ella");
        song.put("album", "Moons");
        song.put("_data", "/sdcard/Music/blue.mp3");
        song.put("album_id", 7);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        SearchItem phone = new SearchItem(SearchItem.Category.MYPHONE);
        search.beginSearch(phone, "moon");
        await(() -> songs(phone) != null);
        SearchResult found = songs(phone).getItems().get(0);
        assertEquals("Blue Moon", found.getTrackTitle());
        assertEquals("Ella", found.getArtistName());
        assertEquals("1.audio", found.getContentPath());
    }

    @Test
    public void serviceSearchPagesToASecondPage() throws Exception {
        SearchItem deezer = new SearchItem(SearchItem.Category.CP, "Deezer");
        search.beginSearch(deezer, "love");
        await(() -> songs(deezer) != null);
        // The first answer holds 20 songs and is not yet loaded, so the service has more pages.
        assertEquals(20, songs(deezer).getItems().size());
        assertFalse(songs(deezer).isLoaded());

        // The group's current count is the starting point of the next page: 20 here, so the next
        // songs follow the first 20.
        search.searchByCategory(deezer, TabType.SONG, "love", songs(deezer).getCount());
        // 22 means the second page added 2 songs; the last of them sits at index 21 and completes
        // the group.
        await(() -> songs(deezer).getItems().size() == 22);
        assertTrue(songs(deezer).isLoaded());
        assertEquals("Love Lane", songs(deezer).getItems().get(21).getTrackTitle());
    }

    /** A user opens Search from the main screen's control and searches a word: the results list each searched source under its own header. */
    @Test
    public void searchOpenedFromTheMainScreenListsTheSearchedSources() throws Exception {
        // This check only needs the My phone header row to appear, so the step does nothing.
        searchFromTheMainScreen("nocturne", screen -> row(screen, "My phone") >= 0, screen -> { });
    }

    /** A user searches a word from the main screen's Search and plays a signed-in service's song: the speaker plays it. */
    @Test
    public void searchFromTheMainScreenPlaysASignedInServiceSong() throws Exception {
        StandInSpeaker speaker = speakers.get(0);
        searchFromTheMainScreen("Tide", screen -> row(screen, "Low Tide") >= 0, screen -> {
            ListView results = (ListView) screen.findViewById(R.id.search_result_list);
            int at = row(screen, "Low Tide");
            // The row view comes from the adapter, just as a ListView click would supply it, with
            // the row's own position and id.
            results.performItemClick(results.getAdapter().getView(at, null, results), at, results.getItemIdAtPosition(at));
            MainScreenRun.await(runner, () -> "play".equals(speaker.get("playstatus")));
            assertEquals("7digital", speaker.get("cp"));
            assertEquals("Low Tide", speaker.get("title"));
        });
    }

    /**
     * Exists so that steps may throw checked exceptions, which the standard functional interfaces
     * do not allow.
     */
    private interface ScreenStep {
        void run(UniversalSearchActivity screen) throws Exception;
    }

    /**
     * Used by MainScreenRun.await to pump the app while it waits.
     */
    private final StartRunner runner = new StartRunner(new File("target/search"));

    /** Opens Search from the main screen of a new-type speaker (all sources searched), searches the word until the results show, then runs the step. */
    private void searchFromTheMainScreen(String word, java.util.function.Predicate<UniversalSearchActivity> shown, ScreenStep then) throws Exception {
        // The new version is set and then queried again, so the app classes the speaker as
        // NEW_TYPE before the main screen opens.
        speakers.get(0).set("displayversion", "3100.0");
        RemoteCommands.sendCommand("127.0.0.71", "UIC?cmd=<name>GetSoftwareVersion</name>");
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.71").getVersionType() == VersionType.NEW_TYPE);
        MainScreenRun run = new MainScreenRun();
        run.launch().findViewById(R.id.main_search_button).performClick();
        // The click only asks for the activity; the intent is taken from what was recorded, and
        // the screen is built from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UniversalSearchActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UniversalSearchActivity> screen = Robolectric.buildActivity(UniversalSearchActivity.class, started).setup();
        try {
            EditText form = (EditText) screen.get().findViewById(R.id.search_form);
            form.setText(word);
            // The done action is what starts the search, as when a user ends typing on the
            // keyboard.
            form.onEditorAction(EditorInfo.IME_ACTION_DONE);
            MainScreenRun.await(runner, () -> shown.test(screen.get()));
            then.run(screen.get());
        } finally {
            screen.pause().stop().destroy();
            run.main.pause().stop().destroy();
        }
    }

    /** The row of the search results that shows the text, or -1. */
    private static int row(UniversalSearchActivity screen, String text) {
        ListView results = (ListView) screen.findViewById(R.id.search_result_list);
        // A missing list or adapter gives -1 rather than failing, so awaits can poll this while
        // the screen is still building.
        for (int i = 0; results != null && results.getAdapter() != null && i < results.getAdapter().getCount(); i++) {
            // With no view to reuse, the adapter builds a fresh row each time, so this always
            // reads current data.
            if (shows(results.getAdapter().getView(i, null, results), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the view and its descendants depth first for a TextView whose text equals the given
     * text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

}
