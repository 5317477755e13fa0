/*
 * Draws a header view in leading space before the items of a RecyclerView, moving it at a fraction
 * of the scroll offset, with an optional gradient shadow where the items begin. getItemOffsets
 * measures the view lazily and inserts its width or height before each adapter position below
 * maxPosition, which is one whole row or column of a grid. onDraw finds the child at adapter
 * position 0, clips to the area before it and draws the header and shadow there.
 * newBuilder(RecyclerView) derives the span count or orientation from the layout manager.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.DimenRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;

/**
 * RecyclerView ItemDecoration that draws a parallax header view before the first row / column of items,
 * with an optional shadow along its edge
 */
public class EdgeShadowDecoration extends RecyclerView.ItemDecoration {

    private final View shadowView;
    private final boolean horizontal;
    private final float parallaxFactor;
    private final float shadowSize;
    private final Paint shadowPaint;
    /**
     * Positions below this get the leading offset; build passes the span count, so with 3 spans,
     * positions 0 to 2 shift together.
     */
    private final int maxPosition;

    public EdgeShadowDecoration(View shadowView, boolean horizontal, float parallaxFactor, float shadowSize, int maxPosition) {
        this.shadowView = shadowView;
        this.horizontal = horizontal;
        this.parallaxFactor = parallaxFactor;
        this.shadowSize = shadowSize;
        this.maxPosition = maxPosition;

        // The gradient runs from alpha 55 at shadowSize, held to the midpoint, down to alpha 3 at
        // 0, clamped beyond that range.
        if (this.shadowSize > 0) {
            shadowPaint = new Paint();
            shadowPaint.setShader(this.horizontal
                    ? new LinearGradient(this.shadowSize, 0, 0, 0,
                    new int[] {
                            Color.argb(55, 0, 0, 0),
                            Color.argb(55, 0, 0, 0),
                            Color.argb(3, 0, 0, 0)
                    },
                    new float[] { 0.0f, 0.5f, 1 },
                    Shader.TileMode.CLAMP)
                    : new LinearGradient(0, this.shadowSize, 0, 0,
                    new int[] {
                            Color.argb(55, 0, 0, 0),
                            Color.argb(55, 0, 0, 0),
                            Color.argb(3, 0, 0, 0)
                    },
                    new float[] { 0.0f, 0.5f, 1 },
                    Shader.TileMode.CLAMP)
            );
        } else {
            shadowPaint = null;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Laid out on every draw across the parent's width at its measured height.
        shadowView.layout(parent.getLeft(), 0, parent.getRight(), shadowView.getMeasuredHeight());

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Nothing is drawn unless adapter position 0 is attached; after drawing for it the
            // loop returns.
            if (position == 0) {
                c.save();
                if (horizontal) {
                    // Clipping to the strip left of the first item keeps the header from painting
                    // over items.
                    c.clipRect(parent.getLeft(), parent.getTop(), child.getLeft(), parent.getBottom());
                    final int shadowWidth = shadowView.getMeasuredWidth();
                    // Example: a header width of 200 with a factor of 0.5 gives cx 0 when the
                    // child's left is at 200; scrolling by 100 makes the left 100 and cx -50, so
                    // the header moves half as far. A factor of 1 moves it with the items.
                    final float cx = (child.getLeft() - shadowWidth) * parallaxFactor;
                    c.translate(cx, 0);
                    shadowView.draw(c);
                    if (shadowSize > 0) {
                        // The total translation becomes child.getLeft() - shadowSize, so the band
                        // from 0 to shadowSize ends exactly at the item's edge.
                        c.translate(child.getLeft() - cx - shadowSize, 0);
                        c.drawRect(parent.getLeft(), parent.getTop(), shadowSize, parent.getBottom(), shadowPaint);
                    }
                } else {
                    c.clipRect(parent.getLeft(), parent.getTop(), parent.getRight(), child.getTop());
                    final int shadowHeight = shadowView.getMeasuredHeight();
                    final float cy = (child.getTop() - shadowHeight) * parallaxFactor;
                    c.translate(0, cy);
                    shadowView.draw(c);
                    if (shadowSize > 0) {
                        // Same as the horizontal case: the band ends at the first item's top.
                        c.translate(0, child.getTop() - cy - shadowSize);
                        c.drawRect(parent.getLeft(), parent.getTop(), parent.getRight(), shadowSize, shadowPaint);
                    }
                }
                c.restore();
                return;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position < maxPosition) {
            if (horizontal) {
                // Measured once with AT_MOST parent bounds, then reused; a header that measures 0
                // is remeasured on each call.
                if (shadowView.getMeasuredWidth() <= 0) {
                    shadowView.measure(
                            View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.AT_MOST)
                    );
                }
                outRect.set(shadowView.getMeasuredWidth(), 0, 0, 0);
            } else {
                if (shadowView.getMeasuredHeight() <= 0) {
                    shadowView.measure(
                            View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.AT_MOST)
                    );
                }
                outRect.set(0, shadowView.getMeasuredHeight() , 0, 0);
            }
        } else {
            // Items from maxPosition on get no extra space.
            outRect.setEmpty();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder newBuilder(RecyclerView recyclerView) {
        final Builder b;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid and staggered managers set only the span count and leave horizontal false; a linear
        // manager sets only the orientation.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            b = new Builder(recyclerView.getContext(), gridLayoutManager.getSpanCount());
        } else if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            b = new Builder(recyclerView.getContext(), linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
            b = new Builder(recyclerView.getContext(), staggeredGridLayoutManager.getSpanCount());
        } else {
            b = new Builder(recyclerView.getContext());
        }
        return b;
    }

    public static class Builder {
        private Context context;
        private View view;
        private boolean horizontal;
        /**
         * Default 1 makes the header move with the items.
         */
        private float intensity = 1;
        private float size;
        private int spanCount = 1;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder(@NonNull Context context, @IntRange(from = 1) int spanCount) {
            this.context = context;
            this.spanCount = spanCount;
        }

        public Builder(@NonNull Context context, boolean horizontal) {
            this.context = context;
            this.horizontal = horizontal;
        }

        public Builder setView(@NonNull View view) {
            this.view = view;
            return this;
        }

        public Builder inflate(@LayoutRes int layoutId) {
            this.view = LayoutInflater.from(context).inflate(layoutId, null, false);
            return this;
        }

        /** An empty header of spacingPx before the first item. */
        public Builder setSpacing(int spacingPx) {
            // A Space with both minimum sizes set measures as spacingPx along either axis, within
            // the AT_MOST bounds.
            this.view = new Space(context);
            view.setMinimumWidth(spacingPx);
            view.setMinimumHeight(spacingPx);
            return this;
        }

        public Builder setIntensity(@FloatRange(from = 0, to = 1) float intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Builder setSize(@IntRange(from = 0, to = 80) int dp) {
            // Converts dp to px: 10 dp at density 3 gives 30 px.
            this.size = dp * context.getResources().getDisplayMetrics().density;
            return this;
        }

        public Builder setSizeRes(@DimenRes int dimenRes) {
            this.size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setSpanCount(@IntRange(from = 1) int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * Requires a view; the shadow band is 1.5 times size, so setSize(8) at density 2 gives 16
         * px and a 24 px band, and the span count becomes maxPosition.
         */
        public EdgeShadowDecoration build() {
            if (view == null) {
                throw new IllegalStateException("View must be set with either setView or inflate");
            }
            return new EdgeShadowDecoration(view, horizontal, intensity, size * 1.5f, spanCount);
        }
    }

}
