/*
 * Two-line rows whose first line is the description title from TitleBrowserAdapter and whose
 * second line shows the artist. An optional header label above a row shows the item's uri.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker3.R;

import java.util.List;

class SubtitleBrowserAdapter extends TitleBrowserAdapter{
    SubtitleBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType) {
        super(context, items, type, sourceType);
    }

    public SubtitleBrowserAdapter(SubtitleBrowserAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindArtwork(ViewHolder holder, ListItem data, int position){
        // Sets only the text; unlike song rows, the visibility and colour of the second line are
        // left as the layout defines them.
        holder.line2.setText(data.getArtist());   
    }

    @Override
    protected View inflateRow(int position) {
        return getInflater().inflate(R.layout.amazon_listview_row_04, null);
    }

    @Override
    protected void initRow(View row, ViewHolder holder) {
        super.initRow(row, holder);
        holder.line2 = (CustomizedTextView) row.findViewById(R.id.tv_subtitle1);
        View titleDivider = row.findViewById(R.id.tv_divider);
        // The header view is optional; without tv_divider in the layout, badge stays null and
        // bindHeader does nothing.
        if(titleDivider != null){
            holder.badge = (TextView)titleDivider;
        }
    }
    
    @Override
    protected void bindHeader(ViewHolder holder, ListItem previous, ListItem data, int position) {
        if (holder.badge != null) {
            holder.badge.setText(data.getUri());
            // Same rule as song rows: the header appears only when the uri differs from the
            // previous row's, with the first row compared against an empty string.
            boolean newHeader = !((previous == null ? "" : previous.getUri())).equals(data.getUri());
            holder.badge.setVisibility(newHeader ? View.VISIBLE : View.GONE);
         }
        
    }

}
