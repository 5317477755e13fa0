/*
 * Controller for the Amazon Prime service screen. It turns taps on menu items, multi-select,
 * shuffle and play-all, search and back into CPM command strings for the speaker, and it handles
 * the data source's replies about popups and adding tracks to the queue. The base class's factory
 * hooks create the tab panel and data source, and this class reads them back by casting.
 * onItemDetails finds the multi-select check box and the extra and add-to-queue buttons, so later
 * multi-select handlers depend on it having run. onShowPopup stores popupItems, which the popup
 * button listeners read. Every back path ends in navigateUp.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.LabelInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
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
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.settings.amazon.AmazonPrimeSettingsFragment;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AmazonPrimeController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
    OptionPanelView.OnOptionClickListener, CustomizedPopupDialog.OnActionListener,CheckedChangeListener,
	PresetEditPanel.Callback,AmazonPrimeCallback {

	private final String serviceTag = "AmazonPrimeCpService";
	private CheckBox multiSelectCheckBox;
	private View extraButton;
	private View addToPlaylistButton;
	/**
	 * Options from the last ShowPopup reply. The one-button listener reads index 0, and the
	 * two-button listener reads indices 0 and 1.
	 */
	private List<LabelInfo> popupItems;
	private BaseDialog dialog;
	/**
	 * Ids sent in the latest AddToPlaylist request. A successful PlaylistAdded reply sets this
	 * back to null.
	 */
	private Integer[] selectedIds;
	/**
	 * Created in bindTabs, set to null in release, and attached as the list's volume listener in
	 * onItemDetails when the back panel is shown.
	 */
	AmazonPrimeStateListener stateListener;
	/**
	 * Recomputed by updateHasTracks on each onItemDetails call. Outside the top level it decides
	 * whether the shuffle/play-all option panel is shown.
	 */
	private boolean hasTracks;
	/**
	 * Used only by showLogin to add the settings fragment.
	 */
	private FragmentManager fragmentManager;

	/**
	 * When a server popup closes, by a button or by dismissal, the view is rebuilt through
	 * navigateUp.
	 */
	private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface arg0) {
			navigateUp();
		}
	};

	public AmazonPrimeController(View parent, ServicesController.ProgressListener listener, LoadingListener loadingListener,
	                             Activity currentActivity, FragmentManager fragmentManager) {
		super(parent, listener, loadingListener, currentActivity);
		this.fragmentManager = fragmentManager;
	}

	@Override
	protected ServicesTabView createView(List<ListEntry> items, MusicService musicService) {
		return createPanel(items, musicService);
	}

	@Override
	protected ServicesTabView getCpView() {
		return getTabPanel();
	}

	@Override
	protected BaseCpHandler getListController() {
		return getDataSource();
	}

	@Override
	protected BaseCpHandler createListController() {
		return createDataSource();
	}

	@Override
	public void onSettingsResumed() {
		super.onSettingsResumed();
	}

	/**
	 * After the base cancels the search, this clears the current tab page's empty view, keyed by
	 * the selected tab item.
	 */
	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
		getTabPanel().getCurrentTabPage().getEmptyView().clearView(getTabPanel().getCurrentTabItem().getKey(), null);

	}

	/**
	 * At the top level (back panel hidden), back first cancels an active search, then closes shown
	 * content, and only then finishes the activity. Deeper levels go through navigateUp. Returning
	 * true marks the back event as handled in every case.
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

	/**
	 * Leaves multi-select and hides the keyboard before moving, so the previous list's selection
	 * state doesn't carry over. At the top level, on any tab except More, it only cancels search
	 * and returns to the submenu. Otherwise the base class steps back one level.
	 */
	@Override
	protected void navigateUp() {
		if (multiSelectCheckBox != null) {
			multiSelectCheckBox.setChecked(false);
		}
		if (getTabPanel().getCurrentTabPage().getMenuList() != null
				&& getTabPanel().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
			getTabPanel().setMultiSelectMode(false);
			getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		}
		if (getTabPanel().getSearchPanel().isVisible()) {
			getTabPanel().getSearchPanel().hideKeyboard();
		}

		if (isHideBackPanel() && !(isMoreTab())) {
			getTabPanel().getSearchPanel().cancelSearch();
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

	@Override
	public void onClick(View v) {
		// The search cancel button behaves like the back key.
		if (v == getTabPanel().getSearchPanel().getCancelButton()) {
			handleActivityClose(activity);
			return;
		}

		// Multi-select panel button 2 plays the selection, button 0 leaves multi-select, and any
		// other view goes to the base handler.
		if (v.getId() == getTabPanel().getMultiSelectPanel().getButtonId(2)) {

			playSelectedItems();
		} else if (v.getId() == getTabPanel().getMultiSelectPanel().getButtonId(0)) {

			exitMultiSelectMode();
		} else {

			super.onClick(v);
		}
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.UNKNOWN;
	}

	/**
	 * Adds the settings fragment on top of the root view with is_called_from_settings set to
	 * false. The back-stack entry lets back remove it, and commitAllowingStateLoss lets the commit
	 * go through even after the activity has saved its state.
	 */
	@Override
	protected void showLogin() {
		boolean isCallFromSettings = false;
		Bundle args = new Bundle();
		args.putBoolean("is_called_from_settings", isCallFromSettings);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new AmazonPrimeSettingsFragment();
		fragment.setArguments(args);
		transaction.add(getRootView().getId(), fragment, "AmazonPrimeSettingsFragment");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public MusicSourceType getPlayerModel() {
		return MusicSourceType.AMAZON_PRIME;
	}

	@Override
	public String getCpServiceKey() {
		return MusicService.AMAZON_PRIME.getDisplayName();
	}

	private void showMessageDialog(int headerId, int bodyId) {
		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.setHeaderText(headerId);
		dialog.setBodyText(bodyId);
		dialog.setSecondButtonText(R.string.ok);
		final Dialog createdDialog = dialog.create();
		// The OK listener is set after create() because it needs the createdDialog reference that
		// create() returns.
		dialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (createdDialog != null) {
					createdDialog.dismiss();
				}
			}
		});

		createdDialog.show();
	}

	/**
	 * The error code and message are not shown. The text depends only on connectivity: with a
	 * network it asks the user to check credentials, and without one it asks the user to turn on
	 * Wi-Fi.
	 */
	@Override
	protected void onChildError(int errorCode, String errorMessage) {
		if (super.isNetworkConnected()) {
			showMessageDialog(R.string.notice, R.string.check_username_and_password);
		} else {
			showMessageDialog(R.string.notice, R.string.turn_on_wifi);
		}
	}

	protected AmazonPrimeTabPanel createPanel(List<ListEntry> items, MusicService musicService) {
		// Casts getContext() to Activity, so the controller must be built with an Activity
		// context.
		return new AmazonPrimeTabPanel((Activity) getContext(), items, musicService,this,loadingListener);
	}

	protected AmazonPrimeTabPanel getTabPanel() {
		return (AmazonPrimeTabPanel) super.getCpView();
	}

	@Override
	protected MenuAdapter createAdapter(Context context, List<MenuItem> items, String name, String serviceKey,
	                                    ContextMenuType currentContextType) {
		return new AmazonPrimeListAdapter(context, items, name, serviceKey, currentContextType);
	}

	/**
	 * The search tab is the last submenu item. For example, with 5 items the search tab is at
	 * position 4.
	 */
	@Override
	protected boolean isSearchTab() {
		return getTabPanel().getSubmenuAdapter().getSelectedItem().getPosition() == getTabPanel().getItemCount() - 1;
	}

	@Override
	protected int getPageSize() {
		// This value is the listcount for GetSelectRadioList and GetCurrentRadioList, so each
		// request asks for at most 200 entries starting at index 0.
		return 200;
	}

	@Override
	protected void onMenuItemClick(MenuItem.MenuItemType type, String name, int position) {

		// Radio mixes and selectable tracks are played by list position through SetPlaySelect. A
		// non-selectable track only shows an error toast. Any other type requests the first page
		// of its content, using name as the content id.
		switch (type) {
		case RADIO_MIX:
			getPlayerController().sendCommand(new FormattedString(
					"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setArgs(position).build());
			getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
			getTabPanel().getSearchPanel().hideKeyboard();
			startLoadingLong(false);
			break;
		case TRACK:
			// The item at the clicked position is cast to MenuItem. Only selectable tracks are
			// sent for playback.
			if (((MenuItem) getTabPanel().getCurrentTabPage().getMenuList().getItem(position)).isSelectable()) {

				getPlayerController().sendCommand(new FormattedString(
						"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
						.setArgs(position).build());
				getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(position);
				getTabPanel().getSearchPanel().hideKeyboard();
				startLoadingLong(false);
				break;
			}
			showToastRes(R.string.cp_error_5004);
			break;
		default:
			getTabPanel().getSearchPanel().hideKeyboard();
			// The content id is the clicked name. For example, name abc requests contentid abc,
			// startindex 0, listcount 200.
			requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					name, getPageSize());
			break;
		}
	}

	@Override
	public void onSubMenu(List<ListEntry> entries, String categoryId, String categoryName, int minLength) {
		// After the base builds the submenu, this controller is registered as the back and option
		// listener.
		super.onSubMenu(entries, categoryId, categoryName, minLength);
		getTabPanel().getBackPanel().setOnBackListener(this);
		getTabPanel().getOptionPanel().setOnOptionClickListener(this);
	}

	@Override
	protected void loadContent(String tabId, String tabName) {
		// Search is hidden on every load. Only the search tab shows the search field, plus a back
		// panel with the tab's label and no divider.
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
		// Connects the search and multi-select panels to this controller and creates the state
		// listener that onItemDetails attaches later.
		getTabPanel().getSearchPanel().setHint(R.string.search);
		getTabPanel().getSearchPanel().setOnSearchListener(this);
		getTabPanel().getSearchPanel().setOnCancelSearchListener(this);
		getTabPanel().getMultiSelectPanel().setOnCheckedChangeListener(this);
		getTabPanel().getMultiSelectPanel().setOnClickListener(this);
		stateListener = new AmazonPrimeStateListener();
	}

	@Override
	protected void onItemDetails(CpmData item) {
		// The empty view is cleared for the current tab, content id and artist id, and the artist
		// id also becomes the list header when it is present.
		getTabPanel().getCurrentTabPage().getEmptyView().clearContent(getTabPanel().getCurrentTabItem().getKey(),
				getCurrentContentId(), item.getArtistId());

		getTabPanel().getSearchPanel().setAutoSearchAllowed(true);
		getTabPanel().getBackPanel().setVisibleDivider(true);
		getTabPanel().getMultiSelectPanel().hide();

		MenuAdapter ada = getTabPanel().getCurrentTabPage().getMenuList();
		if (ada != null && item.getArtistId() != null) {
			ada.setHeader(item.getArtistId());
		}

		if (ada != null) {
			ada.setCheckedChangeListener(this);
			updateHasTracks(ada);
		}

		// At the top level, the back panel shows the tab label and the options are hidden, and the
		// search tab also gets a cancelable search field. Deeper levels hide search and show the
		// option panel only when the list holds tracks.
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
			if (ada != null) {
				ada.setVolumeListener(stateListener);
			}
			getTabPanel().getSearchPanel().hide();
			if (hasTracks){
				getTabPanel().getOptionPanel().show();
				getTabPanel().getOptionPanel().setShuffleMode(true);
			} else {
				getTabPanel().getOptionPanel().hide();
			}
		}

		// These views are looked up on every details load. exitMultiSelectMode, playSelectedItems
		// and onItemCheckedChanged use them without null checks.
		extraButton = getTabPanel().getMultiSelectPanel().findViewById(R.id.button3);
		addToPlaylistButton = getTabPanel().getMultiSelectPanel().findViewById(R.id.button2);
		getTabPanel().getMultiSelectPanel().setTwoButtons(1, R.string.add_to_queue);
		addToPlaylistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The selection is kept in selectedIds until a successful PlaylistAdded reply
				// clears it in onAddedToPlaylist.
				selectedIds = getTabPanel().getCurrentTabPage().getMenuList().getSelectedIds();
				// The selected ids are sent as an XML item array. The reply comes back through the
				// data source as PlaylistAdded.
				requestWithDelay("CPM?cmd=<name>AddToPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
						RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
			}
		});
		multiSelectCheckBox = (CheckBox) getTabPanel().getMultiSelectPanel().findViewById(R.id.multi_select_check);
		// Because this listener is attached, checking or unchecking the box selects or clears all
		// tracks through onCheckedChanged.
		multiSelectCheckBox.setOnCheckedChangeListener(this);

		getTabPanel().getOptionPanel().getShuffleBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shuffle sends play_type 1 for the current folder.
				requestWithDelay("CPM?cmd=<name>SetPlayFolder</name><p type=\"dec\" name=\"play_type\" val=\"%s\"/>",
						RemoteProtocol.escapeStrictXml(AmazonPrimeConstants.ONE));

			}
		});

		getTabPanel().getOptionPanel().getPlayAllBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Play all sends play_type 0 for the current folder.
				requestWithDelay("CPM?cmd=<name>SetPlayFolder</name><p type=\"dec\" name=\"play_type\" val=\"%s\"/>",
						RemoteProtocol.escapeStrictXml(AmazonPrimeConstants.ZERO));
			}
		});
	}

	/**
	 * Needs onItemDetails to have set multiSelectCheckBox. Unchecking it also fires
	 * onCheckedChanged(false), which deselects all tracks.
	 */
	private void exitMultiSelectMode() {
		if (getTabPanel().getMultiSelectPanel() != null) {
			getTabPanel().getMultiSelectPanel().hide();
		}
		getTabPanel().getOptionPanel().show();
		getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		multiSelectCheckBox.setChecked(false);
	}

	@Override
	public void onJoinPress() {
		// Opens the registration site of whatever getLoginInfo returns.
		IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
	}

	/**
	 * Turns on multi-select in both the list and the panel and hides search, but only when the
	 * panel exists.
	 */
	@Override
	public void onOptionClick(View target) {
		if (getTabPanel().getMultiSelectPanel() != null) {
			getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
			getTabPanel().setMultiSelectMode(true);
			getTabPanel().getSearchPanel().hide();
		}

	}

	@Override
	public void onReset() {
		// Multi-select is turned on first. The switch has only a default branch, so super.onReset
		// runs for every list type.
		getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		switch (getListType()) {
		default:
			super.onReset();
		}
	}

	@Override
	public void onBackClicked(String id) {
		navigateUp();
	}

	@Override
	public void onAction(ActionBarController.ActionType action, View view) {
		switch (action) {
		case TITLE_ACTION:
			// A title tap while busy and with content shown returns to the submenu, marks the back
			// panel hidden and hides both panels. Any title tap unchecks the multi-select box.
			if (isBusy() && getTabPanel().isContentShown()) {
				getTabPanel().showSubmenu(true);
				setHideBackPanel(true);
				getTabPanel().getMultiSelectPanel().hide();
				getTabPanel().getOptionPanel().hide();
			}
			if (multiSelectCheckBox != null) {
				multiSelectCheckBox.setChecked(false);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onAction(CustomizedPopupDialog dialog, int position, int type) {
		// ACTION_MULTI_SELECT shows the selection header and hides search. The dialog is dismissed for
		// every type.
		switch (type) {
		case CustomizedPopupDialog.ACTION_MULTI_SELECT:

			if (getTabPanel().getMultiSelectPanel() != null) {

				getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
				getTabPanel().getSearchPanel().hide();

			}
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

	/**
	 * Sends the selected positions in ascending order. For example, a selection of {5, 2, 9}
	 * becomes <item>2</item><item>5</item><item>9</item>. Afterwards the multi-select UI is reset,
	 * the section of the first position is looked up and loading starts. An empty selection only
	 * shows a toast, and a null adapter does nothing.
	 */
	private void playSelectedItems() {

		MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			Integer[] selectedIndices = adapter.getSelectedIds();
			if (selectedIndices.length > 0) {
				Arrays.sort(selectedIndices);
				StringBuilder params = new StringBuilder();
				for (int index : selectedIndices) {
					params.append("<item>").append(index).append("</item>");
				}

				getPlayerController().sendCommand(new FormattedString(
						"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
						.setArgs(params.toString()).build());

				if (getTabPanel().getMultiSelectPanel() != null) {
					getTabPanel().getMultiSelectPanel().hide();
					getTabPanel().getOptionPanel().show();
					multiSelectCheckBox.setChecked(false);
				}
				getTabPanel().getCurrentTabPage().getMenuList().getSectionOf(selectedIndices[0]);
				getTabPanel().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
				startLoadingLong(false);

			} else {
				showToastRes(R.string.nothing_selected);
			}
		}

	}

	protected AmazonPrimeDataSource createDataSource() {
		return new AmazonPrimeDataSource(getContext(), getCpServiceKey(), this);
	}

	protected AmazonPrimeDataSource getDataSource() {
		return (AmazonPrimeDataSource) super.getListController();
	}

	/**
	 * Keeps the select-all box in step with the list. For example, 3 of 3 selectable tracks checks
	 * it, and 2 of 3 unchecks it.
	 */
	@Override
	public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MenuAdapter adapter = getTabPanel().getCurrentTabPage().getMenuList();

		if (adapter != null) {
			CheckBox selectAllCh = getTabPanel().getMultiSelectPanel().getCheckBox();
			// The listener is removed while the box is set, because setChecked would otherwise
			// call onCheckedChanged and select or clear every track.
			selectAllCh.setOnCheckedChangeListener(null);
			boolean isAll = adapter.getSelectedIds().length == adapter.getSelectableTrackCount();
			selectAllCh.setChecked(isAll);
			selectAllCh.setOnCheckedChangeListener(this);
			if (adapter.getSelectedIds().length>0){
				// The extra button appears only when the current content is neither Albums nor
				// Artists (case-insensitive), while add-to-queue appears for any non-empty
				// selection.
				if(!getCurrentContentName().equalsIgnoreCase(AmazonPrimeConstants.ALBUMS)
						&& !getCurrentContentName().equalsIgnoreCase(AmazonPrimeConstants.ARTISTS)){
					extraButton.setVisibility(View.VISIBLE);
				}
				addToPlaylistButton.setVisibility(View.VISIBLE);
			}
			else{
				extraButton.setVisibility(View.GONE);
				addToPlaylistButton.setVisibility(View.GONE);
			}
			getTabPanel().getMultiSelectPanel().setCountText(String.valueOf(adapter.getSelectedIds().length));

		}

	}

	/**
	 * Select-all handler. It requires the current menu list to be a SelectableListAdapter or the
	 * cast fails.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((SelectableListAdapter) getTabPanel().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);

	}

	/**
	 * Selection-count events are ignored: the switch has only a default branch that returns.
	 */
	private class AmazonPrimeStateListener implements VolumeListener {

		@Override
		public void onSelectionCountChanged(boolean isChanged, int currentInd, int maxVol) {
			switch (getListType()) {
			default:
				return;
			}

		}
	}

	// The type of the first item decides whether the list holds tracks
	private void updateHasTracks(MenuAdapter ada){
		// An empty selection gives false. Otherwise the first element's metadata is cast to
		// MenuItem and checked for TRACK.
		Iterator iterator = ada.getSelectedItems().iterator();
		hasTracks = iterator.hasNext() && ((MenuItem) ((ListItem) iterator.next()).getMetadata()).getType()
				== MenuItem.MenuItemType.TRACK;

	}


	@Override
	public void onShowPopup(CpmData data) {
		// Stored before the dialog appears so that the button listeners can read the options.
		popupItems = data.getSubItems();
		showPopupDialog(data.getProfileImage(), data.getEmail(), data.getSubItems());
	}

	@Override
	public void onShowPopupError(int errorCode, String errorMessage) {
		// An empty error message produces no toast.
		if (!errorMessage.equals("")) {
			showToast(errorMessage);
		}
	}

	/**
	 * Button handler for one-option popups. If the option's title is www (case-insensitive), its
	 * value is opened as a URL. FLAG_ACTIVITY_NEW_TASK allows starting the activity from a
	 * non-activity context. The option name is then sent as PopupAction and the view is rebuilt.
	 */
	private final OneButtonDialog.OneButtonListener oneButtonListener = new OneButtonDialog.OneButtonListener() {

		@Override
		public void onAction() {
			if (popupItems.get(0).getTitle().equalsIgnoreCase(AmazonPrimeConstants.WWW)) {
				Intent gotoWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(popupItems.get(0).getValue()));
				gotoWebsite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(gotoWebsite);
			}
			RemoteCommands.sendToCurrentSpeaker(new FormattedString(
					"CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupItems.get(0).getName()).build());
			navigateUp();
		}
	};

	/**
	 * Button handlers for two-option popups. The second button sends option 1's name, and the
	 * first behaves like the one-button handler using option 0.
	 */
	private final TwoButtonDialog2.TwoButtonListener twoButtonListener = new TwoButtonDialog2.TwoButtonListener() {
		@Override
		public void onSecondAction() {
			RemoteCommands.sendToCurrentSpeaker(new FormattedString(
					"CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupItems.get(1).getName()).build());
			navigateUp();
		}

		@Override
		public void onFirstAction() {
			if (popupItems.get(0).getTitle().equalsIgnoreCase(AmazonPrimeConstants.WWW)) {
				Intent gotoWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(popupItems.get(0).getValue()));
				gotoWebsite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(gotoWebsite);
			}
			RemoteCommands.sendToCurrentSpeaker(new FormattedString(
					"CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"option_id\" val=\"%s\"/>")
					.setArgs(popupItems.get(0).getName()).build());
			navigateUp();
		}
	};

	@Override
	public void onAddToPlaylistFailed(int errorCode, String errorMessage) {
		// The error is shown and the pending request timeout is cancelled.
		showMessage(errorCode, errorMessage);
		cancelTimeout();
	}

	@Override
	public void onAddedToPlaylist() {
		// Success clears the stored ids and reloads the current list from index 0 with the page
		// size.
		showToastRes(R.string.added_to_your_queue);
		selectedIds = null;
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
	}

	/**
	 * Two options give a two-button dialog and one option gives a one-button dialog, each
	 * rebuilding the view through dismissListener when closed. With no options, a non-empty body
	 * is shown as a toast. More than two options show nothing.
	 */
	private void showPopupDialog(String profilePic, String bodyText, List<LabelInfo> textList) {
		cancelTimeout();
		if (textList.size() == 2) {
			dialog = DialogFactory.newTwoButtonDialogWithTexts(getContext(), profilePic, bodyText, textList.get(0)
					.getCode(), textList.get(1).getCode(), twoButtonListener);
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
		} else if (textList.size() == 1) {
			dialog = DialogFactory.newOneButtonDialogWithText(getContext(), profilePic, bodyText, textList.get(0)
					.getCode(), oneButtonListener);
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
		} else {
			if (textList.size() <= 0 && !bodyText.equals("")) {
				showToast(bodyText);
			}

		}

	}
	
}
