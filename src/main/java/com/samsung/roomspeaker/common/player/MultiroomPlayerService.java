/*
 * Runs as an Android service that owns the playback controller for the connected speaker and holds
 * Wi-Fi and multicast locks for as long as it lives. On creation it initialises MultiRoomUtil,
 * builds a PlayerMessageHandler and publishes it to PlayerManager as the UI handler, subscribes to
 * the remote controller's CPM and UIC updates, and registers a receiver for a connect broadcast
 * and notification actions. A connect broadcast builds a PlayerControls through PlayerFactory.
 * Results are then posted as Message codes to PlayerManager's service handler. Updates for the
 * connected speaker either schedule a delayed player-type-changed broadcast or go to the
 * controller, and onDestroy undoes each setup step.
 */
package com.samsung.roomspeaker.common.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.ResultCallback;
import com.samsung.roomspeaker.common.player.playback.PlayerControls;
import com.samsung.roomspeaker.common.player.playback.PlayerFactory;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Timer;
import java.util.TimerTask;

public class MultiroomPlayerService extends Service implements ResultCallback, CpmResponseObserver, UicListener {

	private static final String TAG = "MultiroomPlayerService";

	private PlayerMessageHandler handler;
	private PlayerControls playerController;

	private RemoteController remote;

	private WifiManager.WifiLock wifiLock = null;
	private WifiManager.MulticastLock multicastLock = null;

	/**
	 * Set by the exit notification action; nothing in this class ever resets it to false.
	 */
	public static boolean exitRequested = false;

