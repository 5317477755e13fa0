/*
 * Drives the Pandora service screen by sending CPM command strings to the connected speaker and
 * redrawing one list from the CPM responses. User actions such as list taps, typing in the search
 * box, the sort menu, delete and registration buttons build a command and send it. Replies come
 * back through onOtherResponse, which picks a handler by message name; the handler fills the
 * PandoraAdapter and switches among the radio list, browse, search results, submenu, selection and
 * register views. Those views share the flags atRoot, inSelectionMode and browsing, and the
 * strings currentMenu and searchQuery, which later responses and back presses read. totalCount
 * drives paging. initViews runs from the constructor, so all views exist before any other method;
 * after release the adapter field is null.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.BackButtonHeader;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.browser.adapter.EndlessScrollListener;
import com.samsung.roomspeaker.modes.controllers.services.browser.adapter.PandoraAdapter;
import com.samsung.roomspeaker.modes.controllers.services.browser.adapter.PandoraItem;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.modes.controllers.services.common.ListServiceController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PandoraServiceController extends ListServiceController implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BackButtonHeader.BackClickListener,
        PandoraAdapter.SelectionListener, SearchPanelView.OnCancelSearchListener {
    /**
     * Text getErrorMessage returns when there is no Context to resolve a localized error message.
     */
    private final static String UNDEFINED_ERROR = "undefined error";
    /**
     * Used both as the header title and as a currentMenu value that handleRadioList,
     * handleGenreStations and loadGenreStations compare against.
     */
    private final static String BROWSE_GENRE_TITLE = "Browse Genre Stations";
    /**
     * Debounce delay for typed searches. Each text change cancels the pending timer, so a query is
     * sent only after 250 ms without further change.
     */
    final private static int SEARCH_DELAY_MS = 250;
    /**
     * Inflated and added to the root by showRadioListView's counterpart showRegisterView;
     * hideLogin and handleActivityClose remove it and null it, so non-null means the register
     * screen is shown.
     */
    private RelativeLayout registerLayout;
    private LoadingListener serviceController;
    private TextView registerUrlView;
    private TextView activationCodeView;
    /**
     * Total item count from the last first-page response (offset 0). onReachEnd compares it with
     * the adapter count to decide whether to request more, and showBrowseView sets it to 0 to stop
     * paging.
     */
    private int totalCount;
    private View panelsHolder;
    private BackButtonHeader backButtonPanel;
    protected View optionMenuView;
    protected PlayerOptionPopup optionsDialog;
    private OptionPanelView optionPanel;
    private View submenuBackPanel;
    /**
     * True while a main-menu or back reload is in flight. handleSearchResults then ignores error
     * 63 so no "no results" text appears. Any search text change sets it to false.
     */
    private boolean browsing = false;
    /**
     * Set true only by showRadioListView. handleActivityClose finishes the activity when it is
     * true, and onClear reads it.
     */
    private boolean atRoot;
    private boolean inSelectionMode;
    /**
     * currentMenu starts as "Pandora", is overwritten with the message of every list response, and
     * is reset to "Pandora" by showBrowseView; code compares it with "Pandora", "Search" and
     * BROWSE_GENRE_TITLE. registerUrl holds the redirect URL from DeviceInfo. currentSongId holds
     * the now-playing station name.
     */
    private String currentMenu = "Pandora", registerUrl, currentSongId;
    private TextView noResultsText;
    private SearchPanelView searchPanel;
    /**
     * Last text seen by the search watcher. Own search responses whose query differs from it are
     * dropped as stale.
     */
    private String searchQuery = "";
    private Timer searchTimer;
    private PandoraAdapter radioListAdapter;
    private MultiSelectMenuPanel multiSelectPanel;
    private View selectionBar;
    /**
     * Replaced only by deleteSelectedStations, and read by removeDeletedFromNowPlaying once the
     * speaker confirms the delete.
     */
    private ArrayList<PandoraItem> selectedItems = new ArrayList<>();

    /**
     * initViews runs last, so views are bound and the controller is registered as a CPM observer
     * by the time construction ends.
     */
    public PandoraServiceController(View rootView, ServicesController.ProgressListener progressListener,
                                    LoadingListener serviceController, Activity activity) {
        super(rootView, progressListener, activity);
        this.serviceController = serviceController;
        initViews();
    }

    /**
     * The search text is cleared before the adapter is nulled, because the text watcher calls
     * radioListAdapter without a null check. The CPM observer added in initViews is removed here.
     */
    @Override
    public void release() {
        super.release();
        searchPanel.clearText();
        radioListAdapter.reset();
        radioListAdapter = null;
        setPanelsVisible(false);
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
    }

    /**
     * Back handling; it always returns true so the caller treats back as consumed. When busy or
     * not ready, it navigates within the service. finish() does not return early, so one of the
     * branches below still runs at the root. When ready (the register screen is up), it drops the
     * register layout and returns to login.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isBusy() || !isReady()) {
            if (atRoot) {
                activity.finish();
            }
            if (inSelectionMode) {
                showRadioListView();
            } else if (currentMenu.equals("Search")) {
                searchPanel.setText("");
                loadMainMenu();
            } else {
                if (currentMenu.equals("Pandora")) {
                    loadMainMenu();
                } else {
                    loadGenreStations();
                }
            }
        } else {
            //remove register view
            getRootView().removeView(registerLayout);
            showLogin();
            registerLayout = null;
            setReady(false);
        }
        return true;
    }

    /**
     * An empty cmd means no request. When already on the genre browse title, the browse view is
     * rebuilt locally; otherwise GetGenreStations is sent with the loading indicator.
     */
    private void loadGenreStations() {
        String cmd = "";
        if (currentMenu.equalsIgnoreCase(BROWSE_GENRE_TITLE)) {
            showBrowseView(BROWSE_GENRE_TITLE);

        } else {
            cmd = "CPM?cmd=<name>GetGenreStations</name>";
        }
        if (!cmd.isEmpty()) {
            requestCommand(cmd, true);
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo connectedSpeaker, SpeakerDataType type) {
        // Only play-status changes matter here; redrawing lets the rows refresh their now-playing
        // marks.
        switch (type) {
            case CHANGE_PLAY_STATUS:
                if (radioListAdapter != null) {
                    radioListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two multi-select panel buttons. Button 1 (labelled delete in initViews) goes
     * through onPlayerResumed to the delete confirmation, and button 0 leaves selection mode.
     */
    public void onClick(View v) {
        if (v.getId() == multiSelectPanel.getButtonId(1)) {
            onPlayerResumed();
        } else if (v.getId() == multiSelectPanel.getButtonId(0)) {
            showRadioListView();
        }
    }

    /**
     * Asks the speaker to register; the loading indicator is started with false rather than true.
     */
    public void onJoinPress() {
        startLoading(false);
        sendToCurrentSpeaker("CPM?cmd=<name>RegisterDevice</name>");
    }

    /**
     * Requests the first 30 entries of the current radio list; requestSortedList appends the sort
     * parameters. The option menu passes 0 for date order and 1 for A–Z.
     */
    public void loadSortedRadioList(int sortType) {
        startLoading(true);
        requestSortedList("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                sortType);
    }

    /**
     * Cancelling a search hides the no-results text and returns to the empty browse view.
     */
    @Override
    public void onCancelSearch() {
        noResultsText.setVisibility(View.GONE);
        showBrowseView(BROWSE_GENRE_TITLE);
    }

    @Override
    protected void hideList() {

    }

    /**
     * Setting browsing stops a zero-result error 63 from this reload from showing the no-results
     * text. It asks for 200 entries from index 0.
     */
    public void loadMainMenu() {
        startLoading(true);
        noResultsText.setVisibility(View.GONE);
        browsing = true;

        sendToCurrentSpeaker(new FormattedString("CPM?cmd=<name>BrowseMain</name>"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>")
                .setArgs(200)
                .build());
    }

    /**
     * A clear from the radio list or selection mode goes back to the browse view; in other views
     * it does nothing.
     */
    public void onClear() {
        if (atRoot || inSelectionMode) {
            showBrowseView(BROWSE_GENRE_TITLE);
        }
    }

    /**
     * The query is XML-escaped before it goes into the str parameter, and it asks for 200 results
     * from index 0. A null or empty query only shows a toast and sends nothing.
     */
    public void search(final String query) {
        if (!TextUtils.isEmpty(query)) {
            startLoading(true);
            searchPanel.setEnabled(true);
            sendToCurrentSpeaker("CPM?cmd=<name>SearchQuery</name>" + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>", RemoteProtocol.escapeXml(query), 0, 200);
        } else {
            showToastRes(R.string.search_query_is_empty);
        }
    }

    @Override
    public void onPlayStarted() {
        // The callback is attached only when the active player shows the Pandora source. The
        // timeout cancelled here is the one started by startLoadingLong when a station is tapped.
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null && player.getCurrentItem() == getPlayerModel()) {
            player.setCallback(this);
        }
        cancelTimeout();
    }

    @Override
    public void onNowPlayingChanged(PlayerItem item) {
        if (item != null) {
            // The station name is kept so removeDeletedFromNowPlaying can match it against deleted
            // station titles.
            currentSongId = item.getStationName();
            if (radioListAdapter != null) {
                radioListAdapter.markNowPlaying(item);
            }
        }
    }

    @Override
    public void onPlayStopped() {
        if (radioListAdapter != null) {
            radioListAdapter.markNowPlaying(null);
        }
    }

    /*
	 * List Item Selection
	 */
    //AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a row tap is routed through the row's checkbox, if it is visible and
        // enabled. The checkbox's own click handling then runs, with pressed state set around it
        // for feedback.
        if (radioListAdapter != null && radioListAdapter.isSelectionEnabled()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.service_pandora_item_selectable);
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isEnabled()) {
                checkBox.setPressed(true);
                checkBox.performClick();
                checkBox.setPressed(false);
            }
        } else {
            // In normal mode the tapped item's type decides the request. The search text is
            // cleared first.
            PandoraItem item = (PandoraItem) parent.getAdapter().getItem(position);
            searchPanel.clearText();
            switch (item.getType()) {
                case DEFAULT:
                    // DEFAULT opens a sub-list: the item's share URL is sent as contentid for up
                    // to 200 entries. requestCommand gets false, so the loading indicator is
                    // started separately on the next line.
                    requestCommand(String.format("CPM?cmd=<name>GetSelectRadioList</name>\n"
                                    + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            item.getShareUrl(), 200), false);
                    startLoading(true);
                    break;
                case RADIO_MIX:
                    // RADIO_MIX plays the station: the row is marked selected, SetPlaySelect goes
                    // to the player, and a long loading timeout runs until onPlayStarted cancels
                    // it.
                    if (radioListAdapter != null) {
                        radioListAdapter.setSelectedPosition(position);
                    }
                    sendToPlayer(
                            String.format(
                                    "CPM?cmd=<name>SetPlaySelect</name>\n"
                                            + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
                                    item.getShareUrl()));
                    startLoadingLong(false);
                    break;
                case CREATE_NEW_STATION:
                    // CREATE_NEW_STATION sends the item id. If the active player shows another
                    // source it is cleared, and the CreateStationStatus reply then refreshes the
                    // list.
                    sendToCurrentSpeaker("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>", item.getShareUrl());
                    PlayerView playerView = PlayerManager.getInstance().getPlayer();
                    if (playerView != null && playerView.getCurrentItem() != MusicSourceType.PANDORA) {
                        PlayerManager.getInstance().setPlayer((PlayerView) null);
                    }
                    startLoading(true);
                    break;
            }
        }
    }

    // AdapterView.OnItemLongClickListener
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onBackClick(boolean allowLoginScreen) {
        // Back in a submenu counts as browsing, so a zero-result reply does not show the
        // no-results text. It then reloads the genre stations or the browse view through
        // loadGenreStations.
        browsing = true;
        noResultsText.setVisibility(View.GONE);
        searchPanel.clearText();
        loadGenreStations();
    }

    /**
     * Reached from the option panel's delete button: it switches to selection mode and turns on
     * item selection in the adapter.
     */
    public void onReset() {
        showSelectionMode();
        searchPanel.setEnabled(false);
        radioListAdapter.setSelectionEnabled(true);
    }

    public String getCpServiceKey() {
        return MusicService.PANDORA.getDisplayName();
    }

    public MusicSourceType getPlayerModel() {
        return MusicSourceType.PANDORA;
    }

    public LoginInfo getLoginInfo() {
        return LoginInfo.PANDORA;
    }

    @Override
    protected void sendInitCommands() {
        // Initial load, also re-sent after registration succeeds. It fetches up to 200 main-menu
        // entries with sortType 0 and sortOrder 0 appended.
        startLoading(true);
        requestSortedList(new FormattedString("CPM?cmd=<name>BrowseMain</name>"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>")
                .setArgs(200)
                .build(), 0);
    }

    /**
     * Dispatcher for CPM responses. Only message names listed in isListResponse are handled.
     * currentMenu takes the response message before the branches run, so the view choices below
     * compare against it. NG results show a toast, except in "Search", where handleSearchResults
     * deals with failures.
     */
    protected void onOtherResponse(CpmData data) {
        radioListAdapter.showCategories = false;
        if (isListResponse(data)) {
            currentMenu = data.getMessage();
            if (RemoteProtocol.isNgResult(data) && !currentMenu.equals("Search")) {
                showToast(getErrorMessage(data));
            }
            if (MessageNames.matchesName(data, "RadioList")) {
                if (RemoteProtocol.isOkResult(data)) {
                    handleRadioList(data);
                } else {
                    // Error 60 cancels the timeout, restores the panels and search, and falls back
                    // to the browse view. Error 1005 only cancels the timeout; other NG codes do
                    // nothing more here.
                    if (ErrorCode.ERROR_60.getCode().equalsIgnoreCase(data.getErrorCode())) {
                        cancelTimeout();
                        setPanelsVisible(true);
                        searchPanel.cancelSearch();
                        showBrowseView(BROWSE_GENRE_TITLE);
                    }
                    if (ErrorCode.ERROR_1005.getCode().equalsIgnoreCase(data.getErrorCode())) {
                        cancelTimeout();
                    }
                }
            } else if (MessageNames.matchesName(data, "GenreStations")) {
                handleGenreStations(data);
                radioListAdapter.showCategories = false;
            } else if (MessageNames.matchesName(data, "QueryList")) {
                handleSearchResults(data);
            } else if (MessageNames.matchesName(data, "CreateStationStatus")) {
                // After a station is created, an OK result copies the connected speaker's
                // now-playing song into the player controller. The null chain guards each link. In
                // both outcomes the first 30 list entries are re-requested so the new station
                // appears.
                radioListAdapter.showCategories = true;
                if (RemoteProtocol.isOkResult(data)) {
                    cancelTimeout();
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null
                            && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null
                            && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem() != null) {
                        UicSongItem item = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem();
                        getPlayerController().setSongItem(item);
                    }
                } else {
                    showToast(getErrorMessage(data));
                }
                sendToCurrentSpeaker("CPM?cmd=<name>GetCurrentRadioList</name>\n" + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
            } else if (MessageNames.matchesName(data, "DeleteStationStatus")) {
                // On a successful delete the now-playing info is cleared if a deleted station was
                // playing, then the list and radio info are re-requested. A failure only cancels
                // the timeout.
                if (RemoteProtocol.isOkResult(data)) {
                    removeDeletedFromNowPlaying();
                    sendToCurrentSpeaker("CPM?cmd=<name>GetCurrentRadioList</name>\n" + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                    sendToCurrentSpeaker("CPM?cmd=<name>GetRadioInfo</name>");
                } else {
                    cancelTimeout();
                }
            } else if (MessageNames.matchesName(data, "DeviceInfo")) {
                handleDeviceInfo(data);
            } else if (MessageNames.matchesName(data, "RegisterStatus")) {
                handleRegisterStatus(data);
            }
        }
    }

    /**
     * Every caller passes atRoot, so row checkboxes are visible exactly when showRadioListView was
     * the last view set up.
     */
    private void setAdapterSelectMode(boolean isEnable) {
        if (radioListAdapter != null) {
            radioListAdapter.setCheckboxesVisible(isEnable);
        }
    }

    /**
     * The list view is looked up first because the sliding panel and adapter need it.
     * scrollListener and searchTextWatcher are field initializers, which Java runs before the
     * constructor body, so they are non-null here.
     */
    private void initViews() {
        listView = (ListView) getRootView().findViewById(R.id.pandora_radio_list_view);
        //init sliding panel layout
        SlidingUpPanelLayout v = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);
        if (v != null) {
            v.setScrollableView(listView);
        }
        MultiRoomUtil.getRemoteController().addCpmObserver(this);
        radioListAdapter = new PandoraAdapter(getContext());
        radioListAdapter.setSelectionListener(this);
        listView.setAdapter(radioListAdapter);
        EndlessScrollListener listener = new EndlessScrollListener(scrollListener);
        listView.setOnScrollListener(listener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        //bottom bar
        multiSelectPanel = (MultiSelectMenuPanel) getRootView().findViewById(R.id.multi_select_panel);
        multiSelectPanel.setOnClickListener(this);
        multiSelectPanel.setTwoButtons(1, R.string.delete);
        // The select-all box selects or clears every row. It shows the delete bar with the full
        // adapter count, or hides it with a count of 0.
        multiSelectPanel.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioListAdapter.selectAll(multiSelectPanel.getCheckBox().isChecked());
                if (multiSelectPanel.getCheckBox().isChecked()) {
                    selectionBar.setVisibility(View.VISIBLE);
                    multiSelectPanel.setCountText(String.valueOf(radioListAdapter.getCount()));
                } else {
                    selectionBar.setVisibility(View.GONE);
                    multiSelectPanel.setCountText(String.valueOf(0));
                }
            }
        });
        // The panel's second button acts as the delete bar, shown only while at least one row is
        // selected.
        selectionBar = multiSelectPanel.findViewById(R.id.button2);

        //option panel
        optionPanel = (OptionPanelView) getRootView().findViewById(R.id.option_menu_panel);
        optionPanel.setMoreMode();
        setupOptionMenu();
        optionPanel.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReset();
            }
        });
        optionPanel.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionMenu();
            }
        });

        //search panel
        searchPanel = (SearchPanelView) getRootView().findViewById(R.id.search_view);
        searchPanel.setOnCancelSearchListener(this);
        searchPanel.getEditText().addTextChangedListener(searchTextWatcher);
        panelsHolder = getRootView().findViewById(R.id.service_pandora_panels_holder);
        backButtonPanel = new BackButtonHeader(getRootView().findViewById(R.id.pandora_back_button_layout));
        backButtonPanel.setBackClickListener(this);
        submenuBackPanel = getRootView().findViewById(R.id.submenu_back_panel);
        // This panel is shown only by showSelectionMode. A tap leaves selection mode, or finishes
        // the activity otherwise.
        submenuBackPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (inSelectionMode) {
                    showRadioListView();
                } else {
                    activity.finish();
                }
            }
        });
        noResultsText = (TextView) getRootView().findViewById(R.id.no_results);
    }

    /**
     * Builds the two-entry sort menu. Date order sends sortType 0 and A–Z sends sortType 1; each
     * entry closes the popup, requests the sorted list and returns to the radio list view.
     */
    private void setupOptionMenu() {
        optionMenuView = LayoutInflater.from(getContext()).inflate(R.layout.services_option_menu_common, null);
        View menuItem = optionMenuView.findViewById(R.id.services_menu_1);
        ((TextView) optionMenuView.findViewById(R.id.services_menu_1_text)).setText(R.string.filter_by_date);
        menuItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (optionsDialog != null && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                loadSortedRadioList(0);
                showRadioListView();
            }
        });
        menuItem = optionMenuView.findViewById(R.id.services_menu_2);
        ((TextView) optionMenuView.findViewById(R.id.services_menu_2_text)).setText(R.string.filter_a_z);
        menuItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (optionsDialog != null && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                loadSortedRadioList(1);
                showRadioListView();
            }
        });
    }

    /**
     * The popup is created once and reused, and it is shown only if not already showing.
     */
    protected void showOptionMenu() {
        if (optionsDialog == null) {
            optionsDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(getContext(), optionMenuView);
        }
        if (!optionsDialog.isShowing()) {
            optionsDialog.showMenu(5);
        }
    }

    /**
     * Picks the view from currentMenu before filling the list. "Pandora" shows the radio list
     * unless selection mode is active, so a refresh keeps the user's selection screen. "Search"
     * echoes the query from the response's artist id field, and any other message becomes a
     * submenu titled with it.
     */
    private void handleRadioList(CpmData reader) {
        if (currentMenu.equalsIgnoreCase("Pandora")) {
            if (!inSelectionMode) {
                showRadioListView();
            }
        } else {
            if (currentMenu.equalsIgnoreCase(BROWSE_GENRE_TITLE)) {
                showBrowseView(BROWSE_GENRE_TITLE);
            } else {
                if (currentMenu.equalsIgnoreCase("Search")) {
                    cancelTimeout();
                    showSearchResultsView();
                    searchPanel.setText(reader.getArtistId());
                } else {
                    showSubmenuView(currentMenu);
                }
            }
        }
        updateRadioList(reader);
    }

    /**
     * Offset 0 marks a first page: the adapter is reset, totalCount is taken and the list scrolls
     * to the top. For example, offset 0 with total 75 sets totalCount to 75, and a later page at
     * offset 30 skips the reset and keeps 75. An empty or null item list falls back to the browse
     * view, which also zeroes totalCount.
     */
    private void updateRadioList(CpmData reader) {
        if (radioListAdapter != null) {
            if (reader.getOffset() == 0) {
                radioListAdapter.reset();
                totalCount = getTotalCount(reader);
            }
            radioListAdapter.setHighlightQuery(reader.getArtistId());
            if (reader.getMenuItems() != null && !reader.getMenuItems().isEmpty()) {
                List<MenuItem> data = reader.getMenuItems();
                radioListAdapter.setResults(data);
            } else {
                showBrowseView(BROWSE_GENRE_TITLE);
            }
            if (reader.getOffset() == 0) {
                listView.setSelection(0);
            }
            cancelTimeout();
        }
    }

    /**
     * Genre station replies have no offset check: the adapter is always reset and refilled. The
     * submenu header appears only when currentMenu is the genre browse title.
     */
    private void handleGenreStations(CpmData reader) {
        if (currentMenu.equalsIgnoreCase(BROWSE_GENRE_TITLE)) {
            showSubmenuView(BROWSE_GENRE_TITLE);
        }
        cancelTimeout();
        totalCount = getTotalCount(reader);
        radioListAdapter.reset();
        radioListAdapter.setHighlightQuery(reader.getArtistId());
        radioListAdapter.setResults(reader.getMenuItems());
        listView.setSelection(0);
    }

    private int getTotalCount(CpmData reader) {
        return reader.getTotalCount();
    }

    /**
     * Search replies. An NG result with error 63 outside browsing empties the list and shows the
     * no-results text, but only for a non-empty query; other NG codes only cancel the timeout. An
     * OK result from another controller, whose user id differs from this controller's UUID, is
     * adopted along with its query. An own result is shown only if its query equals searchQuery,
     * so a reply for "bea" arriving after the text became "beat" is dropped.
     */
    private void handleSearchResults(CpmData reader) {
        cancelTimeout();
        if (RemoteProtocol.isNgResult(reader)) {
            // Error 63 means zero results. It is ignored while browsing (set by loadMainMenu and
            // onBackClick), so a main-menu reload does not show the no-results text.
            if (ErrorCode.ERROR_63.getCode().equals(reader.getErrorCode()) && !browsing) {
                //zero results for query searchQuery
                radioListAdapter.reset();
                if (!TextUtils.isEmpty(searchQuery)) {
                    noResultsText.setVisibility(View.VISIBLE);
                    noResultsText.setText(getContext().getResources().getString(R.string.pandora_no_results_found) + "\n" + reader.getArtistId() + "...");
                    backButtonPanel.setVisible(false);
                } else {
                    noResultsText.setVisibility(View.GONE);
                }
                browsing = false;
            }
        } else {
            String uicId = MultiRoomUtil.getRemoteController().getUuid();
            boolean nonME = !reader.getUserIdentifier().equals(uicId);
            if (nonME) {
                if (currentMenu.equalsIgnoreCase("Search")) {
                    searchQuery = reader.getArtistId();
                    if (reader.getOffset() == 0) {
                        radioListAdapter.reset();
                        totalCount = reader.getTotalCount();
                    }
                    noResultsText.setVisibility(View.GONE);
                    showSearchResultsView();
                    radioListAdapter.setHighlightQuery(reader.getArtistId());
                    radioListAdapter.setResults(reader.getMenuItems());
                    if (reader.getOffset() == 0) {
                        listView.setSelection(0);
                    }
                }
            } else {
                if (currentMenu.equalsIgnoreCase("Search") && searchQuery.equals(reader.getArtistId())) {
                    if (reader.getOffset() == 0) {
                        radioListAdapter.reset();
                        totalCount = reader.getTotalCount();
                    }
                    noResultsText.setVisibility(View.GONE);
                    showSearchResultsView();
                    radioListAdapter.setHighlightQuery(reader.getArtistId());
                    radioListAdapter.setResults(reader.getMenuItems());
                    if (reader.getOffset() == 0) {
                        listView.setSelection(0);
                    }
                }
            }
        }
    }

    /**
     * On OK it shows the register view, then fills in the redirect URL as a clickable link inside
     * the format resource, and the activation token. The null checks cover a register view that
     * was not created.
     */
    private void handleDeviceInfo(CpmData reader) {
        cancelTimeout();
        if (RemoteProtocol.isOkResult(reader)) {
            showRegisterView();
            if (registerUrlView != null) {
                registerUrl = reader.getRedirectUrl();
                String simpleURL = String.format(getContext().getString(R.string.menu_tree_missing_242), registerUrl);
                setClickableLink(registerUrlView, simpleURL, registerUrl);
            }
            if (activationCodeView != null) {
                activationCodeView.setText(reader.getToken());
            }
        } else {
            showToast(getErrorMessage(reader));
        }
    }

    /**
     * An OK result with the default flag counts as registered: the init commands are sent and the
     * register layout is removed. An OK result without the flag shows a "not registered" toast.
     */
    private void handleRegisterStatus(CpmData reader) {
        cancelTimeout();
        if (RemoteProtocol.isOkResult(reader)) {
            if (reader.isDefault()) {
                sendInitCommands();
                getRootView().removeView(registerLayout);
                hideLogin();
            } else {
                showToastRes(R.string.you_are_not_registered);
            }
        } else {
            showToast(getErrorMessage(reader));
        }
    }

    /**
     * RadioInfo is accepted here but has no branch in onOtherResponse, so for it only currentMenu
     * and showCategories change.
     */
    private boolean isListResponse(CpmData reader) {
        return MessageNames.matchesName(reader, "RadioList")
                || MessageNames.matchesName(reader, "GenreStations")
                || MessageNames.matchesName(reader, "CreateStationStatus")
                || MessageNames.matchesName(reader, "DeleteStationStatus")
                || MessageNames.matchesName(reader, "QueryList")
                || MessageNames.matchesName(reader, "RadioInfo")
                || MessageNames.matchesName(reader, "DeviceInfo")
                || MessageNames.matchesName(reader, "RegisterStatus");
    }

    // /////////////////////////////////////////////////////////////////////
    // COMMANDS
    // /////////////////////////////////////////////////////////////////////

    private void requestCommand(String cmd, boolean scroll) {
        // The flag only decides whether the loading indicator is started.
        if (scroll) {
            startLoading(true);
        }
        sendToCurrentSpeaker(cmd);
    }

    /**
     * Places the register layout below the submenu back panel. The link shows a waiting
     * placeholder until DeviceInfo supplies the URL, and one listener serves all four controls by
     * view id. setReady(true) makes the next back press remove this screen.
     */
    @SuppressLint("InflateParams")
    private void showRegisterView() {
        hideLogin();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        registerLayout = (RelativeLayout) inflater.inflate(R.layout.register_pandora, null);
        params.addRule(RelativeLayout.BELOW, submenuBackPanel.getId());
        getRootView().addView(registerLayout, params);

        final View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.register_continue_btn) {
                    startLoading(true);
                    sendToCurrentSpeaker("CPM?cmd=<name>CheckRegistrationComplete</name>");
                } else if (id == R.id.register_cancel_btn) {
                    getRootView().removeView(registerLayout);
                    showLogin();
                    setReady(false);
                } else if (id == R.id.register_url) {
                    // FLAG_ACTIVITY_NEW_TASK lets the browser start from a non-Activity context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(registerUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else if (id == R.id.register_activation_code) {
                    copyToClipboard(activationCodeView.getText().toString());
                    showToastRes(R.string.registration_code_copied_to_clipboard);
                }
            }
        };
        registerUrlView = (TextView) registerLayout.findViewById(R.id.register_url);
        registerUrlView.setOnClickListener(listener);
        // This local shadows the registerUrl field and holds only the placeholder text.
        String registerUrl = getContext().getString(R.string.waiting_for_response);
        String simpleURL = String.format(getContext().getString(R.string.menu_tree_missing_242),
                registerUrl);
        setClickableLink(registerUrlView, simpleURL, registerUrl);

        activationCodeView = (TextView) registerLayout.findViewById(R.id.register_activation_code);
        activationCodeView.setOnClickListener(listener);

        registerLayout.findViewById(R.id.register_continue_btn).setOnClickListener(listener);

        registerLayout.findViewById(R.id.register_cancel_btn).setOnClickListener(listener);
        setReady(true);
    }

    public void setClickableLink(TextView v, String simpleText, final String url) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString spanString = new SpannableString(simpleText);
        int start = simpleText.indexOf(url);
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), start, url.length() + start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), start, url.length() + start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(
                new BackgroundColorSpan(getContext().getResources().getColor(
                        R.color.color_606060_opacity_22)), start, url.length() + start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            // The empty override keeps ClickableSpan from applying its default link color and
            // underline, so the spans above set the look.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }, start, url.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(spanString);
        v.setText(span);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void copyToClipboard(String text) {
        // Above API 10 it uses ClipData with android.content.ClipboardManager; older releases use
        // the text-only android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied", text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    private void confirmDeleteSelected() {
        showDeleteConfirm(-1);
    }

    /**
     * A position of -1 means delete every selected item, and a non-negative one deletes that row.
     * "No" does nothing; "Yes" sends the delete and returns to the radio list view.
     */
    private void showDeleteConfirm(final int position) {
        DialogFactory.newTwoButtonDialog(getContext(), getContext().getString(R.string.delete),
                getContext().getString(R.string.delete_selected_station), R.string.no, R.string.yes,
                new TwoButtonDialog2.TwoButtonListener() {
                    @Override
                    public void onFirstAction() {
                    }

                    @Override
                    public void onSecondAction() {
                        if (position > -1) {
                            deleteStation(position);
                        } else {
                            deleteSelectedStations();
                        }
                        showRadioListView();
                    }
                }).show();
    }

    private void deleteSelectedStations() {
        // The selection is stored in the field so removeDeletedFromNowPlaying can match it after
        // the speaker confirms. The share URLs are sent as one dec_arr list.
        selectedItems = radioListAdapter.getSelectedItems();
        startLoading(true);
        List<String> uids = new ArrayList<String>();
        for (PandoraItem item : selectedItems) {
            uids.add(item.getShareUrl());
        }
        sendToCurrentSpeaker("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>", RemoteProtocol.toXmlItems(uids));
    }

    /**
     * Sends a one-element dec_arr with the share URL of the item at that position.
     */
    private void deleteStation(int position) {
        PandoraItem item = radioListAdapter.getItemAt(position);
        startLoading(true);
        if (position > -1) {
            List<String> uids = new ArrayList<String>();
            uids.add(item.getShareUrl());
            sendToCurrentSpeaker("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>", RemoteProtocol.toXmlItems(uids));
        }
    }

    /**
     * Appends sortType, plus a sortOrder equal to it for 0 or 1; any other sortType gets no
     * sortOrder. For example, sortType 1 appends sortType val="1" and sortOrder val="1".
     */
    private void requestSortedList(String string, int sortType) {
        StringBuilder tempSb = new StringBuilder();
        tempSb.append(string);

        Formatter formatter = new Formatter();
        tempSb.append(formatter.format("<p type=\"dec\" name=\"sortType\" val=\"%s\"/>", sortType).toString());
        formatter.close();

        if (sortType == 1) {
            formatter = new Formatter();
            tempSb.append(formatter.format("<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>", 1).toString());
            formatter.close();

        } else if (sortType == 0) {
            formatter = new Formatter();
            tempSb.append(formatter.format("<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>", 0).toString());
            formatter.close();
        }

        sendToCurrentSpeaker(tempSb.toString());
    }

    /**
     * Text changes that leave the query unchanged are ignored. A non-empty new query schedules a
     * debounced search. Empty text returns to the browse view, clears the list and drops any
     * pending search.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing means the user is searching, so error 63 replies may show the no-results text
            // again.
            browsing = false;
            String newQuery = s.toString();

            if (!newQuery.equals(searchQuery)) {
                searchQuery = newQuery;
                if (!TextUtils.isEmpty(searchQuery)) {
                    scheduleSearch();
                } else {
                    showBrowseView(BROWSE_GENRE_TITLE);
                    radioListAdapter.reset();
                    radioListAdapter.notifyDataSetChanged();
                    noResultsText.setVisibility(View.GONE);
                    cancelSearchTimer();
                }
            }
        }
    };

    /**
     * Only the last change within 250 ms is sent: typing "a", "ab", "abc" in quick succession
     * sends only "abc". The task runs on the Timer's own thread and reads searchQuery when it
     * fires. It adds type "fast", which search() does not send.
     */
    private void scheduleSearch() {
        cancelSearchTimer();

        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                sendToCurrentSpeaker("CPM?cmd=<name>SearchQuery</name>" + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                                + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                                + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>"
                                + "<p type=\"str\" name=\"type\" val=\"fast\"/>", RemoteProtocol.escapeXml(searchQuery),
                        0, 200);
            }
        }, SEARCH_DELAY_MS);

    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and scheduleSearch creates a
     * new one.
     */
    private void cancelSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
            searchTimer = null;
        }
    }

    private final EndlessScrollListener.ScrollCallback scrollListener = new EndlessScrollListener.ScrollCallback() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        // Requests the next 200 entries from the current adapter count while more remain. For
        // example, totalCount 75 with 30 rows requests startindex 30. With selection enabled the
        // check uses totalCount - 1, so 74 of 75 rows requests nothing.
        public void onReachEnd() {
            if (radioListAdapter != null && ((radioListAdapter.isSelectionEnabled() && (totalCount - 1 > radioListAdapter.getCount())) || (!radioListAdapter.isSelectionEnabled() && totalCount > radioListAdapter.getCount()))) {
                startLoading(true);
                sendToCurrentSpeaker("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        radioListAdapter.getCount(), 200);
            }
        }
    };

    /**
     * Root radio list state: panels and option panel shown, search enabled with any search
     * cancelled, header and multi-select hidden, and all selections cleared. atRoot becomes true,
     * so row checkboxes show.
     */
    private void showRadioListView() {
        if (panelsHolder.getVisibility() == View.GONE) {
            setPanelsVisible(true);
        }
        radioListAdapter.showCategories = false;
        searchPanel.setEnabled(true);
        searchPanel.cancelSearch();
        backButtonPanel.setVisible(false);
        multiSelectPanel.setVisibile(false);
        multiSelectPanel.setChecked(false);
        listView.setVisibility(View.VISIBLE);
        radioListAdapter.setSelectionEnabled(false);
        radioListAdapter.selectAll(false);
        atRoot = true;
        inSelectionMode = false;
        setAdapterSelectMode(atRoot);
        optionPanel.setVisibility(View.VISIBLE);
        submenuBackPanel.setVisibility(View.GONE);
    }

    /**
     * Empties the adapter and zeroes totalCount, which stops paging. The adapter is set again and
     * views are invalidated so the list redraws. currentMenu goes back to "Pandora" and the header
     * shows the title without an arrow.
     */
    private void showBrowseView(String title) {
        totalCount = 0;
        radioListAdapter.showCategories = false;
        radioListAdapter.reset();
        radioListAdapter.setSelectionEnabled(false);
        listView.setAdapter(radioListAdapter);
        listView.invalidateViews();
        multiSelectPanel.setVisibile(false);
        searchPanel.setEnabled(true);
        searchPanel.setHint(R.string.type_in_artist_genre_or_composition);
        backButtonPanel.setVisible(true);
        backButtonPanel.hideArrow();
        backButtonPanel.setTitle(title);
        atRoot = false;
        inSelectionMode = false;
        currentMenu = "Pandora";
        setAdapterSelectMode(atRoot);
        optionPanel.setVisibility(View.GONE);
        submenuBackPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the list with categories and hides header, option and multi-select panels; the adapter
     * contents are left alone.
     */
    private void showSearchResultsView() {
        multiSelectPanel.setVisibile(false);
        backButtonPanel.setVisible(false);
        listView.setVisibility(View.VISIBLE);
        searchPanel.setEnabled(true);
        atRoot = false;
        inSelectionMode = false;
        radioListAdapter.showCategories = true;
        setAdapterSelectMode(atRoot);
        optionPanel.setVisibility(View.GONE);
        submenuBackPanel.setVisibility(View.GONE);
    }

    /**
     * Submenu state: header with arrow and title, search disabled, and no checkboxes or option
     * panel.
     */
    private void showSubmenuView(String title) {
        radioListAdapter.showCategories = false;
        backButtonPanel.showArrow();
        searchPanel.setEnabled(false);
        multiSelectPanel.setVisibile(false);
        listView.setVisibility(View.VISIBLE);
        backButtonPanel.setVisible(true);
        backButtonPanel.setTitle(title);
        atRoot = false;
        inSelectionMode = false;
        setAdapterSelectMode(atRoot);
        optionPanel.setVisibility(View.GONE);
        submenuBackPanel.setVisibility(View.GONE);
    }

    /**
     * Selection state: the multi-select panel is shown with count 0, and this is the only view
     * that shows the submenu back panel.
     */
    private void showSelectionMode() {
        radioListAdapter.showCategories = false;
        backButtonPanel.setVisible(false);
        searchPanel.setEnabled(false);
        optionPanel.setVisibility(View.GONE);
        multiSelectPanel.setVisibile(true);
        multiSelectPanel.setCountText(String.valueOf(0));
        listView.setVisibility(View.VISIBLE);
        inSelectionMode = true;
        atRoot = false;
        setAdapterSelectMode(atRoot);
        submenuBackPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the speaker's now-playing info when a deleted station title equals the current
     * station name (case-insensitive) and the player shows Pandora. A NullPointerException from a
     * missing speaker or now-playing object is caught and logged.
     */
    private void removeDeletedFromNowPlaying() {
        if (!selectedItems.isEmpty()) {
            for (PandoraItem item : selectedItems) {
                if (currentSongId != null && currentSongId.equalsIgnoreCase(item.getTitle())) {
                    if (PlayerManager.getInstance().getPlayer() != null
                            && PlayerManager.getInstance().getPlayer().getCurrentItem() == MusicSourceType.PANDORA) {
                        try {
                            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private String getErrorMessage(CpmData data) {
        // Without a Context the fixed undefined-error text is returned.
        return getContext() != null ? CommonUtils.getErrorText(getContext(), data.getErrorMessage(), data.getErrorCode()) : UNDEFINED_ERROR;
    }

    public void onSelectionCountChanged(int count) {
        // The select-all box is checked only when every row is selected: 3 of 3 checks it, and 2
        // of 3 unchecks it. The delete bar shows for any count above 0.
        multiSelectPanel.setChecked(count == radioListAdapter.getCount());
        multiSelectPanel.setCountText(String.valueOf(count));
        if (count > 0) {
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            selectionBar.setVisibility(View.GONE);
        }
    }

    public void onItemChecked(int position) {
        // A checked row opens the delete confirmation for that single position.
        showDeleteConfirm(position);
    }

    public void onPlayerPaused() {
        showRadioListView();
    }

    /**
     * Delete action for the selection: confirm when anything is selected, otherwise show a
     * "nothing selected" toast.
     */
    public void onPlayerResumed() {
        if (radioListAdapter != null) {
            if (!radioListAdapter.getSelectedItems().isEmpty()) {
                confirmDeleteSelected();
            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    public void onRadioListChanged(boolean isEnableWidget) {
        if (radioListAdapter != null) {
            radioListAdapter.selectAll(isEnableWidget);
        }
    }

    @Override
    protected void clearBeforeLogin() {
        if (serviceController != null) {
            serviceController.onLoadingChanged(false);
        }
        if (radioListAdapter != null) {
            radioListAdapter.reset();
        }
        setPanelsVisible(false);
    }

    private void setPanelsVisible(boolean isVisible) {
        panelsHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void hideLogin() {
        // Also removes a register layout if one is shown and sets ready to false, so back presses
        // navigate again.
        super.hideLogin();
        if (registerLayout != null) {
            getRootView().removeView(registerLayout);
            registerLayout = null;
            setReady(false);
        }
    }

}
