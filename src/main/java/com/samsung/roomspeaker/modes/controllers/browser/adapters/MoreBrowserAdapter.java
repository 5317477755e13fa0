/*
 * Rows for the More+ list use a drag-and-drop layout. The title shows the item's description with
 * default styling, and the divider field holds the drag handle, which appears only in multi-select
 * mode.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class MoreBrowserAdapter extends TitleBrowserAdapter {

    protected MoreBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType) {
        super(context, items, type, sourceType);
    }

    public MoreBrowserAdapter(MoreBrowserAdapter adapter) {
        super(adapter);
    }
    
     @Override
    protected View inflateRow(int position) {
        return getInflater().inflate(R.layout.amazon_listview_dnd_row, null);
    }

    @Override
    protected void bindTitle(ViewHolder holder, ListItem data, int position) {      
        if (isMultiSelectMode()) {
            holder.divider.setVisibility(View.VISIBLE);           
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem data, int position) {
        holder.title.setText(data.getDescription());
    }

    @Override
    protected void initRow(View row, ViewHolder holder) {
        // Does not call the parent, since it looks up tv_title itself and also needs the drag_area
        // view.
        holder.title = (CustomizedTextView) row.findViewById(R.id.tv_title);
        holder.divider = row.findViewById(R.id.drag_area);
    }
}
