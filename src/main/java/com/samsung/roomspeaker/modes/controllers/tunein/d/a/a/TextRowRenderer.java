/*
 * Renders text-only rows, filling a name view or a header title from the item's label, whichever
 * the inflated layout contains. The holder looks up both ids and keeps null for any that is
 * missing, so one renderer class serves both list rows and section headers.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker3.R;

public class TextRowRenderer extends RowRenderer {
    private static class TextRowHolder {
        public final TextView nameView;
        public final TextView headerView;

        public TextRowHolder(View row) {
            nameView = (TextView) row.findViewById(R.id.tunein_menu_name);
            headerView= (TextView) row.findViewById(R.id.header_title);
        }
    }

    public TextRowRenderer(Context context, RowType rowType, int layoutResId, int viewResId) {
        super(context, rowType, layoutResId);
    }

    @Override
    protected Object createHolder(View convertView) {
        return new TextRowHolder(convertView);
    }

    @Override
    protected void bindHolder(Object tag, MenuItem item, int position) {
        TextRowHolder holder = (TextRowHolder) tag;
        
        // The name gets the label highlighted with the item's search text when one is set; the
        // header title always shows the plain label.
        if(holder.nameView!=null){
            String highlightText = item.getHighlightText();
    
            if(highlightText != null){
                holder.nameView.setText(CommonUtils.highlightMatches(item.getLabel(), highlightText));
            }else{
                holder.nameView.setText(item.getLabel());
            }
        }
        if(holder.headerView!=null){
            holder.headerView.setText(item.getLabel());
        }
    }

}
