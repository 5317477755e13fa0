package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.remocon.ShadowSessionKey;

/** The 8tracks page from the music source list, against a stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class EightTracksScreenTest {
	private ServicePages app;

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void signInAndPlayAMix() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-screen");
		app.open("8tracks");
		app.step("type login anna");
		app.step("type password secret");
		app.step("tap login_btn");
		app.await(() -> app.shown("Mixes") != null);
		app.step("tap Mixes");
		app.tapRow("Road Mix");
		app.await(() -> "Road Mix".equals(app.speaker.get("title")));
		assertEquals("em2", app.speaker.get("cpmediaid"));
	}

	@Test
	public void aMixLikedWhileSignedOutLeavesTheLoginShown() throws Exception {
		app = ServicePages.start("ZA", "eighttracks-like");
		app.open("8tracks");
		app.await(() -> app.main.findViewById(R.id.login_btn) != null && app.main.findViewById(R.id.login_btn).isShown());
		// the player likes the playing mix (EightTracksHandler's SetLikeMix); its MixLikeStatus reaches the page
		RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetLikeMix</name><p type=\"dec\" name=\"isLiked\" val=\"1\"/>");
		app.await(() -> "1".equals(app.speaker.get("cpmixlike")));
		app.runner.waitFor(1000);
		assertTrue(app.main.findViewById(R.id.login_btn).isShown());
	}
}
