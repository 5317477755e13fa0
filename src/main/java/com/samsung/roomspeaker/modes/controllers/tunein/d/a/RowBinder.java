/*
 * Pairs one MenuItem with the renderer for its row kind, so a list adapter can ask each entry for
 * its view and row type without knowing which renderer draws it.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.tunein.d.a.a.RowRenderer;

public class RowBinder {

    private final RowRenderer renderer;
    private final MenuItem item;

    public RowBinder(RowRenderer renderer, MenuItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    public View getView(View convertView, ViewGroup parent, int position) {
        convertView = renderer.getView(convertView, parent, item, position);
        return convertView;
    }

    public RowType getRowType() {
        return renderer.getRowType();

    }

    public MenuItem getItem() {
        return item;
    }
}
