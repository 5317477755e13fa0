/*
 * Shows and changes the wireless band of one hub, identified by the MAC address passed in the
 * fragment arguments. On view creation it hands the MAC to two pollers and starts the
 * fixed-request one to read the current band. It closes if that hub is not known to the shared
 * update listener. A band reply checks the matching radio button and hides the progress view,
 * while tapping any band button sends the now-checked band through the param-request poller. A
 * HubWatcher, registered only between onResume and onPause, reports hub loss so the screen closes
 * once its hub disappears, and onBackStackUpdate tears down the watcher and both pollers.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;
import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.settings.hub.FixedRequestPoller;
import com.samsung.roomspeaker.settings.hub.HubWatcher;
import com.samsung.roomspeaker.settings.hub.ParamRequestPoller;
import com.samsung.roomspeaker3.R;

public class HubWirelessBandFragment extends Fragment
	implements SettingsActivity.BackStackListener, HubWatcher.HubCallback,
		FixedRequestPoller.FixedResponseListener, ParamRequestPoller.ParamResponseListener {

	public final static String TAG = "HubWirelessBandFragment";
	public static final String ARG_HUB_MAC_ADDRESS = "hub_mac_address";
	/**
	 * Returned for bands without a button; RadioGroup.check with -1 clears the selection.
	 */
	private static final int NO_BAND = -1;

	/**
	 * Replaced from the arguments in loadHubInfo before any poller or hub check uses it.
	 */
	private String hubMacAddress = "";

	private View progressView;
	private TextView titleText;
	private RadioGroup bandGroup;
	private View rootView;

	private HubWatcher controller;
	private FixedRequestPoller bandController;
	private ParamRequestPoller stateController;
	private FragmentManager fragmentManager;

	public HubWirelessBandFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();
		controller = new HubWatcher(this);
		bandController = new FixedRequestPoller(this);
		stateController = new ParamRequestPoller(this);

	}
	@Override
	public void onResume() {
		super.onResume();
		controller.register();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.settings_hub_wireless_band_activity, container, false);
		titleText = (TextView) rootView.findViewById(R.id.setting_title_text);

		View.OnClickListener closeAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackStackUpdate(fragmentManager);
            }
        };

		rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(closeAction);
		// Must run first: it sets hubMacAddress and bandGroup, which the pollers,
		// ensureHubConnected and later band replies rely on.
		loadHubInfo();
		setProgressVisible(true);
		bandController.send(hubMacAddress);
		stateController.send(hubMacAddress);
		// Only the band poller is started here; the state poller is started later, once applyBand
		// gives it a request.
		bandController.start();
		// Checked after the pollers are set up, so if the hub is already gone, onBackStackUpdate
		// can dispose them.
		ensureHubConnected();

		RadioButton autoButton = (RadioButton) rootView.findViewById(R.id.settings_hub_wireless_band_auto);
		RadioButton band24Button = (RadioButton) rootView.findViewById(R.id.settings_hub_wireless_band_2point4);
		RadioButton band5Button = (RadioButton) rootView.findViewById(R.id.settings_hub_wireless_band_5);
		autoButton.setOnClickListener(bandClickListener);
		band24Button.setOnClickListener(bandClickListener);
		band5Button.setOnClickListener(bandClickListener);
		progressView = rootView.findViewById(R.id.settings_hub_wireless_band_progress);
		return rootView;
	}
	@Override
	public void onHubFound() {
	}

	@Override
	public void onHubLost() {
		ensureHubConnected();
	}

	@Override
	public void onBandInfoReceived(WifiBand band) {
		// A band with no matching button, such as NOT_DEFINED, maps to NO_BAND and leaves no
		// button checked.
		checkBand(band);
		setProgressVisible(false);
	}

	@Override
	public void onResponse(WifiBand state) {
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregister();
	}

	private void ensureHubConnected() {
		if(!MultiRoomUtil.getUpdateListener().hasHub(hubMacAddress)) {
			onBackStackUpdate(fragmentManager);
		};
	}

	private void checkBand(WifiBand band) {
		int id = viewIdFromBand(band);
		bandGroup.check(id);
	}

	private void loadHubInfo() {
		hubMacAddress = getArguments().getString(ARG_HUB_MAC_ADDRESS);
		titleText.setText(getString(R.string.settings_hub_mac, BhubCodec.normalizeMac(hubMacAddress)));
		bandGroup = (RadioGroup) rootView.findViewById(R.id.settings_hub_wireless_band_radio_group);
	}

	/**
	 * Shared by all three buttons. By the time onClick runs, the RadioGroup has already checked
	 * the tapped button, so applyBand reads the choice from the group rather than from v.
	 */
	View.OnClickListener bandClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			applyBand();
		}
	};

	private void applyBand() {
		// If no button is checked, the id is -1, which maps to NOT_DEFINED, and that value is
		// still sent.
		int id = bandGroup.getCheckedRadioButtonId();
		WifiBand band = bandFromViewId(id);
		stateController.setRequest(band);
        stateController.start();
		// The toast is shown as soon as the request is handed to the poller, without waiting for a
		// reply.
		CustomizedToast toast = new CustomizedToast(getActivity(), getContext().getResources().getString(R.string.menu_tree_missing_141),
                Toast.LENGTH_SHORT);
        toast.show();
	}

    private WifiBand bandFromViewId(int viewId) {
		if(viewId == R.id.settings_hub_wireless_band_auto) {
			return WifiBand.AUTO;
		}
		if(viewId == R.id.settings_hub_wireless_band_2point4) {
			return WifiBand.BAND_2_DOT_4G;
		}
		if(viewId == R.id.settings_hub_wireless_band_5) {
			return WifiBand.BAND_5G;
		}
		return WifiBand.NOT_DEFINED;
	}

	private int viewIdFromBand(WifiBand band) {
		switch (band) {
		case AUTO:
			return R.id.settings_hub_wireless_band_auto;
		case BAND_2_DOT_4G:
			return R.id.settings_hub_wireless_band_2point4;
		case BAND_5G:
			return R.id.settings_hub_wireless_band_5;
		default:
			return NO_BAND;
		}
	}

	@Override
	public void onBackStackUpdate(FragmentManager fragmentManager) {
		controller.release();
		bandController.dispose();
		stateController.dispose();
		// Pops the manager captured in onCreate; the parameter is not used.
		this.fragmentManager.popBackStack();
	}

	protected void setProgressVisible(boolean visible) {
		// Guards calls made before onCreateView has looked up the progress view.
		if(progressView != null) {
			progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
