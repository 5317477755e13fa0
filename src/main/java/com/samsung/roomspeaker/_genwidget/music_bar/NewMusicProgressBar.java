/*
 * Works like MusicProgressBar but always inflates one layout regardless of device type, exposes
 * the inner SeekBar, and also swaps in a fixed progress drawable on reset. While enabled, events
 * from the inner SeekBar go to a VolumeBarListener with this bar as source. While disabled, user
 * drags snap back to the value held when the touch began, and nothing is reported. release
 * detaches the listeners and cancels any pending delayed volume.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.volume.DelayedVolumeBarListener;
import com.samsung.roomspeaker.volume.VolumeBarListener;
import com.samsung.roomspeaker3.R;

public class NewMusicProgressBar extends MusicBar {
	protected SeekBar seekBar;

    /**
     * Snapshot of progress at touch start, used only while listeners are disabled.
     */
    private int lastProgress;

    // when false, user changes are reverted instead of being reported
    private boolean listenerEnabled = true;
	
	private VolumeBarListener listener;

    public NewMusicProgressBar(Context context) {
		super(context);
		initSeekBar();
	}

    public NewMusicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar();
	}

    public NewMusicProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeekBar();
	}
	
	protected void initSeekBar() {
		setWillNotDraw(false);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attachToRoot false the SeekBar itself is returned for the cast; addView attaches it
		// afterwards.
		seekBar = (SeekBar) inflater.inflate(R.layout.new_player_music_progress_bar, 
					this, false);
		seekBar.setOnSeekBarChangeListener(seekListener);
		addView(seekBar);
	}
	
	@Override
	public void setMusicBarListener(VolumeBarListener listener) {
		// Cancels the outgoing delayed listener's pending volume before the swap; a null argument
		// only clears the field.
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

	public SeekBar getProgressSeekBar(){
		return seekBar;
	}
	
	public int getProgress() {
		return seekBar.getProgress();
	}
	
	protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
            if(listenerEnabled) {
                if(listener != null) {
                    listener.onStopTrackingTouch(NewMusicProgressBar.this);
                }
            } else {
                // Clears the snapshot once the frozen touch ends.
                lastProgress = 0;
            }
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
            if(listenerEnabled) {
                if (listener != null) {
                    listener.onStartTrackingTouch(NewMusicProgressBar.this);
                }
            } else {
                lastProgress = getProgress();
            }
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(listenerEnabled) {
                if(listener != null) {
                    listener.onProgressChanged(NewMusicProgressBar.this, progress, fromUser);
                }
            } else if( fromUser) {
                // Example: on a frozen bar a touch starts at 20 and the user drags to 60.
                // setProgress(20) restores the value, and the SeekBar's follow-up callback has
                // fromUser false, so it is ignored.
                setProgress(lastProgress);
            }
		}
	};
	
	public void hideThumb() {
		seekBar.setThumb(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	/**
	 * Leaves the bar thumbless, frozen and drawn with the normal progress style;
	 * setListenerEnabled(true) unfreezes it but does not bring the thumb back.
	 */
	public void reset() {
		hideThumb();
        setListenerEnabled(false);
		this.seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.new_player_music_style_progress_nor));
	}
	
	public void setListenerEnabled(boolean enabled) {
		this.listenerEnabled = enabled;
	}
	
	public void release() {
		seekBar.setOnSeekBarChangeListener(null);
		// From here on no touch callbacks reach this bar.
		seekListener = null;
		setMusicBarListener(null);
	}
	
}
