/*
 * Adds drag-and-drop reordering to CustomGridView. A drag must first be armed with enableDrag; the
 * next down or move seen by onInterceptTouchEvent grabs the child under the finger. It hides that
 * child and shows a translucent bitmap of it in a separate window that follows the finger. While
 * moving, the dragged child is swapped into the slot under the finger after a short delay, the
 * others are animated by moveChild and the listener hears of each swap. On up or cancel, a pending
 * swap is applied, the child is shown at its final slot and the listener gets the whole move.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.roomspeaker3.R;

public class DragAndDropGridView extends CustomGridView implements View.OnTouchListener {

	/**
	 * Milliseconds the finger must stay on a new target before the swap runs; reaching a different
	 * target cancels the earlier swap.
	 */
	private static final int DRAG_START_DELAY = 50;

	public interface DragListener{
		public void onDragStarted(int position);
		public void onItemSwapped(int draggedPosition, int itemPosition);
		public void onItemMoved(int fromPosition, int toPosition);
		public boolean canDrag(int position);
	}

	public interface DropFinishedListener{
		public void onDropFinished();
	}

	/**
	 * Screen position of this view's origin, found as raw minus local touch coordinates and used
	 * to place the floating window.
	 */
	private int windowOffsetX;
	private int windowOffsetY;

	/**
	 * Targets at or past this position are ignored; with 0 no swap happens.
	 */
	private int maxPosition = 0;

	/**
	 * dragPosition is where the drag began, hoverPosition the slot the dragged child now occupies
	 * and targetPosition where it will land; -1 means no drag.
	 */
	private int dragPosition = -1;
	private int targetPosition = -1;

	/**
	 * Finger offset inside the grabbed child, kept so the floating image stays under the same
	 * point.
	 */
	private int grabOffsetX;
	private int grabOffsetY;

	private int hoverPosition = -1;

	private Runnable pendingSwap = null;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	private ImageView dragView = null;
	private boolean dragEnabled = false;

	private DragListener dragListener = null;
	private DropFinishedListener dropFinishedListener = null;

	public DragAndDropGridView(Context context) {
		super(context);
		setupListeners();
	}

	public DragAndDropGridView(Context context, AttributeSet attributes) {
		super(context, attributes);
		setupListeners();
	}

	public DragAndDropGridView(Context context, AttributeSet attributes, int defStyle){
		super(context, attributes, defStyle);
		setupListeners();
	}

	private void setupListeners()
	{
		setOnTouchListener(this);
		setChildrenDrawingOrderEnabled(true);
	}

	public void enableDrag() {
		this.dragEnabled = true;
	}

	public void setDragAndDropListener(DragListener listener)
	{
		dragListener = listener;
	}

	public void setDropFinishedListener(DropFinishedListener listener) {
		dropFinishedListener = listener;
	}

	private void removeDragView()
	{
		if (dragView != null)
		{
			// The window is removed before its bitmap is recycled.
			windowManager.removeView(dragView);

			BitmapDrawable bitmapDrawable = (BitmapDrawable) dragView.getDrawable();

			if (bitmapDrawable != null)
			{
				Bitmap bitmap = bitmapDrawable.getBitmap();

				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}

			dragView.setImageDrawable(null);
			dragView = null;
		}
	}

	private ImageView createDragView(View child, int touchX, int touchY)
	{
		child.destroyDrawingCache();
		// Rebuilding the drawing cache captures the child as it looks now.
		child.setDrawingCacheEnabled(true);

		Bitmap bitmap = Bitmap.createBitmap(child.getDrawingCache());

		grabOffsetX = touchX - child.getLeft();
		grabOffsetY = touchY - child.getTop();

		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// This is the child's own top-left on screen, since touch minus grab offset is its edge
		// inside this view.
		dragLayoutParams.x = touchX - grabOffsetX + windowOffsetX;
		dragLayoutParams.y = touchY - grabOffsetY + windowOffsetY;
		dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching this grid instead of the
		// floating window.
		dragLayoutParams.flags  = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.alpha  = 0.7f;
		dragLayoutParams.windowAnimations = 0;

		ImageView printView = new ImageView(getContext());
		printView.setBackgroundResource(R.color.color_ff555555);
		printView.setImageBitmap(bitmap);

		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(printView, dragLayoutParams);

		return printView;
	}

	private void startDrag(int touchX, int touchY)
	{
		View child = getChildAt(dragPosition);

		removeDragView();

		dragView = createDragView(child, touchX, touchY);
		// The real child is hidden but keeps its slot, so the image appears to carry it.
		child.setVisibility(INVISIBLE);

		if (dragListener != null)
		{
			dragListener.onDragStarted(dragPosition);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		// The hovered child is drawn last, on top; with 4 children and hover 1 the order is 0, 2,
		// 3, 1.
		int result = i;

		if (hoverPosition != -1)
		{
			if (i == childCount - 1)
			{
				result = hoverPosition;
			}
			else if (i >= hoverPosition)
			{
				result = i + 1;
			}
		}

		return result;
	}

	private void endDrag()
	{
		// A swap still pending runs now, so the dragged child lies at the target it reports.
		if (pendingSwap != null && targetPosition != hoverPosition)
		{
			removeCallbacks(pendingSwap);
			pendingSwap.run();
		}

		// targetPosition must name a child here; a started drag always sets it to the touched slot
		// or a later target.
		View child = getChildAt(targetPosition);
		child.setVisibility(VISIBLE);

		removeDragView();

		removeCallbacks(pendingSwap);

		child.clearAnimation();

		// The listener gets the start and end slots, not each intermediate swap.
		if (dragListener != null && targetPosition != -1)
		{
			dragListener.onItemMoved(dragPosition, targetPosition);
		}

		// With the positions back at -1, onTouch ignores events, and drag must be armed again.
		hoverPosition = -1;
		targetPosition = -1;
		dragPosition = -1;
		dragEnabled = false;

		if (dropFinishedListener != null) {
			dropFinishedListener.onDropFinished();
		}
	}

	private void updateDrag(final int x, final int y) {
		// The slot the dragged child occupies is skipped, so only other children count as targets.
		final int position = findChildAt(hoverPosition, x, y);

		// A new swap is set up only when the finger is over another child below maxPosition that
		// differs from the current target.
		if (dragListener != null && targetPosition != position && position != -1 && maxPosition > position)
		{
			removeCallbacks(pendingSwap);

			if (dragListener.canDrag(position))
			{
				targetPosition = position;

				pendingSwap = new Runnable()
				{
					@Override
					public void run()
					{
						dragListener.onItemSwapped(hoverPosition, position);
						moveChild(hoverPosition, position);

						// Hover and target move to position only when no child other than the one
						// now at position lies under the finger.
						if (findChildAt(position, x, y) == -1)
						{
							targetPosition = position;
							hoverPosition = position;
						}
					}
				};

				postDelayed(pendingSwap, DRAG_START_DELAY);
			}
			else
			{
				// A target the listener refuses sends the drop back to the starting slot and drops
				// the pending swap.
				targetPosition = dragPosition;
				pendingSwap = null;
			}
		}

		if (dragView != null)
		{
			// The floating window follows the finger at the same grab offset.
			dragLayoutParams.x = x - grabOffsetX + windowOffsetX;
			dragLayoutParams.y = y - grabOffsetY + windowOffsetY;

			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The armed flag is used once: it is cleared here and the parent is asked not to
				// take the following events.
				if(dragListener != null && dragEnabled) {
					dragEnabled = false;
					getParent().requestDisallowInterceptTouchEvent(true);
					// Returning true when a drag starts takes the rest of the gesture from the
					// children, so it arrives at onTouch.
					return onTouchDown(event);
				}
				break;
			default:
				// Any other action disarms drag and lets the parent intercept again.
				dragEnabled = false;
				getParent().requestDisallowInterceptTouchEvent(false);
		}

		return super.onInterceptTouchEvent(event);
	}

	private boolean onTouchDown(MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		boolean dragStarted = false;

		// findChildAt skips the old dragPosition; all three positions start at the touched slot,
		// or at -1 when no child is hit.
		targetPosition = dragPosition = hoverPosition = findChildAt(dragPosition, touchX, touchY);

		if (dragPosition != -1 && dragListener.canDrag(dragPosition)) {
			windowOffsetX = (int) (event.getRawX() - touchX);
			windowOffsetY = (int) (event.getRawY() - touchY);

			startDrag(touchX, touchY);

			dragStarted = true;
		}

		return dragStarted;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;

		// Events are consumed only while a drag is active; otherwise they pass on to normal
		// handling.
		if (dragPosition != -1 && dragView != null) {
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					endDrag();
					stopTransition();
					// The parent may intercept again after the drop.
					getParent().requestDisallowInterceptTouchEvent(false);
					return handled;
				case MotionEvent.ACTION_MOVE:
					// The offsets are recomputed on each move, since the grid may have moved on
					// screen.
					windowOffsetX = (int) (event.getRawX() - touchX);
					windowOffsetY = (int) (event.getRawY() - touchY);

					updateDrag(touchX, touchY);

					break;
				default:
					break;
			}

			handled = true;
		}

		return handled;
	}

	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}
}