	/**
	 * The connect action is checked on its own first, so a controller it creates is already in
	 * place for the checks below in the same call. Notification actions are ignored while there is
	 * no controller.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "MultiroomPlayerService. Intent received" + intent.getAction());
			String action = intent.getAction();

			if ("com.samsung.rsmainserver.broadcast_connect_player_service".equalsIgnoreCase(action)) {
				Logger.debug("PlayTest", "MultiroomPlayerService. Intent received : PlayerServiceMessages.CONNECT_PLAYER_SERVICE");

				connectToPlayer(intent);

			}

			if (playerController != null) {

				if ("notification_prev".equals(action)) {
					playerController.skipToPrevious();
					// After each transport command, code 20033 is posted to the service handler
					// with no data.
					sendPlayerMessage(20033, null);
				} else if ("notification_play".equals(action)) {
					playerController.play();
					sendPlayerMessage(20033, null);
				} else if ("notification_pause".equals(action)) {
					playerController.pause();
					sendPlayerMessage(20033, null);
				} else if ("notification_next".equals(action)) {
					playerController.skipToNext();
					sendPlayerMessage(20033, null);
				} else if ("notification_exit".equals(action)) {
					// For each known speaker, a pause is sent if that speaker is playing content
					// served from this phone. The test compares the song item's device id with the
					// DMS uuid in the saved playback state, and the flag is only updated when that
					// uuid is non-null.
					boolean isMyPhonePlaying = false;
					for (SpeakerInfo spk : SpeakerList.getInstance().getAllSpeakers()) {
						NowPlaying nowPlayingSpk = spk.getNowPlaying();
						String uuid = nowPlayingSpk.getSongItem().deviceId;
						String flagDeviceIp = MultiRoomUtil.getPlaybackState().getDmsUuid();

						if(flagDeviceIp != null) {
							if (flagDeviceIp.equals(uuid)) {
								isMyPhonePlaying = true;
							} else {
								isMyPhonePlaying = false;
							}
						}

						boolean isPlaying = false;
						// Only the phone's own sources, player type code "myphone" or "library",
						// in PLAY or RESUME state count as playing.
						if (isMyPhonePlaying && nowPlayingSpk.getPlayerType().getCode()!=null && (nowPlayingSpk.getPlayerType().getCode().equals("myphone") ||
								nowPlayingSpk.getPlayerType().getCode().equals("library")) && (nowPlayingSpk.getPlayStatus() == PlayStatus.PLAY || nowPlayingSpk.getPlayStatus() == PlayStatus.RESUME))
							isPlaying = true;
						Logger.debug(TAG, "spk name = " + spk.getDisplayName() + " , playerType = " + nowPlayingSpk.getPlayerType().getCode());
						Logger.debug(TAG, "isMyPhonePlaying = " + isMyPhonePlaying + " , isPlaying = " + isPlaying);

						// The pause goes straight to the speaker's IP as a formatted UIC
						// playback-control command. The exit flag below is set after the loop
						// whether or not any speaker was paused.
						if (isPlaying)
							RemoteCommands.sendFormattedCommand(spk.getIpAddress(),
									"UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
									new Object[]{"pause"});
					}
					exitRequested = true;
				}

			}

		}
	};

	/**
	 * The force-resume extra, set by startPlayerService, raises the global needForceResume flag
	 * and broadcasts force_resume_player. START_NOT_STICKY keeps the system from restarting a
	 * killed service with a null intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra("force_resume_player", false)) {
				Logger.debug("PlayTest", "send force resume player");
				MultiRoomUtil.needForceResume = true;
				getApplicationContext().sendBroadcast(new Intent("force_resume_player"));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug(TAG, "onCreate() is called.");
		Logger.debug("PlayTest", "MultiRoomPlayerService onCreate() is called.");
		MultiRoomUtil.init(getApplicationContext(), MultiRoomUtil.getAppMode());
		// The handler is created before it is handed to PlayerManager below and before a connect
		// broadcast can give it a player.
		handler = new PlayerMessageHandler(this);
		rebindRemote();

		PlayerManager.getInstance().setUiHandler(handler);
		registerActions();

		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiLock == null) {
			Logger.error("WakeLockTest", "====== Lock WifiLock ======");

			wifiLock = manager.createWifiLock("wam-wifilock");
			// With reference counting each acquire needs one release. The null checks make
			// onCreate acquire at most once per lock, matching the single release in onDestroy.
			wifiLock.setReferenceCounted(true);
			wifiLock.acquire();
		}

		if (multicastLock == null) {
			Logger.error("WakeLockTest", "====== Lock MulticastLock ======");

			multicastLock = manager.createMulticastLock("wam-multicastlock");
			multicastLock.setReferenceCounted(true);
			multicastLock.acquire();
		}

		super.onCreate();

	}

	/**
	 * Teardown clears and releases the handler and unsets the UI handler in PlayerManager, which
	 * also empties that handler's queue. It releases the controller and unsubscribes from the
	 * remote so no update reaches a dead service. Unregistering a receiver that is not registered
	 * throws IllegalArgumentException, which is caught here. Both locks are released last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("PlayTest", "MultiRoomPlayerService onDestroy() is called.");
		Logger.error(TAG, "-=-=-=-=-=-TESTPLAYERSERVISE ONDESTROY -=-=-=-=-=-" + this.getClass().getSimpleName());
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.release();
			handler = null;
		}
		PlayerManager.getInstance().setUiHandler(null);

		if (playerController != null) {
			playerController.release();
			playerController = null;
		}

		if (remote != null) {
			remote.removeCpmObserver(this);
			remote.removeUicListener(this);
			remote = null;
		}
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (wifiLock != null) {
			Logger.error("WakeLockTest", "====== Release WifiLock ======");

			wifiLock.release();
			wifiLock = null;
		}

		if (multicastLock != null) {
			Logger.error("WakeLockTest", "====== Release MulticastLock ======");

			multicastLock.release();
			multicastLock = null;
		}
	}

	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.rsmainserver.broadcast_connect_player_service");

		filter.addAction("notification_prev");
		filter.addAction("notification_pause");
		filter.addAction("notification_play");
		filter.addAction("notification_next");
		filter.addAction("notification_exit");

		registerReceiver(receiver, filter);
	}

	/**
	 * Starts with code 20034 and switches to 20022 only when the "service_to_connect" extra is
	 * non-empty and the factory returns a controller, and the code is posted either way. For
	 * example, a missing extra sends 20034. The new controller reports its results back through
	 * onResult.
	 */
	private void connectToPlayer(Intent intent) {
		int action = 20034;
		String playerType = intent.getStringExtra("service_to_connect");

		if (!TextUtils.isEmpty(playerType)) {

			PlayerFactory playerFactory = new PlayerFactory();

			playerController = playerFactory.createPlayer(playerType, remote, this);

			if (playerController != null) {
				playerController.setPlaybackListener(this);
				handler.setPlayer(playerController);
				action = 20022;
			}

		}
		Logger.debug("PlayTest", "connectToRequestsPlayer : send Message : " + action);
		sendPlayerMessage(action, null);
	}

