/*
 * Drives the Deezer tab of the services screen by turning taps, multi-selection, search input and
 * option-menu choices into CPM command strings. Each command is sent with requestWithTimeout,
 * requestWithDelay or the player controller, and the results come back through the
 * DeezerNewCallbacks methods, which show a toast and reload the list with GetCurrentRadioList.
 * onItemDetails rebuilds the panels for each loaded list and stores the shared fields
 * selectAllBox, removeButton, secondaryButton and canEdit. The click handlers,
 * onItemCheckedChanged and resetMultiSelect read those fields afterwards, so they expect
 * onItemDetails to have run for the current list. Shared selection state lives in selectedIds, a
 * snapshot of the adapter's selected indices taken when an add or remove request is built.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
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
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistAddDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for its own panels, dialogs, adapter checkboxes and remote callbacks, so
 * most events from the tab view come back into this one object.
 */
public class DeezerController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
        OptionPanelView.OnOptionClickListener, SearchPanelView.OnFastSearchListener, CustomizedPopupDialog.OnActionListener,
        CheckedChangeListener, PresetEditPanel.Callback, DeezerNewCallbacks {
	
	/**
	 * Timeout passed to every requestWithTimeout call in this controller.
	 */
	private static final int REQUEST_TIMEOUT = 50000;
	/**
	 * Upper bound on a selection for the add actions: 29 selected items go through, and 30 or more
	 * only show a toast.
	 */
	private static final int MAX_SELECTION = 30;
	/**
	 * Created in bindTabs, handed to the adapter as its volume listener in onItemDetails when the
	 * back panel is shown, and cleared in release.
	 */
	SearchListener modeListener;
	private PlaylistAddDialog playlistDialog;
	private BaseDialog dialog;
	private PlayerOptionPopup optionDialog;
	/**
	 * Set in onItemDetails from hasTracks; when true, the option panel is forced visible unless
	 * the list is an artist context.
	 */
	private boolean hasTrackItems;
	/**
	 * Snapshot of the adapter's selected indices, taken when an add or remove request is built;
	 * the add and favourite-added callbacks reset it to null.
	 */
	private Integer[] selectedIds;
	private CheckBox selectAllBox;
	private View secondaryButton;
	private View removeButton;
	private boolean canEdit;

	/**
	 * Returns a DeezerNewTabView, so getTabView can later cast the base view back to that type.
	 */
	@Override
	protected ServicesTabView createView(List<ListEntry> entries,
			MusicService service) {
		return createController(entries, service);
	}

	@Override
	protected ServicesTabView getCpView() {
		return getTabView();
	}


	/**
	 * The list controller is the DeezerNewEventController built in createOptionsHandler;
	 * getOptionsHandler casts it back.
	 */
	@Override
	protected BaseCpHandler getListController() {
		return getOptionsHandler();
	}

	@Override
	protected BaseCpHandler createListController() {
		return createOptionsHandler();
	}

	public DeezerController(View rootView, ServicesController.ProgressListener listener,
			LoadingListener loadingListener,
			Activity activity) {
		super(rootView, listener, loadingListener, activity);
	}

	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
	}


	/**
	 * At the top level, with the back panel hidden, back first leaves search, then leaves open
	 * content, and only closes the activity when neither applies. Inside a list it walks up one
	 * level instead. It returns true in every case, so the caller treats back as handled.
	 */
	@Override
	public boolean handleActivityClose(Activity act) {
		if (isHideBackPanel()) {
			if (getTabView()!= null && isSearchTab()) {
				getTabView().getSearchPanel().cancelSearch();
				getTabView().showSubmenu(true);
			}
			else if (getTabView() != null && getTabView().isContentShown()) {
				getTabView().showSubmenu(true);
			}
			else {
				act.finish();
			}
		} else {
			navigateUp();
			
		}	
		return true;
	}

	/**
	 * Unchecks select-all and leaves multi-select mode before moving, so the next list does not
	 * open with a stale selection; the count text is refreshed from the adapter's remaining
	 * selection.
	 */
	@Override
	protected void navigateUp() {
		if(selectAllBox != null){
			selectAllBox.setChecked(false);
		}
		if(getTabView().getCurrentTabPage().getMenuList() != null  && getTabView().getCurrentTabPage().getMenuList().isMultiSelectMode()){
			getTabView().setMultiSelectMode(false);
			getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
			getTabView()
			.getMultiSelectPanel()
			.setCountText(
					String.valueOf(getTabView().getCurrentTabPage().getMenuList().getSelectedIds().length));
		}
		if (getTabView().getSearchPanel().isVisible()) {
			getTabView().getSearchPanel().hideKeyboard();
		}
		// At the top level of any tab except More, going up means leaving search and showing the
		// submenu rather than asking the base class to navigate.
		if(isHideBackPanel() && !isMoreTab()){
			getTabView().getSearchPanel().cancelSearch();
			getTabView().showSubmenu(true);
		}else{
			super.navigateUp();
		}
	}

	@Override
	public void release() {
		modeListener = null;
		super.release();
	}

	@Override
	public void onClick(View v) {
		// The multi-select panel's buttons are told apart by index: button 2 plays the selection
		// and button 0 cancels multi-select. All other views go to the base handler.
		if (v == getTabView().getSearchPanel().getCancelButton()) {
			handleActivityClose(activity);
		}
		else if (v.getId() == getTabView().getMultiSelectPanel().getButtonId(2)) {
			playSelected();
		}else if(v.getId() == getTabView().getMultiSelectPanel().getButtonId(0)){
			resetMultiSelect();
		}else {
			super.onClick(v);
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
	 * The listener is attached after create() because it captures the created dialog in order to
	 * dismiss it on OK.
	 */
	private void showDialog(int title, int message){
		MessageDialog mDialog = new MessageDialog(getContext());
	
		mDialog.setHeaderText(title);
		mDialog.setBodyText(message);
		mDialog.setSecondButtonText(R.string.ok);
		final Dialog dialog = mDialog.create();
		mDialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		dialog.show();

	}
	
	/**
	 * The code and message are not shown. A connected network yields the credentials notice, and
	 * no network yields the turn-on-Wi-Fi notice.
	 */
	@Override
	protected void onChildError(int code, String message) {
		if(super.isNetworkConnected()){
			showDialog( R.string.notice, R.string.check_username_and_password);
			
			
		}else{
			
			showDialog(R.string.notice, R.string.turn_on_wifi);

		}
	}
	
	protected DeezerNewTabView createController(List<ListEntry> entities,
			MusicService service) {
		return new DeezerNewTabView((Activity) getContext(), entities, service,
				this, this.loadingListener);
	}

	protected DeezerNewTabView getTabView() {
		return (DeezerNewTabView)super.getCpView();
	}
	@Override
	protected MenuAdapter createAdapter(Context context,
			List<MenuItem> items, String contentId, String contentName,
			ContextMenuType menuType) {
		return new DeezerNewListAdapter(context, items, contentId, contentName,
				menuType);
	}
	@Override
	protected boolean isSearchTab() {
		// The tab key "9" marks the search tab throughout this controller; key "8" marks the tab
		// whose lists get a Remove action in onItemDetails.
		return getTabView().getCurrentTabItem().getKey().equals("9");
	}
	
	@Override
	protected int getPageSize() {
		// Used as listcount in every list and search request sent from here, so each request asks
		// for up to 200 entries from index 0.
		return 200;
	}
	
	@Override
	protected void onMenuItemClick(MenuItem.MenuItemType type, String contentId, final int position) {
		// Playback commands send the row position as selectitemid, so tapping the track at
		// position 5 sends val="5". Non-playable types open the item by its contentId instead.
		switch (type) {
		case TRACK:
			
			
			MenuItem menuItem = (MenuItem) getTabView()
					.getCurrentTabPage().getMenuList().getItem(position);
			// Only selectable tracks start playback; any other track shows the error toast and
			// sends nothing.
			if (menuItem.isSelectable()) {
				getPlayerController().sendCommand(
						new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
								.setArgs(position).build());
				getTabView().getCurrentTabPage().getMenuList().getSectionOf(position);
				getTabView().getSearchPanel().hideKeyboard();
				startLoadingLong(false);
			} else {
				showToastRes(R.string.cp_error_5004);
			}
			break;
		// Mixes start playback with no selectability check.
		case RADIO_MIX:
			getPlayerController().sendCommand(
					new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
							.setArgs(position).build());
			getTabView().getCurrentTabPage().getMenuList().getSectionOf(position);
			getTabView().getSearchPanel().hideKeyboard();
			startLoadingLong(false);
			break;
		default:
			getTabView().getSearchPanel().hideKeyboard();
			// Opens the tapped item as a new list page, from index 0 with up to getPageSize
			// entries.
			requestWithTimeout(REQUEST_TIMEOUT,
					"CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					contentId, getPageSize());
		}
	}
	
	@Override
	public void onItemSelected(SubmenuItem tab) {
		// The first submenu entry is requested directly with contentid 0, since its position is 0,
		// and the loading indicator is shown. Every other entry uses the base behaviour.
		if (tab.getPosition() == 0) {
			requestWithDelay("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					tab.getPosition(), getPageSize());
			super.showLoading();
		} else {
			super.onItemSelected(tab);
		}
	}
	
	@Override
	protected void updateList(CpmData data) {
		super.updateList(data);
	}
	
	@Override
	public void onSubMenu(List<ListEntry> items, String categoryId, String categoryName,
			int minLength) {
		// The base class builds the submenu, and then the back and option panels are pointed back
		// at this controller so their clicks reach onBackClicked and onOptionClick.
		super.onSubMenu(items, categoryId, categoryName, minLength);
		getTabView().getBackPanel().setOnBackListener(this);
		getTabView().getOptionPanel().setOnOptionClickListener(this);
	}
	
	
	@Override
	protected void loadContent(String tabId, String tabName) {
		// The search panel is hidden for every tab and shown again only on the search tab,
		// together with a back panel that carries the tab label and no divider.
		getTabView().getSearchPanel().hide();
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
		// Routes all search-panel and multi-select-panel events to this controller. modeListener
		// is created here, before onItemDetails can hand it to an adapter.
		getTabView().getSearchPanel().setHint(R.string.search);
		getTabView().getSearchPanel().setOnSearchListener(this);
		getTabView().getSearchPanel().setOnFastSearchListener(this);
		getTabView().getSearchPanel().setOnCancelSearchListener(this);
		getTabView().getMultiSelectPanel().setOnCheckedChangeListener(this);
		getTabView().getMultiSelectPanel().setOnClickListener(this);
		modeListener = new SearchListener();
	}
	
	@Override
	protected void onItemDetails(CpmData result) {
		// Resets the shared panels at the start of each list result, so the later branches only
		// need to show what this list needs.
		getTabView().getCurrentTabPage().getEmptyView().clearView(getTabView().getCurrentTabItem().getTitle(), getCurrentContentName());
		getTabView().getSearchPanel().setAutoSearchAllowed(true);
		getTabView().getBackPanel().setVisibleDivider(true);
		getTabView().getMultiSelectPanel().hide();
		// canEdit takes the result's isMuted value as it stands. onItemCheckedChanged reads it to
		// hide the remove button on My Music playlist tracks when it is false.
		canEdit = result.isMuted();
		MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			if (result.getArtistId() != null) {
				adapter.setHeader(result.getArtistId());
			}
			adapter.setCheckedChangeListener(this);
			// hasTracks inspects the adapter's selected items, so the flag depends on the
			// selection state at the moment the list arrives.
			hasTrackItems = hasTracks(adapter);
		}
	
		// At the top level the back panel shows the tab label. The search tab gets a cancelable
		// search field, and a Mixes list shows options only when the result has a non-zero page
		// size.
		if (isHideBackPanel() ) {
			getTabView().getBackPanel().show();
			getTabView().getBackPanel().setText(getTabView().getCurrentTabItem().getLabel());
			getTabView().getOptionPanel().hide();
			if(isSearchTab()){
				getTabView().getSearchPanel().show();
				getTabView().getSearchPanel().setMode(SearchPanelView.SearchMode.CANCELABLE);
				getTabView().getBackPanel().setVisibleDivider(false);
			}else{
				if ((getCurrentContentName().equalsIgnoreCase("Mixes"))
						&& result.getPageSize() > 0) {
					getTabView().getOptionPanel().show();
				}
			}
		} else {
			// Inside a list, options are offered only for Albums, Artists and Mixes outside the
			// search tab. Name matching ignores case, so "albums" also matches.
			if (adapter != null) {
				adapter.setVolumeListener(modeListener);
			}
			getTabView().getSearchPanel().hide();
			if (!isSearchTab() &&
					(getCurrentContentName()
					.equalsIgnoreCase("Albums")
					|| getCurrentContentName()
							.equalsIgnoreCase("Artists")
					|| getCurrentContentName()
							.equalsIgnoreCase("Mixes"))) {
				// Enable Options panel
				getTabView().getOptionPanel()
						.show();
			} else {
				getTabView().getOptionPanel().hide();
			}
		}

		// Tracks in the selection bring the option panel back even after the branches above hid
		// it, except for artist contexts.
		if (hasTrackItems
				&& result.getControlState() != ContextMenuType.DEEZER_ARTIST) {
			getTabView().getOptionPanel().show();
			
		}
		
		
		// The panel's button2 is the add/remove action, labelled through setButtonText(1). button3
		// is made visible in onItemCheckedChanged for lists other than Albums, Artists and Mixes.
		secondaryButton = getTabView().getMultiSelectPanel().findViewById(R.id.button3);
		removeButton = getTabView().getMultiSelectPanel().findViewById(R.id.button2);
		
		// This branch covers the search tab and every list that is not Albums, Artists or Mixes;
		// the else branch covers those three collection lists outside search.
		if(isSearchTab() || !(getCurrentContentName()
				.equalsIgnoreCase("Albums")
				|| getCurrentContentName()
						.equalsIgnoreCase("Artists")
				|| getCurrentContentName()
						.equalsIgnoreCase("Mixes"))){
			
			// Lists under tab "8" relabel the panel button as Remove, which opens the confirmation
			// from confirmRemove.
			if(getTabView().getCurrentTabItem().getKey().equals("8")){
				getTabView().getMultiSelectPanel().setTwoButtons(1, R.string.remove);
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmRemove(getCurrentContentName());
					}
				});
				
			}else if(!getTabView().getCurrentTabItem().getTitle().equalsIgnoreCase("My Music")){
				getTabView().getMultiSelectPanel().setTwoButtons(1, R.string.add);
				createOptionMenu();
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// add item
						selectedIds = getTabView()
								.getCurrentTabPage().getMenuList().getSelectedIds();
						if (selectedIds.length >= MAX_SELECTION) {
							showToastRes( R.string.select_less_than_30);
						} else {
							showOptionMenu();
						}
					}
				});
			
			}
			
		}else{
			if(getTabView().getCurrentTabItem().getKey().equals("8")){
				getTabView().getMultiSelectPanel().setTwoButtons(1, R.string.remove);
				
				removeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmRemove(getCurrentContentName());
					}
				});
	
			}else{
				// Collection lists outside tab "8" add the selection to My Music directly, with no
				// option menu.
				getTabView().getMultiSelectPanel().setTwoButtons(1, R.string.deezer_add_my_music);
	
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedIds = getTabView()
								.getCurrentTabPage().getMenuList().getSelectedIds();
						
						// The same limit as MAX_SELECTION: 30 or more selected items only show the
						// toast.
						if (selectedIds.length>=30) {
							showToastRes( R.string.select_less_than_30);
						} else {
							requestWithTimeout(REQUEST_TIMEOUT,
									"CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
									RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
							// Multi-select is left as soon as the request is sent; the outcome
							// arrives later in onFavoriteAdded or onFavoriteAddFailed.
							resetMultiSelect();
						}
					}
				});
			}
		}
		
		
		// Search results never show the add or remove button, whatever label was set above.
		if(isSearchTab()){
			removeButton.setVisibility(View.GONE);
		}
		
		// Create all-checker
		selectAllBox = (CheckBox) getTabView().getMultiSelectPanel()
				.findViewById(R.id.multi_select_check);
		// Checking this box reaches onCheckedChanged, which selects or clears every row that can
		// be selected.
		selectAllBox.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * Returns the panels to normal browsing. It dereferences selectAllBox without a check, so it
	 * needs onItemDetails to have run first.
	 */
	private void resetMultiSelect(){
		if(getTabView().getMultiSelectPanel()!= null){
			getTabView().getMultiSelectPanel().hide();
		}
		getTabView().getOptionPanel().show();
		getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		selectAllBox.setChecked(false);
	}

	@Override
	public void onJoinPress() {
		// WebPage for account registration
		IntentSender.getInstance(getContext()).openUrl(
				getLoginInfo().regSite());
	}
	
	
	/**
	 * Fast search runs only on the search tab. An empty query clears the adapter's selection
	 * instead of sending a request.
	 */
	@Override
	public void onFastSearch(CharSequence query) {
		if (isSearchTab()) {
			if (TextUtils.isEmpty(query)) {
				MenuAdapter adapter = getTabView()
						.getCurrentTabPage().getMenuList();
				if (adapter != null) {
					adapter.clearSelection();
				}
			} else {
				// The query goes through escapeXml before it is placed inside the XML attribute,
				// and the request asks for the first page of "fast" results.
				requestWithDelay("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p type=\"str\" name=\"type\" val=\"fast\"/>",
						RemoteProtocol.escapeXml(query), 0, getPageSize(),
						"fast");

			}
		}
	}

	
	/**
	 * The option button switches both the adapter and the tab view into multi-select and hides the
	 * search field while selecting.
	 */
	@Override
	public void onOptionClick(View v) {
		if (getTabView().getMultiSelectPanel() != null) {
			getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
			getTabView().setMultiSelectMode(true);
			getTabView().getSearchPanel().hide();
		}
	}
	
	
	
	
	/**
	 * Cancels the pending timeout as well, because the failure has already answered the request.
	 */
	@Override
	public void onAddToPlaylistFailed(int errorCode, String message) {
		showMessage(errorCode, message);
		selectedIds = null;
		cancelTimeout();
		
	}

	/**
	 * Refreshes the current list from index 0 with a new timed request, so the view reflects the
	 * change.
	 */
	@Override
	public void onAddedToPlaylist() {
		showToastRes( R.string.added_to_your_queue);
		selectedIds = null;
		requestWithTimeout(REQUEST_TIMEOUT,
				"CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
		
	}
	
	/**
	 * Every list type re-enters multi-select mode on the adapter before the base reset runs.
	 */
	@Override
	public void onReset() {
		getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		
		switch (getListType()) {
		default:
			super.onReset();
		}
	}
	@Override
	public void onBackClicked(String currentMenu) {
		navigateUp();
	}
	/**
	 * The title action, while busy with content open, jumps back to the submenu, marks the back
	 * panel hidden and hides both panels. Select-all is unchecked in either case.
	 */
	@Override
	public void onAction(ActionType type, View view) {
		switch (type) {
		case TITLE_ACTION:
			if (isBusy() && getTabView().isContentShown()) {
				getTabView().showSubmenu(true);
				setHideBackPanel(true);
				getTabView().getMultiSelectPanel().hide();
				getTabView().getOptionPanel().hide();
			}
			if(selectAllBox != null){
				selectAllBox.setChecked(false);
			}
		default:
			break;
		}
		
	}
	/**
	 * Only the multi-select action changes state; the popup dialog is dismissed for every menuId.
	 */
	@Override
	public void onAction(CustomizedPopupDialog dialog, int itemType, int menuId) {
		switch (menuId) {
		
		case CustomizedPopupDialog.ACTION_MULTI_SELECT:
			if (getTabView().getMultiSelectPanel() != null) {
				
				getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
				getTabView().getSearchPanel().hide();
			}
			break;
		
		default:
			break;
		}
		dialog.dismiss();	
		
	}
	
/**
 * Given to the adapter in onItemDetails; its selection-count callback takes no action for any list
 * type.
 */
private class SearchListener implements VolumeListener {
		
		@Override
		public void onSelectionCountChanged(boolean isMuted, int position, int volume) {
			switch (getListType()) {
			default:
				break;
			}
		}
	}

/**
 * Plays the selected rows as one queue, in ascending index order. For example, selected indices
 * {7, 2, 5} become "<item>2</item><item>5</item><item>7</item>". An empty selection only shows a
 * toast.
 */
private void playSelected() {
	MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
	if (adapter != null) {
		Integer[] selectedItems = adapter.getSelectedIds();
		if (selectedItems.length > 0) {
			Arrays.sort(selectedItems);
			StringBuilder select = new StringBuilder();
			for (int item : selectedItems) {
				select.append("<item>").append(item).append("</item>");
			}
			getPlayerController().sendCommand(
					new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
							.setArgs(select.toString()).build());
			if (getTabView().getMultiSelectPanel() != null) {
				getTabView().getMultiSelectPanel().hide();
				getTabView().getOptionPanel().show();
				selectAllBox.setChecked(false);
			}
			// After the sort, the first element is the smallest selected index.
			getTabView().getCurrentTabPage().getMenuList().getSectionOf(selectedItems[0]);
			
			getTabView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
			startLoadingLong(false);

		} else {
			showToastRes( R.string.nothing_selected);
		}
	}
}

	/**
	 * Built with this controller as the callback target, so remote results come back through the
	 * DeezerNewCallbacks methods here.
	 */
	protected DeezerNewEventController createOptionsHandler() {
		return new DeezerNewEventController(getContext(), getCpServiceKey(), this);
	}

	protected DeezerNewEventController getOptionsHandler() {
		return (DeezerNewEventController)super.getListController();
	}

	@Override
	public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		
		// Recomputes the select-all box, the visible buttons and the count after each checkbox
		// change in the list.
		MenuAdapter adapter = getTabView().getCurrentTabPage().getMenuList();
		
		if (adapter != null) {
			int selectableCount = adapter.getSelectableTrackCount();
			// For Albums, Artists and Mixes outside tab "9", the box compares against every row in
			// the adapter; otherwise it compares against the adapter's selectable track count. The box is
			// checked only when the number of selected indices equals that count.
			int count = ( !isSearchTab() && 
					(getCurrentContentName()
							.equalsIgnoreCase("Albums")					
					|| getCurrentContentName()
					.equalsIgnoreCase("Artists")
					|| getCurrentContentName()
					.equalsIgnoreCase("Mixes"))) ? 
					adapter.getCount() : selectableCount;
			CheckBox check = getTabView().getMultiSelectPanel().getCheckBox();
			// The listener is detached while the box is set, because a checked change would
			// otherwise reach onCheckedChanged and select or clear every row. For example, with a
			// count of 12, 12 selected checks the box and 11 unchecks it.
			check.setOnCheckedChangeListener(null);
			check.setChecked(adapter.getSelectedIds().length == count);
			
			check.setOnCheckedChangeListener(this);
			// Buttons appear only while something is selected; secondaryButton shows only for
			// lists other than Albums, Artists and Mixes.
			if(adapter.getSelectedIds().length > 0){
				if(!getCurrentContentName()
						.equalsIgnoreCase("Albums")					
				&& !getCurrentContentName()
				.equalsIgnoreCase("Artists")
				&& !getCurrentContentName()
				.equalsIgnoreCase("Mixes")){
					secondaryButton.setVisibility(View.VISIBLE);
				}
				// Deezer body, My Music, -- folders
				if("My Music".equalsIgnoreCase(getCurrentContentId())
						&& !(getCurrentContentName()
								.equalsIgnoreCase("Albums")					
						|| getCurrentContentName()
								.equalsIgnoreCase("Artists")
						|| getCurrentContentName()
								.equalsIgnoreCase("Mixes") 
						|| getCurrentContentName()
								.equalsIgnoreCase("Playlists")
						|| getCurrentContentName()
								.equalsIgnoreCase("Favourite Tracks")	
						|| getListType() == ContextMenuType.DEEZER_PLAYLIST_TRACKS)){
						removeButton.setVisibility(View.GONE);
				}else{
					//  My Music - playlist content tabs
					if("My Music".equalsIgnoreCase(getCurrentContentId())
							&& getListType() == ContextMenuType.DEEZER_PLAYLIST_TRACKS 
							&& !canEdit){
							removeButton.setVisibility(View.GONE);
					}else if(!isSearchTab()){
						removeButton.setVisibility(View.VISIBLE);
					}	
				}
			}else{
				// With nothing selected, both action buttons are hidden.
				secondaryButton.setVisibility(View.GONE);
				removeButton.setVisibility(View.GONE);
			}
					
			getTabView().getMultiSelectPanel().setCountText(String.valueOf(adapter.getSelectedIds().length));
		}
		
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Outside tab "9", Albums, Artists and Mixes select whole collections, and every other
		// list selects tracks. The adapter must be a
		// SelectableListAdapter.
		if (!isSearchTab() && 
				(getCurrentContentName()
				.equalsIgnoreCase("Albums")
		|| getCurrentContentName()
				.equalsIgnoreCase("Artists")
		|| getCurrentContentName()
				.equalsIgnoreCase("Mixes"))) {
			((SelectableListAdapter)getTabView().getCurrentTabPage().getMenuList()).selectAllCollections(isChecked);
		} else {
			((SelectableListAdapter)getTabView().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
		}
	}
	
	/**
	 * Returns true at the first selected item whose metadata is a TRACK, and false when nothing is
	 * selected or no selected item is a track.
	 */
	private boolean hasTracks(MenuAdapter adapter) {
		for (ListItem item : adapter.getSelectedItems()) {
			MenuItem menu = (MenuItem) item.getMetadata();
			if (menu.getType() == MenuItem.MenuItemType.TRACK) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Has no body, so results passed to this hook leave the search bar unchanged.
	 */
	@Override
	protected void updateSearchBar(CpmData result) {
	}
	
	/**
	 * Inflated by createOptionMenu and used by showOptionMenu only when the popup is first
	 * created.
	 */
	private View optionMenuView;
	private BaseDialog dialog2;
	private void createOptionMenu() {
		optionMenuView = LayoutInflater.from(getContext()).inflate(
				R.layout.services_option_menu_common, null);
		// The first entry closes the popup and opens a new playlist dialog holding the current
		// selection.
		View menuTrackAdd = optionMenuView.findViewById(R.id.services_menu_1);
		menuTrackAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(optionDialog!=null && optionDialog.isShowing()) {
					optionDialog.dismiss();
				}
				
				playlistDialog = createPlaylistDialog();
				playlistDialog.show();
			}
		});
		
		TextView text = (TextView)optionMenuView.findViewById(R.id.services_menu_1_text);
		text.setText(R.string.add_to_playlist);
		
		// The second entry sends the current selection as an AddToFavorite request, then leaves
		// multi-select at once.
		View menuTrackFavourite= optionMenuView.findViewById(R.id.services_menu_2);
		TextView text2 = (TextView)optionMenuView.findViewById(R.id.services_menu_2_text);
		text2.setText(R.string.add_to_favorite_tracks);
		menuTrackFavourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(optionDialog!=null && optionDialog.isShowing()) {
					optionDialog.dismiss();
				}
				// This static flag is read by onFavoriteAdded and onFavoriteRemoved to choose the
				// favourites toast over the My Music one. It must be set before the request goes
				// out.
				MultiRoomUtil.favoriteRequest = true;
				selectedIds = getTabView()
						.getCurrentTabPage().getMenuList().getSelectedIds();
				requestWithTimeout(REQUEST_TIMEOUT,
						"CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
						RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
				
				resetMultiSelect();
				
			}
		});
		
	}
	
	/**
	 * The popup is created only when optionDialog is null and is shown only if it is not already
	 * showing.
	 */
	protected void showOptionMenu() {
		if(optionDialog==null) {
			optionDialog =(PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(getContext(), optionMenuView);
		}
		if (!optionDialog.isShowing()) {
			optionDialog.showMenu(5);
		}
	}
	
	
	private void dismissDialog(final BaseDialog dialog) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * The selection is null when the tab page has no adapter, and that null is passed to the
	 * dialog as it stands.
	 */
	private PlaylistAddDialog createPlaylistDialog() {
		Integer[] selected = null;
		if(getTabView().getCurrentTabPage().getMenuList() != null ){
			 selected = getTabView().getCurrentTabPage().getMenuList().getSelectedIds();
		}
		
		final PlaylistAddDialog dialog = new PlaylistAddDialog(getContext(), getCpServiceKey(), selected, false);
		dialog.setActionListener(new PlaylistAddDialog.ActionListener() {
			@Override
			public void onPlaylistAdded() {
				dismissDialog(dialog);
			}	
			// Leaving the dialog by its first button also leaves multi-select mode on both the
			// adapter and the tab view.
			@Override
			public void onFirstButtonClick() {
				resetMultiSelect();
				getTabView().setMultiSelectMode(false);
			}
		});
		
		return dialog;
	}

	/**
	 * The confirmation message follows the list name: Albums, Artists and Mixes have their own
	 * text, while Playlists and every other name keep the delete-all text. A new dialog is built
	 * on each call and stored in confirmDialog.
	 */
	private void confirmRemove(String currentContentName) {
		int id = R.string.do_you_want_to_delete_all;
		if (currentContentName.equalsIgnoreCase("Albums")) {
			id = R.string.deezer_remove_select_album;
		} else if (currentContentName.equalsIgnoreCase("Artists")) {
			id = R.string.deezer_remove_select_artist;
		} else if (currentContentName.equalsIgnoreCase("Playlists")) {
		} else if (currentContentName.equalsIgnoreCase("Mixes")) {
			id = R.string.deezer_remove_select_mixes;
		}
		confirmDialog = new BaseDialog(getContext(),
				R.string.remove, id,
				R.string.no, R.string.yes);
		confirmDialog.setFirstButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View button) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.enableSecondButton();
		confirmDialog.setSecondButtonListener(new View.OnClickListener() {

			@Override	
			public void onClick(View button) {
				confirmDialog.dismiss();
				// The request goes out only when the selection is non-empty. Multi-select is reset
				// whether or not a request was sent.
				if (getTabView().getCurrentTabPage().getMenuList() != null
						&&  getTabView().getCurrentTabPage().getMenuList().getSelectedIds() != null
						&& getTabView().getCurrentTabPage().getMenuList().getSelectedIds().length>0) {
					selectedIds = getTabView()
							.getCurrentTabPage().getMenuList().getSelectedIds();
					// Tracks inside a playlist are removed from that playlist; any other list
					// removes the selection from favourites.
					if(getListType() == ContextMenuType.DEEZER_PLAYLIST_TRACKS) {
						requestWithTimeout(REQUEST_TIMEOUT,
								"CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
								RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					}else{
						requestWithTimeout(REQUEST_TIMEOUT,
								"CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
								RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					}
					
				} 
				resetMultiSelect();
				getTabView().setMultiSelectMode(false);
			}
		});
		confirmDialog.show();
		
	}
	
	private BaseDialog confirmDialog;
	/**
	 * Builds its dialog only while confirmDialog is null and reuses it afterwards. Confirming
	 * sends DeletePlaylist through requestWithDelay for a non-empty selection.
	 */
	private void confirmDelete(){
		if (confirmDialog == null) {
			confirmDialog = new BaseDialog(getContext(),
				R.string.delete, R.string.menu_tree_missing_175,
					R.string.no, R.string.yes);
			confirmDialog.setFirstButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View button) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.enableSecondButton();
			confirmDialog.setSecondButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View button) {
					confirmDialog.dismiss();
					if (getTabView().getCurrentTabPage().getMenuList() != null
							&&  getTabView().getCurrentTabPage().getMenuList().getSelectedIds() != null
							&& getTabView().getCurrentTabPage().getMenuList().getSelectedIds().length>0) {
						selectedIds = getTabView()
								.getCurrentTabPage().getMenuList().getSelectedIds();
						requestWithDelay("CPM?cmd=<name>DeletePlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
								RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					}
					resetMultiSelect();
					getTabView().setMultiSelectMode(false);
				}
			});
		}
		confirmDialog.show();
	}

	@Override
	public void onFavoriteAddFailed(int errorCode, String message) {
		showMessage(errorCode, message);
		cancelTimeout();
	}

	@Override
	public void onFavoriteAdded() {
		// The flag is cleared as it is read, so only the reply to the request that set it shows
		// the favourites toast. Other replies show the My Music toast.
		if(MultiRoomUtil.favoriteRequest){
			MultiRoomUtil.favoriteRequest=false;
			showToastRes( R.string.added_favorites);
		}else
			showToastRes( R.string.deezer_added_my_music);
		selectedIds = null;
		requestWithTimeout(REQUEST_TIMEOUT,
				"CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
		
	}

	@Override
	public void onFavoriteRemoveFailed(int errorCode, String message) {
		showMessage(errorCode, message);
		cancelTimeout();
	}

	@Override
	public void onFavoriteRemoved() {
		// Uses the same flag as onFavoriteAdded to choose between the favourites toast and the My
		// Music toast, then reloads the list from index 0.
		if(MultiRoomUtil.favoriteRequest){
			MultiRoomUtil.favoriteRequest= false;
			showToastRes( R.string.removed_favorites);
		}else
			showToastRes( R.string.deezer_remove_from_my_music);
		requestWithTimeout(REQUEST_TIMEOUT,
				"CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
		
	}

	@Override
	public void onPlaylistRemoveFailed(int errorCode, String message) {
		showMessage(errorCode, message);
		cancelTimeout();
	}

	@Override
	public void onPlaylistRemoved() {
		// After a toast, the list reloads from index 0 so the removed tracks disappear.
		showToastRes( R.string.remove_from_playlist);
		requestWithTimeout(REQUEST_TIMEOUT,
				"CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
	}
}
