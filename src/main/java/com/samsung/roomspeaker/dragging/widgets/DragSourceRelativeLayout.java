/*
 * Makes a RelativeLayout a drag source by offering each intercepted and delivered touch event to
 * the shared DragController first. When the controller returns false, the RelativeLayout's own
 * handling runs instead. Turning allowDrag off skips the controller and makes startDrag refuse
 * this source.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.dragging.b.DragSource;

/**
 * Relative layout acting as a drag source
 */
public class DragSourceRelativeLayout extends RelativeLayout implements DragSource {

	private boolean allowDrag = true;
	
    public DragSourceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSourceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public DragSourceRelativeLayout(Context context) {
		super(context);
	}
    
    public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}
    
    @Override
    public boolean isAllowDrag() {
    	return allowDrag;
    }
    
    @Override
	public void onDropped(View target, boolean success) {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the controller reports a running drag, returning true takes the gesture away from
		// child views.
		return (allowDrag && DragController.getInstance(getContext()).interceptTouchEvent(ev))
				|| super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a drag the controller consumes every event, so the layout's own touch handling is
		// skipped.
		return (allowDrag && DragController.getInstance(getContext()).processTouchEvent(event))
				|| super.onTouchEvent(event);
	}
}
