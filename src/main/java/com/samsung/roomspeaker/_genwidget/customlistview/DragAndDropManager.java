package com.samsung.roomspeaker._genwidget.customlistview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Drags the rows of a DragAndDropListView; set it as the list's touch listener. A drag starts on
 * the row's handle view (the whole row when the handle id is 0), at once or after a long press.
 * The picked row follows the finger; on release the listener gets the start and the drop
 * position. A row dragged sideways past half the list's width is removed when removing is on.
 */
public class DragAndDropManager implements View.OnTouchListener {
    private final DragAndDropListView list;
    private int dragHandleId;
    private boolean dragOnLongPress;
    private boolean autoScrollEnabled;
    private boolean sortEnabled = true;
    private boolean removeEnabled;
    private int startPosition;

    private int fromPosition = AdapterView.INVALID_POSITION;
    private int overPosition;
    private View draggedView;
    private float downX, downY;
    private final Runnable longPressStart = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragAndDropManager(DragAndDropListView list, int dragHandleId) {
        this.list = list;
        this.dragHandleId = dragHandleId;
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setDragOnLongPress(boolean dragOnLongPress) {
        this.dragOnLongPress = dragOnLongPress;
    }

    /** Mode 0 starts a drag when the handle is touched, any other mode after a long press. */
    public void setDragInitMode(int mode) {
        dragOnLongPress = mode != 0;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setSortingEnabled(boolean sortingEnabled) {
        setSortEnabled(sortingEnabled);
    }

    public void setRemoveEnabled(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
    }

    /** Rows above this position are neither dragged nor dropped on. */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                fromPosition = pickPosition((int) downX, (int) downY);
                if (fromPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                if (!dragOnLongPress) {
                    startDrag();
                    return true;
                }
                list.postDelayed(longPressStart, ViewConfiguration.getLongPressTimeout());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (draggedView == null) {
                    if (Math.abs(event.getY() - downY) > ViewConfiguration.get(list.getContext()).getScaledTouchSlop()) {
                        cancelDrag();
                    }
                    return false;
                }
                drag(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (draggedView == null) {
                    cancelDrag();
                    return false;
                }
                drop(event.getX());
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean dragging = draggedView != null;
                cancelDrag();
                return dragging;
            default:
                return draggedView != null;
        }
    }

    /** The position of the row whose handle is at (x, y), if it may be dragged. */
    private int pickPosition(int x, int y) {
        int position = list.pointToPosition(x, y);
        if (!list.isDragEnabled() || position == AdapterView.INVALID_POSITION || position < startPosition
                || list.isSectionHeader(position)) {
            return AdapterView.INVALID_POSITION;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        Rect bounds = new Rect();
        if (handle == null || !handle.getGlobalVisibleRect(bounds)) {
            return AdapterView.INVALID_POSITION;
        }
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        return bounds.contains(origin[0] + x, origin[1] + y) ? position : AdapterView.INVALID_POSITION;
    }

    private void startDrag() {
        draggedView = list.getChildAt(fromPosition - list.getFirstVisiblePosition());
        overPosition = fromPosition;
        list.requestDisallowInterceptTouchEvent(true);
        DragListStatesListener listener = list.getListStatesListener();
        if (listener != null) {
            listener.onDragStarted(fromPosition);
            listener.onItemSelected(fromPosition);
        }
    }

    private void drag(float x, float y) {
        draggedView.setTranslationY(y - downY);
        if (removeEnabled) {
            draggedView.setTranslationX(x - downX);
        }
        int rowHeight = draggedView.getHeight();
        if (autoScrollEnabled && (y < rowHeight || y > list.getHeight() - rowHeight)) {
            list.scrollListBy(y < rowHeight ? -rowHeight / 4 : rowHeight / 4);
        }
        int position = rowAt((int) y);
        if (sortEnabled && position != AdapterView.INVALID_POSITION && position >= startPosition
                && position != overPosition) {
            DragListStatesListener listener = list.getListStatesListener();
            if (listener != null) {
                listener.onItemMoveStarted(overPosition, position);
                listener.onDragging(fromPosition, position);
            }
            overPosition = position;
        }
    }

    /** The row laid out at y, by layout bounds, so the moved row's translation is not seen. */
    private int rowAt(int y) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    private void drop(float x) {
        int from = fromPosition;
        int to = overPosition;
        boolean removed = removeEnabled && Math.abs(x - downX) > list.getWidth() / 2;
        cancelDrag();
        DragListStatesListener listener = list.getListStatesListener();
        if (listener == null) {
            return;
        }
        if (removed) {
            list.removeItemAt(from);
        } else {
            listener.onItemMoved(from, to);
            listener.onItemDropped(from, to);
        }
    }

    /** Puts the picked row back where it was, without telling the listener. */
    void cancelDrag() {
        list.removeCallbacks(longPressStart);
        if (draggedView != null) {
            draggedView.setTranslationX(0);
            draggedView.setTranslationY(0);
            draggedView = null;
        }
        fromPosition = AdapterView.INVALID_POSITION;
    }
}
