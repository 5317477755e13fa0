/*
 * Drives the SiriusXM browsing screen. It builds the tab view and list adapter, turns row taps
 * into CPM command strings for the speaker, and reacts to favorite and playlist results.
 * onItemDetails rebuilds the back, option and multi-select panels whenever a list arrives,
 * choosing by the current content id and name, and wires the selection buttons to add, remove or
 * playlist-remove requests. Those requests send the adapter's selected ids. The success callbacks
 * reload the current list from index 0, while the failure callbacks show the message and cancel
 * the pending timeout. The checkbox and button fields are assigned in onItemDetails, so the
 * selection handlers depend on a list having been shown first.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class SiriusXMController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
        OptionPanelView.OnOptionClickListener, CheckedChangeListener, PresetEditPanel.Callback, SiriusXMScreen {
    /**
     * Assigned in onItemDetails, with this controller as its listener. closeSelectionPanel,
     * onAction and navigateUp uncheck it so select-all does not stay on across screens.
     */
    private CheckBox multiSelectCheckBox;
    /**
     * Button2 of the multi-select panel. In Recent it adds to favorites, and in Favorites Channels
     * or Shows it removes from favorites. onItemCheckedChanged shows it only while at least one
     * row is selected.
     */
    private View favoriteButton;
    /**
     * Button3 of the multi-select panel, wired to remove-from-playlist only in Recent. Its
     * visibility is changed only while selectionEnabled is true.
     */
    private View playlistButton;
    /**
     * The adapter's selected ids, captured right before each favorite or playlist request is sent.
     */
    private Integer[] selectedIds;
    /**
     * True only while the Recent list is shown. onItemDetails resets it to false before deciding
     * the buttons.
     */
    private boolean selectionEnabled;
    /**
     * Created in bindTabs and handed to the menu adapter in onItemDetails when isHideBackPanel is
     * false. release clears it.
     */
    SiriusVolumeListener listener;

    public SiriusXMController(View panel, ServicesController.ProgressListener progressListener,
                              LoadingListener loadingListener, Activity activity) {
        super(panel, progressListener, loadingListener, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected SiriusXmTabView createListPanel(List<ListEntry> tabs, MusicService service) {
        // Passes this controller as the screen callback and shares the controller's loading
        // listener with the new tab view.
        return new SiriusXmTabView((Activity) getContext(), tabs, service, this, this.loadingListener);
    }

    protected SiriusXmTabView getTabView() {
        // The cast holds because createView always builds a SiriusXmTabView through
        // createListPanel.
        return ((SiriusXmTabView) super.getCpView());
    }

    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> itemList,
                                        String menuType, String headerText,
                                        ContextMenuType contextMenuType) {
        return new SiriusXMListAdapter(context,
                itemList, menuType, headerText, contextMenuType);
    }

    @Override
    protected int getPageSize() {
        // Used as listcount in every list request this controller sends, so each request asks for
        // up to 200 entries.
        return 200;
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String contentId, int position) {
        final String template;
        // Picks the request by row type. Plain text only resets the search state, tracks and radio
        // mixes start playback, and every other type requests the sub-list for its content id.
        switch (type) {
            case PLAIN_TEXT:
                clearSearchState();
                break;
            case TRACK:
            case RADIO_MIX:
                // Tracks and radio mixes are played by sending their numeric item position, not their
                // content position.
                getPlayerController().sendCommand(
                        new FormattedString(
                                "CPM?cmd=<name>SetPlaySelect</name>\n"
                                        + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build());
                MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
                adapter.getSectionOf(position);
                // After playback is requested, the search keyboard is hidden and the long loading
                // state begins while the speaker responds.
                getTabView().getSearchPanel().hideKeyboard();
                startLoadingLong(false);
                break;
            default:
                // For example, contentId 17 becomes a GetSelectRadioList request with contentid
                // 17, startindex 0 and listcount 200. The two %s slots are filled in argument
                // order.
                template = "CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
                requestWithDelay(template, contentId, getPageSize());
                break;
        }

    }

    @Override
    public void onSubMenu(List<ListEntry> tabs, String categoryId, String categoryName, int minLength) {
        super.onSubMenu(tabs, categoryId, categoryName, minLength);
        // These listeners are set after super.onSubMenu, which sets up the tab view they attach to.
        getTabView().getBackPanel().setOnBackListener(this);
        getTabView().getOptionPanel().setOnOptionClickListener(this);
    }

    @Override
    protected boolean isSearchTab() {
        // The search tab is the one whose key equals TYPE_SEARCH. The key must not be null,
        // because equals is called on it.
        return getTabView().getCurrentTabItem().getKey().equals(SiriusXMCategories.TYPE_SEARCH);
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        getTabView().getSearchPanel().setHint(R.string.search);
        // On the search tab, the search and back panels are shown with the tab's label and no
        // divider, and multi-select is hidden. Other tabs only get the search hint.
        if (isSearchTab()) {
            getTabView().getSearchPanel().show();
            getTabView().getMultiSelectPanel().hide();
            getTabView().getBackPanel().show();
            getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
            getTabView().getBackPanel().setVisibleDivider(false);
        }
    }

    @Override
    protected void bindTabs() {
        getTabView().getSearchPanel().setHint(R.string.search);
        // This controller receives both the checked and the click events of the multi-select
        // panel. onClick treats button 0 as cancel.
        getTabView().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getTabView().getMultiSelectPanel().setOnClickListener(this);
        // A new volume listener is made on each bind, replacing any earlier one.
        listener = new SiriusVolumeListener();
    }

    @Override
    protected void onItemDetails(CpmData data) {
        // Resets the empty view with the current tab key and content name, so SiriusXMEmptyView
        // can choose its title and message.
        getTabView().getCurrentTabPage().getEmptyView().clearView(getTabView().getCurrentTabItem().getKey(), getCurrentContentName());

        getTabView().getMultiSelectPanel().hide();
        getTabView().getBackPanel().setVisibleDivider(true);

        // Cleared here and set again only for Recent below, so only that list manages the playlist
        // button's visibility.
        selectionEnabled = false;
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            // When the response carries an artist id, it becomes the adapter header. The adapter
            // always gets this controller as its row-check listener.
            if (data.getArtistId() != null) {
                adapter.setHeader(data.getArtistId());
            }
            adapter.setCheckedChangeListener(this);
        }

        // When isHideBackPanel is true, the back panel shows the tab label, and the option panel
        // that starts multi-select appears only for Recent with a page size above 0. Otherwise the
        // volume listener is attached, and the option panel appears only for Favorites Channels or
        // Shows with a page size above 0. For example, Recent with page size 0 hides it.
        if (isHideBackPanel()) {
            getTabView().getBackPanel().show();
            getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
            if (SiriusXMCategories.RECENT.equals(getCurrentContentId())) {
                if (data.getPageSize() > 0) {
                    getTabView().getOptionPanel().show();
                } else {
                    getTabView().getOptionPanel().hide();
                }
            } else {
                getTabView().getOptionPanel().hide();
            }
        } else {
            getTabView().getCurrentTabPage().getMenuList().setVolumeListener(listener);
            if (SiriusXMCategories.FAVORITES.equals(getCurrentContentId()) && (SiriusXMCategories.CHANNELS.equals(getCurrentContentName()) ||
                    SiriusXMCategories.SHOWS.equals(getCurrentContentName()))) {
                if (data.getPageSize() > 0) {
                    getTabView().getOptionPanel().show();
                } else {
                    getTabView().getOptionPanel().hide();
                }
            } else {
                getTabView().getOptionPanel().hide();
            }
        }


        // The search tab keeps its search panel visible and the divider off, overriding the
        // back-panel settings made above.
        if (isSearchTab()) {
            getTabView().getSearchPanel().show();
            getTabView().getBackPanel().setVisibleDivider(false);
        }

        // Looked up again for every list, so the listeners set below attach to the current panel's
        // buttons.
        favoriteButton = getTabView().getMultiSelectPanel().findViewById(R.id.button2);
        playlistButton = getTabView().getMultiSelectPanel().findViewById(R.id.button3);

        // Recent labels slot 2 remove and slot 1 add-to-favorites, with button2 adding to
        // favorites and button3 removing from the playlist. Favorites Channels or Shows uses two
        // buttons, with button2 removing from favorites.
        if (SiriusXMCategories.RECENT.equals(getCurrentContentId())) {
            selectionEnabled = true;
            getTabView().getMultiSelectPanel().setThreeButtons(2, R.string.remove);
            getTabView().getMultiSelectPanel().setThreeButtons(1, R.string.add_to_favorites);
            // Each button sends its request and then closes the selection right away. The list
            // refreshes later, in the matching result callback.
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToFavorites();
                    closeSelectionPanel();
                }
            });
            playlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromPlaylist();
                    closeSelectionPanel();
                }
            });
        } else if (SiriusXMCategories.FAVORITES.equals(getCurrentContentId()) && (SiriusXMCategories.CHANNELS.equals(getCurrentContentName()) ||
                SiriusXMCategories.SHOWS.equals(getCurrentContentName()))) {
            getTabView().getMultiSelectPanel().setTwoButtons(1, R.string.remove_from_favorites);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromFavorites();
                    closeSelectionPanel();
                }
            });
        }

        multiSelectCheckBox = (CheckBox) getTabView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
        // Selecting all on this box reaches onCheckedChanged, which selects or clears every radio
        // mix.
        multiSelectCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * The selected indices are sent as a dec_arr. The result arrives in onFavoriteAdded, which clears
     * selectedIds.
     */
    private void addToFavorites() {
        selectedIds = getTabView().getCurrentTabPage().getMenuList().getSelectedIds();
        requestWithDelay("CPM?cmd=<name>AddToFavorite</name>\n"
                + "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
    }

    /**
     * Sends the same selected-id payload as addToFavorites, named RemoveFromFavorite.
     */
    private void removeFromFavorites() {
        selectedIds = getTabView().getCurrentTabPage().getMenuList().getSelectedIds();
        requestWithDelay("CPM?cmd=<name>RemoveFromFavorite</name>\n"
                + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
    }

    /**
     * Sends the selected ids as RemoveFromPlaylist. Only the Recent list's button3 triggers it.
     */
    private void removeFromPlaylist() {
        selectedIds = getTabView().getCurrentTabPage().getMenuList().getSelectedIds();
        requestWithDelay("CPM?cmd=<name>RemoveFromPlaylist</name>\n"
                + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
    }

    /**
     * Returns to plain browsing: hides the multi-select panel, restores the option panel, turns
     * adapter multi-select off and unchecks select-all. multiSelectCheckBox must already be set by
     * onItemDetails.
     */
    private void closeSelectionPanel() {
        if (getTabView().getMultiSelectPanel() != null) {
            getTabView().getMultiSelectPanel().hide();
        }
        getTabView().getOptionPanel().show();
        getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        multiSelectCheckBox.setChecked(false);
    }


    @Override
    public void onClick(View v) {
        // Button 0 of the multi-select panel cancels the selection. Any other view goes to the
        // base click handling.
        if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(0)) {
            closeSelectionPanel();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site given by the SiriusXM login info through IntentSender.
        IntentSender.getInstance(getContext())
                .openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onOptionClick(View button) {
        // Multi-select is switched on in both the adapter and the tab view, and search is hidden.
        // Nothing happens if the panel is absent.
        if (getTabView().getMultiSelectPanel() != null) {
            if (getTabView().getCurrentTabPage().getMenuList() != null) {
                getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            }
            getTabView().setMultiSelectMode(true);
            getTabView().getSearchPanel().hide();
        }
    }

    @Override
    public void onReset() {
        // Adapter multi-select is switched on before the base class runs its reset.
        getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        if ((SiriusXMCategories.FAVORITES.equals(getCurrentContentId()) && (
                (SiriusXMCategories.CHANNELS.equals(getCurrentContentName()) ||
                        (SiriusXMCategories.SHOWS.equals(getCurrentContentName())))))
                || !(SiriusXMCategories.RECENT.equals(getCurrentContentId()))) {

        }
        super.onReset();
    }

    @Override
    public void onBackClicked(String currentTitle) {
        navigateUp();
    }

    @Override
    public void onAction(ActionType type, View v) {
        switch (type) {
            case TITLE_ACTION:
                // Tapping the title while busy with content shown goes back to the submenu, sets
                // the back-panel flag and hides the selection and option panels. Select-all is
                // unchecked whenever the checkbox exists.
                if (isBusy() && getTabView().isContentShown()) {
                    getTabView().showSubmenu(true);
                    setHideBackPanel(true);
                    getTabView().getMultiSelectPanel().hide();
                    getTabView().getOptionPanel().hide();
                }
                if (multiSelectCheckBox != null) {
                    multiSelectCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public boolean handleActivityClose(Activity activity) {
        // With isHideBackPanel set, back first clears a search tab whose clearList returns true,
        // then returns shown content to the submenu, and only otherwise finishes the activity.
        // Without the flag it navigates up. It returns true in all cases.
        if (isHideBackPanel()) {
            if (getTabView() != null && isSearchTab() && clearList()) {
                getTabView().getSearchPanel().clearText();
                getTabView().showSubmenu(true);
            } else if (getTabView() != null && getTabView().isContentShown()) {
                getTabView().showSubmenu(true);
            } else {
                activity.finish();
            }
        } else {
            navigateUp();
        }
        return true;
    }

    @Override
    protected void navigateUp() {
        // Leaving a level unchecks select-all, and ends tab-view multi-select if the adapter was
        // in it.
        if (multiSelectCheckBox != null) {
            multiSelectCheckBox.setChecked(false);
        }
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            if (adapter.isMultiSelectMode()) {
                getTabView().setMultiSelectMode(false);
            }
        }

        // When isHideBackPanel is true and this is not the More tab, the submenu is shown instead
        // of running the base navigateUp.
        if (isHideBackPanel() && !(this.isMoreTab())) {
            getTabView().showSubmenu(true);
        } else {
            super.navigateUp();
        }
    }

    @Override
    public void release() {
        // The volume listener is dropped before the base release, and only bindTabs creates a new
        // one.
        listener = null;
        super.release();
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.SIRIUSXM;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.SIRIUSXM;
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.SIRIUSXM.getDisplayName();
    }

    @Override
    protected BaseCpHandler createListController() {
        // The list controller is a SiriusXmEventController keyed by the service display name, with
        // this screen as its callback. getSelectionPanel casts the base controller back to that
        // type.
        return removeCpView();
    }

    @Override
    protected BaseCpHandler getListController() {
        return getSelectionPanel();
    }

    protected SiriusXmEventController getSelectionPanel() {
        return (SiriusXmEventController) super.getListController();
    }

    protected SiriusXmEventController removeCpView() {
        return new SiriusXmEventController(getContext(),
                getCpServiceKey(), this);
    }

    private void showMessageDialog(int title, int message) {
        // Builds a notice dialog with a single OK button. The OK listener is attached after
        // create() because it needs the created dialog in order to dismiss it.
        MessageDialog messageDlg = new MessageDialog(getContext());
        messageDlg.setHeaderText(title);
        messageDlg.setBodyText(message);
        messageDlg.setSecondButtonText(R.string.ok);
        final Dialog dialog = messageDlg.create();
        messageDlg.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onChildError(int msgCode, String message) {
        // A child error shows a credentials hint when the network is connected and a Wi-Fi hint
        // otherwise.
        if (super.isNetworkConnected()) {
            showMessageDialog(R.string.notice, R.string.check_username_and_password);
        } else  {
            showMessageDialog(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected ServicesTabView getCpView() {
        return getTabView();
    }

    @Override
    protected ServicesTabView createView(List tabs, MusicService service) {
        // The raw tab list from the base signature is passed on unchecked.
        return createListPanel(tabs, service);
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps select-all in step with row checks. Its listener is detached while it is set, so
        // onCheckedChanged does not fire and select or clear every radio mix. For example, 3
        // selected of 3 rows checks it, and 2 of 3 unchecks it.
        MenuAdapter adp = getTabView().getCurrentTabPage().getMenuList();
        if (adp != null) {
            CheckBox checkBox = getTabView().getMultiSelectPanel().getCheckBox();
            checkBox.setOnCheckedChangeListener(null);
            boolean checked = adp.getSelectedIds().length == adp.getCount();
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);


            // Action buttons show only while at least one row is selected. The playlist button
            // changes only when selectionEnabled was set for Recent.
            if (adp.getSelectedIds().length > 0) {
                if (selectionEnabled) {
                    playlistButton.setVisibility(View.VISIBLE);
                }
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                if (selectionEnabled) {
                    playlistButton.setVisibility(View.GONE);
                }
                favoriteButton.setVisibility(View.GONE);
            }

            // The panel shows the selected count as text, for example "2".
            getTabView().getMultiSelectPanel().setCountText(
                    String.valueOf(adp.getSelectedIds().length));

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast requires the current adapter to be a SelectableListAdapter.
        SelectableListAdapter adp = (SelectableListAdapter) getTabView().getCurrentTabPage().getMenuList();
        adp.selectAllRadioMixes(isChecked);
    }

    private void clearSearchState() {
        // The search is always cancelled. Text and selection are cleared only on the search tab,
        // and only when clearList returns true.
        getTabView().getSearchPanel().cancelSearch();
        if (isSearchTab() && clearList()) {
            getTabView().getSearchPanel().clearText();
            getTabView().getCurrentTabPage().getMenuList()
                    .clearSelection();
        }
    }

    @Override
    public void onFavoriteAddFailed(int msgId, String msg) {
        showMessage(msgId, msg);
        cancelTimeout();
    }

    @Override
    public void onFavoriteAdded() {
        // On success the stored ids are dropped and the current list is reloaded from index 0 with
        // a 200-entry page, so the new favorite state appears.
        showToastRes(R.string.added_favorites);
        selectedIds = null;
        final String template =
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        requestWithDelay(template, 0, getPageSize());
    }

    @Override
    public void onFavoriteRemoveFailed(int msgId, String msg) {
        showMessage(msgId, msg);
        cancelTimeout();
    }

    @Override
    public void onFavoriteRemoved() {
        // Reloads the current list in the same way as onFavoriteAdded.
        showToastRes(R.string.removed_favorites);
        final String template =
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        requestWithDelay(template, 0, getPageSize());
    }

    @Override
    public void onPlaylistRemoveFailed(int msgId, String msg) {
        showMessage(msgId, msg);
        cancelTimeout();
    }

    @Override
    public void onPlaylistRemoved() {
        // Reloads the current list in the same way as the favorite callbacks.
        showToastRes(R.string.remove_from_playlist);
        final String template =
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        requestWithDelay(template, 0, getPageSize());
    }

    /**
     * Inner listener that reads the controller's current content id and name. onItemDetails
     * attaches it to the menu adapter when isHideBackPanel is false.
     */
    private class SiriusVolumeListener implements VolumeListener {

        @Override
        public void onSelectionCountChanged(boolean muted, int volume, int maxVolume) {
            if ((SiriusXMCategories.FAVORITES.equals(getCurrentContentId()) && (
                    (SiriusXMCategories.CHANNELS.equals(getCurrentContentName()) ||
                            (SiriusXMCategories.SHOWS.equals(getCurrentContentName())))))
                    || !(SiriusXMCategories.RECENT.equals(getCurrentContentId()))) {
            }
        }
    }
}
