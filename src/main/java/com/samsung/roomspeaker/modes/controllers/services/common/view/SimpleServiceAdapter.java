/*
 * SelectableListAdapter that wraps each Browsable in a SimpleServiceView and inflates the
 * services_row_simple layout for every row.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class SimpleServiceAdapter extends SelectableListAdapter {

    public SimpleServiceAdapter(Context context, List<? extends Browsable> items, String viewId, String tabId) {
        super(context, items, viewId, tabId);
    }

    @Override
    protected ListItem createItem(Browsable mb, ContextMenuType type) {
        // The context menu type is ignored; every row gets the same item class.
        return new SimpleServiceView(mb);
    }

    @Override
    protected View inflateRow(int position) {
        return getInflater().inflate(R.layout.services_row_simple, null);
    }

    @Override
    protected void initRow(View view, ViewHolder holder) {
        // tv_title fills holder.title and tv_divider fills holder.badge. A view missing from the
        // layout leaves that holder field as it was.
        View title=view.findViewById(R.id.tv_title);
        if (title!=null)
            holder.title=(TextView)title;

        title=view.findViewById(R.id.tv_divider);
        if (title!=null)
            holder.badge=(TextView)title;
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
        // The track-number step writes item.getDuration() into the title view. Nothing happens
        // when the row has no tv_title.
        if (holder.title!=null) {
            holder.title.setText(item.getDuration());
        }
    }
}
