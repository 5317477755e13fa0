package com.samsung.roomspeaker.dragging.b;

import android.view.View;

public interface DragSource {
	public void onDropped(View target, boolean success);
	
	/**
	 * Checked by startDrag; false stops the drag before any state changes.
	 */
	public boolean isAllowDrag();
}
