/*
 * List adapter that shows Wi-Fi scan results by SSID, one row per result, with the unknown string
 * resource in place of an empty SSID.
 */
package com.samsung.roomspeaker.settings.easyconnect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker3.R;

import java.util.Collections;
import java.util.List;

public class ScanResultAdapter extends BaseAdapter {

    private List<ScanResult> results;

    private final Context context;

    public ScanResultAdapter(Context context) {
        this.context = context;
        // Starts empty, so getCount returns 0 before any results arrive.
        this.results = Collections.<ScanResult>emptyList();
    }

    /**
     * Replaces the list by reference and does not notify, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setResults(List<ScanResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        // A null list set through setResults counts as zero rows.
        return results != null ? results.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    public ScanResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView menuTitle;
        // The row's tag holds its title TextView directly, so a recycled row skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.easy_connection_ap_row, viewGroup, false);
            menuTitle = (TextView) view.findViewById(R.id.menu_title);
            view.setTag(menuTitle);
        } else {
            menuTitle = (TextView) view.getTag();
        }

        final ScanResult scanResult = getResult(position);
        String title = scanResult.SSID;
        // A null or empty SSID shows the unknown string instead of a blank row.
        menuTitle.setText(TextUtils.isEmpty(title) ? ResourceUtils.getString(context, R.string.unknown) : title);

        return view;
    }
}
