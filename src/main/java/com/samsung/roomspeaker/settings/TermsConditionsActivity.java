/*
 * Shows the privacy policy text and stores the user's choice as a boolean under "terms ok" in the
 * preference store. Agreeing sends a SetKPI command with value 2 to every speaker in the shared
 * SpeakerList, stores true and closes the screen. Disagreeing stores false and shows a one-button
 * notice, which leaves the screen open. With FeatureFlags enabled, it uses a centered, titleless
 * tab layout whose background follows the orientation, both at creation and on configuration
 * changes.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.List;
import java.util.Locale;

public class TermsConditionsActivity extends Activity {

	private CustomizedButton agreeButton = null;
	private CustomizedButton disagreeButton = null;
	private TextView termsTextView = null;
	private View termsTabLayout;
	List<SpeakerInfo> speakers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			if(FeatureFlags.isEnabled()) {
				// requestWindowFeature has to come before setContentView, or Android throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setGravity(Gravity.CENTER);
				setContentView(R.layout.settings_terms_cons_agree_disagree_tab);
				termsTabLayout = findViewById(R.id.terms_cons_tab_layout);
				// Any orientation other than landscape or portrait keeps the layout's own
				// background.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					termsTabLayout.setBackgroundResource(R.drawable.initial_setup_splash_bg_02_h);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					termsTabLayout.setBackgroundResource(R.drawable.initial_setup_splash_bg_02);
				}
			}
			else
				setContentView(R.layout.settings_terms_cons_agree_disagree);
		// These lookups run after either branch, so both layouts must contain these IDs.
		findViewById(R.id.actionbar_speaker_layout).setVisibility(View.GONE);
		TextView title_text = (TextView) (findViewById(R.id.tersm_cons_title_text));
		title_text.setText(R.string.global_privacy_policy);
		termsTextView = (TextView) findViewById(R.id.text_terms_cons);
		agreeButton = (CustomizedButton) findViewById(R.id.terms_cons_agree);
		disagreeButton = (CustomizedButton) findViewById(R.id.terms_cons_disagree);
		// For a French locale, the extended text is appended after a blank line.
		if((((Locale.getDefault()).getLanguage()).toString()).equals("fr")){
			String tcText = getString(R.string.terms_cons_text) + '\n' + '\n' + getString(R.string.terms_cons_text_fr_extended);
			termsTextView.setText(tcText);
		} else {
			termsTextView.setText(R.string.terms_cons_text);
		}
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// to send the KPI Value in case user clicks agree button 
				speakers = SpeakerList.getInstance().getAllSpeakers();
				// The speaker list is read when the button is clicked. An empty list sends no
				// commands but still records agreement.
				for (SpeakerInfo speaker : speakers) {
					String command = "UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"2\"/>";
					RemoteCommands.sendCommand(speaker.getIpAddress(), command);
				}
				
				MultiRoomUtil.getPreferenceStore().setBoolean("terms ok", true);
				finish();
			}
		});
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refusal is stored before the notice appears. Dismissing the notice does not
				// close the screen, so the user can still agree or press back.
				MultiRoomUtil.getPreferenceStore().setBoolean("terms ok", false);
				DialogFactory.newOneButtonDialog(TermsConditionsActivity.this, getResources().getString(R.string.notice), 
						getResources().getString(R.string.agree_to_global_privacy_policy), 
						R.string.ok, new OneButtonDialog.OneButtonListener() {
					
					@Override
					public void onAction() {
						// nothing to do, the dialog only informs the user
					}
				}).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes this activity together with the activities below it in the task that share
		// its affinity.
		ActivityCompat.finishAffinity(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// termsTabLayout is only assigned when the flag is on, so this check keeps it from being
		// used while null.
		if(FeatureFlags.isEnabled()) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				termsTabLayout.setBackgroundResource(R.drawable.initial_setup_splash_bg_02_h);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				termsTabLayout.setBackgroundResource(R.drawable.initial_setup_splash_bg_02);
			}
		}
	}
}
