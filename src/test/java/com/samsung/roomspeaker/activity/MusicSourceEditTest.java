package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.remocon.ShadowSessionKey;

/** The music source edit screen, reached from the source list's edit row, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class MusicSourceEditTest {
	private final ModeScreen screen = new ModeScreen("source-edit");

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	private boolean on(String activity) {
		Activity top = screen.runner.top();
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

	/** Whether the main screen's source list shows this text. */
	private boolean listed(String text) {
		return ModeScreen.find(screen.runner.top().findViewById(R.id.service_list), text) != null;
	}

	/** The main screen, then the edit screen from the source list's edit row. */
	private void openEdit() throws Exception {
		screen.startMain("ZA");
		RecyclerView sources = (RecyclerView) screen.runner.top().findViewById(R.id.service_list);
		screen.await(() -> {
			// the edit row ends the list: scroll to it as a user would
			sources.scrollToPosition(sources.getAdapter().getItemCount() - 1);
			screen.runner.step("tap Add");
			return on("MusicSourceEditActivity");
		});
	}

	@Test
	public void hiddenServiceAndServerAreSavedAndStayOutOfTheSourceList() throws Exception {
		openEdit();
		screen.runner.step("tap Murfie");
		screen.runner.step("tap Home Media");
		screen.runner.step("tap done_btn");
		screen.await(() -> on("MainActivity"));

		assertEquals("[Murfie]", saved(MusicContents.InvisibleSourceOrder.CONTENT_URI).toString());
		List<String> shown = saved(MusicContents.SourceOrder.CONTENT_URI);
		assertTrue(shown.toString(), shown.contains("Tidal HiFi") && !shown.contains("Murfie") && !shown.contains("Home Media"));
		// the list reloads from the saved order, the speaker's server list included
		screen.await(() -> listed("Tidal") && !listed("Murfie"));
		screen.runner.waitFor(2000);
		assertFalse(listed("Home Media"));
	}

	/** The edit screen turned with the phone: the system makes it again, and it shows again. */
	@Test
	public void editScreenComesBackWhenThePhoneTurns() throws Exception {
		openEdit();
		ActivityController<MusicSourceEditActivity> turned = Robolectric.buildActivity(MusicSourceEditActivity.class, screen.runner.top().getIntent()).setup();
		turned.recreate();
		assertTrue(turned.get().getSupportFragmentManager().findFragmentByTag("MusicSourceEditFragment").isResumed());
		turned.pause().stop().destroy();
	}
}
