package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker3.R;

/**
 * Placeholder player used when no speaker is available. It ignores all controls and messages and
 * stays disabled with a "no music" message.
 */
public class NoSpeakerPlayerView extends BasePlayerView {
	View placeholderView;

	public NoSpeakerPlayerView(Context context, View view) {
		super(context, view);
		// Resets in the constructor so the disabled state is visible as soon as the view is built.
		resetPlayer();
	}

	@Override
	protected void onControlButtonClicked(View view, int buttonId) {

	}

	@Override
	protected void onQueueMessage(int msg, Bundle extra) {

	}

	@Override
	protected void onStatusMessage(int msg, Bundle extra) {

	}

	@Override
	protected void onRestoreState(Parcelable state) {

	}

	@Override
	protected void onEnabled() {

	}

	@Override
	protected void resetPlayer() {
		clearPlayerInfo();
		showInfo(R.string.no_music, -1, -1);
		setProgressValue(0);
		getRootLayout().findViewById(R.id.player_disable_layout).setVisibility(View.VISIBLE);
		setPlayerEnabled(false);
	}

	@Override
	protected void onDisabled() {

	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	protected String getSubtitle() {
		return null;
	}

	@Override
	protected String getArtist() {
		return null;
	}

	@Override
	protected int getPlayingIndex() {
		// Index 0 with a queue size of 0 means nothing is playable.
		return 0;
	}

	@Override
	protected void inflateMenuItem() {
		setOptionMenuLayout(R.layout.player_myphone_option_menu_item);
	}

	@Override
	protected View getPlayerView() {
		// There is no player view; callers must accept null.
		return null;
	}

	@Override
	protected int getQueueSize() {
		return 0;
	}

	@Override
	public MusicSourceType getSourceType() {
		return MusicSourceType.NO_SPEAKER;
	}
}
