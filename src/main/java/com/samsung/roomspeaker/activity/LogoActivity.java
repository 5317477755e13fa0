/*
 * Splash screen that decides where the app goes at launch: to the main screen with a reachable
 * speaker, to the welcome tutorial, or to Wi-Fi selection. On API 23 and up it waits for a
 * GET_PERMISSIONS_FINISHED broadcast unless permissionsGranted is already set; otherwise onResume
 * and onNewIntent call actionAfterGetPermissions directly. That method starts the services once,
 * then either navigates at once or listens for speaker-list changes while a 20-second
 * speakerSearchTimeout runs, which may rearm itself once for 30 more seconds. Deep-link extras
 * read in onCreate go to the main screen and are then cleared, and onPause stops the listener,
 * receiver and timer.
 */
package com.samsung.roomspeaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.Iterator;
import java.util.List;

public class LogoActivity extends BaseActivity implements SpeakerDataListener {

	private static final String TAG = "LogoActivity";
	/**
	 * Created in onCreate; carries speakerSearchTimeout, which is always removed before it is
	 * posted again from actionAfterGetPermissions.
	 */
	private Handler handler;

	/**
	 * Set only by startServices, so goToHomeView and goToWelcomeActivity depend on
	 * actionAfterGetPermissions having run first.
	 */
	private IntentSender navigator;

	/**
	 * Keeps startServices to one run per activity instance, although actionAfterGetPermissions
	 * runs on every resume.
	 */
	private boolean servicesNotStarted = true;

	/** Deep linking **/
	private String openSpeakerIp = null;
	private boolean openFullPlayer = false;
	private String openCurrentBrowser = null;

	/**
	 * Unregisters itself and clears receiverRegistered before proceeding, so onPause will not
	 * unregister it a second time; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("GET_PERMISSIONS_FINISHED".equals(action)) {
				if (receiverRegistered) {
					receiverRegistered = false;
					getApplicationContext().unregisterReceiver(permissionReceiver);
				}
				actionAfterGetPermissions();
			}
		}
	};
	/**
	 * True between the first and second firing of speakerSearchTimeout; it selects which branch
	 * the next firing takes.
	 */
	private boolean secondSearchRunning = false;

	private ImageView logoView;
	private TextView loadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate() is called.");
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		if (Build.VERSION.SDK_INT >= 23) {
			showPermissionRationale = true;
		}
		super.onCreate(savedInstanceState);
		AppSettings.setEnterMain(false);

		handler = new Handler();

		setContentView(R.layout.splash_layout);
		logoView = (ImageView) findViewById(R.id.logo);
		loadingText = (TextView) findViewById(R.id.loading);

