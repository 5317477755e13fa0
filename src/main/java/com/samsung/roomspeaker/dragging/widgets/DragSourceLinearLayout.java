/*
 * Makes a LinearLayout a drag source by offering each intercepted and delivered touch event to the
 * shared DragController first. When the controller returns false, the LinearLayout's own handling
 * runs instead. Turning allowDrag off skips the controller here and makes startDrag refuse this
 * source.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.dragging.b.DragSource;

/**
 * Linear layout acting as a drag source
 */
public class DragSourceLinearLayout extends LinearLayout implements DragSource {

	private boolean allowDrag = true;

	public DragSourceLinearLayout(Context context) {
		super(context);
	}

	public DragSourceLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}

	@Override
	public boolean isAllowDrag() {
		return allowDrag;
	}

	/**
	 * The drop outcome is ignored.
	 */
	@Override
	public void onDropped(View target, boolean success) {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With allowDrag false the controller is not called, so no down point is recorded from
		// this view's events.
		return (allowDrag && DragController.getInstance(getContext())
				.interceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (allowDrag && DragController.getInstance(getContext())
				.processTouchEvent(event)) || super.onTouchEvent(event);
	}

}
