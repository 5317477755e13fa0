/*
 * Drives row layouts from an enum type that also implements Countable. The subclass supplies the
 * enum constants through getValues and each row's index into that array through getItemViewType.
 * getViewTypeCount reports how many constants there are, and inflateRow inflates the layout
 * resource id returned by the chosen constant's count(). Every constructor forwards to the
 * six-argument SelectableListAdapter constructor, using ContextMenuType.DEFAULT for mode and false
 * for tracksOnly when they are not given.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.Countable;

import java.util.List;

public abstract class EnumListAdapter <E extends Enum<E> & Countable> extends SelectableListAdapter {

    public EnumListAdapter(
            Context context,
            List<? extends com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable> items, 
            String listId,
            String searchKey,
            com.samsung.roomspeaker.common.remote.commands.ContextMenuType mode,
            boolean tracksOnly) {
        super(context, items, listId, searchKey, mode, tracksOnly);
    }

    public EnumListAdapter(
            Context context,
            List<? extends com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable> items, 
            String listId,
            String searchKey) {
        this(context, items, listId, searchKey, com.samsung.roomspeaker.common.remote.commands.ContextMenuType.DEFAULT, false);
    }

    public EnumListAdapter(
            Context context,
            List<? extends com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable> items, 
            String listId,
            String searchKey,
            boolean tracksOnly) {
        this(context, items, listId, searchKey, com.samsung.roomspeaker.common.remote.commands.ContextMenuType.DEFAULT, tracksOnly);
    }

    public EnumListAdapter(
            Context context,
            List<? extends com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable> items, 
            String listId, String searchKey, com.samsung.roomspeaker.common.remote.commands.ContextMenuType mode) {
        this(context, items, listId, searchKey, mode, false);
    }

    /**
     * Final so the view type count always equals getValues().length; getItemViewType must
     * therefore return a value from 0 to length - 1.
     */
    @Override
    public final int getViewTypeCount() {
        return getValues().length;
    }

    @Override
    protected final View inflateRow(int position) {
        // count() is used directly as a layout resource id, and the row is inflated with no
        // parent; initRow and the ViewHolder are handled by the superclass's getView.
        int layout = getValueAt(position).count();
        return getInflater().inflate(layout, null);
    }

    protected final E getValueAt(int position) {
        // The view type doubles as the array index, so an out-of-range type throws
        // ArrayIndexOutOfBoundsException here.
        int index = getItemViewType(position);
        return getValues()[index];
    }

    protected abstract E[] getValues();

    @Override
    public abstract int getItemViewType(int position);
}
