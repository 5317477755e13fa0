/*
 * Lets the user pick which Bluetooth speakers from the intent should join the chosen Wi-Fi access
 * point, then runs one EasySetupManager over the picked set. Every device passed in starts
 * selected. Tapping a row or its checkbox adds or removes that device in selectedDevices, and the
 * adapter reads the same list when binding, so the checkmarks follow it. Row taps reach the
 * activity through a static listener that onResume installs and onPause clears. Pressing next
 * shows a click-swallowing loading overlay and waits for setup callbacks, which close the screen
 * and open the main activity.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.init_settings.listener.EasySetupListener;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectMultiSpkActivity extends BaseActivity {

	private final String tag = "ConnectMultiSpkActivity";
	private DeviceAdapter deviceAdapter = null;
	private FancyScrollRecyclerView deviceListView = null;
	private ScanResult apInfo = null;
	private ArrayList<BluetoothDevice> devices = null;
	/**
	 * Starts filled with every device passed in, so all are selected by default. The row tap and
	 * the checkbox both edit it, and the failure callback reads its last entry.
	 */
	private ArrayList<BluetoothDevice> selectedDevices = new ArrayList<BluetoothDevice>();
	private String apPassword = null;
	private Button nextButton = null;
	private Button backButton = null;
	/**
	 * Static, so the adapter's view holders reach whichever listener the resumed activity
	 * registered. It is null while paused.
	 */
	private static ItemClickListener itemClickListener = null;

	public interface ItemClickListener {
		public void onItemClick(int position, View v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_multi);

		// Extras supply the speakers, the target access point and its password. The loop copies
		// every device into the selection.
		devices = getIntent().getParcelableArrayListExtra("BLUETOOTH_DEVICE");
		for (BluetoothDevice dev : devices) {
			selectedDevices.add(dev);
		}

		apInfo = (ScanResult) getIntent().getParcelableExtra("CURRENTAP_INFO");
		apPassword = getIntent().getStringExtra("AP_PASSWORD");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				// Takes a snapshot of the current selection in list order. Later edits to
				// selectedDevices do not change what is handed to setup.
				BluetoothDevice[] devicesArray = new BluetoothDevice[selectedDevices.size()];
				selectedDevices.toArray(devicesArray);
				Logger.debug(tag, "MultiConnect Device Size : " + devicesArray.length);
				new EasySetupManager(ConnectMultiSpkActivity.this, apInfo, apPassword)
						.startSetup(devicesArray, new EasySetupListener() {

							@Override
							public void onSuccess(BluetoothDevice device) {
								// A single success callback is enough to close this screen and
								// open the main activity.
								Logger.debug(tag, "All of Speaker End : " + device.getAddress());
								finish();
								hideLoading();
								IntentSender.getInstance(ConnectMultiSpkActivity.this).startMainActivityHidingDrawer();
							}

							@Override
							public void onFailure(BluetoothDevice device, int reason) {
								// Failures for earlier devices are only logged. For example, with
								// A, B, C selected, only C's failure closes the screen, matched by
								// Bluetooth address.
								Logger.error(tag, "Setup Failed! = " + device.getAddress() + " , type = " + reason);
								// Only the last selected speaker ends the whole setup
								if (device.getAddress().equals(selectedDevices.get(selectedDevices.size() - 1).getAddress())) {
									Logger.debug(tag, "All of Speaker End : " + device.getAddress());
									finish();
									hideLoading();
									IntentSender.getInstance(ConnectMultiSpkActivity.this).startMainActivityHidingDrawer();
								}
							}
						});

			}
		});

		deviceListView = (FancyScrollRecyclerView) findViewById(R.id.device_listview);
		deviceListView.setHasFixedSize(true);
		deviceListView.setLayoutType(this, 0, 1);
		deviceListView.addDivider(this, true);
		// The adapter holds the same list object as devices, so getDevices() positions line up
		// with the rows shown.
		deviceAdapter = new DeviceAdapter(devices);
		deviceListView.setAdapter(deviceAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume because onPause clears the shared static listener.
		deviceAdapter.setItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(int position, View v) {
				BluetoothDevice dev = deviceAdapter.getDevices().get(position);
				// Toggles membership: a selected device is removed and any other is appended. An
				// empty list just gets the device.
				if (selectedDevices != null && selectedDevices.size() != 0) {
					if (selectedDevices.contains(dev)) {
						selectedDevices.remove((Object) dev);
					} else {
						selectedDevices.add(dev);
					}
				} else {
					selectedDevices.add(dev);
				}
				// Rebinds all rows so each checkbox reflects the new selection.
				deviceAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		deviceAdapter.setItemClickListener(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onCancel();
	}

	private void onCancel() {
		IntentSender.getInstance(this).startMainActivityHidingDrawer();
	}

	private void showLoading() {
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// Consumes clicks so the views beneath the loading area stay untouchable
		findViewById(R.id.loading_area).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void hideLoading() {
		findViewById(R.id.loading_area).setVisibility(View.GONE);
	}

	/**
	 * Shows one row per device with its name, plus a checkbox bound to selectedDevices. The
	 * address line appears only while InitialSetupUtil.sSetupInProgress is set.
	 */
	public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

		private List<BluetoothDevice> devices = null;

		public DeviceAdapter(List<BluetoothDevice> devices) {
			this.devices = devices;
		}

		@Override
		public int getItemViewType(int position) {
			// There is only one row layout, so every position reports type 0.
			return 0;
		}



		@Override
		public DeviceViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
			return createHolder(viewGroup, i);
		}

		@Override
		public void onBindViewHolder(final DeviceViewHolder viewHolder, final int i) {
			bindHolder(viewHolder, i);
		}

		public DeviceViewHolder createHolder(final ViewGroup viewGroup, final int type) {
			final View child = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.bluetooth_device_list_item, viewGroup, false);
			final DeviceViewHolder holder = new DeviceViewHolder(child);
			return holder;
		}

		public void bindHolder(final DeviceViewHolder holder, final int position) {
			final BluetoothDevice device = this.devices.get(position);

			holder.nameText.setText(device.getName());

			if (InitialSetupUtil.sSetupInProgress) {
				holder.addressText.setText(device.getAddress());
				holder.addressText.setVisibility(View.VISIBLE);
			} else {
				holder.addressText.setVisibility(View.GONE);
			}

			// Detached before setChecked so that a recycled holder's old listener, which captured
			// a previous device, does not fire and change that device's selection.
			holder.checkBox.setOnCheckedChangeListener(null);
			if (selectedDevices.contains(device)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// These guards keep selectedDevices free of duplicates when the checkbox
						// and the row tap both change it.
						if (!selectedDevices.contains(device)) {
							selectedDevices.add(device);
						}
					} else {
						if (selectedDevices.contains(device)) {
							selectedDevices.remove(device);
						}
					}
					Logger.debug(tag, "setOnCheckedChangeListener mSelectDevices = " + selectedDevices.size());

				}
			});

		}

		@Override
		public int getItemCount() {
			return this.devices.size();
		}

		public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			CheckBox checkBox = null;
			TextView nameText = null;
			TextView addressText = null;

			public DeviceViewHolder(final View itemView) {
				super(itemView);
				this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbtn);
				this.nameText = (TextView) itemView.findViewById(R.id.device_name);
				this.addressText = (TextView) itemView.findViewById(R.id.device_address);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Forwards the holder's current adapter position to the activity's listener
				// through the static field.
				ConnectMultiSpkActivity.itemClickListener.onItemClick(getAdapterPosition(), v);
			}
		}

		public List<BluetoothDevice> getDevices() {
			return this.devices;
		}

		/**
		 * Writes the activity's static field, so the last call wins for every holder.
		 */
		public void setItemClickListener(ItemClickListener itemClickListener) {
			ConnectMultiSpkActivity.itemClickListener = itemClickListener;
		}
	}

}
