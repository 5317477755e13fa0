/*
 * Draws rows that show a name, a description and either a thumbnail or a radio button, depending
 * on whether the item is checkable. It plugs into the RowRenderer inflate-and-recycle cycle:
 * createHolder looks up the child views once per inflated row, and bindHolder fills them for each
 * item. Because views are reused, each branch sets visibility explicitly, so a recycled row does
 * not keep the state of its previous item.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a.a;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

public class RadioRowRenderer extends RowRenderer {

    public RadioRowRenderer(Context context, RowType rowType, int layoutResId) {
        super(context, rowType, layoutResId);
    }
    
    @Override
    public void release() {
        super.release();
    }

    @Override
    protected Object createHolder(View convertView) {
        return new RadioRowHolder(convertView);
    }

    @Override
    protected void bindHolder(Object tag, MenuItem item, int position) {
        RadioRowHolder holder = (RadioRowHolder) tag;
        String highlightText = item.getHighlightText();

        // When a search term is set, both name and description are highlighted. Otherwise the
        // plain text is set, which also clears any highlight left from the row's last item.
        if(highlightText != null){
            holder.nameView.setText(CommonUtils.highlightMatches(item.getLabel(), highlightText));
            holder.descriptionView.setText(CommonUtils.highlightMatches(item.getDescription(), highlightText));
        }else{
            holder.nameView.setText(item.getLabel());
            holder.descriptionView.setText(item.getDescription());
        }
        
        
        
        if (item.isCheckable()) {
            holder.thumbnailView.setVisibility(View.GONE);
            // Only the check box is null-checked, so a layout may omit it, but every layout used
            // here must contain the thumbnail and option button views.
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.isSelected());
            }
        } else {
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setTag(item.getImageUrl());
            holder.thumbnailView.loadThumbnailWithFlag(item.getImageUrl(), R.drawable.icon_default_01, true);
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        // The option button is hidden for every item.
        holder.optionButton.setVisibility(View.GONE);

    }

    private static class RadioRowHolder {

        public final TextView nameView;
        public final TextView descriptionView;
        public final SpeakerListThumbnailView thumbnailView;
        public final View optionButton;
        public final RadioButton checkBox;

        public RadioRowHolder(View row) {
            nameView = (TextView) row.findViewById(R.id.tunein_menu_name);
            descriptionView = (TextView) row.findViewById(R.id.tunein_menu_description);
            thumbnailView = (SpeakerListThumbnailView) row.findViewById(R.id.tunein_menu_icon);
            optionButton = row.findViewById(R.id.option_button);
            checkBox = (RadioButton) row.findViewById(R.id.tunein_menu_checkbox);
        }

    }

}
