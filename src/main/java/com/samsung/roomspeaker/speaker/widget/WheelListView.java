/*
 * ListView that works as a wheel picker. When scrolling goes idle it snaps so that a row's top
 * aligns with the list top, picking the first visible row or the next one by whether less than
 * half of it has scrolled away. It installs its own OnScrollListener in initialize and forwards
 * both callbacks to the listener given to setScrollListener, so outside code must use that setter,
 * because setOnScrollListener would replace the snapping. Each time the first visible position
 * changes, updateSelectedText copies the text of the third visible row into the TextView given to
 * setSelectedTextView.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker3.R;

/**
 * ListView that snaps the nearest item to the top when scrolling stops.
 */
public class WheelListView extends ListView {

    TextView selectedTextView;
    /**
     * Starts at -1, so the first onScroll call always triggers a text update.
     */
    int firstVisibleItem = -1;
    int itemHeight;
    private OnScrollListener scrollListener;

    public WheelListView(Context context) {
        super(context);
        initialize(context);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(final Context context) {
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: rows are 60px tall and the top is -20; 20 < 30, so the first
                    // visible row is kept, while a top of -40 snaps to the next row. A top of 0 is
                    // already aligned and is skipped.
                    final int topOffset = view.getChildAt(0).getTop();
                    final int height = view.getChildAt(0).getHeight();
                    if (topOffset != 0) {
                        int position = Math.abs(topOffset) < height / 2 ? view.getFirstVisiblePosition() : view
                                .getFirstVisiblePosition() + 1;
                        setSelectionFromTop(position, 0);
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only when the first visible row changes, so scrolling within a row does not
                // re-read the texts.
                if (WheelListView.this.firstVisibleItem != firstVisibleItem) {
                    WheelListView.this.firstVisibleItem = firstVisibleItem;
                    updateSelectedText();
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Sets the text view that mirrors the text of the selected wheel item.
     * 
     * @param textView
     */
    public void setSelectedTextView(TextView textView) {
        selectedTextView = textView;
        // Deferred by 100 ms through the view's message queue instead of running now, when the
        // list may not have children yet.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                updateSelectedText();
            }
        }, 100);
    }

    public void setScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public void setSmoothSelection(int position) {
        // Jumps without animation, using the same call as the idle snap.
        setSelectionFromTop(position, 0);
    }

    private void updateSelectedText() {
        // Loops over the visible children by child index, which is what getChildAt takes, not by
        // adapter position.
        for (int i = 0; i <= getLastVisiblePosition() - getFirstVisiblePosition(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                // The cast requires each item layout's wheel_item_text view to be a
                // CustomizedTextView.
                CustomizedTextView textView = (CustomizedTextView) view.findViewById(R.id.wheel_item_text);
                if (textView != null) {
                    switch (i) {
                        // Child index 2 is the selected row. Example: with first visible position
                        // 10, the text of position 12 is mirrored.
                        case 2:
                            if (selectedTextView != null) {
                                selectedTextView.setText(textView.getText());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
