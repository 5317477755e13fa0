/*
 * Shows one cell per speaker group in a vertical layout and keeps those cells in step with the
 * shared SpeakerList, driven by SpeakerDataNotifier events and UIC messages. As speakers are
 * found, it picks the connected speaker once: the speaker with the saved MAC, that speaker's
 * master, or the first eligible speaker. A 20-second timer falls back to the first eligible
 * speaker if none of these match. During grouping or surround setup it shows a blocking loading
 * dialog. The dialog closes on a completion event, when the pending device ids run out, or after
 * LOADING_TIMEOUT_MS. Listeners are added in onViewCreated and removed in onDestroy.
 */
package com.samsung.roomspeaker.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker.speaker.widget.dialog.MoreDevicesDialog;
import com.samsung.roomspeaker.update.UpdateManager;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerViewFragment extends Fragment implements UicListener,
        SpeakerDataListener {

    public static String TAG = "SpeakerViewFragment";

    /**
     * Delay in milliseconds (60 seconds) before showLoadingDialog's posted runnable hides the
     * loading dialog on its own.
     */
    public static final int LOADING_TIMEOUT_MS = 60000;

    private View rootView;
    private LinearLayout mainLayout;

    private TextView closeView;
    private TextView refreshView;

    private View pauseAllView;
    private View moreView;

    private BaseDialog batteryDialog;
    private Dialog loadingDialog;

    /**
     * Created in onViewCreated and used only for hideLoadingRunnable posts, so clearing all its
     * callbacks cancels only loading-dialog timeouts.
     */
    private Handler handler;
    /**
     * The host activity; the close button and goToHomeView cast it to MainActivity, so the
     * fragment must be hosted by MainActivity.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.speakers_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initViews because the cell views, toasts and dialogs built there all take
        // this context.
        context = getActivity();
        rootView = view;
        handler = new Handler();
        // Views and pendingSpeakerIds must exist before listeners are registered, since
        // onSpeakerDataChanged reads mainLayout and pendingSpeakerIds as soon as events arrive.
        initViews();
        registerListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Starts as an empty list so the contains checks in onSpeakerDataChanged work before any
        // startGroupingWait call.
        pendingSpeakerIds = new ArrayList<String>();
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        pauseAllView = rootView.findViewById(R.id.pause_all);
        moreView = rootView.findViewById(R.id.more);

        // Sorting first makes the cells follow unit order, which addSpeakerView's index insertion
        // and syncSpeakerViews' positional comparison rely on.
        SpeakerList.getInstance().sortUnits();
        SpeakerList.getInstance().getUnits();
        refreshSpeakerViews();

        TextView allSpeakers = (TextView) rootView
                .findViewById(R.id.tv_all_speakers);
        allSpeakers.setText(getResources().getString(R.string.all_speakers)
                .toUpperCase());

        closeView = (TextView) rootView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer closes only when a unit is connected; otherwise a toast explains that
                // nothing can play.
                if (SpeakerList.getInstance().getConnectedUnit() == null) {
                    new CustomizedToast(
                            context,
                            getResources().getString(R.string.unable_to_play),
                            1).show();
                } else {
                    ((MainActivity) context).setDrawerOpen(false);
                }
            }
        });

        refreshView = (TextView) rootView.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentSender.getInstance(context).startFindSpeakerActivity(true);
            }
        });

        pauseAllView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no speakers listed, the confirmation dialog is not shown at all.
                if (SpeakerList.getInstance().getAllSpeakers() == null
                        || SpeakerList.getInstance().getAllSpeakers().size() == 0) {
                    return;
                }

                // Asks for confirmation; the first (No) button does nothing, and the second (Yes)
                // button sends the pause commands.
                DialogFactory.newTwoButtonDialog(
                        getActivity(),
                        getString(R.string.pause_all),
                        getString(R.string.pause_all_message),
                        R.string.no,
                        R.string.yes,
                        new TwoButtonDialog2.TwoButtonListener() {
                            @Override
                            public void onFirstAction() {
                                // No Action
                            }

                            @Override
                            public void onSecondAction() {
                                // Commands go per unit to its master only, and only when that
                                // master reports it is playing; units without a master are
                                // skipped.
                                List<SpeakerGroup> units = SpeakerList.getInstance().getUnits();
                                SpeakerInfo speaker = null;
                                for (SpeakerGroup unit : units) {
                                    speaker = unit.getMaster();
                                    if (speaker == null) {
                                        continue;
                                    }
                                    if (!speaker.getNowPlaying().isPlaying()) {
                                        continue;
                                    }
                                    // The command route depends on the player type: USB uses UIC
                                    // SetUsbPlaybackControl, the phone, AllShare and playlist
                                    // types use UIC SetPlaybackControl, and every other type uses
                                    // CPM SetPlaybackControl, each with "pause" filled into the
                                    // val placeholder.
                                    switch (speaker.getNowPlaying().getPlayerType()) {
                                        case USB:
                                            RemoteCommands
                                                    .sendFormattedCommand(
                                                            speaker.getIpAddress(),
                                                            "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                                            new Object[]{"pause"});
                                            break;
                                        case PHONE:
                                        case ALL_SHARE:
                                        case PLAY_LIST:
                                            RemoteCommands
                                                    .sendFormattedCommand(
                                                            speaker.getIpAddress(),
                                                            "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                                            new Object[]{"pause"});
                                            break;
                                        default:
                                            RemoteCommands
                                                    .sendFormattedCommand(
                                                            speaker.getIpAddress(),
                                                            "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                                            new Object[]{"pause"});
                                            break;
                                    }
                                }
                            }
                        }).show();

            }
        });

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new MoreDevicesDialog(context).show();
            }
        });
    }

    private void registerListeners() {
        MultiRoomUtil.getRemoteController().addUicListener(this);
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    /**
     * Looks up the scroll container on every call, so the view must already be created.
     */
    public void scrollToTop() {
        rootView.findViewById(R.id.speaker_scroll_layout).scrollTo(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SpeakerDataNotifier.getInstance().removeListener(this);

        // Cancels any pending loading-dialog timeout so it cannot run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Stops the 20-second fallback so goToHomeView cannot cast a destroyed fragment's context
        // or change the connected speaker later.
        timeoutHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    /**
     * Rebuilds every cell from scratch in the current unit order. It does nothing before the
     * layout exists. A unit made of a single HTS speaker gets no cell.
     */
    private void refreshSpeakerViews() {
        List<SpeakerGroup> units = SpeakerList.getInstance().getUnits();
        if (mainLayout == null) {
            return;
        }
        mainLayout.removeAllViews();
        SpeakerCellView cellView = null;
        for (SpeakerGroup unit : units) {
            cellView = new SpeakerCellView(context, unit, this);
            SpeakerInfo speaker = unit.getMaster();
            if (unit.isSingleUnit() && speaker != null
                    && speaker.getSpeakerType() == SpeakerType.HTS) {
                continue;
            }
            mainLayout.addView(cellView);
        }
    }

    /**
     * If a cell already holds this speaker, it is only refreshed. Otherwise a new cell goes at the
     * unit's index in SpeakerList, and single-HTS units are left out. Because hidden HTS units
     * still count in that index, it can exceed the child count. For example, index 5 with only 3
     * children makes addView throw, and the catch then appends the cell at the end.
     */
    private void addSpeakerView(SpeakerInfo speaker) {
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
        SpeakerCellView cellView = null;
        if (findSpeakerView(speaker) != null) {
            redrawSpeakerView(speaker);
        } else {
            if (unit != null) {
                cellView = new SpeakerCellView(context, unit, this);
                int idx = SpeakerList.getInstance().getUnitIndex(unit);
                if (unit.isSingleUnit() && unit.getMaster() != null
                        && unit.getMaster().getSpeakerType() == SpeakerType.HTS) {
                    return;
                }
                if (idx < 0) {
                    mainLayout.addView(cellView);
                } else {
                    try {
                        mainLayout.addView(cellView, idx);
                    } catch (IndexOutOfBoundsException e) {
                        mainLayout.addView(cellView, mainLayout.getChildCount());
                    }
                }
            }
        }
    }

    /**
     * Walks backward so removing a child never shifts the children not yet visited. Cells whose
     * unit has no speakers are dropped.
     */
    private void removeEmptySpeakerViews() {
        SpeakerCellView cellView = null;

        for (int i = mainLayout.getChildCount() - 1; i >= 0; i--) {

            cellView = (SpeakerCellView) mainLayout.getChildAt(i);

            if (cellView == null) {
                continue;
            }

            if (cellView.getUnitCount() == 0) {
                mainLayout.removeView(cellView);
            }
        }
    }

    /**
     * Linear search returning the first cell whose unit contains the speaker, or null for a null
     * speaker or no match. Every child is cast to SpeakerCellView, so the layout must hold only
     * those.
     */
    private SpeakerCellView findSpeakerView(SpeakerInfo speaker) {

        if (speaker == null) {
            return null;
        }

        speaker.getDeviceId();
        SpeakerCellView cellView;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            cellView = (SpeakerCellView) mainLayout.getChildAt(i);
            if (cellView.findUnitSpeaker(speaker) != null) {
                return cellView;
            }
        }
        return null;
    }

    /**
     * Turns on the grouping overlay of the cell holding the speaker; no cell means no change.
     */
    public void activateSpeakerView(SpeakerInfo speaker) {
        SpeakerCellView cellView = findSpeakerView(speaker);
        if (cellView != null) {
            cellView.showGroupingView();
        }
    }

    public void deactivateSpeakerView(SpeakerInfo speaker) {
        SpeakerCellView cellView = findSpeakerView(speaker);
        if (cellView != null) {
            cellView.hideGroupingView();
        }
    }

    /**
     * The pause-all button is re-enabled or disabled after every update, whether or not a cell was
     * found. It stays enabled while any unit master is playing.
     */
    public void updateSpeakerView(SpeakerInfo speaker, SpeakerDataType type) {
        SpeakerCellView cellView = findSpeakerView(speaker);
        if (cellView != null) {
            cellView.onSpeakerDataChanged(speaker, type);
        }

        pauseAllView.setEnabled(hasActiveSpeaker());
    }

    /**
     * Clears the sound-bar animation from every cell; CHANGE_MODE calls this before redrawing the
     * changed speaker.
     */
    private void refreshPlaybackState() {
        SpeakerCellView cellView = null;

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            cellView = (SpeakerCellView) mainLayout.getChildAt(i);

            cellView.removeSoundBars();
        }
    }

    /**
     * Redraw the view holding the given speaker
     */
    private void redrawSpeakerView(SpeakerInfo speaker) {
        SpeakerCellView cellView = findSpeakerView(speaker);
        if (cellView != null) {
            cellView.refresh();
        }
    }

    /**
     * Redraw all speaker views
     */
    private void redrawAllSpeakerViews() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            SpeakerCellView cellView = (SpeakerCellView) mainLayout
                    .getChildAt(i);

            cellView.refresh();
        }
    }

    /**
     * Lets every cell recompute its selected look; syncSpeakerViews always finishes with this
     * call.
     */
    private void updateAllSpeakerViews() {
        SpeakerCellView cellView = null;

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            cellView = (SpeakerCellView) mainLayout.getChildAt(i);

            if (cellView != null) {
                cellView.updateSelected();
            }
        }
    }

    /**
     * Exactly the cell containing the speaker is marked selected and all others cleared. If no
     * cell contains it, every cell ends up deselected.
     */
    public void selectSpeakerView(SpeakerInfo speaker) {
        SpeakerCellView selectedView = findSpeakerView(speaker);
        SpeakerCellView cellView;
        for (int i = mainLayout.getChildCount() - 1; i >= 0; i--) {
            cellView = (SpeakerCellView) mainLayout.getChildAt(i);
            if (cellView != null) {
                if (cellView.equals(selectedView)) {
                    cellView.setSelected(true);
                } else {
                    cellView.setSelected(false);
                }
            }
        }
    }

    String pendingSpeaker = null;

    /**
     * Message what 0 is the fallback connection. It is created at field initialization, so it is
     * bound to the Looper of the thread that creates the fragment.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.error(TAG, "Timeout occured. go first spk");
                    // Picks the first listed speaker whose connection type is not 'S' and whose
                    // mode is not SUBDEVICE. If none qualify, nothing connects and no new timer is
                    // started here.
                    List<SpeakerInfo> listSpeaker = SpeakerList.getInstance()
                            .getAllSpeakers();
                    if (listSpeaker != null && listSpeaker.size() != 0) {
                        SpeakerInfo speaker = null;
                        for (SpeakerInfo spk : listSpeaker) {
                            if ('S' == spk.getConnectionType()
                                    || ModeType.SUBDEVICE == spk.getModeType()) {
                                continue;
                            }
                            speaker = spk;
                            break;
                        }
                        if (speaker != null) {
                            goToHomeView(speaker);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private WifiHelper.WifiStateListener listener;
    private final int maxRetries = 10;
    /**
     * Device id of the master of the remembered slave. It is written by tryConnectMasterSpeaker
     * and compared in connectLastSpeaker against each speaker added later.
     */
    private String lastMasterId = null;

    /**
     * Runs for each added speaker until one becomes connected; afterwards the first check makes it
     * a no-op. A saved MAC chooses the last-speaker path; no saved MAC chooses the first-speaker
     * path.
     */
    private void handleConnectedSpeaker(SpeakerInfo speaker) {

        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            return;
        }

        if (speaker == null) {
            return;
        }

        Logger.debug(TAG, "setConnectedSpk called : " + speaker.getMacAddress());

        String macAdd = MultiRoomUtil.getDmsSettings().getString(
                "com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", null);
        MultiRoomUtil.lastSpeakerPending = false;
        if (macAdd == null) {
            connectFirstSpeaker(speaker);
        } else {
            connectLastSpeaker(speaker, macAdd);
        }

        // The hasMessages guard keeps the timer from restarting on each unmatched discovery, so
        // the 20 seconds count from the first one. For example, speakers found at 0, 5 and 12
        // seconds with no match make the fallback fire at 20 seconds, not 32.
        if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
            Logger.debug(TAG, "not found matching speaker yet");
            // Timeout 20s
            if (!timeoutHandler.hasMessages(0)
                    && SpeakerList.getInstance().getAllSpeakers().size() != 0) {
                Logger.debug(TAG, "Timeout start.");
                timeoutHandler.sendEmptyMessageDelayed(0, 20 * 1000);
            }
        }
    }

    /**
     * At first time
     */
    private void connectFirstSpeaker(SpeakerInfo speaker) {

        // Without a saved MAC, the first added speaker that is neither type 'S' nor SUBDEVICE
        // connects at once. Otherwise the call does nothing and leaves the choice to later
        // additions or the timer.
        Logger.debug(TAG, "connectFirstSpeaker()");

        if ('S' == speaker.getConnectionType()
                || ModeType.SUBDEVICE == speaker.getModeType()) {
        } else {
            goToHomeView(speaker);
        }
    }

    /**
     * Connecting Last Speaker
     */
    private void connectLastSpeaker(SpeakerInfo speaker, String macAdd) {
        // A MAC match connects the speaker itself, or its master when it is a slave or sub-device.
        // Without a MAC match, a speaker whose device id equals an earlier-recorded lastMasterId
        // connects. Any other speaker is ignored.
        if (speaker.getMacAddress().equals(macAdd)) {
            if ('S' == speaker.getConnectionType()
                    || ModeType.SUBDEVICE == speaker.getModeType()) {
                Logger.error(TAG, "last speaker type is slave");
                tryConnectMasterSpeaker(speaker);
            } else {
                Logger.debug(TAG, "last speaker found");
                goToHomeView(speaker);
            }
        } else if (lastMasterId != null) {
            if (lastMasterId.equals(speaker.getDeviceId())) {
                Logger.debug(TAG, "last speaker found");
                goToHomeView(speaker);
            }
        }
    }

    /**
     * lastMasterId is stored even when the master is not yet listed, so a later-discovered speaker
     * with that device id matches in connectLastSpeaker. On a match the master, not the slave
     * speaker itself, is connected.
     */
    private boolean tryConnectMasterSpeaker(SpeakerInfo slaveSpeaker) {
        // The master's device id is read with the slave's input index, as a string, as the key.
        lastMasterId = MultiRoomUtil.getExtra(String.valueOf(slaveSpeaker.getInputIndex()));
        if (lastMasterId == null) {
            return false;
        }

        List<SpeakerInfo> allSpeakerInfos = SpeakerList.getInstance()
                .getAllSpeakers();
        if (allSpeakerInfos != null && allSpeakerInfos.size() != 0) {
            for (SpeakerInfo speaker : allSpeakerInfos) {
                if (speaker.getDeviceId().equals(lastMasterId)) {
                    Logger.debug(TAG, "master speaker of last speaker found");
                    goToHomeView(speaker);
                    return true;
                }
            }
        }
        Logger.debug(TAG, "master speaker of last speaker not found yet");

        return false;
    }

    /**
     * Clearing the timer here means the fallback never fires after any connection. Setting the
     * connected speaker makes later handleConnectedSpeaker calls return at once.
     */
    private void goToHomeView(SpeakerInfo speaker) {
        Logger.error(TAG, "go Home View = " + speaker.getMacAddress());
        pendingSpeaker = null;
        timeoutHandler.removeMessages(0);
        SpeakerList.getInstance().setConnectedSpeaker(speaker);
        ((MainActivity) context).setDrawerOpen(false);
    }

    /**
     * Reorders the existing cells to match the sorted unit list without recreating them. Cells
     * whose unit has speakers are collected, and any position where a cell's unit differs from
     * units.get(i) forces a rebuild. For example, cells [B, A] against units [A, B] differ at 0,
     * so the layout is re-added as [A, B].
     */
    private void syncSpeakerViews() {
        int total = mainLayout.getChildCount();
        if (total > 0) {
            SpeakerList.getInstance().sortUnits();
            final List<SpeakerGroup> units = SpeakerList.getInstance()
                    .getUnits();
            SpeakerCellView cellView = null;
            List<SpeakerCellView> cellViews = new ArrayList<SpeakerCellView>();
            boolean infoChanged = false;
            for (int i = 0; i < total; i++) {
                cellView = (SpeakerCellView) mainLayout.getChildAt(i);
                if (cellView.speakerUnit != null
                        && cellView.speakerUnit.getSpeakerCount() > 0) {
                    cellViews.add(cellView);
                    if (!(cellView.speakerUnit.equals(units.get(i)))) {
                        infoChanged = true;
                    }
                }
            }

            // During a rebuild, cells whose unit has no speakers are dropped, single-HTS units
            // stay hidden, and units that have no cell get none here.
            if (infoChanged) {
                mainLayout.removeAllViews();
                for (SpeakerGroup unit : units) {
                    if (unit != null) {
                        for (SpeakerCellView cell : cellViews) {
                            if (unit.equals(cell.speakerUnit)
                                    && (!unit.isSingleUnit() || unit.getMaster() == null
                                    || unit.getMaster().getSpeakerType() != SpeakerType.HTS)) {
                                mainLayout.addView(cell);
                                break;
                            }
                        }
                    }
                }
            }
        }
        updateAllSpeakerViews();
    }

    /**
     * Unit additions add and prune cells before checking for a connection. List additions check
     * for a connection first and then fall through to the shared redraw-and-prune path used by
     * removals and ungrouping.
     */
    private void handleGroupChange(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_UNIT_ADD:
                addSpeakerView(speaker);
                removeEmptySpeakerViews();
                handleConnectedSpeaker(speaker);
                break;
            case CHANGE_SPEAKER_LIST_ADD:
                handleConnectedSpeaker(speaker);
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case UNGROUP_SPEAKER:
                redrawAllSpeakerViews();
                removeEmptySpeakerViews();
                // The hasSpeakers flag is cleared only when the layout ends up empty after a unit
                // or list removal, not after ungrouping or an addition.
                if (mainLayout.getChildCount() == 0
                        && (type == SpeakerDataType.CHANGE_SPEAKER_UNIT_REMOVE || type == SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE)) {

                    MultiRoomUtil.hasSpeakers = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Device ids the loading dialog is waiting on. They leave the list through list-removal or
     * ungroup events, and the dialog hides when the last one goes.
     */
    private List<String> pendingSpeakerIds;

    public void startGroupingWait(String message, List<String> pendingSpeakerIds) {
        // The copy leaves the caller's list unchanged. An empty list replaces the pending ids but
        // shows no dialog.
        this.pendingSpeakerIds = new CopyOnWriteArrayList<String>(pendingSpeakerIds);
        if (this.pendingSpeakerIds.size() > 0) {
            showLoadingDialog(message);
        }
    }

    /**
     * Any previous dialog is dismissed before a new untitled, full-screen, transparent,
     * non-cancelable one is built. Each call posts another timeout. For example, showing at 0 and
     * at 30 seconds posts two hides, and the first fires at 60 seconds, dismissing the second
     * dialog and cancelling the other post.
     */
    public void showLoadingDialog(String message) {
        Logger.debug(TAG, "makeLoadingDialog");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingDialog.setContentView(R.layout.loading_dialog_layout);
        TextView step2Text = (TextView) loadingDialog.findViewById(R.id.grouping_dialog_text);
        step2Text.setText(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        handler.postDelayed(hideLoadingRunnable, LOADING_TIMEOUT_MS);
    }

    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialog();
        }
    };

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Removes every pending callback on the handler, so any outstanding timeout is cancelled
        // along with this one. The dialog field is kept, so a later dismiss is repeated on the
        // same dialog.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Routes each notifier event to a view update, with a few cases falling through into the next
     * one on purpose.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {

        if (speaker != null) {
            Logger.debug(TAG, "speaker ip = " + speaker.getIpAddress()
                    + ", onSpeakerDataChanged = " + type);
        }

        switch (type) {
            // A removed speaker is reported to UpdateManager and dropped from the pending ids,
            // ending the wait when it was the last one. The case then falls through to the
            // group-change handling below.
            case CHANGE_SPEAKER_LIST_REMOVE:
                if (speaker != null) {
                    UpdateManager.getInstance(context).onSpeakerLost(speaker);
                    if (pendingSpeakerIds.contains(speaker.getDeviceId())) {
                        pendingSpeakerIds.remove(speaker.getDeviceId());
                        if (pendingSpeakerIds.size() == 0) {
                            hideLoadingDialog();
                            deactivateSpeakerView(speaker);
                        }
                    }
                }
            // Membership changes adjust cells and the connection, then refresh the speaker's own
            // cell and reorder all cells.
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                handleGroupChange(speaker, type);
                redrawSpeakerView(speaker);
                syncSpeakerViews();
                break;
            case UNGROUP_SPEAKER:
                handleGroupChange(speaker, type);
                // Ungrouping also releases a pending device id, and the last one to leave hides
                // the dialog and the overlay.
                if (pendingSpeakerIds.contains(speaker.getDeviceId())) {
                    pendingSpeakerIds.remove(speaker.getDeviceId());
                    if (pendingSpeakerIds.size() == 0) {
                        hideLoadingDialog();
                        deactivateSpeakerView(speaker);
                    }
                }

                syncSpeakerViews();
                break;
            // A mode change clears every cell's sound bars and then falls through to redraw the
            // changed speaker.
            case CHANGE_MODE:
                refreshPlaybackState();
            case CHANGE_AV_SOURCE:
                redrawSpeakerView(speaker);
                break;
            case CHANGE_CONNECTION_STATUS:
            case CHANGE_NAME:
            case CHANGE_GROUP_NAME:
            case CHANGE_VOLUME:
            case CHANGE_ICON_ID:
            case CHANGE_MUTE:
            case CHANGE_MUSIC_STATUS:
            case CHANGE_PLAY_STATUS:
            case CHANGE_MUSIC_INFO:
            case CAHNGE_SPOTIFY_STATE:
            case CHANGE_GROUP_VOLUME_LIST:
            case AUTO_A2DP_CONNECT_STARTED:
            case AUTO_A2DP_CONNECT_COMPLETED:
                updateSpeakerView(speaker, type);
                break;
            case KILL_PLAYER:
                updateSpeakerView(speaker, type);
                break;
            case HARDWARE_VOLUME_PRESSED:
                break;
            case UNGROUP_FAILED:
                updateSpeakerView(speaker, type);
                break;
            // Surround setup and grouping both block the screen with the loading dialog and show
            // the grouping overlay on the speaker's cell until a completion or failure event.
            case SURROUND_STARTED:
                showLoadingDialog(getString(R.string.surround_setting_up) + "\n"
                        + getString(R.string.music_services_loading_2));
                activateSpeakerView(speaker);
                break;
            case GROUPING_STARTED:
                showLoadingDialog(getString(R.string.grouping));
                activateSpeakerView(speaker);
                break;
            case GROUPING_COMPLETED:
                hideLoadingDialog();
                deactivateSpeakerView(speaker);
                break;
            // Failures also resync cell order, since grouping may have partly changed the units.
            case GROUPING_FAIL_COMPLETED:
            case GROUPING_SUBSPK_NG:
                syncSpeakerViews();
                hideLoadingDialog();
                deactivateSpeakerView(speaker);
                break;
            case CHANGE_CONNECTED_SPEAKER:
                syncSpeakerViews();
                break;
            case CHANGE_BATTER_STATUS:
                redrawSpeakerView(speaker);
                break;
            case CHANGE_WIFI_STATUS:
            case CHANGE_MULTIHOP_INFO:
                Logger.debug("multihop", speaker.getDisplayName() + " ssid = " + speaker.getGroupId());
                redrawSpeakerView(speaker);
                break;
            default:
                updateSpeakerView(speaker, type);
                break;
        }
    }

    /**
     * Handles only two UIC events from speakers found by IP; messages from unknown IPs are
     * ignored.
     */
    @Override
    public void onMessage(UicPage msg) {
        if (MessageNames.matchesName(msg, "EndPlaybackEvent")) {
            SpeakerInfo speaker = findSpeakerByIp(msg.getSpeakerIp());
            if (speaker != null) {
                updateSpeakerView(speaker, SpeakerDataType.CHANGE_PLAY_STATUS);
            }
        } else if (MessageNames.matchesName(msg, "BatteryStatus")) {
            SpeakerInfo speaker = findSpeakerByIp(msg.getSpeakerIp());
            // The low-battery notice is only for AMB_MOVABLE speakers with an OK result and a rate
            // below 11; for example 10 shows it and 11 does not.
            if (speaker != null
                    && speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE
                    && RemoteProtocol.isOkResult(msg) && Integer.valueOf(msg.getBatteryRate()) < 11) {
                showBatteryLowNotice(speaker.getDisplayName());
            }
        }
    }

    /**
     * Returns the first listed speaker whose IP equals the given one, or null when none matches.
     */
    private SpeakerInfo findSpeakerByIp(String msgDevice) {
        SpeakerInfo remoteSpeaker = null;
        for (SpeakerInfo speaker : SpeakerList.getInstance().getAllSpeakers()) {
            if (speaker.getIpAddress().equals(msgDevice)) {
                remoteSpeaker = speaker;
                break;
            }
        }
        return remoteSpeaker;
    }

    /**
     * At most one notice exists at a time. It is built once with the first speaker's name and kept
     * until OK clears the field. Later calls only re-show it if it was hidden, so its text keeps
     * that first name.
     */
    private void showBatteryLowNotice(String name) {
        if (batteryDialog == null) {
            batteryDialog = new MessageDialog(getActivity()).
                    setHeaderText(R.string.notice).
                    setBodyText(String.format(context.getString(R.string.battery_low_msg) + " " +
                            context.getString(R.string.battery_low_msg2), name)).
                    setSecondButtonText(R.string.ok).
                    setSecondButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (batteryDialog != null) {
                                batteryDialog.dismiss();
                                batteryDialog = null;
                            }
                        }
                    }).create();
            batteryDialog.show();
        }
        if (!batteryDialog.isShowing()) {
            batteryDialog.show();
        }
    }

    /**
     * Checks only each unit's master. It returns true as soon as one master is playing, and false
     * for an empty unit list.
     */
    private boolean hasActiveSpeaker() {
        List<SpeakerGroup> units = SpeakerList.getInstance().getUnits();
        SpeakerInfo speaker = null;
        for (SpeakerGroup unit : units) {
            speaker = unit.getMaster();
            if (speaker != null && speaker.getNowPlaying().isPlaying()) {
                return true;
            }
        }
        return false;
    }
}
