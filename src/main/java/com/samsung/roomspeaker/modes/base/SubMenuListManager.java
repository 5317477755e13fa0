/*
 * Connects a FancyScrollRecyclerView to its own SubMenuAdapter laid out vertically. It fills the
 * adapter from CpmData, ListEntry lists or name arrays, and remembers the last tapped item.
 * Adapter taps pass through an inner listener that stores the item as selectedItem before
 * forwarding it to the caller's listener. As a result, getSelectedItem already reflects the tap
 * inside the callback.
 */
package com.samsung.roomspeaker.modes.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;

import java.util.List;

public class SubMenuListManager {

    public static final String TAG = "SubMenuListManager";

    /**
     * Placeholder with position Integer.MIN_VALUE and an empty title until a row is tapped or
     * setSelectedItem is called.
     */
    private SubmenuItem selectedItem = new SubmenuItem(Integer.MIN_VALUE, "", true);
    private Context context;
    private FancyScrollRecyclerView recyclerView;
    private OnSubMenuSelectedListener listener;
    private SubMenuAdapter adapter;

    public SubMenuListManager(Context context, FancyScrollRecyclerView recyclerView,
                              OnSubMenuSelectedListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.adapter = new SubMenuAdapter(this.context);

        this.recyclerView.setLayoutType(context, 0,
                LinearLayout.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnSubMenuSelectedListener(new OnSubMenuSelectedListener() {

            @Override
            public void onItemSelected(SubmenuItem submenuItem) {
                selectedItem = submenuItem;
                if (SubMenuListManager.this.listener != null) {
                    SubMenuListManager.this.listener.onItemSelected(submenuItem);

                }

            }
        });

    }

    /**
     * Shows data.getLinks only when the getMinLength value lies in [0, getPriority); e.g. 2 with 5
     * shows, while 5 with 5 only logs a warning. Null links do nothing.
     */
    public void showSubmenu(CpmData data) {
        if (data.getLinks() != null) {
            final int selectedSubmenu = data.getMinLength();
            final int totalCount = data.getPriority();
            if ((selectedSubmenu >= 0) && (selectedSubmenu < totalCount)) {
                if (adapter != null) {
                    adapter.setItems(data.getLinks());
                    adapter.notifyDataSetChanged();

                }
            } else {
                Logger.warn(TAG, "selectedSubmenuId out of bundle: " + selectedSubmenu);
            }
        }

    }

    /**
     * Does not notify the adapter; call refresh afterwards. The same holds for setSubmenuItems.
     */
    public void setSubmenuNames(String[] names) {
        if (adapter != null) {
            adapter.setItemNames(names);

        }

    }

    /**
     * Sets the service id first so the Deezer row check at bind time sees it.
     */
    public void setSubmenuItems(List<ListEntry> items, String serviceName) {
        if (adapter != null) {
            adapter.setServiceId(serviceName);
            adapter.setItems(items);
        }
    }

    public SubmenuItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(SubmenuItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws, but leaves selectedItem as it was.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnSubMenuSelectedListener {
        void onItemSelected(SubmenuItem submenuItem);

    }

}
