/*
 * Lays out adapter views in rows of a fixed column count, where each child's GridLayoutParams span
 * sets how many columns it takes. Each measure pass runs measureContent, which creates missing
 * children from the adapter, gives each a row and column and sums row heights into the view's
 * height; onLayout then places the children. setAdapter and data changes drop all children so the
 * next pass rebuilds them. dispatchTouchEvent turns a down and up on the same child into an item
 * click, or a held press into a long click, and moveChild lets a subclass reorder one child and
 * animate the rest.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker3.R;

/**
 * A CustomGridView can be used to display an AdapterView of children arranged in a grid of variable cell sizes.
 */
public class CustomGridView extends AdapterView<BaseAdapter> {

	/**
	 * touchState is PRESSED from a down until the up or a cancel, and LONG_PRESSED once the long
	 * click has fired, which keeps the following up from also clicking.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PRESSED = 1;
	private static final int STATE_LONG_PRESSED = 2;

	private static final int INVALID_INDEX = -1;
	private static final int INVALID_ID = -1;

	/**
	 * Three applies only with the single-argument constructor; the attribute-reading constructors
	 * default to two.
	 */
	private int columnCount = 3;
	private int spacing = 0;
	private int contentHeight = 0;
	private Rect hitRect = new Rect();
	/**
	 * True while moveChild runs, so requestLayout is skipped during that time.
	 */
	private boolean layingOut = false;

	private int touchState = STATE_IDLE;
	private int touchX;
	private int touchY;
	private int pressedPosition;
	private Runnable longPressTask;

