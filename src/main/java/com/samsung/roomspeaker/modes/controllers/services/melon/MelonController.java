/*
 * Drives the Melon service screen. It builds a MelonTabPanel for the tabs and a
 * MelonPlayerController for commands, then reacts to panel, list, back and title events. The tab
 * with key "4" is treated as the search tab, where an empty result list is replaced by a list
 * built from the search panel's history. Play commands select items by list position, either one
 * at a time or, in multi-select mode, as a sorted batch sent in one SetPlaySelect command.
 * bindTabs wires the multi-select panel, and onItemDetails looks up the header checkbox and clear
 * button that the selection handlers then use.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.dialog.MessageDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MelonController extends CpServiceController implements
        CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener,
        CheckedChangeListener, PresetEditPanel.Callback, MelonCallbacks {

    /**
     * Header checkbox of the multi-select panel. It stays null until onItemDetails looks it up, so
     * navigateUp and onAction null-check it.
     */
    private CheckBox multiSelectCheck = null;

    /**
     * Clear button of the multi-select panel, found in onItemDetails and shown only while at least
     * one item is selected.
     */
    private TextView clearButton = null;

    /**
     * Created in bindTabs and dropped in release. onItemDetails gives it to the list adapter as
     * its volume listener when the back panel is visible.
     */
    StateListener listener;

    @Override
    protected ServicesTabView createView(List<ListEntry> tabs, MusicService service) {
        return createTabPanel(tabs, service);
    }

    /**
     * Returns the same view as getTabPanel, typed as the base class.
     */
    @Override
    protected ServicesTabView getCpView() {
        return getTabPanel();
    }

    @Override
    protected BaseCpHandler getListController() {
        // Returns the MelonPlayerController made by createListController, through the typed
        // getPlayer accessor.
        return getPlayer();
    }

    @Override
    protected BaseCpHandler createListController() {
        // Supplies the command handler through removeCpView, which builds a MelonPlayerController
        // with this controller as its listener.
        return removeCpView();
    }

    public MelonController(View parent, ServicesController.ProgressListener visibility, LoadingListener callback, Activity activity) {
        super(parent, visibility, callback, activity);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        // Refreshing after the base cancel lets the search tab show its history list again when
        // the result list is empty.
        refresh();
    }

    /**
     * With the back panel hidden, tab "4" with clearList() true clears the search and shows the
     * submenu. If the submenu is already shown, it is shown again. Otherwise the activity is
     * closed. In any other state this steps back through navigateUp. It always returns true,
     * so the back event is consumed.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isHideBackPanel()) {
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
    
    @Override
    protected void navigateUp() {
        // Leaving a level always drops the header check, and the list leaves multi-select mode if
        // it was in it, so no selection carries over.
        if (multiSelectCheck != null) {
            multiSelectCheck.setChecked(false);
        }
        if (getTabPanel().getCurrentTabPage().getMenuList() != null 
                && getTabPanel().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            getTabPanel().setMultiSelectMode(false);
        }
        // With the back panel hidden, any tab except the more tab goes back to its submenu instead
        // of using the base navigation.
        if (isHideBackPanel() && isMoreTab() == false) {
            getTabPanel().showSubmenu(true);
        } else {
            super.navigateUp();
        }
    }

    @Override
    public void release() {
        // The state listener is dropped before the base releases its resources.
        listener = null;
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Button index 1 of the multi-select panel plays the selection and index 0 cancels it. Any
        // other view goes to the base handler.
        if (v.getId() == getTabPanel().getMultiSelectPanel().getButtonId(1)) {
            playSelected();
        } else if (v.getId() == getTabPanel().getMultiSelectPanel().getButtonId(0)) {
            cancelSelection();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.MELON;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.MELON;
    }

    @Override
    public String getCpServiceKey() {
        // The display name also serves as the service key handed to MelonPlayerController.
        return MusicService.MELON.getDisplayName();
    }

    private void showNoticeDialog(int title, int message) {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setHeaderText(title);
        dialog.setBodyText(message);
        dialog.setSecondButtonText(R.string.ok);
        // The dialog is created before the button listener is set, because the listener captures d
        // in order to dismiss it.
        final Dialog d = dialog.create();
        dialog.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d != null) {
                    d.dismiss();
                }
            }
        });
        d.show();
    }

    @Override
    protected void onChildError(int errorCode, String message) {
        // Every child error gets a fixed notice: credentials advice when the network is up, and a
        // Wi-Fi prompt when it is not.
        if (super.isNetworkConnected()) {
            this.showNoticeDialog(R.string.notice, R.string.check_username_and_password);
        } else {
            this.showNoticeDialog(R.string.notice, R.string.turn_on_wifi);
        }
    }

    protected MelonTabPanel createTabPanel(List<ListEntry> tabs, MusicService service) {
        // The context must be an Activity for this cast. The controller itself receives the
        // submenu selections.
        return new MelonTabPanel((Activity) getContext(), tabs, service, this, this.loadingListener);
    }

    protected MelonTabPanel getTabPanel() {
        return (MelonTabPanel) super.getCpView();
    }

    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> menuItems,
            String contentId, String contentList, ContextMenuType controlState) {
        return new MelonListAdapter(context, menuItems, contentId, contentList, controlState);
    }

    @Override
    protected boolean isSearchTab() {
        // The search tab is recognised only by its key being "4", and the current tab item must
        // exist.
        return getTabPanel().getCurrentTabItem().getKey().equals("4");
    }

    @Override
    protected int getPageSize() {
        // Used as listcount in GetSelectRadioList requests, so each request asks for up to 200
        // entries starting at index 0.
        return 200;
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String id, final int position) {
        switch (type) {
            case RADIO_MIX:
            case TRACK:
                // Tracks and radio mixes play by their list position when they are selectable; for
                // example, tapping row 5 sends selectitemid 5. Rows that cannot be selected show
                // an error toast instead.
                if (((MenuItem) getTabPanel().getCurrentTabPage().getMenuList().getItem(position)).isSelectable()) {
                    getPlayerController().sendCommand(new FormattedString(
                            "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(position).build());
                    getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
                    getTabPanel().getSearchPanel().hideKeyboard();
                    startLoadingLong(false);
                } else {
                    showToastRes(R.string.cp_error_5004);
                }
                break;
                
            case MELON_HISTORY_STRING:
                // History rows keep their query in the image URL field. The list is rebuilt in the
                // same reversed order as the rows on screen, so position picks out the same entry.
                List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> historyItems = getSearchHistoryItems();
                if (historyItems != null && historyItems.size() > position) {
                    getTabPanel().getSearchPanel().setText(historyItems.get(position).getImageUrl());
                    getTabPanel().getSearchPanel().submitSearch();
                }
                break;
                
            default:
                // Any other item type opens a radio list. id fills contentid and getPageSize fills
                // listcount, so id "12" requests entries 0 to 199.
                requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        id, getPageSize());
                break;
        }
    }

    @Override
    public void onSubMenu(List<ListEntry> result, String categoryId, String categoryName, int minLength) {
        // The back and option listeners are rebound after every base onSubMenu. Tab "4" then
        // refreshes to show the search history.
        super.onSubMenu(result, categoryId, categoryName, minLength);
        getTabPanel().getBackPanel().setOnBackListener(this);
        getTabPanel().getOptionPanel().setOnOptionClickListener(this);
        if (isSearchTab()) {
            refresh();
        }
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        // Only the search tab needs setup here. It gets the search hint, the history list through
        // refresh, and a back panel labelled with the tab name and no divider.
        if (isSearchTab()) {
            getTabPanel().getSearchPanel().setHint(R.string.bugs_search_tab_hint);
            refresh();
            getTabPanel().getSearchPanel().show();
            getTabPanel().getBackPanel().show();
            getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
            getTabPanel().getBackPanel().setVisibleDivider(false);
        }
    }

    @Override
    protected void bindTabs() {
        // The radio search hint set here is replaced for the search tab in loadContent.
        getTabPanel().getSearchPanel().setHint(R.string.bugs_radio_search_hint);
        // Check and click events from the multi-select panel come back to onCheckedChanged and
        // onClick.
        getTabPanel().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getTabPanel().getMultiSelectPanel().setOnClickListener(this);
        listener = new StateListener();
    }

    @Override
    protected void onItemDetails(CpmData data) {
        // Resets the empty view to the current tab title and content name before the new details
        // are applied.
        getTabPanel().getCurrentTabPage().getEmptyView().clearView(
                getTabPanel().getCurrentTabItem().getTitle(), getCurrentContentName());
        getTabPanel().getBackPanel().setVisibleDivider(true);
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            // A non-null artist id becomes the list header. Registering this controller sends row
            // check changes to onItemCheckedChanged.
            if (data.getArtistId() != null) {
                adapter.setHeader(data.getArtistId());
            }
            adapter.setCheckedChangeListener(this);
        }
        // When the back panel is hidden, it is shown with the tab label and the option panel is
        // hidden. The search tab also refreshes and keeps its search field visible.
        if (isHideBackPanel()) {
            getTabPanel().getBackPanel().show();
            getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
            getTabPanel().getOptionPanel().hide();
            if (isSearchTab()) {
                refresh();
                getTabPanel().getSearchPanel().show();
                getTabPanel().getBackPanel().setVisibleDivider(false);
            }
        } else {
            if (adapter != null) {
                adapter.setVolumeListener(listener);
            }
            // The option panel, which starts multi-select, appears only for lists whose control
            // state is CANCEL_PLAY.
            if (data.getControlState() == ContextMenuType.CANCEL_PLAY) {
                getTabPanel().getOptionPanel().show();
            } else {
                getTabPanel().getOptionPanel().hide();
            }
            if (data.isSelected()) {
                getTabPanel().getBackPanel().setVisibleDivider(false);
            }
        }
        // The header checkbox and clear button are looked up on every details load, and the
        // multi-select handlers rely on these fields.
        multiSelectCheck = (CheckBox) getTabPanel().getMultiSelectPanel()
                .findViewById(R.id.multi_select_check);
        multiSelectCheck.setOnCheckedChangeListener(this);
        clearButton = (TextView) getTabPanel().getMultiSelectPanel()
                .findViewById(R.id.button2);
    }

    private void cancelSelection() {
        // Cancelling restores the option panel, leaves multi-select mode and unchecks the header.
        // multiSelectCheck must already have been set by onItemDetails.
        if (getTabPanel().getMultiSelectPanel() != null) {
            getTabPanel().getMultiSelectPanel().hide();
        }
        // show option panel
        getTabPanel().getOptionPanel().show();
        getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        // uncheck header
        multiSelectCheck.setChecked(false);
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site given by LoginInfo.MELON.
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onOptionClick(View v) {
        // Turns on multi-select mode for both the list adapter and the tab panel, and hides the
        // search field.
        if (getTabPanel().getMultiSelectPanel() != null) {
            getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getTabPanel().setMultiSelectMode(true);
            getTabPanel().getSearchPanel().hide();
        }
    }

    @Override
    public void onReset() {
        // Multi-select mode is switched on for the current list before the base reset runs.
        getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        switch (getListType()) {
            default:
                super.onReset();
        }
    }

    @Override
    public void onBackClicked(String prevText) {
        // The back panel's button takes the same path as navigate-up.
        navigateUp();
    }

    @Override
    public void onAction(ActionType type, View v) {
        switch (type) {
            case TITLE_ACTION:
                // A title tap while busy with content shown goes back to the submenu, marks the
                // back panel hidden, and closes both the selection and option panels. The header
                // check is cleared in either case.
                if (isBusy() && getTabPanel().isContentShown()) {
                    getTabPanel().showSubmenu(true);
                    setHideBackPanel(true);
                    getTabPanel().getMultiSelectPanel().hide();
                    getTabPanel().getOptionPanel().hide();
                }
                if (multiSelectCheck != null) {
                    multiSelectCheck.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    private void playSelected() {
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            // Positions are sorted so the command lists them in ascending order. For example,
            // selections 7 and 3 produce two item elements, 3 then 7, placed inside the dec_arr
            // parameter.
            Integer[] intArray = adapter.getSelectedIds();
            if (intArray.length > 0) {
                Arrays.sort(intArray);
                // selected positions are sent as a list of <item> elements
                String itemIds = "";

                StringBuilder builder = new StringBuilder();
                for (int integer : intArray) {
                    builder.append("<item>").append(integer).append("</item>");
                }

                itemIds = builder.toString();

                getPlayerController().sendCommand(new FormattedString(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setArgs(new Object[]{itemIds}).build());
                // After sending, the selection UI closes as in cancelSelection, the list leaves
                // multi-select mode, and the long loading state starts.
                if (getTabPanel().getMultiSelectPanel() != null) {
                    getTabPanel().getMultiSelectPanel().hide();
                    getTabPanel().getOptionPanel().show();
                    multiSelectCheck.setChecked(false);
                }
                getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(intArray[0].intValue());
                getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
                startLoadingLong(false);
            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    protected MelonPlayerController removeCpView() {
        // MelonPlayerController casts its account listener to MelonCallbacks, which this class
        // implements.
        return new MelonPlayerController(getContext(), getCpServiceKey(), this);
    }

    protected MelonPlayerController getPlayer() {
        return (MelonPlayerController) super.getListController();
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            CheckBox check = getTabPanel().getMultiSelectPanel().getCheckBox();
            // The listener is detached while the header box is set; otherwise onCheckedChanged
            // would select or clear all tracks in response.
            check.setOnCheckedChangeListener(null);
            // The header is checked only when every row is selected, such as 5 of 5. With 3 of 5
            // it stays unchecked.
            check.setChecked(adapter.getSelectedIds().length == adapter.getCount());
            check.setOnCheckedChangeListener(this);

            // The clear button appears once anything is selected, and the count text shows how
            // many are selected.
            if (adapter.getSelectedIds().length > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

            getTabPanel().getMultiSelectPanel().setCountText(
                    String.valueOf(adapter.getSelectedIds().length));
        }
    }

    /**
     * The header checkbox selects or clears every track. The current list must be a
     * SelectableListAdapter for this cast to work.
     */
    @Override
    public void onCheckedChanged(CompoundButton check, boolean state) {
        ((SelectableListAdapter) getTabPanel().getCurrentTabPage().getMenuList()).selectAllTracks(state);
    }

    @Override
    public void refresh() {
        // The history list replaces the content only on the search tab with the back panel hidden,
        // when the current list is missing or empty and the search history has entries.
        if (this.isSearchTab() && isHideBackPanel()
                && ((getTabPanel().getCurrentTabPage().getMenuList() == null
                        || getTabPanel().getCurrentTabPage().getMenuList().getCount() == 0)
                        && getTabPanel().getSearchPanel().getSearchHistory().size() > 0)) {
            MelonListAdapter adapter = new MelonListAdapter(getContext(), getSearchHistoryItems(), "", "",
                    ContextMenuType.DEFAULT);
            getTabPanel().getCurrentTabPage().getPullList().setAdapter(adapter);
            // Tapping a history entry puts it in the search field. If clearList() then reports
            // true on the search tab, the field is cleared and the history is rebuilt.
            adapter.setHistoryListener(new MelonListAdapter.MelonHistoryListener() {
                @Override
                public void onHistoryClick(String item) {
                    getTabPanel().getSearchPanel().setText(item);
                    if (isSearchTab() && clearList()) {
                        getTabPanel().getSearchPanel().clearText();
                        refresh();
                    }
                }
            });
        }
    }

    private List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> getSearchHistoryItems() {
        List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> menuItems 
            = new ArrayList<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem>();
        List<String> historyList = null;
        // The panel's history is copied into a new list, so reversing it below leaves the source
        // list unchanged.
        historyList = new ArrayList<String>();
        for (String string : getTabPanel().getSearchPanel().getSearchHistory()) {
            historyList.add(string);
        }
        if (historyList != null && historyList.size() > 0) {
            // Reversing puts the last history entry first, so a, b, c is shown as c, b, a. Each
            // entry's text goes into both the image URL and the extra field.
            Collections.reverse(historyList);
            for (int i = 0; i < historyList.size() ; i++) {
                com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem menuItem 
                    = new com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem();
                menuItem.setImageUrl(historyList.get(i));
                menuItem.setExtra(historyList.get(i));
                menuItem.setType(MenuItem.MenuItemType.MELON_HISTORY_STRING);
                menuItems.add(menuItem);
            }
        }
        return menuItems;
    }

    private class StateListener implements VolumeListener {
        @Override
        public void onSelectionCountChanged(boolean isMuted, int volume, int index) {
            switch (getListType()) {
                default:
                    break;
            }
        }
    }
}
