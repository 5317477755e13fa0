/*
 * Base for the CPM-driven players: each transport call becomes a CPM command string whose %s slots
 * are filled from the arguments handed to the inherited sendCommand overload. Incoming CPM data is
 * turned into UicSongItem parcelables by toSongItem, and into playlist entries by toQueueItems,
 * which calls the per-item hook toQueueItem that subclasses override. setPlayStatus writes the
 * status into the now-playing state of the connected speaker held by the SpeakerList singleton.
 * The subclasses' message handlers update that same state.
 */
package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.callback.OnRefreshListener;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

/**
 * This represents a cpm player, this also have default methods needed
 * 
 */
abstract class AbstractCpmPlayer extends BasePlayer implements OnRefreshListener {
	public AbstractCpmPlayer(Context context,
			RemoteController remoteController, MusicSourceType localType) {
		super(context, remoteController, localType);
	}

	@Override
	public void sendCommand(String cpm) {
		// Forwards to the argument-taking overload with an empty array, so the string is sent with
		// no substitutions.
		sendCommand(cpm, new Object[0]);
	}

	@Override
	public void play() {
		// play and pause share one template and differ only in the val text.
		sendCommand(
				"CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
				"play");
	}

	@Override
	public void pause() {
		sendCommand(
				"CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
				"pause");
	}

	@Override
	public void skipToNext() {
		sendCommand("CPM?cmd=<name>SetSkipCurrentTrack</name>", new Object[0]);
	}

	@Override
	public void skipToPrevious() {
		sendCommand("CPM?cmd=<name>SetPreviousTrack</name>", new Object[0]);
	}

	/**
	 * No-op by default; subclasses override to support it.
	 */
	@Override
	public void resume() {
	}

	/**
	 * No-op by default; subclasses override to support it.
	 */
	@Override
	public void refresh() {
	}

	/**
	 * The views' status request (code 10023) reaches every CPM player; it refreshes.
	 */
	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void setShuffleEnabled(boolean shuffle) {
		// The flag goes out as decimal 1 when on and 0 when off.
		sendCommand(
				"CPM?cmd=<name>SetToggleShuffle</name><p type=\"dec\" name=\"mode\" val=\"%s\"/>",
				shuffle ? 1 : 0);
	}

	@Override
	public void setRepeatMode(int modeCode) {
		// The code is sent as given; no range check happens here.
		sendCommand(
				"CPM?cmd=<name>SetRepeatMode</name><p type=\"dec\" name=\"mode\" val=\"%s\"/>",
				modeCode);
	}

	public void getRadioInfo() {
		sendCommand("CPM?cmd=<name>GetRadioInfo</name>", new Object[0]);
	}

	/**
	 * Yields one entry per menu item, in order; a null or empty menu list gives an empty list,
	 * never null. Entries are whatever toQueueItem returns, so with this class's version each
	 * entry is null.
	 */
	protected ArrayList<Parcelable> toQueueItems(CpmData data) {

		List<MenuItem> items = data.getMenuItems();

		ArrayList<Parcelable> array = new ArrayList<Parcelable>();

		if (items != null && !items.isEmpty()) {
			for (MenuItem item : items) {
				array.add(toQueueItem(item));
			}
		}

		return array;
	}

	@Override
	protected void setPlayStatus(PlayStatus status) {
		final SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
				.getConnectedSpeaker();
		// With no connected speaker or no now-playing state, the status is dropped without error.
		if (connectedSpeaker != null
				&& connectedSpeaker.getNowPlaying() != null) {
			connectedSpeaker.getNowPlaying().setPlayStatus(status);
		}
	}

	protected Parcelable toSongItem(CpmData data) {
		UicSongItem song = new UicSongItem();

		song.title = data.getTitle();
		song.artistName = data.getArtistName();
		song.path = data.getPath();
		song.album = data.getAlbum();
		song.header = data.getHeader();
		// Position comes from the header text, so the header must hold a decimal integer, e.g. "7"
		// gives 7; anything else makes parseInt throw.
		song.position = Integer.parseInt(data.getHeader());
		song.duration = CommonUtils.parseIntOrMin(data.getDuration());
		song.volume = data.getVolume();
		song.locale = data.getLocale();
		song.genre = data.getGenreName();

		return song;
	}

	protected Parcelable toQueueItem(MenuItem data) {
		return null;
	}
}
