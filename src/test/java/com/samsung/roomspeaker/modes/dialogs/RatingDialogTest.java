package com.samsung.roomspeaker.modes.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rating screen: the store or support page as intents, or ask again later. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @Test
    public void greatOpensTheStorePageAndCanGetBetterTheSupportPage() {
        RatingDialog great = Robolectric.buildActivity(RatingDialog.class).setup().get();
        great.findViewById(R.id.icon_great).performClick();
        Intent store = shadowOf(great).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + great.getPackageName(), store.getDataString());
        assertTrue(great.isFinishing());

        RatingDialog better = Robolectric.buildActivity(RatingDialog.class).setup().get();
        better.findViewById(R.id.icon_can_get_better).performClick();
        assertEquals("http", shadowOf(better).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void askLaterIsRememberedAndCloseForgetsIt() {
        RatingDialog later = Robolectric.buildActivity(RatingDialog.class).setup().get();
        later.findViewById(R.id.bt_ask_me_later).performClick();
        assertTrue(MultiRoomUtil.getPreferenceStore().getBoolean("ask me later", false));
        assertTrue(later.isFinishing());

        RatingDialog close = Robolectric.buildActivity(RatingDialog.class).setup().get();
        close.findViewById(R.id.bt_close_action).performClick();
        assertFalse(MultiRoomUtil.getPreferenceStore().getBoolean("ask me later", true));
    }
}
