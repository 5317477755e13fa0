/*
 * A fast-scroll track for a RecyclerView, with a bubble that follows both the finger and the list.
 * Touching the track moves the bubble, scrolls the list to the matching item and keeps the bubble
 * shown. Lifting the finger schedules an animated hide 3 seconds later. Scrolling the list moves
 * the bubble in proportion to the first visible item. trackHeight comes from onSizeChanged and
 * every position mapping divides by it; the link to the list comes from setRecyclerView.
 */
package com.samsung.roomspeaker._genwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker3.R;

public class FastScroller extends LinearLayout {

    /**
     * Milliseconds from finger up to the start of the hide animation.
     */
    private static final int BUBBLE_HIDE_DELAY = 3000;
    private static final int ANIM_DURATION = 100;
    /**
     * Pixels above the track bottom within which the bubble's bottom counts as having reached the
     * end.
     */
    private static final int EDGE_MARGIN = 5;

    private static final String PROPERTY_SCALE_X = "scaleX";
    private static final String PROPERTY_SCALE_Y = "scaleY";
    private static final String PROPERTY_ALPHA = "alpha";

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View bubble;
    private int trackHeight;
    private RecyclerView recyclerView;
    /**
     * A single instance, so removeCallbacks can cancel the same pending hide that ACTION_UP
     * posted.
     */
    private final HideRunnable hideRunnable = new HideRunnable();
    private final ScrollListener scrollListener = new ScrollListener();

    /**
     * Holds only a running hide animation and is cleared when it ends or is cancelled. The show
     * animation is not kept.
     */
    private AnimatorSet animator = null;

    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            hideBubble();
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClipChildren(false);

        LayoutInflater.from(context).inflate(R.layout.fastscroller, this);

        bubble = findViewById(R.id.fastscroller_bubble);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        trackHeight = height;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The bubble moves first, because setRecyclerViewPosition reads the bubble's new Y to
            // pick the target item.
            setPosition(event.getY());
            if (animator != null) {
                // Cancelling a running hide fires its listener, which makes the bubble invisible,
                // so the check below shows it again with the grow animation.
                animator.cancel();
            }

            // Drops a hide that an earlier ACTION_UP scheduled.
            getHandler().removeCallbacks(hideRunnable);
            if (bubble.getVisibility() == View.INVISIBLE) {
                showBubble();
            }
            setRecyclerViewPosition(event.getY());
            handled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A new touch within 3 seconds removes this pending hide.
            getHandler().postDelayed(hideRunnable, BUBBLE_HIDE_DELAY);
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // setOnScrollListener keeps a single listener, so this replaces any listener set on the
        // list the same way.
        recyclerView.setOnScrollListener(scrollListener);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int xOffset, int yOffset) {
            // Reads the outer recyclerView field, not the argument.
            View firstVisibleView = FastScroller.this.recyclerView.getChildAt(0);
            int firstVisiblePosition = FastScroller.this.recyclerView.getChildPosition(firstVisibleView);
            int position;
            int visibleRange = FastScroller.this.recyclerView.getChildCount();
            int lastVisiblePosition = firstVisiblePosition + visibleRange - 1;
            int itemCount = FastScroller.this.recyclerView.getAdapter()
                    .getItemCount();
            // Snaps to the ends: the first row at the top maps to 0, and a visible last row maps
            // to the last index; otherwise the first visible index is used. Example: with 100
            // items and rows 40 to 49 visible, 40 / 100 = 0.4, so the bubble goes to 0.4 of the
            // track.
            if (firstVisiblePosition == 0) {
                position = 0;
            } else if (lastVisiblePosition == itemCount - 1) {
                position = itemCount - 1;
            } else {
                position = firstVisiblePosition;
            }
            float proportion = (float) position / (float) itemCount;
            setPosition(proportion * trackHeight);
        }
    }

    private void setRecyclerViewPosition(float y) {
        float proportion = 0f;
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter()
                    .getItemCount();
            // A bubble at Y 0 leaves the proportion at 0, so touching the top jumps to the first
            // item. Example: a 500 px track, a touch at 250 and 40 items give 0.5 * 40 = item 20.
            // A bubble bottom at or past 495 forces the proportion to 1, which gives 40 and clamps
            // to 39.
            if (bubble.getY() != 0) {
                proportion = y / trackHeight;
                if (bubble.getY() + bubble.getHeight() >= trackHeight - EDGE_MARGIN) {
                    proportion = 1f;
                }
            }
            int targetPosition = clamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPosition);
        }
    }

    /**
     * Argument order is min, max, value. If max is below min, max wins.
     */
    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    private void setPosition(float y) {
        // Maps a Y on the track to a bubble top between 0 and trackHeight - bubbleHeight, so the
        // bubble stays on the track. Example: a 500 px track, a 100 px bubble and y 250 give 0.5 *
        // 400 = 200.
        float position = y / trackHeight;
        int bubbleHeight = bubble.getHeight();
        bubble.setY(clamp(0, trackHeight - bubbleHeight, (int) (position * (float) (trackHeight - bubbleHeight))));
    }

    private void showBubble() {
        // Grows and fades the bubble in from 0 to 1 over 100 ms.
        AnimatorSet animatorSet = new AnimatorSet();

        // Pivot X to animate scale relative to view's right edge
        bubble.setPivotX(bubble.getWidth());
        // Pivot Y to animate scale relative to view's bottom edge
        bubble.setPivotY(bubble.getHeight());
        bubble.setVisibility(View.VISIBLE);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubble, PROPERTY_SCALE_X, 0f, 1f)
                .setDuration(ANIM_DURATION);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubble, PROPERTY_SCALE_Y, 0f, 1f)
                .setDuration(ANIM_DURATION);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bubble, PROPERTY_ALPHA, 0f, 1f)
                .setDuration(ANIM_DURATION);

        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
    }

    private void hideBubble() {
        // Shrinks and fades the bubble out. Both end and cancel make it invisible and clear the
        // field, so a later touch does not cancel a finished animation.
        animator = new AnimatorSet();

        // Pivot X to animate scale relative to view's right edge
        bubble.setPivotX(bubble.getWidth());
        // Pivot Y to animate scale relative to view's bottom edge
        bubble.setPivotY(bubble.getHeight());

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubble, PROPERTY_SCALE_X, 1f, 0f)
                .setDuration(ANIM_DURATION);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubble, PROPERTY_SCALE_Y, 1f, 0f)
                .setDuration(ANIM_DURATION);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bubble, PROPERTY_ALPHA, 1f, 0f)
                .setDuration(ANIM_DURATION);

        animator.playTogether(scaleX, scaleY, alpha);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubble.setVisibility(View.INVISIBLE);
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bubble.setVisibility(View.INVISIBLE);
                animator = null;
            }
        });
        animator.start();
    }
}
