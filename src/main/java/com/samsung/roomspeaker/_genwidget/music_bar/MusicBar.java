/*
 * Abstract RelativeLayout base for seek-style bars. Subclasses store and report a progress value
 * and accept one VolumeBarListener. MusicProgressBar, MusicVolumeBar and NewMusicProgressBar
 * notify that listener with the bar itself as source.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.volume.VolumeBarListener;

public abstract class MusicBar extends RelativeLayout{
	public MusicBar(Context context) {
		super(context);
	}

	public MusicBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public abstract void setProgress(int progress);
	
	public abstract int getProgress();
	
	public abstract void setMusicBarListener(VolumeBarListener listener);
}
