package com.samsung.roomspeaker.dialog.template;

import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An handler for onclick item events.
 */
public interface ItemClickListener<T extends Adapter> {

    /**
     * Will be attached to {@link AdapterView.OnItemClickListener} so look over
     * this method to learn what is needed when adapter item is clicked.
     */
    public void onClick(DialogInterface dialog, AdapterView<T> parent,
                        int index);
}