		Intent intent = getIntent();
		if (intent != null) {
			openSpeakerIp = intent.getStringExtra("com.samsung.roomspeaker3.OPEN_SPEAKER_IP");
			openFullPlayer = intent.getBooleanExtra("com.samsung.roomspeaker3.OPEN_FULL_PLAYER", false);
			openCurrentBrowser = intent.getStringExtra("com.samsung.roomspeaker3.OPEN_CURRENT_BROWSER");
			// After this the three fields are the only copy of the deep-link values; they are not
			// read again from the intent.
			setIntent(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's extras are not read here, so the deep-link fields keep whatever values
		// they already hold.
		if (Build.VERSION.SDK_INT >= 23) {
			if (permissionsGranted) {
				actionAfterGetPermissions();
			}
		} else {
			actionAfterGetPermissions();
		}
	}

	/**
	 * Returns true, after launching the main screen and finishing, when the list holds a speaker
	 * whose id equals lastSpeakerMac, or else any speaker that is neither connection type 'S' nor
	 * ModeType.SUBDEVICE; the speaker found only decides whether to navigate. An empty list gives
	 * false.
	 */
	private boolean findAnotherSpeaker() {
		List<SpeakerInfo> allSpks = SpeakerList.getInstance().getAllSpeakers();
		if (allSpks.size() != 0) {
			if (SpeakerList.getInstance().hasSpeakerWithId(lastSpeakerMac)) {
				Logger.debug(TAG, "master spk delete but remain slave speakers");
				IntentSender.getInstance(this).startMainActivityWithOptions(false, this.openSpeakerIp, this.openFullPlayer, this.openCurrentBrowser);
				setIntent(null);
				clearIntentValues();
				finish();
				return true;
			}

			SpeakerInfo targetSpkInfo = null;
			for (SpeakerInfo spk : allSpks) {
				if ('S' == spk.getConnectionType() || ModeType.SUBDEVICE == spk.getModeType()) {
					continue;
				}

				targetSpkInfo = spk;
				break;
			}

			if (targetSpkInfo != null) {
				Logger.debug(TAG, "another last speaker found");
				IntentSender.getInstance(this).startMainActivityWithOptions(false, this.openSpeakerIp, this.openFullPlayer, this.openCurrentBrowser);
				setIntent(null);
				clearIntentValues();
				finish();
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Cancels any pending timeout and removes this listener first, so each call starts with no
	 * timer pending and no registration before deciding again.
	 */
	public void actionAfterGetPermissions() {

		Logger.debug(TAG, "actionAfterGetPermissions() is called.");
		// Must come before any navigation below, because it sets navigator.
		startServices();
		handler.removeCallbacks(speakerSearchTimeout);
		SpeakerDataNotifier.getInstance().removeListener(this);

		if (MultiRoomUtil.getMainController().isWifiConnected() == true) {
			if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
				// Fetches the remembered speaker again by its device id to confirm it is still in
				// the current list.
				SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getSpeakerByMac(SpeakerList.getInstance().getConnectedSpeaker().getDeviceId());
				if (connectedSpeaker != null) {
					goToHomeView();
				}
				else {
					// The remembered speaker is gone: forget it, reload the saved id, and wait up
					// to 20 seconds for add events to bring that speaker back.
					SpeakerList.getInstance().setConnectedSpeaker(null);
					Logger.debug(TAG, "Speaker size = " + SpeakerList.getInstance().getAllSpeakers().size());
					lastSpeakerMac = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", null);
					SpeakerDataNotifier.getInstance().addListener(this);
					handler.postDelayed(speakerSearchTimeout, 20000);
				}
			}
			else {
				lastSpeakerMac = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", null);
				// checkLastSpeaker may set the connected speaker as a side effect before
				// goToHomeView logs and uses it.
				if (checkLastSpeaker()) {
					goToHomeView();
				} else {
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo currentInfo = wifiManager.getConnectionInfo();
					// WifiInfo.getSSID wraps UTF-8 SSIDs in double quotes; they are stripped
					// before the name check.
					String onlySsid = currentInfo.getSSID().replace("\"", "");
					if (InitialSetupUtil.isSamsungSsid(onlySsid) == true) {
						Logger.error(TAG, "current AP is Soft AP");
							SpeakerDataNotifier.getInstance().removeListener(this);
							goToWelcomeActivity();
						} else {
							// On any other network, wait for speakers; onSpeakerDataChanged or
							// speakerSearchTimeout decides the outcome.
							SpeakerDataNotifier.getInstance().addListener(this);
							handler.postDelayed(speakerSearchTimeout, 20000);
						}
					}
				}
			} else {
				// Without Wi-Fi there is nothing to search, so the user is sent to choose a
				// network.
				finish();
				IntentSender.getInstance(this).startSelectWifiActivity();
			}
		}

		@Override
		protected void onPause() {
			Logger.debug(TAG, "onPause() is called.");
			super.onPause();
			// Stops the search while hidden; onResume starts it again through
			// actionAfterGetPermissions once permissions allow.
			SpeakerDataNotifier.getInstance().removeListener(this);

			if (receiverRegistered == true) {
				receiverRegistered = false;
				getApplicationContext().unregisterReceiver(permissionReceiver);
			}
			handler.removeCallbacks(speakerSearchTimeout);
		}

		/**
		 * Starts RoomSpeakerService with the player-service action and the player service, then
		 * caches the IntentSender used for navigation.
		 */
		private void startServices() {
			if (servicesNotStarted) {
				Logger.debug(TAG, "startService");
				servicesNotStarted = false;

				Intent intent = new Intent(this, RoomSpeakerService.class);
				intent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
				startService(intent);
				Logger.debug("WakeLockTest", "App Start so WakeLock Enabled");
				RoomSpeakerService.startPlayerService(this);

				navigator = IntentSender.getInstance(getApplicationContext());
			}
		}

		private void startMultiroomService() {
			Intent intent = new Intent(this, MultiroomPlayerService.class);
			intent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
			startService(intent);
		}

		@Override
		public void onStop() {
			super.onStop();
			Logger.debug(TAG, "onStop");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
			// CHANGE_LAST_AP_MAC_ADDR reloads the saved last-speaker id and falls through into the
			// add cases, so all three types rerun checkLastSpeaker. On success the listener is
			// removed first so later events cannot repeat the navigation; finish then leads to
			// onPause, which cancels the pending timeout.
			switch (dataType) {
				case CHANGE_LAST_AP_MAC_ADDR:
					Logger.debug(TAG, "dataType = " + dataType);
					lastSpeakerMac = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", null);
				case CHANGE_SPEAKER_UNIT_ADD:
				case CHANGE_SPEAKER_LIST_ADD:
					Logger.debug(TAG, "dataType = " + dataType);
					if (checkLastSpeaker()) {
						SpeakerDataNotifier.getInstance().removeListener(this);
						goToHomeView();
					}
				default:
					break;
			}
		}

		@Override
		protected void onResume() {
			Logger.debug(TAG, "onResume() is called.");

			// On API 23+ without permissions, the work is deferred to permissionReceiver;
			// receiverRegistered stops a second resume from registering it twice.
			if (Build.VERSION.SDK_INT >= 23) {
				if (permissionsGranted) {
					actionAfterGetPermissions();
				} else {
					if (!receiverRegistered) {
						receiverRegistered = true;
						IntentFilter intent = new IntentFilter("GET_PERMISSIONS_FINISHED");
						// Registered on the application context, so every unregister call also
						// goes through getApplicationContext.
						getApplicationContext().registerReceiver(permissionReceiver, intent);
					}
				}
			} else {
				actionAfterGetPermissions();
			}

			super.onResume();
		}

		/**
		 * A null or empty list gives false. With a saved id, a missing match gives false, a slave
		 * match (connection type 'S' or SUBDEVICE) is resolved through useMasterOfSlave, and any
		 * other match becomes the connected speaker and gives true. With no saved id the result is
		 * whether getFirstAvailableSpeaker returns a speaker.
		 */
		private boolean checkLastSpeaker() {
			Logger.debug(TAG, "checkLastSpeaker() is called.");
			boolean isLastSpkExist = false;
			List<SpeakerInfo> allSpks = SpeakerList.getInstance().getAllSpeakers();
			if (allSpks == null || allSpks.size() == 0) {
				return isLastSpkExist;
			} else {
				if (lastSpeakerMac != null) {
					SpeakerInfo targetSpkInfo = null;
					for (SpeakerInfo speakerInfo : allSpks) {
						if (lastSpeakerMac.equals(speakerInfo.getDeviceId())) {
							targetSpkInfo = speakerInfo;
							break;
						}
					}
					if (targetSpkInfo == null) {
						Logger.debug(TAG, "targetSpk : " + lastSpeakerMac + " but not detected");
					} else if ('S' == targetSpkInfo.getConnectionType() || ModeType.SUBDEVICE == targetSpkInfo.getModeType()) {
						Logger.error(TAG, "last speaker type is slave");
						return useMasterOfSlave(targetSpkInfo);
					}
					else {
						Logger.debug(TAG, "last speaker found");
						SpeakerList.getInstance().setConnectedSpeaker(targetSpkInfo);
						return true;
					}
					return isLastSpkExist;
				} else {
					Logger.debug(TAG, "lastSpkMac == null, setConnectedSpeaker(0)");
					SpeakerInfo spkInfo = SpeakerList.getInstance().getFirstAvailableSpeaker();
					if (spkInfo != null) {
						isLastSpkExist = true;
					}
					return isLastSpkExist;
				}
			}
		}

		/**
		 * Same as checkLastSpeaker, except a slave gives false, so the lookup from
		 * useMasterOfSlave cannot repeat.
		 */
		private boolean checkLastSpeakerAgain() {
			Logger.debug(TAG, "checkLastSpeakerAgain() is called.");
			boolean isLastSpkExist = false;
			List<SpeakerInfo> allSpks = SpeakerList.getInstance().getAllSpeakers();
			if (allSpks == null || allSpks.size() == 0) {
				return isLastSpkExist;
			} else {
				if (lastSpeakerMac != null) {
					SpeakerInfo targetSpkInfo = null;
					for (SpeakerInfo speakerInfo : allSpks) {
						if (lastSpeakerMac.equals(speakerInfo.getDeviceId())) {
							targetSpkInfo = speakerInfo;
							break;
						}
					}
					if (targetSpkInfo == null) {
						Logger.debug(TAG, "targetSpk : " + lastSpeakerMac + " but not detected");
					} else if ('S' == targetSpkInfo.getConnectionType() || ModeType.SUBDEVICE == targetSpkInfo.getModeType()) {
						Logger.error(TAG, "last speaker type is slave");
						return false;
					}
					else {
						Logger.debug(TAG, "last speaker found");
						SpeakerList.getInstance().setConnectedSpeaker(targetSpkInfo);
						return true;
					}
					return isLastSpkExist;
				} else {
					Logger.debug(TAG, "lastSpkMac == null, setConnectedSpeaker(0)");
					SpeakerInfo spkInfo = SpeakerList.getInstance().getFirstAvailableSpeaker();
					if (spkInfo != null) {
						isLastSpkExist = true;
					}
					return isLastSpkExist;
				}
			}
		}

		/**
		 * Reads MultiRoomUtil.getExtra under the slave's input index as text, so a slave with
		 * input index 2 uses the key "2"; null gives false with lastSpeakerMac unchanged.
		 * Otherwise the value becomes lastSpeakerMac, the slave is set as connected speaker, and
		 * checkLastSpeakerAgain replaces it when the new id matches a non-slave speaker.
		 */
		private boolean useMasterOfSlave(SpeakerInfo targetSpkInfo) {
			String slaveOfMasterName = MultiRoomUtil.getExtra(String.valueOf(targetSpkInfo.getInputIndex()));
			if (slaveOfMasterName == null) {
				return false;
			}

			lastSpeakerMac = slaveOfMasterName;
			SpeakerList.getInstance().setConnectedSpeaker(targetSpkInfo);
			return checkLastSpeakerAgain();
		}

		/**
		 * Resets the second-search flag and the shared lastSpeakerDetected flag, hands the
		 * deep-link values to the main screen, and only then clears them, so they reach one launch
		 * only.
		 */
		private void goToHomeView() {
			Logger.debug(TAG, "goToHomeView() is called. :"
					+ (SpeakerList.getInstance().getConnectedSpeaker() != null ? SpeakerList.getInstance().getConnectedSpeaker().getDisplayName() : null));
			secondSearchRunning = false;
			MultiRoomUtil.lastSpeakerDetected = false;
			this.navigator.startMainActivityWithPlayer(openSpeakerIp, openFullPlayer, openCurrentBrowser);
			setIntent(null);
			clearIntentValues();
			finish();
		}

		/**
		 * Same resets as goToHomeView; the deep-link values are not forwarded to the tutorial.
		 */
		private void goToWelcomeActivity() {

			Logger.debug(TAG, "goToWelcomeActivity() is called.");
			secondSearchRunning = false;
			MultiRoomUtil.lastSpeakerDetected = false;
			navigator.startWelcomeTutorialActivity();
			finish();
		}

		/**
		 * With no speakers on the network it goes straight to the tutorial. Otherwise the first
		 * firing swaps the logo for the loading text and, unless findAnotherSpeaker navigates,
		 * waits 30 more seconds; the second firing tries findAnotherSpeaker once more, then falls
		 * back to the tutorial. Worst case: 20 s plus 30 s, so the tutorial opens 50 s after the
		 * search began.
		 */
		private Runnable speakerSearchTimeout = new Runnable() {
			public void run() {
				if (!MultiRoomUtil.hasSpeakers) {
					Logger.debug("UpNPTest", "no speaker at AP: button enabled");
					goToWelcomeActivity();
				} else {
					if (secondSearchRunning == false) {
						secondSearchRunning = true;
						if (logoView != null) {
							logoView.setVisibility(View.GONE);
						}
						if (loadingText != null) {
							loadingText.setVisibility(View.VISIBLE);
						}
						if (MultiRoomUtil.lastSpeakerDetected == true) {
							Logger.debug("UpNPTest", "last speaker detected. so wait more time!");
							handler.postDelayed(speakerSearchTimeout, 30000);
						} else {
							Logger.debug("UpNPTest", "last speaker not detected. find another spk!");
							// Cleared so later add events take checkLastSpeaker's
							// any-available-speaker path.
							lastSpeakerMac = null;
							// findAnotherSpeaker has already started the main screen and finished
							// when it returns true.
							if (LogoActivity.this.findAnotherSpeaker()) {

							} else {
								handler.postDelayed(speakerSearchTimeout, 30000);
							}
						}
					} else {
						Logger.debug("UpNPTest", "has speaker at AP: but second try failed");
						secondSearchRunning = false;
						if (LogoActivity.this.findAnotherSpeaker()) {

						} else {
							goToWelcomeActivity();
						}
					}
				}
			}
		};

		/**
		 * Tracks whether permissionReceiver is registered; every register and unregister path
		 * checks and flips it.
		 */
		boolean receiverRegistered = false;

		/**
		 * Device id of the speaker to reconnect to, compared with SpeakerInfo.getDeviceId; loaded
		 * from the LAST_SPEAKER_MAC setting, replaced by useMasterOfSlave and cleared by the
		 * timeout.
		 */
		String lastSpeakerMac = null;


		private void clearIntentValues() {
			Logger.debug(TAG, "clearIntentValue() is called.");
			openSpeakerIp = null;
			openFullPlayer = false;
			openCurrentBrowser = null;
		}
	}
