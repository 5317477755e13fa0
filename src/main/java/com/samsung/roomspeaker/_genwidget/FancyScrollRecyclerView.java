/*
 * A RecyclerView that is set up after construction. setLayoutType picks a linear, horizontal, grid
 * or scrolling layout manager and stores the mode, which setReOrderAnimation later reads to choose
 * the drag directions. Reordering runs through an ItemTouchHelper whose callback forwards moves,
 * swipes and drag-state changes to a ReorderListener. Helper methods add divider and spacing
 * decorations, read the first visible row's title, and scroll a horizontal list so that a given
 * index sits centered.
 */
package com.samsung.roomspeaker._genwidget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.list.fastScroller.ScrollingLinearLayoutManager;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;

public class FancyScrollRecyclerView extends RecyclerView {
    private RecyclerView.LayoutManager layoutManager;
    private float offset;
    private int itemWidth;
    private int layoutType;
    private ItemTouchHelper itemTouchHelper;
    private final String TAG = "FancyScrollRecyclerView";
    private boolean longPressEnabled = true;

    public FancyScrollRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A touch gesture stays with the child it started on, and later pointers are not split off
        // to other rows.
        this.setMotionEventSplittingEnabled(false);
    }

    public void addDivider(final Context context, final boolean addDivider) {
        if(addDivider) {
            // Each call with true adds one more decoration.
            this.addItemDecoration(new DividerItemDecoration(context, 1));
        }
    }

    public void addSpacing(final int spacingPx, final boolean withShadow) {
        // Intensity is 0.2 with a shadow and 1 without. Each call adds one more decoration.
        this.addItemDecoration(EdgeShadowDecoration.newBuilder(this).setSpacing(spacingPx).setIntensity(withShadow ? 0.2f : 1).build());
    }

    /**
     * Must run before the list lays out, because getLayoutManager returns only what this method
     * sets. An unknown type leaves the manager null. MODE_SCROLLING ignores gridSpanCount and the
     * context argument and uses the view's own context.
     */
    public void setLayoutType(Context context, final int type, final int gridSpanCount) {
        layoutType = type;
        switch (layoutType) {
            case LayoutType.MODE_LINEAR:
                this.layoutManager = new LinearLayoutManager(context);
                break;
            case LayoutType.MODE_HORIZONTAL:
                this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                break;
            case LayoutType.MODE_GRID:
                this.layoutManager = new GridLayoutManager(context, gridSpanCount);
                break;
            case LayoutType.MODE_SCROLLING:
                this.layoutManager = new ScrollingLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false, 10);
                break;
        }
        this.setLayoutManager(layoutManager);
    }

    @Override
    public LayoutManager getLayoutManager() {
        // Returns the field, not RecyclerView's own manager, so it is null until setLayoutType
        // runs.
        return layoutManager;
    }

    /**
     * The drag callback reads this on every check, so a change applies to the next long press
     * without rebuilding the helper.
     */
    public void setLongPressEnabled(boolean enable) {
        Logger.debug(TAG, "setLongPressEnabled = " + enable);
        longPressEnabled = enable;
    }

    public void setReOrderAnimation(ReorderListener listener) {
        // Drags are vertical by default, and only MODE_HORIZONTAL drags left and right. Call
        // setLayoutType first; otherwise layoutType stays 0, the linear mode.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        switch (layoutType) {
            case LayoutType.MODE_HORIZONTAL:
                dragDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
        }
        itemTouchHelper = new ItemTouchHelper(createDragCallback(dragDirs, listener));
        itemTouchHelper.attachToRecyclerView(this);
    }

    /**
     * Starts a drag from code, for example from a handle. setReOrderAnimation must have created
     * the helper first.
     */
    public void startDragging(ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    public interface ReorderListener {
        void onItemMoved(int startPosition, int finalPosition);

        void onItemSwiped(ViewHolder viewHolder, int direction);

        void onDragStateChanged(ViewHolder currentHolder, int actionState);
    }

    public ItemTouchHelper.Callback createDragCallback(final int dragDirs, final ReorderListener listener) {
        return new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return makeMovementFlags(dragDirs, 0); // no swipe, only drag
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
                // Called for each step of a drag with the two adapter positions. Returning true
                // tells the helper the move happened, so the listener has to move the data and
                // notify the adapter.
                listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                listener.onItemSwiped(viewHolder, direction);
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                // The listener is told first, then the base class applies its own selection
                // handling.
                listener.onDragStateChanged(viewHolder, actionState);
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return longPressEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        };
    }

    /**
     * Reads the service_title TextView of the first visible row. Returns null when no row is
     * visible or the row has no such view.
     */
    public String getFirstVisibleItemTitle() {
        String title = null;

        View v = VisibleItemFinder.of(this).findFirstVisibleView();

        if (v != null) {
            TextView titleView = (TextView) v.findViewById(R.id.service_title);
            if (titleView != null) {
                title = titleView.getText()
                        .toString();
            }
        }

        return title;
    }

    /**
     * Scrolls a horizontal list by first visible left + (index - its position) * itemWidth -
     * margin. For example, a 1080 px screen with 360 px items gives a margin of 360. Then index 2
     * with row 5 first visible scrolls by left - 1440. totalItemCount is not read. Returns false
     * when no scroll started.
     */
    public boolean centerItemAt(Activity activity, int index, int totalItemCount) {
        boolean scrolled = false;
        if (activity != null && activity.getWindowManager() != null) {
            Display display = activity.getWindowManager()
                    .getDefaultDisplay();
            // Both values are kept in fields. offset is the left margin that centers one item:
            // (display width - item width) / 2, using integer division.
            itemWidth = (int) WidgetSizeHelper.getItemWidth(activity);
            offset = (display.getWidth() - itemWidth) / 2;
            View v = VisibleItemFinder.of(this).findFirstVisibleView();
            if (v != null) {
                // This local offset hides the field, which holds the centering margin. The first
                // visible row's position is its own: the caller's, found by matching its title,
                // misses a service shown under another name (Amazon Prime, Tidal, Sirius).
                int offset = (index - getChildAdapterPosition(v)) * itemWidth - (int) this.offset;
                this.smoothScrollBy(v.getLeft() + offset, 0);
                scrolled = true;
            }
        }
        return scrolled;
    }

    /**
     * The values passed to setLayoutType. MODE_HORIZONTAL also switches reordering to left and
     * right drags.
     */
    public interface LayoutType {
        int MODE_LINEAR = 0, MODE_HORIZONTAL = 1, MODE_GRID = 2, MODE_SCROLLING = 3;
    }
}
