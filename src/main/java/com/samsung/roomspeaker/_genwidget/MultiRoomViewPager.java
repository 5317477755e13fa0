/*
 * The starting paging state comes from index 0 of the MultiRoomViewPager styleable and is true
 * when the attribute is absent. When paging is off, both touch handlers return false, so the pager
 * neither intercepts touches from its pages nor scrolls on a swipe, while its pages still get
 * their own touches.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.roomspeaker3.R;

/*
 * A ViewPager whose paging by touch can be switched off.
 */
public class MultiRoomViewPager extends ViewPager {
	private boolean pagingEnabled;
	
	public MultiRoomViewPager(Context context, AttributeSet attrs) { 
		super(context, attrs);
		
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MultiRoomViewPager);
		pagingEnabled = styledAttributes.getBoolean(0, true);
		styledAttributes.recycle();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled ? super.onTouchEvent(event) : false;
    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

	public void setPagingEnabled(boolean enabled) {
		// Read on every touch event, so a change applies from the next event.
		pagingEnabled = enabled;
	}
	
}