	private BaseAdapter adapter = null;
	private TransitionDrawable transitionDrawable = null;

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attributes) {
		super(context, attributes);
		readAttributes(attributes);
	}

	public CustomGridView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		readAttributes(attributes);
	}

	private void readAttributes(AttributeSet attributes) {
		if (attributes != null) {
			TypedArray attributeArray = getContext().obtainStyledAttributes(attributes, R.styleable.CustomGridView);

			try {
				// Styleable index 0 is the column count, default 2, and index 1 the spacing in
				// pixels, default 0; recycle in finally runs even if reading throws.
				columnCount = attributeArray.getInteger(0, 2);
				spacing = attributeArray.getDimensionPixelSize(1, 0);
			} finally {
				attributeArray.recycle();
			}
		} else 	{
			columnCount = 2;
			spacing = 0;
		}
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			// The observer moves with the adapter, so changes to a previous adapter no longer
			// rebuild this grid.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}

		// Old children came from the previous adapter; removing them makes measureContent create
		// fresh ones.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int i) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (adapter != null) {
			layoutItems(INVALID_INDEX, false);
		}
	}

	protected void moveChild(int fromPosition, int toPosition) 	{
		// With layingOut set, layout requests raised while the child is removed and reinserted are
		// dropped, so they do not start a full pass over this animated one.
		layingOut = true;

		if (fromPosition != toPosition) {
			View child = getChildAt(fromPosition);
			child.clearAnimation();

			removeViewInLayout(child);
			addViewInLayout(child, toPosition, child.getLayoutParams());
		}

		contentHeight = measureContent(false);
		// The moved child itself is not laid out here; layoutItems returns its destination rect
		// instead, and the other children animate from their old spots.
		layoutItems(toPosition, true);

		layingOut = false;
	}

	@Override
	public void requestLayout() {
		if (!layingOut)	{
			super.requestLayout();
		}
	}

	protected Rect layoutItems(int movedPosition, boolean animate) {
		Rect destination = null;

		int currentPadding = spacing;
		int rowHeight = 0;
		int previousRow = 0;

		// With width 320, spacing 10 and 3 columns, the content width is 300 and each column (300
		// - 20) / 3 = 93. A span of 2 is then 2 * 93 + 10 = 196 wide, and column 1 starts at 10 +
		// 1 * (10 + 93) = 113.
		int contentWidth = getMeasuredWidth() - (spacing * 2);
		int spacePerReplaceColumn = (contentWidth - (spacing * (columnCount - 1))) / columnCount;

		// Each position needs a child at the same index, as measureContent adds them, or
		// getChildAt returns null here.
		for (int position = 0; position < adapter.getCount(); position++)	{
			View child = getChildAt(position);
			Point point = null;

			Point fromPosition = new Point(child.getLeft(), child.getTop());
			GridLayoutParams layoutParams = (GridLayoutParams) child.getLayoutParams();

			int column = layoutParams.column;
			// Column INVALID_INDEX marks a full-width item, which takes the whole content width
			// and starts at the left spacing.
			int childWidth = (column == INVALID_INDEX) ? contentWidth : (layoutParams.span * spacePerReplaceColumn + (layoutParams.span - 1) * spacing);
			int childHeight = child.getMeasuredHeight();

			if (previousRow != layoutParams.row)
			{
				currentPadding += rowHeight + spacing;
				rowHeight = 0;
			}

			rowHeight = Math.max(rowHeight, childHeight);
			previousRow = layoutParams.row;

			int left = spacing + ((column == INVALID_INDEX) ? 0 : (column * (spacing + spacePerReplaceColumn)));
			int right = left + childWidth;
			int bottom = currentPadding + childHeight;

			sizeChild(child, childWidth, layoutParams.height);

			if (position != movedPosition) {
				point = new Point(left, currentPadding);

				child.layout(left, currentPadding, right, currentPadding + childHeight);

				if (animate) {
					animateChild(child, fromPosition, point);
				}
			} else {
				destination = new Rect(left, currentPadding, right, bottom);
			}
		}

		return destination;
	}

	protected final void animateChild(View child, Point fromPosition, Point toPosition)	{
		// The animation starts at the old spot, given as an offset from the new one, and ends at
		// zero, the new layout position; with fill disabled the child stays at its laid-out
		// position afterwards.
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, -toPosition.x + fromPosition.x,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -toPosition.y + fromPosition.y,
				Animation.ABSOLUTE, 0
			);

		translateAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
		translateAnimation.setDuration(350);
		translateAnimation.setFillEnabled(false);
		translateAnimation.setFillAfter(false);

		child.clearAnimation();
		child.startAnimation(translateAnimation);
	}

	protected void sizeChild(View child, int width, int height)	{
		// WRAP_CONTENT measures without a limit; any other value is passed as an exact size.
		width = (width == ViewGroup.LayoutParams.WRAP_CONTENT) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		height = (height == ViewGroup.LayoutParams.WRAP_CONTENT) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) :MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		child.measure(width, height);
	}

	/**
	 * Returns the first child whose hit rect contains the point, skipping index except, or
	 * INVALID_INDEX when none does.
	 */
	protected int findChildAt(int except, int x, int y)	{
		for (int index = 0; index < getChildCount(); index++)
		{
			if (index != except) {
				View child = getChildAt(index);
				child.getHitRect(hitRect);

				if (hitRect.contains(x, y))	{
					return index;
				}
			}
		}

		return INVALID_INDEX;
	}

	private void handleTap() {
		int position = findChildAt(INVALID_INDEX, touchX, touchY);
		// A click fires only if the finger lifts over the same child it went down on.
		if(position != INVALID_INDEX && position == pressedPosition) {
			View child = getChildAt(position);
			long id = adapter.getItemId(position);

			performItemClick(child, position, id);
		}
	}

	private void performLongPress(int position)	{
		View child = getChildAt(position);
		long id = adapter.getItemId(position);

		OnItemLongClickListener listener = getOnItemLongClickListener();

		if (listener != null) {
			listener.onItemLongClick(this, child, position, id);
		}
	}

	private void scheduleLongPress() {
		// One runnable is built once and reposted on each down; it acts only if the press is still
		// in the plain pressed state and the finger is still over the pressed child.
		if (longPressTask == null) {
			longPressTask = new Runnable() {
				@Override
				public void run() {
					if (touchState == STATE_PRESSED) {
						int position = findChildAt(INVALID_INDEX, touchX, touchY);

						if (position != INVALID_INDEX && position == pressedPosition) {
							performLongPress(position);
							touchState = STATE_LONG_PRESSED;
						}
					}
				}
			};
		}

		postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
	}

	protected void startTransition(View view) {
		// Only one transition runs at a time; it lasts the long press timeout, the same delay the
		// long click waits for.
		if (view != null && transitionDrawable == null && view.getBackground().getCurrent() instanceof TransitionDrawable)	{
			transitionDrawable = (TransitionDrawable) view.getBackground().getCurrent();
			transitionDrawable.startTransition(ViewConfiguration.getLongPressTimeout());
		}
	}

	protected void stopTransition()	{
		if (transitionDrawable != null)	{
			transitionDrawable.resetTransition();
			transitionDrawable = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the summed row height from measureContent and the width is taken from the
		// spec as given; in the layout editor or without an adapter the default measuring applies.
		if (!isInEditMode() && adapter != null) {
			contentHeight = measureContent(false);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * With measureOnly false, children created here are appended to the grid, which layoutItems
	 * and the touch handling rely on.
	 */
	private int measureContent(boolean measureOnly) {
		int contentHeight = spacing;
		int column = 0;
		int row = 0;
		int rowSpan = 0;
		int rowHeight = 0;

		for (int position = 0; position < adapter.getCount(); position++) {
			View child = getChildAt(position);

			if (child == null) {
				child = adapter.getView(position, null, this);
				GridLayoutParams layoutParams = (GridLayoutParams) child.getLayoutParams();

				if(layoutParams == null)
				{
					layoutParams = new GridLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				if (!measureOnly)
				{
					addViewInLayout(child, INVALID_INDEX, layoutParams);
				}
			}

			GridLayoutParams layoutParams = (GridLayoutParams) child.getLayoutParams();
			sizeChild(child, layoutParams.width, layoutParams.height);

			layoutParams.position = position;
			// rowSpan counts the columns used in the current row, including this item.
			rowSpan += layoutParams.span;

			// an item that overflows the current row is placed again at the start of the next row
			while (true) {
				if (rowSpan <= columnCount) {
					layoutParams.row = row;
					column = (layoutParams.span == columnCount) ? INVALID_INDEX : column;
					layoutParams.column = column;
					child.setLayoutParams(layoutParams);

					rowHeight = Math.max(rowHeight, spacing + child.getMeasuredHeight());
					column = rowSpan;
				}

				// Example with 3 columns and spans 1, 1, 2: the first two land in row 0 at columns
				// 0 and 1. The third makes rowSpan 4, so row 0's height is added, rowSpan restarts
				// at 2 and the loop places it in row 1, column 0.
				if (rowSpan >= columnCount) {
					contentHeight += rowHeight;
					row++;

					// reset all
					if (rowSpan != columnCount) {
						rowSpan = layoutParams.span;
						rowHeight = 0;
						column = 0;
						continue;
					} else {
						rowSpan = 0;
						rowHeight = 0;
						column = 0;
					}
				}
				break;
			}
		}

		// The last row's height is still open in rowHeight and is added here; each row's height
		// already includes one spacing.
		return contentHeight + rowHeight;
	}

	public static class GridLayoutParams extends ViewGroup.LayoutParams {
		public static final int UNSPECIFIED = INVALID_INDEX;

		public int position;
		public int span;
		public int row;
		public int column;

		/**
		 * Defaults are span 1, with no position, row or column until measureContent fills them in.
		 */
		public GridLayoutParams(ViewGroup.LayoutParams other) {
			super(other);

			applyDefaultSize();

			span = 1;
			position = UNSPECIFIED;
			row = UNSPECIFIED;
			column = UNSPECIFIED;
		}

		/**
		 * Width is always forced to UNSPECIFIED, since layoutItems computes it from the span; a
		 * height of -1, which is also MATCH_PARENT's value, becomes WRAP_CONTENT.
		 */
		private void applyDefaultSize() {
			if (width != UNSPECIFIED) {
				width = UNSPECIFIED;
			}

			if (height == UNSPECIFIED) {
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
	}

	private void onTouchDown(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		// pressedPosition is INVALID_INDEX when the down misses every child, and then no click or
		// long click fires.
		pressedPosition = findChildAt(INVALID_INDEX, touchX, touchY);

		scheduleLongPress();

		touchState = STATE_PRESSED;
	}

	@Override
	public void childDrawableStateChanged(View child) {
		startTransition(child); /* starts on first press, ends after long press timeout */
		super.childDrawableStateChanged(child);
	}

	private void cancelTouch() {
		stopTransition();
		removeCallbacks(longPressTask);
		touchState = STATE_IDLE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event reaches the children first; the tracking below runs only while the grid has
		// children and does not change the returned result.
		boolean handled = super.dispatchTouchEvent(ev);

		if(getChildCount() != 0) {
			switch(ev.getAction()) {
				case MotionEvent.ACTION_DOWN :
					onTouchDown(ev);
					break;
				case MotionEvent.ACTION_MOVE :
					break;
				case MotionEvent.ACTION_UP :
					// Only a plain press clicks on up; after a long press the up just resets the
					// state.
					if (touchState == STATE_PRESSED) {
						touchX = (int) ev.getX();
						touchY = (int) ev.getY();
						handleTap();
					}
					cancelTouch();
					break;
				// Any other action, such as cancel, stops the transition and the pending long
				// press.
				default :
					cancelTouch();
					break;
			}
		}

		return handled;
	}

	/* This data set observer clears and rebuilds the views when the data changes */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clears layingOut so the rebuild's requestLayout is not dropped.
			layingOut = false;
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
		}
	};
}
