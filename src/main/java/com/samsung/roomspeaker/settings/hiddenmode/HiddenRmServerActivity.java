/*
 * Lets the user pick the speaker's RM server type from a list the speaker supplies.
 * GetRMServerType is sent on every resume. onMessage rebuilds serverList from the reply and keeps
 * selectedIndex in step with Get and Set replies, then refreshes the adapter. The adapter reads
 * both outer fields directly, and a tap sends SetRMServerType with the row position.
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
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.RmServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class HiddenRmServerActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {
    
    private String speakerIp;
    
    /**
     * Shared with ServerAdapter, which reads this field in getView and writes it through
     * setSelectedIndex.
     */
    private int selectedIndex = 0;
    private int serverCount;
    
    /**
     * The adapter reads this list directly rather than the list passed to its constructor, so it
     * has to be updated in place.
     */
    private ArrayList<RmServer> serverList = new ArrayList<RmServer>();
    private ServerAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_rm_server);
        
        setActionBarTitle(R.string.rm_server_type);
        
        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        
        adapter = new ServerAdapter(this, R.layout.hidden_list_item, serverList);
        ListView listView = (ListView)findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Sent on every resume, so the list is fetched again whenever the screen returns to the
        // front.
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetRMServerType</name>");        
    }
    
    @Override
    public void onMessage(UicPage uicPage) {
        if(speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "GetRMServerType")) {
                // A count of 0 or less leaves both the previous list and the selection as they
                // were.
                serverCount = Integer.parseInt(uicPage.getListCount());
                
                if (serverCount > 0) {
                    
                    selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
                    
                    serverList.clear();
                    // The count is capped at the number of parsed entries. For example, listCount
                    // 5 with 3 parsed servers gives 3 rows, which keeps get(i) in range.
                    int available = Math.min(serverCount, uicPage.getRmServerList().size());
                    for (int i = 0; i < available; i++) {
                        serverList.add(uicPage.getRmServerList().get(i));
                    }
                }
            }
            else if (MessageNames.isNamedAndEnabled(uicPage, "SetRMServerType")) {
                // A successful Set reply moves the mark to the index the speaker reports,
                // replacing the mark set by the tap.
                selectedIndex = Integer.parseInt(uicPage.getSelectedIndex());
            }
            else if (MessageNames.isNamedAndValid(uicPage, "SetRMServerType")) {
                // Setting the RM server type failed, show the speaker's message
                Toast.makeText(this, uicPage.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
            
            // Runs for every message from this speaker, including ones none of the branches
            // handled.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mark moves before the speaker replies, and a Set reply can then correct it.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        
        String indexValue = Integer.toString(position);
        String commandString = "UIC?cmd=<name>SetRMServerType</name><p type=\"dec\" name=\"index\" val=\"%s\"/>";
        RemoteCommands.sendFormattedCommand(speakerIp, commandString, new Object[]{indexValue});
    }
    
    public class ServerAdapter extends BaseAdapter {
        
        private Activity activity;
        private int layoutResId;
        
        public ServerAdapter(Activity activity, int layoutResId, ArrayList<RmServer> items) {
            this.activity = activity;
            this.layoutResId = layoutResId;
        }

        @Override
        public int getCount() {
            return serverList.size();
        }

        @Override
        public Object getItem(int position) {
            return serverList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        public void setSelectedIndex(int selectedIndex) {
            HiddenRmServerActivity.this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
            }
            
            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            // Each row shows the server's subtitle.
            tv.setText(serverList.get(position).getSubtitle());
            
            View radioView =  convertView.findViewById(R.id.item_radio);
            if (position == selectedIndex) {
                radioView.setBackgroundResource(R.drawable.settings_support_list_selected);
            } else {
                radioView.setBackgroundResource(R.drawable.settings_support_list_unselected);
            }

            return convertView;
        }
    }
}
