/*
 * Value for one submenu row: a fixed position and title plus a selected flag. Equality and hashing
 * use the position alone.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

public final class SubmenuItem {
    private final int position;
    private final String title;
    /**
     * Only code in this package can change this, through setSelected.
     */
    private boolean selected;

    public SubmenuItem(int position, String title, boolean selected) {
        this.position=position;
        this.title=title;
        this.selected=selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubmenuItem that = (SubmenuItem) o;
        // Two items at the same position are equal even if their titles or selection differ, so a
        // set keeps only one of them.
        if (position != that.position) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
