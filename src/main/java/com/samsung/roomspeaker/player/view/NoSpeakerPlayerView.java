/*
 * Shows a player that stays in a disabled "no music" state and reports itself as the NO_SPEAKER
 * source. The constructor runs onPlayerReset right after the base view is built, and that reset
 * sets the no-music state, clears progress and covers the controls with the disable layout. The
 * click, message, event, service and restore hooks do nothing, and the name, tag and action
 * getters return null.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker3.R;

public class NoSpeakerPlayerView extends BasePlayerView {
	View placeholderView;

	public NoSpeakerPlayerView(Context context, View view) {
		super(context, view);
		// Applied at construction so the view starts out disabled instead of waiting for a player
		// reset from outside.
		onPlayerReset();
	}

	@Override
	protected void onViewClicked(View view, int buttonId) {

	}

	@Override
	protected void handlePlayerMessage(int msg, Bundle extra) {

	}

	@Override
	protected void onPlayerEvent(int msg, Bundle extra) {

	}

	@Override
	protected void onRestoreParcelable(Parcelable state) {

	}

	@Override
	protected void sendStartCommand() {

	}

	@Override
	protected void bindPlayerService() {

	}

	@Override
	protected void onPlayerReset() {
		showNoMusicState();
		setTrackInfoRes(R.string.no_music, -1, -1);
		setProgress(0);
		// The disable layout is made visible as well as the view being disabled, so the controls
		// show as unavailable.
		getView().findViewById(R.id.player_disable_layout).setVisibility(View.VISIBLE);
		setEnabled(false);
	}

	@Override
	protected void setupPlayerState() {

	}

	@Override
	protected String getSourceName() {
		return null;
	}

	@Override
	protected String getClassTag() {
		return null;
	}

	@Override
	protected String getServiceAction() {
		return null;
	}

	@Override
	protected int getCurrentIndex() {
		return 0;
	}

	@Override
	protected void setupLayoutSpecific() {
		inflateSecondaryView(R.layout.player_myphone_option_menu_item);
	}

	@Override
	protected View createMiniPlayView() {
		return null;
	}

	@Override
	protected int getModeCode() {
		return 0;
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.NO_SPEAKER;
	}
}
