/*
 * Drives the iHeartRadio browsing screen by sending CPM command strings to the current speaker or
 * player and turning the replies into a station list (FavoritesListController) and a draggable
 * favorites grid (FavoritesGridController). Replies arrive in onOtherResponse, which handles NG
 * results first and then dispatches by message name to handlers that update lists, search bar,
 * title and option buttons. Shared browsing state lives in the static BrowserState: offline mode,
 * the active tab index, and a radio-mode flag that marks a paging request in flight. Device
 * activation runs through the same replies: a DeviceInfo reply shows a signup overlay with the
 * activation code, and an OK RegisterStatus with its default flag sends the init commands and
 * removes the overlay. Edit mode is switched on both controllers together and locks the sliding
 * panel while it lasts.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ListServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SubmenuServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.BrowserItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.BrowserState;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.OnItemActionListener;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.SectionType;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.DragAndDropGridView;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.SearchPanel;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class IHeartRadioController extends SubmenuServiceController implements View.OnClickListener,
        AbsListView.OnScrollListener, PresetEditPanel.Callback, OnItemActionListener,
        DragAndDropGridView.DropFinishedListener, SearchPanel.SearchPanelListener {

    private static final String ACTIVATE_PATH = "www.iheart.com/activate";
    /**
     * Tab positions of the submenu; the same number is sent as the contentid of
     * SetSelectCpSubmenu, so tab 1 requests contentid 1.
     */
    private static final int MODE_FAVORITES = 1;
    private static final int MODE_DISCOVER = 0;

    /**
     * Assigned only in showSignupScreen, so it stays null until the signup overlay has been shown
     * once.
     */
    private View mContinueButton;
    private TextView mActivationCodeView;
    private RelativeLayout mSignupLayout;

    private View mPresetEditButton;
    private View mEditButton;

    private View mDoneButton;
    private View mEditOptionLayout;
    private View mOptionButtons;
    private BackPanelView mBackPanel;

    private SearchPanel mSearchBar;

    private FavoritesListController mStationAdapter;
    private FavoritesGridController mFavoritesController;
    /**
     * Toggled by handleDeviceInfo: while true, an OK DeviceInfo builds the signup overlay; once
     * the overlay is built it turns false, and the next DeviceInfo only flips it back to true and
     * re-enables Continue.
     */
    private boolean mActivationVisible = true;
    /**
     * Items still on the speaker beyond the loaded page, set by updateRemainingCount;
     * loadMoreIfNeeded only asks for more while it is above zero.
     */
    private int mRemainingCount;

    /**
     * Delete in flight: the station and its source view (1 list, 0 grid, -1 none) are kept until
     * the OK DeleteStationStatus reply applies the removal and resets both.
     */
    private BrowserItem mSelectedStation = null;
    private int mPendingAction = -1;
    private DragAndDropGridView mPresetGrid;

    /**
     * Runs setupViews right after the base constructor, so every view field and listener is in
     * place before any reply can arrive.
     */
    public IHeartRadioController(View rootView, ServicesController.ProgressListener progressListener,
            LoadingListener loadingListener, Activity activity) {
        super(rootView, progressListener, loadingListener, activity);
        this.setupViews(rootView);
    }

    /**
     * The favorites layout is inflated without a parent and handed to both controllers, and the
     * drag grid is taken from it. The sliding panel gets the list as its scrollable view only when
     * the activity has that panel. Offline mode starts true, and bindListeners runs last because
     * it needs mPresetGrid, listView and mBackPanel already assigned.
     */
    @SuppressLint("InflateParams")
    public void setupViews(View rootView) {
        mSearchBar = new SearchPanel(this.getContext(), rootView, this);
        this.mBackPanel = (BackPanelView) rootView.findViewById(R.id.panel_back);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View favoritesLayout = inflater.inflate(R.layout.iheart_favorites_layout, null);

        listView = (ListView) rootView.findViewById(R.id.radio_list_view);
        SlidingUpPanelLayout fancyPanel = (SlidingUpPanelLayout) activity
                .findViewById(R.id.fancyscroll_target_view);
        if (fancyPanel != null) {
            fancyPanel.setScrollableView(listView);
        }
        mPresetGrid = (DragAndDropGridView) favoritesLayout.findViewById(R.id.drag_and_drop_grid_view);
        mPresetGrid.setDropFinishedListener(this);
        mStationAdapter = new FavoritesListController(this.getContext(), listView, this, favoritesLayout);
        mFavoritesController = new FavoritesGridController(this.getContext(), favoritesLayout, this);

        this.mEditOptionLayout = rootView.findViewById(R.id.rl_edit_option_layout);
        this.mOptionButtons = rootView.findViewById(R.id.rl_opt_btn);
        this.mPresetEditButton = rootView.findViewById(R.id.rl_preset_edit_button);

        this.mEditButton = rootView.findViewById(R.id.option_button_edit);
        this.mEditButton.setOnClickListener(this);

        this.mDoneButton = rootView.findViewById(R.id.option_button_done);
        this.mDoneButton.setOnClickListener(this);

        BrowserState.setOfflineMode(true);
        this.bindListeners();
    }

    @Override
    public void onBackClicked(String title) {
        handleActivityClose(activity);
    }

    /**
     * Back handling in priority order: signup overlay open, then no content (finishes the
     * activity), then inside content the chain below. Every branch ends with true, since the final
     * else is only reached after handled has been set.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        boolean handledClose = true;
        // isReady is set by showSignupScreen, so this branch closes the activation overlay and
        // goes back to the login view.
        if (this.isReady()) {
            this.getRootView().removeView(mSignupLayout);
            showLogin();
            this.mSignupLayout = null;
            setReady(false);
        } else if (!contentShown) {
            activity.finish();
        } else {
            SubmenuItem selectedItem = this.submenuAdapter.getSelectedItem();
            if (selectedItem != null) {
                // The active tab is stored before the checks below, because updateOptionLayout
                // reads it.
                BrowserState.setActiveIndex(selectedItem.getPosition());
            }
            boolean handled = false;
            // Leaving edit mode consumes the press, so the upper-list step below is skipped, but
            // the search check still runs.
            if (mFavoritesController.getAdapter().isEditing()) {
                this.exitEditMode();
                this.updateOptionLayout();
                handled = true;
            }
            // Outside offline mode the list is a sub-list, so Back asks for the parent list, 200
            // items from index 0, with paging marked idle.
            if (!handled && !BrowserState.isOfflineMode()) {
                BrowserState.setRadioMode(false);
                this.mStationAdapter.refresh();
                this.updateSearchState(false, "");
                this.startLoading(true);
                this.sendToCurrentSpeaker("CPM?cmd=<name>GetUpperRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
                handled = true;
            }
            // A non-empty query is cleared by reloadRadioList even when an earlier step already
            // handled the press.
            if (!TextUtils.isEmpty(this.mSearchBar.getQueryText())) {
                this.reloadRadioList();
                handled = true;
            }
            // Nothing else applied, so Back returns from the tab content to the submenu and hides
            // both option bars.
            if (!handled && contentShown) {
                this.showSubmenu(true);
                this.mPresetEditButton.setVisibility(View.GONE);
                this.mOptionButtons.setVisibility(View.GONE);
            } else {
                handledClose = handled;
            }
        }
        return handledClose;
    }

    /**
     * Play status changes only redraw the station list rows; the base class still receives every
     * change type.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_PLAY_STATUS:
                if (this.mStationAdapter.getAdapter() != null)
                    this.mStationAdapter.getAdapter().notifyDataSetChanged();
                break;
        }
        super.onSpeakerDataChanged(speaker, type);
    }

    /**
     * Edit shows the preset edit bar in place of the option buttons; Done swaps them back and
     * leaves edit mode on both the list and the grid.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.option_button_edit) {
            this.setEditMode(true);
            this.mPresetEditButton.setVisibility(View.VISIBLE);
            mOptionButtons.setVisibility(View.GONE);
            this.mDoneButton.setOnClickListener(this);
        } else if (id == R.id.option_button_done) {
            this.mPresetEditButton.setVisibility(View.GONE);
            mOptionButtons.setVisibility(View.VISIBLE);
            // Done leaves edit mode through exitEditMode.
            this.exitEditMode();
        }
    }

    /**
     * Selecting a tab first empties the list and grid, hides search and resets offline and paging
     * state, then shows the content with the tab title. Only positions 0 and 1 request data:
     * position 1 sends SetSelectCpSubmenu with contentid 1 and listcount 200. Any other position
     * shows empty content.
     */
    @Override
    public void onItemSelected(SubmenuItem item) {
        this.mStationAdapter.refresh();
        this.mFavoritesController.clearItems();
        this.mFavoritesController.setGridVisible(false);
        this.updateSearchState(false, "");

        BrowserState.setOfflineMode(true);
        BrowserState.setRadioMode(false);
        this.setListVisibility(ListServiceController.ListVisibility.RADIO);
        this.setBackPanelVisible(true);

        this.showContent(true);
        this.mBackPanel.setText(item.getTitle());

        switch (item.getPosition()) {
            case MODE_DISCOVER:
            case MODE_FAVORITES:
                this.loadSubmenu(item.getPosition());
                break;
        }
    }

    /**
     * Station taps are ignored while the list is in edit mode. Each handled type filters the list
     * by the station kind, which also serves as the id in the command. A radio mix is played
     * through the player and followed by a delayed list refresh. Creating a station sends its
     * command to the player with no loading indicator. A genre or default entry requests its
     * sub-list of up to 200 items. Other types do nothing.
     */
    public void onStationSelected(final BrowserItem station) {
        if (this.mStationAdapter.getAdapter().isEditMode()) {
            return;
        }

        switch (station.getType()) {
            case RADIO_MIX:
                this.mStationAdapter.filterItems(station.getKind());
                String radioMixCmd = new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                        + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setArgs(station.getKind())
                        .build();
                this.sendToPlayer(radioMixCmd);
                this.startLoadingLong(false);
                // The refresh runs a second later and only if the favorites tab is still active by
                // then.
                this.scheduleCurrentListRefresh();
                break;
            case CREATE_NEW_STATION:
                this.mStationAdapter.filterItems(station.getKind());
                String createNewStationCmd = new FormattedString("CPM?cmd=<name>SetCreateNewStation</name>"
                        + "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>")
                        .setArgs(station.getKind())
                        .build();
                this.sendToPlayer(createNewStationCmd);
                break;
            case GENRE:
            case DEFAULT:
                this.mStationAdapter.filterItems(station.getKind());

                // An empty query also resets the search bar before the sub-list is requested.
                if (mSearchBar.getQueryText().isEmpty()) {
                    mSearchBar.reset();
                }
                this.startLoading(true);
                this.sendToCurrentSpeaker("CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", station.getKind(),
                        200);
                break;
        }
    }

    /**
     * Grid dividers stay visible only while the station list still holds items.
     */
    public void exitEditMode() {
        this.setEditMode(false);
        this.mFavoritesController.setDividersVisible(this.mStationAdapter.getAdapter().getCount() > 0);
    }

    /**
     * Needs the context to be the MainActivity that holds the sliding panel. Entering edit mode
     * registers mPanelListener so the reorder list height follows later panel moves, applies the
     * collapsed height at once if the panel is already collapsed, and disables panel touch during
     * drags. Leaving reverses all three.
     */
    public void setEditMode(boolean isEdit) {
        this.mStationAdapter.setEditMode(isEdit);
        this.mFavoritesController.setEditMode(isEdit);
        
        MainActivity activity = (MainActivity) this.getContext();
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) activity
                .findViewById(R.id.fancyscroll_target_view);

        if (isEdit) {
            layout.addPanelSlideListener(this.mPanelListener);
            if (layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                WidgetSizeHelper.updateReorderListHeight(activity, true);
            }
            layout.setTouchEnabled(false);
        } else {
            layout.removePanelSlideListener(this.mPanelListener);
            WidgetSizeHelper.updateReorderListHeight(activity, false);
            layout.setTouchEnabled(true);
        }

    }

    /**
     * A submitted search asks for up to 200 results with the query XML-escaped. An empty query
     * sends nothing and only cancels the pending timeout.
     */
    @Override
    public void onSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.startLoading(true);
            this.sendToCurrentSpeaker("CPM?cmd=<name>SearchQuery</name>"
                    + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    RemoteProtocol.escapeXml(query), 0, 200);
        } else {
            this.cancelTimeout();
        }
    }

    /**
     * Same search command as onSubmit, but capped at 10 results for each text change; replies go
     * through handleQueryList, which drops any reply whose query no longer matches the bar.
     */
    @Override
    public void onTextChanged(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.startLoading(true);
            this.sendToCurrentSpeaker("CPM?cmd=<name>SearchQuery</name>"
                    + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    RemoteProtocol.escapeXml(query), 0, 10);
        } else {
            this.cancelTimeout();
        }
    }

    @Override
    public void onCancel() {
        this.reloadRadioList();
    }

    /**
     * Clearing the search returns to the parent list at once, without showing the loading
     * indicator.
     */
    @Override
    public void onClear() {
        BrowserState.setRadioMode(false);
        this.sendToCurrentSpeaker("CPM?cmd=<name>GetUpperRadioList</name>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onNowPlayingChanged(PlayerItem item) {

    }

    /**
     * Every row in the station list is marked not playable and the list is redrawn; the favorites
     * grid is left unchanged.
     */
    @Override
    public void onPlayStopped() {
        if (this.mStationAdapter != null) {
            for (int i = 0; i < this.mStationAdapter.getAdapter().getCount(); i++) {
                this.mStationAdapter.getItem(i).setPlayable(false);
            }
            this.mStationAdapter.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onJoinPress() {
        startLoading(false);
        sendToCurrentSpeaker("CPM?cmd=<name>RegisterDevice</name>");
    }

    @Override
    public void showKeyboard() {
        super.showKeyboard();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }

    // 1 removes the station from the list, any other value from the favorites grid
    @Override
    public void onItemAction(int position, int needToAdd) {
        // For example, needToAdd 1 and position 3 send the kind of list item 3 as
        // "<item>kind</item>" inside selectitemids. Nothing is removed locally until an OK
        // DeleteStationStatus arrives.
        if (needToAdd == 1) {
            this.mSelectedStation = this.mStationAdapter.getAdapter().getItems().get(position);
            this.mPendingAction = 1;
            this.sendToCurrentSpeaker("CPM?cmd=<name>SetDeleteStation</name>\n" + "<p type=\"dec_arr\" name=\"selectitemids\">\n"
                    + "%s\n"
                    + "</p>", "<item>" + this.mSelectedStation.getKind() + "</item>");
            this.startLoading(true);
        } else {
            this.mSelectedStation = this.mFavoritesController.getAdapter().getItems().get(position);
            this.mPendingAction = 0;
            this.sendToCurrentSpeaker("CPM?cmd=<name>SetDeleteStation</name>\n" + "<p type=\"dec_arr\" name=\"selectitemids\">\n"
                    + "%s\n"
                    + "</p>", "<item>" + this.mSelectedStation.getKind() + "</item>");
            this.startLoading(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Checked on every scroll callback; loadMoreIfNeeded decides whether the bottom was reached.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.loadMoreIfNeeded(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.I_HEART.getDisplayName();
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.I_HEART;
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.I_HEART;
    }

    /**
     * NG replies are handled first: list-type replies show the speaker's text, error 2020 also
     * hides the list and marks the connection, error 7008 shows the not-activated message, and
     * every NG cancels the timeout. The name dispatch then runs for both OK and NG replies, so
     * each handler checks the result itself. An NG DeleteStationStatus leaves the pending delete
     * fields as they were.
     */
    @Override
    protected void onOtherResponse(CpmData cpmData) {
        super.onOtherResponse(cpmData);
        if (RemoteProtocol.isNgResult(cpmData)) {
            if (isListResponse(cpmData)) {
                showToast(CommonUtils.getCpmDisplayText(getContext(), cpmData));
            } else if (CommonUtils.equalsNullSafe(ErrorCode.ERROR_2020.getCode(), cpmData.getErrorCode())) {
                showToast(CommonUtils.getCpmDisplayText(getContext(), cpmData));
                this.hideList();
                this.setConnected(true);
            } else if (CommonUtils.equalsNullSafe(ErrorCode.ERROR_7008.getCode(), cpmData.getErrorCode())) {
                this.showToastRes(R.string.iHeart_not_activated);
            }
            this.cancelTimeout();
        }
        if (MessageNames.matchesName(cpmData, "SavePreset")) {
            this.handleSavePreset(cpmData);
        } else if (MessageNames.matchesName(cpmData, "PresetList")) {
            this.handlePresetList(cpmData);
        } else if (MessageNames.matchesName(cpmData, "QueryList")) {
            this.handleQueryList(cpmData);
        } else if (MessageNames.matchesName(cpmData, "RadioList")) {
            this.handleRadioList(cpmData);
        } else if (MessageNames.matchesName(cpmData, "DeviceInfo")) {
            this.handleDeviceInfo(cpmData);
        } else if (MessageNames.matchesName(cpmData, "RegisterStatus")) {
            this.handleRegisterStatus(cpmData);
        } else if (RemoteProtocol.isOkResult(cpmData)
                && MessageNames.matchesName(cpmData, "DeleteStationStatus")) {
            // A list delete removes the row at the stored station's position. A grid delete
            // selects that station in the list and then removes it from the grid by position and
            // by item.
            if (this.mPendingAction == 1) {
                this.mStationAdapter.removeItemAt(this.mSelectedStation.getPosition());
            } else if (this.mPendingAction == 0) {
                this.mStationAdapter.selectItem(this.mSelectedStation);
                this.mFavoritesController.removeItemAt(this.mSelectedStation.getPosition());
                this.mFavoritesController.removeItem(this.mSelectedStation);
            }
            this.mSelectedStation = null;
            this.mPendingAction = -1;
            this.cancelTimeout();
        }
    }

    @Override
    protected void hideList() {
        super.hideList();
        this.mStationAdapter.refresh();
        this.updateSearchState(false, "");
        BrowserState.setRadioMode(false);
    }

    /**
     * Grid taps beyond the adapter count are ignored. List taps shift the position down by one, so
     * rows 0 and 1 both open item 0 and row 5 opens item 4.
     */
    private void bindListeners() {

        this.mPresetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mFavoritesController.getAdapter().getCount()) {
                    IHeartRadioController.this.onStationSelected(mFavoritesController.getItem(position));
                }
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View listView, int position, long id) {
                position = position > 0 ? position - 1 : position;
                IHeartRadioController.this.onStationSelected(IHeartRadioController.this.mStationAdapter.getItem(position));
            }

        });
        this.listView.setOnScrollListener(this);
        this.mBackPanel.setOnBackListener(this);
    }

    /**
     * Names whose NG replies get the plain speaker message toast in onOtherResponse.
     */
    private boolean isListResponse(CpmData cpmData) {
        return MessageNames.matchesName(cpmData, "RadioList")
                || MessageNames.matchesName(cpmData, "SavePreset")
                || MessageNames.matchesName(cpmData, "PresetList")
                || MessageNames.matchesName(cpmData, "CreateStationStatus")
                || MessageNames.matchesName(cpmData, "DeleteStationStatus")
                || MessageNames.matchesName(cpmData, "QueryList")
                || MessageNames.matchesName(cpmData, "DeviceInfo");
    }

    private void handleRegisterStatus(CpmData cpmData) {
        this.cancelTimeout();
        if (RemoteProtocol.isOkResult(cpmData)) {
            // An OK status with registrationstatus 1 (isDefault) means registration is finished: the init commands go out
            // and the signup screen is removed. An OK status without it only shows the
            // not-registered toast, and an NG status gets nothing beyond the cancelled timeout.
            if (cpmData.isDefault()) {
                this.sendInitCommands();
                // hideLogin would also remove the overlay and clear the ready flag, since
                // mSignupLayout is still set at this point.
                this.getRootView().removeView(mSignupLayout);
                this.hideLogin();
            } else {
                this.showToast(ResourceUtils.getString(getContext(), R.string.you_are_not_registered));
            }
        }
    }

    /**
     * After a successful preset save, the favorites tab is reloaded (contentid 1, up to 200 items)
     * only while that tab is active; in other tabs only the timeout is cancelled.
     */
    private void handleSavePreset(CpmData cpmData) {
        this.cancelTimeout();
        if (RemoteProtocol.isOkResult(cpmData)) {
            if (BrowserState.isActiveIndex(MODE_FAVORITES)) {
                this.startLoading(true);
                this.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 1, 200);
            }
        }
    }

    private void handlePresetList(CpmData cpmData) {
        this.cancelTimeout();
    }

    private void handleQueryList(CpmData cpmData) {
        if (RemoteProtocol.isOkResult(cpmData)) {
            // ignore results that belong to an older query
            if (!CommonUtils.equalsNullSafe(this.mSearchBar.getQueryText(), cpmData.getArtistId())) {
                return;
            }
            this.cancelTimeout();
            applyRadioList(cpmData);
        } else if (RemoteProtocol.isNgResult(cpmData)) {
            // The timeout is not cancelled here because onOtherResponse already cancels it for
            // every NG reply.
            mSearchBar.showNoResults();
        }
    }

    /**
     * When the reply carries a query text in its artist id, it is put back into the search bar
     * before the list is applied.
     */
    private void handleRadioList(CpmData cpmData) {
        this.cancelTimeout();
        if (RemoteProtocol.isOkResult(cpmData)) {
            if (!TextUtils.isEmpty(cpmData.getArtistId())) {
                this.mSearchBar.setQuery(cpmData.getArtistId());
            }
            applyRadioList(cpmData);
        }
    }

    /**
     * With the flag true, an OK reply builds the overlay, shows the description as the activation
     * code and enables Continue. An NG reply only cancels the timeout. With the flag false, the
     * timeout is left running and Continue is re-enabled.
     */
    private void handleDeviceInfo(CpmData cpmData) {
        if (mActivationVisible) {
            this.cancelTimeout();
            if (RemoteProtocol.isOkResult(cpmData)) {
                this.showSignupScreen();
                if (mActivationCodeView != null) {
                    this.mActivationCodeView.setText(cpmData.getDescription());
                }
                if (this.mContinueButton != null) {
                    this.mActivationVisible = false;
                    this.mContinueButton.setEnabled(true);
                }
            }
        } else {
            this.mActivationVisible = true;
            if (this.mContinueButton != null) {
                this.mContinueButton.setEnabled(true);
            }
        }
    }

    /**
     * Needs a selected submenu item, whose position becomes the active tab. The reply sets offline
     * mode, search visibility and title; an empty title falls back to the tab name. In the
     * favorites tab, items whose path maps to STATIONS go to the grid and all others go to the
     * list. The paging flag is passed inverted as the second updateItems argument and then reset
     * to false.
     */
    private void applyRadioList(CpmData cpmData) {

        SubmenuItem selectedItem = this.submenuAdapter.getSelectedItem();
        BrowserState.setOfflineMode(cpmData.isFavorite());
        BrowserState.setActiveIndex(selectedItem.getPosition());

        String queryId = cpmData.getArtistId();
        String title = cpmData.getMessage();

        this.updateSearchState(cpmData.isSelected(), queryId);
        if (TextUtils.isEmpty(title)) {
            if (BrowserState.isActiveIndex(MODE_DISCOVER)) {
                title = this.getContext().getString(R.string.discover);
            } else {
                title = this.getContext().getString(R.string.iheart_favorite);
            }
        }

        this.setTitle(title);
        this.updateSearchHint(title);
        List<MenuItem> items = cpmData.getMenuItems();
        this.updateRemainingCount(cpmData);
        this.setListVisibility(ListServiceController.ListVisibility.RADIO);

        this.mFavoritesController.setGridVisible(BrowserState.isActiveIndex(MODE_FAVORITES));
        // Dividers show if either the existing list or the new page has items; for example, an
        // empty list with a 3-item reply shows them.
        this.mFavoritesController.setDividersVisible(this.mStationAdapter.getAdapter().getCount() > 0
                || items.size() > 0);

        if (BrowserState.isActiveIndex(MODE_FAVORITES)) {
            List<MenuItem> favoriteItems = new ArrayList<MenuItem>();
            List<MenuItem> categories = new ArrayList<MenuItem>();
            SectionType type;
            for (MenuItem menuItem : items) {
                type = SectionType.fromLabel(menuItem.getPath());

                if (type == SectionType.STATIONS) {
                    favoriteItems.add(menuItem);
                } else {
                    categories.add(menuItem);
                }
            }
            this.mStationAdapter.updateItems(categories, !BrowserState.isRadioMode(),
                    queryId, title);
            this.mFavoritesController.updateItems(favoriteItems,
                    BrowserState.isRadioMode() ? false : true, queryId);
        } else {
            this.mStationAdapter.updateItems(items, BrowserState.isRadioMode() ? false : true,
                    queryId, title);
        }

        BrowserState.setRadioMode(false);
        // While the grid is being edited, the option bars are left as they are so the edit
        // controls stay on screen.
        if (!this.mFavoritesController.getAdapter().isEditing()) {
            this.updateOptionLayout();
        }
    }

    /**
     * Discover has no edit options; any other tab shows the option buttons and hides the preset
     * edit bar.
     */
    private void updateOptionLayout() {
        if (BrowserState.isActiveIndex(MODE_DISCOVER)) {
            this.mEditOptionLayout.setVisibility(View.GONE);
        } else {
            this.mEditOptionLayout.setVisibility(View.VISIBLE);
            this.mOptionButtons.setVisibility(View.VISIBLE);
            this.mPresetEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * Matched by substring on the title, and the create-station hint takes priority; for example,
     * an offline title that contains the create-station label still gets the create-station hint.
     */
    private void updateSearchHint(String tabName) {
        if (tabName.contains(SectionType.CREATE_STATION.getLabel())) {
            mSearchBar.setHintResId(R.string.search_create_station);
        } else if (BrowserState.isOfflineMode()
                || tabName.contains(SectionType.SHOWS_PERSONALITIES.getLabel())
                || tabName.contains(SectionType.PERFECT_FOR.getLabel())) {
            mSearchBar.setHintResId(R.string.search);
        } else {
            mSearchBar.setHintResId(R.string.search_live_radio);
        }
    }

    /**
     * For example, first 0, visible 20 and total 20 reach the end; with 350 remaining this asks
     * from index 20 for 200 items, and with 150 remaining it asks for 150. Setting radio mode
     * blocks repeat requests until applyRadioList clears it, and lists of 0 or 1 rows never page.
     */
    private void loadMoreIfNeeded(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean isPageDone = (firstVisibleItem + visibleItemCount) == totalItemCount;
        if (isPageDone && !BrowserState.isRadioMode()
                && totalItemCount > 1 && this.mRemainingCount > 0) {
            BrowserState.setRadioMode(true);
            this.startLoading(true);
            this.sendToCurrentSpeaker("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", totalItemCount,
                    this.mRemainingCount <= 200 ? this.mRemainingCount
                            : 200);
        }
    }

    // items still to be fetched after the current page; 0 when the page was empty
    private void updateRemainingCount(CpmData cpmData) {
        // The three reply values stand for start index, total count and page size; for example, 0,
        // 450 and 200 leave 250, and a second page of 200 from index 200 leaves 50.
        int nstartIndex = cpmData.getMaxLength();
        int maxListCount = cpmData.getPriority();
        int listCount = cpmData.getPageSize();
        this.mRemainingCount = listCount == 0 ? 0 : maxListCount - nstartIndex - listCount;
    }

    /**
     * Edit mode is always left before a tab is loaded, and the tab position is sent as contentid
     * with up to 200 items.
     */
    private void loadSubmenu(int contentId) {
        this.startLoading(true);
        this.setEditMode(false);
        this.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", contentId,
                200);
    }

    /**
     * Shown on each tab selection; no code here hides it.
     */
    private void setBackPanelVisible(boolean isVisible) {
        if (isVisible) {
            this.mBackPanel.show();
        } else {
            this.mBackPanel.hide();
        }
    }

    private void setTitle(String title) {
        this.mBackPanel.setText(title);
    }

    /**
     * Three states: when the reply is not marked selected, the query is reset and the bar hidden
     * under a divider; with no query and no focus, the placeholder bar is shown; otherwise the
     * real search bar is shown. Both shown states hide the divider.
     */
    private void updateSearchState(boolean isPicked, String queryId) {
        if (!isPicked) {
            this.mSearchBar.reset();
            this.mSearchBar.setViewState(SearchPanel.SearchViewState.HIDE);
            this.mBackPanel.setVisibleDivider(true);
        } else if (!this.mSearchBar.isSearchFocused() && queryId.isEmpty()) {
            this.mSearchBar.setViewState(SearchPanel.SearchViewState.SHOW_FAKE_SEARCH);
            this.mBackPanel.setVisibleDivider(false);
        } else {
            this.mSearchBar.setViewState(SearchPanel.SearchViewState.SHOW_SEARCH);
            this.mBackPanel.setVisibleDivider(false);
        }
    }

    private void reloadRadioList() {
        // At the Discover root in offline mode the whole tab is reloaded; otherwise, when the back
        // panel is visible and a query is present, the parent list is requested. The search bar is
        // reset in every case.
        if (BrowserState.isActiveIndex(MODE_DISCOVER) && BrowserState.isOfflineMode()) {
            this.startLoading(true);
            this.loadSubmenu(0);
        } else if (this.mBackPanel != null && this.mBackPanel.isVisible()
                && !this.mSearchBar.getQueryText().isEmpty()) {
            this.startLoading(true);
            BrowserState.setRadioMode(false);
            this.sendToCurrentSpeaker("CPM?cmd=<name>GetUpperRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
        }
        mSearchBar.reset();
    }

    /**
     * Any login view and older overlay are removed first, then a full-size overlay is added to the
     * root view. Its buttons share one click listener. setReady(true) is the marker
     * handleActivityClose and hideLogin check to remove the overlay.
     */
    @SuppressLint("InflateParams")
    private void showSignupScreen() {
        this.hideLogin();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.mSignupLayout = (RelativeLayout) inflater.inflate(R.layout.iheart_signup_layout, null);
        mSignupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.getRootView().addView(mSignupLayout);

        TextView registerUrl = (TextView) this.mSignupLayout.findViewById(R.id.register_url);
        String applyText = this.getContext().getResources().getString(R.string.activate_site);
        this.linkActivationUrl(registerUrl, applyText, ACTIVATE_PATH);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                // Continue asks the speaker whether activation has finished; the answer comes back
                // as RegisterStatus.
                if (id == R.id.register_continue_btn) {
                    IHeartRadioController.this.startLoading(true);
                    IHeartRadioController.this.sendToCurrentSpeaker("CPM?cmd=<name>CheckRegistrationComplete</name>");
                }
                // Cancel removes the overlay and returns to login. Tapping the URL text or the
                // activation code opens the service's registration site with the shown code added
                // as the code parameter.
                if (id == R.id.register_cancel_btn) {
                    IHeartRadioController.this.getRootView().removeView(mSignupLayout);
                    IHeartRadioController.this.showLogin();
                    IHeartRadioController.this.setReady(false);
                } else if (id == R.id.register_url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getLoginInfo().regSite()
                                    + "/activate/?code=" + mActivationCodeView.getText()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IHeartRadioController.this.getContext().startActivity(intent);

                }
            }
        };

        registerUrl.setOnClickListener(onClickListener);
        this.mActivationCodeView = (TextView) this.mSignupLayout
                .findViewById(R.id.register_activation_code);
        this.mActivationCodeView.setOnClickListener(onClickListener);
        this.mContinueButton = this.mSignupLayout.findViewById(R.id.register_continue_btn);
        this.mContinueButton.setOnClickListener(onClickListener);
        this.mSignupLayout.findViewById(R.id.register_cancel_btn).setOnClickListener(onClickListener);
        this.setReady(true);
    }

    public void linkActivationUrl(TextView textView, String sourceString, String subString) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableString spannable = new SpannableString(sourceString);

        int start = sourceString.indexOf(subString);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start,
                start + subString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start
                + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(this.getContext().getResources()
                .getColor(R.color.color_606060_opacity_22)), start, start + subString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickable = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
                        + ACTIVATE_PATH));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IHeartRadioController.this.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };

        spannable.setSpan(clickable, start, start + subString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(spannable);
        textView.setText(style);
        // LinkMovementMethod is what lets taps reach the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The Handler is created on the calling thread's looper, so the refresh runs on that thread
     * after 1000 ms and asks for the first 30 items of the current list.
     */
    private void scheduleCurrentListRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BrowserState.isActiveIndex(MODE_FAVORITES)) {
                    IHeartRadioController.this.sendToCurrentSpeaker(
                            "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                    + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                }
            }
        }, 1000);
    }

    /**
     * Listeners are detached and views dropped before the child controllers are released; the base
     * class releases last, after this class's own references are gone.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void release() {
        if (listView != null) {
            listView.setOnTouchListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }
        if (mPresetGrid != null) {
            mPresetGrid.setOnTouchListener(null);
            mPresetGrid = null;
        }
        if (mSearchBar != null) {
            mSearchBar.release();
            mSearchBar = null;
        }
        if (this.mBackPanel != null) {
            this.mBackPanel = null;
        }
        if (this.mStationAdapter != null) {
            this.mStationAdapter.release();
            this.mStationAdapter = null;
        }
        if (this.mFavoritesController != null) {
            this.mFavoritesController.release();
            this.mFavoritesController = null;
        }
        super.release();
    }

    /**
     * Empties the list, grid and submenu selection before the login view is shown; each step
     * checks for null because release may already have cleared the fields.
     */
    @Override
    protected void clearBeforeLogin() {
        this.showSubmenu(false);
        if (mStationAdapter != null) {
            mStationAdapter.refresh();
        }
        if (mFavoritesController != null) {
            mFavoritesController.clearItems();
        }
        if (this.submenuAdapter != null) {
            this.submenuAdapter.clearSelection();
        }
    }

    /**
     * A title tap while busy returns from the content to the submenu; other actions and idle taps
     * are ignored.
     */
    @Override
    public void onAction(ActionBarController.ActionType action, View view) {
        switch (action) {
            case TITLE_ACTION:
                if (this.isBusy()) {
                    if (this.contentShown) {
                        this.showSubmenu(true);
                    }
                }
                break;
        }

    }

    /**
     * Besides the base behaviour, removes any signup overlay and clears the ready flag, so a later
     * Back is not taken as closing the overlay.
     */
    @Override
    protected void hideLogin() {
        super.hideLogin();

        if (mSignupLayout != null) {
            this.getRootView().removeView(mSignupLayout);
            this.mSignupLayout = null;
            setReady(false);
        }
    }

    @Override
    public void onDropFinished() {
        // The new favorites order, as the grid's station names, is sent only when the favorites
        // grid has entries.
        if (this.mFavoritesController.getAdapter().getCount() > 0) {
            List<String> ids = this.mFavoritesController.getStationNames();
            this.startLoading(true);
            // The names are wrapped as XML items in the updatedindexes array, and loading stays
            // shown until the reply arrives.
            this.sendToCurrentSpeaker("CPM?cmd=<name>SetMovePreset</name>\n"
                    + "<p type=\"dec_arr\" name=\"updatedindexes\">\n"
                    + "%s\n"
                    + "</p>", RemoteProtocol.toXmlItems(ids));
        }
    }

    /**
     * Registered only during edit mode by setEditMode. A collapsed panel applies the reorder
     * height for collapsed, an expanded panel resets it, and other states leave the height
     * unchanged.
     */
    SlidingUpPanelLayout.PanelSlideListener mPanelListener = new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View view, float slideOffset) {

        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState currentState) {
            MainActivity activity = (MainActivity) IHeartRadioController.this.getContext();
            if (activity != null) {
                if (currentState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    WidgetSizeHelper.updateReorderListHeight(activity, true);
                } else if (currentState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    WidgetSizeHelper.updateReorderListHeight(activity, false);
                }
            }
        }
    };
}
