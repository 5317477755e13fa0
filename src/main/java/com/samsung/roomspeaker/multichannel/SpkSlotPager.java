/*
 * A ViewPager for the slot pages that also registers as a drop target, so drags over the pager
 * area are accepted but have no effect. Page swiping is passed to ViewPager only while the
 * controller's state is idle (0). setMultiChSetting must be called before the first touch, because
 * onTouchEvent reads the controller's state.
 */
package com.samsung.roomspeaker.multichannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.roomspeaker.dragging.b.DragInfo;
import com.samsung.roomspeaker.dragging.b.DragSource;
import com.samsung.roomspeaker.dragging.b.DragType;
import com.samsung.roomspeaker.dragging.b.DropTarget;
import com.samsung.roomspeaker.dragging.widgets.DragView;

public class SpkSlotPager extends ViewPager implements DropTarget
{

    private MultiChannelController setting;

    public void setMultiChSetting(MultiChannelController setting)
    {
        this.setting = setting;
    }

    public SpkSlotPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpkSlotPager(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // In the active state the event is swallowed, so the pages cannot be swiped.
        if (this.setting.getState() == 0) {
            super.onTouchEvent(ev);
        }
        // Returns true even when idle, so touches on the pager never reach views behind it.
        return true;
    }

    @Override
    public void onDrop(DragSource dragSource, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
    }

    @Override
    public void onDragEnter(DragSource dragSource, int x, int y,
            int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragOver(DragSource dragSource, int x, int y,
            int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(DragSource dragSource, int x, int y,
            int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public DragInfo getInfo() {
        // A new SPEAKER_ARRANGE info with null fields is built on each call, and setInfo discards
        // whatever it is given.
        return new DragInfo(null, DragType.SPEAKER_ARRANGE, null);
    }

    @Override
    public void setInfo(DragInfo info) {

    }

    @Override
    public boolean acceptDrop(DragSource dragSource, int x, int y,
            int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Accepts everything, but onDrop is empty, so a drop that lands only on the pager changes
        // no slot.
        return true;
    }
}