	/**
	 * Data from any speaker other than the connected one is ignored, with IPs compared
	 * case-insensitively. When the player type has changed the data is not forwarded; instead a
	 * broadcast fires after 1000 ms on a new Timer thread.
	 */
	public void handleDataUpdate(DataHolder data) {
		SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();

		if ((speaker != null) && (speaker.getIpAddress().equalsIgnoreCase(data.getSpeakerIp()))) {

			if (isPlayerTypeChanged(data)) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_player_service_player_type_changed"));
					}
				}, 1000);
				return;
			}

			if (playerController != null) {
				playerController.handleResponse(data);
			}
		}
	}

	@Override
	public void onCpmResponse(CpmData response) {
		handleDataUpdate(response);
	}

	@Override
	public void onMessage(UicPage pageData) {
		handleDataUpdate(pageData);
	}

	/**
	 * Forwards the controller's result code and bundle to the service handler unchanged.
	 */
	@Override
	public void onResult(int action, Bundle params) {
		sendPlayerMessage(action, params);
	}

	/**
	 * Drops any old subscription before subscribing to MultiRoomUtil's current controller, so the
	 * service is never registered twice. If no controller is available, the service gets no
	 * updates until this runs again.
	 */
	private void rebindRemote() {

		if (remote != null) {
			try {
				remote.removeCpmObserver(this);
				remote.removeUicListener(this);
				remote = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		remote = MultiRoomUtil.getRemoteController();
		if (remote != null) {
			remote.addCpmBroadcastObserver(this);
			remote.addUicListener(this);
		}

	}

	/**
	 * Messages are dropped silently while PlayerManager has no service handler. The local handler
	 * variable shadows the field.
	 */
	private void sendPlayerMessage(int action, Bundle bundle) {
		Message message = new Message();
		message.what = action;
		if (bundle != null) {
			message.setData(bundle);
		}

		Handler handler = PlayerManager.getInstance().getServiceHandler();
		if (handler != null) {
			handler.sendMessage(message);
		}

	}

	/**
	 * Only OK RadioInfo or MusicInfo responses count. The current player type is the PlayerView's
	 * current item, or NULL when there is no view, and it is compared with the type PlayerUtils
	 * derives from the data. For example, with no view and RadioInfo data that maps to a non-NULL
	 * type, the result is true.
	 */
	private boolean isPlayerTypeChanged(DataHolder data) {

		if (RemoteProtocol.isOkResult(data)) {

			if ((MessageNames.matchesName(data, "RadioInfo") || MessageNames.matchesName(data, "MusicInfo"))) {

				// CPM responses without a CP name do not switch the player
				if (data.getSourceType() == SourceType.CPM && ((CpmData) data).getCookie().equals("")) {
					return false;
				}

				MusicSourceType currentPlayerType = PlayerManager.getInstance().getPlayer() == null ? MusicSourceType.NULL : PlayerManager.getInstance().getPlayer().getCurrentItem();
				MusicSourceType newPlayerType = PlayerUtils.toPlayerType(data);
				return currentPlayerType != newPlayerType;
			}
		}
		return false;
	}

	/**
	 * Starts the service from the application context with the force-resume extra, so
	 * onStartCommand sends the force-resume broadcast.
	 */
	public static void startPlayerService() {
		Logger.error("PlayTest", "MultiRoomPlayer not exist");
		Intent intent = new Intent(MultiRoomUtil.getAppContext(), MultiroomPlayerService.class);
		intent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
		intent.putExtra("force_resume_player", true);
		MultiRoomUtil.getAppContext().startService(intent);
	}
}
