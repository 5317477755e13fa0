/*
 * Adds two behaviours per row on top of the loaded list: outside select mode, a tap opens a
 * SubTrackListFragment for that row in the detail area and pushes it onto the back stack; in
 * select mode, a tap toggles the position in selectedPositions, which is kept in ascending order.
 * A long press on list type 4 enters select mode and selects the pressed row. Each selection
 * change updates the sub-menu panel's counts and select-all icon, the adapter's selected positions
 * and the onSelectionChanged hook. takeSelectedItems turns the selected rows into SimplePlaylist
 * objects and empties the selection.
 */
package com.samsung.roomspeaker.list.base.loader;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.PlaylistListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.library.SubTrackListFragment;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with sub-menu functionality that display list of entities that has
 * sub-entities. Enables multiple selection on the parent entity.
 */
public abstract class ParentListFragment<T extends BaseListAdapter> extends
        BaseListFragment<T> {
    private static String TAG = "ParentListFragment";

    /**
     * Decides what a row tap does in the listener that onResume installs.
     */
    protected boolean selectMode = false;
    /**
     * includeAll and parentKey are passed unchanged to each SubTrackListFragment built by
     * createDetailFragment.
     */
    protected boolean includeAll = false;
    protected String parentKey;
    public SubMenuPanelLayout subMenuPanel;
    protected SubListProvider subListProvider;
    /**
     * Reused by takeSelectedItems, which clears and refills it on each call, so a list returned
     * earlier changes with the next call.
     */
    protected List<Playlist> selectedItems = null;

    /**
     * Provides sub-entity parent key and title used to build detail fragment
     */
    public interface SubListProvider {
        String getSubTitle();

        String getSubKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is installed again on every resume, and the adapter must be a
        // SelectableListAdapter for this cast to succeed.
        final ParentListFragment _this = this;
        ((SelectableListAdapter) getAdapter()).setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectMode == false) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.detail_list_area, createDetailFragment(position),
                            getDetailFragmentTag());
                    ft.addToBackStack(getDetailFragmentTag());
                    ft.commit();
                } else {
                    // The selection list is created lazily on the first tap in select mode.
                    if (selectedPositions == null) {
                        selectedPositions = new ArrayList<Integer>();
                        selectedPositions.clear();
                    }
                    // A selected position is found by scanning and removed by index; an unselected
                    // one is inserted in sorted order.
                    if (selectedPositions.contains(position) == true) {
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            if (selectedPositions.get(i) == position) {
                                selectedPositions.remove(i);
                                break;
                            }
                        }
                    } else if (selectedPositions.size() != 0) {
                        // keep the selected positions sorted
                        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                            // Scanning from the end, the new position goes right after the last
                            // smaller element, or at index 0 if none is smaller. With [2, 5, 9],
                            // tapping 6 stops at 5 (index 1) and gives [2, 5, 6, 9]; tapping 1
                            // finds no smaller value and gives [1, 2, 5, 9].
                            if (selectedPositions.get(i) < position) {
                                selectedPositions.add(i + 1, position);
                                break;
                            }
                            if (i == 0) {
                                selectedPositions.add(i, position);
                            }
                        }
                    } else {
                        selectedPositions.add(position);
                    }

                    // The select-all icon shows as selected only when every row is selected; after
                    // that the counts are refreshed and the adapter is redrawn.
                    if (selectedPositions.size() == getAdapter().getItemCount()) {
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
                    } else {
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
                    }
                    _this.onSelectionChanged();
                    updateLeftText();
                    updateAddSongsLeftText();
                    ((PlaylistListAdapter) getAdapter()).setSelectedPositions(selectedPositions);
                    getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(int position, View v) {
                // Returning true consumes the long press. onItemClick runs after the mode switch,
                // so it takes the select-mode branch and selects the pressed row.
                if (getListType() == 4 && selectMode == false) {
                    setSelectMode(true);
                    onItemClick(position, v);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Runs on every resume: as long as the provider returns a non-null key, another detail
        // fragment is pushed each time, with includeAll false and no parent key.
        if (subListProvider != null) {
            String title = subListProvider.getSubTitle();
            String key = subListProvider.getSubKey();
            if (key != null) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.detail_list_area, SubTrackListFragment
                                .newInstance(getListType(), title, key, false, null),
                        getDetailFragmentTag());
                ft.addToBackStack(getDetailFragmentTag());
                ft.commit();
            }
        }
    }

    protected abstract String getTitleColumn();

    /**
     * Reads the title and label columns from the row at position, so both columns must be in the
     * cursor's projection.
     */
    protected Fragment createDetailFragment(int position) {
        Cursor cursor = getAdapter().getCursorAt(position);
        String title = cursor
                .getString(cursor.getColumnIndex(getTitleColumn()));
        String label = cursor.getString(cursor
                .getColumnIndex(getLabelColumn()));

        return SubTrackListFragment.newInstance(getListType(), title, label,
                includeAll, parentKey);
    }

    protected String getDetailFragmentTag() {
        return "SubTrackListFragment";
    }

    /**
     * Sets only the flag; setSelectMode also updates the panel and the adapter.
     */
    public void setSelectModeFlag(boolean _selectMode) {
        selectMode = _selectMode;
    }

    protected void setSelectMode(boolean _selectMode) {
        subMenuPanel.setSelectMode(_selectMode);
        setSelectModeFlag(_selectMode);
        ((SelectableListAdapter) getAdapter()).setSelectionMode(_selectMode);
        getAdapter().notifyDataSetChanged();
    }

    protected void setSelectAllIcon(int resId) {
        subMenuPanel.setSelectAllImage(resId);
    }

    protected void onSelectionChanged() {

    }

    /**
     * The panel shows an empty string when nothing is selected and the count otherwise, e.g. "3"
     * for three positions; nothing happens before the selection list exists.
     */
    protected void updateLeftText() {
        if (selectedPositions != null) {
            subMenuPanel
                    .setLeftText(selectedPositions.size() == 0 ? "" : String
                            .valueOf(selectedPositions.size()));
        }
    }

    protected void updateAddSongsLeftText() {
        if (selectedPositions != null) {
            subMenuPanel.setAddSongsLeftText(selectedPositions.size() == 0 ? ""
                    : String.valueOf(selectedPositions.size()));
        }
    }

    /**
     * Items come out in ascending position order because selectedPositions is kept sorted. The
     * selection is then cleared, but the adapter and panel are not refreshed here, and
     * selectedPositions must be non-null.
     */
    protected List<Playlist> takeSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        for (int i = 0; i < selectedPositions.size(); i++) {
            SimplePlaylist item = buildItem(selectedPositions.get(i));
            selectedItems.add(item);
        }
        selectedPositions.clear();
        return selectedItems;
    }

    /**
     * Reads the row's _id and name columns, so the cursor's projection must contain both.
     */
    protected SimplePlaylist buildItem(int positon) {
        Cursor c = getAdapter().getCursorAt(positon);

        SimplePlaylist playlist = new SimplePlaylist();
        playlist.setId(c.getInt(c.getColumnIndex("_id")));
        playlist.setTitle(c.getString(c.getColumnIndex("name")));
        return playlist;
    }

    /**
     * If every row is selected, the selection is cleared; otherwise it is replaced by all
     * positions in order, e.g. [0, 1, 2] for three rows, which keeps it sorted.
     */
    protected void toggleSelectAll() {
        if (selectedPositions != null && selectedPositions.size() == getAdapter().getItemCount()) {
            selectedPositions.clear();
            setSelectAllIcon(R.drawable.browser_list_btn_select_all);
        } else {
            if (selectedPositions == null) {
                selectedPositions = new ArrayList<Integer>();
            }
            selectedPositions.clear();
            for (int i = 0, size = getAdapter().getItemCount(); i < size; i++) {
                selectedPositions.add(i);
            }

            setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
        }
        updateLeftText();
        updateAddSongsLeftText();
        ((SelectableListAdapter) getAdapter()).setSelectedPositions(selectedPositions);
        onSelectionChanged();
        getAdapter().notifyDataSetChanged();
    }
}
