/*
 * Turns raw touch events on a view into three callbacks for subclasses to implement. onTouch
 * passes every event to a GestureDetector, whose inner listener sorts flings into left swipes,
 * right swipes or unmatched gestures, and also reports confirmed single taps as unmatched.
 */
package com.samsung.roomspeaker.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureTouchListener implements View.OnTouchListener{

	private final GestureDetector gestureDetector;
	private Context context;
	
	public abstract void onSwipeLeft();
	public abstract void onSwipeRight();
	public abstract void onGestureUnmatched();
	
	public GestureTouchListener(Context context)
	{
		gestureDetector = new GestureDetector(context, new SwipeGestureListener());
		this.context = context;
	}

	
	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private static final int SWIPE_DISTANCE_THRESHOLD = 120;
		private static final int SWIPE_VELOCITY_THRESHOLD = 200;
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A swipe needs horizontal travel over 120 pixels and horizontal speed over 200 pixels
			// per second; start x 400 and end x 250 give 150, a left swipe, while short, slow or
			// vertical flings go to onGestureUnmatched.
			if (e1.getX() - e2.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
			{
				onSwipeLeft();
			}
			else if (e2.getX() - e1.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
			{
				onSwipeRight();
			}else{
				
				onGestureUnmatched();
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			onGestureUnmatched();
			return true;
		}
		
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning true consumes every event, so the view's own touch handling and click
		// listeners never receive it.
		return true;
	}

}
