/*
 * Dialog-styled activity warning of a weak network signal, with a don't-show-again checkbox, an OK
 * button and a learn-more button. Both buttons store the checkbox state under WEAK_SIGNAL_PREF_KEY
 * in the shared preference store and close the activity; learn more first opens
 * NetworkStatusActivity when the flag stored earlier is false.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.settings.NetworkStatusActivity;
import com.samsung.roomspeaker3.R;

public class NetworkSignalWeakDialog extends FragmentActivity {

    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button learnMoreButton;
    /**
     * Mirrors the checkbox; it is saved only when a button is pressed, so leaving by any other
     * path does not store it.
     */
    private boolean dontShowAgain = false;
    /**
     * Public preference key of the stored don't-show-again flag.
     */
    public static final String WEAK_SIGNAL_PREF_KEY = "signal_weak_dialog_pref";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);

        setContentView(R.layout.network_signal_weak_dialog_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setText(getString(R.string.settings_network_status_toast) + "\n"
                            + getString(R.string.network_status_msg));

        okButton = (Button) findViewById(R.id.signal_weak_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiRoomUtil.getPreferenceStore().setBoolean(WEAK_SIGNAL_PREF_KEY, dontShowAgain);
                finish();
            }
        });
        
        learnMoreButton = (Button) findViewById(R.id.signal_weak_learn_More);
        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the new value is saved, so the check inside sees the flag stored
                // earlier, not the current checkbox state.
                openNetworkStatusOrFinish();
                MultiRoomUtil.getPreferenceStore().setBoolean(WEAK_SIGNAL_PREF_KEY, dontShowAgain);
            }
        });
        
        CheckBox checkBox = ((CheckBox) findViewById(R.id.signal_weak_checkbox));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dontShowAgain = isChecked;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the network status screen only when the stored flag is false, which is also the
     * default when the key is unset, and finishes in both cases.
     */
    private void openNetworkStatusOrFinish() {
        if(!MultiRoomUtil.getPreferenceStore().getBoolean(WEAK_SIGNAL_PREF_KEY, false)) {
            startActivity(new Intent(this,NetworkStatusActivity.class));
        }
        finish();
    }
}
