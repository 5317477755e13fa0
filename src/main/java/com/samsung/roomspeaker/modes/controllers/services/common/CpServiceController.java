/*
 * Runs the screen for one music content-provider service on a speaker. It sends CPM command
 * strings to the current speaker, takes the parsed CpmData responses and shows them in a tabbed
 * list view. Responses enter through onCpmResponse, which handles sign-in, sign-out and radio info
 * itself and passes the rest to the list controller; the controller calls back into listener
 * methods here such as onSubMenu, onRadioList and onQueryList. onSubMenu builds the tab view and
 * binds listeners, tab changes and clicks send further requests, and updateList fills the current
 * tab's adapter. Requests lock the screen and arm a timeout on a shared Handler, and success and
 * failure callbacks cancel it.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.fragment2.ServiceListManager;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabPage;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CpServiceController extends BaseServiceController implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TabHost.OnTabChangeListener, PullToRefreshBase.OnRefreshListener<ListView>,
        SearchPanelView.OnSearchListener, SearchPanelView.OnCancelSearchListener, AccountListener,
        SubMenuListManager.OnSubMenuSelectedListener {

    private final String logTag = "ModernCpService";
    /**
     * The tab view. It is null until the first onSubMenu, and again after removeCpView or release.
     * Several methods such as onClick, clearList and submitSelection dereference it without a null
     * check, so they assume it exists.
     */
    private ServicesTabView cpView;
    /**
     * Name of the list currently shown. updateList compares it with each response's message to
     * tell a new list from another page of the same one.
     */
    private String currentContentName = "";
    /**
     * Id of the list currently shown. updateList compares it with each response's tag. bindContent
     * and the failure callbacks overwrite it.
     */
    private String currentContentId = "";
    private ContextMenuType listType;
    /**
     * Set from each radio list's favorite flag in onRadioList. bindContent hides the back panel
     * while it is true, and navigateUp and the More+ tab logic read it too.
     */
    private boolean hideBackPanel = true;
    /**
     * Receives the responses forwarded by onCpmResponse. It is set to null in release, after which
     * onCpmResponse forwards nothing.
     */
    private BaseCpHandler listController;
    /**
     * Posts timeoutTask only. It is bound to the looper of the thread that builds the controller.
     */
    private Handler handler;
    /**
     * Last now-playing item. It is kept even while no view exists, so updateList can mark it once
     * a list arrives.
     */
    protected PlayerItem playerInfo;

    /**
     * Fires when a request gets no answer within its delay. Calling cancelTimeout unlocks the tab
     * view and clears the handler, so the screen does not stay locked.
     */
    private final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            cancelTimeout();
        }
    };

    protected LoadingListener loadingListener;
	protected Activity activity;

    // ------------------------------------------
    // API

    protected CpServiceController(View rootView, ServicesController.ProgressListener progress, Activity activity) {
        // The superclass constructor runs before createListController. Because
        // createListController is overridable, a subclass override runs before that subclass's own
        // field initialisers.
        super(rootView, progress);
        listController = createListController();
        handler = new Handler();
		this.activity = activity;
    }

    /**
     * Runs the three-argument constructor first, so createListController has already run once
     * before loadingListener is set. The list controller and handler are then created again.
     */
    protected CpServiceController(View rootView, ServicesController.ProgressListener progress, LoadingListener loadingListener, Activity activity) {
        this(rootView, progress, activity);
        this.loadingListener = loadingListener;
        // Content id and name are reset to empty here, after the delegated constructor has run.
        currentContentId = "";
        currentContentName = "";
        listController = createListController();
        handler = new Handler();
        this.activity = activity;
    }

    @Override
    public void onSettingsResumed() {
        // The login view is rebuilt only while not busy, that is, not logged in, and only while it
        // is on screen. Hiding it and showing it again refreshes it after settings resume.
        if (!isBusy() && getLoginView() != null && getLoginView().isShown()) {
            hideLogin();
            showLogin();
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType value) {
        Logger.debug(logTag, "onSpeakerDataChanged() = " + value);
        switch (value) {
            // When the submenu layout is not visible, it is revealed, multi-select is left and an
            // error toast is shown. A visible submenu leaves everything unchanged.
            case CHANGE_CP_RADIO_LIST:
                if (getCpView() != null) {
                    if (getCpView().getSubmenuLayout().getVisibility() != View.VISIBLE) {
                        getCpView().showSubmenu(true);
                        getCpView().setMultiSelectMode(false);
                        showToastRes(R.string.services_error_msg);
                    }
                }
                break;
            case CHANGE_PLAY_STATUS:
                // Redraws the current list so that play status marks follow the speaker. Each link
                // in the chain is checked for null.
                if(cpView != null && cpView.getCurrentTabPage() != null
                                  && cpView.getCurrentTabPage().getMenuList() != null) {
                    cpView.getCurrentTabPage().getMenuList().notifyDataSetChanged();
                }
                break;
            case CHANGE_CP_SIGN_OUT:
                onSignedOut();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCpmResponse(CpmData cpm) {
        // On a successful sign-in, the response is handled, the service cookie is marked signed
        // in, and the first 30 entries of the provider list are requested again. A failure is
        // reported only if this controller sent the command.
        if (MessageNames.matchesName(cpm, "SignInStatus")) {
            if (RemoteProtocol.isOkResult(cpm)) {
                onSignInResponse(cpm);
                ServiceListManager.markSignedIn(cpm.getCookie());
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
            } else if (isCommandSent()) {
                // A non-numeric error code is passed through parseIntOrDefault with 0 as the
                // fallback.
                onSignInError(CommonUtils.parseIntOrDefault(cpm.getErrorCode(), 0), cpm.getErrorMessage());
            }
        } else if (MessageNames.matchesName(cpm, "SignOutStatus")) {
            // Mirrors sign-in. On success the view is torn down, the cookie is marked signed out
            // and the provider list is refetched; otherwise the error goes to onSignOutError,
            // which does nothing here.
            if (RemoteProtocol.isOkResult(cpm)) {
                onSignedOut();
                ServiceListManager.markSignedOut(cpm.getCookie());
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
            } else {
                onSignOutError(CommonUtils.parseIntOrDefault(cpm.getErrorCode(), 0), cpm.getErrorMessage());
            }
        } else if (MessageNames.matchesName(cpm, "RadioInfo")) {
            // RadioInfo only ends the pending wait and never reaches the list controller.
            cancelTimeout();
        } else if (isConnected()) {
            if (listController != null) {
                // Every other message goes to the list controller only while connected. A SubMenu
                // message is forwarded only while busy, so a submenu that arrives before login
                // does not build tabs. The command-sent flag is cleared after each forwarded
                // message.
                if (isBusy() || !MessageNames.matchesName(cpm, "SubMenu")) {
                    listController.onResponse(cpm);
                    setCommandSent(false);
                }
            }
        }
    }

    /**
     * Checks the Wi-Fi network only, so a device on any other network type reports false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    // ------------------------------------------
    // View.OnClickListener

    @Override
    public void onClick(View view) {
        // Both the panel's button and the panel itself lead up one level.
        if (view == cpView.getBackPanel().getButton() || view == cpView.getBackPanel()) {
            navigateUp();
        }
    }

    // ------------------------------------------
    // AdapterView.OnItemClickListener

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode a row tap is turned into a click on its checkbox, so the checkbox's
        // own handler changes the selection. Hidden or disabled checkboxes ignore the tap.
        if (cpView.getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isEnabled()) {
                checkBox.performClick();
            }
        } else {
            // The position is moved down by one and clamped at zero to index the wrapped adapter.
            // Position 3 reads item 2; positions 0 and 1 both read item 0.
            int pos = position - 1 < 0 ? 0 : position - 1;
            MenuItem item = (MenuItem) ((WrapperListAdapter) parent.getAdapter()).getWrappedAdapter().getItem(pos);
            onMenuItemClick(item.getType(), item.getTitle(), pos);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press is sent to the row's option button when it is visible. It returns true only
        // then, so the event is consumed only when it was handled.
        boolean result = false;
        View optionView = view.findViewById(R.id.option_button);
        if(optionView!= null && optionView.getVisibility() == View.VISIBLE) {
            optionView.performClick();
            result = true;
        }
        return result;
    }

    // ------------------------------------------
    // TabHost.OnTabChangeListener

    private TabPage currentPanel;

    @Override
    public final void onTabChanged(String tabId) {
        // Clears the selection on the page being left, resets the panels of the new page, stops
        // pull-to-refresh and then loads the tab. Either branch below loads content; only the else
        // branch also sends SetSelectCpSubmenu for the tab title.
        ServicesTabView view = cpView;
        TabPage currentTabPage = view.getCurrentTabPage();
        // On the first call there is no previous page to clear, so the page is only recorded.
        if (currentPanel == null) {
            currentPanel = currentTabPage;
        } else {
            MenuAdapter adapter = currentPanel.getMenuList();
            if (adapter != null && !adapter.isEmpty()) {
                adapter.clearSelection();
            }
            currentPanel = currentTabPage;
        }
        TabItem tab = view.getCurrentTabItem();
        view.getBackPanel().hide();
        view.getSearchPanel().cancelSearch();
        view.getSearchPanel().hide();
        MenuAdapter adapter = currentTabPage.getMenuList();
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clearSelection();
        }
        EmptyView emptyView = currentTabPage.getEmptyView();
        if (emptyView != null) emptyView.clearView(tab.getTitle(), null);
        PullToRefreshListView pullList = currentTabPage.getPullList();

        // Pull-to-refresh stays disabled until updateList enables it again from the next response.
        if (pullList != null) {
            pullList.onRefreshComplete();
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The More+ tab refreshes its page locally and runs the onTabShown hook before content is
        // loaded.
        if (isMoreTab()) {
            cpView.getCurrentTabPage().refreshPage();
            onTabShown();
        }
        if (isSearchTab() && MusicSourceType.MILK_MUSIC != getPlayerModel()
                && MusicSourceType.BUGS != getPlayerModel()
                && MusicSourceType.MELON != getPlayerModel()
                && MusicSourceType.TIDAL != getPlayerModel()
                && MusicSourceType.ANGHAMI != getPlayerModel()
                && MusicSourceType.AMAZON_PRIME != getPlayerModel()) {
            loadContent(tabId, tab.getTitle());
        } else {
            loadContent(tabId, tab.getTitle());
            selectCpSubmenu(tab.getTitle());
        }
    }

    protected void selectCpSubmenu(String contentId) {
        // Sent with a screen lock and a timeout. The list count comes from getPageSize, which is
        // 200 unless overridden.
        requestWithDelay("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                contentId, getPageSize());
    }

    @Override
    public void release() {
        // Nulled first so that responses arriving during teardown are dropped by the null check in
        // onCpmResponse.
        listController = null;
        // The tab view is released before the field is nulled.
        super.release();
        if (cpView != null) {
            cpView.release();
        }
        cpView = null;
        // Removing pending callbacks keeps timeoutTask from running on a released controller.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDeviceInfoFailed(int errorCode, String errorMessage, boolean level) {
        showMessage(errorCode, errorMessage);
    }

    @Override
    public void onDeviceInfo(boolean status, String deviceId, String deviceName, boolean isNassConnected, boolean isUsbConnected) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onLikeStatusFailed(int errorCode, String errorMessage) {
        showMessage(errorCode, errorMessage);
    }

    @Override
    public void onLikeStatus() {
    }

    @Override
    public void onNowPlayingChanged(PlayerItem playerInfo) {
        // Stored before the view check, so the item is kept even when no list is shown.
        this.playerInfo = playerInfo;
        if (cpView != null) {
            MenuAdapter adapter = cpView.getCurrentTabPage().getMenuList();
            if (adapter != null) {
                // Amazon Prime rows are matched with findItemIndex; every other service uses
                // findPosition.
                if (getCpServiceKey().equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())) {
                    adapter.findItemIndex(playerInfo);
                } else {
                    adapter.findPosition(playerInfo);
                }

            }
        }
    }

    @Override
    public void onQueryListFailed(String contentId, String contentName, int errorCode, String errorMessage) {
        showMessage(errorCode, errorMessage);
        cancelTimeout();
    }

    @Override
    public void onQueryList(CpmData cpm) {
        // A query result is shown like a radio list. The header is then set to the response's
        // artist id.
        onRadioList(cpm);
        if (cpView != null && cpView.getCurrentTabPage() != null && cpView.getCurrentTabPage().getMenuList() != null) {
            cpView.getCurrentTabPage().getMenuList().setHeader(cpm.getArtistId());
        }
    }

    @Override
    public void onRadioListFailed(String contentId, String contentName, int errorCode, String errorMessage) {
        // ERROR_66 on a search tab resets content id and name to the tab summary, hides the back
        // panel and shows an empty search panel. Other failures show the message when it is
        // non-empty and record the failing content id and name.
        if (ErrorCode.fromNumber(errorCode) == ErrorCode.ERROR_66 && isSearchTab()) {
            String key = cpView.getCurrentTabItem().getSummary();
            setCurrentContentId(key);
            setCurrentContentName(key);
            setHideBackPanel(true);
            cpView.getSearchPanel().cancelSearch();
            cpView.getSearchPanel().show();
            cancelTimeout();
        } else {
            if(!errorMessage.equals("")) {
                showMessage(errorCode, errorMessage);
            }
            setCurrentContentId(contentId);
            setCurrentContentName(contentName);
        }

        if(cpView != null && cpView.getCurrentTabPage() != null) {
            // Stops the pull-to-refresh spinner whichever branch ran.
            cpView.getCurrentTabPage().getPullList().onRefreshComplete();
        }
        cancelTimeout();
    }

    @Override
    public final void onPlayStopped() {
        if (cpView != null) {
            MenuAdapter playList = cpView.getCurrentTabPage().getMenuList();
            if (playList != null) {
                playList.findPositionByTitle("");
            }
        }
    }

    @Override
    public final void onPlayStarted() {
    }

    @Override
    public final void onRadioList(CpmData cpm) {
        // Copied before the view check, so it is kept even when no view exists.
        hideBackPanel = cpm.isFavorite();
        if (cpView != null) {
            String tag = cpm.getTag();
            String parentTag = cpm.getParentId();
            String tabContentId = cpView.getCurrentTabItem().getTitle();
            // only refresh the list when the response belongs to the current tab
            if (tag.equals(tabContentId) || parentTag.equals(tabContentId)) {
                updateList(cpm);
            }
        }
        cancelTimeout();
    }

    // ------------------------------------------
    // PullToRefreshBase.OnRefreshListener<ListView>

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> view) {
        // Counts the list rows minus two and uses that as the start index of the next page; 52
        // rows asks from 50, and fewer than 2 rows asks from 0. This goes through sendToCurrentSpeaker() only, so
        // unlike requestWithDelay it neither locks the screen nor arms the timeout.
        int count = view.getRefreshableView().getCount() - 2;
        if (count < 0) {
            count = 0;
        }
        // The start index and page size fill the two %s slots in order.
        sendToCurrentSpeaker("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                count, getPageSize());
    }

    // ------------------------------------------
    // AbsListView.OnScrollListener

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    // ------------------------------------------
    // SearchPanelView listeners

    @Override
    public void onSearchQuery(CharSequence query) {
        // The query is XML-escaped before it goes into the val attribute. The request starts at
        // index 0 with getPageSize entries and locks the screen until answered or timed out.
        requestWithDelay("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                RemoteProtocol.escapeXml(query), 0, getPageSize());
    }

    @Override
    public void onCancelSearch() {
        clearList();
    }

    @Override
    public void onSearchEntry(String data, String cat) {
        // Sends a fixed list count of 200 plus the category. It neither locks the screen nor arms
        // a timeout.
        sendToCurrentSpeaker("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p type=\"str\" name=\"cat\" val=\"%s\"/>",
                RemoteProtocol.escapeXml(data), 0, 200, cat);
    }

    @Override
    public void onCpServiceSelectFailed(int errorCode, String errorMessage) {
        // For ERROR_51 the tab view and everything under the root are removed and the login is
        // shown. Other codes only produce a toast.
        cancelTimeout();
        ErrorCode code = ErrorCode.fromNumber(errorCode);
        if (ErrorCode.ERROR_51 == code) {
            removeCpView();
            getRootView().removeAllViews();
            showLogin();
        } else {
            showMessage(errorCode, errorMessage);
        }
    }

    @Override
    public void onCpServiceSelected(boolean loggedIn, String deviceName) {
        cancelTimeout();
        // The login state becomes the busy flag. When true the content is reloaded; when false
        // the tab view is torn down and the login shown.
        setBusy(loggedIn);
        // Logged in means the login is hidden and GetCpSubmenu is sent, which leads to onSubMenu.
        // Logged out tears down the tab view and root content and shows the login.
        if (isBusy()) {
            isConnected();
            hideLogin();
            sendInitCommands();
        } else {
            removeCpView();
            getRootView().removeAllViews();
            showLogin();
        }
    }

    @Override
    public void onSignInError(int errorCode, String errorMessage) {
        cancelTimeout();
        onChildError(errorCode, errorMessage);
    }

    @Override
    public void onSignInResponse(CpmData cpm) {
        // The busy flag takes the login state, which gates SubMenu forwarding in onCpmResponse.
        setBusy(cpm.isLoggedIn());
        cancelTimeout();
        if (isBusy()) {
            sendInitCommands();
            hideLogin();
            // For Deezer only, a non-empty source text from the response is shown as a short
            // toast.
            if (cpm.getCookie().equalsIgnoreCase(MusicService.DEEZER.getDisplayName())) {
                if (!cpm.getSource().isEmpty()) {
                    new CustomizedToast(getContext(), cpm.getSource(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A failed sign-in clears the fields of the login form.
            getLoginView().resetValues();
        }
    }

    @Override
    public void onSignOutError(int errorCode, String errorMessage) {
    }

    @Override
    public void onSignedOut() {
        // Clearing busy stops SubMenu responses from being forwarded. The subclass hook runs
        // before the tab view is removed and the login is shown.
        cancelTimeout();
        setBusy(false);
        clearBeforeLogin();
        removeCpView();
        showLogin();
    }

    @Override
    public void onSubMenuFailed(String contentId, String contentName, int errorCode, String errorMessage) {
        showMessage(errorCode, errorMessage);
        cancelTimeout();
    }

    @Override
    public void onSubMenu(List<ListEntry> subMenuList, String categoryId, String categoryName,
            int minLength) {
        // A null or empty submenu list throws instead of building an empty tab view.
        if (subMenuList == null || subMenuList.isEmpty()) {
            throw new IllegalArgumentException("SubMenuList must not be empty!");
        }
        // Tabs follow the order stored for this service, not the order the speaker sent.
        List<ListEntry> result = sortSubmenus(subMenuList);
        // The tab view is built only once. Later calls keep the existing tabs, but bindListeners
        // re-registers listeners and rebinds tabs every time.
        if (cpView == null) {
            cpView = createView(result, getServiceType());
            getRootView().addView(cpView.getTabHost());
        }
        bindListeners();
        cancelTimeout();
        // The search panel's history is keyed by the service name, so it is reloaded after the
        // name is set.
        cpView.getSearchPanel().setServiceName(getCpServiceKey());
        cpView.getSearchPanel().reloadHistory();
        if (cpView.getCurrentTabPage().getMenuList() != null)
            cpView.getCurrentTabPage().getMenuList().clearSelection();
    }

    /**
     * Hook run on sign-out before the tab view is removed; empty here.
     */
    protected void clearBeforeLogin() {
    }

    // ------------------------------------------
    // Pure API

    protected final String getCurrentContentName() {
        return currentContentName;
    }

    protected final void setCurrentContentName(String name) {
        this.currentContentName = name;
    }

    protected final String getCurrentContentId() {
        return currentContentId;
    }

    protected final void setCurrentContentId(String id) {
        this.currentContentId = id;
    }

    protected final ContextMenuType getListType() {
        // Returns DEFAULT while no control state has been bound.
        return CommonUtils.firstNonNull(listType, ContextMenuType.DEFAULT);
    }

    protected final void setListType(ContextMenuType type) {
        this.listType = type;
    }

    /**
     * Resets the current page's adapter and stops pull-to-refresh. It returns true only when the
     * adapter exists and has items; an empty or missing adapter leaves the pull mode as it was and
     * returns false.
     */
    protected final boolean clearList() {
        boolean result = false;
        MenuAdapter adapter = cpView.getCurrentTabPage().getMenuList();
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clearSelection();
            adapter.setMultiSelectMode(false);
            adapter.setHeader(null);
            PullToRefreshListView pullList = cpView.getCurrentTabPage().getPullList();
            pullList.onRefreshComplete();
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            result = true;
        }
        return result;
    }

    protected final boolean isHideBackPanel() {
        return hideBackPanel;
    }

    protected final void setHideBackPanel(boolean hide) {
        this.hideBackPanel = hide;
    }

    protected final boolean isMoreTab() {
        // False while no tab view exists; otherwise true only when the current tab's key is
        // "More+".
        return cpView != null ? "More+".equals(cpView.getCurrentTabItem().getKey()) : false;
    }

    protected BaseCpHandler createListController() {
        // Called from the constructors, so an override must not depend on subclass fields.
        return new AccountCpHandler(getCpServiceKey(), this);
    }

    protected BaseCpHandler getListController() {
        return listController;
    }

    protected ServicesTabView createView(List<ListEntry> subMenuList, MusicService serviceType) {
        // The context is cast to Activity, so getContext must return one.
        return ServicesTabView.createTabActivity((Activity) getContext(), subMenuList, serviceType);
    }

    protected ServicesTabView getCpView() {
        return cpView;
    }

    protected final void setCpView(ServicesTabView cpView) {
        this.cpView = cpView;
    }

    protected final void requestWithDelay(String format, Object... args) {
        // The command is sent first. startLoading(true) then locks the screen and starts the
        // 30-second timeout.
        sendToCurrentSpeaker(format, args);
        startLoading(true);
    }

    protected final void requestWithTimeout(int delay, String format, Object... args) {
        // delay is in milliseconds and goes to postDelayed once the tab view exists.
        sendToCurrentSpeaker(format, args);
        startLoadingFor(true, delay);
    }

    protected final void submitSelection() {
        MenuAdapter adapter = cpView.getCurrentTabPage().getMenuList();
        if (adapter != null) {
            // Selected ids are sorted ascending before they are sent; a selection of 5, 2, 9 goes
            // out as 2, 5, 9. It goes through the player controller, so no loading lock is
            // applied. An empty selection only shows a toast.
            Integer[] values = adapter.getSelectedIds();
            Arrays.sort(values);
            if (values.length > 0) {
                List<Integer> elements = Arrays.asList(values);
                String items = RemoteProtocol.toXmlItems(elements);
                getPlayerController().sendCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setArgs(items).build());
            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    // ------------------------------------------
    // OVERRIDE

    protected void bindContent(CpmData data) {
        // Records the tag and message as the current list, so the next page of the same list takes
        // the append branch in updateList.
        currentContentId = data.getTag();
        currentContentName = data.getMessage();

        BackPanelView backPanel = cpView.getBackPanel();
        if (hideBackPanel) {
            backPanel.hide();
        } else {
            String keyword = data.getReferrer();
            // The back panel shows the referrer when there is one, and otherwise the content name.
            backPanel.setText(TextUtils.isEmpty(keyword) ? currentContentName : keyword);
            backPanel.show();
        }

        listType = data.getControlState();
        updateSearchBar(data);
        cpView.getCurrentTabPage().getEmptyView().clearView(cpView.getCurrentTabItem().getTitle(),
                currentContentName);

        // On the More+ tab with the back panel flagged hidden, the panel is shown anyway with the
        // content id as its text.
        if (isMoreTab() && isHideBackPanel()) {
            backPanel.setText(currentContentId);
            backPanel.show();
        }
        onItemDetails(data);
    }

    protected void updateSearchBar(CpmData cpm) {
        // The search panel is shown only for selected responses. The search text is cleared when
        // the artist id is empty.
        if (cpm.isSelected()) {
            if (cpm.getArtistId().isEmpty()) {
                cpView.getSearchPanel().cancelSearch();
            }
            cpView.getSearchPanel().show();
        } else {
            cpView.getSearchPanel().hide();
        }
    }

    protected boolean isSearchTab() {
        // Subclasses return true for their search tab. This changes ERROR_66 handling and the
        // branch taken in onTabChanged.
        return false;
    }

    protected int getPageSize() {
        // Number of entries asked for per list request.
        return 200;
    }

    protected void navigateUp() {
        // On the More+ tab, going up is a local reset of the page and its panels. Everywhere else
        // GetUpperRadioList is requested.
        if (isMoreTab() && isHideBackPanel()) {
            cpView.getCurrentTabPage().refreshPage();
            cpView.getBackPanel().hide();
            cpView.getSearchPanel().hide();
            cpView.getDeletePanel().hide();
        } else {
            requestWithDelay("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    getPageSize());
        }
    }

    protected void onTabShown() {
    }

    @Override
    protected void hideList() {
    }

    @Override
    protected void sendInitCommands() {
        // The answer arrives as onSubMenu, which builds the tabs.
        requestWithDelay("CPM?cmd=<name>GetCpSubmenu</name>");
    }

    /**
     * Until the tab view exists the base loading is used. Afterwards the tab view is locked and a
     * 30 s timer unlocks it through timeoutTask. Earlier callbacks are removed so only one
     * timeout is ever pending.
     */
    @Override
    protected void startLoading(boolean delay) {
        if (cpView == null) {
            super.startLoading(delay);
        } else {
            cpView.setScreenLocked(delay);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutTask, 30000L);
        }
    }

    @Override
    protected void startLoadingFor(boolean delay, int value) {
        // Same as startLoading, but with the caller's delay in milliseconds instead of 30 seconds.
        if (cpView == null) {
            super.startLoadingFor(delay, value);
        } else {
            cpView.setScreenLocked(delay);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutTask, value);
        }
    }

    @Override
    protected void startLoadingLong(boolean delay) {
        // Same as startLoading, but with a 60-second timeout.
        if (cpView == null) {
            super.startLoadingLong(delay);
        } else {
            cpView.setScreenLocked(delay);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutTask, 60000L);
        }
    }

    @Override
    protected void cancelTimeout() {
        // Each view and handler step is guarded by a null check, so this may run before the view
        // exists or after release.
        super.cancelTimeout();
        if (cpView != null) cpView.unlockScreen();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    protected void showLoading() {
        // Calls the base startLoadingLong directly and skips the override. No tab-view lock or
        // handler timeout is set, even when a tab view exists.
        super.startLoadingLong(true);
    }

    /**
     * Called for sign-in failures after the timeout is cancelled.
     */
    protected abstract void onChildError(int errorCode, String message);

    /**
     * Called from onTabChanged with the tab id and title for every tab change.
     */
    protected abstract void loadContent(String tabId, String tabName);

    /**
     * Called last in bindListeners, on every onSubMenu.
     */
    protected abstract void bindTabs();

    /**
     * Receives the item type, title and adjusted position from onItemClick.
     */
    protected abstract void onMenuItemClick(MenuItem.MenuItemType type, String title, int position);

    /**
     * Runs at the end of bindContent, after the panels and list type are updated.
     */
    protected abstract void onItemDetails(CpmData data);

    protected void showMessage(int code, CharSequence message) {
        if (DebugFlags.TEST_MODE) {
            // In test mode the code is put in front of the text; code 51 with message "x" shows
            // "51 x".
            message = String.format("%s %s", String.valueOf(code), message);
        }
        showToast(message.toString());
    }

    protected MenuAdapter createAdapter(Context ctx, List<MenuItem> items, String name, String filter, ContextMenuType menuType) {
        // Returns null here. updateList installs whatever this returns as the current tab's
        // adapter when none exists yet.
        return null;
    }

    protected void updateList(CpmData data) {
        if (cpView != null) {
            TabPage currentCpView = cpView.getCurrentTabPage();
            currentCpView.showEditPage();
            PullToRefreshListView pullToList = currentCpView.getPullList();

            if(activity != null) {
                if(Double.parseDouble(SpeakerList.getInstance().getConnectedSpeaker().getTitle()) < 2.1
                || Double.parseDouble(SpeakerList.getInstance().getConnectedSpeaker().getTitle()) >= 2.1
                  && !(MusicService.DEEZER.getDisplayName()).equalsIgnoreCase(data.getCookie())
                  && !(MusicService.DEEZER_RADIO.getDisplayName()).equalsIgnoreCase(data.getCookie())
                   ) {
                }
            }
            // The adapter is created once per tab page and reused for later responses.
            MenuAdapter adapter = currentCpView.getMenuList();
            List<MenuItem> items = data.getMenuItems();
            if (adapter == null) {
                adapter = createAdapter(getContext(), items, cpView.getCurrentTabItem().getTitle(), data.getMessage(), data.getControlState());
                pullToList.setAdapter(adapter);
            }
            // A response counts as another page of the current list only when maxLength is nonzero
            // and both tag and message match the current id and name. Then only the items are
            // replaced; any other response resets the adapter and rebinds the content.
            boolean equalsLength = data.getMaxLength() != 0;
            boolean equalsId = data.getTag().equals(getCurrentContentId());
            boolean equalsName = data.getMessage().equals(getCurrentContentName());
            if (!equalsLength || !equalsId || !equalsName) {
                adapter.clearSelection();
                adapter.setMultiSelectMode(false);
                adapter.setHeader(null);
                adapter.setSelectionHandler(data.getControlState());
                adapter.setFilter(data.getMessage());
                adapter.setSelectable(data.isPlayable());
                adapter.setItems(items);
                adapter.setEmptyText(data.getSongId());

                // The now-playing item is marked again after the rows are replaced.
                if (playerInfo != null) {
                    if (getCpServiceKey().equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())) {
                        adapter.findItemIndex(playerInfo);
                    } else {
                        adapter.findPosition(playerInfo);
                    }
                }

                // bindContent stores this response's tag and message, so a later matching page
                // takes the else branch.
                bindContent(data);
            } else {
                adapter.setItems(items);
            }
            pullToList.onRefreshComplete();
            // Deezer, Rhapsody and Napster enable loading more from the counts. With pageSize 200
            // and maxLength 0, priority 350 enables pulling from the end, while priority 200
            // disables it. Other services rely on isLast.
            if(data.getCookie().equalsIgnoreCase(MusicService.DEEZER.getDisplayName())
                    || data.getCookie().equalsIgnoreCase( MusicService.RHAPSODY.getDisplayName())
                    || data.getCookie().equalsIgnoreCase(MusicService.NAPSTER.getDisplayName())) {
                if (data.getPageSize() != 0 && data.getPriority() > data.getPageSize() + data.getMaxLength()) {
                    pullToList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }else{
                    pullToList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }else {
                pullToList.setMode(!data.isLast() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    private List<ListEntry> sortSubmenus(List<ListEntry> subMenuList) {
        // The first time a service is seen, its labels are stored in the order received as the
        // default tab order, keyed by the service's display name.
        List<String> items = MultiRoomUtil.getDmsSettings().getStringList(getServiceType().getDisplayName(), "");
        if (items.isEmpty()) {
            items = new ArrayList<String>(subMenuList.size());
            for (ListEntry menu : subMenuList) {
                items.add(menu.getLabel());
            }
            MultiRoomUtil.getDmsSettings().setStringList(getServiceType().getDisplayName(), items);
        }
        return sortByStoredOrder(subMenuList);
    }

    private List<ListEntry> sortByStoredOrder(List<ListEntry> subMenuList) {
        List<ListEntry> list;
        // Null or empty input gives a new empty list.
        if (subMenuList == null || subMenuList.isEmpty()) {
            list = new ArrayList<ListEntry>(0);
        } else {
            final List<String> items = MultiRoomUtil.getDmsSettings().getStringList(getServiceType().getDisplayName(), "");
            // The copy is sorted, so the caller's list keeps its order.
            list = new ArrayList<ListEntry>(subMenuList);
            if (!items.isEmpty()) {

                // Labels missing from the stored order sort among themselves by label, and stored
                // labels sort by stored position. A missing label sorts after any stored label.
                // With stored [A, B, C], the entries C, A come out as A, C.
                Collections.sort(list, new Comparator<ListEntry>() {

                    @Override
                    public int compare(ListEntry lhs, ListEntry rhs) {
                        int left = items.indexOf(lhs.getLabel());
                        int right = items.indexOf(rhs.getLabel());
                        return left == right && left == -1 ? CommonUtils.compareStrings(lhs.getLabel(),
                                rhs.getLabel()) : left != -1 && right != -1 ? CommonUtils.compareInts(left,
                                right) : left == -1 ? 1 : -1;
                    }
                });
            }
        }
        return list;
    }

    private void bindListeners() {
        // This controller listens for item, long-press, refresh, scroll, tab, back and search
        // events. Calling this again re-registers the same listeners.
        cpView.setOnItemClickListener(this);
        cpView.setOnItemLongClickListener(this);
        cpView.setOnRefreshListener(this);
        cpView.setOnScrollListener(this);
        cpView.setOnTabChangeListener(this);
        cpView.getBackPanel().getButton().setOnClickListener(this);
        cpView.getSearchPanel().setOnSearchListener(this);
        cpView.getSearchPanel().setOnCancelSearchListener(this);

        cpView.setSubmenuClickListener(new TabPage.SubmenuClickListener() {

            @Override
            public void onSubmenuClick(String title, String value) {
                // The tab label shows the chosen value. The submenu title is sent as the content
                // id, with the screen locked until the answer arrives.
                getCpView().getCurrentTabItem().setLabel(value);
                requestWithDelay("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        title, getPageSize());
            }
        });

        bindTabs();
    }

    /**
     * Nulling the field makes the next onSubMenu build a fresh tab view.
     */
    private void removeCpView() {
        if (cpView != null) {
            getRootView().removeView(cpView.getTabHost());
            cpView = null;
        }
    }

    @Override
    public void onItemSelected(SubmenuItem item) {
        // The tab is selected by position, the tab-change logic then runs with the item title as
        // the tab id, and last the view is told the new mode.
        cpView.selectTab(item.getPosition());
        onTabChanged(item.getTitle());
        cpView.onModeChanged(item);
    }
}
