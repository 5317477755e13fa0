/*
 * Lists the hubs known to the shared update listener, one row per hub showing its normalized MAC,
 * and opens a wireless-band screen for the tapped hub. A HubWatcher created in onCreate reports
 * hub arrivals and losses back through onHubFound and onHubLost, and it is registered only between
 * onResume and onPause. Each refresh replaces the adapter's whole list with the listener's current
 * hubs. Once no hubs remain, the fragment pops itself off the back stack.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.hub.HubWatcher;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HubListFragment extends Fragment
	implements SettingsActivity.BackStackListener, HubWatcher.HubCallback {
    public static final String TAG = "HubListFragment";
	/**
	 * Keeps its own copy of the hub list, so nothing changes on screen until setDevices is
	 * followed by notifyDataSetChanged.
	 */
	private static class HubDeviceAdapter extends BaseAdapter {

		@Override
        public Object getItem(int position) {
	        return getDevice(position);
        }

		private final List<Device> devices = new ArrayList<Device>();
		private Context context;

		private HubDeviceAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the entire contents rather than merging: a duplicate in the source collection
		 * appears twice, and an empty collection leaves no rows.
		 */
		public void setDevices(Collection<Device> d) {
			devices.clear();
			devices.addAll(d);
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		public Device getDevice(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row index as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View root, ViewGroup parent) {
			View v = root;
			if (root == null) {
				final LayoutInflater layoutInflater = LayoutInflater
						.from(context);
				v = layoutInflater.inflate(R.layout.settings_hubs_list_item,
						parent, false);
			}
			final Device device = getDevice(position);
			// Casts the whole row to TextView, so the root of the row layout must itself be a
			// TextView; a recycled row skips inflation and is only relabelled.
			TextView textView = (TextView)v;
			String macText = BhubCodec.normalizeMac(device.getMac());

			textView.setText(ResourceUtils.getString(context, R.string.settings_hub_mac, macText));
			return v;
		}

	}

	private static final int REFRESH_LIMIT = 7;

	private ListView hubList;
	private HubDeviceAdapter hubAdapter;
	private View progressView;
	private TextView titleText;
	private View rootView;

	private FragmentManager fragmentManager;
	private HubWatcher controller;

	public HubListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; onBackStackUpdate pops this manager, not the one passed to it.
		fragmentManager = getFragmentManager();
		controller = new HubWatcher(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.settings_hubs_list_activity, container, false);
		titleText = (TextView) rootView.findViewById(R.id.setting_title_text);

		titleText.setText(R.string.settings_hub_wireless_band);

		View.OnClickListener closeAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackStackUpdate(fragmentManager);
			}
		};

		rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(closeAction);
		setupList();
		// Runs after setupList so the adapter exists; if no hubs are known yet, the fragment
		// closes right away instead of showing an empty list.
		updateContent();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		controller.register();
	}

	@Override
	public void onHubFound() {
		refreshAdapter();
	}

	@Override
	public void onHubLost() {
		updateContent();
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregister();
	}

	private void updateContent() {
		if(!MultiRoomUtil.getUpdateListener().hasHubs()) {
			onBackStackUpdate(fragmentManager);
		} else {
			refreshAdapter();
		}
	}

	private void refreshAdapter() {
		// Returns quietly when called before setupList has built the adapter.
		if(hubAdapter == null) {
			return;
		}
		
		hubAdapter.setDevices(MultiRoomUtil.getUpdateListener().getHubs());
		hubAdapter.notifyDataSetChanged();
	}

	private void setupList() {
		progressView = rootView.findViewById(R.id.settings_hubs_list_progress);

		hubAdapter = new HubDeviceAdapter(getActivity().getApplicationContext());
		hubList = (ListView) rootView.findViewById(R.id.settings_hubs_list);
		hubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's list as of the last refresh, so the MAC
				// passed on is the one shown in the tapped row.
				Device d = hubAdapter.getDevice(position);
				openWirelessBandFragment(d.getMac());
			}
		});
		hubList.setAdapter(hubAdapter);
	}

    public void openWirelessBandFragment(String deviceMac) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = new HubWirelessBandFragment();

        Bundle lastState = new Bundle();
        lastState.putString(HubWirelessBandFragment.ARG_HUB_MAC_ADDRESS, deviceMac);
        fragment.setArguments(lastState);

		// Tablets host the band screen in the settings content pane, and other devices put it over
		// the whole settings layout. Using add keeps this list underneath, and addToBackStack lets
		// the band screen's popBackStack return here.
		if(FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
			fragmentTransaction.add(R.id.setting_content_view, fragment, HubWirelessBandFragment.TAG);
		} else {
			fragmentTransaction.add(R.id.settings_layout, fragment, HubWirelessBandFragment.TAG);
		}
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

	@Override
	public void onBackStackUpdate(FragmentManager fragmentManager) {
		// Releases the watcher and detaches the item click listener before popping, so a tap
		// during the pop does not open a band screen.
		controller.release();
		hubList.setOnItemClickListener(null);
		this.fragmentManager.popBackStack();
	}
}
