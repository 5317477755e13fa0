/*
 * Root of the browser row adapters in this package: it inflates the one-line layout, looks up the
 * title view and styles the title by selection state. Most subclasses call its initRow before
 * adding their own views and keep its title binding.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker3.R;

import java.util.List;

/**
 * Single-line rows whose title text comes from the item's description field.
 */
class TitleBrowserAdapter extends BaseBrowserAdapter {
    TitleBrowserAdapter(Context context, List<? extends Browsable> items, String group, String sourceType) {
        super(context, items, group, sourceType);
    }
    
    public TitleBrowserAdapter(TitleBrowserAdapter adapter) {
        super(adapter);
    }
    
    @Override
    protected View inflateRow(int position) {
        return getInflater().inflate(R.layout.amazon_listview_row_01, null);
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem data, int position) {
        CharSequence tn = data.getDescription();
        Resources r = getContext().getResources();
        Typeface tf;
        holder.title.setText(data.getDescription());
        // Selected rows are bold in the now-playing colour, and others are semi-bold in the title
        // colour. getDescription must not return null, since its length is read.
        if(data.isSelected()){   
            tf = FontManager.getBoldTypeface(getContext());
            holder.title.setTypeface(tf);      
            holder.title.setTextColor(r.getColorStateList(R.color.browser_now_play_text_color));   
            // Only the selected branch changes visibility, hiding an empty title; the unselected
            // branch leaves the view's visibility as it was.
            holder.title.setVisibility((tn.length() > 0)? View.VISIBLE : View.GONE);
        }else{
            tf = FontManager.getSemiBoldTypeface(getContext());
            holder.title.setTypeface(tf);
            holder.title.setTextColor(r.getColorStateList(R.color.browser_title_text_color));
        }
    }

    @Override
    protected void initRow(View row, ViewHolder holder) {
        // Only the title is found here; subclasses that need more views call this first and then
        // look up their own.
        holder.title = (CustomizedTextView) row.findViewById(R.id.tv_title);  
    }
}
