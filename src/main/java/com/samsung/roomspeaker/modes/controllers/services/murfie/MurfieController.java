/*
 * Runs the service's browse screen: it handles tab, search, back and title-bar actions, switches
 * the list between single play and multi-select, and sends play commands to the player. Tapping a
 * track plays it by position at once, while tapping any other item asks for that item's child
 * list, capped at the page size. Multi-select starts from the option panel. The select-all box
 * selects or clears every track, each row toggle updates the count and the Play button, and Play
 * sends all selected indexes, sorted, in one command.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for the select-all box, the option panel, row check changes and the preset
 * edit panel.
 */
public class MurfieController extends CpServiceController  implements
        CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener, CheckedChangeListener,
        PresetEditPanel.Callback {

    /**
     * Play button of the multi-select panel, looked up by id button2; onItemCheckedChanged shows
     * it only while at least one row is selected.
     */
    private TextView actionButton;

    /**
     * Volume callback built in bindTabs; onItemDetails hands it to the menu list for items that
     * are not favorites.
     */
    NoOpCallback listener;

    /**
     * Select-all box of the multi-select panel; it stays null until onItemDetails runs, which is
     * why navigateUp and onAction check it before unchecking it.
     */
    private CheckBox multiSelectCheck;

    /**
     * Goes through newTabPanel, so the view is always this service's tab panel.
     */
    @Override
    protected ServicesTabView createView(List queue, MusicService service) {
        return newTabPanel(queue, service);
    }

    public MurfieController(View root, ServicesController.ProgressListener progressListener,
            LoadingListener loadingListener, Activity activity) {
        super(root, progressListener, loadingListener, activity);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        // Reloads the tab for the current content id once the base class has cancelled the search.
        onTabChanged(getCurrentContentId());
    }

    /**
     * Back-key handling, which always reports the key as consumed. At top level (back panel
     * hidden) there are three cases: on the search tab, if clearList returns true, it clears the
     * query and the list selection and shows the submenu; otherwise, if content is shown, it
     * returns to the submenu; failing both, it finishes the activity. Below top level it moves up
     * one level through navigateUp.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (isHideBackPanel()) {
            // Because of the short-circuit &&, clearList runs only when the search tab is current.
            if (isSearchTab() && clearList()) {
                getCpView().getSearchPanel().clearText();
                getCpView().getCurrentTabPage().getMenuList().clearSelection();
                getCpView().showSubmenu(true);
            } else if (getCpView().isContentShown()) {
                getCpView().showSubmenu(true);
            } else {
                activity.finish();
            }
        } else {
            navigateUp();
        }
        return true;
    }


    /**
     * Leaves multi-select before moving. If the select-all box was checked, unchecking it fires
     * onCheckedChanged, which clears every track's selection. At top level outside the More tab it
     * only shows the submenu; otherwise the base class moves up.
     */
    @Override
    protected void navigateUp() {
        if (multiSelectCheck != null) {
            multiSelectCheck.setChecked(false);
        }
        if (getCpView().getCurrentTabPage().getMenuList() != null
                && getCpView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            getCpView().setMultiSelectMode(false);
        }
        if (isHideBackPanel() && !isMoreTab()) {
            getCpView().showSubmenu(true);
        } else {
            super.navigateUp();
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.MURFIE;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.MURFIE;
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.MURFIE.getDisplayName();
    }

    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    /**
     * Every list level uses the service's adapter, which picks a track or album row for each item.
     */
    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> items,
            String contentId, String contentName,
            ContextMenuType menuType) {
        return new MurfieListAdapter(context, items, contentId, contentName, menuType);
    }

    /**
     * Passes this controller as the submenu-selection listener, so selections in the tab panel
     * come back here.
     */
    protected MurfieTabPanel newTabPanel(List<ListEntry> items, MusicService service) {
        // getContext() must be an Activity, or the cast throws.
        return new MurfieTabPanel((Activity) getContext(), items, service, this, this.loadingListener);
    }

    /**
     * A track click sends SetPlaySelect with the row position (position 3 plays item 3 of the
     * current list), hides the keyboard and starts the long loading indicator. Any other item type
     * asks for that item's child list through requestWithDelay.
     */
    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String contentId, int position) {
        switch (type) {
        case TRACK:
            getPlayerController().sendCommand(new FormattedString(
                "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                .setArgs(position).build());

            getCpView().getCurrentTabPage().getMenuList().getSectionOf(position);
            getCpView().getSearchPanel().hideKeyboard();
            startLoadingLong(false);
            break;
        default:
            // The child list is always fetched from index 0: with a page size of 50, the request
            // carries startindex 0 and listcount 50.
            requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                             contentId,
                             getPageSize()
                             );
            break;
        }
    }

    /**
     * Shows a one-button dialog with the title and message string resources; the OK action has no
     * body of its own.
     */
    private void showAlert(int title, int message) {
        DialogFactory.newOneButtonDialog(getContext(),
                getContext().getResources().getString(title), getContext().getResources().getString(message),
                R.string.ok, new OneButtonDialog.OneButtonListener() {

                    @Override
                    public void onAction() {

                    }
                }).show();
    }

    /**
     * Ignores the error code and text and picks the alert by connectivity: with a network it asks
     * the user to check the user name and password, and without one it asks them to turn on Wi-Fi.
     */
    @Override
    protected void onChildError(int err, String msg) {
        if (super.isNetworkConnected()) {
            showAlert(R.string.notice, R.string.check_username_and_password);
        } else {
            showAlert(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        // Loads nothing here: it only refreshes the search hint for the current tab and hides the
        // back panel divider.
        removeCpView();
        getCpView().getBackPanel().setVisibleDivider(false);
    }

    @Override
    public void onClick(View v) {
        // Routes the multi-select panel's buttons by id: button 1 plays the selection, button 0
        // cancels it, and any other view goes to the base class.
        if (v.getId() == getCpView().getMultiSelectPanel().getButtonId(1)) {
            playSelected();
        } else if (v.getId() == getCpView().getMultiSelectPanel().getButtonId(0)) {
            cancelSelection();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Each time a submenu arrives, the base class builds it first; then this controller is
     * registered for back and option clicks and the search hint is refreshed.
     */
    @Override
    public void onSubMenu(List<ListEntry> mlist, String categoryId, String categoryName, int minLength) {
        super.onSubMenu(mlist, categoryId, categoryName, minLength);
        getCpView().getBackPanel().setOnBackListener(this);
        getCpView().getOptionPanel().setOnOptionClickListener(this);
        removeCpView();
    }

    @Override
    protected void bindTabs() {
        // Hooks the multi-select panel's check and click events to this controller and creates the
        // volume callback that onItemDetails later hands to the list.
        getCpView().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getCpView().getMultiSelectPanel().setOnClickListener(this);
        listener = new NoOpCallback();
    }

    /**
     * Sets up an item's detail list. Favorites get the back panel, labelled with the current tab,
     * and no option panel or divider. Other items get the volume callback, and the option panel
     * unless the content name equals the content id. In both cases the select-all box and the Play
     * button are looked up and wired.
     */
    @Override
    protected void onItemDetails(CpmData data) {
        getCpView().getBackPanel().setVisibleDivider(true);
        getCpView().getCurrentTabPage().getMenuList().setCheckedChangeListener(this);
        if (data.isFavorite()) {
            getCpView().getBackPanel().show();
            getCpView().getBackPanel().setText(getCpView().getCurrentTabItem().getLabel());
            getCpView().getOptionPanel().hide();
            getCpView().getBackPanel().setVisibleDivider(false);
        } else {
            getCpView().getCurrentTabPage().getMenuList().setVolumeListener(listener);
            // TextUtils.equals treats two nulls as equal, so when both the name and the id are
            // null the option panel is left as it was.
            if (!TextUtils.equals(getCurrentContentName(), getCurrentContentId())) {
                getCpView().getOptionPanel().show();
            }
        }
        // multiSelectCheck and actionButton are first assigned here; cancelSelection, playSelected and
        // onItemCheckedChanged use them.
        multiSelectCheck = (CheckBox) getCpView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheck.setOnCheckedChangeListener(this);
        actionButton = (TextView) getCpView().getMultiSelectPanel().findViewById(R.id.button2);
        // The Play button also gets a direct listener that calls playSelected.
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSelected();
            }
        });
    }

    /**
     * Hides the multi-select panel, shows the option panel again and turns list multi-select off.
     * Unchecking the select-all box then clears every track's selection through onCheckedChanged,
     * if the box was checked.
     */
    private void cancelSelection() {
        if (getCpView().getMultiSelectPanel() != null) {
            getCpView().getMultiSelectPanel().hide();
        }
        getCpView().getOptionPanel().show();
        getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        multiSelectCheck.setChecked(false);
    }

    /**
     * Enters multi-select on both the list and the view and hides the search panel; nothing
     * happens when the view has no multi-select panel.
     */
    @Override
    public void onOptionClick(View view) {
        if (getCpView().getMultiSelectPanel() != null) {
            getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getCpView().setMultiSelectMode(true);
            getCpView().getSearchPanel().hide();
        }
    }

    @Override
    public void onReset() {
        // List multi-select mode is turned on before the base reset runs, so the reset finds the
        // list in that mode.
        getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        super.onReset();
    }

    /**
     * Sets the search hint from the current tab key: key "0" gives the find-by-artist hint, key
     * "1" the find-by-album hint, and any other key leaves the hint as it is.
     */
    private void removeCpView() {
        if (getCpView().getCurrentTabItem().getKey().equals(SearchModes.BY_ARTIST)) {
            getCpView().getSearchPanel().setHint(R.string.find_by_artist);
        } else if (getCpView().getCurrentTabItem().getKey().equals(SearchModes.BY_ALBUM)) {
            getCpView().getSearchPanel().setHint(R.string.find_by_album);
        }
    }

    /**
     * Volume listener whose callback has an empty body, so selection-count events from the list
     * cause no action.
     */
    private class NoOpCallback implements VolumeListener {
        @Override
        public void onSelectionCountChanged(boolean isMuted, int volume, int l) {
        }
    }

    @Override
    public void onBackClicked(String name) {
        // Back panel clicks take the same navigateUp path as the back key below top level.
        navigateUp();
    }

    /**
     * When a list query fails, it stops the timeout, empties the list, and has the empty view show
     * its content for the current tab key and content name.
     */
    @Override
    public void onQueryListFailed(String name, String cpm, int position, String id) {
        cancelTimeout();
        clearList();
        getCpView().getCurrentTabPage().getEmptyView().clearView(getCpView().getCurrentTabItem().getKey(),
                getCurrentContentName());
    }

    /**
     * Title-bar action. While busy with content shown, it returns to the submenu at top level and
     * hides the multi-select and option panels. On every title action it also unchecks the
     * select-all box if that box exists. Other action types are ignored.
     */
    @Override
    public void onAction(ActionType type, View view) {
        switch (type) {
        case TITLE_ACTION:
            if (isBusy() && getCpView().isContentShown()) {
                getCpView().showSubmenu(true);
                setHideBackPanel(true);
                getCpView().getMultiSelectPanel().hide();
                getCpView().getOptionPanel().hide();
            }
            if (multiSelectCheck != null) {
                multiSelectCheck.setChecked(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Plays the checked rows in one command. The selected ids are sorted ascending and each is
     * wrapped in an item element, so selections 5, 2, 9 become
     * <item>2</item><item>5</item><item>9</item>. The panel is then closed, multi-select is turned
     * off and loading starts. With nothing selected, it only shows a toast.
     */
    private void playSelected() {
        MenuAdapter adapter = getCpView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            Integer[] indexesArray = adapter.getSelectedIds();
            if (indexesArray.length > 0) {
                Arrays.sort(indexesArray);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i : indexesArray) {
                    stringBuilder.append("<item>").append(i).append("</item>");
                }
                getPlayerController().sendCommand(new FormattedString(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                .setArgs(stringBuilder.toString()).build());
                if (getCpView().getMultiSelectPanel() != null) {
                    getCpView().getMultiSelectPanel().hide();
                    getCpView().getOptionPanel().show();
                    // The sorted ids have already been sent, so clearing the selection through
                    // onCheckedChanged here does not affect what plays.
                    multiSelectCheck.setChecked(false);
                }
                getCpView().getCurrentTabPage().getMenuList().getSectionOf(indexesArray[0]);
                getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
                startLoadingLong(false);
            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    /**
     * Keeps the select-all box in step with the rows: it is checked only when the number selected
     * equals the row count, so 4 of 4 checks it and 3 of 4 unchecks it. An empty list with nothing
     * selected counts as all selected (0 equals 0). The box's listener is detached around
     * setChecked, so this sync does not fire onCheckedChanged and select or clear every track.
     */
    @Override
    public void onItemCheckedChanged(CompoundButton button, boolean isChecked) {
        MenuAdapter homeListAdapter = getCpView().getCurrentTabPage().getMenuList();
        if (homeListAdapter != null) {
            CheckBox checkBox = getCpView().getMultiSelectPanel().getCheckBox();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(homeListAdapter.getSelectedIds().length == homeListAdapter.getCount());
            checkBox.setOnCheckedChangeListener(this);
            if (homeListAdapter.getSelectedIds().length > 0) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            getCpView().getMultiSelectPanel().setCountText(String.valueOf(homeListAdapter.getSelectedIds().length));
        }
    }

    /**
     * Checking or unchecking the select-all box selects or clears every track. The current menu
     * list must be a SelectableListAdapter, or the cast throws.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((SelectableListAdapter) getCpView().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
    }
}
