/*
 * Two-way text test screen for one speaker: typed text is sent to the speaker, and text the
 * speaker reports back is shown. onResume turns reporting on with SetVoiceText 1 and onPause turns
 * it off with 0. In between, onMessage shows each "VoiceText" reply from this speaker in the upper
 * text view.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class HiddenVoiceTextActivity extends BaseSettingsActivity {

    private String                      speakerIp;
    private CustomizedTextView          appText;
    private CustomizedEditText          speakerInput;
    private CustomizedButton            sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_text_layout);
        setActionBarTitle(R.string.voice_text);

        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
        appText = (CustomizedTextView) findViewById(R.id.voice_text_to_app);
        speakerInput = (CustomizedEditText) findViewById(R.id.voice_text_to_spk);
        sendButton = (CustomizedButton) findViewById(R.id.voice_text_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is placed into the val attribute through the format string as it
                // is.
                RemoteCommands.sendFormattedCommand(speakerIp,
                        "UIC?cmd=<name>SendVoiceText</name><p type=\"str\" name=\"sendVoiceText\" val=\"%s\"/>",
                        new Object[]{speakerInput.getText().toString()});
                // Cleared after the command is handed off, so the next message starts from an
                // empty field.
                speakerInput.setText("");
            }
        });
    }

    // Voice text reporting is switched on while this screen is visible and off again when it leaves.
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the activity was started without the IP extra; onPause and onMessage guard
        // the same way.
        if (speakerIp != null)
            RemoteCommands.sendFormattedCommand(speakerIp,
                    "UIC?cmd=<name>SetVoiceText</name><p type=\"dec\" name=\"voiceText\" val=\"%s\"/>",
                    new Object[]{Integer.valueOf(1)});
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause, so reporting stops whenever the screen leaves the foreground.
        if (speakerIp != null) {
            RemoteCommands.sendFormattedCommand(speakerIp,
                    "UIC?cmd=<name>SetVoiceText</name><p type=\"dec\" name=\"voiceText\" val=\"%s\"/>",
                    new Object[]{Integer.valueOf(0)});
        }
    }

    @Override
    public void onMessage(UicPage uicPage) {
        if (speakerIp != null && speakerIp.equalsIgnoreCase(uicPage.getSpeakerIp())) {
            if (MessageNames.isNamedAndEnabled(uicPage, "VoiceText")) {
                // Each reply replaces the shown text rather than being appended to it.
                appText.setText(uicPage.getVoiceText());
            }
        }
    }
}
