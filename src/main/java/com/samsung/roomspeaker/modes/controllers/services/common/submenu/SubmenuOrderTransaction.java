package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

import com.samsung.roomspeaker.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Class to work with SubmenuItem list */
class SubmenuOrderTransaction {
    /**
     * items is the caller's list and is changed in place. originalItems is a snapshot taken at
     * start and used by rollback.
     */
    private final List<SubmenuItem> items;
    private final List<SubmenuItem> originalItems;
    private TransactionState state;

    private static enum TransactionState {
        STARTED, FINISHED
    }

    public static final String TAG="SubmenuOrderTransaction";

    /**
     * Start a transaction for a {@code SubmenuItem} list.
     * Transaction must be finished to commit the changes. If you want to cancel changes
     * use rollback() method
     *
     * @param subMenuItems {@code SubmenuItem} list for transaction execution. Must not be null
     */
    SubmenuOrderTransaction(List<SubmenuItem> subMenuItems) {
        Logger.verbose(TAG, "start transaction");
        items=subMenuItems;
        // The copy is taken before any move so rollback can restore the starting order.
        originalItems=new ArrayList<SubmenuItem>(items);
        state=TransactionState.STARTED;
    }

    /** Move element in list from position to position. */
    public void moveItem(int from, int to) {
        // Moves after commit or rollback are ignored with a warning. Remove then add puts the item
        // at index to, e.g. [A,B,C] with moveItem(0,2) gives [B,C,A].
        if (state==TransactionState.STARTED) {
            SubmenuItem item=items.remove(from);
            items.add(to, item);
            Logger.verbose(TAG, "moved from position "+from+" to "+to);
        }
        else
            Logger.warn(TAG, "can't move elements, transaction is finished");
    }

    /** Swap the items on the specified positions. */
    public void swapItems(int from, int to) {
        // Swaps after commit or rollback are ignored with a warning.
        if (state==TransactionState.STARTED) {
            Collections.swap(items, from, to);
            Logger.verbose(TAG, "swapped items on position "+from+" and "+to);
        }
        else
            Logger.warn(TAG, "can't swap elements, transaction is finished");
    }

    /** Rollback the submenu order changes */
    public void rollback() {
        Logger.verbose(TAG, "rollback transaction");
        state=TransactionState.FINISHED;
        // Restores the caller's list in place, so everyone holding that list sees the original
        // order again.
        items.clear();
        items.addAll(originalItems);
        originalItems.clear();
    }

    /** Commit the submenu order changes. */
    public void commit() {
        Logger.verbose(TAG, "commit transaction");
        // Commit keeps items as moved and only drops the snapshot.
        state=TransactionState.FINISHED;
        originalItems.clear();
    }
}
