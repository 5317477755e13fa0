/*
 * Asks the user to turn on Wi-Fi and join a network when there is no Wi-Fi connection, and closes
 * as soon as one exists. onCreate finishes at once if WifiHelper already reports a connection;
 * otherwise it registers a state listener. onResume repeats the check when the user returns from
 * system settings. The button and the image behave the same way: they switch Wi-Fi on if it is
 * off, then open system Wi-Fi settings. The connection-info callback closes the screen and starts
 * the logo activity, and onDestroy unregisters the listener.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

/**
 * This page active when user had not wifi configuration routine page : no
 * wifi-> select wifi network.
 * 
 */

public class SelectWifiActivity extends BaseActivity {

	private final String logTag = "SelectWifiActivity";
	private Button selectWifiButton;
	private WifiHelper connectionManager;
	private View loadingArea;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, "onCreate() is called");
		
		MultiRoomUtil.init(getApplicationContext(), FeatureFlags.sDeviceType);

		setContentView(R.layout.activity_select_wifi);
		
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		// The shared main controller from MultiRoomUtil, usable only after the init call above.
		connectionManager = MultiRoomUtil.getMainController();
		loadingArea = findViewById(R.id.loading_area);
		handler = new Handler();
		
		TextView guideTv = (TextView) findViewById(R.id.easysetup_guidetv_1);
		guideTv.setText(getString(R.string.loading) + '\n' + getString(R.string.music_services_loading_2));

		this.selectWifiButton = (Button) findViewById(R.id.select_wifi);
		this.selectWifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns the Wi-Fi radio on before opening settings, so the user lands on a screen
				// where networks can be chosen.
				if (!MultiRoomUtil.getMainController().isWifiEnabled()) {
					MultiRoomUtil.getMainController().setWifiEnabled(true);
				}
				IntentSender.getInstance(SelectWifiActivity.this).startWifiSettings();
			}
		});
		
		findViewById(R.id.wifi_img).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				if (!MultiRoomUtil.getMainController().isWifiEnabled()) {
					MultiRoomUtil.getMainController().setWifiEnabled(true);
				}
				IntentSender.getInstance(SelectWifiActivity.this).startWifiSettings();
			}
		});
		
		if (connectionManager.isWifiConnected()) {
			finish();
		} else {
			// The listener is added only on the not-connected path; onDestroy removes it anyway,
			// guarded by the null check.
			connectionManager.addStateListener(wifiStateListener);	
		}
	}
	
	@Override
	protected void onResume() {
		Logger.debug(logTag, "onResume() is called");
		super.onResume();
		
		// This path only finishes; the logo activity is started only from the listener's
		// connection-info callback.
		if (connectionManager.isWifiConnected()) {
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.connectionManager != null) {
			this.connectionManager.removeStateListener(wifiStateListener);	
		} 
	}

	@Override
	public void onStop(){
		super.onStop();		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sends a broadcast with the action string ACTION_EXIT, so receivers registered for that
		// action learn the user backed out of this screen.
		sendBroadcast(new Intent("ACTION_EXIT"));	
	}
	
	/**
	 * Hides the loading overlay and re-enables the select button.
	 */
	private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {        	
        	loadingArea.setVisibility(View.GONE);
        	selectWifiButton.setEnabled(true);
        }
    };
	
	private WifiHelper.WifiStateListener wifiStateListener = new WifiHelper.WifiStateListener() {
		@Override
		public void onDisconnected() {
			
		}

		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {

		}

		@Override
		public void onConnectionInfo(WifiInfo info) {
			// Once connected, close this screen and continue with startLogoActivity.
			finish();
			// Drops any pending posts of hideLoadingTask on this handler before the next activity
			// starts.
			handler.removeCallbacks(hideLoadingTask);
			IntentSender.getInstance(SelectWifiActivity.this).startLogoActivity();
		}

	};

}
