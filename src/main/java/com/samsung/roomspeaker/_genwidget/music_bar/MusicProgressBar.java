/*
 * Wraps an inflated SeekBar in a layout and relays its touch and progress events to a
 * VolumeBarListener, passing this bar as source. A flag lets callers freeze the bar. While it is
 * off, user drags snap back to the value held when the touch began, and nothing is reported. reset
 * hides the thumb and freezes the bar, and release detaches the listeners.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.volume.DelayedVolumeBarListener;
import com.samsung.roomspeaker.volume.VolumeBarListener;
import com.samsung.roomspeaker3.R;

public class MusicProgressBar extends MusicBar {
	protected SeekBar seekBar;

	/**
	 * Progress captured when a touch starts while the bar is frozen; user moves are reverted to
	 * it.
	 */
	private int lastProgress;
	// when false, user changes are reverted instead of being reported
	private boolean listenerEnabled = true;

	private VolumeBarListener listener;

	public MusicProgressBar(Context context) {
		super(context);
		initSeekBar();
	}

	public MusicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar();
	}

	public MusicProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeekBar();
	}

	protected void initSeekBar() {
		setWillNotDraw(false);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 0 selects the phone layout, anything else the tablet one
		if(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
			// Inflated without attaching so the cast receives the SeekBar itself; the addView call
			// below attaches it.
			seekBar = (SeekBar) inflater.inflate(R.layout.player_music_progress_bar, this, false);	
		} else {
			seekBar = (SeekBar) inflater.inflate(R.layout.tablet_player_music_progress_bar, this, false);	
		}
		seekBar.setOnSeekBarChangeListener(seekListener);
		addView(seekBar);
	}
	
	/**
	 * Any pending value in an outgoing DelayedVolumeBarListener is cancelled before the field is
	 * replaced; a null argument just clears it.
	 */
	public void setMusicBarListener(VolumeBarListener listener) {
		if( this.listener instanceof DelayedVolumeBarListener) {
			((DelayedVolumeBarListener) this.listener).cancelPendingVolume();
		}
		this.listener = listener;
	}

	public void setMax(int max) {
		seekBar.setMax(max);
	}
	
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}
	
	public int getMax() {
		return seekBar.getMax();
	}
	
	public int getProgress() {
		return seekBar.getProgress();
	}
	
	protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(listenerEnabled) {
				if(listener != null) {
					listener.onStopTrackingTouch(MusicProgressBar.this);
				}
			} else {
				// Clears the snapshot once the frozen touch ends.
				lastProgress = 0;
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(listenerEnabled) {
				if(listener != null) {
					listener.onStartTrackingTouch(MusicProgressBar.this);
				}
			} else {
				lastProgress = getProgress();				
			}
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(listenerEnabled) {
				if(listener != null) {
					listener.onProgressChanged(MusicProgressBar.this, progress, fromUser);
				}
			} else if(fromUser) {
				// Example while frozen: a touch starts at 30 and a drag to 45 calls
				// setProgress(30). The SeekBar then reports 30 with fromUser false, which this
				// branch ignores, so the revert does not loop.
				setProgress(lastProgress);
			}
			
		}
	};
	
	public void hideThumb() {
		seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void reset() {
		hideThumb();
		setListenerEnabled(false);
	}
	
	public void setListenerEnabled(boolean enabled) {
		this.listenerEnabled = enabled;
	}
	
	/**
	 * After this the inner bar no longer reports touches, and setMusicBarListener(null) cancels
	 * any pending delayed volume.
	 */
	public void release() {
		seekBar.setOnSeekBarChangeListener(null);
		seekListener = null;
		setMusicBarListener(null);
	}
}
