/*
 * Launches the app's screens, plus system settings, URLs, the Play Store and a companion app,
 * through Android intents from one lazily created singleton that holds the application context.
 * Most public methods build an explicit Intent for a target activity, attach extras under fixed
 * string keys, optionally set CLEAR_TOP, and pass it to a private helper that adds
 * FLAG_ACTIVITY_NEW_TASK and starts it from the stored context. The two Wi-Fi selection screens
 * instead start from a caller-supplied Activity and return a result to it. All four main-screen
 * launchers funnel through startMainActivityWithIntent, which also resets a stored setting flag
 * before starting.
 */
package com.samsung.roomspeaker.intent;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.provider.Settings;

import com.samsung.roomspeaker.activity.InputSourceActivity;
import com.samsung.roomspeaker.activity.LogoActivity;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.activity.MusicSourceEditActivity;
import com.samsung.roomspeaker.activity.PlaylistAddSongsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.fragment.MusicSource;
import com.samsung.roomspeaker.init_settings.listener.EasySetupData;
import com.samsung.roomspeaker.init_settings.easysetup.AddNetworkForEasySetupActivity;
import com.samsung.roomspeaker.init_settings.easysetup.ConnectMultiSpkActivity;
import com.samsung.roomspeaker.init_settings.easysetup.ConnectSingleSpkActivity;
import com.samsung.roomspeaker.init_settings.easysetup.EasySetupSuccessActivity;
import com.samsung.roomspeaker.init_settings.easysetup.FindSpeakerForEasySetupActivity;
import com.samsung.roomspeaker.init_settings.easysetup.InitialSetupFailActivity;
import com.samsung.roomspeaker.init_settings.easysetup.PlugInGuideActivity;
import com.samsung.roomspeaker.init_settings.easysetup.SelectWifiForEasySetupActivity;
import com.samsung.roomspeaker.init_settings.easysetup.SoundbarSelectActivity;
import com.samsung.roomspeaker.init_settings.easysetup.SpeakerSelectActivity;
import com.samsung.roomspeaker.init_settings.easysetup.UseExistingPasswordGuideActivity;
import com.samsung.roomspeaker.init_settings.easysetup.WelcomeTutorialActivity;
import com.samsung.roomspeaker.init_settings.view.FindSpeakerActivity;
import com.samsung.roomspeaker.init_settings.view.FindSpeakerForMultihopSetupActivity;
import com.samsung.roomspeaker.init_settings.view.MultihopSetupFailedActivity;
import com.samsung.roomspeaker.init_settings.view.NoSpeakerFoundActivity;
import com.samsung.roomspeaker.init_settings.view.PDFViewActivity;
import com.samsung.roomspeaker.init_settings.view.SelectWifiActivity;
import com.samsung.roomspeaker.init_settings.view.WiredSetupActivity;
import com.samsung.roomspeaker.init_settings.wifiSetup.AddNetworkForWifiSetupActivity;
import com.samsung.roomspeaker.init_settings.wifiSetup.ConnectWifiSetupSpkActivity;
import com.samsung.roomspeaker.init_settings.wifiSetup.FindSpeakerForWifiSetupActivity;
import com.samsung.roomspeaker.init_settings.wifiSetup.SelectWifiForWifiSetupActivity;
import com.samsung.roomspeaker.init_settings.wifiSetup.WifiSetupFailActivity;
import com.samsung.roomspeaker.multichannel.MultiChannelSettingActivity;
import com.samsung.roomspeaker.settings.DbFileCopy;
import com.samsung.roomspeaker.settings.GroupSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to start activities.
 * This class encapsulates the Android Intent implementation details
 * that come with sending messages to Android activities.
 */
public class IntentSender {
	protected final String tag = "IntentSender";

	/**
	 * Public extra keys attached by the main-screen launch methods; whatever reads these extras
	 * must use these same strings.
	 */
	public static final String EXTRA_SPEAKER_IP = "com.samsung.roomspeaker3.OPEN_SPEAKER_IP";

	public static final String EXTRA_FULL_PLAYER = "com.samsung.roomspeaker3.OPEN_FULL_PLAYER";

	public static final String EXTRA_CURRENT_BROWSER = "com.samsung.roomspeaker3.OPEN_CURRENT_BROWSER";

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile IntentSender instance;

