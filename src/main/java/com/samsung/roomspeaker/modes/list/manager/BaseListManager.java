package com.samsung.roomspeaker.modes.list.manager;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.common.service.browse.model.BrowseCategory;
import com.samsung.roomspeaker.modes.browser.list.MusicListAdapter;

import java.util.List;

/**
 *         Abstract class for the management of list views
 * 
 * @param <T> Type of elements of the list
 *
 */
public abstract class BaseListManager<T> {
    protected final MusicListAdapter adapter;
    protected final ListView listView;

    /**
     * Creates an instance of the manager
     * 
     * @param listView view of the list
     * @param adapter adapter for the list
     */
    public BaseListManager(ListView listView, MusicListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
        // Both fields are final, so a manager stays bound to this list and adapter pair.
        this.listView.setAdapter(adapter);
    }

    /**
     * Same as showList(result, true): the current items are replaced.
     */
    public void showList(List<T> result) {
        refreshList(result, null, null, true);
    }

    /**
     * Fill list with new items
     * 
     * @param result new items for the list
     */
    public void showList(List<T> result , boolean isClean) {
        refreshList(result, null, null, isClean);
    }

    /**
     * Refresh list with new items
     * 
     * @param result new items for the list
     */
    public void refreshList(List<T> result, String browseId, BrowseCategory category,
            boolean isClean) {
        // With no list view nothing is cleared or added.
        if (listView != null) {
            if (isClean) {
                clearList();
            }
            // Read after any clean, so only the append path below makes use of it.
            int scroll = listView.getFirstVisiblePosition();
            // Before Honeycomb an append hides the list while items are added, then restores the
            // old first visible position and shows it again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    && !isClean) {
                listView.setVisibility(View.GONE);
            }
            fillAdapter(result, browseId, category);
            // Undoes the INVISIBLE set by clearList.
            if (isClean) {
                listView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !isClean) {
                listView.setSelection(scroll);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clear the data in the current adapter
     */
    protected void clearList() {
        if (adapter != null) {
            adapter.clearItems();
        }

        // listView is used unchecked here; refreshList checks it before calling.
        listView.setVisibility(View.INVISIBLE);
        listView.removeAllViewsInLayout();
    }

    /**
     * Resets the adapter of the list manager
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Fill the adapter with new list items
     * 
     * @param result new items to fill the adapter
     */
    protected abstract void fillAdapter(List<T> result, String browseId, BrowseCategory category);
}
