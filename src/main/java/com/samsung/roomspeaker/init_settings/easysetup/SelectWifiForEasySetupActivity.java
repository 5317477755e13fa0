/*
 * Lists Wi-Fi access points for the user to pick during easy setup and hands the choice back to
 * the caller as an activity result. The list starts from the AP_LIST extra. Refresh shows a
 * loading overlay, registers this screen with the shared scanner and starts a scan. onScanResults
 * hides the overlay, unregisters and swaps in the new list. Tapping a row returns RESULT_OK with
 * the tapped ScanResult and the whole current list under the same extra names the screen was
 * started with. Add network instead opens another screen with the Bluetooth device and closes this
 * one without setting a result.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiForEasySetupActivity extends BaseActivity implements WifiHelper.WifiScanListener {
    private final String tag = "SelectWifiForEasySetupActivity";
    /**
     * Handed directly to the adapter; later scans replace the adapter's list, not this field.
     */
    private ArrayList<ScanResult> scanResults = null;
    private ScanResult currentAp = null;
    /**
     * Used here only as the argument for the add-network screen.
     */
    private BluetoothDevice device = null;

    private Button refreshButton;
    private Button cancelButton;
    private RelativeLayout addWifiLayout;
    private FancyScrollRecyclerView apList;
    private ApAdapter adapter;
    private WifiHelper scanner;
    /**
     * Static, so it is shared by every instance and every view holder. onResume sets it and
     * onPause clears it, so only the resumed screen reacts to row taps.
     */
    private static ItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectwifi_forsetup);
        currentAp = (ScanResult) getIntent().getParcelableExtra("CURRENTAP_INFO");
        scanResults = getIntent().getParcelableArrayListExtra("AP_LIST");
        device = (BluetoothDevice)getIntent().getParcelableExtra("BLUETOOTH_DEVICE");

        refreshButton = (Button)findViewById(R.id.btn_refresh);
        cancelButton = (Button)findViewById(R.id.cancel);
        addWifiLayout = (RelativeLayout)findViewById(R.id.add_wifi);

        apList = (FancyScrollRecyclerView)findViewById(R.id.ap_listview);
        apList.setHasFixedSize(true);
        apList.setLayoutType(this, RecyclerView.HORIZONTAL, 1);
        apList.addDivider(this, true);

        // The main controller serves as the WifiHelper; it is shared, so listeners must be added
        // and removed explicitly.
        scanner = MultiRoomUtil.getMainController();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the scan starts because its visibility also marks a
                // pending scan, which onResume checks.
                showLoading();
                scanner.addScanListener(SelectWifiForEasySetupActivity.this);
                scanner.startScan();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addWifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(SelectWifiForEasySetupActivity.this).startAddNetworkForEasySetupActivity(device);
                finish();
            }
        });

        adapter = new ApAdapter(scanResults);
        apList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visible overlay means a refresh started but the screen paused before results came;
        // onPause dropped the listener, so it is re-registered and the scan restarted.
        if (findViewById(R.id.loading_area).getVisibility() == View.VISIBLE) {
            scanner.addScanListener(this);
            scanner.startScan();
        }
        // Re-installed on every resume because onPause sets it to null.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent result = new Intent();
                // The position indexes the adapter's current list, which after a refresh is the
                // latest scan and not the original extra.
                result.putExtra("CURRENTAP_INFO", adapter.getScanResults().get(position));
                result.putParcelableArrayListExtra("AP_LIST", adapter.getScanResults());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scan results stop while paused. Resume registers the listener again if a scan is pending.
        scanner.removeScanListener(this);
        adapter.setItemClickListener(null);
    }

    @Override
    public void onScanResults(List<ScanResult> results) {
        hideLoading();
        // Unregistering keeps later scans on the shared controller from replacing the list; the
        // next Refresh registers again.
        scanner.removeScanListener(this);
        // The cast requires the helper to deliver an ArrayList; any other List type would throw
        // ClassCastException.
        adapter.setScanResults((ArrayList<ScanResult>) results);
        adapter.notifyDataSetChanged();
    }

    private void showLoading(){
        findViewById(R.id.loading_area).setVisibility(View.VISIBLE);
        // Swallow touches while the loading overlay is shown
        findViewById(R.id.loading_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void hideLoading() {
        findViewById(R.id.loading_area).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSetup();
    }

    private void exitSetup() {
        // The speaker selection screen is started only when the main screen has not been entered;
        // otherwise back just closes this screen.
        if (!AppSettings.isEnterMain()) {
            IntentSender.getInstance(this).startSpeakerSelectActivity();
        }
    }

    /**
     * Has a single view type and binds one row per ScanResult, reading the list by position.
     */
    public class ApAdapter extends RecyclerView.Adapter {

        private ArrayList<ScanResult> results;

        public ApAdapter(ArrayList<ScanResult> result) {
            results = result;
        }

        /**
         * Writes the outer class's static field, not adapter state, so the listener outlives any
         * one adapter.
         */
        public void setItemClickListener(ItemClickListener listener) {
            SelectWifiForEasySetupActivity.itemClickListener = listener;
        }

        public void setScanResults(ArrayList<ScanResult> scanResults) {
            this.results = scanResults;
        }

        public class ApViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView lockIcon;
            TextView nameView;
            ImageView signalIcon;

            public ApViewHolder(View itemView) {
                super(itemView);
                lockIcon = (ImageView)itemView.findViewById(R.id.lock_status);
                nameView = (TextView)itemView.findViewById(R.id.device_name);
                signalIcon = (ImageView)itemView.findViewById(R.id.wifi_status);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION while a row is removed or a layout is pending;
                // such stale taps are dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    SelectWifiForEasySetupActivity.itemClickListener.onItemClick(getAdapterPosition(), v);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ApViewHolder)holder, position);
        }

        public ApViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ap_device_list_item, parent, false);
            ApViewHolder holder = new ApViewHolder(view);
            return holder;
        }

        public void bindHolder(ApViewHolder holder, int position) {
            ScanResult result = results.get(position);
            holder.nameView.setText(result.SSID);

            // Open networks hide the lock icon, as judged from the capabilities string. INVISIBLE
            // keeps its space, so names stay aligned.
            if (InitialSetupUtil.isSecurityNone(result.capabilities)) {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            // With 5 levels the result is 0 to 4; for example, the strongest signal gives 4 and
            // the wifi_04 icon, while 0 falls to the default wifi_00 icon.
            int level = WifiManager.calculateSignalLevel(result.level, 5);
            switch (level) {
                case 1:
                    holder.signalIcon.setImageResource(R.drawable.network_status_ic_wifi_01);
                    break;
                case 2:
                    holder.signalIcon.setImageResource(R.drawable.network_status_ic_wifi_02);
                    break;
                case 3:
                    holder.signalIcon.setImageResource(R.drawable.network_status_ic_wifi_03);
                    break;
                case 4:
                    holder.signalIcon.setImageResource(R.drawable.network_status_ic_wifi_04);
                    break;
                default:
                    holder.signalIcon.setImageResource(R.drawable.network_status_ic_wifi_00);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        public ArrayList<ScanResult> getScanResults() {
            return results;
        }
    }

    public interface ItemClickListener {
        public void onItemClick(int position, View v);
    }
}
