/*
 * Drives the Juke service screen on top of CpServiceController. It supplies the tab panel, list
 * handler and list adapter, and sends CPM command strings to the speaker to play, list, add and
 * remove items. JukeCallback methods deliver the results. Track lists have a multi-select mode:
 * onOptionClick enters it, item checks update the multi-select panel through onItemCheckedChanged,
 * and the play, add and delete actions work on the selected ids. selectedIds carries the chosen
 * ids from an add or delete action to its success callback, which toasts the count, reloads the
 * first page and clears the field. Failures show a message and cancel the pending timeout.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker.common.MultiRoomUtil;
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
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

public class JukeServiceController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
        OptionPanelView.OnOptionClickListener, CheckedChangeListener, PresetEditPanel.Callback, JukeCallback {
    protected PlayerOptionPopup optionDialog;
    private CheckBox multiSelectCheck;
    protected View menuView;
    private JukeDeleteDialog deleteDialog;
    /**
     * Written by the add and delete actions and read later by onFavoriteAdded and
     * reloadListAndToastRemoved, which null it after toasting.
     */
    private Integer selectedIds[];
    private View selectionButton, actionButton;
    private TextView noSongText;
    /**
     * 300000 ms is 5 × 60 × 1000. It is passed only to requestWithTimeout in onMenuItemClick.
     */
    private static final int DIALOG_TIMEOUT_MS = 300000;
    /**
     * Created in bindTabs, attached to the menu list in onItemDetails when the back panel is not
     * hidden, and cleared in release.
     */
    private PlaybackStateListener playbackListener;

    @Override
    protected ServicesTabView createView(List<ListEntry> list, MusicService service) {
        return createJukeViewWithList(list, service);
    }

    @Override
    protected ServicesTabView getCpView() {
        return getJukeView();
    }

    /**
     * Calls super.getListController through removeCpView. Calling this override instead would
     * recurse without end.
     */
    @Override
    protected BaseCpHandler getListController() {
        return removeCpView();
    }

    /**
     * Set to true by a 404 in onRadioListFailed. onItemDetails reads it and clears it.
     */
    private boolean noSongsForArtist = false;

    @Override
    protected BaseCpHandler createListController() {
        return createFavoritesHandler();
    }

    public JukeServiceController(View rootView, ServicesController.ProgressListener progressListener,
            LoadingListener loadingListener, Activity activity) {
        super(rootView, progressListener, loadingListener, activity);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
    }

    /**
     * Always returns true, so the base class never handles the close itself. With no view, the
     * activity finishes. If the back panel is hidden, the code either returns to the submenu
     * (first hiding the keyboard when in search) or finishes the activity when no content is
     * shown. Otherwise it moves up one level.
     */
    @Override
    public boolean handleActivityClose(Activity activity) {
        if (getJukeView() == null) {
            activity.finish();
        } else if (isHideBackPanel()) {
            if (isSearchTab() && isMoreTab()) {
                getJukeView().getSearchPanel().hideKeyboard();
                getJukeView().showSubmenu(true);
            } else if (getJukeView() != null && getJukeView().isContentShown()) {
                getJukeView().showSubmenu(true);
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
        // Unchecking fires onCheckedChanged, which deselects every track before the view leaves
        // multi-select mode.
        if (multiSelectCheck != null)
            multiSelectCheck.setChecked(false);
        if (getJukeView().getCurrentTabPage().getMenuList() != null) {
            if (getJukeView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
                getJukeView().setMultiSelectMode(false);
            }
        }
        // At the top level outside the more tab, the submenu is shown again instead of using the
        // base navigation.
        if (isHideBackPanel() && !isMoreTab())
            getJukeView().showSubmenu(true);
        else
            super.navigateUp();

    }

    @Override
    public void release() {
        // The listener is dropped before the base release runs.
        playbackListener = null;
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Panel button 2 plays the selection and button 0 leaves multi-select. Any other view goes
        // to the base handler.
        if (v.getId() == getJukeView().getMultiSelectPanel().getButtonId(2)) {
            playSelected();
        } else if (v.getId() == getJukeView().getMultiSelectPanel().getButtonId(0)) {
            switchToPlayMode();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onReset() {
        // Multi-select is switched on before the base reset. The switch has only a default branch,
        // so every list type ends in super.onReset.
        getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
        switch (getListType()) {
            default:
                super.onReset();
                break;

        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.JUKE;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.JUKE;
    }

    @Override
    public String getCpServiceKey() {
        return MusicService.JUKE.getDisplayName();
    }

    /**
     * A non-null body string takes priority over the bodyText resource. OK dismisses the dialog
     * and then opens the login screen.
     */
    private void showMessageDialog(int headerText, int bodyText, String body) {
        MessageDialog test = new MessageDialog(getContext());
        test.setHeaderText(headerText);

        if (body == null)
            test.setBodyText(bodyText);
        else
            test.setBodyText(body);
        test.setSecondButtonText(R.string.ok);
        // The dialog is created before the listener is set, so the listener can capture it as a
        // final local and dismiss it.
        final Dialog dialog = test.create();
        test.setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    showLogin();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onChildError(int errorCode, String errorMessage) {
        // With a network, the server's message appears under an error header. Without one, a fixed
        // Wi-Fi notice is shown and errorMessage is ignored.
        if (super.isNetworkConnected()) {
            showMessageDialog(R.string.error, 0, errorMessage);
        } else {
            showMessageDialog(R.string.notice, R.string.turn_on_wifi, null);
        }
    }

    /**
     * Registers this controller as the handler's callback, so the JukeCallback methods below
     * receive its results.
     */
    protected JukeFavoritesHandler createFavoritesHandler() {
        return new JukeFavoritesHandler(getCpServiceKey(), this);
    }

    protected JukeFavoritesHandler removeCpView() {
        return (JukeFavoritesHandler) super.getListController();
    }

    protected JukeTabPanel createJukeViewWithList(List<ListEntry> list, MusicService service) {
        // getContext must be an Activity here, or the cast fails.
        return new JukeTabPanel((Activity) getContext(), list, service, this, this.loadingListener);
    }

    protected JukeTabPanel getJukeView() {
        return (JukeTabPanel) super.getCpView();
    }

    @Override
    protected MenuAdapter createAdapter(Context context, List<MenuItem> items, String header,
            String footer, ContextMenuType listType) {
        return new JukeListAdapter(context, items, header, footer, listType);
    }

    @Override
    protected boolean isSearchTab() {
        // The search tab is recognized only by its key being "1".
        return "1".equals(getJukeView().getCurrentTabItem().getKey());
    }

    @Override
    protected int getPageSize() {
        // Sent as listcount in every list request, so each request asks for at most 200 items.
        return 200;
    }

    @Override
    protected void onMenuItemClick(MenuItem.MenuItemType type, String id, int position) {
        switch (type) {
            case TRACK:
            case RADIO_MIX:
                // The item's list position is sent as selectitemid, so tapping position 3 sends
                // val="3". The search is then cancelled and a long loading indicator starts.
                String command = new FormattedString(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setArgs(position).build();
                getPlayerController().sendCommand(command);
                getJukeView().getCurrentTabPage().getMenuList().getSectionOf(position);
                getJukeView().getSearchPanel().cancelSearch();
                startLoadingLong(false);
                break;
            case PLAYLIST_INFO:
            // Info rows are not actionable and send nothing.
            case ALBUM_INFO:
                break;
            default:
                // Under My Music, ids 4 and 5 go through requestWithTimeout with the five-minute
                // timeout. Every other id uses requestWithDelay, and both ask for the first page
                // of getPageSize items.
                if (getCurrentContentName().equalsIgnoreCase("My Music")
                        && (id.equalsIgnoreCase("4") || id.equalsIgnoreCase("5"))) {
                    requestWithTimeout(
                            DIALOG_TIMEOUT_MS,
                            "CPM?cmd=<name>GetSelectRadioList</name>\n"
                                    + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", id,
                            getPageSize());
                } else {
                    requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n"
                            + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", id, getPageSize());
                }

                break;
        }
    }

    @Override
    public void onSubMenu(List<ListEntry> models, String categoryId, String categoryName, int minLength) {
        super.onSubMenu(models, categoryId, categoryName, minLength);
        // Back and option clicks are routed to this controller only after the base class has built
        // the submenu panels.
        getJukeView().getBackPanel().setOnBackListener(this);
        getJukeView().getOptionPanel().setOnOptionClickListener(this);
    }

    @Override
    protected void loadContent(String tabId, String tabName) {
        // Only the search tab needs setup here. It shows the search field and a back panel
        // labelled with the tab, with no divider.
        if (isSearchTab()) {
            getJukeView().getSearchPanel().show();
            getJukeView().getBackPanel().show();
            getJukeView().getBackPanel().setText(getJukeView().getCurrentTabItem().getLabel());
            getJukeView().getBackPanel().setVisibleDivider(false);
        }
    }

    @Override
    protected void bindTabs() {
        getJukeView().getSearchPanel().setHint(R.string.what_you_want_to_hear);
        getJukeView().getMultiSelectPanel().setOnClickListener(this);
        // A new listener replaces any earlier one each time the tabs are bound.
        playbackListener = (new PlaybackStateListener());
    }

    @Override
    protected void onItemDetails(final CpmData model) {
        // Clears the empty view first, using the tab title and current content name.
        getJukeView().getCurrentTabPage().getEmptyView().clearView(getJukeView().getCurrentTabItem().getTitle(),
                getCurrentContentName());
        getJukeView().getBackPanel().setVisibleDivider(true);
        getJukeView().getCurrentTabPage().getMenuList().setCheckedChangeListener(this);
        // At the top level, the back panel shows the tab label and the option panel stays hidden.
        // The search tab also shows its search field without a divider.
        if (isHideBackPanel()) {
            getJukeView().getBackPanel().show();
            getJukeView().getBackPanel().setText(getJukeView().getCurrentTabItem().getLabel());
            getJukeView().getOptionPanel().hide();
            if (isSearchTab()) {

                getJukeView().getSearchPanel().show();
                getJukeView().getBackPanel().setVisibleDivider(false);
            }
        } else {
            getJukeView().getCurrentTabPage().getMenuList().setVolumeListener(playbackListener);
            // The option panel that opens multi-select appears only for these four list types, and
            // only when the page holds items. For an empty page or any other type it is hidden.
            if ((getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES
                    || getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES
                    || getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES || getListType() == ContextMenuType.CANCEL_PLAY)
                    && model.getPageSize() != 0) {
                if (model.getPageSize() != 0) {
                    getJukeView().getOptionPanel().show();
                } else {
                    getJukeView().getOptionPanel().hide();
                }
            } else {
                getJukeView().getOptionPanel().hide();
            }
        }
        // selectionButton and actionButton stay null until the first onItemDetails, and
        // onItemCheckedChanged dereferences both of them.
        selectionButton = getJukeView().getMultiSelectPanel().findViewById(R.id.button3);
        actionButton = getJukeView().getMultiSelectPanel().findViewById(R.id.button2);
        // Panel button 2 is always Play. Button 1 becomes More, which opens the add menu, for
        // PLAY_ADD_TO_MY_JUKE_MIXTAPES lists, and Delete with confirmation for every other type.
        getJukeView().getMultiSelectPanel().setThreeButtons(2, R.string.play);

        if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            getJukeView().getMultiSelectPanel().setThreeButtons(1, R.string.more);
            // Builds the menuView that showOptionMenu passes to the popup.
            createOptionMenu();

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionMenu();
                }
            });
        } else {
            getJukeView().getMultiSelectPanel().setThreeButtons(1, R.string.delete);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });

        }

        // This is looked up again on every details load, because the current tab page may have
        // changed.
        noSongText = (TextView) getJukeView().getCurrentTabPage().getContainer().findViewById(R.id.no_song_for_artist);

        // The flag is set by onRadioListFailed on a 404 and applies to one details view only. It is
        // reset here, so the next load shows the list again.
        if (model.getPageSize() == 0 && noSongsForArtist == true) {
            getJukeView().getCurrentTabPage().getPullList().setVisibility(View.GONE);
            noSongText.setVisibility(View.VISIBLE);
            noSongsForArtist = false;
        } else {
            getJukeView().getCurrentTabPage().getPullList().setVisibility(View.VISIBLE);
            noSongText.setVisibility(View.GONE);
        }

        // Checking this box calls onCheckedChanged, which selects or clears all tracks.
        multiSelectCheck = (CheckBox) getJukeView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Leaves multi-select: hides the selection panel, shows the option panel again and unchecks
     * the select-all box, which clears the selection through onCheckedChanged.
     */
    private void switchToPlayMode() {
        if (getJukeView().getMultiSelectPanel() != null) {
            getJukeView().getMultiSelectPanel().hide();
        }
        getJukeView().getOptionPanel().show();
        getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        multiSelectCheck.setChecked(false);
    }

    private void createOptionMenu() {
        menuView = LayoutInflater.from(getContext()).inflate(
                R.layout.services_option_menu_common, null);
        // The first menu entry adds the selection to My Juke. The second opens a playlist picker.
        View txtMyJuke = menuView.findViewById(R.id.services_menu_1);
        TextView txtMyJukeText = (TextView) menuView.findViewById(R.id.services_menu_1_text);
        txtMyJukeText.setText(R.string.add_to_myjuke);
        txtMyJuke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                }
                // Kept in a field so that onFavoriteAdded can report how many items were added and then
                // clear it.
                selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
                // Each selected id goes into the selectitemids array. onFavoriteAdded handles the
                // reply.
                requestWithDelay(
                        "CPM?cmd=<name>AddToFavorite</name>\n"
                                + "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));

                // The view returns to play mode right away, without waiting for the reply.
                switchToPlayMode();

            }
        });

        View txtMyMixtapes = menuView.findViewById(R.id.services_menu_2);
        TextView txtMyMixtapesText = (TextView) menuView.findViewById(R.id.services_menu_2_text);
        txtMyMixtapesText.setText(R.string.add_to_my_mixtapes);
        txtMyMixtapes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                }
                selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
                showPlaylistChooser(selectedIds);
                switchToPlayMode();
            }
        });
    }

    protected void showOptionMenu() {
        // The popup is created once, from the menuView present at that time, and reused. It is
        // shown only if it is not already showing.
        if (optionDialog == null) {
            optionDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(getContext(),
                    menuView);
        }

        if (!optionDialog.isShowing()) {
            optionDialog.showMenu(5);
        }
    }

    private void showPlaylistChooser(Integer selectedIds[]) {
        Dialog playlistChooser = new PlaylistPickerDialog(getContext(), selectedIds, false);
        playlistChooser.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Listening resumes on dismiss, restoring the observer removed just before the
                // picker is shown.
                MultiRoomUtil.getRemoteController().addCpmObserver(JukeServiceController.this);
            }
        });

        // Remote events are ignored while the picker is open
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        playlistChooser.show();

    }

    @Override
    public void onJoinPress() {
        // Opens the registration site of the Juke login entry.
        IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
    }

    @Override
    public void onOptionClick(View v) {
        // Multi-select is turned on in both the list adapter and the view, and the search field is
        // hidden so the selection panel has the space.
        if (getJukeView().getMultiSelectPanel() != null) {
            getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getJukeView().setMultiSelectMode(true);
            getJukeView().getSearchPanel().hide();
        }

    }

    @Override
    public void onBackClicked(String s) {
        navigateUp();
    }

    @Override
    public void onAction(ActionType actionType, View v) {
        switch (actionType) {
            case TITLE_ACTION:
                // A title tap while busy and showing content returns to the submenu, marks the
                // back panel as hidden and leaves multi-select. The select-all box is unchecked in
                // either case.
                if (isBusy()) {
                    if (getJukeView().isContentShown()) {
                        getJukeView().showSubmenu(true);
                        setHideBackPanel(true);
                        getJukeView().setMultiSelectMode(false);
                    }
                }
                if (multiSelectCheck != null)
                    multiSelectCheck.setChecked(false);
                break;
        }
    }

    /**
     * Selected ids are sorted ascending before sending, so [7, 2, 5] becomes
     * <item>2</item><item>5</item><item>7</item>. An empty selection only shows a "nothing
     * selected" toast.
     */
    private void playSelected() {
        MenuAdapter menuAdapter = getJukeView().getCurrentTabPage().getMenuList();
        if (menuAdapter != null) {
            Integer selectionIds[] = menuAdapter.getSelectedIds();
            if (selectionIds.length > 0) {
                // Sorts the returned array in place, so selectionIds[0] below is the smallest id.
                Arrays.sort(selectionIds);
                StringBuilder ids = new StringBuilder();
                for (int id : selectionIds) {
                    ids.append("<item>").append(id).append("</item>");
                }

                String command = new FormattedString(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setArgs(ids.toString()).build();
                getPlayerController().sendCommand(command);
                if (getJukeView().getMultiSelectPanel() != null) {
                    getJukeView().getMultiSelectPanel().hide();
                    getJukeView().getOptionPanel().show();
                    multiSelectCheck.setChecked(false);
                }

                // The panels are reset after the command is sent. Multi-select mode is switched
                // off and a long loading indicator starts.
                getJukeView().getCurrentTabPage().getMenuList().getSectionOf(selectionIds[0]);
                getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
                startLoadingLong(false);

            } else {
                showToastRes(R.string.nothing_selected);
            }
        }
    }

    /**
     * selectedIds is refreshed on every call. The dialog is built only once, and its yes listener
     * reads the field at click time, so it always deletes the latest selection.
     */
    private void confirmDelete() {
        selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
        if (deleteDialog == null) {
            // The first button is "no" and only dismisses. The second is "yes" and performs the
            // removal. The second button starts disabled in the dialog and is enabled right away
            // below.
            deleteDialog = new JukeDeleteDialog(getContext(), R.string.remove,
                    R.string.do_you_want_to_delete_all, R.string.no, R.string.yes);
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
                    // Mixtape lists send RemoveFromPlaylist and favorite lists send
                    // RemoveFromFavorite. Any other list type sends nothing but still leaves
                    // multi-select.
                    if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES) {
                        requestWithDelay(
                                "CPM?cmd=<name>RemoveFromPlaylist</name>\n"
                                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                    } else if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES) {
                        requestWithDelay(
                                "CPM?cmd=<name>RemoveFromFavorite</name>\n"
                                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                    }

                    switchToPlayMode();
                    getJukeView().setMultiSelectMode(false);
                }
            });
        }
        deleteDialog.show();
    }

    @Override
    public void onItemCheckedChanged(CompoundButton view, boolean checked) {

        // The select-all box's listener is detached while it is set from code. Otherwise
        // setChecked would call onCheckedChanged and select or clear every track. For example, 3
        // of 3 selectable tracks selected shows it checked, and 2 of 3 shows it unchecked.
        MenuAdapter menuAdapter = getJukeView().getCurrentTabPage().getMenuList();
        if (menuAdapter != null) {
            int selectableCount = menuAdapter.getSelectableTrackCount();
            CheckBox checkBox = getJukeView().getMultiSelectPanel().getCheckBox();
            checkBox.setOnCheckedChangeListener(null);
            // The box shows checked only when the length of getSelectedIds equals
            // getSelectableTrackCount.
            checkBox.setChecked(menuAdapter.getSelectedIds().length == selectableCount);
            checkBox.setOnCheckedChangeListener(this);
            if (menuAdapter.getSelectedIds().length > 0) {
                selectionButton.setVisibility(View.VISIBLE);
                // In My Music's recently played, recently added and most listened lists, the
                // action button stays hidden even when tracks are selected. Only Play remains.
                if (getCurrentContentId().equalsIgnoreCase("My Music")
                        && (getCurrentContentName().equalsIgnoreCase("Recently played")
                                || getCurrentContentName().equalsIgnoreCase("Recently added") || getCurrentContentName()
                                    .equalsIgnoreCase("Most listened"))) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);

                }
            } else {
                selectionButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }

            // The panel shows the number of selected ids, for example "2".
            getJukeView().getMultiSelectPanel().setCountText(
                    String.valueOf(menuAdapter.getSelectedIds().length));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter must be a SelectableListAdapter for this cast. The box state selects or
        // clears every track.
        SelectableListAdapter menuAdapter = (SelectableListAdapter) getJukeView().getCurrentTabPage().getMenuList();
        menuAdapter.selectAllTracks(isChecked);
    }

    /**
     * Each failure callback shows the message with its code and cancels the pending timeout.
     */
    @Override
    public void onFavoriteAddFailed(int precent, String message) {
        showMessage(precent, message);
        cancelTimeout();
    }

    @Override
    public void onFavoriteAdded() {
        // Only PLAY_ADD_TO_MY_JUKE_MIXTAPES lists toast and reload. With 3 ids selected, "3" and
        // "MY JUKE" fill items_added_to. A null selection gives an empty count. The field is
        // cleared and the first page is requested again.
        if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            showToast(String.format(getContext().getString(R.string.items_added_to),
                    selectedIds == null ? "" : String.valueOf(selectedIds.length), "MY JUKE"));
            selectedIds = null;
            requestWithDelay(
                    "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());

        } else {
            // Other list types only cancel the timeout.
            cancelTimeout();
        }
    }

    @Override
    public void onFavoriteRemoveFailed(int percent, String message) {
        showMessage(percent, message);
        cancelTimeout();
    }

    @Override
    public void onFavoriteRemoved() {
        // The list reloads only when it is the favorites list, since that is where the removal
        // shows.
        if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES) {
            reloadListAndToastRemoved("MY JUKE");
        } else {
            cancelTimeout();
        }
    }

    @Override
    public void onPlaylistRemoveFailed(int percent, String message) {
        showMessage(percent, message);
        cancelTimeout();
    }

    @Override
    public void onRadioListFailed(String type, String id, int percent, String message) {
        // A 404 means the artist has no tracks. The code toasts, cancels the timeout and sets the
        // flag so onItemDetails shows the no-song text for an empty page. Any other code goes to
        // the base handler and clears the flag.
        if (percent == 404) {
            showToastRes(R.string.no_tracks_for_artist);
            noSongsForArtist = true;
            cancelTimeout();
        } else {
            super.onRadioListFailed(type, id, percent, message);
            noSongsForArtist = false;
        }
    }

    /**
     * The listener returns at once for every list type, so its callbacks change nothing.
     */
    private class PlaybackStateListener implements VolumeListener {

        @Override
        public void onSelectionCountChanged(boolean isMute, int maxVolume, int currentVolumeLevel) {
            switch (getListType()) {
                default:
                    return;
            }
        }
    }

    @Override
    public void onPlaylistRemoved() {
        if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES) {
            // Mixtape lists reload and toast. Any other type only cancels the timeout.
            reloadListAndToastRemoved("MY Playlist(s)");
        } else {
            cancelTimeout();
        }
    }

    /** Reloads the list from index 0 and reports the removed count once before clearing it. */
    private void reloadListAndToastRemoved(String listName) {
        requestWithDelay(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
        String toToast;
        // With no stored selection, an empty string fills the count slot. Otherwise the length is
        // used, for example 2 ids give 2, and the field is cleared so the count is not reported
        // twice.
        if (selectedIds == null) {
            toToast = String.format(getContext().getString(R.string.items_removed_from), "",
                    listName);
        } else {
            toToast = String.format(getContext().getString(R.string.items_removed_from),
                    selectedIds.length, listName);

            selectedIds = null;
        }
        showToast(toToast);
    }
}
