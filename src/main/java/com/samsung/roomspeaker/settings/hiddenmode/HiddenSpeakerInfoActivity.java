/*
 * Shows firmware sub-versions, IP and device id for one speaker, chosen by the IP passed in the
 * "HiddenSpeakerIP" extra. onCreate resolves the speaker and binds the text views. Each onResume
 * sends GetSubSoftwareVersion and resets the displayed record to "None" placeholders. onMessage
 * then fills in the five version fields from the speaker's reply and redraws. The SpeakerDetails
 * record is the state shared between the reply handler and initActionBar, which copies it into the
 * views.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.os.Bundle;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class HiddenSpeakerInfoActivity extends BaseSettingsActivity {

    public final String defaultText = "None";
    private CustomizedTextView  micomVersionText;
    private CustomizedTextView  touchKeyVersionText;
    private CustomizedTextView  hdmiVersionText;
    private CustomizedTextView  wirelessTxVersionText;
    private CustomizedTextView  wirelessRxVersionText;
    private CustomizedTextView  speakerIpText;
    private CustomizedTextView  speakerMacText;

    private String speakerIp;

    /**
     * Rebuilt on every onResume, so versions from an earlier visit are replaced by "None" until a
     * fresh reply arrives.
     */
    private SpeakerDetails speakerInfo;
    private SpeakerInfo speaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hidden_speaker_info_layout);
        setActionBarTitle(R.string.speaker_informatain);

        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        // May be null when no speaker in the list has this IP; onResume checks this before any
        // command is sent.
        speaker = SpeakerList.getInstance().getSpeakerByIp(speakerIp);

        micomVersionText = (CustomizedTextView) findViewById(R.id.micom_version_number);
        touchKeyVersionText = (CustomizedTextView) findViewById(R.id.touch_key_version_number);
        hdmiVersionText = (CustomizedTextView) findViewById(R.id.hdmi_version_number);
        wirelessTxVersionText = (CustomizedTextView) findViewById(R.id.wireless_tx_version_number);
        wirelessRxVersionText = (CustomizedTextView) findViewById(R.id.wireless_rx_version_number);
        speakerIpText = (CustomizedTextView) findViewById(R.id.speaker_ip_number);
        speakerMacText = (CustomizedTextView) findViewById(R.id.speaker_mac_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A speaker that left the list since it was picked has nothing to show: the page closes.
        if (speaker == null) {
            finish();
            return;
        }

        // The reply arrives later through onMessage; until then only the placeholders set just
        // below are shown.
        RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetSubSoftwareVersion</name>");

        // The last slot, which feeds the MAC text view, is filled with the speaker's device id.
        speakerInfo = new SpeakerDetails(defaultText, defaultText, defaultText, defaultText,defaultText, speaker.getIpAddress(), speaker.getDeviceId());
        initActionBar();
    }

    @Override
    public void onMessage(UicPage uicPage) {
        // Replies from other speakers reach this activity too, so the IP is compared
        // case-insensitively before anything is read.
        if (speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.matchesName(uicPage, "SubSoftwareVersion")) {
                if (RemoteProtocol.isOkResult(uicPage)) {
                    // The reply's numbered sub-versions map out of order: 4 to micom, 1 to touch
                    // key, 5 to HDMI, 2 to wireless TX and 3 to wireless RX.
                    speakerInfo.micomVersion = uicPage.getSubVersion4();
                    speakerInfo.touchKeyVersion = uicPage.getSubVersion1();
                    speakerInfo.hdmiVersion = uicPage.getSubVersion5();
                    speakerInfo.wirelessTxVersion = uicPage.getSubVersion2();
                    speakerInfo.wirelessRxVersion = uicPage.getSubVersion3();
                    initActionBar();
                } else {
                    // On a non-OK result the record is left as it is, so the screen keeps the
                    // placeholders or the last good values.
                    Toast.makeText(this,getResources().getString(R.string.command_failed),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies the SpeakerDetails record into the seven text views, so speakerInfo must already have
     * been built in onResume. A null version, for example one the reply left unset, is drawn as
     * "None" rather than blank. IP and device id are set as given.
     */
    public void initActionBar(){
        if(speakerInfo.micomVersion == null)
            micomVersionText.setText(defaultText);
        else
            micomVersionText.setText(speakerInfo.micomVersion);

        if(speakerInfo.touchKeyVersion == null)
            touchKeyVersionText.setText(defaultText);
        else
            touchKeyVersionText.setText(speakerInfo.touchKeyVersion);

        if(speakerInfo.hdmiVersion == null)
            hdmiVersionText.setText(defaultText);
        else
            hdmiVersionText.setText(speakerInfo.hdmiVersion);

        if(speakerInfo.wirelessTxVersion == null)
            wirelessTxVersionText.setText(defaultText);
        else
            wirelessTxVersionText.setText(speakerInfo.wirelessTxVersion);

        if(speakerInfo.wirelessRxVersion == null)
            wirelessRxVersionText.setText(defaultText);
        else
            wirelessRxVersionText.setText(speakerInfo.wirelessRxVersion);

        speakerIpText.setText(speakerInfo.speakerIp);
        speakerMacText.setText(speakerInfo.speakerMac);
    }

    /**
     * Plain mutable holder for one speaker's displayed values; onMessage writes its version fields
     * directly and initActionBar reads them all.
     */
    private class SpeakerDetails {
        public String  micomVersion;
        public String  touchKeyVersion;
        public String  hdmiVersion;
        public String  wirelessTxVersion;
        public String  wirelessRxVersion;
        public String  speakerIp;
        public String  speakerMac;

        private SpeakerDetails(String micomVersion, String touchKeyVersion, String hdmiVersion, String wirelessTxVersion, String wirelessRxVersion, String speakerIp, String speakerMac) {
            this.micomVersion = micomVersion;
            this.touchKeyVersion = touchKeyVersion;
            this.hdmiVersion = hdmiVersion;
            this.wirelessTxVersion = wirelessTxVersion;
            this.wirelessRxVersion = wirelessRxVersion;
            this.speakerIp = speakerIp;
            this.speakerMac = speakerMac;
        }
    }
}
