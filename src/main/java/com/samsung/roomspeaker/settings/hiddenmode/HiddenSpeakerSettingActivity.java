/*
 * Hidden per-speaker settings page for the speaker whose IP arrives in the "HiddenSpeakerIP"
 * extra. Three toggles (UART, multi-hop, VVIP master) send a Set command whenever their state
 * changes. Every onResume sends the matching Get commands, and onMessage sets each toggle from the
 * speaker's reply. onClick sends one-shot factory reset and BT DUT commands, opens the iperf
 * screen, or opens sub-pages that each receive the same IP extra. Ids it does not match fall
 * through to the base class.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class HiddenSpeakerSettingActivity extends BaseSettingsActivity {

    private String speakerIp;
    private CustomizedToggleButton uartButton;
    private CustomizedToggleButton multiHopButton;
    private CustomizedToggleButton vvipMasterButton;
    private SpeakerInfo speaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hidden_speaker_settings_layout);
        setActionBarTitle(R.string.speaker_settings);

        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");

        // Used by the toggle listeners, onResume and the iperf branch; those calls need a speaker
        // in the list with this IP.
        speaker = SpeakerList.getInstance().getSpeakerByIp(speakerIp);

        findViewById(R.id.factory_reset_button).setOnClickListener(this);
        findViewById(R.id.bt_dut_button).setOnClickListener(this);

        uartButton = (CustomizedToggleButton) findViewById(R.id.uart_button);
        uartButton.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                // The toggle state is sent as the string "on" or "off" in the uart parameter.
                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                        "UIC?cmd=<name>SetUartOnOff</name><p type=\"str\" name=\"uart\" val=\"%s\"/>",
                        new Object[]{state ? "on" : "off"});
            }
        });

        multiHopButton = (CustomizedToggleButton) findViewById(R.id.multi_hop_button);
        multiHopButton.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                        "UIC?cmd=<name>SetMultiHopSetting</name><p type=\"str\" name=\"option\" val=\"%s\"/>",
                        new Object[]{state ? "on" : "off"});
            }
        });

        vvipMasterButton = (CustomizedToggleButton) findViewById(R.id.vvip_master_button);
        vvipMasterButton.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                        "UIC?cmd=<name>SetVVIPMasterSpk</name><p type=\"str\" name=\"vvipMasterSpk\" val=\"%s\"/>",
                        new Object[]{state ? "on" : "off"});
                // Besides telling the speaker, the local SpeakerList is updated so the app's own
                // record of VVIP master speakers follows the toggle.
                if (state) {
                    SpeakerList.getInstance().addVvipMaster(speaker);
                } else {
                    SpeakerList.getInstance().removeVvipMaster(speaker);
                }
            }
        });

        findViewById(R.id.iperf_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three queries are sent back to back; replies may arrive in any order, and onMessage
        // handles each by name.
        RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetUartOnOff</name>");
        RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetMultiHopSetting</name>");
        RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetVVIPMasterSpk</name>");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.factory_reset_button) {
            // Factory reset and BT DUT use the IP from the intent directly, so they do not depend
            // on the speaker lookup.
            RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>FactoryReset</name>");
        } else if (id ==R.id.buyer_code_title) {
            initActionBar();
        } else if(id == R.id.swu_server_type_title) {
            openSwuServer();
        } else if (id == R.id.swu_test_server_title) {
            openSwuTestServer();
        } else if (id ==R.id.rm_server_type_title){
            openRmServer();
        } else if (id == R.id.shop_mode_title) {
            openShopMode();
        } else if (id == R.id.bt_dut_button) {
            RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>SetBtDut</name>");
        } else if (id == R.id.iperf_layout) {
            // The iperf screen takes its IP under a different extra key, "speaker_ip", than the
            // other sub-pages.
            Intent iperfActivity = new Intent().setClass(this, IperfActivity.class);
            iperfActivity.putExtra("speaker_ip", speaker.getIpAddress());
            startActivity(iperfActivity);
        } else if (id == R.id.voice_text_title) {
            openVoiceText();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onMessage(UicPage uicPage) {
        // Replies from other speakers skip the toggle updates but are still passed to the base
        // class below.
        if (speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "UartOnOff")) {
                // Any reply value other than "on", compared case-insensitively, turns the toggle
                // off.
                uartButton.setChecked(uicPage.getUartStatus().equalsIgnoreCase("on"));
            } else if (MessageNames.isNamedAndEnabled(uicPage, "MultiHopOnOff")) {
                multiHopButton.setChecked(uicPage.getMultiHopOnOff().equalsIgnoreCase("on"));
            } else if (MessageNames.isNamedAndEnabled(uicPage, "VVIPMasterSpk")) {
                vvipMasterButton.setChecked(uicPage.getGetVvipMasterSpeaker().equalsIgnoreCase("on"));
            }
        }
        // Runs for every message, after the toggle updates, so the base class sees them too.
        super.onMessage(uicPage);
    }

    /**
     * Opens HiddenBuyerActivity for this speaker, passing the IP under the shared extra key.
     */
    public void initActionBar(){
        Intent buyerCodeIntent = new Intent(this, HiddenBuyerActivity.class);
        buyerCodeIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(buyerCodeIntent);
    }

    /**
     * This and the open methods below each start one sub-page with the IP under "HiddenSpeakerIP",
     * the key that HiddenSwuServerActivity, HiddenSwuTestServerActivity and
     * HiddenVoiceTextActivity read in onCreate.
     */
    public void openSwuServer(){
        Intent dynamicIntent = new Intent(this, HiddenSwuServerActivity.class);
        dynamicIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(dynamicIntent);
    }

    public void openSwuTestServer(){
        Intent dynamicIntent = new Intent(this, HiddenSwuTestServerActivity.class);
        dynamicIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(dynamicIntent);
    }

    public void openRmServer(){
        Intent remoteIntent = new Intent(this, HiddenRmServerActivity.class);
        remoteIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(remoteIntent);
    }


    public void openShopMode(){
        Intent shopModeIntent = new Intent(this, HiddenShopmodeActivity.class);
        shopModeIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(shopModeIntent);
    }

    public void openVoiceText() {
        Intent voiceTextIntent = new Intent(this, HiddenVoiceTextActivity.class);
        voiceTextIntent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(voiceTextIntent);
    }
}
