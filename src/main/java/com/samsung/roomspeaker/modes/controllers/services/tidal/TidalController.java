/*
 * Drives the Tidal browse screen: it builds a TidalTabPanel for the service's list entries and a
 * TidalResponseHandler that reports results back through the TidalListener callbacks at the end of
 * the class. Row taps and multi-select actions become CPM command strings. Play commands go
 * straight to the player controller; list fetches and favorite or playlist edits go through
 * requestWithDelay. onItemDetails re-wires the multi-select panel's buttons and select-all check
 * box for each loaded list, and the selection handlers rely on the views it stores. After a
 * successful add or remove, the current list is fetched again from index 0 using the page size.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * Tidal screen controller. Every panel access goes through getTabPanel(), which returns the base view
 * cast to TidalTabPanel, so the view built by createView must be a TidalTabPanel.
 */
public class TidalController extends CpServiceController
        implements CompoundButton.OnCheckedChangeListener,
        OptionPanelView.OnOptionClickListener,
        CheckedChangeListener,
        PresetEditPanel.Callback,
        TidalListener {

    /**
     * Popup around optionMenuView, created lazily by removeCpView and reused on later calls.
     */
    protected PlayerOptionPopup optionDialog;
    /**
     * Inflated by createOptionMenu in the My Music / USER case; removeCpView hands it to the popup
     * when it first builds it.
     */
    protected View optionMenuView;
    /**
     * Remove-confirmation dialog, created once by showRemoveDialog and then reused.
     */
    private BaseDialog removeDialog;
    /**
     * The multi-select panel's select-all box, found in onItemDetails; it is null before that,
     * which navigateUp and onAction check for, while resetSelection and playSelected expect it to
     * be set.
     */
    private CheckBox selectAllCheckBox;
    /**
     * Created in bindTabs, handed to the menu list as its volume listener in onItemDetails, and
     * dropped in release.
     */
    TidalStateListener stateListener;
    /**
     * Ids captured when an add or remove request is sent; onFavoriteAdded sets it back to null.
     */
    private Integer[] selectedIds;
    /**
     * Multi-select panel buttons, resolved again in every onItemDetails; onItemCheckedChanged
     * shows them only while at least one row is selected.
     */
    private View button3View;
    private View button2View;

    /**
     * Base-class hook that delegates to createTabPanel, so the view it returns is always a
     * TidalTabPanel.
     */
    @Override
    protected ServicesTabView createView(List<ListEntry> list,
                                         MusicService service) {
        return createTabPanel(list, service);
    }

    /**
     * Routes through getTabPanel(), which calls super.getCpView(), so this override and getTabPanel()
     * never call each other in a loop.
     */
    @Override
    protected ServicesTabView getCpView() {
        return getTabPanel();
    }

    /**
     * Both list-controller hooks go to the typed Tidal methods; getHandler casts the base class's
     * stored controller, so it must be the TidalResponseHandler from createHandler.
     */
    @Override
    protected BaseCpHandler getListController() {
        return getHandler();
    }

    @Override
    protected BaseCpHandler createListController() {
        return createHandler();
    }

    public TidalController(View view, ServicesController.ProgressListener controllerListener,
                           LoadingListener listener, Activity activity) {
        super(view, controllerListener, listener, activity);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
    }

    /**
     * Back handling. With the back panel hidden: on the search tab, when clearList() succeeds, the
     * query is cleared before going back; otherwise go back if the panel can, and finish the
     * activity only when it cannot. With the back panel shown, navigateUp decides. Always
     * returns true, so the event counts as handled.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isHideBackPanel()) {
            // Because of short-circuiting, clearList() runs only when the panel exists and the
            // search tab is current.
            if (getTabPanel() != null && isSearchTab() && clearList()) {
                getTabPanel().getSearchPanel().clearText();
                getTabPanel().showSubmenu(true);
            } else if (getTabPanel() != null && getTabPanel().isContentShown()) {
                getTabPanel().showSubmenu(true);
            } else {
                activity.finish();
            }
        } else {
            navigateUp();
        }
        return true;
    }

    /**
     * Leaves multi-select before navigating; with the back panel hidden and a tab other than More,
     * it returns to the submenu rather than using the base navigation.
     */
    @Override
    protected void navigateUp() {
        // If the box was checked, unchecking it fires onCheckedChanged(false), which deselects
        // every track in the adapter.
        if (selectAllCheckBox != null) selectAllCheckBox.setChecked(false);
        // The menu list can be null on a page without a list, hence the check before reading its
        // mode.
        if (getTabPanel().getCurrentTabPage().getMenuList() != null && getTabPanel().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            getTabPanel().setMultiSelectMode(false);
        }
        if (isHideBackPanel() && !isMoreTab()) {
            getTabPanel().showSubmenu(true);
        } else {
            super.navigateUp();
        }
    }

    @Override
    public void release() {
        stateListener = null;
        super.release();
    }

    /**
     * Views are matched against multi-select button slots: slot 2 plays the selection, slot 0
     * leaves multi-select, and anything else goes to the base handler.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == getTabPanel().getMultiSelectPanel().getButtonId(2)) {
            playSelected();
        } else if (view.getId() == getTabPanel().getMultiSelectPanel().getButtonId(0)) {
            resetSelection();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.TIDAL;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.TIDAL;
    }

    /**
     * This display name is also the service key passed to TidalResponseHandler.
     */
    @Override
    public String getCpServiceKey() {
        return MusicService.TIDAL.getDisplayName();
    }


    /**
     * Builds a notice dialog with a single OK button; the listener is attached after create() so
     * that it can capture the returned Dialog and dismiss it.
     */
    private void showAlert(int header, int message) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setHeaderText(header);
        dialog.setBodyText(message);
        dialog.setSecondButtonText(R.string.ok);
        final Dialog alertDialog = dialog.create();
        dialog.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * The code and msg arguments are ignored; connectivity alone picks the text: a credentials
     * notice when the network is up, otherwise a turn-on-Wi-Fi notice.
     */
    @Override
    protected void onChildError(int code, String msg) {
        if (super.isNetworkConnected()) {
            showAlert(R.string.notice, R.string.check_username_and_password);
        } else {
            showAlert(R.string.notice, R.string.turn_on_wifi);
        }
    }


    /**
     * getContext() must be an Activity here or the cast throws. This controller is the submenu
     * listener, and this.service is passed as the loading listener.
     */
    protected TidalTabPanel createTabPanel(List<ListEntry> data,
                                           MusicService service) {
        return new TidalTabPanel(((Activity) getContext()), data,
                service, this, this.loadingListener);
    }

    protected TidalTabPanel getTabPanel() {
        return (TidalTabPanel) super.getCpView();
    }

    /**
     * Every browse list on this screen is rendered by a TidalBrowseAdapter.
     */
    @Override
    protected MenuAdapter createAdapter(Context context,
                                        List<MenuItem> items, String contentId, String browseTitle,
                                        ContextMenuType menuType) {
        return new TidalBrowseAdapter(context, items, contentId, browseTitle,
                menuType);
    }

    @Override
    protected boolean isSearchTab() {
        // tab "6" is the one that shows the search panel
        return getTabPanel().getCurrentTabItem().getKey().equals("6");
    }

    /**
     * Passed as listcount in GetSelectRadioList and GetCurrentRadioList requests, which always
     * start at index 0, so at most 200 rows are requested per list.
     */
    @Override
    protected int getPageSize() {
        return 200;
    }

    /**
     * Track and radio-mix rows play at once: SetPlaySelect is sent with the row position as
     * selectitemid (tapping position 3 sends val="3"), then the keyboard is hidden and a long
     * loading indicator starts. Plain-text rows reset the search. Every other type opens its
     * category by requesting GetSelectRadioList for that content id, from index 0 with
     * getPageSize() rows.
     */
    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String category, int position) {
        switch (type) {
            case TRACK:
            case RADIO_MIX:
                getPlayerController()
                        .sendCommand(
                                new FormattedString(
                                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                                        .setArgs(position).build());
                getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
                getTabPanel().getSearchPanel().hideKeyboard();
                startLoadingLong(false);
                break;
            case PLAIN_TEXT:
                refreshSearch();
                break;
            default:
                requestWithDelay(
                        "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        category, getPageSize());
        }
    }

    /**
     * After the base class rebuilds the submenu, this controller registers again as the back and
     * option listener, so those presses reach onBackClicked and onOptionClick.
     */
    @Override
    public void onSubMenu(List<ListEntry> items, String categoryId,
                        String categoryName, int minLength) {
        super.onSubMenu(items, categoryId, categoryName, minLength);
        getTabPanel().getBackPanel().setOnBackListener(this);
        getTabPanel().getOptionPanel().setOnOptionClickListener(this);
    }

    /**
     * Only the search tab (see isSearchTab) shows the search and back panels; the back
     * panel shows the content id, not a title.
     */
    @Override
    protected void loadContent(String tabId, String tabName) {
        getTabPanel().getSearchPanel().setHint(R.string.search);
        if (isSearchTab()) {
            getTabPanel().getSearchPanel().show();
            getTabPanel().getBackPanel().show();
            getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
            getTabPanel().getBackPanel().setVisibleDivider(false);
        }
    }

    /**
     * Routes the multi-select panel's check box to onCheckedChanged and its buttons to onClick,
     * and creates the state listener that onItemDetails hands to the menu list.
     */
    @Override
    protected void bindTabs() {
        getTabPanel().getSearchPanel().setHint(R.string.search);
        getTabPanel().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getTabPanel().getMultiSelectPanel().setOnClickListener(this);
        stateListener = new TidalStateListener();
    }

    /**
     * Sets up the panels for a loaded detail list. With the back panel hidden, it shows the back
     * panel labelled with the current tab. Otherwise, the option panel that opens multi-select
     * shows only for CANCEL_PLAY or TIDAL_DELETE_MY_MUSIC_TRACK lists. Slot 2 of the multi-select
     * panel becomes Play, and slot 1 is chosen from the content id and data.
     */
    @Override
    protected void onItemDetails(CpmData cpmData) {
        getTabPanel().getCurrentTabPage().getEmptyView().clearView(getTabPanel().getCurrentTabItem().getTitle(), getCurrentContentName());
        getTabPanel().getBackPanel().setVisibleDivider(true);
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            if (cpmData.getArtistId() != null)
                adapter.setHeader(cpmData.getArtistId());
            adapter.setCheckedChangeListener(this);
        }
        if (isHideBackPanel()) {
            getTabPanel().getBackPanel().show();
            getTabPanel().getOptionPanel().hide();
            getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
            if (isSearchTab()) {
                getTabPanel().getSearchPanel().show();
                getTabPanel().getBackPanel().setVisibleDivider(false);
            }
        } else {
            getTabPanel().getCurrentTabPage().getMenuList().setVolumeListener(stateListener);
            if (cpmData.getControlState() == ContextMenuType.CANCEL_PLAY
                    || cpmData.getControlState() == ContextMenuType.TIDAL_DELETE_MY_MUSIC_TRACK) {
                // A CANCEL_PLAY list whose page size is 0 hides the option panel, so multi-select
                // cannot be opened on it; a page size of 12 shows the panel.
                if (cpmData.getPageSize() != 0)
                    getTabPanel().getOptionPanel().show();
                else
                    getTabPanel().getOptionPanel().hide();
            } else {
                getTabPanel().getOptionPanel().hide();
            }
        }
        // Looked up on every call; onItemCheckedChanged uses both, so it must not run before the
        // first onItemDetails.
        button3View = getTabPanel().getMultiSelectPanel().findViewById(R.id.button3);
        button2View = getTabPanel().getMultiSelectPanel().findViewById(R.id.button2);
        // Slot 2 is the one onClick maps to playSelected.
        getTabPanel().getMultiSelectPanel().setThreeButtons(2, R.string.play);
        // Button add or remove favorite
        if ("My Music".equals(getCurrentContentId()) && "USER".equals(cpmData.getDeviceId())) {
            getTabPanel().getMultiSelectPanel().setThreeButtons(1, R.string.more);
            // Must run before the listener below can fire, because removeCpView builds its popup
            // from optionMenuView.
            createOptionMenu();
            button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeCpView();
                }
            });
        } else if ("My Music".equals(getCurrentContentId())
                && cpmData.getControlState() == ContextMenuType.TIDAL_DELETE_MY_MUSIC_TRACK) {
            getTabPanel().getMultiSelectPanel().setThreeButtons(1, R.string.remove);
            button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // removeFromFavorites reads the selected ids before resetSelection leaves
                    // multi-select mode, so this order matters.
                    removeFromFavorites();
                    resetSelection();
                }
            });
        } else {
            getTabPanel().getMultiSelectPanel().setThreeButtons(1, R.string.add_to_favorites);
            button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ids stay in selectedIds until onFavoriteAdded clears them after a successful
                    // add.
                    selectedIds = getTabPanel().getCurrentTabPage().getMenuList().getSelectedIds();
                    requestWithDelay(
                            "CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                    resetSelection();
                }
            });
        }
        // Registering this controller makes toggling the box select or deselect every track
        // through onCheckedChanged.
        selectAllCheckBox = (CheckBox) getTabPanel().getMultiSelectPanel().findViewById(R.id.multi_select_check);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Inflates a two-entry menu. The first entry sends AddToFavorite for the current selection,
     * and the second opens the remove confirmation. Each entry first dismisses the popup if it is
     * showing.
     */
    private void createOptionMenu() {
        optionMenuView = LayoutInflater.from(getContext()).inflate(
                R.layout.services_option_menu_common, null);
        View firstMenuItem = optionMenuView.findViewById(R.id.services_menu_1);
        TextView firstMenuTextView = (TextView) optionMenuView.findViewById(R.id.services_menu_1_text);
        firstMenuTextView.setText(R.string.add_to_favorites);
        firstMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                }
                selectedIds = getTabPanel().getCurrentTabPage().getMenuList().getSelectedIds();
                requestWithDelay(
                        "CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                resetSelection();
            }
        });
        View secondMenuItem = optionMenuView.findViewById(R.id.services_menu_2);
        TextView secondMenuTextView = (TextView) optionMenuView
                .findViewById(R.id.services_menu_2_text);
        secondMenuTextView.setText(R.string.remove);
        secondMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                }
                showRemoveDialog();
            }

        });
    }

    /**
     * Creates the option popup once from optionMenuView and shows it only if it is not already
     * showing, so repeated taps do not open it twice.
     */
    protected void removeCpView() {
        if (optionDialog == null) {
            optionDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(getContext(), optionMenuView);
        }
        if (!optionDialog.isShowing()) {
            optionDialog.showMenu(5);
        }
    }

    /**
     * No only dismisses the dialog. Yes dismisses it, sends RemoveFromPlaylist for the current
     * selection and then leaves multi-select; the selection is read before the reset.
     */
    private void showRemoveDialog() {
        if (removeDialog == null) {
            removeDialog = new BaseDialog(getContext(),
                    R.string.remove,
                    R.string.tidal_remove_playlist_message,
                    R.string.no,
                    R.string.yes);
            removeDialog.setFirstButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeDialog.dismiss();
                }
            });

            removeDialog.enableSecondButton();
            removeDialog.setSecondButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeDialog.dismiss();
                    removeFromPlaylist();
                    resetSelection();
                }
            });
        }
        removeDialog.show();
    }

    /**
     * Sends whatever the adapter has selected; success comes back through onFavoriteRemoved, failure
     * through onFavoriteRemoveFailed.
     */
    private void removeFromFavorites() {
        selectedIds = getTabPanel().getCurrentTabPage().getMenuList().getSelectedIds();
        requestWithDelay(
                "CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
    }

    /**
     * Success comes back through onPlaylistRemoved, failure through onPlaylistRemoveFailed.
     */
    private void removeFromPlaylist() {
        selectedIds = getTabPanel().getCurrentTabPage().getMenuList().getSelectedIds();
        requestWithDelay(
                "CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
    }

    /**
     * Leaves multi-select: hides its panel, shows the option panel again, turns off adapter
     * multi-select and unchecks select-all; it needs onItemDetails to have run, because
     * selectAllCheckBox is set there.
     */
    private void resetSelection() {
        if (getTabPanel().getMultiSelectPanel() != null) getTabPanel().getMultiSelectPanel().hide();
        getTabPanel().getOptionPanel().show();
        getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        selectAllCheckBox.setChecked(false);
    }

    @Override
    public void onJoinPress() {
        // Opens the Tidal registration address from LoginInfo.
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    /**
     * An option-panel press puts both the adapter and the tab panel into multi-select and hides
     * the search panel; nothing happens if there is no multi-select panel.
     */
    @Override
    public void onOptionClick(View v) {
        if (getTabPanel().getMultiSelectPanel() != null) {
            getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getTabPanel().setMultiSelectMode(true);
            getTabPanel().getSearchPanel().hide();
        }
    }

    @Override
    public void onReset() {
        // Multi-select is turned on in the adapter before the base reset runs.
        getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        switch (getListType()) {
            default:
                super.onReset();
        }
    }

    /**
     * The tag is ignored; every back press goes through navigateUp.
     */
    @Override
    public void onBackClicked(String tag) {
        navigateUp();
    }

    /**
     * A title tap while busy with content shown returns to the submenu, marks the back panel
     * hidden and hides the multi-select and option panels. Any title tap unchecks select-all once
     * it exists. Other action types are ignored.
     */
    @Override
    public void onAction(ActionBarController.ActionType what, View view) {
        switch (what) {
            case TITLE_ACTION:
                if (isBusy() && getTabPanel().isContentShown()) {
                    getTabPanel().showSubmenu(true);
                    setHideBackPanel(true);
                    getTabPanel().getMultiSelectPanel().hide();
                    getTabPanel().getOptionPanel().hide();
                }
                if (selectAllCheckBox != null) selectAllCheckBox.setChecked(false);
                break;
        }
    }

    /**
     * Plays the checked rows as one SetPlaySelect with an item list. With selection {7, 2, 5} the
     * body is <item>2</item><item>5</item><item>7</item>. An empty selection only shows a
     * nothing-selected toast, and a missing adapter does nothing.
     */
    private void playSelected() {
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            Integer[] idsArray = adapter.getSelectedIds();
            if (idsArray.length > 0) {
                // Sorting makes the ids ascending whatever order the adapter returns them in.
                Arrays.sort(idsArray);
                StringBuilder xml = new StringBuilder();
                for (int id : idsArray)
                    xml.append("<item>").append(id)
                            .append("</item>");
                getPlayerController().sendCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                        + "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>").setArgs(xml.toString()).build());
                if (getTabPanel().getMultiSelectPanel() != null) {
                    getTabPanel().getMultiSelectPanel().hide();
                    getTabPanel().getOptionPanel().show();
                    selectAllCheckBox.setChecked(false);
                }
                getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(idsArray[0]);
                getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
                startLoadingLong(false);
            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    /**
     * The handler reports to this controller, which implements TidalListener as
     * TidalResponseHandler's cast requires.
     */
    protected TidalResponseHandler createHandler() {
        return new TidalResponseHandler(getContext(), getCpServiceKey(), this);
    }

    protected TidalResponseHandler getHandler() {
        return (TidalResponseHandler) super.getListController();
    }

    /**
     * Keeps the multi-select panel in step after each row toggle. Select-all is checked only when
     * every row is selected: 3 of 3 checks it, 2 of 3 clears it. The count text shows the number
     * selected, and buttons 2 and 3 show only when it is above 0.
     */
    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            CheckBox checkBox = getTabPanel().getMultiSelectPanel().getCheckBox();
            // The listener is detached while the box is set, so the change does not reach
            // onCheckedChanged and select or deselect every track.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(adapter.getSelectedIds().length == adapter.getCount());
            checkBox.setOnCheckedChangeListener(this);
            if (adapter.getSelectedIds().length > 0) {
                button3View.setVisibility(View.VISIBLE);
                button2View.setVisibility(View.VISIBLE);
            } else {
                button3View.setVisibility(View.GONE);
                button2View.setVisibility(View.GONE);
            }
            getTabPanel().getMultiSelectPanel().setCountText(
                    String.valueOf(adapter.getSelectedIds().length));
        }
    }

    /**
     * The select-all box drives selectAllTracks; the cast needs the current menu list to be a
     * SelectableListAdapter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SelectableListAdapter adapter = (SelectableListAdapter) getTabPanel().getCurrentTabPage().getMenuList();
        adapter.selectAllTracks(isChecked);
    }

    /**
     * Given to the menu list as its VolumeListener in onItemDetails.
     */
    private class TidalStateListener implements VolumeListener {
        @Override
        public void onSelectionCountChanged(boolean shuffle, int repeat, int volume) {
            switch (getListType()) {
                default:
                    break;
            }
        }
    }

    /**
     * The keyboard is always hidden; only on the search tab, and when clearList() succeeds, are
     * the query and the adapter's selection cleared.
     */
    private void refreshSearch() {
        getTabPanel().getSearchPanel().hideKeyboard();
        if (isSearchTab() && clearList()) {
            getTabPanel().getSearchPanel().clearText();
            getTabPanel().getCurrentTabPage().getMenuList().clearSelection();
        }
    }

    /**
     * These TidalListener callbacks carry results from TidalResponseHandler: onFavoriteAddFailed is a
     * failed add, onFavoriteRemoveFailed a failed favorite removal, onPlaylistRemoveFailed a failed playlist removal. Each
     * shows the server message and stops the timeout.
     */
    @Override
    public void onFavoriteAddFailed(int msgId, String serviceName) {
        showMessage(msgId, serviceName);
        cancelTimeout();
    }

    /**
     * Shows the success toast, drops the stored ids and fetches the current list again from index
     * 0 with getPageSize() rows.
     */
    @Override
    public void onFavoriteAdded() {
        showToastRes(R.string.added_favorites);
        selectedIds = null;
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
    }

    @Override
    public void onFavoriteRemoveFailed(int id, String name) {
        showMessage(id, name);
        cancelTimeout();
    }

    /**
     * Reloads the list like onFavoriteAdded, but leaves selectedIds as it is.
     */
    @Override
    public void onFavoriteRemoved() {
        showToastRes(R.string.removed_favorites);
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
    }

    @Override
    public void onPlaylistRemoveFailed(int playError, String desc) {
        showMessage(playError, desc);
        cancelTimeout();
    }

    /**
     * Same reload as the favorite callbacks, after a success toast.
     */
    @Override
    public void onPlaylistRemoved() {
        showToastRes(R.string.remove_from_playlist);
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
    }

}
