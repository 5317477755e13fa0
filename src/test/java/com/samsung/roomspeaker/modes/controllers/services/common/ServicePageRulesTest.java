package com.samsung.roomspeaker.modes.controllers.services.common;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.modes.controllers.services.ServicesController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.remocon.ShadowSessionKey;

/** The service page host's rules: the speaker's protocol version picks the old or new Deezer and JUKE pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class ServicePageRulesTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	private static Object pageOf(ServicesController host) throws Exception {
		Field page = ServicesController.class.getDeclaredField("serviceController");
		page.setAccessible(true);
		return page.get(host);
	}

	@Test
	public void anOlderSpeakerGetsTheOldDeezerAndJukePages() throws Exception {
		// 2.2 is new enough for the new Deezer page (2.1), not for the new JUKE page (2.3)
		app = ServicePages.start("EN", "service-rules", "protocolver", "2.2");
		assertEquals(com.samsung.roomspeaker.modes.controllers.services.deezerNew.DeezerController.class, pageOf(app.open("Deezer")).getClass());
		assertEquals(com.samsung.roomspeaker.modes.controllers.services.juke.JukeServiceController.class, pageOf(app.open("JUKE")).getClass());
	}
}
