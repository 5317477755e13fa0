package com.samsung.roomspeaker._genwidget.customlistview;

/**
 * Callbacks of a drag in a DragAndDropListView. Every method does nothing unless overridden, so a
 * caller overrides only the steps it needs. Positions are adapter positions.
 */
public abstract class DragListStatesListener {

    /** A row was picked up. */
    public void onDragStarted(int currentPosition) {
    }

    /** A row was picked up (same moment as onDragStarted). */
    public void onItemSelected(int position) {
    }

    /** The dragged row now hovers over another position. */
    public void onItemMoveStarted(int oldPosition, int newPosition) {
    }

    /** The dragged row now hovers over another position: the start and the hovered one. */
    public void onDragging(int first, int last) {
    }

    /** The row was dropped; both positions are equal when it went back where it started. */
    public void onItemMoved(int oldPosition, int newPosition) {
    }

    /** The row was dropped, after onItemMoved. */
    public void onItemDropped(int sourcePosition, int destinationPosition) {
    }

    /** The row was removed: dragged off sideways, or by DragAndDropListView.removeItemAt. */
    public void onItemRemoved(int position) {
    }
}
