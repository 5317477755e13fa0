/*
 * List adapter that keeps Bluetooth devices in the order they were added and draws each one as a
 * two-line row. The first line is the device name and the second says whether DeviceFilter accepts
 * that name. Each add or clear notifies the list so it redraws.
 */
package com.samsung.roomspeaker.settings.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private List<BluetoothDevice> devices = new ArrayList<>();

    private Context context;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without checking for an existing entry, so a device added twice shows up in two
     * rows.
     */
    public void addDevice(final BluetoothDevice device) {
        this.devices.add(device);
        notifyDataSetChanged();
    }

    public void clear() {
        this.devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(final int i) {
        return getDevice(i);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
     */
    public BluetoothDevice getDevice(final int position) {
        return devices.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable once the list is cleared and refilled.
     */
    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
        // inflated and its two TextViews are cached in the tag, so later binds skip the lookup.
        if (view == null || view.getTag() == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.easy_connection_list_row, viewGroup, false);
            viewHolder = new ViewHolder();
            if (view != null) {
                viewHolder.title = (TextView) view.findViewById(R.id.text1);
                viewHolder.subtitle = (TextView) view.findViewById(R.id.text2);
                view.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final String deviceName = devices.get(i).getName();
        viewHolder.title.setText(deviceName);
        viewHolder.subtitle.setText(DeviceFilter.isSupportedDevice(deviceName) ? "[EasyConStatus] - yes" : "[EasyConStatus] - no");
        return view;
    }

    private static class ViewHolder {
        TextView title;
        TextView subtitle;
    }
}
