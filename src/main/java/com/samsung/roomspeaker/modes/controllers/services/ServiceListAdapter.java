/*
 * Supplies the rows of a list of service menu entries: one row per MenuEntry, showing its title
 * and, when icons are enabled, an icon looked up from that same title.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MenuEntry> services;
    private final boolean showIcons;
    private String selectedService;

    /**
     * The list is stored by reference, not copied, so later changes to it show up once the caller
     * notifies the adapter.
     */
    public ServiceListAdapter(Context context, List<MenuEntry> services, boolean showIcons) {
        this.services = services;
        this.inflater = LayoutInflater.from(context);
        this.showIcons = showIcons;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of recycling convertView, so the icon visibility
        // set for one entry never carries over to another.
        return createRow(position);
    }

    private View createRow(int position) {
        MenuEntry entry = services.get(position);
        View rowView = inflater.inflate(R.layout.mode_services_listview_row, null);
        TextView serviceTitle = (TextView) rowView.findViewById(R.id.service_name);
        serviceTitle.setText(entry.getTitle());
        View serviceIcon = rowView.findViewById(R.id.service_icon);
        if (showIcons) {
            serviceIcon.setBackgroundResource(SourceResources.getSourceListIcon(entry.getTitle()));
        } else {
            // GONE takes the icon out of the layout instead of leaving an empty gap.
            serviceIcon.setVisibility(View.GONE);
        }
        return rowView;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public String getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(String selectedService) {
        this.selectedService = selectedService;
    }
}
