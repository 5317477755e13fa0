/*
 * Turns player actions into integer-coded messages for the player service. Each public method
 * either packs its arguments into a Bundle under a fixed key or sends no data, then passes the
 * code to sendToService, which posts it to the PlayerManager UI handler. The codes match those the
 * player views handle; for example, requestCurrentTime sends 10019, and PandoraPlayerView reads
 * current_play_time under event 10019. The class holds no state, so its methods can be called in
 * any order.
 */
package com.samsung.roomspeaker.player.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerManager;

public class PlaybackCommands {

	/**
	 * The URI goes under start_radio_param. PandoraPlayerView calls this once for each queued
	 * playerUrl.
	 */
	public void startRadio(String uri) {
		Bundle data = new Bundle();
		data.putString("start_radio_param", uri);
		sendToService(10011, data);
	}

	public void play() {
		sendToService(10001, null);
	}

	public void pause() {
		sendToService(10002, null);
	}

	public void skipToNext() {
		sendToService(10004, null);
	}

	public void skipToPrevious() {
		sendToService(10005, null);
	}

	public void resume() {
		sendToService(10003, null);
	}

	public void requestPlayStatus() {
		sendToService(10042, null);
	}

	public void setShuffle(boolean enabled) {
		Bundle data = new Bundle();
		data.putBoolean("shuffle_mode", enabled);
		sendToService(10006, data);
	}

	public void setRepeat(int mode) {
		Bundle data = new Bundle();
		data.putInt("repeat_mode", mode);
		sendToService(10007, data);
	}

	public void setMute(boolean mute) {
		Bundle data = new Bundle();
		data.putBoolean("mute_mode", mute);
		sendToService(10008, data);
	}

	public void setVolume(int volume) {
		Bundle data = new Bundle();
		data.putInt("volume_level", volume);
		sendToService(10013, data);
	}

	/**
	 * Sends a boolean under is_liked with code 10012. setLikeStatus below uses the same key with
	 * an int and code 10045, so the code tells the service which type to read.
	 */
	public void setLikedState(boolean isLiked) {
		Bundle data = new Bundle();
		data.putBoolean("is_liked", isLiked);
		sendToService(10012, data);
	}

	public void setLikeStatus(int isLiked) {
		Bundle data = new Bundle();
		data.putInt("is_liked", isLiked);
		sendToService(10045, data);
	}

	public void refreshNowPlaying() {
		sendToService(10032, null);
	}

	public void setMixLiked(boolean liked) {
		Bundle data = new Bundle();
		// The mix like flag goes under the is_liked key, sent with code 10025.
		data.putBoolean("is_liked", liked);
		sendToService(10025, data);
	}

	public void removeFromFavorite(int type) {
		Bundle data = new Bundle();
		data.putInt("favorite_type", type);
		sendToService(10028, data);
	}

	public void addToFavorite(int type) {
		Bundle data = new Bundle();
		data.putInt("favorite_type", type);
		sendToService(10027, data);
	}

	/**
	 * The is_added key is shared by codes 10024, 10026, 10030 and 10034, so only the message code
	 * tells these commands apart.
	 */
	public void setPresetSaved(boolean saved) {
		Bundle data = new Bundle();
		data.putBoolean("is_added", saved);
		sendToService(10024, data);
	}

	public void setAddedToCollection(boolean isAdded) {
		Bundle data = new Bundle();
		data.putBoolean("is_added", isAdded);
		sendToService(10026, data);
	}

	public void addSongBookmark() {
		sendToService(10016, null);
	}

	public void requestStatus() {
		sendToService(10023, null);
	}

	public void restoreData(Parcelable song) {
		Bundle data = new Bundle();
		data.putParcelable("restore_data", song);
		sendToService(10022, data);
	}

	public void seekTo(int seekTo) {
		Bundle data = new Bundle();
		data.putInt("seek_to", seekTo);
		sendToService(10017, data);
	}

	public void setCurrentPlayingFavorite(boolean favorite) {
		Bundle data = new Bundle();
		data.putBoolean("is_added", favorite);
		sendToService(10030, data);

	}

	/**
	 * Some commands pass an empty Bundle and others pass null. sendToService attaches the Bundle
	 * only when it is non-null.
	 */
	public void requestTrackInfo() {
		sendToService(10029, new Bundle());
	}

	public void requestRefresh() {
		sendToService(10031, new Bundle());
	}

	/**
	 * startIndex goes under start_index and listCount under list_count, with code 20011.
	 */
	public void requestPlaylist(int startIndex, int listCount) {
		Bundle data = new Bundle();
		data.putInt("start_index", startIndex);
		data.putInt("list_count", listCount);
		sendToService(20011, data);
	}

	public void requestPlaylists() {
		sendToService(10038, new Bundle());
	}

	public void requestAudioQuality() {
		sendToService(10044, null);
	}

	public void setPlaylistId(int itemId) {
		Bundle data = new Bundle();
		data.putInt("playlist_id", itemId);
		sendToService(10033, data);
	}

	public void setPlaylistAdded(boolean isAdded) {
		Bundle data = new Bundle();
		data.putBoolean("is_added", isAdded);
		sendToService(10034, data);
	}

	public void requestDeletePlaylist() {
		sendToService(10035, new Bundle());
	}

	public void requestRepeatMode() {
		sendToService(10036, new Bundle());
	}

	public void requestShuffleMode() {
		sendToService(10037, new Bundle());
	}

	public void requestCurrentTime() {
		sendToService(10019, null);
	}

	public void requestWhyThisTrack() {
		sendToService(10020, null);
	}

	public void requestSave() {
		sendToService(10039, new Bundle());
	}

	/**
	 * Uses the same keys as requestPlaylist but code 10041; requestMultiQueueList below uses
	 * 10043.
	 */
	public void requestQueueList(int startIndex, int listCount) {
		Bundle data = new Bundle();
		data.putInt("start_index", startIndex);
		data.putInt("list_count", listCount);
		sendToService(10041, data);
	}

	public void requestMultiQueueList(int startIndex, int listCount) {
		Bundle data = new Bundle();
		data.putInt("start_index", startIndex);
		data.putInt("list_count", listCount);
		sendToService(10043, data);
	}

	/**
	 * Builds a plain Message whose what field is the command code. Without a UI handler, the
	 * service is started instead and this message is dropped; nothing here retries it.
	 */
	private void sendToService(int messageCode, Bundle data) {
		Message msg = new Message();
		msg.what = messageCode;
		if (data != null) {
			msg.setData(data);
		}
		Handler handler = PlayerManager.getInstance().getUiHandler();
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			MultiroomPlayerService.startPlayerService();
		}
	}

}
