/*
 * Makes a ListView a drag source: each intercepted and delivered touch event goes to the shared
 * DragController first, and ListView's own handling runs when the controller returns false. Every
 * constructor turns sound effects off, so item clicks play no click sound. Turning allowDrag off
 * skips the controller and makes startDrag refuse this source.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.dragging.b.DragSource;

/**
 * List contains elements which can be droped on supported targets
 */
public class DragSourceListView extends ListView implements DragSource{

	private boolean allowDrag = true;
	
	public DragSourceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setSoundEffectsEnabled(false);
	}

	public DragSourceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSoundEffectsEnabled(false);
	}
	
	public DragSourceListView(Context context){
		super(context);
		this.setSoundEffectsEnabled(false);
	}
	
	public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}
	
	@Override
	public boolean isAllowDrag(){
		return allowDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (this.allowDrag && DragController
				.getInstance(getContext()).interceptTouchEvent(ev))
				|| super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DragController dragController = DragController.getInstance(getContext());
		// While drag is allowed and a drag is running, the controller consumes the event and
		// ListView's own touch handling is skipped.
		return (dragController == null || (this.allowDrag && dragController
					.processTouchEvent(event))) || super.onTouchEvent(event);
	}

	@Override
	public void onDropped(View target, boolean success) {
	}
}
