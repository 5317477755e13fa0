/*
 * Lets an edit-mode long press pick up a grid cell, then takes over touch events until release.
 * The long-click listener set in the constructor stores dragPosition, and that field switches
 * onTouchEvent from normal GridView handling to the drag path. Release or cancel clears it and
 * reports to OnDropListener. Headers are kept as view references and turned into positions on each
 * check with getPositionForView, so the check follows scrolling and view recycling.
 */
package com.samsung.roomspeaker._genwidget.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.HashSet;
import java.util.Set;

/**
 * A GridView whose cells are moved, in edit mode, by a long press and a drag. The adapter registers its section
 * header views, which are never picked up. On release over another cell the listener gets both
 * positions; every drag ends with onDragEnded.
 */
public class SectionedDragDropGridView extends GridView {
    private final Set<View> headerViews = new HashSet<View>();
    private OnDropListener onDropListener;
    private int dragPosition = AdapterView.INVALID_POSITION;
    private boolean editMode;

    public interface OnDropListener {
        void onDrop(int from, int to);

        void onDragEnded();
    }

    public SectionedDragDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true consumes the long press, so no item click follows; returning false for a
        // header or outside edit mode leaves the press to normal handling.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode || isHeaderAt(position)) {
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
    }

    /** Cells are picked up only in edit mode. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void registerHeaderView(View header) {
        headerViews.add(header);
    }

    public void unregisterHeaderView(View header) {
        headerViews.remove(header);
    }

    /**
     * A header view that is not attached has no valid position, so it matches no cell.
     */
    private boolean isHeaderAt(int position) {
        for (View header : headerViews) {
            if (getPositionForView(header) == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drag pending, touches scroll and click as in a plain GridView.
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Moves during a drag are consumed but move nothing: only the release point counts.
        // Example: long press on cell 3 and release over cell 7 gives onDrop(3, 7) then
        // onDragEnded; release over cell 3 or outside any cell gives only onDragEnded.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragPosition;
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            // Cleared before the listener runs, so any later touch goes back to the GridView.
            dragPosition = AdapterView.INVALID_POSITION;
            if (onDropListener != null) {
                // A CANCEL never drops, even over a valid cell.
                if (action == MotionEvent.ACTION_UP && to != AdapterView.INVALID_POSITION && to != from
                        && !isHeaderAt(to)) {
                    onDropListener.onDrop(from, to);
                }
                onDropListener.onDragEnded();
            }
        }
        return true;
    }
}
