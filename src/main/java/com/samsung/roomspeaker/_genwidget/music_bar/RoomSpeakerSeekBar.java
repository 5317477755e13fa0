/*
 * SeekBar that lets a drag start only when the finger lands on the thumb, so tapping the track
 * cannot jump the value. Moves and the final up or cancel are passed to SeekBar only while such a
 * drag is active.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RoomSpeakerSeekBar extends SeekBar {
	private Drawable thumb;
	private boolean touchActive;

	public RoomSpeakerSeekBar(Context context) {
		super(context);
	}
	
	public RoomSpeakerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoomSpeakerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Starts true so touches that miss the thumb are still consumed.
		boolean handled = true;
		int left = thumb.getBounds().left;
		int right = thumb.getBounds().right;
		float positionX = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Example: with thumb bounds 100 to 140, a down at x 120 starts a drag and a down
				// at x 300 is swallowed.
				if(positionX >= left && positionX <= right) {
					touchActive = true;
					handled = super.onTouchEvent(event);
				}				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(touchActive) {
					touchActive = false;
					handled = super.onTouchEvent(event);
				}				
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchActive) {				
					handled = super.onTouchEvent(event);
				}
				break;
			default:
				break;
		}
		return handled;
	}

	@Override
	public void setThumb(Drawable thumb) {
		// Keeps the drawable for the hit test in onTouchEvent.
		this.thumb = thumb;
		this.thumb.setCallback(this);
		super.setThumb(this.thumb);
	}
	
}
