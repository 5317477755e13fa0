/*
 * Runs the browse, search and play screen for one streaming music source on the selected speaker,
 * speaking the speaker's CPM command protocol. Requests go out through sendCommand, which shows a
 * screen lock, starts the timeout and allows only one request in flight. Replies come back through
 * onCpmResponse into the selection handler, which calls the matching ControllerCallback method;
 * most of those methods hide the lock, cancel the timer and rebuild the tab holder or the list.
 * The start order is: select the source, then request its submenus, then build the list host once
 * exactly five submenus arrive, or show a registration page on error. Navigation state (category,
 * parentCategory, atRoot, paging offsets, select mode) is shared between the callbacks, list
 * clicks, search, back handling and the player listener.
 */
package com.samsung.roomspeaker.modes.controllers.amazon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonCallback;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonSelectionHandler;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonTimeout;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.state.PlayerCallback;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.base.BaseModeFragment;
import com.samsung.roomspeaker.modes.controllers.amazon.browse.BrowseModeHolder;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.AmazonErrorDialog;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.AmazonEmptyLibraryBox;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.EmptySearchBox;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.GetStartedPage;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.RegisterPage;
import com.samsung.roomspeaker.modes.controllers.browser.adapters.BrowserListFactory;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for this mode. It is the listener for its own panels, list, check boxes, speaker data,
 * CPM replies and back presses, so all of that state is read and written in one place on the UI
 * side.
 */
