package com.samsung.roomspeaker.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import standin.notice.NoticeServer;

/** The notice download: only notices with a page for the app's locale stay, and the handler hears of them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCheckerTest {

    @Test
    public void keepsNoticesWithAPageForTheLocaleAndSignalsTheHandler() throws Exception {
        NoticeServer server = new NoticeServer();
        server.add("20261201", "XAA", "en", "update_en.html", "ko", "update_ko.html");
        server.add("20261202", "XAA", "ko", "only_ko.html");
        server.start();
        try {
            List<Integer> messages = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    messages.add(message.what);
                }
            };
            ArrayList<NoticeItem> notices = new ArrayList<>();
            new NoticeChecker(RuntimeEnvironment.getApplication(), "en", handler, notices).run();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, notices.size());
            assertEquals("XAA", notices.get(0).buyer);
            assertEquals(Collections.singletonList(10000), messages);
            try (Scanner page = new Scanner(new URL(notices.get(0).url).openStream(), "UTF-8")) {
                assertTrue(page.useDelimiter("\\A").next().contains("update_en.html"));
            }
        } finally {
            server.stop();
        }
    }
}
