/*
 * Drives a music-service browsing screen. It builds the tab view, list adapters and search
 * presenter, turns row taps into device commands, and runs multi-select playback and a
 * search-history list. A single track tap sends SetPlaySelect with one position, while the
 * multi-select panel gathers ids and sends them together in one SetPlaySelect. On the search tab,
 * refresh swaps in a history adapter while the result list is empty and history exists, and the
 * presenter calls refresh back after an OK radio-list response. The pendingSearch flag links
 * onTabShown, onSubMenu and loadContent.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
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
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QobuzController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
		OptionPanelView.OnOptionClickListener, CheckedChangeListener, PresetEditPanel.Callback, QobuzCallbacks {

	private static final String PLAYLISTS_TAG = "Playlists";
	/**
	 * Tab position that onSubMenu selects while pendingSearch is set; isSearchTab tests the tab
	 * title, not this index.
	 */
	private static final int SEARCH_TAB_INDEX = 3;
	/**
	 * Select-all box; null until the first onItemDetails, which is why navigateUp and onAction
	 * null-check it.
	 */
	private CheckBox multiSelectCheck;
	/**
	 * Made visible only while at least one row is selected.
	 */
	private TextView actionButton;
	
	/**
	 * Null until bindTabs runs; onItemDetails gives it to the list for non-favorite data.
	 */
	EmptySearchListener searchListener;

	private class EmptySearchListener implements VolumeListener{

		@Override
		public void onSelectionCountChanged(boolean flag, int first, int second) {
			// Intentionally does nothing.
		}
		
	}

	/**
	 * Set by onTabShown. Only loadContent, or onItemDetails on the more tab, clears it. While it
	 * is set, each onSubMenu jumps to the search tab.
	 */
	private boolean pendingSearch;

	public QobuzController(View anchor, ServicesController.ProgressListener progressListener,
			LoadingListener loadingListener, Activity activity) {
		super(anchor, progressListener, loadingListener, activity);
	}

	/**
	 * The search presenter is the list controller; it holds this controller as its listener and
	 * calls refresh on it after OK radio-list responses.
	 */
	@Override
	protected BaseCpHandler createListController() {
		return createSearchPresenter();
	}

	/**
	 * With the back panel shown it only navigates up. With it hidden, the search tab cancels the
	 * search and returns to the submenu if clearList() returns true; otherwise shown content
	 * returns to the submenu, and only a bare submenu finishes the activity. It always reports the
	 * press as handled.
	 */
	@Override
	protected boolean handleActivityClose(Activity act) {
		if (isHideBackPanel()) {
			// The && means clearList() runs only on the search tab.
			if (isSearchTab() && clearList()) {
				getCpView().getSearchPanel().cancelSearch();
				getCpView().getCurrentTabPage().getMenuList().clearSelection();
				getCpView().showSubmenu(true);
			} else {
				if (getCpView().isContentShown()) {
					getCpView().showSubmenu(true);
				} else {
					act.finish();
				}
			}
		} else {
			navigateUp();
		}
		return true;
	}

	/**
	 * Unchecking select-all fires onCheckedChanged, which deselects all tracks before multi-select
	 * mode is left; Android fires it only on a real state change, so an already unchecked box does
	 * nothing.
	 */
	@Override
	protected void navigateUp() {
		if (this.multiSelectCheck != null) {
			this.multiSelectCheck.setChecked(false);
		}
		if (getCpView().getCurrentTabPage().getMenuList() != null
				&& getCpView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
			getCpView().setMultiSelectMode(false);
		}
		// With the back panel hidden outside the more tab, going up means showing the submenu
		// instead of the base navigation.
		if (!isHideBackPanel() || isMoreTab()) {
			super.navigateUp();
			return;
		}
		getCpView().showSubmenu(true);
	}

	@Override
	public void onClick(View v) {
		// Button 1 of the multi-select panel plays the selection and button 0 leaves multi-select;
		// other views go to the base handler.
		if (v.getId() == getCpView().getMultiSelectPanel().getButtonId(1)) {
			playSelectedTracks();
		} else if (v.getId() == getCpView().getMultiSelectPanel().getButtonId(0)) {
			removeCpView();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.QOBUZ;
	}

	@Override
	public MusicSourceType getPlayerModel() {
		return MusicSourceType.QOBUZ;
	}

	@Override
	public String getCpServiceKey() {
		return MusicService.QOBUZ.getDisplayName();
	}

	/**
	 * A non-null msgText replaces the msg resource as the body; both calls in onChildError pass
	 * null. Pressing OK dismisses the dialog and opens the login screen again.
	 */
	private void showMessageDialog(int title, int msg, String msgText) {
		MessageDialog messageDialog = new MessageDialog(getContext());
		messageDialog.setHeaderText(title);
		if (msgText == null) {
			messageDialog.setBodyText(msg);
		} else {
			messageDialog.setBodyText(msgText);
		}
		messageDialog.setSecondButtonText(R.string.ok);
		// The dialog must exist before the anonymous listener that dismisses it is built, since
		// the listener captures it.
		final Dialog dialog = messageDialog.create();
		messageDialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					QobuzController.this.showLogin();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
	}

	/**
	 * The code and message are ignored; the text depends only on connectivity, a credentials
	 * notice when connected and a Wi-Fi notice when not.
	 */
	@Override
	protected void onChildError(int code, String message) {
		if (super.isNetworkConnected()) {
			showMessageDialog(R.string.notice,
					R.string.check_username_and_password, null);
		} else {
			showMessageDialog(R.string.notice, R.string.turn_on_wifi, null);
		}
	}

	@Override
	protected MenuAdapter createAdapter(Context context, List<MenuItem> list,
			String title, String id, ContextMenuType cmd) {

		return new QobuzListAdapter(context, list, title, id, cmd);
	}

	@Override
	protected ServicesTabView createView(List<ListEntry> pages,
			MusicService service) {
		// Casts the context to Activity, so the controller must be built with an Activity; this
		// controller also becomes the submenu listener.
		return new QobuzTabPanel((Activity) getContext(), pages, service, this,
				this.loadingListener);
	}

	protected QobuzSearchPresenter createSearchPresenter() {
		return new QobuzSearchPresenter(getCpServiceKey(), this);
	}

	@Override
	protected boolean isSearchTab() {
		
		// True only when the current tab's id is the string "2". refresh, loadContent, onSubMenu and
		// the history actions all depend on this.
		return "2".equals(getCpView().getCurrentTabItem().getTitle());
	}

	@Override
	protected int getPageSize() {
		return 100;
	}

	@Override
	protected void onMenuItemClick(MenuItemType type, String key, int position) {
		// TRACK, RADIO_MIX and default return early after sending a request; title and album-info
		// rows do nothing.
		switch (type) {
		case QOBUZ_HISTORY_TITLE:
			break;
		case PLAIN_TEXT:
		case QOBUZ_HISTORY_CLEAR_BUTTON:
			// Plain-text and clear-button rows clear the stored history.
			clearSearchHistory();
			break;
		case ALBUM_INFO:
			break;
		case QOBUZ_HISTORY_STRING:
			// position indexes the list from buildSearchHistory, where 0 is the title row. An position past
			// its end does nothing.
			List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> items = buildSearchHistory();
			// The list is rebuilt on each tap. Example: history ["a","b"] gives rows title, "b",
			// "a", clear, so position 1 searches "b" and position 4 or more does nothing.
			if(items != null && items.size()>position){
				// History rows keep the query text in the image-url field, so that is what gets
				// searched.
				getCpView().getSearchPanel().setText(items.get(position).getImageUrl());
				getCpView().getSearchPanel().submitSearch();
			}
			break;
		case RADIO_MIX:
		case TRACK:
			// Asks the device to play item position, then hides the search input and starts the long
			// loading indicator.
			String cmd = new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setArgs(position).build();
			getPlayerController().sendCommand(cmd);
			getCpView().getCurrentTabPage().getMenuList().getSectionOf(position);
			getCpView().getSearchPanel().hideKeyboard();
			startLoadingLong(false);
			return;
		default:
			// Any other row type asks for its radio list, with key as contentid and a start index
			// of 0.
			requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					key, 200);
			return;
		}
	}

	@Override
	public void onSubMenu(List<ListEntry> listEntries, String categoryId, String categoryName, int minLength) {
		// The back and option listeners are bound again after the base call. With pendingSearch
		// set, onTabShown sets it once more, so the jump repeats on later submenus until
		// loadContent, or onItemDetails on the more tab, clears it.
		super.onSubMenu(listEntries, categoryId, categoryName, minLength);
		getCpView().getBackPanel().setOnBackListener(this);
		getCpView().getOptionPanel().setOnOptionClickListener(this);
		if (pendingSearch) {
			getCpView().selectTab(SEARCH_TAB_INDEX);
			getCpView().getCurrentTabPage().refreshPage();
			onTabShown();
		}
		// Checked after the possible jump, so the history can show in the same call.
		if (isSearchTab()) {
			refresh();
		}
	}

	@Override
	protected void loadContent(String tabId, String tabName) {
		// Only the search tab is handled: search box shown, history through refresh, back panel
		// labelled with the tab and without a divider. Other tabs load nothing here.
		if (isSearchTab()) {
			getCpView().getSearchPanel().show();
			refresh();
			QobuzController.this.getCpView().getBackPanel().setText(getCpView().getCurrentTabItem().getLabel());
			QobuzController.this.getCpView().getBackPanel().show();
			pendingSearch = false;
			getCpView().getBackPanel().setVisibleDivider(false);
		}
	}

	@Override
	protected void onTabShown() {
		super.onTabShown();
		this.pendingSearch = true;
	}

	@Override
	protected void bindTabs() {
		getCpView().getSearchPanel().setHint(R.string.search_qobuz);
		// The panel's check changes reach onCheckedChanged (select all) and its clicks reach
		// onClick.
		getCpView().getMultiSelectPanel().setOnCheckedChangeListener(this);
		getCpView().getMultiSelectPanel().setOnClickListener(this);
		searchListener = new EmptySearchListener();
	}

	@Override
	public void onReset() {
		getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		super.onReset();
	}

	/**
	 * Runs on each details response. It wires row check changes to onItemCheckedChanged, fetches
	 * the multi-select views, then either shows the back panel for favorite data or gives the list
	 * the empty listener.
	 */
	@Override
	protected void onItemDetails(CpmData data) {
		getCpView().getBackPanel().setVisibleDivider(true);
		MenuAdapter menuAdapter = getCpView().getCurrentTabPage().getMenuList();
		if (menuAdapter != null) {
			menuAdapter.setCheckedChangeListener(this);
		}
		if (isMoreTab()) {
			pendingSearch = false;
		}
		// Example: a QOBUZ_02 list with page size 0 hides the option panel, and so does any list
		// type other than QOBUZ_01 to QOBUZ_03.
		if (getListType() == ContextMenuType.QOBUZ_01
				|| getListType() == ContextMenuType.QOBUZ_02
				|| getListType() == ContextMenuType.QOBUZ_03) {
			if (data.getPageSize() != 0) {
				getCpView().getOptionPanel().show();
			} else {
				getCpView().getOptionPanel().hide();
			}
		} else {
			getCpView().getOptionPanel().hide();
		}
		// These views are looked up on every details response. removeCpView, playSelectedTracks
		// and onItemCheckedChanged use them, so they expect this to have run first.
		multiSelectCheck = (CheckBox) getCpView().getMultiSelectPanel()
				.findViewById(R.id.multi_select_check);
		// Check changes on this box go to onCheckedChanged, which selects or clears every track.
		multiSelectCheck.setOnCheckedChangeListener(QobuzController.this);
		actionButton = (TextView) getCpView().getMultiSelectPanel()
				.findViewById(R.id.button2);
		if (data.isFavorite()) {
			getCpView().getBackPanel().show();
			getCpView().getBackPanel()
					.setText(getCpView().getCurrentTabItem().getLabel());
			// On the search tab, a favorite response also restores the history, the search box and
			// the no-divider back panel that loadContent sets.
			if (isSearchTab()) {
				refresh();
				QobuzController.this.getCpView().getSearchPanel().show();
				getCpView().getBackPanel().setVisibleDivider(false);
			}
		}else{
			getCpView().getCurrentTabPage().getMenuList().setVolumeListener(searchListener);
		}
	}

	/**
	 * Leaves multi-select with the option panel shown again. Unchecking select-all last fires
	 * onCheckedChanged with false, which deselects all tracks.
	 */
	private void removeCpView() {
		if (getCpView().getMultiSelectPanel() != null) {
			getCpView().getMultiSelectPanel().hide();
		}
		getCpView().getOptionPanel().show();
		getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		multiSelectCheck.setChecked(false);
	}

	/**
	 * Turns on multi-select on both the list and the view and hides the search box; nothing
	 * happens without a multi-select panel.
	 */
	@Override
	public void onOptionClick(View v) {
		if (getCpView().getMultiSelectPanel() != null) {
			getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
			getCpView().setMultiSelectMode(true);
			getCpView().getSearchPanel().hide();
		}
	}

	@Override
	public void onBackClicked(String title) {
		navigateUp();
	}

	@Override
	public void onAction(ActionBarController.ActionType name, View action) {
		// A title tap while busy with content shown returns to the submenu, marks the back panel
		// hidden and hides the multi-select and option panels. Any title tap unchecks select-all,
		// and other actions are ignored.
		switch (name) {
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
	 * Sends every selected id in one SetPlaySelect, then leaves multi-select and starts the long
	 * loading indicator. An empty selection shows a toast instead, and a missing list does
	 * nothing.
	 */
	private void playSelectedTracks() {
		MenuAdapter menuAdapter = getCpView().getCurrentTabPage().getMenuList();
		if (menuAdapter != null) {
			Integer[] selectedTracks = menuAdapter.getSelectedIds();
			if (selectedTracks.length > 0) {
				// Example: a selection of [7, 2] is sent as "<item>2</item><item>7</item>", and
				// selectedTracks[0] becomes the smallest id.
				Arrays.sort(selectedTracks);
				StringBuilder items = new StringBuilder();
				for (int track : selectedTracks) {
					items.append("<item>").append(track).append("</item>");
				}
				String cmd = new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
						.setArgs(items.toString()).build();
				getPlayerController().sendCommand(cmd);
				if (getCpView().getMultiSelectPanel() != null) {
					getCpView().getMultiSelectPanel().hide();
					getCpView().getOptionPanel().show();
					multiSelectCheck.setChecked(false);
				}
				getCpView().getCurrentTabPage().getMenuList()
						.getSectionOf(selectedTracks[0]);
				getCpView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
				startLoadingLong(false);
				return;
			}
			showToastRes(R.string.nothing_selected);
		}
	}

	/**
	 * Recomputes select-all, the action button and the count after each row check. Example: 3 of 4
	 * selectable tracks leaves select-all unchecked, shows the button and sets the count to "3".
	 */
	@Override
	public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MenuAdapter menuAdapter = getCpView().getCurrentTabPage()
				.getMenuList();
		if (menuAdapter != null) {
			int count = menuAdapter.getSelectableTrackCount();
			CheckBox checkBox = getCpView().getMultiSelectPanel()
					.getCheckBox();
			// Setting the box with this listener attached would run onCheckedChanged and
			// selectAllTracks, overriding the single-row change. For example, unchecking one of 4
			// rows would then clear all of them.
			checkBox.setOnCheckedChangeListener(null);
			// Select-all is checked when the number of section indices equals getSelectableTrackCount().
			boolean z = menuAdapter.getSelectedIds().length == count;
			checkBox.setChecked(z);
			checkBox.setOnCheckedChangeListener(this);
			if (menuAdapter.getSelectedIds().length > 0) {
				this.actionButton.setVisibility(View.VISIBLE);
			} else {
				this.actionButton.setVisibility(View.GONE);
			}
			getCpView().getMultiSelectPanel().setCountText(
					String.valueOf(menuAdapter.getSelectedIds().length));
		}
	}

	/**
	 * The current list must be a SelectableListAdapter, or the cast fails.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((SelectableListAdapter) getCpView().getCurrentTabPage().getMenuList())
				.selectAllTracks(isChecked);
	}

	@Override
	public void refresh() {
		// The history shows only when all four hold: search tab, back panel hidden, result list
		// null or empty, and history non-empty. Otherwise the list is left as it is.
		if (isSearchTab()
				&& isHideBackPanel()
				&& (getCpView().getCurrentTabPage().getMenuList() == null || getCpView()
						.getCurrentTabPage().getMenuList().getCount() == 0)
				&& getCpView().getSearchPanel().getSearchHistory().size() > 0) {
			// The history adapter replaces the pull list's adapter in DEFAULT mode, and its clear
			// listener does the same steps as clearSearchHistory.
			QobuzListAdapter adapter = new QobuzListAdapter(getContext(),
					buildSearchHistory(), "", "", ContextMenuType.DEFAULT);
			getCpView().getCurrentTabPage().getPullList().setAdapter(adapter);
			adapter.setClearHistoryListener(new QobuzListAdapter.ClearHistoryListener() {
				@Override
				public void onClearHistory() {
					getCpView().getSearchPanel().clearHistory();
					if (isSearchTab() && clearList()) {
						getCpView().getSearchPanel().cancelSearch();
						getCpView().getCurrentTabPage().getMenuList()
								.clearSelection();
					}
				}
			});
		}
	}

	private void clearSearchHistory() {
		getCpView().getSearchPanel().clearHistory();
		if (isSearchTab() && clearList()) {
			getCpView().getSearchPanel().cancelSearch();
			getCpView().getCurrentTabPage().getMenuList().clearSelection();
		}
	}

	/**
	 * Builds rows newest first: a title row, one row per stored query, then a clear row. An empty
	 * history gives an empty list with no title or clear row.
	 */
	private List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> buildSearchHistory() {
		List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem> items = new ArrayList<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem>();
		// The returned history is copied and the copy is reversed, so the list getSearchHistory
		// returns keeps its order.
		List<String> list = new ArrayList<String>();
		for (String item : getCpView().getSearchPanel().getSearchHistory()) {
			list.add(item);
		}

		if (list != null && list.size() > 0) {
			Collections.reverse(list);
			com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem item = new com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem();
			// The label is kept in both image url and name, as in the query rows; onMenuItemClick
			// reads the image url back.
			item.setImageUrl(getContext().getString(R.string.qobuz_history));
			item.setName(item.getImageUrl());
			item.setType(MenuItemType.QOBUZ_HISTORY_TITLE);
			items.add(item);
			for (int i = 0; i < list.size(); i++) {
				com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem entry = new com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem();
				entry.setImageUrl(list.get(i));
				entry.setName(list.get(i));
				entry.setType(MenuItemType.QOBUZ_HISTORY_STRING);
				items.add(entry);
			}
			com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem entry = new com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem();
			entry.setImageUrl(getContext().getString(R.string.qobuz_clear_search_history));
			entry.setType(MenuItemType.QOBUZ_HISTORY_CLEAR_BUTTON);
			items.add(entry);
		}
		return items;
	}

	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
		// After a cancel, refresh can bring the history back if the list is empty.
		refresh();
	}
}
