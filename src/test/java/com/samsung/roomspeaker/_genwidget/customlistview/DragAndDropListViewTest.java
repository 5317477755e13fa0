package com.samsung.roomspeaker._genwidget.customlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reorder rule the queue, preset and "More" lists rest on: a drag reports where a row went. */
@RunWith(RobolectricTestRunner.class)
public class DragAndDropListViewTest {
    private DragAndDropListView list;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragAndDropListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"A", "B", "C", "D"}));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        DragAndDropManager manager = new DragAndDropManager(list, 0);
        list.setDraggingItemManager(manager);
        list.setOnTouchListener(manager);
        list.setListStatesListener(new DragListStatesListener() {
            @Override
            public void onItemMoved(int oldPosition, int newPosition) {
                calls.add("moved " + oldPosition + ">" + newPosition);
            }

            @Override
            public void onItemDropped(int sourcePosition, int destinationPosition) {
                calls.add("dropped " + sourcePosition + ">" + destinationPosition);
            }
        });
    }

    private void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private void touch(int action, int row) {
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 200, (child.getTop() + child.getBottom()) / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dropReportsStartAndDropRowsExceptForHeadersOrWhenDisabled() {
        drag(0, 2);
        drag(3, 1);
        assertEquals("[moved 0>2, dropped 0>2, moved 3>1, dropped 3>1]", calls.toString());

        calls.clear();
        list.addSectionHeader(1);
        drag(1, 3);
        list.setDragEnabled(false);
        drag(0, 3);
        assertEquals("[]", calls.toString());
    }
}
