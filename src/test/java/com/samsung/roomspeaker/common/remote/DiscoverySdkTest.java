package com.samsung.roomspeaker.common.remote;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** A speaker that only the discovery SDK finds, its UPnP announcements silenced, at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class DiscoverySdkTest {
	private final ModeScreen screen = new ModeScreen("discovery-sdk");
	private List<StandInSpeaker> speakers;

	@After
	public void tearDown() throws Exception {
		// Cleared first, because a system property outlives the test and would otherwise silence
		// UPnP in every later test.
		System.clearProperty("standin.upnp");
		screen.stop();
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	@Test
	public void speakerFoundOnlyByTheDiscoverySdkIsListedAndConnected() throws Exception {
		// Set before the speakers are started.
		System.setProperty("standin.upnp", "off");
		speakers = StartRunner.speakers("Kitchen");
		screen.runner.phone(true);
		screen.runner.launch();
		// Waits for both conditions at once: the top activity is MainActivity, and its player name
		// view reads "Kitchen".
		screen.await(() -> screen.runner.top() instanceof MainActivity
				&& "Kitchen".equals(((TextView) screen.runner.top().findViewById(R.id.player_speaker_name)).getText().toString()));
		assertEquals(1, SpeakerList.getInstance().getAllSpeakers().size());
	}
}
