package com.samsung.roomspeaker.list.library;

import com.samsung.roomspeaker.modes.controllers.services.bugs.ServicePageRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.content.ShadowNotifyingResolver;
import standin.remocon.ShadowSessionKey;

/**
 * The USB drive through the Feature reply: a tizen30 speaker (not one of the sound-bar models) offers its
 * USB drive once the GetFeature reply it is asked for at connect gives session 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionKey.class, ShadowNotifyingResolver.class})
public class UsbFeatureTest {

    @Test
    public void aTizenSpeakerWithSessionOneOffersItsDriveWhichLists() throws Exception {
        ServicePageRun page = new ServicePageRun("usb");
        try {
            page.open("ZA", "USB", "platform", "tizen30", "session", "1");
            page.await(() -> "usb".equals(page.speaker().get("function")));
            page.await(() -> page.find("Track Two") != null);
        } finally {
            page.close();
        }
    }
}