public class AmazonController extends BaseModeFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener, CheckedChangeListener,
        CpmResponseObserver, SpeakerDataListener, PresetEditPanel.Callback {

    public static final String TAG = "AmazonController";

    /**
     * Set when a RegisterDevice request is sent and cleared when device info reports the device as
     * registered; if it is still set at teardown, a cancel-registration request goes out.
     */
    private boolean registering;
    /**
     * True while the submenu root or a registration page is on screen, and set false by
     * onListLoaded. The back key finishes the activity only when this is true and pendingBack is
     * false.
     */
    private boolean atRoot = true;
    /**
     * Set when a device-info reply puts the server's message page on screen; the next back press
     * then swaps that page for the get-started page instead of leaving.
     */
    private boolean pendingBack = false;
    /**
     * Reply passed to the constructor. When it is present, init replays it into the callback and
     * does not send the select command itself.
     */
    private CpmData initialResponse;
    private AmazonTimeout timeoutTimer;
    private BaseCpHandler presenter;
    private PullToRefreshListView listView;

    /**
     * Message of the list on screen. At the root it and parentCategory are both "Submenus", and
     * many branches below pick a command by comparing these two fields.
     */
    private String category;
    /**
     * Tag under which the current list was reached. "Submenus" marks a first-level library list,
     * and "Search" marks a search result list.
     */
    private String parentCategory;
    /**
     * Tag of the last reply that replaced the adapter; exitSelectMode reads it to decide whether
     * rows become selectable again.
     */
    private String lastCategory;

    /**
     * Contains all categories to be loaded
     */
    private List<ListEntry> submenus;

    /**
     * Contains order in which categories have to be displayed
     */
    private List<String> submenuOrder;
    /**
     * Last submitted query text, kept so the no-results message can quote it.
     */
    private CharSequence searchQuery;
    private ViewGroup tabHolder;
    private SearchPanelView searchPanel;
    private OptionPanelView optionPanel;
    private BackPanelView backPanel;
    private EmptySearchBox emptySearchView;
    private AmazonEmptyLibraryBox emptyLibraryView;
    private ListScrollAndClickListener listListener;
    private PlayerCallback playerListener;
    private MenuAdapter adapter;
    private View screenLock;
    private MultiSelectMenuPanel multiSelectPanel;
    private TextView countText;
    private CheckBox selectAllCheckBox;
    /**
     * Blocks a second pull-to-refresh page request while one is outstanding. It is cleared when a
     * list or a list failure arrives, and at teardown.
     */
    private boolean loading;
    private View loadingView;
    /**
     * Server's total item count for the current list. Pull-to-refresh stays on only while
     * listOffset is below it.
     */
    private int totalCount;
    /**
     * Index where the next page starts. Each loaded page adds its pageSize, e.g. pages of 250
     * against a total of 600 give offsets 250, 500, 750, and paging switches off after the third
     * page.
     */
    private int listOffset;
    private PlayerItem playerState;
    /**
     * True while multi-select mode is on. onListLoaded keeps the mode across a list update instead
     * of resetting the panels.
     */
    private boolean selectMode = false;
    /**
     * Single in-flight request guard; see sendCommand.
     */
    private boolean commandPending;
    /**
     * When set, the next radio-list reply goes through onListAppended instead of straight into
     * onListLoaded.
     */
    private boolean reloading;

    /**
     * Items collected across pages of the current list and handed whole to each new adapter. A
     * reply with maxLength 0 empties it.
     */
    private ArrayList<MenuItem> loadedItems = new ArrayList<MenuItem>();

    /**
     * With no arguments, activity and initialResponse stay null, so init starts by sending the
     * select command.
     */
    public AmazonController() {

    }

    /**
     * The activity given here is the one accept finishes and the one createContentView searches
     * for the sliding panel.
     */
    public AmazonController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lets a caller that already holds the select reply skip sending the select command again.
     */
    public AmazonController(CpmData response) {
        initialResponse = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run after inflation, because findViews reads rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.amazon_mode, container, false);
        init();
        return rootView;
    }

    /**
     * Wires the handler, listeners and timer before registering as a CPM observer, and finds the
     * views before any callback runs. Replaying initialResponse calls callback methods at once,
     * and they touch tabHolder and screenLock.
     */
    private void init() {
        // A single callback instance serves both the selection handler and the replay below.
        final ControllerCallback callback = new ControllerCallback();
        presenter = new AmazonSelectionHandler(callback);
        playerListener = new PlayerListener();
        listListener = new ListScrollAndClickListener();
        // The timeout reports to LoadingPanelController, which puts a loading-failure panel over
        // the tabs when a reply does not arrive in time.
        timeoutTimer = new AmazonTimeout(30, new LoadingPanelController(context));

        findViews();

        registerPlayerListener();
        MultiRoomUtil.getRemoteController().addCpmObserver(this);
        SpeakerDataNotifier.getInstance().addListener(this);
        // Without a handed-in reply, the source is selected now and the reply comes back through
        // onCpmResponse.
        if (initialResponse == null) {
            sendCommand("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else {
            // An OK reply goes on as if selection had just completed, which requests the submenus.
            if (RemoteProtocol.isOkResult(initialResponse)) {
                callback.onComplete();
            } else {
                // The error code is parsed to an int, falling back to 0 when it does not parse.
                // onError then shows the register page and a dialog unless the code is 4000.
                callback.onError(CommonUtils.parseIntOrDefault(initialResponse.getErrorCode(), 0),
                        initialResponse.getErrorMessage());
            }
        }
    }

    /**
     * Builds the root list host: panels, empty-state boxes and a list whose adapter shows the
     * submenus. Inflating with a null parent is why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.amazon_list_host, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.radio_list_view);
        // The sliding panel comes from the activity and can be absent. When it is present, it is
        // told the list is its scrollable child so that drags inside the list scroll the list.
        SlidingUpPanelLayout mLayout = ((SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view));
        if (mLayout != null && listView != null && listView.getRefreshableView() != null) {
            mLayout.setScrollableView(listView.getRefreshableView());
        }
        backPanel = (BackPanelView) view.findViewById(R.id.panel_back);
        searchPanel = (SearchPanelView) view.findViewById(R.id.search_view);
        optionPanel = (OptionPanelView) view.findViewById(R.id.option_menu_panel);
        searchPanel.setMode(SearchPanelView.SearchMode.CANCELABLE);
        searchPanel.setServiceName(MusicService.AMAZON.getDisplayName());
        multiSelectPanel = (MultiSelectMenuPanel) view.findViewById(R.id.multi_select_panel);
        // Button 1 is the play button; onClick treats button 1 as play and button 0 as leaving
        // select mode.
        multiSelectPanel.setTwoButtons(1, R.string.play);
        selectAllCheckBox = (CheckBox) multiSelectPanel.findViewById(R.id.multi_select_check);
        countText = (TextView) multiSelectPanel.findViewById(R.id.button2);
        emptySearchView = new EmptySearchBox((ViewGroup) view.findViewById(R.id.box_empty_search));
        emptyLibraryView = new AmazonEmptyLibraryBox((ViewGroup) view.findViewById(R.id.box_empty_library));
        // Both panels stay hidden until a list loads or the option button is pressed.
        optionPanel.setVisibility(View.GONE);
        multiSelectPanel.setVisibility(View.GONE);
        setupOptionListeners();
        setupBackPanel();
        setupSearchPanel(view);
        // setupListView finds the list again and hides it, so showListView below is needed to make
        // the root list visible.
        setupListView(view);
        bindSearchView();
        bindLibraryView();

        // At this point category and parentCategory are both "Submenus" and submenus is already
        // sorted by loadSubmenuOrder, so the adapter shows the root menu in the stored order.
        adapter = BrowserListFactory.createAdapter(getActivity(),
                category, parentCategory, submenus, null);
        listView.setAdapter(adapter);
        showListView();
        return view;
    }

    @Override
    public ModeType getModeType() {
        return ModeType.AMAZON;
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Tears the mode down. Observers are removed first so that a late reply cannot reach views
     * that are about to be nulled.
     */
    @Override
    public void onModeDestroyed() {
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        SpeakerDataNotifier.getInstance().removeListener(this);
        // Clearing loading means a rebuilt screen is not blocked from paging.
        loading = false;
        stopLoading();
        // The timer is cancelled and released before the cancel-registration request below, so
        // that request starts no timeout.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.release();
            timeoutTimer = null;
        }
        if (registering) {
            // Goes through sendToCurrentSpeaker directly rather than sendCommand, so this request is sent even
            // while commandPending is set. It also starts no timer, since the timer was just
            // released.
            sendToCurrentSpeaker("CPM?cmd=<name>CancelDeviceRegistration</name>");
            registering = false;
        }
        // The adapter is released before the reference is dropped; a later list load then creates
        // a fresh one.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        listListener = null;
        playerListener = null;
        submenuOrder = null;
        submenus = null;
        listView = null;
        category = null;
        parentCategory = null;
        lastCategory = null;
        searchQuery = null;
        playerState = null;
        loadingView = null;
        screenLock = null;
        // The tab holder is emptied before it is dropped, so the list host, register page or
        // failure panel is detached from the layout.
        if (tabHolder != null) {
            tabHolder.removeAllViews();
            tabHolder = null;
        }
        super.onModeDestroyed();
    }

    /**
     * Empty-state buttons are matched by object identity, and multi-select buttons by view id.
     */
    @Override
    public void onClick(View v) {
        if (v == emptyLibraryView.getShopButton()) {
            Intent shop = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/" +
                    "gp/dmusic/device/mp3/store/home?tag=associate-tag-placeholder"));
            // The new-task flag lets the browser start from a context that may not be an activity.
            shop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shop);
        } else if (v == emptySearchView.getSearchButton()) {
            Intent shop;
            // Albums and Artists lists search the store by album type, all other lists by track
            // type. The search text is trimmed and URL-encoded, e.g. " my song " becomes
            // my%20song.
            if ("Albums".equalsIgnoreCase(category) || "Artists".equalsIgnoreCase(category)) {
                shop = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/" +
                        "gp/dmusic/device/mp3/store/search/" +
                        Uri.encode(String.valueOf(searchPanel.getText()).trim()) +
                        "+type:albums" + "?tag=associate-tag-placeholder"));
            } else {
                shop = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/" +
                        "gp/dmusic/device/mp3/store/search/" +
                        Uri.encode(String.valueOf(searchPanel.getText()).trim()) +
                        "+type:tracks" + "?tag=associate-tag-placeholder"));
            }
            shop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shop);
        } else if (v.getId() == multiSelectPanel.getButtonId(1)) {
            playSelectedItems();
        } else if (v.getId() == multiSelectPanel.getButtonId(0)) {
            exitSelectMode();
        }
    }

    /**
     * Plays the checked rows as one selection and then leaves select mode. It does nothing without
     * an adapter and shows a toast when nothing is checked.
     */
    private void playSelectedItems() {
        if (adapter != null) {
            Integer[] indices = adapter.getSelectedIds();
            if (indices.length > 0) {
                // Ids are sent in ascending order whatever order they were checked in, e.g. checks
                // on 7, 2, 5 give <item>2</item><item>5</item><item>7</item>.
                Arrays.sort(indices);
                StringBuilder itemIds = new StringBuilder();
                for (int i : indices) {
                    itemIds.append("<item>").append(i).append("</item>");
                }
                // This request goes through the player's playCommand, not sendCommand, so this
                // method neither checks nor sets commandPending and starts no timeout.
                getPlayerController().playCommand(
                        new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                                .setArgs(itemIds.toString())
                                .build());

                if (multiSelectPanel != null) {
                    // Swaps the multi-select panel back to the option panel and clears select-all,
                    // alongside resetting the adapter and flag.
                    setSelectMode(false);
                    selectAllCheckBox.setChecked(false);
                }
                adapter.setMultiSelectMode(false);
                selectMode = false;
            } else {
                new CustomizedToast(context, context.getResources()
                        .getString(R.string.nothing_selected),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo selectedSpeaker, SpeakerDataType dataType) {
        Logger.debug(TAG, "onSpeakerDataChanged() = " + dataType);
        switch (dataType) {
        case CHANGE_CP_RADIO_LIST:
            // A radio-list change matters only away from the root. atRoot is set even when the
            // submenu rule below fails.
            if (!atRoot) {
                atRoot = true;
                // A radio-list change matters only away from the root. It rebuilds the root tab
                // view from the submenus already held, under the same five-entry rule as onSubMenu,
                // and tells the user with a toast.
                if (submenus != null && !submenus.isEmpty() && submenus.size() == 5) {
                    loadSubmenuOrder();
                    parentCategory = "Submenus";
                    category = "Submenus";
                    if (tabHolder != null) {
                        tabHolder.removeAllViews();
                        tabHolder.addView(createContentView());
                    }
                    showToast(context.getResources().getString(R.string.services_error_msg));
                }
            }
            break;
        case CHANGE_PLAY_STATUS:
            // Redraws the rows so that they show the new play status.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCpmResponse(CpmData response) {
        // Cleared before dispatch because callbacks such as onComplete and onDeviceInfo send the
        // next command at once; clearing it afterwards would make sendCommand drop that command.
        commandPending = false;
        presenter.onResponse(response);
        // Runs after dispatch so the header goes onto whatever adapter the callback has just
        // built.
        if (adapter != null && response.getArtistId() != null) {
            adapter.setHeader(response.getArtistId());
        }
    }

    @Override
    public void onModeHidden() {
        // The base hide is skipped while a reply is still awaited.
        if (!commandPending) {
            super.onModeHidden();
        }
    }

    @Override
    public void onModeShown() {
        // Re-attaches to the player each time the mode is shown, in case the player changed while
        // hidden.
        registerPlayerListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the stored flag is true, it is cleared first so the reload happens once. Paging is
        // reset, and reselecting the source starts the whole sequence again from the submenus.
        if (MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
            MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
            resetPaging();
            sendCommand("CPM?cmd=<name>SetSelectAmazonCp</name>");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Routes finalization through the same teardown as an explicit destroy.
        onModeDestroyed();
        super.finalize();
    }

    /**
     * Only one request may be in flight at a time. A call made while commandPending is set is
     * logged and dropped, not queued. The flag is cleared in onCpmResponse, or when the timeout
     * fires for a response that never arrives.
     */
    void sendCommand(String command, Object... args) {
        if (commandPending) {
            Logger.error("AMAZON", "Cannot start command. Previous response was not received.");
        } else {
            // The lock is shown and the timer started for every command that is sent; the reply
            // handlers or the timeout undo both.
            super.sendToCurrentSpeaker(command, args);
            showScreenLock();
            stopLoading();
            timeoutTimer.start();
            commandPending = true;
        }
    }

    /**
     * Orders submenus by their position in the stored order; a null or empty input gives a new
     * empty list. Entries missing from the stored order go after those present and are ordered by
     * name among themselves, e.g. stored [Songs, Albums] with Genres, Albums, Songs, Artists gives
     * Songs, Albums, then Artists and Genres in CommonUtils.compareStrings order.
     */
    private List<ListEntry> sortSubmenus(List<ListEntry> submenus) {
        if (submenus == null || submenus.isEmpty()) {
            submenus = new ArrayList<ListEntry>(0);
        } else {
            final List<String> order = MultiRoomUtil.getDmsSettings().getStringList(
                    "com.samsung.roomspeaker.amazon.SUBMENU_ORDER", "");
            // An empty stored order leaves the list as received. loadSubmenuOrder seeds the
            // setting before it calls this method, so on that path the order is never empty.
            if (!order.isEmpty()) {
                Collections.sort(submenus, new Comparator<ListEntry>() {
                    @Override
                    public int compare(ListEntry lhs, ListEntry rhs) {
                        final int lhsOrderIndex = order.indexOf(lhs.getName());
                        final int rhsOrderIndex = order.indexOf(rhs.getName());

                        int result;
                        if (lhsOrderIndex == rhsOrderIndex && lhsOrderIndex == -1) {
                            result = CommonUtils.compareStrings(lhs.getName(), rhs.getName());
                        } else if (lhsOrderIndex == -1 || rhsOrderIndex == -1) {
                            // Exactly one side is missing here, and the missing side sorts after
                            // the present one.
                            result = lhsOrderIndex == -1 ? 1 : -1;
                        } else {
                            result = CommonUtils.compareInts(lhsOrderIndex, rhsOrderIndex);
                        }

                        return result;
                    }
                });
            }
        }
        return submenus;
    }

    /**
     * Opens this source's player through the main activity's player fragment, so context must be a
     * MainActivity. When a view comes back, the player listener is attached to it.
     */
    private PlayerView createPlayerController() {
        PlayerView view = ((MainActivity) context).getPlayerFragment().openPlayer(
                MusicSourceType.AMAZON);
        if (view != null) {
            view.setCallback(playerListener);
        }
        return view;
    }

    /**
     * Reuses the current player only when it is already on this source; otherwise a new one is
     * opened.
     */
    private PlayerView getPlayerController() {
        return PlayerManager.getInstance().getPlayer() != null &&
                PlayerManager.getInstance().getPlayer().getCurrentItem() == MusicSourceType.AMAZON ?
                PlayerManager.getInstance().getPlayer() :
                createPlayerController();
    }

    /**
     * Get-started page whose button starts device registration.
     */
    private View createRegisterView() {
        ViewWrapper wrapper = new GetStartedPage((Activity) context, false);
        wrapper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDevice();
            }

        });
        return wrapper.getContainer();
    }

    /**
     * Page that shows server text and offers registration again from its button.
     */
    private View createMessageView(String message) {
        ViewWrapper wrapper = new RegisterPage((Activity) context, false);
        wrapper.setText(message);
        wrapper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDevice();
            }
        });
        return wrapper.getContainer();
    }

    /**
     * Clears the adapter's checked rows only; the items stay.
     */
    private void resetAdapter() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    private void hideLibraryEmptyView() {
        if (emptySearchView != null) {
            emptyLibraryView.hide();
        }
    }

    private void hideSearchEmptyView() {
        if (emptySearchView != null) {
            emptySearchView.hide();
        }
    }

    private void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the typed text and restores the divider that showSearchHint hides.
     */
    private void hideSearchPanel() {
        searchPanel.hide();
        searchPanel.setText("");
        backPanel.setVisibleDivider(true);
    }

    /**
     * Search reset consists of hiding and clearing the panel.
     */
    private void resetSearchPanel() {
        hideSearchPanel();
    }

    private void hideListView() {
        if (listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

    private void stopLoading() {

    }

    /**
     * The controller handles the shop button through onClick; the box starts hidden.
     */
    private void bindLibraryView() {
        emptyLibraryView.setClickListener(this);
        hideLibraryEmptyView();
    }

    /**
     * The controller handles the store-search button through onClick; the box starts hidden.
     */
    private void bindSearchView() {
        emptySearchView.setClickListener(this);
        hideSearchEmptyView();
    }

    /**
     * Sets what a submitted query and a cancelled search do, then starts with the panel hidden and
     * empty.
     */
    private void setupSearchPanel(View rootView) {
        searchPanel.setOnSearchListener(new SearchPanelView.OnSearchListener() {
            @Override
            public void onSearchQuery(CharSequence text) {
                // Saved for the no-results message.
                searchQuery = text;
                String cmd;
                // The query variant follows the current list: Albums and Artists add a cat
                // parameter, while Songs and every other list send the plain query.
                if ("Songs".equalsIgnoreCase(category) ||
                        ("Search".equalsIgnoreCase(parentCategory) &&
                                "Songs".equalsIgnoreCase(category))) {
                    cmd = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>";
                } else if ("Albums".equalsIgnoreCase(category) ||
                        ("Search".equalsIgnoreCase(parentCategory) &&
                                "Albums".equalsIgnoreCase(category))) {
                    cmd = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p name=\"cat\" type=\"str\" val=\"album\"/>";
                } else if ("Artists".equalsIgnoreCase(category) ||
                        ("Search".equalsIgnoreCase(parentCategory) &&
                                "Artists".equalsIgnoreCase(category))) {
                    cmd = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p name=\"cat\" type=\"str\" val=\"artist\"/>";
                } else {
                    cmd = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>";
                }
                // Paging restarts, and the query always asks for the first 250 results from index
                // 0.
                resetPaging();
                // The text is XML-escaped because it is placed inside an attribute value of the
                // command.
                sendCommand(cmd, RemoteProtocol.escapeXml(searchQuery), 0, 250);
            }

            @Override
            public void onSearchEntry(String code, String text) {
            }
        });
        searchPanel.setOnCancelSearchListener(new SearchPanelView.OnCancelSearchListener() {
            @Override
            public void onCancelSearch() {
                // Only when the no-results box is showing for a first-level library list does
                // cancel reload that list's first 250 items. Content ids are Songs 0, Playlists 1,
                // Albums 2, Artists 3, Genres 4, the same as in reloadCurrentCategory; other lists
                // are left as they are.
                if (emptySearchView.isVisible() && parentCategory != null &&
                        parentCategory.equalsIgnoreCase("Submenus")) {
                    if ("Songs".equalsIgnoreCase(category)) {
                        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                0,
                                250);
                    } else if ("Playlists".equalsIgnoreCase(category)) {
                        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                1,
                                250);
                    } else if ("Albums".equalsIgnoreCase(category)) {
                        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                2,
                                250);
                    } else if ("Artists".equalsIgnoreCase(category)) {
                        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                3,
                                250);
                    } else if ("Genres".equalsIgnoreCase(category)) {
                        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                4,
                                250);
                    }
                }
            }
        });
        resetSearchPanel();
    }

    /**
     * The controller takes option clicks, panel clicks and both checked-change callbacks;
     * select-all changes reach onCheckedChanged.
     */
    private void setupOptionListeners() {
        optionPanel.setOnOptionClickListener(this);
        multiSelectPanel.setOnCheckedChangeListener(this);
        multiSelectPanel.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    private void setupBackPanel() {
        backPanel.setOnBackListener(this);
        // The back panel stays hidden until a list below the root is loaded.
        backPanel.hide();
    }

    private void setupListView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.radio_list_view);
        // Pulling at the bottom of the list asks for the next page; one listener serves refresh,
        // clicks and scrolling.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(listListener);
        listView.setOnItemClickListener(listListener);
        listView.setOnScrollListener(listListener);
        hideListView();
    }

    /**
     * Loads the display order from settings and sorts the held submenus by it.
     */
    private void loadSubmenuOrder() {
        submenuOrder = MultiRoomUtil.getDmsSettings().getStringList(
                "com.samsung.roomspeaker.amazon.SUBMENU_ORDER", "");
        // With nothing stored, the order from resources is used and saved, so later loads and
        // sortSubmenus see the same order.
        if (submenuOrder.isEmpty()) {
            submenuOrder = Arrays.asList(context.getResources().getStringArray(
                    R.array.amazon_submenu_order));

            MultiRoomUtil.getDmsSettings().setStringList("com.samsung.roomspeaker.amazon.SUBMENU_ORDER",
                    submenuOrder);
        }

        submenus = sortSubmenus(submenus);
    }

    private void findViews() {
        tabHolder = (ViewGroup) rootView.findViewById(R.id.box_tab_holder);
        screenLock = rootView.findViewById(R.id.screen_lock);
    }

    /**
     * Shown by sendCommand while a reply is pending; the callbacks and the timeout hide it.
     */
    private void showScreenLock() {
        screenLock.setVisibility(View.VISIBLE);
    }

    /**
     * Turns parsed replies into screen changes. Most handlers hide the screen lock and cancel the
     * timeout, and the success handlers redraw the tab holder or the list.
     */
    private class ControllerCallback implements AmazonCallback {

        @Override
        public void onLikeStatus() {
        }

        /**
         * The source is selected; next comes its submenu list. The timer is cancelled before
         * sendCommand, which starts it again for the new request.
         */
        @Override
        public void onComplete() {
            hideScreenLock();
            timeoutTimer.cancel();
            sendCommand("CPM?cmd=<name>GetCpSubmenu</name>");
        }

        /**
         * Clearing loading lets a pull retry the page. parentCategory is kept when it is "More+"
         * and taken from the tag otherwise. The dialog receives maxLength as its code and pageSize
         * as its message.
         */
        @Override
        public void onRadioListFailed(String tag, String message, int maxLength, String pageSize) {
            loading = false;
            if (!"More+".equalsIgnoreCase(parentCategory)) {
                parentCategory = tag;
            }
            category = message;
            showErrorDialog(maxLength, pageSize);
            hideScreenLock();
            timeoutTimer.cancel();
        }

        /**
         * Empty-state boxes are hidden first. A reload set up by reloadCurrentCategory goes
         * through the append path, which also clears reloading.
         */
        @Override
        public void onRadioList(CpmData data) {
            hideSearchEmptyView();
            hideLibraryEmptyView();
            showListView();
            if (reloading) {
                onListAppended(data.getTag(), data.getMessage(), data.getMenuItems(), data.getMaxLength(),
                        data.getPageSize(), data.getPriority());
            } else {
                onListLoaded(data.getTag(), data.getMessage(), data.getMenuItems(), data.getMaxLength(),
                        data.getPageSize(), data.getPriority());
            }
            hideScreenLock();
            timeoutTimer.cancel();
        }

        /**
         * A registered device clears the registration flags and fetches the submenus; cancel comes
         * before sendCommand so the new request's timer is not stopped.
         */
        @Override
        public void onDeviceInfo(boolean deviceRegistered, String message, String code,
                boolean provisioningComplete, boolean amazonRegistered) {
            hideScreenLock();
            timeoutTimer.cancel();
            if (deviceRegistered) {
                resetAdapter();
                registering = false;
                pendingBack = false;
                sendCommand("CPM?cmd=<name>GetCpSubmenu</name>");
            } else {
                // An unregistered device gets the server's message page with a retry button, and
                // the next back press returns to the get-started page.
                if (tabHolder != null) {
                    tabHolder.removeAllViews();
                    tabHolder.addView(createMessageView(message));
                    pendingBack = true;
                }
            }
        }

        @Override
        public void onError(int code, String text) {
            hideScreenLock();
            if (tabHolder != null) {
                tabHolder.removeAllViews();
            }
            // Code 4000 skips the dialog, but the register page is still shown.
            if (4000 != code) {
                showErrorDialog(code, text);
            }
            tabHolder.addView(createRegisterView());
            atRoot = true;
            // The screen lock's background is made transparent here.
            screenLock.setBackgroundColor(Color.TRANSPARENT);
            timeoutTimer.cancel();
        }

        @Override
        public void onQueryListFailed(String tag, String message, int maxLength, String pageSize) {
            // A failure value of 63 is treated as no results: the list is hidden and the back
            // panel and no-results box are shown. Any other value opens an error dialog.
            if (maxLength == 63) {
                backPanel.setText(category);
                hideListView();
                backPanel.show();
                showNoSearchResults();
            } else {
                showErrorDialog(maxLength, pageSize);
            }
            hideScreenLock();
            timeoutTimer.cancel();
        }

        /**
         * Search results clear any checked rows and then load like a normal list.
         */
        @Override
        public void onQueryList(CpmData data) {
            resetAdapter();
            hideSearchEmptyView();
            showListView();
            onListLoaded(data.getTag(), data.getMessage(), data.getMenuItems(), data.getMaxLength(),
                    data.getPageSize(), data.getPriority());
            hideScreenLock();
            timeoutTimer.cancel();
        }

        @Override
        public void onSubMenu(List<ListEntry> names, String tag, String name, int status) {
            hideScreenLock();
            submenus = names;
            atRoot = true;
            // The root is built only when exactly five submenus arrive; any other count, including
            // null or empty, shows an error dialog with code 0.
            if (submenus != null && !submenus.isEmpty() && submenus.size() == 5) {
                loadSubmenuOrder();
                parentCategory = "Submenus";
                category = "Submenus";
                if (tabHolder != null) {
                    tabHolder.removeAllViews();
                    // The list host is rebuilt from scratch, so its adapter is created from the
                    // freshly sorted submenus.
                    tabHolder.addView(createContentView());
                }
            } else {
                showErrorDialog(0, null);
            }
            timeoutTimer.cancel();
        }

        /**
         * Records where the failed request pointed, so that the back panel and later reloads use
         * that category.
         */
        @Override
        public void onSubMenuFailed(String tag, String message, int maxLength, String pageSize) {
            hideScreenLock();
            parentCategory = tag;
            category = message;
            backPanel.setText(category);
            showErrorDialog(maxLength, pageSize);
            timeoutTimer.cancel();
        }

        @Override
        public void onLikeStatusFailed(int code, String name) {
        }

        @Override
        public void onDeviceInfoFailed(int code, String status, boolean playlist) {
            resetAdapter();
            showErrorDialog(code, status);
            hideScreenLock();
            timeoutTimer.cancel();
        }
    }


    /**
     * List listener. Item clicks drill down or play, and pull-to-refresh fetches the next page;
     * the scroll callbacks do nothing.
     */
    private class ListScrollAndClickListener implements AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception while resolving or sending is printed and swallowed, so a bad row does
            // not end the click handler abruptly.
            try {
                BrowseModeHolder item;
                // With a header row the adapter positions are shifted by one, e.g. tap position 3
                // reads item 2. A tap on the header at position 0 is clamped to item 0.
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    // the header view takes the first row
                    position = position - 1 < 0 ? 0 : position - 1;
                    item = (BrowseModeHolder) adapter.getListItem(position);
                } else {
                    item = (BrowseModeHolder) adapter.getListItem(position);
                }
                MenuItem.MenuItemType type = item.getType();

                // Track rows play. In multi-select mode a tap toggles the row's visible check box
                // instead and plays nothing.
                if (MenuItem.MenuItemType.TRACK.equals(type)) {
                    if (
                            adapter != null &&
                                    adapter instanceof SelectableListAdapter &&
                                    ((SelectableListAdapter) adapter).isMultiSelectMode()
                            ) {
                        CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
                        if (cb != null && cb.getVisibility() == View.VISIBLE) {
                            cb.performClick();
                            return;
                        }
                    }
                    // The row's content id is parsed to an int, and 0 is sent when it does not
                    // parse.
                    playItem(
                            CommonUtils.parseIntOrDefault(
                                    ((SelectableListAdapter) adapter).getListItem(position).getContentId(),
                                    0
                            )
                    );

                    adapter.getSectionOf(position);

                    stopLoading();
                } else if (MenuItem.MenuItemType.DEFAULT.equals(type)) {
                    sendCommand(
                            "CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            item.getTitle(),
                            250
                    );
                } else {
                    sendCommand(
                            "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            item.getContentId(),
                            250
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fetches the next page only when no page request is outstanding and more items remain. A
         * negative offset is sent as 0, e.g. offset 250 of 600 asks for startindex 250, listcount
         * 250.
         */
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!loading && listOffset < totalCount) {
                loading = true;
                int offset = listOffset < 0 ? 0 : listOffset;
                sendCommand(
                        "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        offset,
                        250
                );
            }
        }
    }

    private void playItem(int id) {
        // Plays one item by id through the player, outside sendCommand's single-request guard.
        getPlayerController().playCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(id).build());
    }

    /**
     * Shows a list reply. maxLength 0 marks a fresh list and resets paging, collected items and
     * selection; otherwise the new items are added to the collected ones. Empty items give the
     * no-music view, missing submenus give the no-results view, and otherwise the adapter is
     * updated or rebuilt.
     */
    private void onListLoaded(String tag, String message, List<MenuItem> names, int maxLength, int pageSize, int totalCount) {
        loading = false;
        // Any loaded list counts as being away from the root, so back reloads instead of
        // finishing.
        atRoot = false;
        if (maxLength == 0) {
            listOffset = 0;
            loadedItems.clear();
            resetAdapter();
        }

        if (names != null && !names.isEmpty()) {
            if (submenus != null && !submenus.isEmpty()) {
                // A reply for the list already on screen only swaps the items, creating an adapter
                // first when there is none.
                if (tag.equalsIgnoreCase(parentCategory) && message.equals(category)) {
                    if (adapter == null) {
                        setAdapter(BrowserListFactory.createAdapter(context,
                                category, parentCategory, null, null));
                        adapter.setVolumeListener(new VolumeListener() {

                            @Override
                            public void onSelectionCountChanged(boolean muted, int level, int max) {

                            }
                        });
                    }
                    adapter.setItems(names);
                } else {
                    // A different list becomes the current one: the adapter is rebuilt from all
                    // collected items, plus a copy of the old adapter's items as the promo list.
                    category = message;
                    lastCategory = tag;
                    backPanel.setText(category);
                    loadedItems.addAll(names);
                    List<ListItem> promoList;
                    if (adapter.getItems() != null) {
                        promoList = new ArrayList<ListItem>(adapter.getItems());
                    } else {
                        promoList = null;
                    }
                    setAdapter(BrowserListFactory.createAdapter(context,
                            category, tag, loadedItems, promoList));
                    adapter.setVolumeListener(new VolumeListener() {

                        @Override
                        public void onSelectionCountChanged(boolean muted, int level, int max) {

                        }
                    });
                    updateViewForCategory(parentCategory, category);
                    listView.setAdapter(adapter);
                    // The list scrolls to listOffset, which is where the new page starts because
                    // paging has not been advanced yet, e.g. 250 after one page of 250.
                    listView.getRefreshableView().setSelection(listOffset);
                }
                // The listener is set after the adapter may have been replaced, so check changes
                // reach onItemCheckedChanged.
                adapter.setCheckedChangeListener(this);

                // An active select mode is carried onto the new adapter; otherwise the panels are
                // reset for the category.
                if (!selectMode) {
                    updateCategoryView(parentCategory, category);
                } else {
                    adapter.setMultiSelectMode(selectMode);
                }

                // Paging advances after the list is bound, and the now-playing row is marked from
                // the last player state.
                updatePaging(pageSize, totalCount);
                adapter.findPosition(playerState);
            } else {
                resetPaging();
                category = message;
                updateViewForCategory(parentCategory, category);
                updateCategoryView(parentCategory, category);
                backPanel.setText(category);
                resetAdapter();
                hideListView();
                hideLoadingView();
                showNoSearchResults();
            }
        } else {
            resetPaging();
            category = message;
            updateViewForCategory(parentCategory, category);
            updateCategoryView(parentCategory, category);
            backPanel.setText(category);
            resetAdapter();
            hideListView();
            hideSearchPanel();
            showNoMusicFound();
        }
    }

    /**
     * Shows the search panel for Songs, Albums and Artists lists. Any other list hides and clears
     * it, except under a Search parent, where the panel is left as it is. It then syncs select-all
     * with the checked count while the multi-select panel is visible.
     */
    private void updateViewForCategory(String parentCategory, String category) {
        if ("Songs".equalsIgnoreCase(category) || "Albums".equalsIgnoreCase(category) || "Artists".equalsIgnoreCase(category)) {
            showSearchHint(parentCategory, category);
        } else if ("Search".equalsIgnoreCase(parentCategory)) {
            if ("Songs".equalsIgnoreCase(category) || "Albums".equalsIgnoreCase(category)
                    || "Artists".equalsIgnoreCase(category)) {
                showSearchHint(parentCategory, category);
            }
        } else {
            resetSearchPanel();
        }
        if (adapter != null && multiSelectPanel != null && multiSelectPanel.isShown()) {
            // Select-all is checked only when every row is checked, e.g. 4 of 4, and unchecked for
            // 3 of 4.
            if (adapter.getCount() == adapter.getSelectedIds().length) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
    }

    private void registerDevice() {
        sendCommand("CPM?cmd=<name>RegisterDevice</name>");
        // Marks registration as underway so that teardown can send the cancel request.
        registering = true;
    }

    /**
     * Zeroing both counters and disabling pull stops paging until updatePaging switches it back on
     * for the next list.
     */
    private void resetPaging() {
        totalCount = 0;
        listOffset = 0;
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * The reload flag is cleared before and after the shared load, so any later reply is treated
     * as a normal list.
     */
    private void onListAppended(String tag, String message, List<MenuItem> names, int maxLength, int pageSize, int totalCount) {
        loading = false;
        reloading = false;
        onListLoaded(tag, message, names, maxLength, pageSize, totalCount);
        reloading = false;
        adapter.findPosition(playerState);
    }

    private void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Adds this page to the offset and stores the server's total. Pull stays on only while items
     * remain, e.g. offset 500 of 600 stays on and 750 of 600 turns it off.
     */
    private void updatePaging(int pageSize, int totalCount) {
        listOffset += pageSize;
        this.totalCount = totalCount;
        // Ends the pull animation before the mode changes.
        listView.onRefreshComplete();
        listView.setMode(listOffset >= this.totalCount ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Back navigation. Reloads from where the current list came and leaves select mode; reloading
     * routes the radio-list reply through onListAppended.
     */
    private void reloadCurrentCategory() {
        reloading = true;
        selectMode = false;
        // From a first-level library list, back reselects the source, which leads back to the
        // submenu root.
        if ("Songs".equalsIgnoreCase(category) ||
                "Playlists".equalsIgnoreCase(category) ||
                "Albums".equalsIgnoreCase(category) ||
                "Artists".equalsIgnoreCase(category) ||
                "Genres".equalsIgnoreCase(category)) {
            sendCommand("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else if ("Search".equalsIgnoreCase(parentCategory)) {
            if ("Songs".equalsIgnoreCase(category)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        0,
                        250);
            } else if ("Albums".equalsIgnoreCase(category)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        2,
                        250);
            } else if ("Artists".equalsIgnoreCase(category)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        3,
                        250);
            } else {
                sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        250);
            }
        } else if (parentCategory != null && (parentCategory.equalsIgnoreCase(category))) {
            if ("Songs".equalsIgnoreCase(parentCategory)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        0,
                        250);
            } else if ("Playlists".equalsIgnoreCase(parentCategory)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        1,
                        250);
            } else if ("Albums".equalsIgnoreCase(parentCategory)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        2,
                        250);
            } else if ("Artists".equalsIgnoreCase(parentCategory)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        3,
                        250);
            } else if ("Genres".equalsIgnoreCase(parentCategory)) {
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        4,
                        250);
            }
        } else {
            // Any other list goes one level up.
            sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    250);
        }
    }

    /**
     * Empty-library message, shown when a list reply has no items.
     */
    private void showNoMusicFound() {
        String str = ResourceUtils.getString(context, R.string.amazon_no_music_was_found_in_your_cloud_library);
        emptyLibraryView.show();
        emptyLibraryView.setText(str);
    }

    /**
     * Quotes the last query between the two message parts and hides the option panel, since there
     * is nothing to multi-select.
     */
    private void showNoSearchResults() {
        String str = ResourceUtils.getString(context, R.string.amazon_could_not_find) + " \"" + searchQuery + "\" " +
                ResourceUtils.getString(context, R.string.amazon_in_your_amazon_cloud_player);
        emptySearchView.show();
        emptySearchView.setText(str);
        optionPanel.setVisibility(View.GONE);
    }

    private void showErrorDialog(int code, String message) {
        // The dialog chooses its text from the code and the message it is given.
        new AmazonErrorDialog(context, code, message).show();
    }

    private void showToast(String text) {
        new CustomizedToast(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves select mode and sets the panels for the list: parentCategory and category must be
     * non-null. The back panel is hidden at a section top. The option panel is hidden for
     * Playlists, Albums, Artists and Genres and shown for other lists only when the adapter has
     * rows.
     */
    private void updateCategoryView(String parentCategory, String category) {
        setSelectMode(false);
        selectAllCheckBox.setChecked(false);
        if (parentCategory.equalsIgnoreCase(category)) {
            backPanel.hide();
        } else {
            backPanel.show();
            if (category.equalsIgnoreCase("Playlists") || category.equalsIgnoreCase("Albums") ||
                    category.equalsIgnoreCase("Artists") || category.equalsIgnoreCase("Genres")) {
                optionPanel.setVisibility(View.GONE);
            } else {
                if (adapter.getCount() > 0) {
                    optionPanel.setVisibility(View.VISIBLE);
                } else {
                    optionPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing while the panel is already visible. The hint follows the parent category, or
     * the category under a Search parent, and the divider is hidden while the panel shows.
     */
    private void showSearchHint(String parentCategory, String category) {
        if (searchPanel.getVisibility() != View.VISIBLE) {
            backPanel.setVisibleDivider(false);
            if ("Songs".equalsIgnoreCase(parentCategory) || ("Search".equalsIgnoreCase(parentCategory) &&
                    "Songs".equalsIgnoreCase(category))) {
                searchPanel.setHint(R.string.search);
            } else if ("Albums".equalsIgnoreCase(parentCategory) || ("Search".equalsIgnoreCase(parentCategory) &&
                    "Albums".equalsIgnoreCase(category))) {
                searchPanel.setHint(R.string.amazon_search_albums);
            } else if ("Artists".equalsIgnoreCase(parentCategory) || ("Search".equalsIgnoreCase(parentCategory) &&
                    "Artists".equalsIgnoreCase(category))) {
                searchPanel.setHint(R.string.amazon_search_artists);
            }
            searchPanel.show();
        }
    }

    private void showListView() {
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is attached only when the current player is on this source. Removing it first
     * stops a repeated show from registering it twice.
     */
    private void registerPlayerListener() {
        if (PlayerManager.getInstance().getPlayer() != null &&
                PlayerManager.getInstance().getPlayer().getCurrentItem() == MusicSourceType.AMAZON) {
            PlayerManager.getInstance().getPlayer().removeCallback(playerListener);
            PlayerManager.getInstance().getPlayer().setCallback(playerListener);
        }
    }

    /**
     * Turns on multi-select: rows are checked instead of selected, the select panel replaces the
     * option panel, and search is hidden.
     */
    @Override
    public void onOptionClick(View v) {
        if (multiSelectPanel != null) {
            adapter.setMultiSelectMode(true);
            selectMode = true;
            adapter.setSelectable(false);
            setSelectMode(true);
            hideSearchPanel();
        }
    }

    /**
     * Follows the player so the list can mark the playing row.
     */
    private class PlayerListener implements PlayerCallback {

        @Override
        public void onNowPlayingChanged(PlayerItem state) {
            // The state is cached so that lists loaded later can mark the same row.
            playerState = state;
            if (adapter != null) {
                adapter.findPosition(playerState);
            }
        }

        @Override
        public void onPlayStopped() {
            if (adapter != null) {
                adapter.findPositionByTitle("");
            }
        }

        @Override
        public void onPlayStarted() {
        }
    }

    /**
     * Timeout handler. Only onTimeout acts; it puts a full-size loading-failure view over the tab
     * holder.
     */
    private class LoadingPanelController implements AmazonTimeout.TimeoutListener {

        private LoadingFailView loadingPanel;
        ViewGroup container;

        LoadingPanelController(Context context) {

        }

        /**
         * Detaches and hides the current failure panel, if there is one.
         */
        protected void removePanel() {
            if (loadingPanel != null) {
                tabHolder.removeView(loadingPanel);
                loadingPanel.hide();
                loadingPanel = null;
            }
        }

        /**
         * The old panel is removed first, so at most one failure panel is attached at a time.
         */
        private LoadingFailView createPanel() {
            removePanel();
            return new LoadingFailView(context, MusicService.AMAZON, false);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onTimeout() {
            hideScreenLock();
            // Clearing the flag lets the next command go out after a reply that never came.
            commandPending = false;

            loadingPanel = createPanel();
            if (loadingPanel != null) {
                container = loadingPanel;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.setLayoutParams(params);
                tabHolder.addView(container);
                loadingPanel.show();
            }
        }
    }

    private void hideScreenLock() {
        // Counterpart of showScreenLock; called on every reply path and on timeout.
        screenLock.setVisibility(View.GONE);
    }

    /**
     * Leaves multi-select. Rows become selectable again for Songs (which also gets its search hint
     * back), after a Search-tagged list unless it is Albums or Artists, and after an
     * Artists-tagged list when the category differs. Checks are then cleared and the adapter
     * reset.
     */
    private void exitSelectMode() {
        if (multiSelectPanel != null) {
            optionPanel.show();
            multiSelectPanel.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            if ("Songs".equalsIgnoreCase(category)) {
                showSearchHint("Songs", "Search");
                adapter.setSelectable(true);
            } else if (lastCategory != null && "Search".equalsIgnoreCase(lastCategory)) {
                if (!"Albums".equalsIgnoreCase(category) && !"Artists".equalsIgnoreCase(category)) {
                    adapter.setSelectable(true);
                }
            } else if (lastCategory != null && "Artists".equalsIgnoreCase(lastCategory)) {
                if (!category.equalsIgnoreCase(lastCategory)) {
                    adapter.setSelectable(true);
                }
            }
        }
        if (adapter != null && adapter instanceof SelectableListAdapter) {
            ((SelectableListAdapter) adapter).selectAllTracks(false);
            BrowserListFactory.resetAdapter(adapter);
        }
        if (adapter != null) {
            adapter.setMultiSelectMode(false);
        }
        selectMode = false;
    }

    @Override
    public void onBackClicked(String backChoice) {
        // The back panel uses the same reload as the back key.
        reloadCurrentCategory();
    }

    @Override
    public boolean accept(FragmentManager manager) //on back pressed
    {
        // Always returns true, so the back press is consumed here. Away from the root it reloads
        // upward, and after a message page it returns to the get-started page.
        if (!atRoot) {
            reloadCurrentCategory();
        } else {
            if (pendingBack) {
                hideScreenLock();
                if (tabHolder != null) {
                    tabHolder.removeAllViews();
                    tabHolder.addView(createRegisterView());
                }
                atRoot = true;
                pendingBack = false;
                screenLock.setBackgroundColor(Color.TRANSPARENT);
                timeoutTimer.cancel();
            } else {
                // Leaving from the root closes the hosting activity.
                this.activity.finish();
            }
        }
        return true;
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter != null) {
            if (selectAllCheckBox != null) {
                // The listener is detached while syncing so setChecked does not trigger
                // onCheckedChanged, which would select or clear every track.
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(adapter.getSelectedIds().length == adapter.getCount());
                selectAllCheckBox.setOnCheckedChangeListener(this);
            }
            // The count label shows only when at least one row is checked.
            if (adapter.getSelectedIds().length > 0) {
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
            multiSelectPanel.setCountText(String.valueOf(adapter.getSelectedIds().length));
        }

    }

    /**
     * Select-all checks or clears every track, which requires the adapter to be a
     * SelectableListAdapter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((SelectableListAdapter) adapter).selectAllTracks(isChecked);
    }

    /**
     * The two panels are exclusive: the multi-select panel while selecting, the option panel
     * otherwise.
     */
    public void setSelectMode(boolean state) {
        if (state) {
            multiSelectPanel.setVisibility(View.VISIBLE);
            optionPanel.setVisibility(View.GONE);
        } else {
            multiSelectPanel.setVisibility(View.GONE);
            optionPanel.setVisibility(View.VISIBLE);
        }
    }
}
