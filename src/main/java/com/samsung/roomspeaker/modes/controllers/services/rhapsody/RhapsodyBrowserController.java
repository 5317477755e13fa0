/*
 * Drives the browsing screen for one music service. It builds the tab view, the list adapter and
 * the now-playing handler, turns row taps into play or sub-list commands, and runs multi-select
 * play. Menu data arrives through onSubMenu and onItemDetails, which rewire the panels and
 * listeners on the current tab page. Panel and row events come back through the listener
 * interfaces this class implements. Back handling depends on isHideBackPanel: at the top level it
 * leaves search, then content, then closes the activity, and deeper in it navigates up.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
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

import java.util.Arrays;
import java.util.List;

/**
 * getTabView() returns the current RhapsodyTabsView and removeCpView() builds the now-playing
 * controller. getCpView and createListController delegate to them.
 */
public class RhapsodyBrowserController extends CpServiceController implements
		CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener, CheckedChangeListener, AccountListener, PresetEditPanel.Callback {

	/**
	 * Created in bindTabs and cleared in release. onItemDetails hands it to the adapter as its
	 * volume listener, so the adapter gets null if bindTabs has not run yet.
	 */
	StateListener listener;
	private TextView selectedCountView;
	/**
	 * Found in the multi-select panel by onItemDetails. navigateUp and onAction check it for null,
	 * while exitMultiSelect and playSelected rely on onItemDetails having already run.
	 */
	private CheckBox selectAllCheckBox;
	/**
	 * Set by checkTracksOnly. When it is true and the back panel is not hidden, onItemDetails
	 * shows the option panel that enters multi-select.
	 */
	private boolean hasTracksOnly;
	

	@Override
	protected ServicesTabView createView(List<ListEntry> tabs,
			MusicService cpService) {
		return createListView(tabs, cpService);
	}
	
	@Override
	protected ServicesTabView getCpView() {
		// getTabView() calls super.getCpView(), so this does not recurse. getListController/getPlayer
		// below work the same way.
		return getTabView();
	}

	@Override
	protected BaseCpHandler getListController() {
		return getPlayer();
	}
	
	@Override
	protected BaseCpHandler createListController() {
		return removeCpView();
	}
	

	public RhapsodyBrowserController(View container,
			ServicesController.ProgressListener progressListener, LoadingListener loadingListener,
			Activity activity) {
		super(container, progressListener, loadingListener, activity);
	}
	
	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
	}
	
	@Override
	public boolean handleActivityClose(Activity activity) {
		// At the top level a back press first leaves search, then closes open content, and only
		// then finishes the activity. The method always reports the press as handled.
		if (isHideBackPanel()) {
			// clearList() runs only on the search tab, because && stops early. If it returns
			// false, the press falls through to the content check.
			if (getTabView()!=null && isSearchTab() && clearList()) {
				getTabView().getSearchPanel().hide();
				getTabView().showSubmenu(true);
			} else if (getTabView()!=null && getTabView().isContentShown()){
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
		// Leaving a level always drops multi-select, so both the tab view and the list adapter are
		// taken out of it before moving.
		if(selectAllCheckBox != null) selectAllCheckBox.setChecked(false);
		if(getTabView().getCurrentTabPage().getMenuList() != null){
			if(getTabView().getCurrentTabPage().getMenuList().isMultiSelectMode()){
				getTabView().setMultiSelectMode(false);
				getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		}
		}
		// The More tab uses the parent's navigation even at the top level.
		if (isHideBackPanel() && !isMoreTab()) {
			getTabView().showSubmenu(true);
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
	public void onClick(View buttonView) {
		// Multi-select panel button 1 plays the checked rows and button 0 cancels selection. Any
		// other view goes to the parent handler.
		if (buttonView.getId() == getTabView().getMultiSelectPanel().getButtonId(1)) {
			playSelected();
		} else if (buttonView.getId() == getTabView().getMultiSelectPanel().getButtonId(0)) {
			exitMultiSelect();
		} else {
			super.onClick(buttonView);
		}
	}
	
	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.RHAPSODY;
	}

	@Override
	public MusicSourceType getPlayerModel() {
		return MusicSourceType.RHAPSODY;
	}

	@Override
	public String getCpServiceKey() {
		// Passed as the key to the now-playing handler built in removeCpView.
		return MusicService.RHAPSODY.getDisplayName();
	}
	
	private void showMessage(int title, int message) {
		MessageDialog builder = new MessageDialog(getContext());
		builder.setHeaderText(title);
		builder.setBodyText(message);
		builder.setSecondButtonText(R.string.ok);

		// The dialog is created before the listener is set, so the OK handler can close over it
		// and dismiss it.
		final Dialog dialog = builder.create();
		builder.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog != null){
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}

	
	@Override
	protected void onChildError(int error, String message) {
		boolean networkConn = super.isNetworkConnected();
		if(networkConn){
			// Error 2017 gets its own notice. Any other error while connected is reported as a
			// login problem, and with no network the user is asked to turn on Wi-Fi.
			if(error == 2017){
				showMessage(R.string.notice, R.string.menu_tree_missing_115);
			}else{
				showMessage(R.string.notice, R.string.check_username_and_password);
			}
		}else{
			showMessage(R.string.notice, R.string.turn_on_wifi);			
		}

	}

	protected RhapsodyTabsView createListView(List<ListEntry> tabs, MusicService cpService) {
		// The context must be an Activity, or this cast throws ClassCastException.
		return new RhapsodyTabsView((Activity) getContext(), tabs, cpService, this, loadingListener);
	}
	
	protected RhapsodyTabsView getTabView() {
		return (RhapsodyTabsView) super.getCpView();
	}

	@Override
	protected MenuAdapter createAdapter(Context context, List<MenuItem> data,
			String queueId, String queueName, ContextMenuType cpType) {
		return new RhapsodyListAdapter(context, data, queueId, queueName, cpType);
	}
	
	@Override
	protected boolean isSearchTab() {
		// The search tab is the one whose key is "2"; loadContent and onItemDetails show the
		// search panel for it.
		return getTabView().getCurrentTabItem().getKey().equals("2");
	}
	
	@Override
	protected int getPageSize() {
		// Used as the listcount of each GetSelectRadioList request sent from onMenuItemClick.
		return 200;
	}

	@Override
	protected void onMenuItemClick(MenuItemType type, String id, int position) {
		switch (type) {
		// Tracks and radio mixes play at once. The row position is sent as selectitemid (position
		// 4 gives val="4"), then search is cancelled and the long loading indicator starts.
		case RADIO_MIX:
		case TRACK:
			String body = "CPM?cmd=<name>SetPlaySelect</name>\n"
					+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
			getPlayerController().sendCommand(new FormattedString(body).setArgs(position).build());
			getTabView().getCurrentTabPage().getMenuList().getSectionOf(position);
			getTabView().getSearchPanel().cancelSearch();
			startLoadingLong(false);
			break;
		default:
			// Any other item type opens a sub-list starting at index 0. requestWithDelay is given
			// id and getPageSize() for the two %s slots, contentid and listcount.
			body = "CPM?cmd=<name>GetSelectRadioList</name>\n"
					+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

			requestWithDelay(body, id, getPageSize());
			break;
		}
	}

	
	@Override
	public void onSubMenu(List<ListEntry> data, String categoryId, String categoryName,
			int minLength) {
		super.onSubMenu(data, categoryId, categoryName, minLength);
		// Points the back panel at onBackClicked, which navigates up, and the option panel at
		// onOptionClick, which enters multi-select.
		getTabView().getBackPanel().setOnBackListener(this);
		getTabView().getOptionPanel().setOnOptionClickListener(this);
	}
	
	/**
	 * Only tab "2" changes the panels here. The back panel shows the tab's name.
	 */
	@Override
	protected void loadContent(String tabId, String tabName) {
		if(isSearchTab()){
			getTabView().getSearchPanel().show();
			getTabView().getOptionPanel().hide();
			getTabView().getBackPanel().show();
			getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
			getTabView().getBackPanel().setVisibleDivider(false);
		}
	}
	
	@Override
	protected void bindTabs() {
		// This controller handles both the panel's select-all check and its button clicks (see
		// onCheckedChanged and onClick).
		getTabView().getMultiSelectPanel().setOnCheckedChangeListener(this);
		getTabView().getMultiSelectPanel().setOnClickListener(this);
		listener = new StateListener();
	}

	@Override
	protected void onItemDetails(CpmData data) {
		getTabView().getBackPanel().setVisibleDivider(true);
		MenuAdapter adapter ;
		// The empty view is reset for the current tab before the new list is shown.
		getTabView().getCurrentTabPage().getEmptyView().clearView(getTabView().getCurrentTabItem().getTitle(), getCurrentContentName());
		adapter = getTabView().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			
			// The artist id, when present, becomes the list header.
			if (data.getArtistId() != null) {
				adapter.setHeader(data.getArtistId());
			}
			// Row check changes come back to onItemCheckedChanged, which keeps the select-all box
			// and the count in step.
			adapter.setCheckedChangeListener(this);
			checkTracksOnly(adapter);
		}
			
		// At the top level the option panel stays hidden and the back panel shows the tab label.
		// Deeper in, the option panel is shown only when hasTracksOnly is set.
		if (isHideBackPanel()) {
			getTabView().getBackPanel().show();
			getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
			getTabView().getOptionPanel().hide();
			if(isSearchTab()){
				getTabView().getSearchPanel().show();
				getTabView().getBackPanel().setVisibleDivider(false);
			}
		} else {

			if (adapter != null) adapter.setVolumeListener(listener);
			if (hasTracksOnly) getTabView().getOptionPanel().show();
			else getTabView().getOptionPanel().hide();

			if(isSearchTab()){
				getTabView().getSearchPanel().show();
				getTabView().getBackPanel().setVisibleDivider(false);
			}
		}
		
	// Looked up again on every details response, so the fields follow the current multi-select
	// panel.
	selectAllCheckBox = (CheckBox) getTabView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
	selectAllCheckBox.setOnCheckedChangeListener(this);
	selectedCountView = (TextView) getTabView().getMultiSelectPanel().findViewById(R.id.button2);
		
	}

	private void exitMultiSelect() {
		if (getTabView().getMultiSelectPanel() != null) {
			getTabView().getMultiSelectPanel().hide();
		}
		getTabView().getOptionPanel().show();
		getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		this.selectAllCheckBox.setChecked(false);
	}
	

	@Override
	public void onJoinPress() {
		IntentSender sender = IntentSender.getInstance(getContext());
		sender.openUrl(getLoginInfo().regSite());		
	}

	@Override
	public void onOptionClick(View v) {
		if (getTabView().getMultiSelectPanel() != null) {
			// The adapter and the tab view both switch to multi-select, and the search panel is
			// hidden while selecting.
			getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
			getTabView().setMultiSelectMode(true);
			getTabView().getSearchPanel().hide();
		}
	}
	
	@Override
	public void onReset() {
		// Multi-select is turned on for the current list before the parent resets.
		getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		switch (getListType()) {
		default:
			super.onReset();
			break;
		}
	}

	@Override
	public void onBackClicked(String text) {
		navigateUp();
	}
	
	@Override
	public void onAction(ActionBarController.ActionType type, View view) {
		switch (type) {
		case TITLE_ACTION:
			// The title action collapses to the submenu only while busy with content shown. It
			// then marks the back panel hidden so later back presses take the top-level path. The
			// select-all box is cleared either way.
			if (isBusy() && getTabView().isContentShown()) {
				getTabView().showSubmenu(true);
				setHideBackPanel(true);
				getTabView().getMultiSelectPanel().hide();
				getTabView().getOptionPanel().hide();
			
			}
			if(selectAllCheckBox != null) selectAllCheckBox.setChecked(false);
			break;
		default:
			
			break;
		}
	}
	
	
	private void playSelected() {
		MenuAdapter menuAdapter = getTabView().getCurrentTabPage().getMenuList();
		if (menuAdapter != null) {
			Integer[] selectedIndexies = menuAdapter.getSelectedIds();
			int size = selectedIndexies.length;
			if (size > 0) {
				// Ids are sent in ascending order, so picks {7, 3} become
				// <item>3</item><item>7</item>.
				Arrays.sort(selectedIndexies);
				StringBuilder builder = new StringBuilder();
				for (int index: selectedIndexies) {
					builder.append("<item>").append(index).append("</item>");
				}
				String body = "CPM?cmd=<name>SetPlaySelect</name>\n"
						+ "<p type=\"dec_arr\" name=\"selectitemids\">\n"
					    + "%s\n"
					    + "</p>";
				// All ids go in one SetPlaySelect command as a single dec_arr parameter.
				getPlayerController().sendCommand(new FormattedString(body).setArgs(builder.toString()).build());
				
				if (getTabView().getMultiSelectPanel() != null) {
					getTabView().getMultiSelectPanel().hide();
					getTabView().getOptionPanel().show();
					this.selectAllCheckBox.setChecked(false);
				}
				getTabView().getCurrentTabPage().getMenuList().getSectionOf(selectedIndexies[0]);
				getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
				startLoadingLong(false);
			} else {
				showToastRes(R.string.nothing_selected);
			}
		}
	}

	/**
	 * Handed to the list adapter by onItemDetails as its volume listener.
	 */
	private class StateListener implements VolumeListener {

		@Override
		public void onSelectionCountChanged(boolean muted, int title, int value) {
			switch (getListType()) {
			default:
				break;
			}
		}
	}

	/**
	 * Builds the now-playing handler that createListController returns, keyed by getCpServiceKey.
	 */
	protected RhapsodyNowPlayingController removeCpView() {
		return new RhapsodyNowPlayingController(getContext(), getCpServiceKey(), this);
	}

	protected RhapsodyNowPlayingController getPlayer() {
		return (RhapsodyNowPlayingController) super.getListController();
	}
	
	@Override
	public void onItemCheckedChanged(CompoundButton compoundButton,boolean b) {
		MenuAdapter menuAdapter = getTabView().getCurrentTabPage().getMenuList();

		if(menuAdapter != null){
			// The listener is detached while the box is set. Otherwise this programmatic change
			// would reach onCheckedChanged and select or clear every track.
			CheckBox chekBox = getTabView().getMultiSelectPanel().getCheckBox();
			chekBox.setOnCheckedChangeListener(null);
			final int selectedCount = menuAdapter.getSelectedIds().length;
			int totalCount = menuAdapter.getCount();
			// The box is checked only when every row is selected. For example, 10 of 10 checks it,
			// while 3 of 10 leaves it clear, shows the count view and sets the count text to "3".
			// A count of 0 hides the count view.
			chekBox.setChecked(selectedCount == totalCount);
			chekBox.setOnCheckedChangeListener(this);	
			if(selectedCount > 0) {
				selectedCountView.setVisibility(View.VISIBLE);
			}else {
				selectedCountView.setVisibility(View.GONE);
			}
			getTabView().getMultiSelectPanel().setCountText(String.valueOf(selectedCount));
		}

	}
	
	/**
	 * Fires from the select-all box: checking it selects every track row and unchecking clears
	 * them. The current list must be a SelectableListAdapter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((SelectableListAdapter) getTabView().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
	}
	
	
	private void checkTracksOnly(MenuAdapter adapter) {
		// Stops at the first non-track item with false, so [TRACK, ALBUM] sets true and then
		// false. An all-track selection ends true, and an empty selection leaves the previous
		// value.
		for(ListItem listItem: adapter.getSelectedItems()){
			MenuItem item = (MenuItem) listItem.getMetadata();
			if(item.getType() != MenuItemType.TRACK){
				this.hasTracksOnly = false;
				break;
			}
			else {
				this.hasTracksOnly = true;
			}
		}
	}
}
