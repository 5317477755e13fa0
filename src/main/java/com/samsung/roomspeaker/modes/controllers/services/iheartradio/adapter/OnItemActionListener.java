/*
 * Callback for a row action: the item's index plus an action code chosen by the adapter.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

public interface OnItemActionListener {
    void onItemAction(int index, int action);
}
