/*
 * Lists the buyer codes from a string-array resource and marks the one the speaker reports as
 * current. GetBuyer is sent once from onCreate, and a row tap sends SetBuyer with that row's
 * position as the index. AdjustBuyer messages from the speaker carry the confirmed index. When
 * that index differs from the one last seen, the code records the new buyer as the speaker's
 * service name, requests the speaker's CP list again, and, after the first such message, deletes
 * the stored source order for that device.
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

import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;

public class HiddenBuyerActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {

    private String speakerIp;
    private ListView listView;
    private SpeakerInfo speaker;

    private int selectedIndex;
    private BuyerAdapter adapter;
    /**
     * List positions double as the buyer indexes sent to and received from the speaker, so the
     * resource array's order must match the speaker's numbering.
     */
    private ArrayList<String> buyerCodes;

    /**
     * Starts at 0, so a first reply reporting index 0 skips the change branch and only moves the
     * selection mark.
     */
    private int currentIndex = 0;
    /**
     * Stays false until the first AdjustBuyer message is handled. This keeps the initial report of
     * the current buyer from deleting stored data.
     */
    private boolean buyerReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_swu_server);

        setActionBarTitle(R.string.buyer_code);

        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        // Used in onMessage to read the device id and to store the service name.
        speaker = SpeakerList.getInstance().getSpeakerByIp(speakerIp);

        buyerCodes = new ArrayList<String>();
        buyerCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.buyer_code_arr)));

        adapter = new BuyerAdapter(this, R.layout.hidden_list_item);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetBuyer</name>");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMessage(UicPage uicPage) {
        if (!speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            return;
        }
        
        // Example: currentIndex is 0, a reply was already seen, and the message reports 2. The
        // stored source order for the device is deleted, currentIndex becomes 2, the service name
        // is set, GetCpList is sent, and row 2 is marked. A later reply with 2 again only
        // refreshes the mark.
        if(MessageNames.isNamedAndEnabled(uicPage, "AdjustBuyer")) {
                // The index arrives as text; anything that isn't a number throws
                // NumberFormatException.
                selectedIndex = Integer.parseInt(uicPage.getBuyerIndex());
                if (currentIndex != selectedIndex) {
                    if (buyerReceived) {
                        // Remove the stored source order of this speaker.
                        getContentResolver().delete(MusicContents.SourceOrder.CONTENT_URI, "macaddress=?", new String[]{speaker.getDeviceId()});
                    }
                    currentIndex = selectedIndex;
                    
                    String buyer = uicPage.getBuyer();
                    speaker.setServiceName(buyer);
                    
                    // Asks for the CP list from index 0 with a count of 30.
                    String cmd = "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";
                    RemoteCommands.sendCommand(speakerIp, cmd);
                }
                buyerReceived = true;
                listView.smoothScrollToPosition(selectedIndex);

                adapter.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();

        String indexValue = Integer.toString(position);
        String commandString = "UIC?cmd=<name>SetBuyer</name>"
                + "<p type=\"dec\" name=\"index\" val=\"%s\"/>";
        RemoteCommands.sendFormattedCommand(speakerIp, commandString, new Object[]{indexValue});
    }

    /**
     * Reads the enclosing activity's buyerCodes directly. Its own selectedIndex starts at 0, so
     * the first row is marked until a reply arrives.
     */
    public class BuyerAdapter extends BaseAdapter {

        private int selectedIndex;
        private Activity activity;
        private int layoutResId;

        public BuyerAdapter(Activity activity, int layoutResId) {
            this.activity = activity;
            this.layoutResId = layoutResId;
        }

        @Override
        public int getCount() {
            return buyerCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return buyerCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified only by position.
            return 0;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep the background from their last use, so both branches below must
            // set it.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            tv.setText(buyerCodes.get(position));

            View radioView = convertView.findViewById(R.id.item_radio);
            if (position == selectedIndex) {
                radioView.setBackgroundResource(R.drawable.settings_support_list_selected);
            } else {
                radioView.setBackgroundResource(R.drawable.settings_support_list_unselected);
            }

            return convertView;
        }
    }

}
