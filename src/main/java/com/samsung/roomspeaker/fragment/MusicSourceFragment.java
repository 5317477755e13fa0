/*
 * Shows the connected speaker's music sources and, when one is picked, opens a browser fragment
 * for it in detail_list_area. The sources are the phone or tablet's own library, content-provider
 * services, DLNA servers, USB, installed music apps, and an add entry. updateSourceList rebuilds
 * sourceList in one of two ways: from the speaker's CP and DMS lists, or from an order saved for
 * the speaker's device id. It then restores the source name last stored for that device, or
 * derives a source from what the speaker reports it is playing. CPM replies, UIC messages and
 * speaker-data events trigger rebuilds or reselection; they are registered in onResume and removed
 * in onPause. Every selection goes through selectSource into performClick, which switches on the
 * entry's integer type, and currentSource and selectedPosition hold the selection shared by all
 * these paths.
 */
package com.samsung.roomspeaker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.list.library.DlnaContentsFragment;
import com.samsung.roomspeaker.list.library.PhoneMusicFragment;
import com.samsung.roomspeaker.list.library.UsbContentsFragment;
import com.samsung.roomspeaker.modes.controllers.amazon.AmazonController;
import com.samsung.roomspeaker.modes.controllers.dialogs.NoticeDialog;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.tunein.TuneInController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own CPM observer, UIC listener and speaker-data listener. All three registrations
 * sit between onResume and onPause, so these callbacks reach the fragment only while it is
 * resumed.
 */
