package com.samsung.roomspeaker.dragging.b;

import android.graphics.Rect;

import com.samsung.roomspeaker.dragging.widgets.DragView;

/**
 * Drop target implement this interface to handle drag and drop
 */
public interface DropTarget {
	/** @return true if the drop is accepted */
	public boolean acceptDrop(DragSource source, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/** a drag has begun to hover over this target */
	public void onDragEnter(DragSource source, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/** a drag is hovering over this target */
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	/** a drag has stopped hovering over this target */
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	/** executed after acceptDrop if acceptDrop returned true */
	public void onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Fills r with the hit rectangle of this target
	 */
	public void getHitRect(Rect r);

	/**
	 * Together with getLeft and getTop, this converts the hit rectangle to screen coordinates.
	 */
	public void getLocationOnScreen(int[] loc);

	public int getLeft();
	
	public int getTop();
	
	/**
	 * Read after an accepted drop and passed to drag listeners; in MODE_NO_HIGHLIGHT its data is
	 * replaced with the release event.
	 */
	public DragInfo getInfo();
	
	public void setInfo(DragInfo info);
}
