package com.samsung.roomspeaker._genwidget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds, among the attached children of a RecyclerView, the one with the lowest adapter position
 * that shows at least partly inside the list.
 */
class VisibleItemFinder {
    private final RecyclerView recyclerView;

    private VisibleItemFinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    static VisibleItemFinder of(RecyclerView recyclerView) {
        return new VisibleItemFinder(recyclerView);
    }

    /** Null when no child is visible. */
    View findFirstVisibleView() {
        View first = null;
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            boolean visible = child.getRight() > 0 && child.getLeft() < recyclerView.getWidth()
                    && child.getBottom() > 0 && child.getTop() < recyclerView.getHeight();
            if (visible && position != RecyclerView.NO_POSITION && position < firstPosition) {
                first = child;
                firstPosition = position;
            }
        }
        return first;
    }
}
