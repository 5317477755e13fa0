/*
 * SeekBar shown and driven vertically. Width and height are swapped when measuring and sizing, and
 * the canvas is rotated so the track runs from bottom to top. Touch Y is mapped straight to
 * progress, and this class raises the start and stop tracking callbacks itself.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener trackingListener;
	
	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with swapped specs, then swaps the result so the view is as tall as the base
		// bar is wide.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		// After the -90 degree rotation, shifting by -height brings the track back into view.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Stops parents from intercepting the vertical drag; the up event releases
						// this.
						getParent().requestDisallowInterceptTouchEvent(true);						
						if(trackingListener != null) {
							trackingListener.onStartTrackingTouch(this);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						getParent().requestDisallowInterceptTouchEvent(false);
						if(trackingListener != null) {
							trackingListener.onStopTrackingTouch(this);
						}
						break;
				}
				// The top maps to max and the bottom to 0. Example: max 100, height 200, y 50
				// gives 100 - 25 = 75.
				setProgress(getMax()
						- (int) (getMax() * event.getY() / getHeight()));				
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the swapped size pass after each value change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		super.setOnSeekBarChangeListener(onSeekBarChangeListener);
		this.trackingListener = onSeekBarChangeListener;
	}
}
