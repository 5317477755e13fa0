/*
 * ListAdapter contract for browse menus. It takes Browsable items and exposes them as ListItem
 * rows, tracks selection, edit, multi-select and loading modes, and groups rows into sections. It
 * also accepts a VolumeListener, whose only callback is onSelectionCountChanged, and a
 * CheckedChangeListener for per-item check changes.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import android.widget.ListAdapter;

import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

import java.util.List;

public interface MenuAdapter extends ListAdapter {

    List<ListItem> getItems();

    List<ListItem> getSelectedItems();

    /**
     * Accepts Browsable items, whereas getItems and getListItem return ListItem rows.
     */
    void setItems(List<? extends Browsable> items);

    void removeItem(int position);

    void moveItem(int fromPosition, int toPosition);

    void setLoading(boolean loading);

    void setEditMode(boolean editMode);

    void setAllSelected(boolean selected);

    boolean isLoading();

    boolean isEditMode();

    void setHeader(CharSequence header);

    void setMultiSelectMode(boolean visible);

    void setEmptyText(String text);

    CharSequence getSectionTitle(int section);

    int getSectionOf(int position);

    int getSectionCount();

    int getItemIndex();

    /**
     * Boxed Integer array of the selected items' ids (ListItem.getId).
     */
    Integer[] getSelectedIds();

    int getSelectableTrackCount();

    boolean isMultiSelectMode();

    boolean removeSelectedItems();

    void setSelectable(boolean selectable);

    void setCompact(boolean compact);

    void release();

    int findItemIndex(PlayerItem item);

    int findPosition(PlayerItem item);

    int findPositionByTitle(String title);

    void setFilter(String filter);

    void setSelectionHandler(ContextMenuType type);

    void setVolumeListener(VolumeListener listener);

    void setCheckedChangeListener(CheckedChangeListener listener);

    ListItem getListItem(int position);

    void clearItems();

    void clearSelection();

    /**
     * ListAdapter does not declare notifyDataSetChanged; declaring it here lets holders of a
     * MenuAdapter refresh the view, and a BaseAdapter subclass already provides it.
     */
    void notifyDataSetChanged();

}
