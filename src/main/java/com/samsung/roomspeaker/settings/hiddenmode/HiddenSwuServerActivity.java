/*
 * Lets the user pick which software-update server a speaker uses. onResume asks for the server
 * list with GetSwuServerType. A "SwuServerTypeList" reply fills the shared items list and selected
 * index, and a "SwuServerType" reply changes only the index. Tapping a row marks it selected at
 * once and sends SetSwuServerType with that position. The adapter draws each row's URL with a
 * selected or unselected radio background, read from the activity's items and selectedIndex.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class HiddenSwuServerActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {

    private String speakerIp;
    private ItemAdapter adapter;
    /**
     * Owned by the activity and read directly by the adapter, so filling it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<SwuServer> items = new ArrayList<SwuServer>();
    private int itemCount;
    /**
     * Index into items of the row drawn as selected; 0 until the speaker reports otherwise.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hidden_swu_server);
        setActionBarTitle(R.string.swu_server_type);

        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");

        adapter = new ItemAdapter(this, R.layout.hidden_list_item, items);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetSwuServerType</name>");
    }

    @Override
    public void onMessage(UicPage uicPage) {
        if (speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "SwuServerTypeList")) {
                // Count and index arrive as strings; Integer.parseInt throws NumberFormatException
                // if either is not a decimal number.
                itemCount = Integer.parseInt(uicPage.getListCount());
                // A count of 0 leaves the previous items and selection in place. With count "3"
                // and index "1", the first three servers replace the list and the second row is
                // drawn selected.
                if (itemCount > 0) {
                    selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
                    items.clear();
                    for (int i = 0; i < itemCount; i++) {
                        // Requires the parsed list to hold at least itemCount entries; get throws
                        // IndexOutOfBoundsException otherwise.
                        items.add(uicPage.getSwuServerList().get(i));
                    }
                }
            } else if (MessageNames.isNamedAndEnabled(uicPage, "SwuServerType")) {
                selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
            }
            // Runs for any message from this speaker, including ones not handled above.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is shown before the speaker answers; a later SwuServerType reply can move
        // it.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        RemoteCommands.sendFormattedCommand(speakerIp,
                "UIC?cmd=<name>SetSwuServerType</name><p type=\"dec\" name=\"index\" val=\"%s\"/>",
                new Object[]{Integer.toString(position)});
    }

    public class ItemAdapter extends BaseAdapter {
        private Activity activity;
        private int layoutResId;

        public ItemAdapter(Activity activity, int layoutResId, ArrayList<SwuServer> items) {
            this.activity = activity;
            this.layoutResId = layoutResId;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedIndex(int pos) {
            selectedIndex = pos;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            if (null != convertView) {
                row = convertView;
            } else {
                row = activity.getLayoutInflater().inflate(layoutResId, parent, false);
            }

            TextView nameView = (TextView) row.findViewById(R.id.item_name);
            // Each row shows the server's source URL.
            nameView.setText(items.get(position).getSourceUrl());

            View radioView = row.findViewById(R.id.item_radio);

            // The radio state comes only from selectedIndex, so any change to it needs
            // notifyDataSetChanged before it shows.
            if (position == selectedIndex) {
                radioView.setBackgroundResource(R.drawable.settings_support_list_selected);
            } else {
                radioView.setBackgroundResource(R.drawable.settings_support_list_unselected);
            }
            return row;
        }
    }
}
