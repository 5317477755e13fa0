/*
 * Drives the Deezer music service screen. It builds a DeezerTabPanel as its view and a
 * DeezerPlaybackController as its list controller. It then reacts to clicks, searches and list
 * responses by sending CPM commands to the player and by showing or hiding the tab panel's search,
 * back, option and multi-select panels. onItemDetails runs on each list response and looks up the
 * checkbox and select button that later handlers use; bindTabs creates the listener that
 * onItemDetails hands to adapters. Multi-select starts from onOptionClick or the popup dialog and
 * ends in playSelected or showPlaylistView.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.service.MusicService;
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
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeezerController extends CpServiceController
    implements CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener,
    SearchPanelView.OnFastSearchListener, CustomizedPopupDialog.OnActionListener,
    CheckedChangeListener, AccountListener, PresetEditPanel.Callback {
  /**
   * Set in onItemDetails. navigateUp, onAction and the multi-select handlers uncheck it, and
   * showPlaylistView and playSelected expect it to be non-null.
   */
  private CheckBox multiSelectCheck;
  private TextView selectButton;
  /**
   * Computed by updateTrackFlag on each list response; it decides whether onItemDetails shows the
   * option panel.
   */
  private boolean firstItemIsTrack;
  /**
   * Created in bindTabs, attached to adapters in onItemDetails when the back panel is shown, and
   * dropped in release.
   */
  SearchListener listener;

  private class SearchListener implements VolumeListener {

    @Override
    public void onSelectionCountChanged(boolean isSilent, int channel, int isMuted) {
      switch (getListType()) {
        default:
          return;
      }
    }
  }

  @Override
  protected ServicesTabView createView(List groups, MusicService service) {
    // Pairs with getTabPanel: the view built here is a DeezerTabPanel, which is what getTabPanel
    // casts super.getCpView() to.
    return buildTabView(groups, service);
  }

  @Override
  protected ServicesTabView getCpView() {
    return getTabPanel();
  }

  @Override
  protected BaseCpHandler getListController() {
    return getTrackAdapter();
  }

  @Override
  protected BaseCpHandler createListController() {
    // Each call builds a new DeezerPlaybackController with this controller as its listener;
    // getListController casts the stored one back through getTrackAdapter.
    return removeCpView();
  }

  public DeezerController(View root, ServicesController.ProgressListener progressListener,
      LoadingListener loadingListener, Activity activity) {
    super(root, progressListener, loadingListener, activity);
  }

  @Override
  public void onCancelSearch() {
    super.onCancelSearch();
  }

  /**
   * Always reports the close as handled. At the top level, where the back panel is hidden, it
   * steps back in stages: an open search is cancelled first, shown content returns to the submenu,
   * and the activity finishes only when neither applies. Deeper in a list it navigates up instead.
   */
  @Override
  public boolean handleActivityClose(Activity activity) {
    if (isHideBackPanel()) {
      if (getTabPanel() != null && isSearchTab()) {
        getTabPanel().getSearchPanel().cancelSearch();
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
    // Clears multi-select state before moving, so the level reached never starts with a ticked
    // select-all box or with multi-select mode still on.
    if (multiSelectCheck != null) {
      multiSelectCheck.setChecked(false);
    }
    if (getTabPanel().getCurrentTabPage().getMenuList() != null && getTabPanel().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
      getTabPanel().setMultiSelectMode(false);
    }
    if (getTabPanel().getSearchPanel().isVisible()) {
      getTabPanel().getSearchPanel().hideKeyboard();
    }
    // At the top level of any tab except the more tab, going up means leaving search and showing
    // the submenu instead of the base class's navigation.
    if (isHideBackPanel() && !isMoreTab()) {
      getTabPanel().getSearchPanel().cancelSearch();
      getTabPanel().showSubmenu(true);
    } else {
      super.navigateUp();
    }
  }

  @Override
  public void release() {
    listener = null;
    super.release();
  }

  @Override
  public void onClick(View clickedView) {
    // DeezerTabPanel.bindViews labels the multi-select panel's button 1 as play, and that button
    // plays the selection; button 0 leaves multi-select.
    if (clickedView == getTabPanel().getSearchPanel().getCancelButton()) {
      handleActivityClose(activity);
    } else if (clickedView.getId() == getTabPanel().getMultiSelectPanel().getButtonId(1)) {
      playSelected();
    } else if (clickedView.getId() == getTabPanel().getMultiSelectPanel().getButtonId(0)) {
      showPlaylistView();
    } else {
      super.onClick(clickedView);
    }
  }

  @Override
  public LoginInfo getLoginInfo() {
    return LoginInfo.DEEZER;
  }

  @Override
  public MusicSourceType getPlayerModel() {
    return MusicSourceType.DEEZER;
  }

  @Override
  public String getCpServiceKey() {
    return MusicService.DEEZER.getDisplayName();
  }

  /**
   * Only the second button is used, labelled OK. Its listener dismisses the dialog created just
   * above, so the dialog must be created before the listener is attached.
   */
  private void showMessageDialog(int headerText, int messageText) {
    MessageDialog dialogBuilder = new MessageDialog(getContext());
    dialogBuilder.setHeaderText(headerText);
    dialogBuilder.setBodyText(messageText);
    dialogBuilder.setSecondButtonText(R.string.ok);
    final Dialog dialog = dialogBuilder.create();
    dialogBuilder.setSecondButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(dialog != null) {
          dialog.dismiss();
        }
      }
    });
    dialog.show();
  }

  @Override
  protected void onChildError(int code, String description) {
    // The error code and description are not used; the message depends only on connectivity. With
    // a network it asks the user to check the username and password, and without one it asks them
    // to turn on Wi-Fi.
    if (super.isNetworkConnected()) {
      showMessageDialog(R.string.notice, R.string.check_username_and_password);
    } else {
      showMessageDialog(R.string.notice, R.string.turn_on_wifi);
    }
  }

  protected DeezerTabPanel buildTabView(List<ListEntry> groupList, MusicService service) {
    return new DeezerTabPanel((Activity) getContext(), groupList, service, this, this.loadingListener);
  }

  protected DeezerTabPanel getTabPanel() {
    return (DeezerTabPanel) super.getCpView();
  }

  @Override
  protected MenuAdapter createAdapter(Context context, List<MenuItem> content, String listTitle,
      String listDescription, ContextMenuType menuType) {
    return new DeezerListAdapter(context, content, listTitle, listDescription, menuType);
  }

  @Override
  protected boolean isSearchTab() {
    // The search tab is the one whose key is "2". loadContent, onItemDetails and the back handling
    // all branch on this result.
    return getTabPanel().getCurrentTabItem().getKey().equals("2");
  }

  @Override
  protected int getPageSize() {
    // Sent as listcount with startindex 0, so each radio-list or search request asks for at most
    // the first 200 entries.
    return 200;
  }

  @Override
  protected void onMenuItemClick(MenuItemType type, String typeId, int position) {
    // RADIO_MIX always plays and TRACK plays only when the item is selectable. Any other type
    // opens a sub-list instead of playing.
    switch (type) {
      case RADIO_MIX: {
        // The list position doubles as selectitemid, so tapping the item at position 4 sends
        // SetPlaySelect with val "4".
        getPlayerController().sendCommand(
            new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build());
        getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
        getTabPanel().getSearchPanel().hideKeyboard();

        startLoadingLong(false);
      }

        break;
      case TRACK:
        MenuItem item = (MenuItem) getTabPanel().getCurrentTabPage().getMenuList().getItem(position);
        boolean selectable = item.isSelectable();
        if (selectable) {
          getPlayerController().sendCommand(
              new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                  + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build());
          getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
          getTabPanel().getSearchPanel().hideKeyboard();
          startLoadingLong(false);
        } else {
          // A track that is not selectable produces an error toast, and no command is sent.
          showToastRes(R.string.cp_error_5004);
        }
        break;
      default:
        getTabPanel().getSearchPanel().hideKeyboard();
        // typeId fills contentid and getPageSize fills listcount; for example, typeId "17"
        // requests entries 0 to 199 of that content.
        requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n"
            + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", typeId, getPageSize());
        break;
    }
  }

  @Override
  public void onSubMenu(List<ListEntry> data, String categoryId, String categoryName, int minLength) {
    // The base class builds the submenu first. The back and option listeners are then pointed at
    // this controller so that onBackClicked and onOptionClick receive the events.
    super.onSubMenu(data, categoryId, categoryName, minLength);
    getTabPanel().getBackPanel().setOnBackListener(this);
    getTabPanel().getOptionPanel().setOnOptionClickListener(this);
  }

  @Override
  protected void loadContent(String tabId, String tabName) {
    // Search is hidden on every tab first, so only the search tab ends up with search and back
    // panels shown, with the back panel labelled with the tab's name.
    getTabPanel().getSearchPanel().hide();
    if (isSearchTab()) {
      getTabPanel().getSearchPanel().show();
      getTabPanel().getBackPanel().show();
      getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
      getTabPanel().getBackPanel().setVisibleDivider(false);
    }
  }

  @Override
  protected void bindTabs() {
    getTabPanel().getSearchPanel().setHint(R.string.search);
    getTabPanel().getSearchPanel().setOnSearchListener(this);
    getTabPanel().getSearchPanel().setOnFastSearchListener(this);
    getTabPanel().getSearchPanel().setOnCancelSearchListener(this);

    getTabPanel().getMultiSelectPanel().setOnCheckedChangeListener(this);
    getTabPanel().getMultiSelectPanel().setOnClickListener(this);
    listener = new SearchListener();
  }

  /**
   * Resets the page for each list response. It clears the empty view, allows auto search and hides
   * the multi-select panel, then refreshes the adapter's header, check listener and track flag
   * before choosing which panels to show.
   */
  @Override
  protected void onItemDetails(CpmData response) {
    getTabPanel().getCurrentTabPage().getEmptyView()
        .clearView(getTabPanel().getCurrentTabItem().getKey(), getCurrentContentName());

    getTabPanel().getSearchPanel().setAutoSearchAllowed(true);
    getTabPanel().getBackPanel().setVisibleDivider(true);

    getTabPanel().getMultiSelectPanel().hide();
    MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
    if (adapter != null) {
      // The header is replaced only when the response carries an artist id.
      if (response.getArtistId() != null) {
        adapter.setHeader(response.getArtistId());
      }

      adapter.setCheckedChangeListener(this);
      // Must run before the panel choice below, which reads firstItemIsTrack.
      updateTrackFlag(adapter);

    }
    // At the top level, the back panel is shown with the tab name and the option panel is hidden;
    // the search tab also gets a cancelable search bar. At deeper levels, the listener is
    // attached, the option panel is shown only for track lists, and search is hidden.
    if (isHideBackPanel()) {
      getTabPanel().getBackPanel().show();
      getTabPanel().getBackPanel().setText(getTabPanel().getCurrentTabItem().getLabel());
      getTabPanel().getOptionPanel().hide();
      if (isSearchTab()) {
        getTabPanel().getSearchPanel().show();
        getTabPanel().getSearchPanel().setMode(SearchPanelView.SearchMode.CANCELABLE);
        getTabPanel().getBackPanel().setVisibleDivider(false);
      }
    } else {
      if (adapter != null) {
        adapter.setVolumeListener(listener);
      }
      if (firstItemIsTrack) {
        getTabPanel().getOptionPanel().show();
      } else {
        getTabPanel().getOptionPanel().hide();
      }
      getTabPanel().getSearchPanel().hide();
    }
    // Looked up again on every response; onItemCheckedChanged needs selectButton to be set.
    multiSelectCheck = (CheckBox) getTabPanel().getMultiSelectPanel().findViewById(R.id.multi_select_check);
    multiSelectCheck.setOnCheckedChangeListener(this);
    selectButton = (TextView) getTabPanel().getMultiSelectPanel().findViewById(R.id.button2);
  }

  /**
   * Leaves multi-select without playing. It relies on onItemDetails having already looked up
   * multiSelectCheck.
   */
  private void showPlaylistView() {
    if (getTabPanel().getMultiSelectPanel() != null) {
      getTabPanel().getMultiSelectPanel().hide();
    }
    getTabPanel().getOptionPanel().show();
    getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
    multiSelectCheck.setChecked(false);
  }

  @Override
  public void onJoinPress() {
    IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
  }

  @Override
  public void onFastSearch(CharSequence text) {
    // Typed text is ignored outside the search tab. Empty text clears the adapter's selection; any
    // other text sends a fast SearchQuery for entries 0 to 199, after passing the text through
    // RemoteProtocol.escapeXml.
    if (isSearchTab()) {
      if (TextUtils.isEmpty(text)) {
        MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
        if (adapter != null) {
          adapter.clearSelection();
        }
      } else {
        requestWithDelay("CPM?cmd=<name>SearchQuery</name>"
            + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>"
            + "<p type=\"str\" name=\"type\" val=\"fast\"/>", RemoteProtocol.escapeXml(text), 0, getPageSize(),
            "fast");
      }
    }
  }

  @Override
  public void onOptionClick(View view) {
    if (getTabPanel().getMultiSelectPanel() != null) {
      // Multi-select is switched on both in the current adapter and in the tab panel.
      getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
      getTabPanel().setMultiSelectMode(true);
      getTabPanel().getSearchPanel().hide();
    }
  }

  @Override
  public void onReset() {
    // Multi-select is switched on in the adapter before the base reset runs, for every list type.
    getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
    switch (getListType()) {
      default:
        super.onReset();
        break;
    }
  }

  @Override
  public void onBackClicked(String path) {
    navigateUp();
  }

  @Override
  public void onAction(ActionType type, View view) {
    switch (type) {
      case TITLE_ACTION:
        // Tapping the title while busy with content shown returns to the submenu and marks the
        // back panel as hidden, so handleActivityClose and navigateUp then treat the screen as the
        // top level.
        if (isBusy() && getTabPanel().isContentShown()) {
          getTabPanel().showSubmenu(true);
          setHideBackPanel(true);
          getTabPanel().getMultiSelectPanel().hide();
          getTabPanel().getOptionPanel().hide();
        }
        // The select-all box is unchecked on every title action, whether busy or not.
        if (multiSelectCheck != null) {
          multiSelectCheck.setChecked(false);
        }
        break;
      default:
        break;
    }
  }

  /**
   * ACTION_MULTI_SELECT shows the header and hides search. The dialog is dismissed whatever the result.
   */
  @Override
  public void onAction(CustomizedPopupDialog customizedDialog, int itemPosition, int actionResult) {
    switch (actionResult) {
      case CustomizedPopupDialog.ACTION_MULTI_SELECT:
        if (getTabPanel().getMultiSelectPanel() != null) {
          // Only the adapter enters multi-select here; unlike onOptionClick, the tab panel's own
          // mode is left unchanged.
          getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
          getTabPanel().getSearchPanel().hide();
        }
        break;
      default:

        break;
    }
    customizedDialog.dismiss();
  }

  /**
   * Sends all checked items in one SetPlaySelect command as a dec_arr of ids in ascending order.
   * With no adapter nothing happens, and with an empty selection a toast is shown instead.
   */
  private void playSelected() {
    MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
    if (adapter != null) {
      Integer[] items = adapter.getSelectedIds();
      if (items.length > 0) {
        // Sorting fixes the order that is sent: selected ids 5, 2, 9 become
        // <item>2</item><item>5</item><item>9</item>, and items[0] below is then the lowest id, 2.
        Arrays.sort(items);
        StringBuilder contentIds = new StringBuilder();
        for (int itemId : items) {
          contentIds.append("<item>").append(itemId).append("</item>");
        }

        getPlayerController().sendCommand(
            new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n"
                + "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>").setArgs(contentIds.toString()).build());

        // After sending, the list returns to its normal state: the option panel is back,
        // select-all is unchecked, multi-select is off and the loading indicator is started.
        if (getTabPanel().getMultiSelectPanel() != null) {
          getTabPanel().getMultiSelectPanel().hide();
          getTabPanel().getOptionPanel().show();
          multiSelectCheck.setChecked(false);
        }
        getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(items[0]);
        getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
        startLoadingLong(false);
      } else {
        showToastRes(R.string.nothing_selected);
      }
    }

  }

  protected DeezerPlaybackController removeCpView() {
    return new DeezerPlaybackController(getContext(), getCpServiceKey(), this);

  }

  /**
   * Casts the base class's list controller, which createListController built as a
   * DeezerPlaybackController.
   */
  protected DeezerPlaybackController getTrackAdapter() {
    return (DeezerPlaybackController) super.getListController();

  }

  @Override
  public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Keeps the select-all box, the select button and the count text in step with the adapter
    // after each single check change.
    MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
    if (adapter != null) {
      int selectableCount = adapter.getSelectableTrackCount();
      CheckBox box = getTabPanel().getMultiSelectPanel().getCheckBox();
      // The listener is detached while the box is set, so this sync does not fire onCheckedChanged
      // and select or clear every track. With 3 of 3 selectable tracks checked the box is ticked;
      // with 2 of 3 it is cleared.
      box.setOnCheckedChangeListener(null);
      box.setChecked(adapter.getSelectedIds().length == selectableCount);
      box.setOnCheckedChangeListener(this);
      if (adapter.getSelectedIds().length > 0) {
        // The play button is shown only when at least one item is selected.
        selectButton.setVisibility(View.VISIBLE);
      } else {
        selectButton.setVisibility(View.GONE);
      }
      getTabPanel().getMultiSelectPanel().setCountText(String.valueOf(adapter.getSelectedIds().length));
    }
  }

  /**
   * Ticking the select-all box selects every track and unticking it clears them all; for this, the
   * current menu list is cast to SelectableListAdapter.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    ((SelectableListAdapter) getTabPanel().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
  }

  // The option panel is offered only when the list starts with a track.
  private void updateTrackFlag(MenuAdapter adapter) {
    // Only the first selected item is checked. With no selection, the flag is cleared.
    firstItemIsTrack = false;
    Iterator<ListItem> itr = adapter.getSelectedItems().iterator();
    if (itr.hasNext()) {
      firstItemIsTrack = ((MenuItem) itr.next().getMetadata()).getType() == MenuItemType.TRACK;
    }

  }

  protected void setHideBackPanelIfNeeded(CpmData response) {
  }

}
