package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The music source edit screen (J05), reached from the source list's edit row, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MusicSourceEditTest {
	private final StartRunner runner = new StartRunner(new File("target/source-edit"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		TvRemoconWrapper.getInstance().destroy();
		for (StandInSpeaker speaker : speakers) {
			speaker.stop();
		}
	}

	private void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			runner.waitFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean on(String activity) {
		Activity top = runner.top();
		return top != null && top.getClass().getSimpleName().equals(activity);
	}

	/** The order rows stored for the connected speaker, as "name" in source_order. */
	private static List<String> saved(android.net.Uri uri) {
		List<String> names = new ArrayList<>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "macaddress=?",
				new String[] {SpeakerList.getInstance().getConnectedSpeaker().getDeviceId()}, "source_order ASC")) {
			while (c.moveToNext()) {
				names.add(c.getString(c.getColumnIndex("name")));
			}
		}
		return names;
	}

	@Test
	public void hiddenServiceIsSavedAndLeavesTheSourceList() throws Exception {
		speakers = StartRunner.speakers("Kitchen");
		speakers.get(0).set("speakerbuyer", "ZA");
		Field navigator = IntentSender.class.getDeclaredField("instance");
		navigator.setAccessible(true);
		navigator.set(null, null);
		SpeakerLinkTest.bringUpRemoteStack();
		runner.phone(true);
		runner.launch();
		await(() -> on("MainActivity"));
		RecyclerView sources = (RecyclerView) runner.top().findViewById(R.id.service_list);
		await(() -> {
			// the edit row ends the list: scroll to it as a user would
			sources.scrollToPosition(sources.getAdapter().getItemCount() - 1);
			runner.step("tap Add");
			return on("MusicSourceEditActivity");
		});
		runner.step("tap Murfie");
		runner.step("tap done_btn");
		await(() -> on("MainActivity"));

		assertEquals("[Murfie]", saved(MusicContents.InvisibleSourceOrder.CONTENT_URI).toString());
		List<String> shown = saved(MusicContents.SourceOrder.CONTENT_URI);
		assertTrue(shown.toString(), shown.contains("Tidal HiFi") && !shown.contains("Murfie"));
	}
}
