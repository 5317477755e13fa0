/*
 * Lays out a RecyclerView list and replaces its smooth scroll so that a long jump takes a fixed
 * time instead of growing with distance. smoothScrollToPosition estimates the pixel distance to
 * the target from the first visible child. It hands that distance to an inner scroller, along with
 * the long-scroll duration given at construction. The scroller then scales each time request by
 * the share of the total distance it covers, so the whole scroll lasts either the default
 * per-pixel time or that fixed duration.
 */
package com.samsung.roomspeaker.list.fastScroller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private final int longScrollDuration;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int longScrollDuration) {
        super(context, orientation, reverseLayout);
        this.longScrollDuration = longScrollDuration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View firstVisibleView = recyclerView.getChildAt(0);
        // Signed count of rows between the first visible row and the target; only its size matters
        // once the next line takes the absolute value.
        int numberOfItems = recyclerView.getChildPosition(firstVisibleView) - position;
        // Assumes every row is as tall as the first visible one: first visible 10, target 40,
        // height 100 gives 30 rows, so 3000 px.
        int distance = Math.abs(firstVisibleView.getHeight() * numberOfItems);
        // When the target is the first visible row, the distance falls back to how far that row's
        // top sits from its parent's top.
        if(distance == 0){
            distance = (int)Math.abs(firstVisibleView.getY());
        }
        DistanceSmoothScroller smoothScroller =
                new DistanceSmoothScroller(recyclerView.getContext(), distance, longScrollDuration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Scrolls at the default speed for short distances, and over a fixed duration for long ones.
    private class DistanceSmoothScroller extends LinearSmoothScroller {
        /**
         * Pixel distance at or above which the scroll uses the fixed long duration instead of the
         * per-pixel speed.
         */
        private static final int LONG_DISTANCE = 10000;

        private final float totalDistance;
        private final float totalTime;

        public DistanceSmoothScroller(Context context, int distance, int longScrollDuration) {
            super(context);
            this.totalDistance = distance;
            float millisecondsPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            if(distance < LONG_DISTANCE) {
                // Below the threshold the total time is the base class's default milliseconds per
                // pixel times the distance, so short scrolls keep the normal speed.
                this.totalTime = (int) (millisecondsPerPixel * Math.abs(distance));
            }else{
                this.totalTime = longScrollDuration;
            }
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Each step gets its share of the total time: with 19000 px over a 500 ms duration, dx
            // 1000 gives 1000 / 19000 * 500 = 26 ms.
            return (int) ((dx / totalDistance) * totalTime);
        }
    }
}
