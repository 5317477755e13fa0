/*
 * Entry menu of the hidden settings for one speaker. It reads the speaker IP from the
 * "HiddenSpeakerIP" extra and passes it on under the same key when a menu item opens a detail
 * screen.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

public class HiddenModeActivity extends BaseSettingsActivity {

    private String speakerIp;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_mode_layout);

        // Set hidden header title.
        setActionBarTitle(R.string.hidden_mode);
        speakerIp = getIntent().getStringExtra("HiddenSpeakerIP");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();

        switch (itemId) {
            case R.id.speaker_informatain :
                openSpeakerInfo();
                break;

            case R.id.speaker_settings :
                openSpeakerSettings();
                break;

            case R.id.ap_information :
                openApInfo();
                break;
                
            default :
                super.onClick(v);
                break;
        }
    }
    
    /**
     * Each open method copies the same extra key that ApInfoActivity reads in onCreate, so the
     * next screen talks to the same speaker.
     */
    public void openSpeakerInfo() {
        Intent intent = new Intent(this, HiddenSpeakerInfoActivity.class);
        intent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(intent);
    }
    
    public void openSpeakerSettings() {
        Intent intent = new Intent(this, HiddenSpeakerSettingActivity.class);
        intent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(intent);
    }
    
    public void openApInfo() {
        Intent intent = new Intent(this, ApInfoActivity.class);
        intent.putExtra("HiddenSpeakerIP", speakerIp);
        startActivity(intent);
    }
}
