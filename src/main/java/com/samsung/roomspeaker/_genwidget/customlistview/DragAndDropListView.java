package com.samsung.roomspeaker._genwidget.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows can be reordered by dragging. The touches are handled by the
 * DragAndDropManager set as its touch listener; the list keeps the listener, the switch and the
 * section header rows, which are never dragged.
 */
public class DragAndDropListView extends ListView {
    private DragAndDropManager draggingItemManager;
    private DragListStatesListener listStatesListener;
    private boolean dragEnabled = true;
    private final Set<Integer> sectionHeaders = new HashSet<Integer>();

    public DragAndDropListView(Context context) {
        super(context);
    }

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDraggingItemManager(DragAndDropManager manager) {
        if (draggingItemManager != null && manager == null) {
            draggingItemManager.cancelDrag();
        }
        draggingItemManager = manager;
    }

    public void setListStatesListener(DragListStatesListener listener) {
        listStatesListener = listener;
    }

    DragListStatesListener getListStatesListener() {
        return listStatesListener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled && draggingItemManager != null) {
            draggingItemManager.cancelDrag();
        }
    }

    boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Marks the row at this position as a section header. */
    public void addSectionHeader(int position) {
        sectionHeaders.add(position);
    }

    /** Forgets every section header, before the rows are built again. */
    public void clearSectionHeaders() {
        sectionHeaders.clear();
    }

    boolean isSectionHeader(int position) {
        return sectionHeaders.contains(position);
    }

    /** Removes a row: the listener's onItemRemoved updates the adapter. */
    public void removeItemAt(int position) {
        if (listStatesListener != null) {
            listStatesListener.onItemRemoved(position);
            Set<Integer> shifted = new HashSet<Integer>();
            for (int header : sectionHeaders) {
                if (header != position) {
                    shifted.add(header > position ? header - 1 : header);
                }
            }
            sectionHeaders.clear();
            sectionHeaders.addAll(shifted);
        }
    }
}
