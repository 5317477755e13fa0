/*
 * Lets the user pick the speaker's shop mode from a list the speaker supplies. GetShopMode is sent
 * on every resume. onMessage stores the reported modes, count and selected index, and a tap sends
 * SetShopMode with the row position. The adapter draws rows from the outer fields modes, modeCount
 * and selectedMode.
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
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.ShopMode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class HiddenShopmodeActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {

    private String speakerIp;
    
    /**
     * ModeAdapter.getCount returns this value, so it has to stay no larger than modes.size().
     */
    private int modeCount;
    private int selectedMode = 0;
    private ArrayList<ShopMode> modes = new ArrayList<ShopMode>();
    private ModeAdapter adapter;
    private SpeakerInfo speaker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_swu_server);
        
        setActionBarTitle(R.string.shop_mode);
        
        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        speaker = SpeakerList.getInstance().getSpeakerByIp(speakerIp);
        adapter = new ModeAdapter(this, R.layout.hidden_list_item);
        ListView listView = (ListView)findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetShopMode</name>");
    }
    
    @Override
    public void onMessage(UicPage uicPage) {
        if(speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "GetShopMode")) {
                
                modeCount = Integer.parseInt(uicPage.getListCount());
                
                if(modeCount > 0) {
                    selectedMode = Integer.parseInt(uicPage.getSelectedIndex());
                    // Clamped to the number of parsed modes. For example, listCount 4 with 3
                    // parsed entries gives 3 rows, which keeps get(i) and getView in range.
                    modeCount = Math.min(modeCount, uicPage.getShopModeList().size());
                    modes.clear();
                    for(int i = 0; i < modeCount; i++) {
                        modes.add(uicPage.getShopModeList().get(i));
                    }
                }
            }
            else if (MessageNames.isNamedAndEnabled(uicPage, "SetShopMode")) {
                // A successful Set reply moves the mark to the index the speaker confirms.
                selectedMode = Integer.parseInt(uicPage.getSelectedIndex());
            }
            
            
            // Runs for every message from this speaker, whether or not a branch above handled it.
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mark moves at once, and a later SetShopMode reply sets it to the index the speaker
        // confirms.
        selectedMode = position;
        adapter.notifyDataSetChanged();
        
        String indexValue = Integer.toString(position);
        
        String commandString = "UIC?cmd=<name>SetShopMode</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>";
        
        /**
         * UIC?cmd=<name>SetShopMode</name><p type="dec" name="index" val="%s"/>
         */
        RemoteCommands.sendFormattedCommand(speakerIp, commandString, new Object[]{indexValue});
    }
    
    public class ModeAdapter extends BaseAdapter {

        private Activity activity;
        private int layoutResId;
        
        public ModeAdapter(Activity activity, int layoutResId) {
            this.activity = activity;
            this.layoutResId = layoutResId;
        }

        @Override
        public int getCount() {
            return modeCount;
        }

        @Override
        public Object getItem(int position) {
            return modes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Writes the activity's selectedMode, which getView compares against each position.
         */
        public void setSelectedMode(int selectedMode) {
            HiddenShopmodeActivity.this.selectedMode = selectedMode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
            }
            
            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            // Each row shows the mode's text.
            tv.setText(modes.get(position).getText());
            
            View radioView =  convertView.findViewById(R.id.item_radio);
            if (position == selectedMode) {
                radioView.setBackgroundResource(R.drawable.settings_support_list_selected);
            } else {
                radioView.setBackgroundResource(R.drawable.settings_support_list_unselected);
            }

            return convertView;
        }
    }
}
