/*
 * Searches the local network for existing speakers, lists the ones found, and on Done or Back
 * moves on to the main screen or the welcome tutorial. Before Android 10 an IpScanManager scan
 * reports candidate IPs, and each IP is handed to the remote controller to connect. Speakers then
 * arrive through SpeakerDataNotifier callbacks into onSpeakerDataChanged, which fills the shared
 * speakers list that the inner adapter displays. On Android 10 and later no scan starts; all
 * clients are refreshed and a 10-second timer, restarted on each new speaker, ends the search.
 * Both paths finish in showScanComplete, and the listeners registered in onCreate are released in
 * onDestroy.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.network.IpScanner;
import com.samsung.roomspeaker.common.remote.IpScanManager;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class FindSpeakerActivity extends Activity implements SpeakerDataListener {

	private static final String TAG = "FindSpeakerActivity";
    private LinearLayout progressLayout;
    private LinearLayout completeLayout;
    private Button helpButton;
    private Button cancelButton;
    private Button doneButton;
    private ProgressBar progressBar;

    private boolean isFromMain;
    private RecyclerView speakerList;
    private SpeakerListAdapter adapter;
    /**
     * Backing list for the adapter: onSpeakerDataChanged appends to it, and a name change replaces
     * it with SpeakerList's full list.
     */
    private List<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();
    /**
     * Number of connect callbacks from TvRemoconWrapper; checkScanCompleted compares it with
     * foundCount.
     */
    private int successCount;
    /**
     * Number of speakers this screen has added to its list.
     */
    private int foundCount;
    private boolean ipScanCompleted;
    /**
     * Set whenever a speaker is added and cleared when checkScanCompleted chooses to wait, so only
     * one more timeout is granted per burst of finds.
     */
    private boolean newSpeakerFound;
    private Handler handler;

    /**
     * Scan callbacks used only on the pre-Android 10 path.
     */
    IpScanner.ScanListener ipScanListener = new IpScanner.ScanListener() {
        @Override
        public void onProgress(String ipAddress, int foundSpeakerNumber) {
            // The raw count of found speakers is used as the progress value, not a percentage.
            progressBar.setProgress(foundSpeakerNumber);
            if (ipAddress != null && MultiRoomUtil.getRemoteController() != null) {
                Logger.debug(TAG, "IP = " + ipAddress + ", Total = " + foundSpeakerNumber);
                MultiRoomUtil.getRemoteController().connectSpeaker(ipAddress);
            }
        }

        @Override
        public void onScanFinished() {
            Logger.debug(TAG, "IP Scan task completed");
            // The flag must be set before the check, because checkScanCompleted only logs an error
            // while it is false.
            ipScanCompleted = true;
            checkScanCompleted();
        }

        @Override
        public void onScanCancelled() {
        }
    };

    /**
     * Counts successful speaker connections for the completeness check in checkScanCompleted.
     */
    TvRemoconWrapper.ConnectListener responseListener = new TvRemoconWrapper.ConnectListener() {
        @Override
        public void onConnected(String ipAddress) {
            Logger.debug(TAG, "onSuccess : " + ipAddress);
            successCount++;
        }
    };

    private IpScanManager ipScanner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed to the help screen and, negated, to the main activity, where it decides whether
        // the drawer opens.
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        ipScanner = new IpScanManager(getApplicationContext(), ipScanListener);
        handler = new Handler();

        SpeakerDataNotifier.getInstance().addListener(this);

        initViews();
        // The counters and flags are reset on each create before either search path starts.
        speakers.clear();
        successCount = 0;
        foundCount = 0;
        ipScanCompleted = false;
        newSpeakerFound = false;
        // The listener is installed before refresh so that connections triggered by the refresh
        // are counted.
        TvRemoconWrapper.getInstance().setConnectListener(responseListener);
        TvRemoconWrapper.getInstance().refresh();

        // From Android 10 on no IP scan runs; the search ends by timeout
        if (isAndroidQOrLater()) {
            MultiRoomUtil.getRemoteClient().refreshAll();
            // On this path completion comes only from timeoutScan, 10 seconds after the last new
            // speaker.
            handler.postDelayed(timeoutScan, 10 * 1000);
        } else {
            ipScanner.startScan();
        }
    }

    private boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Used by onCreate and onConfigurationChanged; it always resets the screen to the progress
     * state (progress layout and Cancel shown, Done hidden) and builds a new adapter over the same
     * speakers list.
     */
    private void initViews() {
        setContentView(R.layout.activity_find_speaker);

        progressLayout = (LinearLayout) findViewById(R.id.find_existing_speaker_progress_sub_layout);
        completeLayout = (LinearLayout) findViewById(R.id.find_existing_speaker_find_complete_layout);
        progressLayout.setVisibility(View.VISIBLE);
        completeLayout.setVisibility(View.GONE);

        helpButton = (Button) findViewById(R.id.find_existing_speaker_help);
        cancelButton = (Button) findViewById(R.id.find_existing_speaker_cancel);
        doneButton = (Button) findViewById(R.id.find_existing_speaker_done);

        cancelButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel takes the same route as the system back key.
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishSetupFlow();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Help opens the no-speaker-found screen and closes this one.
                IntentSender.getInstance(FindSpeakerActivity.this).startNoSpeakerFoundActivity(isFromMain);
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.find_existing_speaker_progress_bar);
        initRecyclerView();
    }

    void initRecyclerView() {
        speakerList = (RecyclerView) findViewById(R.id.find_existing_speaker_list);
        adapter = new SpeakerListAdapter();
        speakerList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        speakerList.setLayoutManager(layoutManager);
        speakerList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown unregisters the data listener, stops discovery, drops any pending timeout and
        // clears the connect listener, so no callback reaches the destroyed activity.
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        SpeakerDataNotifier.getInstance().removeListener(this);
        ipScanner.stopDiscovery();
        handler.removeCallbacks(timeoutScan);
        TvRemoconWrapper.getInstance().setConnectListener(null);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, and finishSetupFlow then decides which screen, if
        // any, opens next.
        super.onBackPressed();
        SpeakerDataNotifier.getInstance().removeListener(this);
        finishSetupFlow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds all views from the layout, with a new adapter over the same speakers list. The
        // complete state is shown again if it was shown before or the IP scan has already finished.
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged = " + newConfig);
        // Done's visibility has to be read before initViews resets it to hidden.
        boolean wasComplete = doneButton.getVisibility() == View.VISIBLE;
        initViews();
        if (ipScanCompleted || wasComplete) {
            showScanComplete();
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
                if ('S' != speakerInfo.getConnectionType()
                        && ModeType.SUBDEVICE != speakerInfo.getModeType() && !speakers.contains(speakerInfo)) {
                    Logger.debug(TAG, "New Speaker Found : " + speakerInfo.getIpAddress());
                    speakers.add(speakerInfo);
                    adapter.notifyDataSetChanged();
                    foundCount++;
                    newSpeakerFound = true;
                    if (isAndroidQOrLater()) {
                        handler.removeCallbacks(timeoutScan);
                        handler.postDelayed(timeoutScan, 10 * 1000);
                        // Integer progress that approaches but never reaches 100: 1 found gives
                        // 100/2 = 50, 3 gives 300/4 = 75, 9 gives 900/10 = 90. Only
                        // showScanComplete sets 100.
                        progressBar.setProgress(foundCount * 100 / (foundCount + 1));
                    }
                }
                break;
            case CHANGE_NAME:
                // The list is replaced by whatever SpeakerList.getAllSpeakers returns, which the
                // filter above has not checked; foundCount is left unchanged.
                speakers = SpeakerList.getInstance().getAllSpeakers();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the given speaker as connected, closes this screen, and opens the main activity with
     * its drawer shown when the user did not come from main.
     */
    private void goToHomeView(SpeakerInfo speaker) {
        Logger.debug(TAG, "goToHomeView");
        SpeakerDataNotifier.getInstance().removeListener(this);
        SpeakerList.getInstance().setConnectedSpeaker(speaker);
        finish();
        IntentSender.getInstance(this).startMainActivityWithDrawer(!isFromMain);
    }

    /**
     * Without Wi-Fi the screen just closes. With speakers found, a connected speaker is ensured
     * and the main screen opens. With none found, the tutorial opens if main has not been entered
     * yet.
     */
    private void finishSetupFlow() {
        if (MultiRoomUtil.getMainController().isWifiConnected()) {

            if (speakers.size() != 0) {
                if (SpeakerList.getInstance().getConnectedSpeaker() == null)
                    SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getAllSpeakers().get(0));
                goToHomeView(SpeakerList.getInstance().getConnectedSpeaker());
                finish();
            } else {
                if (!AppSettings.isEnterMain()) {
                    IntentSender.getInstance(this).startWelcomeTutorialActivity();
                }
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * On Android 10 and later this ends the search outright; earlier it re-runs
     * checkScanCompleted, which may post it once more.
     */
    private Runnable timeoutScan = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "timeoutScan start");
            if (isAndroidQOrLater()) {
                showScanComplete();
            } else {
                checkScanCompleted();
            }
        }
    };

    /**
     * Called when the scan finishes and from timeoutScan. It completes when the connect count
     * matches the found count, or when they differ and nothing new was found since the last wait.
     * Example: the scan ends with 3 found, 2 connected and a new find, so a 10 s wait is posted
     * and the flag is cleared; if the counts still differ after the wait, the screen completes.
     */
    void checkScanCompleted() {
        Logger.debug(TAG, "checkTaskCompleted : start");
        if (ipScanCompleted) {
            if (successCount == foundCount) {
                Logger.debug(TAG, "Complete IP Scan. tiggerConnectedSpeakers == uiUpdatedSpeakers");
                handler.removeCallbacks(timeoutScan);
                showScanComplete();
            } else {
                if (newSpeakerFound) {
                    Logger.debug(TAG, "Need To Wait IpScan completion. Start time out scanning.");
                    handler.postDelayed(timeoutScan, 10 * 1000);
                    newSpeakerFound = false;
                } else {
                    Logger.debug(TAG, "Complete IP Scan. But some tigger connected speakers are missing.");
                    handler.removeCallbacks(timeoutScan);
                    showScanComplete();
                }
            }
        } else {
            Logger.error(TAG, "ipScanCompleted is false. Need to check");
        }
    }

    void showScanComplete() {
        // Can run more than once, for example after a rotation; each run just reapplies the same
        // completed state.
        progressBar.setProgress(100);

        progressLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter rows map one-to-one to the activity's speakers list, which it reads on every bind
     * and count.
     */
    public class SpeakerListAdapter extends RecyclerView.Adapter {

        public SpeakerListAdapter() {
        }

        @Override
        public SpeakerViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
            final SpeakerViewHolder viewHolder = inflateViewHolder(viewgroup, position);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            bindSpeaker((SpeakerViewHolder) viewholder, position);
        }

        public SpeakerViewHolder inflateViewHolder(ViewGroup parent, int position) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.existing_speaker_list, parent, false);
            SpeakerViewHolder holder = new SpeakerViewHolder(view);

            return holder;
        }

        public void bindSpeaker(SpeakerViewHolder holder, int position) {
            // The position indexes the speakers list directly, so a list replaced by CHANGE_NAME
            // is shown after notifyDataSetChanged.
            final SpeakerInfo speaker = speakers.get(position);
            // A speaker without a display name shows an empty row, and a type not listed below
            // shows no icon. The recycled holder's earlier content is cleared first.
            holder.name.setText("");
            holder.icon.setBackgroundResource(0);
            if (speaker.getDisplayName() != null) {
                if (SpeakerType.R1.equals(speaker.getSpeakerType())
                        || SpeakerType.R3.equals(speaker.getSpeakerType())
                        || SpeakerType.R5.equals(speaker.getSpeakerType())) {
                    holder.icon.setBackgroundResource(R.drawable.speaker_list_ic_r3);
                } else if (SpeakerType.AMB_MOVABLE.equals(speaker.getSpeakerType())
                        || SpeakerType.AMB_SOLO.equals(speaker.getSpeakerType())) {
                    holder.icon.setBackgroundResource(R.drawable.speaker_list_ic_r7);
                } else if (SpeakerType.M3.equals(speaker.getSpeakerType())
                		   || SpeakerType.M5.equals(speaker.getSpeakerType())
                		   || SpeakerType.M7.equals(speaker.getSpeakerType())) {
                    holder.icon.setBackgroundResource(R.drawable.speaker_list_ic_m7);
                } else if (SpeakerType.SOUND_BAR.equals(speaker.getSpeakerType())) {
                    holder.icon.setBackgroundResource(R.drawable.speaker_list_ic_soundbar);
                } else if (SpeakerType.LINK_MATE.equals(speaker.getSpeakerType())) {
                    holder.icon.setBackgroundResource(R.drawable.speaker_list_ic_linkmate);
                }
                holder.name.setText(speaker.getDisplayName());
            }
        }


        @Override
        public int getItemCount() {
            return speakers.size();
        }
    }


    /**
     * Holds the icon and name views of one inflated row so binding does not look them up again.
     */
    public static class SpeakerViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public SpeakerViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.speaker_img);
            name = (TextView) itemView.findViewById(R.id.speaker_name);
        }
    }
}
