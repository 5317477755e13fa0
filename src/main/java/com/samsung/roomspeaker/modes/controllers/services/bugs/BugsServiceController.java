/*
 * Controls the service's browsing screen. Factory overrides build a BugsTabView and a
 * BugsPlaybackController, and narrowing getters cast back to those types. Menu clicks become CPM
 * commands sent through the player controller: tracks and mixes play by position, and other rows
 * request a radio list. The option panel starts a multi-select mode; the multi-select panel's
 * check box selects all rows, and its second button sends the sorted selected ids in one play
 * command. On the tab keyed "2", refresh replaces an empty list with the stored search history,
 * newest first. The check box and count view fields are bound only in onItemDetails, so the
 * selection methods depend on a details response having arrived.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController;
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

public class BugsServiceController extends CpServiceController implements
        CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener, CheckedChangeListener,
        PresetEditPanel.Callback, BugsCallbacks {
    /**
     * Bound in onItemDetails. navigateUp and onAction null-check it, but cancelSelection and
     * playSelectedItems use it directly, so they rely on details having loaded.
     */
    private CheckBox multiSelectCheckBox;
    /**
     * Also bound in onItemDetails; it is visible only while at least one row is selected.
     */
    private TextView selectionCountView;
    /**
     * Created in bindTabs, handed to the list adapter in onItemDetails when the back panel is
     * shown, and cleared in release.
     */
    PlaybackListener playbackListener;

    public BugsServiceController(View content, ServicesController.ProgressListener progressListener,
                                 LoadingListener loadingListener, Activity activity) {
        super(content, progressListener, loadingListener, activity);
    }

    @Override
    public void onCancelSearch() {
        // Refreshing after a cancel lets an emptied search tab show the history list again.
        super.onCancelSearch();
        refresh();
    }

    @Override
    protected ServicesTabView getCpView() {
        return getTabView();
    }

    protected BugsTabView getTabView() {
        // The cast holds because createView always builds its view through newTabView, which
        // returns a BugsTabView.
        return (BugsTabView) super.getCpView();
    }

    @Override
    protected BaseCpHandler getListController() {
        return getPlaybackController();
    }

    protected BugsPlaybackController getPlaybackController() {
        // The cast holds because createListController always builds the controller through
        // createPlaybackController.
        return (BugsPlaybackController) super.getListController();
    }

    @Override
    protected BaseCpHandler createListController() {
        return createPlaybackController();
    }

    protected BugsPlaybackController createPlaybackController() {
        // This controller, which implements BugsCallbacks, is passed in as the listener.
        return new BugsPlaybackController(getContext(), getCpServiceKey(), this);
    }

    @Override
    protected ServicesTabView createView(List<ListEntry> tabs, MusicService service) {
        return newTabView(tabs, service);
    }

    /**
     * With the back panel hidden, back tries three things in order. On the radio tab, if
     * clearList() returns true, it resubmits the search and reopens the submenu. Otherwise it
     * reopens an open submenu. Only if neither applies does it close the activity. With the back
     * panel shown, it steps back through navigateUp. The event is always reported as handled.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isHideBackPanel()) {
            // Because && short-circuits, clearList runs only on the search tab with a tab view
            // present.
            if (getTabView() != null && isSearchTab() && clearList()) {
                getTabView().getSearchPanel().submitSearch();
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
        // If the box was checked, unchecking it fires onCheckedChanged, which calls
        // selectAllTracks(false) before multi-select mode is turned off.
        if (multiSelectCheckBox != null) {
            multiSelectCheckBox.setChecked(false);
        }
        if (getTabView().getCurrentTabPage().getMenuList() != null &&
                getTabView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            getTabView().setMultiSelectMode(false);
        }
        // With the back panel hidden, any tab except the more tab just returns to the submenu;
        // every other case uses the base step back.
        if (isHideBackPanel() && !isMoreTab()) {
            getTabView().showSubmenu(true);
        } else {
            super.navigateUp();
        }
    }

    @Override
    public void release() {
        // bindTabs creates a new listener when tabs are bound again.
        playbackListener = null;
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Second button of the multi-select panel plays the selection, the first one cancels it.
        if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(1)) {
            playSelectedItems();
        } else if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(0)) {
            cancelSelection();
        } else {
            super.onClick(v);
        }
    }

    protected BugsTabView newTabView(List<ListEntry> tabs, MusicService service) {
        // The context is cast to Activity, so this controller must be built with an
        // Activity-backed context.
        return new BugsTabView((Activity) getContext(), tabs, service, this, this.loadingListener);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.BUGS;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.BUGS;
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.BUGS.getDisplayName();
    }

    private void showMessageDialog(int header, int body) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setHeaderText(header);
        dialog.setBodyText(body);
        dialog.setSecondButtonText(R.string.ok);
        // The dialog is created before the OK listener is attached, so the listener can capture
        // the created Dialog and dismiss it.
        final Dialog view = dialog.create();
        dialog.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    view.dismiss();
                }
            }
        });
        view.show();
    }

    @Override
    protected void onChildError(int errorCode, String errorMsg) {
        // errorCode and errorMsg are not used. The message depends only on connectivity: a
        // credentials notice when connected, a Wi-Fi notice when not.
        if (super.isNetworkConnected()) {
            showMessageDialog(R.string.notice, R.string.check_username_and_password);
        } else {
            showMessageDialog(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> items, String name, String filter,
                                        ContextMenuType contextMenuType) {
        return new BugsAdapter(context, items, name, filter, contextMenuType);
    }

    @Override
    protected boolean isSearchTab() {
        // Tab keys are strings, and the tab keyed "2" counts as the search tab. The current tab
        // item must be non-null here.
        return getTabView().getCurrentTabItem().getKey().equals("2");
    }

    @Override
    protected int getPageSize() {
        // Used as listcount when requesting a radio list, so one request asks for at most 200
        // entries.
        return 200;
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String contentId, int position) {
        switch (type) {
            // Tracks and radio mixes play by list position; for example, position 5 sends
            // selectitemid 5. The search is then cancelled and a long loading indicator starts.
            case TRACK:
            case RADIO_MIX:
                getPlayerController().sendCommand(
                        new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                                .setArgs(position).build());
                getTabView().getCurrentTabPage().getMenuList().getSectionOf(position);
                getTabView().getSearchPanel().cancelSearch();
                startLoadingLong(false);
                break;
            // History rows come from getSearchHistoryItems, so position indexes the same
            // newest-first list, and the stored query sits in the imageUrl field. The bounds check
            // ignores a position past the end of that list.
            case BUGS_HISTORY_STRING:
                List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> items = getSearchHistoryItems();
                if (items != null && items.size() > position) {
                    getTabView().getSearchPanel().setText(items.get(position).getImageUrl());
                    getTabView().getSearchPanel().hideKeyboard();
                }
                break;
            default:
                // contentId fills contentid and getPageSize() fills listcount; the list always starts at
                // index 0.
                String command = "CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
                requestWithDelay(command, contentId, getPageSize());
                break;
        }
    }

    @Override
    public void onSubMenu(List<ListEntry> tabs, String categoryId, String categoryName, int minLength) {
        super.onSubMenu(tabs, categoryId, categoryName, minLength);
        // This controller is registered again on the back and option panels each time a submenu
        // opens.
        getTabView().getBackPanel().setOnBackListener(this);
        getTabView().getOptionPanel().setOnOptionClickListener(this);
        // On the search tab, refresh may swap in the search history list.
        if (isSearchTab()) {
            refresh();
        }
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        // Replaces the radio hint set in bindTabs. Only the radio tab also reworks the panels,
        // titling the back panel with the tab's name and dropping its divider.
        getTabView().getSearchPanel().setHint(R.string.bugs_search_tab_hint);
        if (isSearchTab()) {
            refresh();
            getTabView().getSearchPanel().show();
            getTabView().getBackPanel().show();
            getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
            getTabView().getBackPanel().setVisibleDivider(false);
        }
    }

    @Override
    protected void bindTabs() {
        getTabView().getSearchPanel().setHint(R.string.bugs_radio_search_hint);
        // The panel's check box and buttons report to this controller: onCheckedChanged selects or
        // clears all tracks, and onClick plays or cancels the selection.
        getTabView().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getTabView().getMultiSelectPanel().setOnClickListener(this);
        playbackListener = new PlaybackListener();
    }

    @Override
    protected void onItemDetails(CpmData data) {
        // Resets the empty view for the current tab key and content name, then shows the divider,
        // which the branches below may hide again.
        getTabView().getCurrentTabPage().getEmptyView().clearView(getTabView().getCurrentTabItem().getKey(),
                getCurrentContentName());
        getTabView().getBackPanel().setVisibleDivider(true);

        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            adapter.setCheckedChangeListener(this);
            if (data.getArtistId() != null) {
                adapter.setHeader(data.getArtistId());
            }
        }

        // With the back panel hidden, it is shown with the tab label and the option panel stays
        // hidden. The search tab also gets the search panel and, through refresh, the history
        // list.
        if (isHideBackPanel()) {
            getTabView().getBackPanel().show();
            getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
            getTabView().getOptionPanel().hide();
            if (isSearchTab()) {
                refresh();
                getTabView().getSearchPanel().show();
                getTabView().getBackPanel().setVisibleDivider(false);
            }
        } else {
            if (adapter != null) {
                adapter.setVolumeListener(this.playbackListener);
            }
            // The multi-select option appears only for control state CANCEL_PLAY with a non-zero
            // page size; CANCEL_PLAY with page size 0 hides it, as does any other state.
            if (data.getControlState() == ContextMenuType.CANCEL_PLAY) {
                if (data.getPageSize() != 0) {
                    getTabView().getOptionPanel().show();
                } else {
                    getTabView().getOptionPanel().hide();
                }
            } else {
                getTabView().getOptionPanel().hide();
            }
            // On the tab keyed "3", a selected response also removes the divider.
            if (getTabView().getCurrentTabItem().getKey().equals("3") && data.isSelected()) {
                getTabView().getBackPanel().setVisibleDivider(false);
            }
        }
        // The views are looked up again on every details response, so the fields track the current
        // multi-select panel. Registering this listener here makes the box select or clear all
        // tracks, and the view with id button2 serves as the count view.
        multiSelectCheckBox = (CheckBox) getTabView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(this);
        selectionCountView = (TextView) getTabView().getMultiSelectPanel().findViewById(R.id.button2);
    }

    /**
     * Leaves multi-select mode. Unchecking the box last may call selectAllTracks(false) through
     * onCheckedChanged, which clears the selection.
     */
    private void cancelSelection() {
        if (getTabView().getMultiSelectPanel() != null) {
            getTabView().getMultiSelectPanel().hide();
        }
        getTabView().getOptionPanel().show();
        getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onOptionClick(View view) {
        if (getTabView().getMultiSelectPanel() != null) {
            // Turns on multi-select mode in both the list adapter and the tab view, and hides the
            // search panel while rows are being selected.
            getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getTabView().setMultiSelectMode(true);
            getTabView().getSearchPanel().hide();
        }
    }

    @Override
    public void onReset() {
        // Multi-select mode is switched on in the list first; the switch then sends every list
        // type to the base reset.
        getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        switch (getListType()) {
            default:
                super.onReset();
        }
    }

    @Override
    public void onBackClicked(String query) {
        // A back panel press takes the same path as up navigation, so it leaves multi-select mode
        // first.
        navigateUp();
    }

    @Override
    public void onAction(ActionBarController.ActionType actionType, View v) {
        switch (actionType) {
            case TITLE_ACTION:
                // A title tap while busy with content shown returns to the submenu, marks the back
                // panel hidden and hides both bottom panels. The check box is then unchecked in
                // every case.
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
        }
    }

    private void playSelectedItems() {
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            Integer[] items = adapter.getSelectedIds();
            if (items.length > 0) {
                // The ids are sorted ascending, so the command lists them in list order. For
                // example, a selection of {7, 2, 4} is sent as
                // <item>2</item><item>4</item><item>7</item>, and items[0] is 2.
                Arrays.sort(items);
                StringBuilder formatted = new StringBuilder();
                for (int item : items) {
                    formatted.append("<item>").append(item).append("</item>");
                }
                String requestContent =
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec_arr\" name=\"selectitemids\">\n"
                                + "%s\n"
                                + "</p>";

                getPlayerController().sendCommand(
                        new FormattedString(requestContent).setArgs(formatted.toString()).build());

                // Leaves multi-select the same way cancelSelection does, then starts long loading
                // once the play command has been sent.
                if (getTabView().getMultiSelectPanel() != null) {
                    getTabView().getMultiSelectPanel().hide();
                    getTabView().getOptionPanel().show();
                    multiSelectCheckBox.setChecked(false);
                }
                getTabView().getCurrentTabPage().getMenuList().getSectionOf(items[0]);
                getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
                startLoadingLong(false);
            } else {
                // With nothing selected, only a toast is shown and multi-select mode stays on.
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            CheckBox checkBox = getTabView().getMultiSelectPanel().getCheckBox();
            // The listener is detached while the box is set, so syncing it does not trigger
            // onCheckedChanged and select or clear every track. The box ends up checked only when
            // every row is selected, for example 3 of 3.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(adapter.getSelectedIds().length == adapter.getCount());
            checkBox.setOnCheckedChangeListener(this);
            // The count view is visible only for a non-empty selection. The panel's count text is
            // updated either way, including "0".
            if (adapter.getSelectedIds().length > 0) {
                selectionCountView.setVisibility(View.VISIBLE);
            } else {
                selectionCountView.setVisibility(View.GONE);
            }
            getTabView().getMultiSelectPanel().setCountText(String.valueOf(adapter.getSelectedIds().length));
        }
    }

    /**
     * Fired by the multi-select check box. The current list is cast to SelectableListAdapter, so
     * it must be one, and all of its tracks are then checked or unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((SelectableListAdapter) getTabView().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
    }

    private class PlaybackListener implements VolumeListener {
        @Override
        public void onSelectionCountChanged(boolean enabled, int volume, int max) {
            switch (getListType()) {
            }
        }
    }

    @Override
    public void refresh() {
        // The history list replaces the content only on the search tab with the back panel hidden,
        // when the list is missing or empty and at least one query is stored; in any other case
        // refresh does nothing.
        if (isSearchTab() && isHideBackPanel() && (getTabView().getCurrentTabPage().getMenuList() == null ||
                getTabView().getCurrentTabPage().getMenuList().getCount() == 0) &&
                getTabView().getSearchPanel().getSearchHistory().size() > 0) {
            // The adapter is placed directly on the pull list, with an empty name and filter.
            final BugsAdapter adapter = new BugsAdapter(getContext(), getSearchHistoryItems(), "", "", ContextMenuType.DEFAULT);
            getTabView().getCurrentTabPage().getPullList().setAdapter(adapter);
            adapter.setQuerySelectedListener(new BugsAdapter.OnQuerySelectedListener() {
                @Override
                public void onQuerySelected(String query) {
                    getTabView().getSearchPanel().setText(query);
                    // Tapping a history query fills the search box. If clearList succeeds, the
                    // query is submitted and refresh runs again, repeating its own checks.
                    if (isSearchTab() && clearList()) {
                        getTabView().getSearchPanel().submitSearch();
                        refresh();
                    }
                }
            });
        }
    }

    private List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> getSearchHistoryItems() {
        List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> menu = new ArrayList<>();
        List<String> items = new ArrayList<>();
        // The history is copied, so reversing the copy leaves the panel's own list untouched.
        // Reversing puts the last stored query first: for example, [a, b, c] becomes rows c, b, a.
        for (String query : getTabView().getSearchPanel().getSearchHistory()) {
            items.add(query);
        }

        if (items != null && items.size() > 0) {
            Collections.reverse(items);
            for (int i = 0; i < items.size(); ++i) {
                com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem item =
                        new com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem();
                // The query is stored in both imageUrl and extra; onMenuItemClick reads it back
                // from imageUrl.
                item.setImageUrl(items.get(i));
                item.setExtra(items.get(i));
                item.setType(MenuItem.MenuItemType.BUGS_HISTORY_STRING);
                menu.add(item);
            }
        }
        // When there is no history, the result is an empty list, never null.
        return menu;
    }
}
