package com.samsung.roomspeaker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A service's login texts: its own annotation values, else the numbered defaults, which must name the same resources. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

    @Test
    public void annotationValuesWinAndBareAnnotationsGiveTheNumberedDefaults() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(R.string.register_for_free, LoginInfo.PANDORA.joinText());
        assertEquals(R.string.email, LoginInfo.PANDORA.userName());
        assertFalse(LoginInfo.RHAPSODY.isJoinButtonVisibility());
        assertEquals(res.getString(R.string.sign_up), res.getString(LoginInfo.EIGHT_TRACKS.joinText()));
        assertEquals(res.getString(R.string.dont_have_an_account), res.getString(LoginInfo.EIGHT_TRACKS.regMessage()));
        assertEquals(res.getString(R.string.sign_in), res.getString(LoginInfo.RHAPSODY.loginText()));
        assertEquals(res.getString(R.string.username), res.getString(LoginInfo.NAPSTER.userName()));
        assertEquals(R.drawable.icon_default_01, LoginInfo.WEB_VIEW.getLogo());
    }
}
