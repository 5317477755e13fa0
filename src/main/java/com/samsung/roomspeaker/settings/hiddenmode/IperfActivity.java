/*
 * Drives a speaker's iperf debug mode from one toggle. Turning it on or off sends SetDebugMode
 * with the flag and this phone's Wi-Fi address. Every resume asks the speaker for its current
 * mode. A DebugModeStatus reply from the same speaker then sets the toggle and result text.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.network.IpUtils;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

/**
 * Hidden iperf test: switches the speaker's iperf debug mode on or off against this phone and
 * shows the result the speaker reports.
 */
public class IperfActivity extends BaseSettingsActivity {

    private String speakerIp;
    private CustomizedToggleButton iperfButton;
    private CustomizedTextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_iperf_layout);
        setActionBarTitle(R.string.hidden_mode);
        // The launching intent must carry "speaker_ip"; every command and the reply filter in
        // onMessage use it.
        speakerIp = getIntent().getStringExtra("speaker_ip");
        resultText = (CustomizedTextView) findViewById(R.id.iperf_result_text);
        iperfButton = (CustomizedToggleButton) findViewById(R.id.iperf_button);
        iperfButton.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // The phone's own address is read at each toggle, so a Wi-Fi change between taps
                // is picked up.
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                RemoteCommands.sendFormattedCommand(speakerIp,
                        "UIC?cmd=<name>SetDebugMode</name><p type=\"dec\" name=\"iPERF\" val=\"%s\"/><p type=\"str\" name=\"iPERF_IP\" val=\"%s\"/>",
                        isOn ? 1 : 0, IpUtils.intToIp(wifi.getConnectionInfo().getIpAddress()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume keeps the toggle in step with changes made while the screen was
        // hidden.
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetDebugMode</name>");
    }

    @Override
    public void onMessage(UicPage uicPage) {
        // Replies from other speakers, or of other names, are ignored.
        if (speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp()) && MessageNames.isNamedAndEnabled(uicPage, "DebugModeStatus")) {
            // Only the exact value "1" checks the toggle; any other value, or null, unchecks it.
            iperfButton.setChecked("1".equals(uicPage.getIperfValue()));
            resultText.setText(uicPage.getIperfResult());
        }
    }
}