@SuppressLint("ValidFragment")
public class MusicSourceFragment extends Fragment implements
        CpmResponseObserver, UicListener, SpeakerDataListener {

    public final static String TAG = "MusicSourceFragment";

    /**
     * Bundle keys written by openSubTrackList and handed to PhoneMusicFragment as its arguments;
     * SUBLIST_TYPE carries the album id string.
     */
    public static final String IS_OPEN_SUBTRACK_LIST = "IS_OPEN_SUBTRACK_LIST";
    public static final String SUBLIST_TYPE = "SUBLIST_TYPE";

    /**
     * Created once in onCreate, so it exists before the view does; serviceList is bound to it in
     * initViews.
     */
    MusicSourceAdapter adapter;
    private FancyScrollRecyclerView serviceList;
    private ImageView backgroundImage;
    /**
     * Limit on DMS entries reported by the speaker. At or above it, opening the type 2 entry shows
     * a notice dialog instead of the library, unless one reported server matches this device's own
     * DMS uuid.
     */
    private static final int MAX_DMS_CONNECTIONS = 100;
    private Handler handler;
    private FragmentManager fragmentManager;
    private RemoteController remoteManager;
    /**
     * supportedCpList is the speaker's raw CP list, and filteredCpList is that list after
     * MusicSourceUtils.createServiceListData. Both are set to null on a speaker change. An empty
     * filtered list makes addPendingCpSource re-request data and append a placeholder.
     */
    List<MenuEntry> supportedCpList;
    List<MenuEntry> filteredCpList;
    /**
     * Backing list given to the adapter through setSources. Each rebuild clears and refills it, or
     * replaces it with a loaded list. The package receiver and the type 6 branch of performClick
     * remove entries from it directly.
     */
    private ArrayList<MusicSource> sourceList;
    /**
     * Size of the last DMS list, including this device's own server even though that entry is not
     * shown; compared with MAX_DMS_CONNECTIONS.
     */
    private int dmsConnectionCount;
    /**
     * Selected entry, null before any selection and after a speaker change. Name comparisons
     * against it decide whether a reselection is skipped.
     */
    private MusicSource currentSource;
    /**
     * Last state reported through onPanelStateChanged. While it is ANCHORED or EXPANDED, a click
     * only collapses the panel.
     */
    private SlidingUpPanelLayout.PanelState panelState;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * True when a DMS item's object id equals the playback state's DMS uuid; that item is left out
     * of the list and lifts the connection limit.
     */
    private boolean hasOwnDms = false;
    private String cpName = "";
    /**
     * Adapter index last passed to performClick, and -1 before any selection. Drag moves keep it
     * in step, and it drives list re-centring.
     */
    int selectedPosition = -1;
    /**
     * Set on START_MODE_CHANGE and cleared on CHANGE_MODE to USB or in onPause. A switch to USB
     * therefore selects the USB entry only when its start was seen while this fragment was
     * listening.
     */
    private boolean modeChangePending = false;
    /**
     * Arguments for PhoneMusicFragment set by openSubTrackList, otherwise null. Nothing in this
     * class sets it back to null, so every later opening of the type 2 entry passes the same
     * bundle.
     */
    private Bundle subListArgs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Manager that owns detail_list_area; performClick refuses to run while it is null.
        fragmentManager = getFragmentManager();
        remoteManager = MultiRoomUtil.getRemoteController();
        adapter = new MusicSourceAdapter(getActivity());
        handler = new Handler();
        // Looked up in the host activity's view, so it is null when the activity layout lacks that
        // id. Each use of slidingPanel here checks for null first.
        slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(R.id.fancyscroll_target_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mode_musicsource, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        serviceList = (FancyScrollRecyclerView) view.findViewById(R.id.service_list);
        backgroundImage = (ImageView) view.findViewById(R.id.src_background);
        // Single-column layout; the reorder listener lets drags move entries while
        // selectedPosition follows the selected one.
        serviceList.setLayoutType(getContext(), 1, 1);
        serviceList.setAdapter(adapter);
        serviceList.setReOrderAnimation(reorderListener);
    }

    public MusicSource getCurrentSource() {
        return currentSource;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume() is called.");
        // The observers are registered before the requests below are sent, so replies to those
        // requests reach this fragment.
        remoteManager.addCpmBroadcastObserver(this);
        SpeakerDataNotifier.getInstance().addListener(this);
        MultiRoomUtil.getRemoteController().addUicListener(this);
        // Requests the first 30 CP entries from index 0. The answer comes back via onCpmResponse
        // or a speaker-data change, and either one rebuilds the list.
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        // Asks the current speaker for up to 1000 DMS entries, starting at index 0.
        MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(String.format("UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                Integer.valueOf(1000)));
        // Builds the list at once from what the speaker already holds, so the screen is filled
        // before any reply arrives.
        updateSourceList();
        // Captured once per onResume. The click listener below uses this snapshot, not the speaker
        // connected at the time of the click.
        final SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores positions outside the current list, which can happen after a rebuild
                // leaves sourceList shorter than the adapter's last layout.
                if (position >= sourceList.size() || position < 0) {
                    return;
                }
                MusicSource clickMenu = sourceList.get(position);
                Logger.debug(TAG, "mPanelState = " + panelState);
                // the "add service" placeholder is not selectable
                if (clickMenu.getType() == 1) {
                    return;
                }
                // A tap while the panel is open only collapses it. The selection stays as it is
                // until a later tap with the panel collapsed.
                if (slidingPanel != null
                        && (panelState == SlidingUpPanelLayout.PanelState.ANCHORED
                        || panelState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // closed child fragment.
                while (fragmentManager.getBackStackEntryCount() != 0) {
                    Logger.debug(TAG, "popBackStackImmediate() is called.");
                    fragmentManager.popBackStackImmediate();
                }

                // A different name switches the source. Tapping the current source again reopens
                // it only for type 0 service entries, which rebuilds the service browser; other
                // types are left untouched.
                if (currentSource == null
                        || !currentSource.getName().equals(clickMenu.getName())) {
                    currentSource = clickMenu;
                    adapter.setCurrentSource(currentSource);
                    selectSource(clickMenu, position, null, true);
                } else {
                    if (clickMenu.getType() == 0) {
                        currentSource = clickMenu;
                        selectSource(clickMenu, position, null, true);
                    }
                }

                // Stores the chosen name under the speaker's device id, and selectMatchingSource
                // compares getExtra for that id with entry names on the next rebuild. The type 6
                // entry is never stored.
                if (connectedSpeaker != null && connectedSpeaker.getDeviceId() != null &&
                        currentSource.getType() != 6) {
                    MultiRoomUtil.putExtra(connectedSpeaker.getDeviceId(), currentSource.getName());
                }
            }
        });

        // Registered on each resume and unregistered in onPause. An app uninstalled while the
        // fragment is resumed therefore loses its entry immediately.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(packageRemovedReceiver, intentFilter);
        // If the speaker already reports USB mode on resume, the USB entry is selected straight
        // away.
        if (connectedSpeaker != null
                && connectedSpeaker.getModeType() != null
                && connectedSpeaker.getModeType().equals(ModeType.USB)) {
            selectSourceOfType(4);
        }
    }

    /**
     * Shows a one-button notice only while AttractionPageManager.isInternetAvailable is false; the
     * listener's onAction does nothing.
     */
    private void showDemoConnectionError() {
        if (!AttractionPageManager.isInternetAvailable) {
            DialogFactory.newOneButtonDialog(getActivity(), getActivity()
                            .getResources().getString(R.string.notice),
                    getActivity().getResources().getString(
                            R.string.demo_internet_connection_error),
                    R.string.ok, new OneButtonDialog.OneButtonListener() {
                @Override
                public void onAction() {
                }
            }).show();
        }
    }

    /**
     * Overload for selections made by code, which passes false as performClick's last argument
     * where clicks pass true. Both overloads hide the keyboard afterwards.
     */
    private void selectSource(MusicSource clickMenu, int position,
                              CpmData receivedCpmInfo) {
        performClick(clickMenu, position, receivedCpmInfo, false);
        CommonUtils.hideKeyboardIfFocused(getContext());
    }

    private void selectSource(MusicSource clickMenu, int position,
                              CpmData receivedCpmInfo, boolean changed) {
        performClick(clickMenu, position, receivedCpmInfo, changed);
        CommonUtils.hideKeyboardIfFocused(getContext());
    }

    /**
     * Replaces the detail area with a BtSourceFragment built from currentSource, without adding a
     * back-stack entry.
     */
    public void goToBTScreen() {
        Logger.debug(TAG, "goToBTScreen() is called.");

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        BtSourceFragment btFragment = new BtSourceFragment(currentSource);

        transaction.replace(R.id.detail_list_area, btFragment, "BTSourceFragment");

        transaction.commit();
    }

    /**
     * Opens the generic service browser. The two bundle keys differ in case, and readers must use
     * them exactly. String.valueOf turns a null dmrKey into the text "null", not a null value.
     */
    public void goToServiceBrowser(String menuName, String dmrKey, CpmData receivedCpmInfo) {
        Logger.debug(TAG, "goToServiceBrowser() is called.");
        Logger.debug(TAG, "menuName = " + menuName);

        Bundle params = new Bundle();
        params.putString("key_service_name", menuName);
        params.putString("key_Service_id", String.valueOf(dmrKey));

        ServicesController serviceController;
        // When a CPM reply triggered the selection, its data goes to the controller; clicks pass
        // null and use the no-argument constructor.
        if (receivedCpmInfo != null
                && receivedCpmInfo instanceof CpmData) {
            serviceController = new ServicesController(receivedCpmInfo);
        } else {
            serviceController = new ServicesController();
        }
        serviceController.setArguments(params);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.detail_list_area, serviceController, "ServicesController");
        transaction.commit();
    }

    /**
     * Opens the DLNA browser at the root container of the chosen server, identified by dmsKey.
     */
    public void goToDlnaContents(String name, String dmsKey) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = DlnaContentsFragment.newInstance(
                new DlnaContentsFragment.Arguments(dmsKey, name, DlnaContentsFragment.ROOT_PARENT_ID));
        transaction.replace(R.id.detail_list_area, fragment, "DLNAContentsFragment");
        transaction.commit();
        // The notice appears on every opening while the stored flag is true; an unset flag counts
        // as true.
        if (MultiRoomUtil.getDmsSettings().getBoolean("allshare.dialog.notice", true)) {
            new NoticeDialog(getContext()).show();
        }
    }

    /**
     * Scans the adapter for entries of the given type. The loop does not stop at the first match:
     * each matching entry is selected and stored in turn, and the last one stays current. Nothing
     * happens without a connected speaker or with an empty adapter.
     */
    public void selectSourceOfType(int type) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            if (adapter != null && adapter.getItemCount() != 0) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    MusicSource item = adapter.getItem(i);
                    if (item != null && item.getType() == type) {
                        currentSource = item;
                        adapter.setCurrentSource(currentSource);
                        MultiRoomUtil.putExtra(connectedSpeaker.getDeviceId(), currentSource.getName());
                        selectSource(item, i, null);
                        if (adapter != null) {
                            // Pushes sourceList to the adapter again after each selection, with
                            // false where performClick passes true.
                            adapter.setSources(sourceList, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes each registration made in onResume. Android throws if unregisterReceiver gets a
        // receiver that is not registered, so the two calls must stay paired.
        super.onPause();
        Logger.debug(TAG, "onPause() is called");
        SpeakerDataNotifier.getInstance().removeListener(this);
        MultiRoomUtil.getRemoteController().removeUicListener(this);
        // Clears the pending flag so a mode change that started before the pause cannot select USB
        // later.
        modeChangePending = false;
        remoteManager.removeCpmObserver(this);
        getActivity().unregisterReceiver(packageRemovedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the handler field. Runnables posted on the fresh Handler instances in
        // performClick and addPendingCpSource are not removed here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes width to the adapter as extra height and moves the background down by width plus the
     * dimen_8dp offset. For example, width 120 with a 24 px offset gives a top margin of 144 px.
     * It uses backgroundImage, so it must run after onCreateView.
     */
    public void adjustBackgroundMargin(int width) {
        if (adapter != null) {
            adapter.setExtraHeight(width);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        lp.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp) + width;
        backgroundImage.setLayoutParams(lp);
    }

    /**
     * Click callback that the adapter calls with the tapped position; onResume installs the
     * implementation.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Stores the state reported by the host. On ANCHORED the list is re-centred on
     * selectedPosition, measured from the entry matching the first visible title.
     */
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {
        this.panelState = state;
        if (this.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            int currentListPosition = findSourcePosition(serviceList.getFirstVisibleItemTitle());
            serviceList.centerItemAt(getActivity(), selectedPosition, currentListPosition);
        }
    }

    /**
     * Keeps selectedPosition on the selected entry while it is dragged. Moving it from 3 to 1 sets
     * selectedPosition to 1 before the adapter moves the item.
     */
    FancyScrollRecyclerView.ReorderListener reorderListener = new FancyScrollRecyclerView.ReorderListener() {
        @Override
        public void onItemMoved(int from, int to) {
            if (from == selectedPosition) {
                selectedPosition = to;
            }
            adapter.moveSource(from, to);
        }

        // Swipes are ignored, so entries cannot be removed by swiping.
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void onDragStateChanged(RecyclerView.ViewHolder holder, int position) {
            adapter.onItemDragState(holder, position);
        }
    };

    /**
     * Ignores a null speaker. CP or DMS list changes for the connected speaker rebuild the list,
     * and a speaker change first clears the selection and both CP lists. The two mode events
     * decide whether USB or the phone entry is selected.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        if (speaker == null) {
            return;
        }
        switch (type) {
            case CHANGE_AVAILABLE_CPLIST:
                SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (connectedSpeaker != null && connectedSpeaker.isSameDevice(speaker)) {
                    Logger.debug(TAG, "get Available CP List");
                    updateSourceList();
                }
                break;
            case CHANGE_AVAILABLE_DMSLIST:
                SpeakerInfo connectedSpeaker1 = SpeakerList.getInstance().getConnectedSpeaker();
                if (speaker.isSameDevice(connectedSpeaker1)) {
                    updateSourceList();
                }
                break;
            case CHANGE_CONNECTED_SPEAKER:
                if (speaker != null) {
                    // Clears the selection before rebuilding, so selectMatchingSource and
                    // handleCurrentSource choose afresh for the new speaker.
                    currentSource = null;
                    if (adapter != null) {
                        adapter.clearCurrentSource();
                    }
                    supportedCpList = null;
                    filteredCpList = null;
                    updateSourceList();
                }
                break;
            case START_MODE_CHANGE:
                // Marks a mode change as under way; the next CHANGE_MODE to USB consumes the flag.
                modeChangePending = true;
                break;
            case CHANGE_MODE:
                SpeakerInfo connectedSpeaker2 = SpeakerList.getInstance().getConnectedSpeaker();
                if (connectedSpeaker2 == null || !connectedSpeaker2.isSameDevice(speaker)) {
                    break;
                }
                // Entering USB selects the USB entry only after a START_MODE_CHANGE seen here.
                // Leaving USB while the USB entry is current falls back to the type 2 phone entry.
                if (speaker.getModeType().equals(ModeType.USB)) {
                    if (modeChangePending) {
                        modeChangePending = false;
                        selectSourceOfType(4);
                    }
                } else if (!speaker.getModeType().equals(ModeType.USB)) {
                    if (currentSource != null && currentSource.getType() == 4) {
                        selectSourceOfType(2);
                    }
                }
                break;
        }
    }

    /**
     * Returns the first index whose name is contained in the given title, and -1 when the title or
     * list is null or nothing matches. For example, a title "My Phone (2)" matches an entry named
     * "My Phone".
     */
    private int findSourcePosition(String s) {
        if (s != null && sourceList != null) {
            int size = sourceList.size();
            for (int i = 0; i < size; i++) {
                if (s.contains(sourceList.get(i).getName())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Central dispatcher: it records the position, enables panel touch, then opens the screen for
     * the entry's type in detail_list_area. Every type except 6 ends with an adapter refresh and a
     * delayed re-centre.
     */
    private void performClick(MusicSource clickData, int position, CpmData cpmData, boolean newAdded) {
        Logger.debug(TAG, "performClick called : " + position);
        Activity mActivity = getActivity();
        // Runs only while attached, because views are looked up through the activity.
        if (mActivity == null || fragmentManager == null) {
            Logger.error(TAG, "mManager == null : " + fragmentManager);
            return;
        }
        selectedPosition = position;
        findSourcePosition(serviceList.getFirstVisibleItemTitle());
        if (slidingPanel != null) {
            slidingPanel.setTouchEnabled(true);
        }
        switch (clickData.getType()) {
            // Each branch that opens a screen first sets the browser_all background. The type 2
            // branch uses an album drawable; the rest use the plain base colour.
            case 0: // content provider service
                mActivity.findViewById(R.id.browser_all).setBackgroundColor(mActivity.getResources().getColor(R.color.base_background));
                String menuName = clickData.getName();
                Logger.debug(TAG, "SourceType.TYPE_CP : menuName = " + menuName);
                // An entry with an empty name opens nothing, but still reaches the refresh and
                // re-centre after the switch.
                if (TextUtils.isEmpty(menuName)) {
                    break;
                }
                // The TUNE_IN and AMAZON display names, compared ignoring case, get their own
                // controllers. Every other service goes to the generic ServicesController.
                if (MusicService.TUNE_IN.getDisplayName().equalsIgnoreCase(menuName)) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    TuneInController tuneController = new TuneInController(mActivity);
                    transaction.replace(R.id.detail_list_area, tuneController, "TuneInController");
                    transaction.commit();
                } else if (MusicService.AMAZON.getDisplayName().equalsIgnoreCase(menuName)) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    AmazonController controller = new AmazonController(mActivity);
                    transaction.replace(R.id.detail_list_area, controller, "AmazonController");
                    transaction.commit();
                } else {
                    goToServiceBrowser(menuName, clickData.getId(), cpmData);
                }
                break;
            case 2: // music on this phone
                // Example: 100 DMS items with none matching this device show the dialog. The same
                // 100 items with one matching, so hasOwnDms is true, open the phone library.
                if (!hasOwnDms && dmsConnectionCount >= MAX_DMS_CONNECTIONS) {
                    mActivity.findViewById(R.id.browser_all).setBackgroundColor(mActivity.getResources().getColor(R.color.base_background));
                    DialogFactory.newOneButtonDialog(mActivity,
                                    mActivity.getResources().getString(R.string.notice),
                                    String.format(mActivity.getResources().getString(R.string.dms_connection_max_popup_1), String.valueOf(MAX_DMS_CONNECTIONS)) + "\n"
                                            + mActivity.getResources().getString(R.string.dms_connection_max_popup_2), R.string.ok,
                                    new OneButtonDialog.OneButtonListener() {
                                        @Override
                                        public void onAction() {
                                        }
                                    })
                            .show();
                } else {
                    mActivity.findViewById(R.id.browser_all).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.new_browser_albums_bg));
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    PhoneMusicFragment phoneMusicFragment = new PhoneMusicFragment();
                    if (subListArgs != null) {
                        // open subTrackList for Phone
                        phoneMusicFragment.setArguments(subListArgs);
                    }
                    transaction.replace(R.id.detail_list_area, phoneMusicFragment, PhoneMusicFragment.TAG);
                    transaction.commit();
                }
                break;
            case 3: // DLNA media server
                mActivity.findViewById(R.id.browser_all).setBackgroundColor(mActivity.getResources().getColor(R.color.base_background));
                if (clickData != null) {
                    goToDlnaContents(clickData.getName(), clickData.getId());
                }
                break;
            case 4: // USB
                mActivity.findViewById(R.id.browser_all).setBackgroundColor(mActivity.getResources().getColor(R.color.base_background));
                // USB content opens only when the speaker already reports USB mode. Otherwise a
                // mode change to USB is requested and nothing opens yet; a later CHANGE_MODE with
                // the pending flag set, or a CurrentFunc message, reselects the entry.
                SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
                if (speakerInfo != null) {
                    if (speakerInfo.getModeType().equals(ModeType.USB)) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        UsbContentsFragment usbFragment = new UsbContentsFragment();
                        transaction.replace(R.id.detail_list_area, usbFragment, "USBContentsFragment");
                        transaction.commit();
                    } else {
                        SpeakerDataSetter.getInstance().setMode(speakerInfo, ModeType.USB, true);
                        SpeakerDataSetter.getInstance().startBluetoothModeChange(speakerInfo, ModeType.USB, null);
                    }
                }
                break;
            case 5: // Bluetooth
                goToBTScreen();
                break;
            case 6: // edit source order
                // Removes every type 6 entry, walking backwards so removals do not shift indices
                // not yet visited. It then starts the edit screen with the remaining list.
                if (sourceList != null) {
                    for (int i = sourceList.size() - 1; i >= 0; i--) {
                        if (sourceList.get(i).getType() == 6) {
                            sourceList.remove(i);
                        }
                    }
                    IntentSender.getInstance(getActivity()).startMusicSourceEditActivity(sourceList);
                }
                // Returns rather than breaking, so neither the adapter refresh nor the re-centre
                // runs for the type 6 entry.
                return;
            default:
                break;
        }
        // Redraws with the new selection, passing true where list rebuilds pass false.
        adapter.setSources(sourceList, true);
        // Re-centres after 500 ms on a fresh Handler. selectedPosition is read when the runnable
        // runs, so a later selection made within the delay wins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "retry scrollListToPosition called : "
                        + selectedPosition);
                int currentListPosition = findSourcePosition(serviceList.getFirstVisibleItemTitle());
                serviceList.centerItemAt(mActivity, selectedPosition, currentListPosition);
            }
        }, 500);
    }

    /**
     * Builds arguments that make the phone library open the track list for albumId. It then
     * selects every type 2 entry, so PhoneMusicFragment is created with those arguments.
     */
    public void openSubTrackList(String albumId) {
        subListArgs = new Bundle();
        subListArgs.putBoolean(IS_OPEN_SUBTRACK_LIST, true);
        subListArgs.putString(SUBLIST_TYPE, albumId);

        if (adapter != null && adapter.getItemCount() != 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                MusicSource item = adapter.getItem(i);
                if (item != null && item.getType() == 2) {
                    if (adapter != null) {
                        currentSource = item;
                        adapter.setCurrentSource(currentSource);
                    }
                    selectSource(item, i, null);
                }
            }
        }
    }

    /**
     * Picks a source from the connected speaker's state when no stored name matched. The local
     * adapter and selectedPosition shadow the fields, and this.selectedPosition still means the
     * last real selection.
     */
    private void handleCurrentSource(SpeakerInfo speaker) {
        Logger.debug(TAG, "handleCurrentSource() is called.");
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker == null || !connectedSpeaker.isSameDevice(speaker) || serviceList == null) {
            return;
        }
        MusicSourceAdapter adapter = (MusicSourceAdapter) serviceList.getAdapter();
        ModeType currentModeType = connectedSpeaker.getModeType();

        String nowPlayingType = null;
        int selectedPosition = 0;
        MusicSource clickMenu = null;

        // In Wi-Fi modes the choice comes from NowPlaying's player type. In any other mode only
        // USB maps to an entry; every other mode reaches the item 0 fallback.
        if (currentModeType.isWifiMode()) {

            NowPlaying nowPlaying = speaker.getNowPlaying();
            if (nowPlaying != null && serviceList != null) {

                nowPlayingType = nowPlaying.getPlayerType().name();
                // A player type named NULL selects the type 2 phone entry, unless that index is
                // already selected, and the method ends here without the fallback below.
                if (nowPlayingType.equals("NULL")) {
                    Logger.debug(TAG, "nowPlayingType = NULL");

                    if (adapter == null || adapter.getItemCount() == 0) {
                        return;
                    }
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        MusicSource item = adapter.getItem(i);
                        if (item != null
                                && item.getType() == 2) {
                            if (this.selectedPosition == -1
                                    || this.selectedPosition != i) {
                                if (adapter != null) {
                                    currentSource = item;
                                    adapter.setCurrentSource(currentSource);
                                }
                                selectSource(item, i, null);
                            }
                        }
                    }
                    return;
                }

                int sourceCount = adapter.getItemCount();
                if (nowPlayingType.equals(MusicSourceType.PHONE.name())) {

                    // For PHONE playback, the phone entry is chosen when the playing song's DMS id
                    // equals this device's DMS uuid. Otherwise the DMS entry whose id equals the
                    // song's DMS id is chosen.
                    String playingSongId = MultiRoomUtil.getPlaybackState().getDmsUuid();
                    String nowPlayingSongId = nowPlaying.getSongItem().getDmsId();
                    if (playingSongId != null && playingSongId.equals(nowPlayingSongId)) {
                        for (int j = 0; j < sourceCount; j++) {
                            MusicSource item = adapter.getItem(j);
                            if (item != null && item.getType() == 2) {
                                clickMenu = adapter.getItem(j);
                                selectedPosition = j;
                                break;
                            }
                        }
                    } else {
                        for (int j = 0; j < sourceCount; j++) {
                            MusicSource item = adapter.getItem(j);
                            if (item != null && item.getId() != null
                                    && item.getId().equals(nowPlayingSongId)) {
                                clickMenu = adapter.getItem(j);
                                selectedPosition = j;
                                break;
                            }
                        }
                    }

                } else {
                    for (int j = 0; j < sourceCount; j++) {
                        // Other player types are matched by mapping each entry name through
                        // MusicService.fromDisplayName and comparing the enum constant's name with
                        // the player type name.
                        String name = MusicService.fromDisplayName(adapter.getItem(j).getName()).name();
                        if (name != null && name.equals(nowPlayingType)) {
                            clickMenu = adapter.getItem(j);
                            selectedPosition = j;
                            break;
                        }
                    }
                }
            }
        } else {
            int sourceCount = adapter.getItemCount();
            if (currentModeType == ModeType.USB) {
                for (int j = 0; j < sourceCount; j++) {
                    MusicSource item = adapter.getItem(j);
                    if (item != null && item.getType() == 4) {
                        clickMenu = adapter.getItem(j);
                        selectedPosition = j;
                        break;
                    }
                }
            }
        }

        // Reselects when nothing is current, the names differ ignoring case, or the index moved.
        // For example, a current "USB" at index 4 and a match "usb" at index 4 cause no reselect.
        if (clickMenu != null) {
            Logger.debug(TAG, "clickMenu.getName() = " + clickMenu.getName());
            if (currentSource == null
                    || !currentSource.getName().toLowerCase().equals(clickMenu.getName().toLowerCase())
                    || selectedPosition != this.selectedPosition) {
                currentSource = clickMenu;
                adapter.setCurrentSource(currentSource);
                selectSource(clickMenu, selectedPosition, null);
            }
        } else {
            Logger.debug(TAG, "Can't Find Menu : " + nowPlayingType);
            // Fallback when nothing matched: item 0 becomes current, unless index 0 is already
            // selected or the adapter has no item 0.
            if (adapter.getItem(0) == null) {
                return;
            }
            if (this.selectedPosition == -1 || this.selectedPosition != 0) {
                currentSource = adapter.getItem(0);
                adapter.setCurrentSource(currentSource);
                selectSource(adapter.getItem(0), 0, null);
            }
        }
    }

    /**
     * Selects the entry for a service named in a CPM reply. Each entry's name is mapped through
     * MusicService.fromDisplayName(...).getDisplayName() and compared exactly, case included, with
     * serviceName.
     */
    private void handleCurrentCpSource(SpeakerInfo speaker, String serviceName, CpmData receivedCpmInfo) {
        Logger.debug(TAG, "handleCurrentCpSource() is called.");
        Logger.debug(TAG, "mCpName = " + serviceName);
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker == null || !connectedSpeaker.isSameDevice(speaker) || serviceList == null) {
            return;
        }
        MusicSourceAdapter adapter = (MusicSourceAdapter) serviceList.getAdapter();
        // The name of the current source overrides the serviceName argument. Callers that want the
        // argument to count set currentSource to null first, as every CPM branch in onCpmResponse
        // does.
        if (currentSource != null) {
            serviceName = currentSource.getName();
        }
        String dmrName = null;

        MusicSource clickMenu = null;
        int sourceCount = adapter.getItemCount();
        // Declared outside the loop so the matching index is still known after the break.
        int i = 0;
        for (; i < sourceCount; i++) {
            dmrName = MusicService.fromDisplayName(adapter.getItem(i).getName()).getDisplayName();
            if (dmrName != null && dmrName.equals(serviceName)) {
                clickMenu = adapter.getItem(i);
                break;
            }
        }

        if (clickMenu != null
                && (!serviceName.equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName())
                || !serviceName.equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()))) {
            Logger.debug(TAG, "clickMenu.getName() = " + clickMenu.getName());
            // Ends without reselecting when the matched entry is already current, ignoring case.
            if (currentSource != null
                    && currentSource.getName().toLowerCase()
                    .equals(clickMenu.getName().toLowerCase())) {
                return;
            }
            currentSource = clickMenu;
            adapter.setCurrentSource(currentSource);
            // currentSource changes even when index i is already selected; performClick runs only
            // when the index differs.
            if (selectedPosition == -1 || selectedPosition != i) {
                selectSource(clickMenu, i, receivedCpmInfo);
            }
        } else {
            // Can't find specific Service
            Logger.debug(TAG, "Can't Find Menu : " + serviceName);
            // When no entry matched, dmrName holds the mapping of the last entry checked. The
            // fallback to item 0 is skipped when that mapping equals MusicService.DEFAULT's
            // display name. This fallback updates the adapter's current source but not the
            // currentSource field.
            if (adapter.getItem(0) == null) {
                return;
            }
            if (clickMenu != null
                    || !dmrName.equalsIgnoreCase(MusicService.DEFAULT.getDisplayName())) {
                adapter.setCurrentSource(adapter.getItem(0));
                selectSource(adapter.getItem(0), 0, null);
            }
        }
    }

    /**
     * Handles only replies from the connected speaker's IP. A reply whose user identifier equals
     * neither this controller's uuid nor "public" carries selection and sign-in events; a matching
     * reply is only checked for a CP list.
     */
    @Override
    public void onCpmResponse(final CpmData info) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

        final String currentIP = MultiRoomUtil.getRemoteController()
                .getUuid();

        boolean currentSpeakerData = false;
        if (info.getUserIdentifier().equals(currentIP)
                || info.getUserIdentifier().equals("public")) {
            currentSpeakerData = true;
        }
        // A reply from any other IP is dropped, and so is every reply while no speaker is
        // connected.
        if (connectedSpeaker == null || !connectedSpeaker.getIpAddress().equals(info.getSpeakerIp())) {
            return;
        }

        Logger.debug(TAG, "onCpmResponse() is called : " + info.getMethod());
        // not current Speaker Data.
        if (!currentSpeakerData) {
            // For the three selection events, currentSource is cleared first so
            // handleCurrentCpSource uses the cookie as the service name instead of the current
            // entry's name.
            if (MessageNames.matchesName(info, "RadioSelected")) {
                if (RemoteProtocol.isOkResult(info)
                        && MusicService.TUNE_IN.getDisplayName().equalsIgnoreCase(info.getCookie())) {
                    currentSource = null;
                    handleCurrentCpSource(connectedSpeaker, info.getCookie(), info);
                }
            } else if (MessageNames.matchesName(info, "AmazonCpSelected")) {
                if (RemoteProtocol.isOkResult(info)
                        && MusicService.AMAZON.getDisplayName().equalsIgnoreCase(info.getCookie())) {
                    currentSource = null;
                    handleCurrentCpSource(connectedSpeaker, info.getCookie(), info);
                }
            } else if (MessageNames.matchesName(info, "SelectCpService")) {
                if (RemoteProtocol.isOkResult(info)) {
                    String cpName = info.getCookie();
                    if (!TextUtils.isEmpty(cpName)) {
                        this.cpName = cpName;
                        // For MusicService.SPOTIFY, the login flag updates the speaker's stored
                        // state only when it differs from getGroupType(). The source is selected
                        // only when logged in, so a logged-out reply leaves the selection
                        // unchanged.
                        if (this.cpName.equals(MusicService.SPOTIFY.getDisplayName())) {
                            ConnectionStatus spotifyCurrentStatus = connectedSpeaker.getGroupType();
                            ConnectionStatus spotifyUpdateStatus;
                            if (info.isLoggedIn()) {
                                spotifyUpdateStatus = ConnectionStatus.CONNECTED;
                            } else {
                                spotifyUpdateStatus = ConnectionStatus.DISCONNECTED;
                            }
                            if (spotifyCurrentStatus != spotifyUpdateStatus) {
                                SpeakerDataSetter.getInstance().setSpotifyState(connectedSpeaker, spotifyUpdateStatus);
                            }
                            if (spotifyUpdateStatus == ConnectionStatus.CONNECTED) {
                                currentSource = null;
                                handleCurrentCpSource(connectedSpeaker, cpName, info);
                            }
                        } else {
                            currentSource = null;
                            handleCurrentCpSource(connectedSpeaker, cpName, info);
                        }
                    }
                }

            } else if (MessageNames.matchesName(info, "SignInStatus")
                    || MessageNames.matchesName(info, "SignOutStatus")) {
                // The cookie picks a controller tag. Only a ServicesController whose title equals
                // the cookie, ignoring case, receives the reply.
                String tag;
                if (info.getCookie().equalsIgnoreCase(MusicService.TUNE_IN.getDisplayName())) {
                    tag = "TuneInController";
                } else if (info.getCookie().equalsIgnoreCase(MusicService.AMAZON
                        .getDisplayName())) {
                    tag = "AmazonController";
                } else {
                    tag = "ServicesController";
                }
                if (!TextUtils.isEmpty(tag)) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null && fragment instanceof ServicesController && info.getCookie().equalsIgnoreCase(((ServicesController) fragment).getTitle())) {
                        // A sign-in first calls onBackStateChanged(false); sign-in and sign-out
                        // then both pass the reply to the controller.
                        if (MessageNames.matchesName(info, "SignInStatus")) {
                            ((ServicesController) fragment).onBackStateChanged(false);
                        }
                        ((ServicesController) fragment).setCpmInfo(info);
                    }
                }
            }
            // Event replies never fall through to the CP list check below.
            return;
        }

        // current Speaker Data.
        if (MessageNames.matchesName(info, "CpList")) {
            // A non-empty CP list rebuilds the sources only while no supported list is held, so
            // later copies of the list do not trigger another rebuild.
            List mCpList = info.getCpList();
            if (mCpList != null && mCpList.size() > 0
                    && (supportedCpList == null || supportedCpList.size() == 0)) {
                Logger.debug(TAG, "Method.CP_LIST : " + mCpList.size());
                updateSourceList();
            }
        }

    }

    /**
     * Rebuilds sourceList and reselects. Without a connected speaker the list holds only the phone
     * or tablet entry, and the adapter is not updated. With one, the list is either loaded from
     * the saved order or built in the order phone, CP services, DMS servers, USB, installed apps.
     * The pending placeholder, when needed, and the type 6 entry always go last.
     */
    private void updateSourceList() {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        Activity activity = getActivity();
        // Strings and the content resolver need the activity, so a rebuild before attach is
        // skipped.
        if (activity == null) {
            Logger.debug(TAG, "getActivity() = null");
            return;
        }

        if (sourceList != null) {
            sourceList.clear();
        } else {
            sourceList = new ArrayList<MusicSource>();
        }
        if (connectedSpeaker == null) {
            Logger.error("MusicSource_Test", "updateSourceList() is called : null");
            // An app mode of 0 labels the entry with the phone string; any other value uses the
            // tablet string.
            sourceList.add(new MusicSource(MultiRoomUtil.getAppMode() == 0 ? getActivity().getString(R.string.myphone)
                    : getActivity().getString(R.string.mytablet), 2));
        } else {
            if (adapter == null) {
                return;
            }

            Logger.debug("MusicSource_Test", "updateSourceList() is called : " + connectedSpeaker.getDisplayName());

            // get CP list
            supportedCpList = connectedSpeaker.getMusicSources();
            if (supportedCpList != null) {
                Logger.debug("MusicSource_Test", "supportedAllCPList = " + supportedCpList.size());
            }
            // to check buyer Code
            filteredCpList = MusicSourceUtils.createServiceListData(supportedCpList);

            // A saved order replaces the list object entirely, so the list cleared above is
            // dropped in that case.
            if (isSavedOrderList()) {
                sourceList = MusicSourceUtils.loadSourceList(getActivity());
            } else {
                sourceList.add(new MusicSource(MultiRoomUtil.getAppMode() == 0 ? getActivity().getString(R.string.myphone)
                        : getActivity().getString(R.string.mytablet), 2));
                addCpSources();
                addDmsSources(connectedSpeaker.getUicItems());
                addUsbSource();
                sourceList.addAll(MusicSourceUtils.loadInstalledMusicApps(getActivity()));
            }
            addPendingCpSource();
            sourceList.add(new MusicSource(getString(R.string.add), 6));
            adapter.setSources(sourceList, false);
            Logger.debug(TAG, "updateSourceList : (mCurrentItem == null");
            // A name stored for this device takes priority; the source is derived from playback
            // only when no stored name matches an entry.
            if (!selectMatchingSource(connectedSpeaker)) {
                handleCurrentSource(connectedSpeaker);
            }
        }

    }

    /**
     * Returns true when the source name last stored for this device id is still in the adapter, so
     * handleCurrentSource is skipped. If the speaker has left USB while USB is the current
     * source, this switches to the phone entry instead.
     */
    private boolean selectMatchingSource(SpeakerInfo connectedSpeaker) {
        if (connectedSpeaker != null) {
            String connectedSpeakerId = connectedSpeaker.getDeviceId();
            if (connectedSpeakerId != null) {
                String extra = MultiRoomUtil.getExtra(connectedSpeakerId);
                if (extra != null) {
                    if (adapter != null && adapter.getItemCount() != 0) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            MusicSource item = adapter.getItem(i);
                            if (item != null && item.getName().equals(extra)) {
                                // When the speaker has left USB while the current entry carries
                                // the usb string, the phone entry is selected instead and the
                                // stored name is ignored.
                                if (!connectedSpeaker.getModeType().equals(ModeType.USB)) {
                                    if (currentSource != null) {
                                        if (currentSource.getName().equals(getString(R.string.usb))) {
                                            Logger.debug(TAG, "current spk function is not usb go to default");
                                            selectSourceOfType(2);
                                            return true;
                                        }
                                    }
                                }
                                // Reselects only when the stored name differs from the current
                                // one; once the name is found, true is returned either way.
                                if (currentSource == null
                                        || (currentSource != null && !currentSource.getName().equals(extra))) {
                                    currentSource = item;
                                    adapter.setCurrentSource(currentSource);
                                    selectSource(item, i, null);
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Counts SourceOrder rows for the device id. It dereferences getConnectedSpeaker() directly,
     * so a connected speaker is required; updateSourceList calls it only in that case. A null
     * cursor gives false, and the finally block closes the cursor on every other path.
     */
    private boolean isSavedOrderList() {
        Cursor cursor = null;
        String macAddress = SpeakerList.getInstance().getConnectedSpeaker().getDeviceId();
        if (macAddress == null) {
            return false;
        }
        int nSize = 0;
        try {
            cursor = getActivity().getContentResolver().query(MusicContents.SourceOrder.CONTENT_URI, new String[]{"count(*)"},
                    "macaddress= ?", new String[]{macAddress}, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            nSize = cursor.getInt(0);
        } catch (SQLiteException e) {
            // treated as no saved order
            nSize = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (nSize > 0) {
            Logger.debug("CreateDBTest", "isSavedOrderList is called : true : " + macAddress);
            return true;
        }
        Logger.debug("CreateDBTest", "isSavedOrderList is called : false : " + macAddress);
        return false;
    }

    /**
     * Does something only when there are no filtered CP entries. If a supported list exists, it
     * asks again for the buyer data; if not, it asks again for the CP list; either request is sent
     * after 3 s. In both cases a type 1 placeholder with an empty name is appended, which clicks
     * ignore.
     */
    public void addPendingCpSource() {

        if (filteredCpList == null || filteredCpList.size() == 0) {
            if (supportedCpList != null && supportedCpList.size() != 0) {
                if (filteredCpList == null || filteredCpList.size() == 0) {
                    Logger.error("MusicSource_Test", "not Get BuyerCode yet");
                    // Posted on a new Handler, so removeCallbacksAndMessages on the handler field
                    // in addCpSources and onDestroy does not cancel it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remoteManager.sendToCurrentSpeaker("UIC?cmd=<name>GetBuyer</name>");
                        }
                    }, 3000);
                }
            } else {
                Logger.debug("MusicSource_Test", "not getCP List yet");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        remoteManager.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                    }
                }, 3000);
            }

            MusicSource addModeSource = new MusicSource("", "", -1, 1);
            sourceList.add(addModeSource);
        }
    }

    /**
     * Adds one type 0 entry per filtered CP entry, built from its title, subtitle and count. Once
     * entries exist, pending callbacks on the handler field are dropped.
     */
    public void addCpSources() {
        if (filteredCpList != null && filteredCpList.size() > 0) {
            Logger.debug(TAG, "get CP List and BuyerCode");
            for (MenuEntry menu : filteredCpList) {
                MusicSource source = new MusicSource(menu.getTitle(), menu.getSubtitle(), menu.getCount(), 0);
                sourceList.add(source);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Adds a type 3 entry per DMS item, named from getArtist() with the object id as second
     * argument. The item matching the playback state's DMS uuid is skipped and sets hasOwnDms. For
     * example, 5 items including the own one give a count of 5 and 4 entries. A null list keeps
     * both values from the previous call.
     */
    public void addDmsSources(List<DmsItem> dmsList) {
        if (dmsList != null) {
            String currentMusicInfo = MultiRoomUtil.getPlaybackState()
                    .getDmsUuid();
            hasOwnDms = false;
            dmsConnectionCount = dmsList.size();
            for (DmsItem dmsItem : dmsList) {
                if (dmsItem.getObjectId().equals(currentMusicInfo)) {
                    hasOwnDms = true;
                    continue;
                }
                MusicSource source = new MusicSource(dmsItem.getArtist(), dmsItem.getObjectId(), 0, 3);
                sourceList.add(source);
            }
        }
    }

    /**
     * Appends the USB entry, type 4, only for speakers that isUsbSupported accepts.
     */
    private void addUsbSource() {
        if (isUsbSupported()) {
            MusicSource usb = new MusicSource(getString(R.string.usb), 4);
            sourceList.add(usb);
        }
    }

    /**
     * Returns true for a speaker whose artist is "tizen30" with session id "1", or for a SOUND_BAR
     * whose song title is one of the five listed values. It returns false otherwise, including
     * when no speaker is connected.
     */
    private boolean isUsbSupported() {
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (spkInfo != null) {
            if (spkInfo.getArtist() != null && spkInfo.getArtist().equals("tizen30")
                    && spkInfo.getSessionId() != null && spkInfo.getSessionId().equals("1"))
                return true;
            SpeakerType type = spkInfo.getSpeakerType();
            if (type != null && type == SpeakerType.SOUND_BAR) {
                String title = spkInfo.getSongTitle();
                if (title != null && (title.equals("HW-H750") || title.equals("HW-J650")
                        || title.equals("HW-J6500") || title.equals("HW-J7500") || title.equals("HW-J8500"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the entry whose id equals the removed package name, deletes that entry's saved-order
     * rows by serviceid, and refreshes the adapter.
     */
    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        /**
         * * 패키지 Uninstall
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() != null) {
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                        Uri data = intent.getData();
                        // The package name is the scheme-specific part of the package: data URI,
                        // the scheme this receiver's filter was registered for.
                        String packageName = data.getSchemeSpecificPart();

                        Logger.debug(TAG, "ACTION_PACKAGE_REMOVED : " + packageName);

                        for (MusicSource item : sourceList) {
                            if (item == null || item.getId() == null) continue;

                            // The loop breaks right after the removal, because continuing a
                            // for-each over an ArrayList it has just changed can throw
                            // ConcurrentModificationException.
                            if (item.getId().equals(packageName)) {
                                sourceList.remove(item);
                                getActivity()
                                        .getContentResolver()
                                        .delete(MusicContents.SourceOrder.CONTENT_URI, "serviceid=?",
                                                new String[]{item.getId()});
                                adapter.setSources(sourceList, false);
                                break;
                            }
                        }

                    }
                }
            }
        }
    };

    /**
     * Acts only on enabled CurrentFunc pages that are public and come from the connected speaker's
     * IP. Function and sub-mode are joined into one mode name, and a USB result selects the USB
     * entry.
     */
    @Override
    public void onMessage(UicPage uicInfo) {
        if (MessageNames.isNamedAndEnabled(uicInfo, "CurrentFunc")) {
            SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (uicInfo.getUserIdentifier().equals("public")
                    && speaker != null
                    && uicInfo.getSpeakerIp().equals(speaker.getIpAddress())) {
                String mode = uicInfo.getFunction() + uicInfo.getSubMode();
                if (ModeType.getModeTypeByName(mode) == ModeType.USB) {
                    selectSourceOfType(4);
                }
            }
        }
    }
}
