/*
 * Same flow as the software-update server screen, applied to the test server setting. onResume
 * sends GetSwuTestServer, and a reply named "GetSwuTestServer" refills the shared items list and
 * selected index. A "SetSwuTestServer" reply updates the index, while one that fails the enabled
 * check but passes isNamedAndValid shows its error message as a toast. A row tap marks the row and
 * sends SetSwuTestServer with its position, and the adapter labels each row with the item's icon
 * URL.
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
import android.widget.Toast;

import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuTestServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class HiddenSwuTestServerActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {

    private String speakerIp;
    private ItemAdapter adapter;
    /**
     * Shared with the adapter, which reads this list directly.
     */
    private ArrayList<SwuTestServer> items = new ArrayList<SwuTestServer>();
    private int itemCount;
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hidden_swu_server);
        setActionBarTitle(R.string.swu_test_server);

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
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetSwuTestServer</name>");
    }

    @Override
    public void onMessage(UicPage uicPage) {
        if (speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "GetSwuTestServer")) {
                // Integer.parseInt throws NumberFormatException on a non-decimal count or index.
                itemCount = Integer.parseInt(uicPage.getListCount());
                // A zero count keeps the earlier list. With count "2" and index "0", items is
                // replaced with the first two entries and the first row is marked.
                if (itemCount > 0) {
                    selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
                    items.clear();
                    for (int i = 0; i < itemCount; i++) {
                        // Requires the parsed list to hold at least itemCount entries.
                        items.add(uicPage.getSwuTestServerList().get(i));
                    }
                }
            } else if (MessageNames.isNamedAndEnabled(uicPage, "SetSwuTestServer")) {
                selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
            } else if(MessageNames.isNamedAndValid(uicPage, "SetSwuTestServer")) {
                // The previously tapped row stays marked; the toast is the only sign that the
                // change did not take.
                Toast.makeText(this, uicPage.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
            // Redraws after any message from this speaker.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked before the reply so the tap shows at once.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        RemoteCommands.sendFormattedCommand(speakerIp,
                "UIC?cmd=<name>SetSwuTestServer</name><p type=\"dec\" name=\"index\" val=\"%s\"/>",
                new Object[]{Integer.toString(position)});
    }

    public class ItemAdapter extends BaseAdapter {
        private Activity activity;
        private int layoutResId;

        public ItemAdapter(Activity activity, int layoutResId, ArrayList<SwuTestServer> items) {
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
            // Rows show getIconUrl of each SwuTestServer.
            nameView.setText(items.get(position).getIconUrl());

            View radioView = row.findViewById(R.id.item_radio);

            // Comparing against the activity's single selectedIndex means at most one row is drawn
            // selected.
            if (position == selectedIndex) {
                radioView.setBackgroundResource(R.drawable.settings_support_list_selected);
            } else {
                radioView.setBackgroundResource(R.drawable.settings_support_list_unselected);
            }
            return row;
        }
    }
}
