/*
 * Holds a saved order of entry titles and sorts ListEntry lists by it. The order is read from and
 * written to the settings that MultiRoomUtil.getDmsSettings() returns, under the key given to the
 * constructor. The constructor loads it. saveOrder replaces it both in memory and in storage.
 * sortItems reorders the caller's list in place and returns that same list.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ItemOrderSorter {

    private final String storageKey;
    /**
     * Titles in their saved sequence: a title's index is its sort rank. Only loadOrder and
     * saveOrder replace this list.
     */
    private List<String> savedOrder;

    ItemOrderSorter(String storageKey) {
        this.storageKey = storageKey;
        loadOrder();
    }

    void loadOrder() {
        // Reloads from storage and drops any order held only in memory.
        savedOrder = MultiRoomUtil.getDmsSettings().getStringList(storageKey, "");
    }

    void saveOrder(List<String> savedOrder) {
        this.savedOrder = savedOrder;
        // The caller's list is kept as-is and also written out, so later changes the caller makes
        // to it also change the order used in memory.
        MultiRoomUtil.getDmsSettings().setStringList(storageKey, savedOrder);
    }

    List<ListEntry> sortItems(List<ListEntry> list) {
        // With no saved order, the list is returned untouched.
        if (!savedOrder.isEmpty()) {
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object object, Object object2) {
                    return compareItems((ListEntry) object, (ListEntry) object2);
                }

                public int compareItems(ListEntry entryFirst, ListEntry entrySecond) {
                    // indexOf gives -1 for a title that is not in the saved order. If a title
                    // appears twice, its first index counts.
                    int fPos = savedOrder.indexOf(entryFirst.getTitle());
                    int sPos = savedOrder.indexOf(entrySecond.getTitle());
                    // Two unlisted entries fall back to CommonUtils.compareStrings on their
                    // titles.
                    if (fPos == sPos && fPos == -1) {
                        return CommonUtils.compareStrings(entryFirst.getTitle(), entrySecond.getTitle());
                    }
                    if (fPos != -1 && sPos != -1) {
                        return CommonUtils.compareInts(fPos, sPos);
                    }
                    // Exactly one entry is listed, and the listed one goes first. With saved order
                    // ["B","A"], entries C, A, B sort to B, A, C.
                    return fPos == -1 ? 1 : -1;
                }
            });
        }
        return list;
    }
}
