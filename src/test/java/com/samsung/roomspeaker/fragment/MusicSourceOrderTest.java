/*
 * Saves a source order for a connected speaker through the content provider and reads it back with
 * loadSourceList. The expected result keeps the saved order and drops an entry whose package is
 * not installed, both from the returned list and from the stored rows. Setup order matters: the
 * start runner and MultiRoomUtil.init come first, then a connected speaker with a device id, then
 * the installed package, and only after that are the rows written.
 */
package com.samsung.roomspeaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.provider.MusicContents.SourceOrder;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The source order saved per speaker as the source list reads it back. */
@RunWith(RobolectricTestRunner.class)
public class MusicSourceOrderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Clears the connected speaker on the SpeakerList singleton so later tests in the same
		// process don't start with it set.
		SpeakerList.getInstance().setConnectedSpeaker(null);
	}

	@Test
	public void savedOrderIsReadBackAndAppsNoLongerInstalledAreDropped() throws Exception {
		new StartRunner(new File("target/source-order")).phone(true);
		MultiRoomUtil.init(app, FeatureFlags.sDeviceType);
		SpeakerInfo kitchen = new SpeakerInfo("Kitchen");
		kitchen.setDeviceId("00:16:6C:A0:00:02");
		SpeakerList.getInstance().setConnectedSpeaker(kitchen);
		PackageInfo soundCloud = new PackageInfo();
		soundCloud.packageName = "com.soundcloud.android";
		soundCloud.applicationInfo = new ApplicationInfo();
		shadowOf(app.getPackageManager()).installPackage(soundCloud);

		// Four rows in this order: USB, an installed music app, a music app whose package was
		// never installed, and the phone. The i passed to toContentValues is each row's position.
		MusicSource[] saved = {new MusicSource("USB", "usb", 0, 4), new MusicSource("SoundCloud", "com.soundcloud.android", 0, 5),
				new MusicSource("Genie", "com.ktmusic.geniemusic", 0, 5), new MusicSource("My phone", "phone", 0, 2)};
		ContentValues[] rows = new ContentValues[saved.length];
		for (int i = 0; i < saved.length; i++) {
			rows[i] = MusicSourceUtils.toContentValues(saved[i], i);
		}
		app.getContentResolver().bulkInsert(SourceOrder.CONTENT_URI, rows);

		List<String> names = new ArrayList<>();
		for (MusicSource source : MusicSourceUtils.loadSourceList(app)) {
			names.add(source.getName());
		}
		// The uninstalled package's entry is gone, and the other three keep the order they were
		// saved in.
		assertEquals("[USB, SoundCloud, My phone]", names.toString());
		// Querying by serviceid shows the dropped entry was deleted from storage, not only left
		// out of the returned list.
		try (Cursor left = app.getContentResolver().query(SourceOrder.CONTENT_URI, null, "serviceid=?", new String[] {"com.ktmusic.geniemusic"}, null)) {
			assertEquals(0, left.getCount());
		}
	}
}
