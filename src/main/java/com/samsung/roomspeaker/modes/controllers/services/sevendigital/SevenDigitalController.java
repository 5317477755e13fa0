/*
 * Drives a music-service browser screen on top of CpServiceController. It answers list taps, back
 * presses, multi-select and playlist actions by sending CPM command strings through
 * requestWithDelay or the player controller, and it updates the tab view from the callbacks that
 * report results. onItemDetails runs each time a list arrives: it stores the item, rewires the
 * option, back and multi-select panels, and picks one of three button setups (playlist category,
 * playlist content, or ordinary content). Dialogs are kept in fields and are closed in release,
 * which also cancels a pending device registration and any content loader.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.loader.ContentLoader;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistAddDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist2.PlaylistController;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist2.PlaylistListener;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class SevenDigitalController extends CpServiceController
        implements CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener,
        SearchPanelView.OnRefreshListener, CheckedChangeListener,
        PresetEditPanel.Callback, PlaylistListener {

    public static final String PLAYLISTS_TITLE = "Playlists";
    public static final String YOUR_MUSIC_TITLE = "Your Music";
    public static final String SEARCH_TITLE = "Search";
    /**
     * Read by handleActivityClose while multi-select is active: true collapses search, false
     * navigates up. Cleared when search collapses or when a delete or remove confirm finishes.
     */
    private boolean panelOpen;
    /**
     * Set in onDeviceInfo from the plugin flag, true when the device reports no plugin.
     */
    private boolean registrationPending;
    /**
     * True while the shown list is the playlist category. onItemCheckedChanged then leaves the add
     * button's visibility as it is.
     */
    private boolean playlistMode;
    /**
     * Result of updateHasTracks, which updatePlaylistButton reads to decide whether the option
     * panel may show.
     */
    private boolean hasTracks;

    private PlaylistAddDialog addToPlaylistDialog;
    private BaseDialog emptyDialog;
    private CheckBox multiSelectCheck;
    /**
     * Detached, stripped of its listener and cleared by cancelLoader on login changes and on
     * release.
     */
    private ContentLoader pendingLoader;
    private BaseDialog deleteDialog;
    private BaseDialog removeDialog;
    /**
     * Number of ids sent in the last remove request, shown in the toast from onPlaylistRemoved.
     */
    private int removedCount;
    /**
     * Latest list data from onItemDetails. navigateUp reads its message, so onItemDetails must
     * have run first.
     */
    private CpmData item;
    /**
     * Multi-select panel buttons looked up in onItemDetails. onItemCheckedChanged shows or hides
     * them by selection count.
     */
    private View addButton;
    private View actionButton;
    /**
     * True only when the back panel is hidden and the item's message is Your Music. onCancelSearch
     * then hides the keyboard instead of navigating up.
     */
    private boolean yourMusicMode = false;

    public SevenDigitalController(View view,
            ServicesController.ProgressListener progressListener, LoadingListener loadingListener, Activity activity) {
        super(view, progressListener, loadingListener, activity);
    }

    @Override
    protected ServicesTabView createView(List<ListEntry> entries,
            MusicService service) {
        return createOptionPanel(entries, service);
    }

    @Override
    protected PlaylistController createListController() {
        return new PlaylistController(getCpServiceKey(), this);
    }

    @Override
    protected PlaylistController getListController() {
        return (PlaylistController) super.getListController();
    }

    @Override
    public boolean handleActivityClose(Activity activity) {
        // Multi-select active: panelOpen picks collapsing search or going up. Otherwise a hidden
        // back panel means going from content back to the submenu, or finishing the activity when
        // the submenu already shows.
        if (isPanelOpen()) {
            if (panelOpen) {
                collapseSearch();
            } else {
                navigateUp();
            }

        } else {
            if (isHideBackPanel()) {
                if (getSevenDigitalView().isContentShown()) {
                    getSevenDigitalView().showSubmenu(true);
                } else {
                    activity.finish();
                }
            } else {
                navigateUp();
            }
        }

        // The back press is always consumed, including the case that finishes the activity.
        return true;
    }

    @Override
    protected void navigateUp() {
        // Leaves multi-select on the view first, so the list above does not open in selection
        // mode.
        if (getSevenDigitalView().getCurrentTabPage().getMenuList() != null
                && getSevenDigitalView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
            getSevenDigitalView().setMultiSelectMode(false);
        }
        multiSelectCheck.setChecked(false);
        // From the search list, this asks the device for the upper list starting at index 0 and
        // skips the base class navigation.
        if (item.getMessage().equalsIgnoreCase("Search")) {
            requestWithDelay(
                    "CPM?cmd=<name>GetUpperRadioList</name>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);

        } else {
            // A hidden back panel outside the More tab also restores the submenu before the base
            // navigation runs.
            if (isHideBackPanel() && !isMoreTab()) {
                getSevenDigitalView().showSubmenu(true);
                super.navigateUp();
            } else {
                super.navigateUp();
            }
        }
    }

    private void collapseSearch() {
        // Clears the flag and ends multi-select on the current list, if there is one.
        setPanelOpen(false);
        if (getCurrentList() != null) {
            getCurrentList().setMultiSelectMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Back panel taps reuse the back-press logic. Multi-select button 2 plays the selection
        // and button 0 clears it.
        if (v.equals(getSevenDigitalView().getBackPanel().getButton())
                || v.equals(getSevenDigitalView().getBackPanel())) {
            handleActivityClose(activity);
        } else if (v.getId() == getSevenDigitalView().getMultiSelectPanel().getButtonId(2)) {
            addToPlaylist();
        } else if (v.getId() == getSevenDigitalView().getMultiSelectPanel().getButtonId(0)) {
            resetSelection();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the current list from index 0, asking for 30 entries.
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
    }

    @Override
    public void release() {
        // Sends the registration cancel and closes every dialog that is showing before the base
        // release, then detaches the pending loader.
        cancelRegistration();
        dismissDialog(emptyDialog);
        dismissDialog(addToPlaylistDialog);
        dismissDialog(deleteDialog);
        dismissDialog(removeDialog);
        super.release();
        cancelLoader();
    }

    private void cancelRegistration() {
        // The cancel command is only sent while registration is pending. onDeviceInfo clears the
        // flag once the plugin reports in.
        if (registrationPending) {
            requestWithDelay("CPM?cmd=<name>CancelDeviceRegistration</name>");
        }
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site named by the login info in a browser.
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onDeviceInfo(boolean cpPlugin, String deviceId, String address,
            boolean loginPassed, boolean wasPaired) {
        super.onDeviceInfo(cpPlugin, deviceId, address, loginPassed, wasPaired);
        // Stops the timeout first. A plugin starts the init commands; otherwise registration is
        // marked pending, and a non-empty address hides the login view.
        cancelTimeout();
        if (cpPlugin) {
            this.registrationPending = false;
            sendInitCommands();
        } else {
            this.registrationPending = true;
            if (!TextUtils.isEmpty(address)) {
                hideLogin();
            }
        }
    }

    @Override
    public void onCancelSearch() {
        // In Your Music mode the list stays put and only the keyboard closes.
        if (yourMusicMode) {
            getSevenDigitalView().getSearchPanel().hideKeyboard();
        } else {

            navigateUp();
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.SEVEN_DIGITAL;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.SEVEN_DIGITAL;
    }

    @Override
    public String getCpServiceKey() {
        // Key given to PlaylistController and to PlaylistAddDialog, taken from the service's
        // display name.
        return MusicService.SEVEN_DIGITAL.getDisplayName();
    }

    @Override
    protected MenuAdapter createAdapter(Context context,
            List<MenuItem> items, String error, String additionalText, ContextMenuType menuType) {
        return new SevenDigitalListAdapter(context, items, error, additionalText, menuType);
    }

    protected SevenDigitalTabController createOptionPanel(List<ListEntry> entries,
            MusicService service) {
        // The context must be an Activity; any other type fails the cast with a
        // ClassCastException.
        return new SevenDigitalTabController((Activity) getContext(), entries, service, this,
                this.loadingListener);
    }

    protected SevenDigitalTabController getSevenDigitalView() {
        // Casts the base view to the tab controller that createOptionPanel built.
        return (SevenDigitalTabController) super.getCpView();
    }

    private void showDialog(int title, int msg) {
        // Builds a one-button notice. The OK listener closes over the dialog created just before
        // it, so the tap dismisses that same dialog.
        final MessageDialog md = new MessageDialog(getContext());
        md.setHeaderText(title);
        md.setBodyText(msg);
        md.setSecondButtonText(R.string.ok);
        final Dialog dialog = md.create();
        md.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a notice that depends on whether the network is connected
     */
    @Override
    protected void onChildError(int errorCode, String errorMessage) {
        // The error code and message are not used here; only connectivity chooses which notice
        // text appears.
        if (super.isNetworkConnected()) {
            showDialog(R.string.notice, R.string.check_username_and_password);
        } else {
            showDialog(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String level, int position) {
        // Tracks play by position and start a long loading state. Plain text and album info rows do
        // nothing. Any other type opens its level, starting at index 0 with one page.
        switch (type) {
            case TRACK:
                if (getPlayerController() != null) {
                    // The list position is sent as selectitemid. With no player controller nothing
                    // is sent, but the keyboard still closes and loading still starts.
                    getPlayerController()
                            .sendCommand(
                                    new FormattedString(
                                            "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                                            .setArgs(position).build());
                }
                getSevenDigitalView().getCurrentTabPage().getMenuList().getSectionOf(position);
                getSevenDigitalView().getSearchPanel().hideKeyboard();
                startLoadingLong(false);
                break;
            case PLAIN_TEXT:
            case ALBUM_INFO:
                break;
            default:
                // level and getPageSize fill the two %s slots in order, for contentid and
                // listcount.
                requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", level, getPageSize());
                break;
        }
    }

    @Override
    protected void loadContent(String tabId, String tabName) {

    }

    @Override
    protected void bindTabs() {
        // Hooks this controller to search refresh and to the multi-select panel's check box and
        // buttons. onRefresh, onCheckedChanged and onClick handle those events.
        getSevenDigitalView().getSearchPanel().setMode(SearchPanelView.SearchMode.CANCELABLE);
        getSevenDigitalView().getSearchPanel().setOnRefreshListener(this);
        getSevenDigitalView().getMultiSelectPanel().setOnCheckedChangeListener(this);
        getSevenDigitalView().getMultiSelectPanel().setOnClickListener(this);

    }

    @Override
    protected void onItemDetails(CpmData item) {
        // Runs for every list shown, so listeners and mode flags are reset before the list type is
        // looked at.
        getSevenDigitalView().getBackPanel().setOnBackListener(this);
        getSevenDigitalView().getOptionPanel().setOnOptionClickListener(this);
        getSevenDigitalView().getBackPanel().setVisibleDivider(true);
        yourMusicMode = false;
        this.playlistMode = false;
        this.item = item;
        getSevenDigitalView().getCurrentTabPage().getMenuList().setCheckedChangeListener(this);
        // Order matters: updateHasTracks must run before updatePlaylistButton, which reads
        // hasTracks.
        updateEmptyView();
        updateHasTracks();
        updateSearchPanel(item);
        updatePlaylistButton();
        getSevenDigitalView().getBackPanel().show();
        // With a hidden back panel the label comes from the current tab, and only in this case can
        // Your Music mode turn on.
        if (isHideBackPanel()) {
            getSevenDigitalView().getBackPanel().setText(
                    getSevenDigitalView().getCurrentTabItem().getLabel());
            getSevenDigitalView().getBackPanel().setVisibleDivider(false);
            if (item.getMessage().equals(YOUR_MUSIC_TITLE)) {
                yourMusicMode = true;
            }
        }
        // Buttons are looked up again for each list, because the branches below rewire the action
        // button's click handler.
        addButton = getSevenDigitalView().getMultiSelectPanel()
                .findViewById(R.id.button3);
        actionButton = getSevenDigitalView().getMultiSelectPanel()
                .findViewById(R.id.button2);
        // Button 2 is labelled play by default; each branch below sets button 1's label and
        // action.
        getSevenDigitalView().getMultiSelectPanel().setThreeButtons(2, R.string.play);
        // Playlist category, matched by type or by the Playlists name: create and delete controls
        // show, and button 1 deletes whole playlists after a confirm.
        if (getListType().equals(ContextMenuType.SEVENDIGITAL_PLAYLIST_CATEGORY)
                || getCurrentContentName().equalsIgnoreCase(PLAYLISTS_TITLE)) {
            playlistMode = true;
            // In this branch the option panel is shown only when the item has a positive page
            // size.
            if (item.getPageSize() > 0) {
                getSevenDigitalView().getOptionPanel().show();
            }
            getSevenDigitalView().getOptionPanel().setPlaylistMode(true);
            getSevenDigitalView().getOptionPanel().getPlaylistBtn()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEmptyDialog();
                        }
                    });
            getSevenDigitalView().getOptionPanel().getDeleteBtn()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDeleteClick();
                        }
                    });
            getSevenDigitalView().getMultiSelectPanel().setThreeButtons(1, R.string.delete);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer selectedItems[] = null;
                    if (getCurrentList() != null) {
                        selectedItems = getCurrentList().getSelectedIds();
                    }
                    if (selectedItems != null && selectedItems.length > 0) {
                        showDeleteDialog();
                    } else {
                        showToastRes(R.string.nothing_selected);
                    }
                }
            });

        } else if (getListType().equals(ContextMenuType.SEVENDIGITAL_PLAYLIST_CONTENT)) {
            // Inside a playlist, button 1 removes the selected tracks from it after a confirm.
            this.playlistMode = false;
            getSevenDigitalView().getOptionPanel().setPlaylistMode(false);
            getSevenDigitalView().getMultiSelectPanel().setThreeButtons(1, R.string.delete);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer selectedItems[] = null;
                    if (getCurrentList() != null) {
                        selectedItems = getCurrentList().getSelectedIds();
                    }
                    if (selectedItems != null && selectedItems.length > 0) {
                        showRemoveDialog();
                    } else {
                        showToastRes(R.string.nothing_selected);
                    }
                }
            });

        } else {
            // Any other list: button 1 builds a new add-to-playlist dialog on every tap, so it
            // takes the current selection.
            getSevenDigitalView().getOptionPanel().setPlaylistMode(false);
            getSevenDigitalView().getMultiSelectPanel()
                    .setThreeButtons(1, R.string.add_to_playlist);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToPlaylistDialog = createPlaylistDialog();
                    addToPlaylistDialog.show();
                }
            });
        }
        // Looked up last and reused by navigateUp, resetSelection and addToPlaylist.
        multiSelectCheck = (CheckBox) getSevenDigitalView()
                .getMultiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheck.setOnCheckedChangeListener(this);
    }

    private void showRemoveDialog() {
        // The dialog is built once and reused. Its yes button reads the selection when clicked,
        // not when the dialog was built.
        if (removeDialog == null) {
            removeDialog = new BaseDialog(getContext(),
                    R.string.remove, R.string.do_you_want_to_delete_all,
                    R.string.no, R.string.yes);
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
                    if (getCurrentList() != null
                            && getCurrentList().getSelectedIds() != null
                            & getCurrentList().getSelectedIds().length > 0) {
                        // Saved so onPlaylistRemoved can report how many items were removed.
                        removedCount = getCurrentList()
                                .getSelectedIds().length;
                        // The selected ids are sent as XML item elements made by
                        // RemoteProtocol.toXmlItems.
                        requestWithDelay(
                                "CPM?cmd=<name>RemoveFromPlaylist</name>\n"
                                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.toXmlItems(Arrays.asList(getCurrentList().getSelectedIds())));
                    }
                    // The selection, multi-select mode and panel flag are cleared whether or not a
                    // request was sent.
                    resetSelection();
                    getSevenDigitalView().setMultiSelectMode(false);
                    setPanelOpen(false);

                }
            });
        }
        removeDialog.show();
    }

    private void showDeleteDialog() {
        // Same lazy build as the remove dialog, but it sends DeletePlaylist for whole playlists
        // and records no count.
        if (deleteDialog == null) {
            deleteDialog = new BaseDialog(getContext(),
                    R.string.delete, R.string.delete_selected_playlist,
                    R.string.no, R.string.yes);
            deleteDialog.setFirstButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.enableSecondButton();
            deleteDialog.setSecondButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    if (getCurrentList() != null
                            && getCurrentList().getSelectedIds() != null
                            && getCurrentList().getSelectedIds().length > 0) {
                        requestWithDelay(
                                "CPM?cmd=<name>DeletePlaylist</name>\n"
                                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.toXmlItems(Arrays.asList(getCurrentList().getSelectedIds())));
                    }
                    resetSelection();
                    getSevenDigitalView().setMultiSelectMode(false);
                    setPanelOpen(false);
                }
            });
        }
        deleteDialog.show();
    }

    private BaseDialog createEmptyDialog() {
        // Passes the ids selected at build time, or null when there is no current list.
        final CreatePlaylistDialog dialog = new CreatePlaylistDialog(
                getContext(), getCurrentList() != null ? getCurrentList()
                        .getSelectedIds() : null, true);
        dialog.setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSecondButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes does nothing until a title is typed; then it starts loading, closes the
                // dialog and clears the selection.
                if (!dialog.isTitleEmpty()) {
                    startLoading(true);
                    dialog.dismiss();
                    resetSelection();
                }

            }
        });

        return dialog;
    }

    private void updateEmptyView() {
        // Resets the empty view to the tab title and content name before choosing what it shows.
        SevenDigitalEmptyView emptyView = (SevenDigitalEmptyView) getSevenDigitalView()
                .getCurrentTabPage().getEmptyView();
        emptyView.clearView(getSevenDigitalView().getCurrentTabItem().getTitle(),
                getCurrentContentName());
        if (getListType() == ContextMenuType.SEVENDIGITAL_PLAYLIST_CATEGORY
                || getCurrentContentName().equalsIgnoreCase(PLAYLISTS_TITLE)) {
            // Only an empty playlist list gets the create-playlist prompt; every other case hides
            // that layout.
            if (getCurrentList().getCount() > 0) {
                emptyView.hidePlaylistLayout();
            } else {
                // Built once here and then reused, unlike showEmptyDialog, which always builds a
                // fresh one.
                if (emptyDialog == null) {
                    emptyDialog = createEmptyDialog();
                }
                emptyView.setPlaylistDialog(emptyDialog);
            }
        } else {
            emptyView.hidePlaylistLayout();
        }
    }

    // Ends up true only if every item in the list is a track
    private void updateHasTracks() {
        MenuAdapter list = getCurrentList();
        if (list != null) {
            // Starts false for a null or empty selection. For example, selected types TRACK, TRACK
            // give true, while TRACK followed by any other type stops at the second item with
            // false.
            hasTracks = list.getSelectedItems() != null
                    && !list.getSelectedItems().isEmpty();
            for (ListItem data : list.getSelectedItems()) {
                hasTracks = ((MenuItem) data.getMetadata()).getType() == MenuItem.MenuItemType.TRACK;
                if (!hasTracks) {
                    break;
                }
            }
        }
    }

    private void updateSearchPanel(CpmData item) {
        // The search panel's visibility follows the item's selected flag.
        if (item.isSelected()) {
            getSevenDigitalView().getSearchPanel().show();
        } else {
            getSevenDigitalView().getSearchPanel().hide();
        }
    }

    private MenuAdapter getCurrentList() {
        // Returns the current page's adapter, or null when the view or the current tab page is
        // missing.
        return (getSevenDigitalView() != null) && (getSevenDigitalView().getCurrentTabPage() != null)
                ? getSevenDigitalView().getCurrentTabPage().getMenuList() : null;
    }

    @Override
    public void onReset() {
        MenuAdapter adapter = getCurrentList();
        if (adapter != null) {
            // Puts the current adapter into multi-select mode before the base reset runs.
            adapter.setMultiSelectMode(true);
            if (getListType() == ContextMenuType.SEVENDIGITAL_PLAYLIST_CONTENT) {
            }
        }
        super.onReset();
    }

    private void setPanelOpen(boolean open) {
        this.panelOpen = open;
    }

    private void dismissDialog(BaseDialog dialog) {
        // Closes only a dialog that exists and is showing, so release can pass dialogs that were
        // never built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showEmptyDialog() {
        // Replaces the stored dialog with a new one so it takes the current selection.
        emptyDialog = createEmptyDialog();
        emptyDialog.show();
    }

    private PlaylistAddDialog createPlaylistDialog() {

        // The selected ids are read when the dialog is built, or null when the page has no menu
        // list.
        final PlaylistAddDialog dialog = new PlaylistAddDialog(getContext(),
                getCpServiceKey(), getSevenDigitalView().getCurrentTabPage().getMenuList() != null
                        ? getSevenDigitalView().getCurrentTabPage().getMenuList()
                                .getSelectedIds() : null);
        // The second button opens the create-playlist dialog, the first clears the selection and
        // leaves multi-select, and a successful add closes the dialog.
        dialog.setDismissListener(new PlaylistAddDialog.DismissListener() {
            @Override
            public void onSecondButtonClick() {
                showEmptyDialog();
            }
        });
        dialog.setActionListener(new PlaylistAddDialog.ActionListener() {

            @Override
            public void onFirstButtonClick() {
                resetSelection();
                getSevenDigitalView().setMultiSelectMode(false);
            }

            @Override
            public void onPlaylistAdded() {
                dismissDialog(dialog);
            }
        });
        return dialog;
    }

    private void addToPlaylist() {
        // Plays the selection: ids are sorted and wrapped as item elements, so {7, 2} becomes
        // <item>2</item><item>7</item>, all sent in one SetPlaySelect.
        Integer selectedItems[] = null;
        if (getCurrentList() != null) {
            selectedItems = getCurrentList().getSelectedIds();
        }
        if (selectedItems != null && selectedItems.length > 0) {
            Arrays.sort(selectedItems);
            StringBuilder sb = new StringBuilder();
            for (int id : selectedItems) {
                sb.append("<item>").append(id).append("</item>");
            }
            if (getPlayerController() != null) {
                getPlayerController()
                        .sendCommand(
                                new FormattedString(
                                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                                        .setArgs(sb.toString()).build());
            }

            // Leaves multi-select and clears select-all before the long loading state starts.
            if (getSevenDigitalView().getMultiSelectPanel() != null) {
                getSevenDigitalView().setMultiSelectMode(false);
                multiSelectCheck.setChecked(false);
            }
            getSevenDigitalView().getCurrentTabPage().getMenuList()
                    .getSectionOf(selectedItems[0]);
            getSevenDigitalView().getCurrentTabPage().getMenuList().setMultiSelectMode(
                    false);
            startLoadingLong(false);

        } else {
            showToastRes(R.string.nothing_selected);
        }
    }

    private boolean isPanelOpen() {
        // Reads the list's multi-select state, which is separate from the panelOpen flag.
        return getCurrentList() != null
                && getCurrentList().isMultiSelectMode();
    }

    private void updatePlaylistButton() {
        // The option panel shows for track or playlist lists that have at least one row, and hides
        // in every other case.
        if (hasTracks
                || getListType().equals(ContextMenuType.SEVENDIGITAL_PLAYLIST_CATEGORY)
                || getListType().equals(ContextMenuType.SEVENDIGITAL_PLAYLIST_CONTENT)) {
            if (getCurrentList().getCount() > 0) {
                getSevenDigitalView().getOptionPanel().show();
            } else {
                getSevenDigitalView().getOptionPanel().hide();
            }
        } else {
            getSevenDigitalView().getOptionPanel().hide();
        }
    }

    @Override
    protected void showLogin() {
        super.showLogin();
        // Any loader is cancelled after the base class shows the login, and only when a login view
        // exists.
        if (getLoginView() != null) {
            cancelLoader();
        }
    }

    @Override
    protected void hideLogin() {
        // Any loader is cancelled before the base class hides the login, and only when a login
        // view exists.
        if (getLoginView() != null) {
            cancelLoader();
        }
        super.hideLogin();
    }

    private void cancelLoader() {
        if (pendingLoader != null) {
            // Detaches the loader and clears its listener before dropping the reference, so it no
            // longer reports to this controller.
            pendingLoader.detach();
            pendingLoader.setListener((ContentLoader.Listener) null);
            pendingLoader = null;
        }
    }

    private void resetSelection() {
        // Hides the multi-select panel, brings back the option panel, ends multi-select on the
        // list and unchecks select-all. multiSelectCheck must already be set by onItemDetails.
        if (getSevenDigitalView().getMultiSelectPanel() != null) {
            getSevenDigitalView().getMultiSelectPanel().hide();
        }
        getSevenDigitalView().getOptionPanel().show();
        getSevenDigitalView().getCurrentTabPage().getMenuList()
                .setMultiSelectMode(false);
        multiSelectCheck.setChecked(false);

    }

    @Override
    public void onOptionClick(View v) {
        // Enters multi-select on both the list and the view and hides search; onDeleteClick does
        // the same for the delete button.
        if (getSevenDigitalView().getMultiSelectPanel() != null) {
            getSevenDigitalView().getCurrentTabPage().getMenuList()
                    .setMultiSelectMode(true);
            getSevenDigitalView().setMultiSelectMode(true);
            getSevenDigitalView().getSearchPanel().hide();
        }
    }

    private void onDeleteClick() {
        if (getSevenDigitalView().getMultiSelectPanel() != null) {
            getSevenDigitalView().getCurrentTabPage().getMenuList()
                    .setMultiSelectMode(true);
            getSevenDigitalView().setMultiSelectMode(true);
            getSevenDigitalView().getSearchPanel().hide();
        }
    }

    @Override
    public void onBackClicked(String title) {
        navigateUp();
    }

    @Override
    public void onAction(ActionBarController.ActionType action, View view) {
        switch (action) {
            case TITLE_ACTION:
                // A title tap while busy with content showing returns to the submenu and hides the
                // back panel.
                if (isBusy() && getSevenDigitalView().isContentShown()) {
                    getSevenDigitalView().showSubmenu(true);
                    setHideBackPanel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Select-all box: Playlists content selects every playlist, any other content every track.
        // Both paths need the adapter to be a SelectableListAdapter.
        if (getCurrentContentName().equalsIgnoreCase(PLAYLISTS_TITLE)) {
            ((SelectableListAdapter) getCurrentList()).selectAllPlaylists(isChecked);
        } else {
            ((SelectableListAdapter) getCurrentList()).selectAllTracks(isChecked);

        }
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        MenuAdapter adapter = getSevenDigitalView().getCurrentTabPage().getMenuList();
        if (adapter != null) {
            CheckBox checkAll = getSevenDigitalView().getMultiSelectPanel()
                    .getCheckBox();
            // The listener is removed while select-all is updated, so this programmatic change
            // does not reach onCheckedChanged and select or clear every row.
            checkAll.setOnCheckedChangeListener(null);
            // Checked only when every row is selected, for example 5 of 5; 4 of 5 unchecks it.
            checkAll.setChecked(adapter.getSelectedIds().length == adapter
                    .getCount());
            checkAll.setOnCheckedChangeListener(this);
            // The action button follows the selection in every mode, while the add button changes
            // only outside playlist mode.
            if (adapter.getSelectedIds().length > 0) {
                if (!playlistMode) {

                    addButton.setVisibility(View.VISIBLE);
                }
                actionButton.setVisibility(View.VISIBLE);
            } else {
                if (!playlistMode) {

                    addButton.setVisibility(View.GONE);
                }
                actionButton.setVisibility(View.GONE);
            }

            getSevenDigitalView().getMultiSelectPanel()
                    .setCountText(
                            String.valueOf(adapter.getSelectedIds().length));
        }
    }

    @Override
    public void onQueryListFailed(String id, String name, int status,
            String statusMessage) {
        // A status equal to ERROR_63's code also leaves the list before the message shows.
        if (status == errorCode) {
            navigateUp();
        }
        showMessage(status, statusMessage);
        cancelTimeout();

    }

    @Override
    public void onOwnPlaylistCreated() {
        // The list is refreshed only while playlists are shown; otherwise the timeout simply ends.
        // The toast appears in both cases.
        if (getListType() == ContextMenuType.SEVENDIGITAL_PLAYLIST_CATEGORY
                || getCurrentContentName().equalsIgnoreCase(PLAYLISTS_TITLE)) {
            requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        } else {
            cancelTimeout();

        }
        showToastRes(R.string.create_the_playlist);
    }

    @Override
    public void onPlaylistCreated(int status, String statusMessage) {
        showMessage(status, statusMessage);
        cancelTimeout();
    }

    @Override
    public void onOwnPlaylistDeleted() {
        // Same rule as creation: refresh the playlists list, or just end the timeout.
        if (getListType() == ContextMenuType.SEVENDIGITAL_PLAYLIST_CATEGORY
                || getCurrentContentName().equalsIgnoreCase(PLAYLISTS_TITLE)) {

            requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        } else {
            cancelTimeout();
        }
    }

    @Override
    public void onPlaylistDeleted(int status, String statusMessage) {
        showMessage(status, statusMessage);
        cancelTimeout();
    }

    /**
     * ERROR_63's code parsed to an int once, when the class loads.
     */
    private static int errorCode = Integer.parseInt(ErrorCode.ERROR_63
            .getCode());

    @Override
    public void onPlaylistRemoveFailed(int error, String statusMessage) {
        // Shows the error, stops the timeout and leaves the playlist view.
        showMessage(error, statusMessage);
        cancelTimeout();
        navigateUp();
    }

    @Override
    public void onPlaylistRemoved() {
        // Reloads from index 0 with one page, then reports removedCount; for 3 removed items the
        // format gets 3 and playlist(s).
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
        String count = String.valueOf(removedCount) + " ";
        showToast(String.format(getContext().getString(R.string.items_removed_from), removedCount, "playlist(s)"));
    }

}
