/*
 * Shows the Wi‑Fi access point details and multi-hop count reported by one speaker, whose IP comes
 * from the launching intent. Each resume sends two UIC queries and resets the shown values to a
 * placeholder. Replies arrive through onMessage, which writes them into the shared ApInfo holder
 * and then redraws only the views that reply covers.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

import java.util.Timer;

public class ApInfoActivity extends BaseSettingsActivity {
    
    /**
     * Placeholder text shown in every field until the speaker's replies overwrite it.
     */
    private static final String DEFAULT_VALUE = "None";
    /**
     * Message code the handler below reacts to by sending GetApInfo again.
     */
    protected static final int MSG_REFRESH_AP = 1001;
    private static final int REFRESH_INTERVAL_MS = 5000;

    private Timer timer;

    private CustomizedTextView ssidView;
    private CustomizedTextView macView;
    private CustomizedTextView rssiView;
    private CustomizedTextView channelView;
    private CustomizedTextView multiHopView;
    
    private String speakerIp;
    private ApInfo apInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_info_layout);
        
        setActionBarTitle(R.string.ap_information);
        
        // onMessage calls equalsIgnoreCase on this value, so a launch without this extra would
        // fail on the first incoming message.
        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        
        ssidView = (CustomizedTextView) findViewById(R.id.ap_ssid_value);
        macView = (CustomizedTextView) findViewById(R.id.ap_mac_value);
        rssiView = (CustomizedTextView) findViewById(R.id.ap_rssi_value);
        channelView = (CustomizedTextView) findViewById(R.id.ap_ch_value);
        multiHopView = (CustomizedTextView) findViewById(R.id.multi_hop_value);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Both queries go out on every resume, and their answers come back later through
        // onMessage.
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetApInfo</name>");
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetMultiHopCount</name>");
        
        // The holder is rebuilt with placeholders on each resume, so values from an earlier visit
        // are not shown before fresh replies arrive.
        apInfo = new ApInfo(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
        updateApInfoViews();
        updateMultiHopView();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Messages from other speakers are ignored; the IP match is case-insensitive. For this
     * speaker, an OK APInfo reply fills four fields and an OK MultiHopCount reply fills the fifth.
     * Any non-OK message from this speaker, whatever its name, shows the command-failed toast.
     */
    @Override
    public void onMessage(UicPage uicPage) {
        if(speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if(RemoteProtocol.isOkResult(uicPage)) {
                if(MessageNames.matchesName(uicPage, "APInfo")) {
                    apInfo.ssid = uicPage.getApSsid();
                    apInfo.macAddress = uicPage.getApMac();
                    apInfo.rssi = uicPage.getApRssi();
                    apInfo.channel = uicPage.getApChannel();
                    updateApInfoViews();
                }
                else if(MessageNames.matchesName(uicPage, "MultiHopCount")) {
                    apInfo.multiHopCount = uicPage.getMultiHopCount();
                    updateMultiHopView();
                }
            }
            else {
                Toast.makeText(this, getResources().getString(R.string.command_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Mutable holder for the last values received; its fields are overwritten in place by
     * onMessage rather than the object being replaced.
     */
    private class ApInfo {
        
        public String ssid;
        public String macAddress;
        public String rssi;
        public String channel;
        public String multiHopCount;
        
        private ApInfo(String ssid, String mac, String rssi, String ch, String mulCount) {
            this.ssid = ssid;
            this.macAddress= mac;
            this.rssi = rssi;
            this.channel = ch;
            this.multiHopCount = mulCount;
        }
        
    }
    
    /**
     * Kept apart from updateMultiHopView because the two values come in separate replies, so each
     * reply redraws only its own views.
     */
    private void updateApInfoViews() {
        ssidView.setText(apInfo.ssid);
        macView.setText(apInfo.macAddress);
        rssiView.setText(apInfo.rssi);
        channelView.setText(apInfo.channel);
    }
    
    private void updateMultiHopView() {
        multiHopView.setText(apInfo.multiHopCount);
    }
    
    /**
     * Any other message code reaches the default branch and is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_AP :
                    RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetApInfo</name>");
                    break;

                default :
                    break;
            }
        }
        
    };

}
