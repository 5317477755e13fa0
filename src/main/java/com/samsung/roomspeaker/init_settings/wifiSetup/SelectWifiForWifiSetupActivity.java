/*
 * Lists the access points a speaker reports and lets the user pick one, reload the list from the
 * speaker, or add a network by hand. The speaker IP, the current AP, the list, the MAC value and
 * the network id arrive as intent extras. Refresh shows a loading overlay and sends GetApList, and
 * the ApList reply replaces the list's items. A tap either starts the connect screen, when no
 * current AP was passed, or returns the chosen item and the list as the activity result.
 */
package com.samsung.roomspeaker.init_settings.wifiSetup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.activity.BaseActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiForWifiSetupActivity extends BaseActivity implements
		UicListener {

	private final String TAG = "SelectWifiForWifiSetupActivity";

	/**
	 * Whether this is null decides if a tap starts the connect screen or returns a result to the
	 * caller.
	 */
	private ApItemImpl currentAp = null;

	private FancyScrollRecyclerView apListView;
	private Button refreshButton;
	private Button cancelButton;
	private RelativeLayout addWifiArea;
	/**
	 * Starts as the list passed in. cacheApItems clears and refills this same object, so the
	 * adapter keeps showing it after a refresh.
	 */
	private ArrayList<ApItemImpl> apItems = null;
	private String speakerIp;
	/**
	 * Read from the extra "TIGGER_MAC" and passed on to the next screen unchanged.
	 */
	private String triggerMac;
	private int speakerNetId;
	private ApListAdapter apAdapter;
	/**
	 * Static, so one listener serves every instance of this activity. Each onResume replaces it
	 * with a callback bound to that instance.
	 */
	private static ApItemClickListener apItemListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectwifi_forsetup);
		speakerIp = getIntent().getStringExtra("SPEAKER_IP");
		currentAp = getIntent().getParcelableExtra("CURRENTAP_INFO");
		apItems = getIntent().getParcelableArrayListExtra("AP_LIST");
		triggerMac = getIntent().getStringExtra("TIGGER_MAC");
		// -1 when the extra is absent.
		speakerNetId = getIntent().getIntExtra("SPEAKER_NET_ID", -1);
		Logger.debug(TAG, "mCurrentAPStatus = " + currentAp);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		cancelButton = (Button) findViewById(R.id.cancel);
		addWifiArea = (RelativeLayout) findViewById(R.id.add_wifi);
		apListView = (FancyScrollRecyclerView) findViewById(R.id.ap_listview);
		apListView.setHasFixedSize(true);
		apListView.setLayoutType(this, LinearLayoutManager.HORIZONTAL, 1);
		apListView.addDivider(this, true);
		connectionMonitor = MultiRoomUtil.getMainController();

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLoadingArea();
				sendGetApList();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		addWifiArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(SelectWifiForWifiSetupActivity.this)
						.startAddNetworkForWifiSetupActivity(speakerIp, triggerMac, speakerNetId, currentAp);
				finish();
			}
		});
		apAdapter = new ApListAdapter(apItems);
		apListView.setAdapter(apAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is still visible only if a refresh was pending when paused. onPause removed
		// the UIC listener, so it is added again to catch the reply.
		if (findViewById(R.id.loading_area).getVisibility() == View.VISIBLE) {
			MultiRoomUtil.getRemoteController().addUicListener(this);
		}
		apAdapter.setItemClickListener(new ApItemClickListener() {

			@Override
			public void onItemClick(int position, View v) {
				// No current AP: the chosen item, its position and the whole list go to the
				// connect screen. Otherwise the choice and the list are returned with RESULT_OK.
				// Either way the activity closes.
				if (currentAp == null) {
					IntentSender.getInstance(SelectWifiForWifiSetupActivity.this).startConnectWifiSetupSpkActivity(
							apAdapter.getItems().get(position),
							position,
							apAdapter.getItems(),
							speakerIp,
							triggerMac,
							speakerNetId);
				} else {
					Intent intent = new Intent();
					intent.putExtra("CURRENTAP_INFO", (Parcelable) apAdapter.getItems().get(position));
					intent.putParcelableArrayListExtra("AP_LIST", apAdapter.getItems());
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	private void sendGetApList() {
		Logger.debug(TAG, "sendGetApList() is called.");
		// Added before sending so the reply is delivered. onMessage removes it again after one
		// list.
		MultiRoomUtil.getRemoteController().addUicListener(this);
		RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetApList</name>");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MultiRoomUtil.getRemoteController().removeUicListener(this);
	}

	@Override
	public void onMessage(UicPage uic) {
		// One reply hides the overlay and removes the listener, so later lists do not update the
		// view until the next refresh.
		if (MessageNames.matchesName(uic, "ApList")) {
			hideLoadingArea();
			MultiRoomUtil.getRemoteController().removeUicListener(this);
			List<Flagged> flaggedAps = uic.getApList();
			// cacheApItems fills apItems in place and returns it, and the adapter is pointed at
			// that list.
			apAdapter.setItems(cacheApItems(flaggedAps));
			apAdapter.notifyDataSetChanged();
			Logger.debug(TAG, "getAPList :" + flaggedAps.size());
		}
	}

	public class ApListAdapter extends
			RecyclerView.Adapter<ApListAdapter.ApViewHolder> {

		private ArrayList<ApItemImpl> items;

		public ApListAdapter(ArrayList<ApItemImpl> items) {
			this.items = items;
		}

		public void setItems(ArrayList<ApItemImpl> items) {
			this.items = items;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public ApViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rootView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ap_device_list_item, parent, false);
			return new ApViewHolder(rootView);
		}

		@Override
		public void onBindViewHolder(ApViewHolder holder, int position) {
			ApItemImpl item = items.get(position);
			// The name field is shown as the AP name.
			holder.nameText.setText(item.getName());
			// INVISIBLE rather than GONE keeps the lock icon's space, so rows keep the same
			// layout.
			if (!item.isLocked()) {
				holder.lockIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.lockIcon.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public ArrayList<ApItemImpl> getItems() {
			return items;
		}

		public class ApViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			ImageView lockIcon;
			TextView nameText;
			ImageView wifiIcon;

			public ApViewHolder(View itemView) {
				super(itemView);
				lockIcon = (ImageView) itemView.findViewById(R.id.lock_status);
				nameText = (TextView) itemView.findViewById(R.id.device_name);
				wifiIcon = (ImageView) itemView.findViewById(R.id.wifi_status);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Passes the adapter position to the shared static listener that onResume set.
				apItemListener.onItemClick(getAdapterPosition(), v);
			}
		}

		public void setItemClickListener(ApItemClickListener listener) {
			apItemListener = listener;
		}
	}

	public interface ApItemClickListener {
		public void onItemClick(int position, View v);
	}

	/**
	 * Converts the reply into ApItemImpl entries, turning the lock flag into "lock" or "unlock".
	 */
	private ArrayList<ApItemImpl> cacheApItems(List<Flagged> flaggedAps) {
		if (apItems == null) {
			apItems = new ArrayList<ApItemImpl>(flaggedAps.size());
		} else {
			apItems.clear();
		}
		for (Flagged flagged : flaggedAps) {
			ApItemImpl apItem = new ApItemImpl();
			apItem.setIndex(flagged.getIndex());
			apItem.setName(flagged.getName());
			apItem.setLockState(flagged.isLocked() ? "lock" : "unlock");
			apItems.add(apItem);
		}
		return apItems;
	}

	private void showLoadingArea() {
		// onResume also checks this visibility to see whether a refresh is still waiting for its
		// reply.
		findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
		// swallow clicks while loading
		findViewById(R.id.loading_area).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	private void hideLoadingArea() {
		// Called when the ApList reply arrives, which also lets onResume skip adding the listener
		// again.
		findViewById(R.id.loading_area).setVisibility(View.GONE);
	}
}
