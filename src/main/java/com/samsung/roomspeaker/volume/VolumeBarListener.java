package com.samsung.roomspeaker.volume;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;

public interface VolumeBarListener {
	/**
	 * Called when the user touch ended.
	 * 
	 * @param seekBar
	 *            The SeekBar in which the touch gesture began
	 */
	void onStopTrackingTouch(MusicBar seekBar);

	/**
	 * Called when the user starts moving the slider.
	 * 
	 * @param seekBar
	 *            The SeekBar in which the touch gesture began
	 */
	void onStartTrackingTouch(MusicBar seekBar);

	/**
	 * Notification that the progress level has changed. Clients can use the
	 * fromUser parameter to distinguish user-initiated changes from those that
	 * occurred programmatically.
	 * 
	 * @param seekBar
	 *            The SeekBar whose progress has changed
	 * @param progress
	 *            The current progress level.
	 * @param fromUser
	 *            True if the progress change was initiated by the user.
	 */
	void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser);

}
