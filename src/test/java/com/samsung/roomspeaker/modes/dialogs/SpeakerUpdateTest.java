package com.samsung.roomspeaker.modes.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker.update.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The app and speaker firmware update popups on the main screen, behind the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SpeakerUpdateTest {
	private final StartRunner runner = new StartRunner(new File("target/speaker-update"));
	private List<StandInSpeaker> speakers = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		MainScreenRun.stop(speakers);
	}

	/** Starts the app with stand-in speakers of these names and this model that ask for at least this app version (and these state pairs). */
	private void start(String names, String model, String validAppVersion, String... state) throws Exception {
		speakers = StartRunner.speakers(names);
		for (StandInSpeaker speaker : speakers) {
			speaker.set("model", model);
			speaker.set("validappversion", validAppVersion);
			speaker.set("autoupdate", "off");
			for (int i = 0; i < state.length; i += 2) speaker.set(state[i], state[i + 1]);
		}
		// the popups' manager keeps the first main screen it saw: drop an earlier test's
		Field manager = UpdateManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		// the app's version is read once and kept: read this test's build again
		Field version = MultiRoomUtil.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(null, "");
		MainScreenRun.startMain(runner);
	}

	private void await(BooleanSupplier condition) throws Exception {
		MainScreenRun.await(runner, condition);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as the start's pictures show them
	public void oldFirmwareOpensThePopupWhoseStartTurnsOnAutoUpdate() throws Exception {
		start("Kitchen,Bedroom", "SPK-WAM750", "1.0");
		await(() -> ShadowDialog.getLatestDialog() instanceof SpeakerUpdateDialog2 && ShadowDialog.getLatestDialog().isShowing());
		await(() -> runner.dump().contains("auto_apdate_spks_to_update_count_step_1: You need to update 2 speaker(s).\n")); // whole
		// step 1 (speakers to update), step 2 (legacy firmware notice), then the update starts
		runner.step("tap auto_update_btn_start");
		await(() -> runner.dump().contains("Software update notice\n-: Some of your speakers have older software."
				+ " After this update, update this app too, so that it can still control them.\n")); // step 2's body, whole
		runner.step("tap auto_update_btn_start");
		await(() -> "on".equals(speakers.get(0).get("autoupdate")) && "on".equals(speakers.get(1).get("autoupdate")));
	}

	@Test
	public void speakerAskingForANewerAppOpensTheAppUpdateNotice() throws Exception {
		start("Kitchen", "SPK-WAM750", "9.0");
		await(() -> ShadowDialog.getLatestDialog() instanceof ApplicationUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue("off".equals(speakers.get(0).get("autoupdate")));
	}

	/** App 3.10 is newer than the 3.9 the speaker asks for: the speaker stays usable and gets its firmware popup. */
	@Test
	public void appNewerByATwoDigitPartKeepsTheSpeakerUsable() throws Exception {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "3.10";
		start("Kitchen", "SPK-WAM750", "3.9");
		await(() -> ShadowDialog.getLatestDialog() instanceof SpeakerUpdateDialog2 && ShadowDialog.getLatestDialog().isShowing());
	}

	/** A sound bar gets the single speaker popup, queued until its version is known. */
	@Test
	public void oldSoundBarFirmwareOpensItsOwnPopupWhoseUpdateTurnsOnAutoUpdate() throws Exception {
		start("Kitchen", "HW-K950", "1.0");
		await(() -> ShadowDialog.getLatestDialog() instanceof SpeakerUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		runner.step("tap btn_update");
		await(() -> "on".equals(speakers.get(0).get("autoupdate")));
	}

	/** A display version too short to hold a model number reads as 0, as an unreadable one does: the speaker gets its firmware popup. */
	@Test
	public void shortDisplayVersionOpensTheFirmwarePopup() throws Exception {
		start("Kitchen", "SPK-WAM750", "1.0", "displayversion", "1.0");
		await(() -> ShadowDialog.getLatestDialog() instanceof SpeakerUpdateDialog2 && ShadowDialog.getLatestDialog().isShowing());
	}
}
