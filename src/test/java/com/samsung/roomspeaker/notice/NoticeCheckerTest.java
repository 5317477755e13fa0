package com.samsung.roomspeaker.notice;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.modes.dialogs.ServerNoticeDialog;
import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.notice.NoticeServer;
import standin.remocon.ShadowSessionKey;

/** The notice check the main screen starts: the notices with a page for the phone's language show, less those hidden by "do not show again". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class NoticeCheckerTest {

    @Test
    public void mainScreenShowsTheNoticesWithAPageForThePhonesLanguage() throws Exception {
        NoticeServer server = new NoticeServer();
        // This notice has an en page, so it shows.
        server.add("20261201", "XAA", "en", "update_en.html", "ko", "update_ko.html");
        // This notice has only a ko page, so under Robolectric's default English locale it is
        // dropped.
        server.add("20261202", "XAA", "ko", "only_ko.html");
        // This notice has an en page but is marked hidden below.
        server.add("20261130", "XAA", "en", "old_en.html");
        server.start();
        // The notice's id is the key, and false marks it hidden. commit writes the value at once,
        // before the main screen starts its check.
        RuntimeEnvironment.getApplication().getSharedPreferences(ServerNoticeDialog.NOTICE_PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("20261130", false).commit(); // hidden earlier
        MainScreenRun run = new MainScreenRun();
        try {
            ViewPager pages = launchToNotices(run);
            // Of the three notices, only the first survives, so there is one page.
            assertEquals(1, pages.getAdapter().getCount());
        } finally {
            run.stop();
            server.stop();
        }
    }

    /** Paging to the third notice drops the first page from the pager. */
    @Test
    public void theThirdOfThreeNoticesIsReachedBySwiping() throws Exception {
        NoticeServer server = new NoticeServer();
        server.add("20261201", "XAA", "en", "one_en.html");
        server.add("20261202", "XAA", "en", "two_en.html");
        server.add("20261203", "XAA", "en", "three_en.html");
        server.start();
        MainScreenRun run = new MainScreenRun();
        try {
            ViewPager pages = launchToNotices(run);
            // Pages one step at a time without smooth scrolling.
            pages.setCurrentItem(1, false);
            pages.setCurrentItem(2, false);
            assertEquals(2, pages.getCurrentItem());
            // ViewPager by default keeps only the current page and its neighbours. On the last of
            // three pages that is pages 1 and 2, so two children remain.
            assertEquals(2, pages.getChildCount());
        } finally {
            run.stop();
            server.stop();
        }
    }

    /** The main screen launched with a speaker, up to its notice dialog's pager. */
    private static ViewPager launchToNotices(MainScreenRun run) throws Exception {
        run.start("127.0.0.81", "Den");
        run.connect();
        run.launch();
        // Polls until the latest dialog is a showing ServerNoticeDialog; its pager is then
        // returned.
        await(() -> ShadowDialog.getLatestDialog() instanceof ServerNoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.notice_pager);
    }
}
