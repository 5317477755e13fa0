/*
 * Wraps a container that holds a play button and routes click listeners to that button.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class PlayPage extends ViewWrapper {

	private CustomizedButton playButton;

	public PlayPage(ViewGroup container) {
		super(container);
		// The container must hold btn_play, or setClickListener throws later.
		playButton = (CustomizedButton) container.findViewById(R.id.btn_play);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getPlayButton().setOnClickListener(listener);
	}

	public CustomizedButton getPlayButton() {
		return playButton;
	}

	@Override
	public void release() {
		// Clears the button before the base release, so setClickListener throws a
		// NullPointerException after this.
		this.playButton = null;
		super.release();
	}
}
