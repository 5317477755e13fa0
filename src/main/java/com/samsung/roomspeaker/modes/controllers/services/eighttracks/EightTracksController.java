/*
 * Drives the tab-based browsing screen for one music service. It builds its tab view and response
 * handler, then turns menu taps, panel clicks and back presses into CPM command strings, sent
 * through requestWithDelay or the player controller. The response handler is built with this
 * controller as its listener, so replies such as like status or favorite removal arrive in the
 * on... callbacks here, and most of them reload the current radio list. Panel state is recomputed
 * in loadContent, onItemDetails and updatePanelVisibility from the current tab key. Key "0"
 * showing "Favorite Tracks" is the favorites tab, "1" uses the back-forward panel, and "2" is
 * search. selectedTrackIds holds the ids of the last removal request and is reset to empty after
 * like-status and favorite-removal replies.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class EightTracksController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
        OptionPanelView.OnOptionClickListener, CheckedChangeListener, PresetEditPanel.Callback, EightTracksListener {

    /**
     * Label of the remove button in the multi-select panel. It is looked up in onItemDetails and
     * stays null until that runs. onItemCheckedChanged shows it only while at least one item is
     * selected.
     */
    private TextView removeButtonText;

    /**
     * The base-class factory and accessor hooks are routed to the typed createTabView, getTabView,
     * getResponseHandler and createResponseHandler below. Those typed versions call the super
     * accessors, so they do not recurse.
     */
    @Override
    protected ServicesTabView createView(List list, MusicService musicService) {
        return createTabView(list, musicService);
    }

    @Override
    protected ServicesTabView getCpView() {
        return getTabView();
    }

    @Override
    protected BaseCpHandler getListController() {
        return getResponseHandler();
    }

    @Override
    protected BaseCpHandler createListController() {
        return createResponseHandler();
    }

    public EightTracksController(View view, ServicesController.ProgressListener progressListener, LoadingListener loadingListener, Activity activity) {
        super(view,progressListener,loadingListener,activity);
    }

   /**
    * The handler is keyed by the service display name and gets this controller as its listener.
    * That is how its replies reach the callback methods in this class.
    */
   protected  EightTracksResponseHandler createResponseHandler() {
        return new EightTracksResponseHandler(getCpServiceKey(), this);
    }

    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onNowPlayingChanged(PlayerItem playerItem) {
        super.onNowPlayingChanged(playerItem);
        // While the History content is shown, each now-playing change re-requests the current
        // radio list from index 0 with 200 items, so the list on screen is reloaded.
        if ("History".equals(getCurrentContentName())) {
            requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        }
    }

    @Override
    public void onQueryList(CpmData data) {
        // Search results are passed on only on the search tab and only when the search field text
        // equals the reply's artist id. A reply whose artist id differs from what is now typed is
        // dropped. String.valueOf turns a null text into "null" instead of throwing.
        boolean sameText = String.valueOf(getTabView().getSearchPanel().getText()).equals(data.getArtistId());
        if (isSearchTab() && sameText) {
            super.onQueryList(data);
        }
    }

    @Override
    public void onRadioListFailed(String id, String type, int itemCount, String artistId) {
        // An itemCount of 6003 is answered by requesting the selected radio list with content id
        // "0", from index 0 with 200 items, instead of the base failure handling. Every other
        // value goes to the base class.
        if (itemCount == 6003) {
            requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                    "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", new Object[]{"0", 200});
        } else {
            super.onRadioListFailed(id, type, itemCount, artistId);
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.EIGHT_TRACKS;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.EIGHT_TRACKS;
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.EIGHT_TRACKS.getDisplayName();
    }

    /**
     * The most recent notice dialog, kept so that its button listeners can dismiss it. Each
     * showNoticeDialog call replaces it before showing.
     */
    private Dialog dialog;

    /**
     * Builds a two-button message dialog. OK only dismisses it, while the forgot-password button
     * dismisses it and opens the service's password-reset page in a browser.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
     */
    private void showNoticeDialog(int title, int message) {
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setHeaderText(title);
        messageDialog.setBodyText(message);
        messageDialog.setButtonTexts(R.string.ok, R.string.forgot_password);
        messageDialog.setButtonListeners(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (dialog != null) dialog.dismiss();
                                             }
                                         },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://8tracks.com/forgot_password"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
        dialog = messageDialog.create();
        dialog.show();
    }

    @Override
    protected void onChildError(int errorCode, String errorMessage) {
        // Every child error is shown as a credentials notice when the network is connected, and as
        // a turn-on-Wi-Fi notice when it is not. The errorCode and errorMessage are not displayed.
        if (super.isNetworkConnected()) {
            showNoticeDialog(R.string.notice, R.string.check_username_and_password);
        } else {
            showNoticeDialog(R.string.notice, R.string.turn_on_wifi);
        }
    }

   protected  EightTracksResponseHandler getResponseHandler() {
        return (EightTracksResponseHandler) super.getListController();
    }

   protected  EightTracksTabView createTabView(List<ListEntry> listEntryList, MusicService musicService) {
        // getContext() is cast to Activity, so this works only when the controller's context is an
        // Activity.
        return new EightTracksTabView((Activity) getContext(), listEntryList, musicService, this, loadingListener);
    }

    protected EightTracksTabView getTabView() {
        return (EightTracksTabView) super.getCpView();
    }

    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> itemList, String currentId,
                                        String currentType,
                                        ContextMenuType type) {
        return new EightTracksListAdapter(context, itemList, currentId, currentType, type);
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String contentId, int position) {
        // TAG, ARTIST and DEFAULT open the radio list for the content id. RADIO_MIX plays the item
        // at position and marks it current locally without waiting for a reply. Other types are
        // ignored.
        switch (type) {
            case TAG:
            case ARTIST:
            case DEFAULT:
                // contentId and 200 fill the two %s slots, so the list starts at 0 and holds at
                // most 200 entries.
                requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                        "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                        "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", contentId, 200);
                break;
            case RADIO_MIX:
                // selectitemid is filled with the list position, not with contentId.
                getPlayerController().sendCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n" +
                        "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build());
                getTabView().getCurrentTabPage().getMenuList().getSectionOf(position);
                getTabView().getSearchPanel().hideKeyboard();
                startLoadingLong(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
        getTabView().getBackPanel().show();
        getTabView().getBackForwardPanel().hide();
        if (isSearchTab()) {
            getTabView().getSearchPanel().show();
            getTabView().getBackPanel().setVisibleDivider(false);
            updatePanelVisibility();
        } else {
            getTabView().getSearchPanel().hide();
        }
    }

    @Override
    protected void bindTabs() {
        // The controller itself listens to the back-forward panel and its button, the back panel,
        // the multi-select checkbox and buttons, and the option panel. onClick below tells these
        // apart by view identity or by id.
        getTabView().getBackForwardPanel().setOnClickListener(this);
        getTabView().getBackForwardPanel().getButton().setOnClickListener(this);
        getTabView().getBackPanel().setOnBackListener(this);
        getTabView().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getTabView().getMultiSelectPanel().setOnClickListener(this);
        getTabView().getOptionPanel().setOnOptionClickListener(this);

    }

    @Override
    protected void onItemDetails(CpmData data) {
        // playMEsomeMode must be set before updatePanelVisibility, because that method reads it to
        // choose the back-forward panel mode.
        playMEsomeMode = getListType() == ContextMenuType.PLAY_ME_SOME;
        updatePanelVisibility();
        // The option and multi-select panels are hidden and the divider restored first. The
        // search-tab and favorites checks below then turn back on only what applies.
        getTabView().getOptionPanel().hide();
        getTabView().getMultiSelectPanel().hide();
        getTabView().getBackPanel().setVisibleDivider(true);
        if (isSearchTab()) {
            getTabView().getSearchPanel().show();
            getTabView().getBackPanel().setVisibleDivider(false);
        } else {
            getTabView().getSearchPanel().hide();
        }

        // When isHideBackPanel() is true, the back panel is shown again and labelled with the
        // current tab.
        if (isHideBackPanel()) {
            getTabView().getBackPanel().show();
            getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
        }

        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            // Registering here lets per-item checks reach onItemCheckedChanged, which keeps the
            // select-all box, the remove label and the count in step.
            adapter.setCheckedChangeListener(this);
        }


        // The option panel, which enters multi-select, appears only on the favorites tab and only
        // when the list has at least one item.
        if (isFavoriteTab() && adapter != null && !adapter.isEmpty()) {
            getTabView().getOptionPanel().show();
        }
        removeButtonText = (TextView) getTabView().getMultiSelectPanel().findViewById(R.id.button2);
    }

    /**
     * Leaves multi-select mode on both the view and the adapter. It then calls onCheckedChanged
     * with false, which clears every track when the adapter is a SelectableListAdapter. The null
     * button argument is never read there.
     */
    private void clearSelection() {
        getTabView().setMultiSelectMode(false);
        getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        onCheckedChanged(null, false);
    }

    @Override
    protected boolean isSearchTab() {
        return "2".equals(getTabView().getCurrentTabItem().getKey());
    }

    private boolean isFavoriteTab() {
        // The favorites tab needs both tab key "0" and the content name "Favorite Tracks",
        // compared ignoring case. Tab "0" showing other content, such as "Liked", does not count.
        return "0".equals(getTabView().getCurrentTabItem().getKey()) && "Favorite Tracks".equalsIgnoreCase(getCurrentContentName());
    }

    /**
     * Only tab key "1" uses the back-forward panel. There, if isHideBackPanel() is true, only the
     * back panel's play-me control is made visible. Otherwise the back-forward panel is shown,
     * titled with the current content name and made clickable. It is in BACK_FORWARD mode when
     * playMEsomeMode is set and in DEFAULT mode otherwise, and play-me is hidden. Any other tab
     * hides play-me and shows the back panel.
     */
    private void updatePanelVisibility() {
        if ("1".equals(getTabView().getCurrentTabItem().getKey())) {
            if (isHideBackPanel()) {
                getTabView().getBackPanel().setPlayMeVisible(true);
            } else {
                getTabView().getBackForwardPanel().show();
                getTabView().getBackPanel().setPlayMeVisible(false);
                getTabView().getBackForwardPanel().setText(getCurrentContentName());
                getTabView().getBackForwardPanel().setMode(playMEsomeMode ? ExplorePanelView.PanelMode.BACK_FORWARD : ExplorePanelView.PanelMode.DEFAULT);
                getTabView().getBackForwardPanel().setClickable(true);
            }
        } else {
            getTabView().getBackPanel().setPlayMeVisible(false);
            getTabView().getBackPanel().show();
        }
    }

    @Override
    public void onLikeStatusFailed(int i, String s) {
        // Clears the stored ids and reloads the current radio list, from index 0 with 200 items,
        // before the base class reports the failure.
        selectedTrackIds = new Integer[0];
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        super.onLikeStatusFailed(i, s);
    }

    @Override
    public void onLikeStatus() {
        // Same reload as the failure case, but with no base-class call.
        selectedTrackIds = new Integer[0];
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
    }

    /**
     * Ids sent in the last RemoveFromFavorite request. It is null until removeSelectedFavorites or
     * one of the like or removal callbacks first assigns it.
     */
    private Integer[] selectedTrackIds;
    /**
     * True when the list shown in onItemDetails has type PLAY_ME_SOME. updatePanelVisibility and
     * onClick use it, through the panel mode, to decide what the back-forward panel does.
     */
    private boolean playMEsomeMode;

    /**
     * Sends all ids selected in the adapter as one dec_arr parameter of a single
     * RemoveFromFavorite command. With nothing selected, it shows a toast and sends no request.
     */
    private void removeSelectedFavorites() {
        selectedTrackIds = getTabView().getCurrentTabPage().getMenuList().getSelectedIds();
        if (selectedTrackIds.length > 0) {
            requestWithDelay("CPM?cmd=<name>RemoveFromFavorite</name>\n" +
                            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                    RemoteProtocol.toXmlItems(Arrays.asList(selectedTrackIds)));
        } else {
            showToastRes(R.string.nothing_selected);
        }
    }

    @Override
    public void onMixLikeStatusFailed(int code, String message) {
        showMessage(code, message);
    }

    @Override
    public void onMixLikeStatus() {
        // Reloads only when tab "0" shows the "Liked" content. Here the name is compared
        // case-sensitively, unlike in isFavoriteTab, and equals is called on
        // getCurrentContentName(), so that value must be non-null.
        if ("0".equals(getTabView().getCurrentTabItem().getKey()) && getCurrentContentName().equals("Liked")) {
            requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        }
    }

    @Override
    public void onFavoriteRemoveFailed(int type, String message) {
        // Reached when favorite removal fails. The list is reloaded anyway, and a non-empty
        // message is forwarded to the base onLikeStatusFailed with the error code.
        selectedTrackIds = new Integer[0];
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        if (!message.isEmpty()) {
            super.onLikeStatusFailed(type, message);
        }
    }

    @Override
    public void onFavoriteRemoved() {
        // Reloads with getPageSize() items instead of the fixed 200 used by the other reloads,
        // then clears the stored ids.
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
        selectedTrackIds = new Integer[0];
    }

    @Override
    public void onOptionClick(View view) {
        // Only on the favorites tab does this turn on multi-select in both the view and the
        // adapter and show the multi-select panel. On other tabs the click does nothing.
        if (isFavoriteTab()) {
            getTabView().setMultiSelectMode(true);
            getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getTabView().getMultiSelectPanel().show();
        }
    }

    @Override
    @Deprecated
    public void onBackClicked(String prevText) {
        //ignore
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter instanceof SelectableListAdapter) {
            ((SelectableListAdapter)adapter).selectAllTracks(isChecked);
        }
    }

    @Override
    protected void hideSubmenu() {
        if (getTabView() != null) { getTabView().showSubmenu(false); }
        if (getTabView() != null && getTabView().getSubmenuAdapter() != null) { getTabView().getSubmenuAdapter().clearSelection(); }
    }

    @Override
    public void onAction(ActionType type, View view) {
        switch (type) {
            case TITLE_ACTION:
                // A title tap opens the submenu and calls setHideBackPanel(true) only when
                // isBusy() is true and content is shown. Other action types are ignored.
                if (isBusy() && getTabView().isContentShown()) {
                    getTabView().showSubmenu(true);
                    setHideBackPanel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            CheckBox checkBox = getTabView().getMultiSelectPanel().getCheckBox();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(adapter.getSelectedIds().length == adapter.getCount());
            checkBox.setOnCheckedChangeListener(this);
            if (adapter.getSelectedIds().length > 0) {
                removeButtonText.setVisibility(View.VISIBLE);
            } else {
                removeButtonText.setVisibility(View.GONE);
            }
            getTabView().getMultiSelectPanel().setCountText(String.valueOf(adapter.getSelectedIds().length));
        }
    }

    @Override
    public void onItemSelected(SubmenuItem item) {
        super.onItemSelected(item);
        updatePanelVisibility();
    }

    @Override
    protected void onTabShown() {
        super.onTabShown();
        // Re-entering the favorites tab puts its adapter back in multi-select mode.
        if (isFavoriteTab()) {
            getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        }
    }

    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isHideBackPanel()) {
            if (getTabView() != null && isSearchTab() && clearList()) {
                getTabView().getSearchPanel().cancelSearch();
                getTabView().showSubmenu(true);
            } else {
                if (getTabView().isContentShown()) {
                    getTabView().showSubmenu(true);
                } else {
                    activity.finish();
                }
            }
        } else if (isFavoriteTab() && getTabView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        } else {
            // Calls the base navigateUp directly, not the override below that only shows the
            // submenu.
            super.navigateUp();
        }
        return true;
    }

    @Override
    protected void navigateUp() {
        getTabView().showSubmenu(true);
    }

    @Override
    public void onClick(View v) {
        if (v == getTabView().getBackForwardPanel().getButton()) {
            navigateUp();
        } else if (v == getTabView().getBackForwardPanel()) {
            // DEFAULT mode reopens the submenu. BACK_FORWARD mode, set for play-me-some lists,
            // requests the select radio list with content id 0 and 200 items.
            if (getTabView().getBackForwardPanel().getMode() == ExplorePanelView.PanelMode.DEFAULT) {
                getTabView().showSubmenu(true);
            } else {
                requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                        "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                        "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
            }
        } else if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(1)) {
            DialogFactory.newTwoButtonDialog(getContext(),
                    getContext().getString(R.string.delete),
                    getContext().getString(R.string.delete_the_selected_track),
                    R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {
                        // Choosing No leaves the selection as it is.
                        @Override
                        public void onFirstAction() {
                        }

                        @Override
                        public void onSecondAction() {
                            // Choosing Yes sends the removal request for the currently selected
                            // ids.
                            removeSelectedFavorites();
                        }
                    }).show();
        } else if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(0)) {
            clearSelection();
        }
        super.onClick(v);
    }
}
