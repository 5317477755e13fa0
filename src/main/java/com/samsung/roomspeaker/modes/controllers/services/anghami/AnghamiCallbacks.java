/*
 * Collects the listener contracts that the service's response handler reports to. It adds panel,
 * popup, promotion and playlist-deletion hooks on top of the shared progress, retry, page, search,
 * play and account callbacks.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;
import com.samsung.roomspeaker.common.remote.cp.callback.SearchListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

interface AnghamiCallbacks extends ProgressListener, RetryListener, PageListener, SearchListener, 
PlayListener, AccountListener {
	void setPanelEnabled(boolean enabled);
	void showPopup(String message);
	void showPromotions(CpmData data);
	void showPromotionResult(int i, String statusMessage);
	/**
	 * Receives a failed PlaylistDeleted result, with its error code as an int and its error
	 * message; an OK result goes to onPlaylistDeleted instead.
	 */
	void showPlaylistDeletedResult(int toInt, String message);
	void onPlaylistDeleted();
}
