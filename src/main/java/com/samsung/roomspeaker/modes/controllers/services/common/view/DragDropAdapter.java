/*
 * A MoreBrowserAdapter that changes only row creation, inflating services_row_dnd for every row.
 * All other behaviour is inherited.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.modes.controllers.browser.adapters.MoreBrowserAdapter;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class DragDropAdapter extends MoreBrowserAdapter {

    protected DragDropAdapter(Context context, List<? extends Browsable> items, String viewId, String tabId) {
        super(context, items, viewId, tabId);
    }

    @Override
    protected View inflateRow(int position) {
        // The position is ignored. Inflating with a null parent means the row's root layout params
        // are not resolved against any parent.
        return getInflater().inflate(R.layout.services_row_dnd, null);
    }
}
