/*
 * Holds, as a process-wide singleton, the current PlayerView and three Handlers (service, UI and
 * main) that other classes look up to post messages. Installing a handler first removes all
 * pending callbacks and messages from the one it replaces.
 */
package com.samsung.roomspeaker.common.player;

import android.os.Handler;

import com.samsung.roomspeaker.common.player.state.PlayerView;

public class PlayerManager {
	private static PlayerManager instance = new PlayerManager();

	public static PlayerManager getInstance() {
		return instance;
	}
	private PlayerView player;

	public PlayerView getPlayer() {
		return player;
	}

	/**
	 * Only a different non-null view replaces and hides the current one. Passing null clears the
	 * reference without hiding the old view.
	 */
	public void setPlayer(PlayerView player) {
		if (this.player != null && player != null && this.player != player) {
			this.player.hideSelf();
			this.player = null;
		}
		this.player = player;
	}

	private Handler serviceHandler;

	public Handler getServiceHandler() {
		return serviceHandler;
	}

	public void setServiceHandler(Handler handler) {
		if (serviceHandler != null) {
			serviceHandler.removeCallbacksAndMessages(null);
			serviceHandler = null;
		}

		this.serviceHandler = handler;
	}

	private Handler uiHandler;

	public Handler getUiHandler() {
		return uiHandler;
	}

	public void setUiHandler(Handler handler) {
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		this.uiHandler = handler;
	}

	private Handler mainHandler;

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setMainHandler(Handler handler) {
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		this.mainHandler = handler;
	}

}
