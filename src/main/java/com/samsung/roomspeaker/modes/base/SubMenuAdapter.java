/*
 * Holds the submenu rows as SubmenuItem objects, built either from ListEntry data or from plain
 * names, and binds each row's title into a services_row_submenu view. A row tap reads the item at
 * the holder's position and passes it to the listener set by setOnSubMenuSelectedListener. The
 * filling methods change the list without notifying, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.samsung.roomspeaker.modes.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the submenu list.
 */
public class SubMenuAdapter extends RecyclerView.Adapter {
    /**
     * Null means row taps are ignored.
     */
    SubMenuListManager.OnSubMenuSelectedListener listener;
    int[] itemPositions;
    private String serviceId;
    private Context context;
    private List<SubmenuItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubMenuHolder((SubMenuViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubMenuHolder(parent, viewType);
    }

    public SubMenuAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Each entry's title is parsed as the item's position and its label becomes the displayed
     * text; e.g. title "3", label "Charts" gives SubmenuItem(3, "Charts"). A non-numeric title
     * throws NumberFormatException after the list was cleared, leaving it partly filled.
     */
    public void setItems(List<ListEntry> items) {
        this.items.clear();
        itemPositions = new int[items.size()];

        SubmenuItem[] subMenuItems = new SubmenuItem[items.size()];
        for (ListEntry item : items) {
            SubmenuItem subMenuItem = new SubmenuItem(Integer.parseInt(item.getTitle()), item.getLabel(), true);
            this.items.add(subMenuItem);
        }
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Positions are the array indexes, so {"A", "B"} gives items at positions 0 and 1.
     */
    public void setItemNames(String[] names) {
        items.clear();
        for (int i = 0; i < names.length; i++) {
            SubmenuItem item = new SubmenuItem(i, names[i], true);
            items.add(item);

        }

    }

    public SubMenuViewHolder createSubMenuHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.services_row_submenu, viewGroup, false);
        return new SubMenuViewHolder(v);
    }

    public void bindSubMenuHolder(SubMenuViewHolder viewHolder, int index) {

        SubMenuViewHolder holder = viewHolder;
        ImageView iconView = holder.icon;
        TextView titleView = holder.title;

        // The connected speaker's title is read as a version number below, so "2.1" or higher
        // qualifies and "2.0" does not.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();

        SubmenuItem item = items.get(index);
        titleView.setText(item.getTitle());

        // Only Deezer on speakers from version 2.1 shows a play icon on the first row
        if(speaker!=null && speaker.getTitle()!=null && Double.parseDouble(speaker.getTitle())>=2.1){
            // serviceId comes from setServiceId and is compared ignoring case.
            if (MusicService.DEEZER.getDisplayName().equalsIgnoreCase(serviceId)){
                // This is the item's stored position, not the row index, so with ListEntry data
                // the entry titled "0" gets the icon wherever it sits.
                if(item.getPosition() == 0){
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.add_songs_list_btn_play);
                }else{
                    iconView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids equal row positions, so they change when rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SubmenuItem getItem(int position) {
        return items.get(position);

    }

    public void clearItems() {
        if (items != null) {
            items.clear();

        }

    }

    public void setOnSubMenuSelectedListener(SubMenuListManager.OnSubMenuSelectedListener listener) {
        this.listener = listener;
    }

    public class SubMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;

        public SubMenuViewHolder(View v) {
            super(v);
            this.icon = (ImageView) v.findViewById(R.id.submenu_icon);
            this.title = (TextView) v.findViewById(R.id.submenu_title);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's current position at tap time, so the item passed on matches the
            // row as now laid out.
            int pos = getPosition();
            if (listener != null) {
                listener.onItemSelected(getItem(pos));
            }

        }

    }

}