	/**
	 * Always an application context (see getInstance), so the singleton does not keep an Activity
	 * alive; starting activities from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private final Context context;

	private IntentSender(Context appContext) {
		this.context = appContext;
	}

	/**
	 * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
	 * second check inside the lock stops two racing first callers from each creating an instance.
	 * Only the first caller's context is used, so later arguments are ignored, but appContext must
	 * be non-null on that first call.
	 */
	public static IntentSender getInstance(Context appContext) {
		if (instance == null) {
			synchronized (IntentSender.class) {
				if (instance == null) {
					// lazy
					instance = new IntentSender(appContext.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public void startLogoActivity() {
		Logger.debug(tag, "startLogoActivity() is called.", new Throwable());
		Intent intent = new Intent(context, LogoActivity.class);
		// setFlags replaces any existing flags, so it must run before startActivityWithNewTask
		// adds NEW_TASK on top; the launch ends up with CLEAR_TOP and NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	/**
	 * Puts SHOW_DRAWER_FLAG false, the same extra value that startMainActivityWithDrawer(true)
	 * produces.
	 */
	public void startMainActivityHidingDrawer() {
		Intent intent = new Intent();
		intent.putExtra("com.samsung.roomspeaker.SHOW_DRAWER_FLAG", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startMainActivityWithIntent(intent);
	}

	/**
	 * Produces the same extras as startMainActivityWithOptions(true, speakerIp, fullPlayer,
	 * currentBrowser), because that method stores the inverse of showDrawer.
	 */
	public void startMainActivityWithPlayer(String speakerIp, boolean fullPlayer, String currentBrowser) {
		Logger.debug(tag, "startMainActivity() is called.", new Throwable());

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.samsung.roomspeaker.SHOW_DRAWER_FLAG", false);
		intent.putExtra(IntentSender.EXTRA_SPEAKER_IP, speakerIp);
		intent.putExtra(IntentSender.EXTRA_FULL_PLAYER, fullPlayer);
		intent.putExtra(IntentSender.EXTRA_CURRENT_BROWSER, currentBrowser );

		startMainActivityWithIntent(intent);
	}

	public void startMainActivityWithDrawer(boolean show) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extra holds the inverse of show: show=true puts false and show=false puts true.
		intent.putExtra("com.samsung.roomspeaker.SHOW_DRAWER_FLAG", !show);
		startMainActivityWithIntent(intent);
	}

	public void startMainActivityWithOptions(boolean showDrawer, String speakerIp, boolean fullPlayer, String currentBrowser) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Inverted in the same way as startMainActivityWithDrawer.
		intent.putExtra("com.samsung.roomspeaker.SHOW_DRAWER_FLAG", !showDrawer);
		intent.putExtra(IntentSender.EXTRA_SPEAKER_IP, speakerIp);
		intent.putExtra(IntentSender.EXTRA_FULL_PLAYER, fullPlayer);
		intent.putExtra(IntentSender.EXTRA_CURRENT_BROWSER, currentBrowser );

		startMainActivityWithIntent(intent);
	}

	public void startMusicSourceEditActivity(ArrayList<MusicSource> menus) {
		Logger.debug(tag, "startInitialSetupFailActivity");
		Intent intent = new Intent(context, MusicSourceEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The list travels as a parcelable array list extra under the key "menus".
		intent.putParcelableArrayListExtra("menus", menus);
		startActivityWithNewTask(intent);
	}
	/**
	 * setClass overwrites whatever component the caller put on the intent with MainActivity; the
	 * passed intent is itself mutated and also gains NEW_TASK.
	 */
	public void startMainActivityWithIntent(Intent intent) {
		Logger.debug(tag, "startMainActivity");
		intent.setClass(context, MainActivity.class);
		// This stored setting is reset to false on every main-screen launch, before the activity
		// is started.
		MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
		startActivityWithNewTask(intent);
	}

	/* INITIAL SETUP (EASY SETUP) */
	public void startWelcomeTutorialActivity() {
		Logger.debug(tag, "startWelcomeTutorialActivity", new Throwable());

		Intent intent = new Intent(context, WelcomeTutorialActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startSelectWifiActivity() {
		Logger.debug(tag, "startSelectWifiActivity");

		Intent intent = new Intent(context, SelectWifiActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	/**
	 * Shorthand for startPlugInGuideActivity with both the multihop and failure flags false.
	 */
	public void startPlugInActivity(int speakerType) {
		Logger.debug(tag, "startPlugInActivity");

        startPlugInGuideActivity(speakerType, false, false);
	}

    /**
     * Non-multihop plug-in guide that forwards whether easy setup failed.
     */
    public void startPlugInActivityForFailure(int speakerType, boolean isEasySetupFailed){
        Logger.debug(tag, "startPlugInActivity");

        startPlugInGuideActivity(speakerType, false,isEasySetupFailed);
    }

	/**
	 * Multihop variant; speakerType is fixed at -1 because this entry point takes no speaker type.
	 */
	public void startPlugInActivityMultihop(boolean isMultihop) {
		Logger.debug(tag, "startPlugInActivity");

        startPlugInGuideActivity(-1, isMultihop, false);
    }

    /**
     * Shared builder for the three plug-in entry points, so the SpeakerType, isMultihop and
     * isEasySetupFailed extras are present on every such launch.
     */
    public void startPlugInGuideActivity(int speakerType, boolean isMultihop, boolean isEasySetupFailed) {
        Logger.debug(tag, "startPlugInActivity");

        Intent intent = new Intent(context, PlugInGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("SpeakerType", speakerType);
        intent.putExtra("isMultihop", isMultihop);
        intent.putExtra("isEasySetupFailed", isEasySetupFailed);

        startActivityWithNewTask(intent);
    }

    /**
     * Starts from the given Activity rather than the stored context, with request code 1001, so
     * the result returns to that Activity's onActivityResult. It skips startActivityWithNewTask
     * because an activity started as a new task does not deliver a result back to the caller.
     */
    public void startSelectWifiForEasySetupActivity(Activity activity,
			BluetoothDevice device, ScanResult currentAp,
			ArrayList<ScanResult> apList) {
		Logger.debug(tag, "startSelectWifiForEasySetupActivity");

		Intent intent = new Intent(activity, SelectWifiForEasySetupActivity.class);
		intent.putExtra("CURRENTAP_INFO", currentAp);
		intent.putExtra("BLUETOOTH_DEVICE", device);
		intent.putParcelableArrayListExtra("AP_LIST", apList);
		activity.startActivityForResult(intent, 1001);
	}

	/**
	 * Same result-returning launch with request code 1001 as the easy setup variant, but carrying
	 * speaker-side AP items; password is stored under AP_INDEX, bssid under TIGGER_MAC and
	 * selectedIndex under SPEAKER_NET_ID.
	 */
	public void startSelectWifiForWifiSetupActivity(Activity activity,
			String speakerIp, ApItemImpl currentAp,
			ArrayList<ApItemImpl> apList, String password, String bssid, int selectedIndex) {
		Logger.debug(tag, "startSelectWifiForWifiSetupActivity");

		Intent intent = new Intent(activity, SelectWifiForWifiSetupActivity.class);
		intent.putExtra("CURRENTAP_INFO", currentAp);
		intent.putExtra("SPEAKER_IP", speakerIp);
		intent.putParcelableArrayListExtra("AP_LIST", apList);
		intent.putExtra("AP_INDEX", password);
		intent.putExtra("TIGGER_MAC", bssid);
		intent.putExtra("SPEAKER_NET_ID", selectedIndex);

		activity.startActivityForResult(intent, 1001);
	}

	public void startAddNetworkForEasySetupActivity(BluetoothDevice device) {
		Logger.debug(tag, "startAddNetworkForEasySetupActivity");

		// No CLEAR_TOP here, so activities above an existing instance are left in place and a new
		// instance is started.
		Intent intent = new Intent(context, AddNetworkForEasySetupActivity.class);
		intent.putExtra("BLUETOOTH_DEVICE", device);
		startActivityWithNewTask(intent);
	}

	public void startAddNetworkForWifiSetupActivity(String speakerIp, String bssid, int selectedIndex, ApItemImpl apItem) {
		Logger.debug(tag, "startAddNetworkForWifiSetupActivity");

		Intent intent = new Intent(context, AddNetworkForWifiSetupActivity.class);
		intent.putExtra("SPEAKER_IP", speakerIp);
		intent.putExtra("TIGGER_MAC", bssid);
		intent.putExtra("SPEAKER_NET_ID", selectedIndex);
		intent.putExtra("CURRENTAP_INFO", apItem);
		startActivityWithNewTask(intent);
	}

	/**
	 * Unlike the WithGuide variant below, this keeps CLEAR_TOP and puts no IS_ADDSPK_GUIDE extra.
	 */
	public void startFindSpeakerForEasySetupActivity(int speakerType) {
		Logger.debug(tag, "startFindSpeakerForEasySetupActivity");

		Intent intent = new Intent(context, FindSpeakerForEasySetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SpeakerType", speakerType);
		startActivityWithNewTask(intent);
	}

	public void startFindSpeakerForWifiSetupActivity(int speakerType) {
		Logger.debug(tag, "startFindSpeakerForWifiSetupActivity");

		Intent intent = new Intent(context, FindSpeakerForWifiSetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SpeakerType", speakerType);
		startActivityWithNewTask(intent);
	}

	public void startFindSpeakerForMultihopSetupActivity() {
		Logger.debug(tag, "startFindSpeakerForMultihopSetupActivity");

		Intent intent = new Intent(context, FindSpeakerForMultihopSetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	/**
	 * password is an int sent as its decimal string under AP_INDEX, so 3 becomes "3"; ssid goes
	 * under SPEAKER_IP and bssid under TIGGER_MAC.
	 */
	public void startConnectWifiSetupSpkActivity(ApItemImpl apItem, int password, ArrayList<ApItemImpl> apItems, String ssid, String bssid, int selectedIndex) {
		Logger.debug(tag, "startConnectWifiSetupSpkActivity");
		Intent intent = new Intent(context, ConnectWifiSetupSpkActivity.class);
		intent.putExtra("AP_INDEX", String.valueOf(password));
		intent.putExtra("CURRENTAP_INFO", apItem);
		intent.putExtra("SPEAKER_IP", ssid);
		intent.putExtra("TIGGER_MAC", bssid);
		intent.putExtra("SPEAKER_NET_ID", selectedIndex);
		intent.putParcelableArrayListExtra("AP_LIST", apItems);
		startActivityWithNewTask(intent);
	}
	/**
	 * info must be non-null because its fields are read directly; errorCode is turned into a
	 * string with String.valueOf under AP_INDEX, like the int in the overload above.
	 */
	public void startConnectWifiSetupSpkActivityFromInfo(EasySetupData info) {
		Logger.debug(tag, "startConnectWifiSetupSpkActivity");
		Intent intent = new Intent(context, ConnectWifiSetupSpkActivity.class);
		intent.putExtra("AP_INDEX", String.valueOf(info.errorCode));
		intent.putExtra("CURRENTAP_INFO", info.apItem);
		intent.putExtra("SPEAKER_IP", info.ssid);
		intent.putExtra("TIGGER_MAC", info.password);
		intent.putExtra("SPEAKER_NET_ID", info.selectedIndex);
		intent.putParcelableArrayListExtra("AP_LIST", info.apItems);
		startActivityWithNewTask(intent);
	}

	public void startFindSpeakerForEasySetupActivityWithGuide(int speakerType, boolean isAddSpeaker) {
		Logger.debug(tag, "startFindSpeakerForEasySetupActivity");

		Intent intent = new Intent(context, FindSpeakerForEasySetupActivity.class);
		// setFlags with NEW_TASK alone leaves out CLEAR_TOP; the helper then adds NEW_TASK again,
		// which changes nothing.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SpeakerType", speakerType);
		intent.putExtra("IS_ADDSPK_GUIDE", isAddSpeaker);
		startActivityWithNewTask(intent);
	}

	public void startConnectSingleSpkActivity(BluetoothDevice device, ArrayList<ScanResult> mApList,
			ScanResult mCurrentAp, String mSelectedApPassword) {
		Logger.debug(tag, "startConnectSingleSpkActivity");

		Intent intent = new Intent(context, ConnectSingleSpkActivity.class);
		intent.putExtra("BLUETOOTH_DEVICE", device);
		intent.putExtra("AP_LIST", mApList);
		intent.putExtra("CURRENTAP_INFO", mCurrentAp);
		intent.putExtra("AP_PASSWORD", mSelectedApPassword);
        startActivityWithNewTask(intent);
    }

    public void startConnectMultiSpkActivity(List<BluetoothDevice> devices, ScanResult currentAp, String mPassword) {
        Logger.debug(tag, "startConnectMultiSpkActivity");
        Intent intent = new Intent(context, ConnectMultiSpkActivity.class);
        // devices must be an ArrayList at runtime, because the cast throws ClassCastException for
        // any other List implementation.
        intent.putParcelableArrayListExtra("BLUETOOTH_DEVICE", (ArrayList<BluetoothDevice>) devices);
        intent.putExtra("CURRENTAP_INFO", currentAp);
        intent.putExtra("AP_PASSWORD", mPassword);
        startActivityWithNewTask(intent);
    }

	public void startInitialSetupFailActivity(int errorType) {
		Logger.debug(tag, "startInitialSetupFailActivity");

		Intent intent = new Intent(context, InitialSetupFailActivity.class);
		// The error type is passed through unchanged as an int extra under ErrorType for the
		// failure screen to read.
		intent.putExtra("ErrorType", errorType);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startWifiSetupFailActivity() {
		Logger.debug(tag, "startWifiSetupFailActivity");

		Intent intent = new Intent(context, WifiSetupFailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startMultihopSetupFailActivity() {
		Logger.debug(tag, "startMultihopSetupFailActivity");

		Intent intent = new Intent(context, MultihopSetupFailedActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startWiredSetupActivity() {
		Logger.debug(tag, "startWiredSetupActivity");

		Intent intent = new Intent(context, WiredSetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startEasySetupSuccessActivity(BluetoothDevice device, ScanResult currentAp,
			String password) {
		Logger.debug(tag, "startEasySetupSuccessActivity");

		Intent intent = new Intent(context, EasySetupSuccessActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BLUETOOTH_DEVICE", device);
		intent.putExtra("CURRENTAP_INFO", currentAp);
		intent.putExtra("AP_PASSWORD", password);
		startActivityWithNewTask(intent);
	}

	public void startUseExistingPasswordGuideActivity(BluetoothDevice device, ArrayList<ScanResult> apList,
			ScanResult currentAp, String password) {
		Logger.debug(tag, "startUseExistingPasswordGuideActivity");

		Intent intent = new Intent(context, UseExistingPasswordGuideActivity.class);
		intent.putExtra("BLUETOOTH_DEVICE", device);
		intent.putParcelableArrayListExtra("AP_LIST", apList);
		intent.putExtra("CURRENTAP_INFO", currentAp);
		intent.putExtra("AP_PASSWORD", password);
		startActivityWithNewTask(intent);
	}

	public void openUrl(String url) {
		Uri uri = Uri.parse(url);

		// resolveActivity returns null when no installed app can handle this VIEW intent, so the
		// check avoids the ActivityNotFoundException that startActivity would throw.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// set the activity to start if an activity can be found
		// otherwise do nothing
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			startActivityWithNewTask(intent);
		}
	}

	private void noOp() {
	}

    public void startGroupSelectActivity(String groupMainSpkMac, boolean modeEdit) {
        Intent intent = new Intent(context, GroupSelectActivity.class);
        intent.putExtra("groupMainSpkMac", groupMainSpkMac);
        intent.putExtra("IsEditMode", modeEdit);
        startActivityWithNewTask(intent);
    }

    public void finishActivity(Activity activity) {

	}

	/**
	 * Launches clazz with no extras and no flags other than NEW_TASK.
	 */
	public void startActivityOfClass(Class<?> clazz) {
		startActivityWithNewTask(new Intent(context, clazz));
	}

	/**
	 * Exit point for most launches: addFlags keeps whatever flags the caller already set and only
	 * adds NEW_TASK, which the application context requires.
	 */
	private void startActivityWithNewTask(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startFindSpeakerActivity(boolean isfromMain) {
		Logger.debug(tag, "startFindSpeakerActivity");

		Intent intent = new Intent(context, FindSpeakerActivity.class);
		// addFlags rather than setFlags, so earlier flags would be kept; on a fresh intent the
		// result is the same CLEAR_TOP plus NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromMain", isfromMain);
		startActivityWithNewTask(intent);
	}

	public void startNoSpeakerFoundActivity(boolean isfromMain) {
		Logger.debug(tag, "startNoSpeakerFoundActivity");

		Intent intent = new Intent(context, NoSpeakerFoundActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromMain", isfromMain);
		startActivityWithNewTask(intent);
	}

	public void startPDFViewActivity() {

		Logger.debug(tag, "startPDFViewActivity");

		Intent intent = new Intent(context, PDFViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithNewTask(intent);
	}

	public void startWifiSettings() {
		// System settings screens are implicit intents, started as new tasks from the application
		// context like the app's own screens.
		startActivityWithNewTask(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
	public void startLocationSettings() {
		startActivityWithNewTask(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
	public void startAppDetailsSettings() {
		// The package: URI makes the system open the details screen for this app's own package.
		startActivityWithNewTask(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
				.parse("package:" + context.getPackageName())));
	}

	public void startPlayStore(String name) {
		// If no app handles the market: scheme, startActivity throws ActivityNotFoundException and
		// the web store URL is tried instead; a failure on that second attempt is not caught and
		// reaches the caller.
		try {
            startActivityWithNewTask(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name)));
		} catch (ActivityNotFoundException anfe) {
			startActivityWithNewTask(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + name)));
		}

	}

	public void startMultiChannelSettingWithSpeaker(SpeakerInfo spk) {
		// Opens the multi-channel setting screen in non-edit mode.
		startMultiChannelSettingActivity(spk, false);
	}

	public void startMultiChannelSettingActivity(SpeakerInfo spk, boolean isEditMode) {

		// spk must be non-null; with no saved play state, a placeholder is built from the
		// speaker's own name and device id.
		SavedSpeaker savedSpeaker = spk.getPlayState();
		if (savedSpeaker == null) {
			savedSpeaker = new SavedSpeaker();
			savedSpeaker.setName(spk.getDisplayName());
			savedSpeaker.setMacAddress(spk.getDeviceId());
			// This literal sits in the ip field and is later sent as AvSourceType.
			savedSpeaker.setIpAddress("speaker");
		}

		Intent intent = new Intent(context, MultiChannelSettingActivity.class);
		intent.putExtra("IsEditMode", isEditMode);
		intent.putExtra("AvSourceName", savedSpeaker.getName());
		intent.putExtra("AvSourceMacAddr", savedSpeaker.getMacAddress());
		intent.putExtra("AvSourceType", savedSpeaker.getIpAddress());
		// Always taken from spk, even when savedSpeaker came from the play state.
		intent.putExtra("deployMainMac", spk.getDeviceId());
		startActivityWithNewTask(intent);
	}

	public void startInputSourceActivity(String selectedSpeakerMac) {
		Logger.debug(tag, "startInputSourceActivity");

		Intent intent = new Intent(context, InputSourceActivity.class);
		// The MAC is forwarded as given under selected_speaker_mac; a null value is stored as a
		// null extra.
		intent.putExtra("selected_speaker_mac", selectedSpeakerMac);
		startActivityWithNewTask(intent);
	}

	public void startSpeakerSelectActivity() {
		Logger.debug(tag, "startSpeakerSelectActivity");

		Intent intent = new Intent(context, SpeakerSelectActivity.class);
		startActivityWithNewTask(intent);
	}

	public void startSoundbarSelectActivity() {
		Logger.debug(tag, "startSoundbarSelectActivity");

		Intent intent = new Intent(context, SoundbarSelectActivity.class);
		startActivityWithNewTask(intent);
	}

	public void stopMainPlayer() {

    }

    public void startMultiroomApp(String macAddress) {
        // The attraction flag is cleared first, even on paths below that launch nothing.
        AttractionPageManager.isAttractionActive = false;
        Intent intent;
        // Phone builds target the phone package, and every other device type targets the tablet
        // package.
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.samsung.multiroom.phone");
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.samsung.multiroom.tablet");
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then nothing starts.
        if (intent != null) {
            // A null macAddress launches with no extra, the exact value "None" returns without
            // launching, and any other value adds Activity=Idle; for example "AA:BB" launches with
            // the Idle extra.
            if (macAddress != null) {
                if (macAddress.equals("None"))
                    return;
                intent.putExtra("Activity", "Idle");
            }
            startActivityWithNewTask(intent);
        }
    }

    public void startDbFileCopyActivity() {
        startActivityWithNewTask(new Intent(context, DbFileCopy.class));

    }

    public void startPlaylistAddSongsActivity(boolean IsAddSongsMode, String tab) {
        Intent intent = new Intent(context, PlaylistAddSongsActivity.class);
        intent.putExtra("IsAddSongsMode", IsAddSongsMode);
        // The tab argument is sent as the playlist title extra.
        intent.putExtra("PlayListTitle", tab);
        startActivityWithNewTask(intent);
    }
}
