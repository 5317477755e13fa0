/*
 * Volume bar that inflates a phone or tablet SeekBar, sets a default range of 0 to 50, and fans
 * its events out to two optional listeners. The VolumeBarListener receives start and stop touches
 * and only user-made progress changes, with this bar as source. The plain simpleListener receives
 * every event with the raw SeekBar. Subclasses can supply a different inner bar by overriding
 * getPlayerSeekBar.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.volume.DelayedVolumeBarListener;
import com.samsung.roomspeaker.volume.VolumeBarListener;
import com.samsung.roomspeaker3.R;

public class MusicVolumeBar extends MusicBar {
	protected VolumeBarListener listener;
	/**
	 * Secondary listener that also receives progress changes made in code.
	 */
	protected SeekBar.OnSeekBarChangeListener simpleListener;
	protected SeekBar seekBar;


	public MusicVolumeBar(Context context) {
		super(context);
		initSeekBar();
	}
	
	public MusicVolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar();
	}
	
	public MusicVolumeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeekBar();
	}


	protected void initSeekBar() {
		setWillNotDraw(false);
		// Overridable hook; the returned SeekBar must not already have a parent, because addView
		// follows.
		seekBar = getPlayerSeekBar();
		addView(seekBar);
		// Range stays 0 to 50 until setMax is called.
		seekBar.setMax(50);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
	}
	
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
	
	public int getProgress() {
		return seekBar.getProgress();
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * On each event the VolumeBarListener is called first, then simpleListener.
	 */
	protected final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(listener != null) {
				listener.onStopTrackingTouch(MusicVolumeBar.this);
			}
			if(simpleListener != null) {
				simpleListener.onStopTrackingTouch(seekBar);
			}			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(listener != null) {
				listener.onStartTrackingTouch(MusicVolumeBar.this);
			}
			if(simpleListener != null) {
				simpleListener.onStartTrackingTouch(seekBar);
			}						
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Changes made through setProgress arrive with fromUser false and are filtered out
			// here, so only drags reach the volume listener.
			if(listener != null && fromUser) {
				listener.onProgressChanged(MusicVolumeBar.this, progress, fromUser);
			}
			if(simpleListener != null) {
				simpleListener.onProgressChanged(seekBar, progress, fromUser);
			}			
		}
	};

	/**
	 * Only the inner SeekBar is enabled or disabled; the layout's own enabled state is left
	 * unchanged.
	 */
	@Override
	public void setEnabled(boolean enable) {
		seekBar.setEnabled(enable);
	}

	public void setSimpleSeekBarChangeListener(SeekBar.OnSeekBarChangeListener simpleListener) {
		this.simpleListener = simpleListener;
	}

	/**
	 * Takes a drawable resource id and resolves it through the context's resources.
	 */
	public void setProgressDrawable(int drawable) {
		seekBar.setProgressDrawable(getContext().getResources().getDrawable(drawable));
	}

	protected SeekBar getPlayerSeekBar() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 0 selects the phone layout, anything else the tablet one
		if(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
				return  (SeekBar) inflater.inflate(R.layout.player_volume_progress_bar,
							this, false);
		} else {
				return (SeekBar) inflater.inflate(R.layout.tablet_player_volume_progress_bar,
							this, false);
		}
	}
}
