/*
 * Runs the Juke service screen: it builds the tabbed view and its event handler, turns list taps,
 * multi-select buttons and option-menu rows into CPM command strings, and handles results through
 * the JukeCallbacks methods. Most user actions read the current selection into selectedIds, refuse
 * more than 10 items, send one request, and call restoreMainPanel; the success callbacks then
 * clear selectedIds and reload the list from index 0. onItemDetails must run before the
 * multi-select handlers, because it sets the button views, the select-all box, the per-entry flags
 * and the popup content those handlers use. The popups are built once, from the menuView held at
 * their first use.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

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
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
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
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The controller registers itself as the listener for the back panel, option panel, menu list
 * checkboxes, select-all box and multi-select panel, so most UI events arrive at its own methods.
 */
public class JukeController extends CpServiceController implements
		CompoundButton.OnCheckedChangeListener, OptionPanelView.OnOptionClickListener,
		CheckedChangeListener, PresetEditPanel.Callback,
		JukeCallbacks {

	private static final int TIMEOUT_MS = 300000;

	/**
	 * Holds the most recent selection read from the menu list. Menu-row handlers and confirmRemove
	 * write it, and the confirm button's handler reads it later, at click time. The success
	 * callbacks reset it to null.
	 */
	private Integer[] selectedIds;
	/**
	 * These are the per-entry flags taken from the last CpmData. confirmRemove indexes this list
	 * by selected id, so every selected id must be a valid index into it.
	 */
	private List<Boolean> checkedStates;
	private boolean noTracksFlag = false;
	private TextView noItemText;
	/**
	 * This dialog is created on the first confirmRemove and reused after that. Its button handlers
	 * read getListType() and selectedIds when clicked, not when the dialog is built.
	 */
	private ConfirmDialog confirmDialog;
	/**
	 * showOptionMenu or showPlayMenu replace this view on each details load. A popup that has
	 * already been created keeps the view it was given.
	 */
	protected View menuView;
	/**
	 * Each popup is built lazily by its show method and then kept, so later changes to menuView do
	 * not reach it.
	 */
	protected PlayerOptionPopup optionsDialog;
	protected PlayerOptionPopup removeDialog;
	protected PlayerOptionPopup moreDialog;
	/**
	 * This is looked up at the end of onItemDetails. Unchecking it goes through onCheckedChanged
	 * and deselects every item, which is how the cancel paths clear the selection.
	 */
	private CheckBox multiSelectCheck;
	private SelectionListener selectionListener;
	private View button3, button2;
	private boolean actionButtonsShown = false;

	@Override
	protected ServicesTabView createView(List list,
			MusicService source) {
		return createJukeView(list, source);
	}

	@Override
	protected ServicesTabView getCpView() {
		return getJukeView();
	}

	@Override
	protected BaseCpHandler getListController() {
		return getJukeHelper();
	}

	@Override
	protected BaseCpHandler createListController() {
		// Builds a JukeEventHandler keyed by the service display name, with this controller as the
		// receiver of its callbacks.
		return removeCpView();
	}

	public JukeController(View menu, ServicesController.ProgressListener listener,
			LoadingListener loadingListener, Activity activity) {
		super(menu, listener, loadingListener, activity);
	}

	@Override
	public void onCancelSearch() {
		super.onCancelSearch();
	}

	/**
	 * Always returns true, so the caller treats the close as handled even when the activity is not
	 * finished.
	 */
	@Override
	public boolean handleActivityClose(Activity activity) {
		if (getJukeView() == null) {
			activity.finish();
		} else if (isHideBackPanel()) {
			// At top level on the search tab, back first clears the search, provided clearList()
			// reports true. Otherwise it returns from shown content to the submenu, and only when
			// neither applies does it finish the activity.
			if (isSearchTab() && clearList()) {
				getJukeView().getSearchPanel().clearText();
				getJukeView().showSubmenu(true);
			} else if (getJukeView() != null && getJukeView().isContentShown()) {
				getJukeView().showSubmenu(true);
			} else {
				activity.finish();
			}
		} else {
			// Below top level, back steps up one level and does not close the activity.
			navigateUp();
		}
		return true;
	}

	/**
	 * Leaves multi-select before navigating, so the selection and the edit mode do not carry into
	 * the next list.
	 */
	@Override
	protected void navigateUp() {
		// further checking for juke specific stuff
		if (multiSelectCheck != null) {
			// Unchecking fires onCheckedChanged with false, which deselects all items in the
			// current list.
			multiSelectCheck.setChecked(false);
		}
		if (getJukeView().getCurrentTabPage().getMenuList() != null) {
			if (getJukeView().getCurrentTabPage().getMenuList().isEditMode()) {
				getJukeView().setMultiSelectMode(false);
			}
		}
		// At top level, every tab except the more tab shows the submenu and returns here without
		// calling the superclass.
		if (isHideBackPanel()) {
			if (!isMoreTab()) {
				getJukeView().showSubmenu(true);
				return;
			}
		}
		super.navigateUp();
	}

	@Override
	public void release() {
		// The listener is dropped before the superclass release, so nothing still reachable from
		// this controller keeps it.
		selectionListener = null;
		super.release();
	}

	@Override
	public void onClick(View v) {
		// Panel button index 2 plays the selection and index 0 leaves multi-select. Any other id
		// goes to the superclass handler.
		if (v.getId() == getJukeView().getMultiSelectPanel().getButtonId(2)) {
			playSelected();
		} else if (v.getId() == getJukeView().getMultiSelectPanel().getButtonId(0)) {
			restoreMainPanel();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onReset() {
		// Multi-select mode is switched on before the reset. Because the switch has only a default
		// branch, every list type then reaches super.onReset().
		getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		switch (getListType()) {
		default:
			super.onReset();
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
	 * When bodyStr is non-null it replaces the bodyText resource. For example, passing
	 * (R.string.error, 0, "timeout") shows the text "timeout", and the 0 is never used.
	 */
	private void showMessageDialog(int header, int bodyText, String bodyStr) {
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setHeaderText(header);
		if (bodyStr == null) {
			dialog.setBodyText(bodyText);
		} else {
			dialog.setBodyText(bodyStr);
		}
		dialog.setSecondButtonText(R.string.ok);
		// d is created before the listener so the OK handler can dismiss it and then call
		// showLogin.
		final Dialog d = dialog.create();
		dialog.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (d != null) {
					d.dismiss();
					showLogin();
				}
			}
		});
		d.show();
	}

	@Override
	protected void onChildError(int code, String description) {

		// Connected: shows the server's description under an error header. Not connected: shows a
		// notice asking to turn on Wi-Fi. In both cases OK leads to the login screen.
		if (super.isNetworkConnected())
			showMessageDialog(R.string.error, 0, description);
		else
			showMessageDialog(R.string.notice, R.string.turn_on_wifi, null);

	}

	/**
	 * Returns a new handler on every call, so callers should keep the one stored by the superclass
	 * and not call this again.
	 */
	protected JukeEventHandler removeCpView() {
		return new JukeEventHandler(getCpServiceKey(), this);
	}

	protected JukeEventHandler getJukeHelper() {
		return (JukeEventHandler) super.getListController();
	}

	protected JukeTabbedView createJukeView(List<ListEntry> entries,
			MusicService source) {
		// The context is cast to Activity, so this controller must be created with an Activity
		// context.
		return new JukeTabbedView((Activity) getContext(), entries, source,
				this, loadingListener);
	}

	protected JukeTabbedView getJukeView() {
		return (JukeTabbedView) super.getCpView();
	}

	@Override
	protected MenuAdapter createAdapter(Context ctx,
			List<MenuItem> items, String currentContentId,
			String currentContentName, ContextMenuType menuType) {
		return new JukeListAdapter(ctx, items, currentContentId,
				currentContentName, menuType);
	}

	@Override
	protected boolean isSearchTab() {
		// The search tab is identified only by its key string "4".
		return "4".equals(getJukeView().getCurrentTabItem().getKey());
	}

	@Override
	protected int getPageSize() {
		// Every list request built in this class asks for 200 entries, starting at index 0.
		return 200;
	}

	@Override
	protected void onMenuItemClick(MenuItem.MenuItemType type, String contextId,
			int position) {
		// A tap on the first row of an album or playlist, in one of these three list types, sends
		// SetPlaySelect with item id 1 and does not browse into the item.
		if (position == 0
				&& (type == MenuItem.MenuItemType.ALBUM || type == MenuItem.MenuItemType.PLAYLIST)
				&& (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES
						|| getListType() == ContextMenuType.Two_Option_Menu_Juke || getListType() == ContextMenuType.Remove_Option_in_Juke)) {
			// FormattedString fills the %s with the argument. Here that gives val="1".
			getPlayerController().sendCommand(
					(new FormattedString(
							"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
							.setArgs(1))
							.build());
			getJukeView().getCurrentTabPage().getMenuList()
					.getSectionOf(1);
			getJukeView().getSearchPanel().hideKeyboard();

			startLoadingLong(false);
		} else {
			switch (type) {
			case TRACK:
			case RADIO_MIX:
				// Tracks and radio mixes are played by their list position. For example, position
				// 3 produces val="3", and the list then looks up the section of entry 3.
				getPlayerController()
						.sendCommand((new FormattedString(
								"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
								.setArgs(position)).build());

				getJukeView().getCurrentTabPage()
						.getMenuList().getSectionOf(position);
				getJukeView().getSearchPanel().hideKeyboard();
				startLoadingLong(false);
				break;
			// Info rows ignore the tap.
			case ALBUM_INFO:
			case PLAYLIST_INFO:
				break;
			default:
				// A "My Music" browse into context 4 or 5 goes through requestWithTimeout with the
				// five-minute TIMEOUT_MS. Every other browse uses requestWithDelay.
				if (getCurrentContentName().equalsIgnoreCase("My Music")
						&& (contextId.equalsIgnoreCase("4") || contextId
								.equalsIgnoreCase("5"))) {
					requestWithTimeout(
							TIMEOUT_MS,
							"CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
							new Object[]{contextId, getPageSize()});
				} else {
					requestWithDelay(
							"CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
							contextId, getPageSize());
				}
				break;
			}

		}
	}

	@Override
	public void onSubMenu(List<ListEntry> entries, String categoryId,
			String categoryName, int minLength) {
		// The back and option listeners are attached again after each submenu load, because the
		// superclass may have rebuilt those panels.
		super.onSubMenu(entries, categoryId, categoryName, minLength);
		getJukeView().getBackPanel().setOnBackListener(this);
		getJukeView().getOptionPanel().setOnOptionClickListener(this);
	}

	@Override
	protected void loadContent(String tabId, String tabName) {
		// Only the search tab acts here: it shows the search box and a back panel labelled with
		// the tab, without a divider.
		if (isSearchTab()) {
			getJukeView().getSearchPanel().show();
			getJukeView().getBackPanel().show();
			getJukeView().getBackPanel().setText(getJukeView().getCurrentTabItem().getLabel());
			getJukeView().getBackPanel().setVisibleDivider(false);
		}
	}

	@Override
	protected void bindTabs() {
		getJukeView().getSearchPanel()
				.setHint(R.string.what_you_want_to_hear);
		getJukeView().getMultiSelectPanel()
				.setOnClickListener(this);
		selectionListener = new SelectionListener();
	}

	@Override
	protected void onItemDetails(CpmData data) {

		getJukeView().getCurrentTabPage().getEmptyView()
				.clearView(getJukeView().getCurrentTabItem().getTitle(),
						getCurrentContentName());
		getJukeView().getBackPanel().setVisibleDivider(true);
		// Registers this controller for item checkbox changes, which drive onItemCheckedChanged.
		getJukeView().getCurrentTabPage().getMenuList()
				.setCheckedChangeListener(this);
		// At top level the back panel shows the tab label and the option panel stays hidden. The
		// search tab also shows its search box, without a divider.
		if (isHideBackPanel()) {
			getJukeView().getBackPanel().show();
			getJukeView().getBackPanel().setText(getJukeView().getCurrentTabItem().getLabel());
			getJukeView().getOptionPanel().hide();
			if (isSearchTab()) {
				getJukeView().getSearchPanel().show();
				getJukeView().getBackPanel().setVisibleDivider(false);
			}
		} else {
			// Inside a list, selection count changes go to selectionListener. The option panel is
			// shown only for the listed types, and only when the page holds at least one entry.
			getJukeView().getCurrentTabPage().getMenuList()
					.setVolumeListener(selectionListener);
			if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES
					|| getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES
					|| getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES
					|| getListType() == ContextMenuType.Add_to_My_Music_Only
					|| getListType() == ContextMenuType.Two_Option_Menu_Juke
					|| getListType() == ContextMenuType.Album_Charts_in_Juke
					|| getListType() == ContextMenuType.Album_My_Music_Juke
					|| getListType() == ContextMenuType.Remove_Option_in_Juke
					|| getListType() == ContextMenuType.CANCEL_PLAY
					&& data.getPageSize() != 0) {
				// A page size of 0 hides the option panel, so multi-select cannot start on an
				// empty list.
				if (data.getPageSize() != 0) {
					getJukeView().getOptionPanel().show();
				} else {
					getJukeView().getOptionPanel().hide();
				}
			} else {
				getJukeView().getOptionPanel().hide();
			}
		}

		// The flags are stored for confirmRemove, which uses them to tell the user's own playlists
		// from favorites.
		checkedStates = data.getFlags();

		// The buttons are looked up again on every details load. onItemCheckedChanged toggles their
		// visibility.
		button3 = getJukeView().getMultiSelectPanel()
				.findViewById(R.id.button3);
		button2 = getJukeView().getMultiSelectPanel()
				.findViewById(R.id.button2);

		// Each list type sets the label of button 1 and the handler of button2. actionButtonsShown
		// decides whether onItemCheckedChanged may reveal button3.
		if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
			actionButtonsShown = true;
			getJukeView().getMultiSelectPanel().setThreeButtons(2,
					R.string.play);
			getJukeView().getMultiSelectPanel().setThreeButtons(1,
					R.string.more);
			showPlayMenu();
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddDialog();
				}
			});

		} else if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES) {
			actionButtonsShown = true;
			getJukeView().getMultiSelectPanel().setThreeButtons(2,
					R.string.play);
			getJukeView().getMultiSelectPanel().setThreeButtons(1,
					R.string.more);
			showOptionMenu();
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRemoveDialog();
				}
			});
		} else if (getListType() == ContextMenuType.Add_to_My_Music_Only
				|| getListType() == ContextMenuType.Album_Charts_in_Juke) {
			actionButtonsShown = false;
			getJukeView().getMultiSelectPanel().setTwoButtons(1,
					R.string.deezer_add_my_music);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIds = getJukeView()
							.getCurrentTabPage().getMenuList()
							.getSelectedIds();
					// This cap of 10 is applied the same way in every add and remove path. For
					// example, with 11 items selected only the toast appears and no request is
					// sent.
					if (selectedIds.length > 10) {
						showToastRes(R.string.select_10_add);
					} else {
						requestWithDelay(
								"CPM?cmd=<name>AddToFavorite</name>\n"
										+ "	<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
								RemoteProtocol.toXmlItems(Arrays
										.asList(selectedIds)));
						restoreMainPanel();
					}
				}
			});
		} else if (getListType() == ContextMenuType.Remove_Option_in_Juke) {
			actionButtonsShown = true;
			getJukeView().getMultiSelectPanel().setThreeButtons(2,
					R.string.play);
			getJukeView().getMultiSelectPanel().setThreeButtons(1,
					R.string.remove);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmRemove();
				}
			});
		} else if (getListType() == ContextMenuType.Two_Option_Menu_Juke) {
			actionButtonsShown = true;
			getJukeView().getMultiSelectPanel().setThreeButtons(2,
					R.string.play);
			getJukeView().getMultiSelectPanel().setThreeButtons(1,
					R.string.more);
			showOptionMenu();
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreDialog();
				}
			});
		} else {
			actionButtonsShown = false;
			getJukeView().getMultiSelectPanel().setTwoButtons(1,
					R.string.delete);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmRemove();
				}
			});
		}

		// The no-tracks view sits inside the pull list; on an empty 404 load the pull list is
		// hidden while this view is made visible.
		noItemText = (TextView) getJukeView().getCurrentTabPage()
				.getPullList().findViewById(R.id.no_song_for_artist);
		// noTracksFlag is set by onRadioListFailed for a 404 total. It is consumed once here, so the
		// no-tracks text shows for one empty load only.
		if (data.getPageSize() == 0 && noTracksFlag) {
			getJukeView().getCurrentTabPage().getPullList()
					.setVisibility(View.GONE);
			noItemText.setVisibility(View.VISIBLE);
			noTracksFlag = false;
		} else {
			getJukeView().getCurrentTabPage().getPullList()
					.setVisibility(View.VISIBLE);
			noItemText.setVisibility(View.GONE);
		}

		// On the search tab, noItemText is repointed to the search empty view, and its visibility
		// follows only the page size, with no check of noTracksFlag.
		if (isSearchTab()) {
			noItemText = (TextView) getJukeView()
					.getCurrentTabPage().getPullList()
					.findViewById(R.id.no_item_in_serach);
			if (data.getPageSize() == 0) {
				noItemText.setVisibility(View.VISIBLE);
			} else {

				noItemText.setVisibility(View.GONE);
			}
		}

		// The select-all box is fetched again here, so multiSelectCheck is null until the first
		// details load. restoreMainPanel and playSelected call it without a null check.
		multiSelectCheck = (CheckBox) getJukeView().getMultiSelectPanel()
				.findViewById(R.id.multi_select_check);
		multiSelectCheck
				.setOnCheckedChangeListener(this);
	}

	/**
	 * Leaves multi-select: hides the panel, shows the option panel, ends list selection mode, and
	 * unchecks select-all, which deselects all items.
	 */
	private void restoreMainPanel() {
		if (getJukeView().getMultiSelectPanel() != null) {
			getJukeView().getMultiSelectPanel().hide();
		}
		getJukeView().getOptionPanel().show();
		getJukeView().getCurrentTabPage().getMenuList()
				.setMultiSelectMode(false);
		multiSelectCheck.setChecked(false);
	}

	/**
	 * Builds the option menu with three rows: row 1 opens the playlist picker, row 2 asks to
	 * confirm removal, and row 3 adds the selection to the queue.
	 */
	private void showOptionMenu() {
		menuView = LayoutInflater.from(getContext()).inflate(
				R.layout.services_option_menu_common, null);

		View removeLayout = menuView.findViewById(R.id.services_menu_2);
		TextView textview = (TextView) removeLayout
				.findViewById(R.id.services_menu_2_text);
		textview.setText(R.string.remove);
		// Each row first closes removeDialog if it is showing, then acts on the selection as it
		// stands at click time.
		removeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (removeDialog != null) {
					if (removeDialog.isShowing()) {
						removeDialog.dismiss();
					}
				}
				confirmRemove();
			}
		});
		View dialColum = menuView.findViewById(R.id.services_menu_1);
		TextView contentText = (TextView) menuView
				.findViewById(R.id.services_menu_1_text);
		contentText.setText(R.string.add_to_playlist);
		dialColum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (removeDialog != null) {
					if (removeDialog.isShowing()) {
						removeDialog.dismiss();
					}
				}
				selectedIds = getJukeView()
						.getCurrentTabPage().getMenuList()
						.getSelectedIds();
				if (selectedIds.length > 10) {
					showToastRes(R.string.select_10_add);
				} else {
					showSelectionDialog(selectedIds);
					restoreMainPanel();
				}
			}
		});

		View intentLayout = menuView.findViewById(R.id.services_menu_3);
		intentLayout.setVisibility(View.VISIBLE);
		TextView intentTextView = (TextView) menuView
				.findViewById(R.id.services_menu_3_text);
		intentTextView.setText(R.string.add_to_queue);
		intentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (removeDialog != null) {
					if (removeDialog.isShowing()) {
						removeDialog.dismiss();
					}
				}
				selectedIds = getJukeView()
						.getCurrentTabPage().getMenuList()
						.getSelectedIds();
				if (selectedIds.length > 10) {
					showToastRes(R.string.select_10_add);
				} else {
					requestWithDelay(
							"CPM?cmd=<name>AddTracksToCpPlaylist</name>\n"
									+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
							RemoteProtocol
									.toXmlItems(Arrays.asList(selectedIds)));
					restoreMainPanel();
				}
			}
		});
		// For Two_Option_Menu_Juke the remove row is hidden, so only the add to playlist and add
		// to queue rows remain.
		if (getListType() == ContextMenuType.Two_Option_Menu_Juke) {
			removeLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Builds the same three-row menu for the play list type. Row 2 adds to My Music or confirms
     * removal, depending on the list type.
     */
    private void showPlayMenu() {
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.services_option_menu_common, null);
        View removeLayout = menuView.findViewById(R.id.services_menu_2);
        TextView textview = (TextView) removeLayout.findViewById(R.id.services_menu_2_text);
        if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES) {
            textview.setText(R.string.remove);
        } else if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            textview.setText(R.string.deezer_add_my_music);
        }
        // The label is chosen when the menu is built, but this handler reads getListType() again
        // at click time to pick its action.
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES) {
                    if (optionsDialog != null) {
                        if (optionsDialog.isShowing()) {
                            optionsDialog.dismiss();
                        }
                    }
                    confirmRemove();
                    Logger.debug("Juke Test", "ViewId.CANCEL_PLAY_REMOVE_FAVORITES");
                } else if (getListType() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
                    if (optionsDialog != null) {
                        if (optionsDialog.isShowing()) {
                            optionsDialog.dismiss();
                        }
                    }
                    selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
                    if (selectedIds.length>10){
                        showToastRes(R.string.select_10_add);
                    } else {
                        requestWithDelay("CPM?cmd=<name>AddToFavorite</name>\n"
                                        + "	<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                        restoreMainPanel();
                        Logger.debug("Juke Test", "ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES");
                    }
                }
            }
        });
        View dialColum = menuView.findViewById(R.id.services_menu_1);
        TextView contentText = (TextView) menuView.findViewById(R.id.services_menu_1_text);
        contentText.setText(R.string.add_to_playlist);
        dialColum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsDialog != null) {
                    if (optionsDialog.isShowing()) {
                        optionsDialog.dismiss();
                    }
                }
                selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
                if (selectedIds.length > 10) {
                    showToastRes(R.string.select_10_add);
                } else {
                    showSelectionDialog(selectedIds);
                    restoreMainPanel();
                }
            }
        });
        View intentLayout = menuView.findViewById(R.id.services_menu_3);
        intentLayout.setVisibility(View.VISIBLE);
        TextView intentTextView = (TextView) menuView.findViewById(R.id.services_menu_3_text);
        intentTextView.setText(R.string.add_to_queue);
        intentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsDialog != null) {
                    if (optionsDialog.isShowing()) {
                        optionsDialog.dismiss();
                    }
                }

                selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
                if (selectedIds.length>10){
                    showToastRes(R.string.select_10_add);
                } else {
                    requestWithDelay("CPM?cmd=<name>AddTracksToCpPlaylist</name>\n"
                                    + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                    restoreMainPanel();
                }
            }
        });
        if (getListType() == ContextMenuType.Two_Option_Menu_Juke) {
            removeLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * moreDialog is created on the first call and reused after that. Calling this while it is
	 * already showing does nothing.
	 */
	protected void showMoreDialog() {
		if (moreDialog == null)
			moreDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(
					getContext(), menuView);
		if (!moreDialog.isShowing()) {
            moreDialog.showMenu(5);

        }

	}

	protected void showRemoveDialog() {
		if (removeDialog == null)
			removeDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(
					getContext(), menuView);
		if (!removeDialog.isShowing()) {
            removeDialog.showMenu(5);

        }
	}

	protected void showAddDialog() {
		if (optionsDialog == null)
			optionsDialog = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(
                    getContext(), menuView);
		if (!optionsDialog.isShowing()) {
            optionsDialog.showMenu(5);

        }
	}

	/**
	 * Opens the playlist picker for the given ids. The third argument is passed as false.
	 */
	private void showSelectionDialog(Integer[] ids) {
		PlaylistPickerDialog dialog = new PlaylistPickerDialog(getContext(),
				ids, false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MultiRoomUtil.getRemoteController().addCpmObserver(JukeController.this);
			}
		});
		// This controller stops observing CPM events while the picker is open. The dismiss
		// listener registers it again, so the picker's own traffic is not handled here.
		MultiRoomUtil.getRemoteController().removeCpmObserver(this);
		dialog.show();
	}

	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).openUrl(
				getLoginInfo().regSite());
	}

	/**
	 * This enters multi-select with a count of 0 and hides the search panel. The count is updated
	 * later by onItemCheckedChanged.
	 */
	@Override
	public void onOptionClick(View v) {
        if (getJukeView().getMultiSelectPanel() != null) {
            getJukeView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
            getJukeView().getMultiSelectPanel().setCountText(String.valueOf(0));
            getJukeView().setMultiSelectMode(true);
            getJukeView().getSearchPanel().hide();
        }
    }

	@Override
	public void onBackClicked(String name) {
		navigateUp();
	}

	@Override
	public void onAction(ActionBarController.ActionType type, View boundView) {
		switch (type) {
		case TITLE_ACTION:
			// A title tap while busy and showing content returns to the submenu, marks the back
			// panel as hidden and leaves multi-select. The select-all box is unchecked in every
			// case.
			if (isBusy() && getJukeView().isContentShown()) {
                getJukeView().showSubmenu(true);

				setHideBackPanel(true);
                getJukeView().setMultiSelectMode(false);

			}
			if (multiSelectCheck != null) {
				multiSelectCheck.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	private class SelectionListener implements VolumeListener {
		@Override
		public void onSelectionCountChanged(boolean isReal, int volume, int maxVolume) {
			switch (getListType()) {
			default:
				break;
			}
		}
	}

	/**
	 * Sends the selected entries as a single play request. For example, a selection of {7, 2} is
	 * sorted and sent as <item>2</item><item>7</item>, and the list then looks up the section of
	 * entry 2.
	 */
	private void playSelected() {
		MenuAdapter adapter = getJukeView()
				.getCurrentTabPage().getMenuList();
		if (adapter != null) {
			Integer[] ints = adapter.getSelectedIds();
			if (ints.length > 0) {
				// The sort puts the lowest id first, and that first id is the one passed to
				// getSectionOf below.
				Arrays.sort(ints);
				StringBuilder sb = new StringBuilder();
				for (int i : ints) {
					sb.append("<item>").append(i).append("</item>");
				}

				getPlayerController()
						.sendCommand(new FormattedString(
								"CPM?cmd=<name>SetPlaySelect</name>\n"
										+ "<p type=\"dec_arr\" name=\"selectitemids\">\n"
										+ "%s\n" + "</p>").setArgs(sb.toString())
								.build());
				if (getJukeView().getMultiSelectPanel() != null) {
					getJukeView().getMultiSelectPanel().hide();
					getJukeView().getOptionPanel().show();
					multiSelectCheck.setChecked(false);
				}
				// The selection is read before multi-select ends, because ints was copied first;
				// ending the mode only resets the list view.
				getJukeView().getCurrentTabPage().getMenuList()
						.getSectionOf(ints[0]);
				getJukeView().getCurrentTabPage().getMenuList()
						.setMultiSelectMode(false);
				startLoadingLong(false);
			} else {
				showToastRes(R.string.nothing_selected);
			}
		}
	}

	/**
	 * Reads the selection before showing the dialog, so the cap of 10 is checked up front. The
	 * confirm handler reads selectedIds again when it is clicked.
	 */
	private void confirmRemove() {

        selectedIds = getJukeView().getCurrentTabPage().getMenuList().getSelectedIds();
        if (selectedIds.length > 10) {
            showToastRes(R.string.select_10_remove);
        } else {
            // The dialog is built once. Later calls only show it again, and the handlers use
            // whatever state holds at click time.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getContext(), R.string.remove,
                        R.string.do_you_want_to_delete_all, R.string.no,
                        R.string.yes);
                confirmDialog
                        .setFirstButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.enableSecondButton();
                confirmDialog
                        .setSecondButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Mixtape lists hold both kinds of entry. For example, selected
                                // ids {2,5,7} with flags true, false, true send DeletePlaylist for
                                // [2,7] and RemoveFromFavorite for [5].
                                if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES) {
									ArrayList<Integer> myPlayList = new ArrayList<Integer>();
									ArrayList<Integer> myFavoriteList = new ArrayList<Integer>();
									// entries flagged true are own playlists, the rest are favorites
									for (int i = 0; i < selectedIds.length; i++) {
										if (checkedStates
												.get(selectedIds[i])) {
											myPlayList.add(selectedIds[i]);
										} else {
											myFavoriteList.add(selectedIds[i]);
										}
									}
									// Each request is sent only when its group is non-empty, so
									// this branch sends zero, one or two requests.
									if (myPlayList.size() > 0) {
										requestWithDelay(

												"CPM?cmd=<name>DeletePlaylist</name>\n"
														+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
														RemoteProtocol
														.toXmlItems(Arrays.asList(myPlayList.toArray())));
									}
									if (myFavoriteList.size() > 0) {
										requestWithDelay(
												"CPM?cmd=<name>RemoveFromFavorite</name>\n"
														+ "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
														RemoteProtocol
														.toXmlItems(Arrays
																.asList(myFavoriteList
																		.toArray())));
									}
                                } else if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_FAVORITES
                                        || getListType() == ContextMenuType.Remove_Option_in_Juke
                                        || getListType() == ContextMenuType.Album_My_Music_Juke) {
                                    requestWithDelay("CPM?cmd=<name>RemoveFromFavorite</name>\n"
                                                    + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                            RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
                                }

								// Multi-select is closed whatever the list type, including types
								// that send no request here.
								restoreMainPanel();
								getJukeView()
										.setMultiSelectMode(false);
							}
						});
			}
			confirmDialog.show();
		}
	}

	@Override
	public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Keeps the select-all box, the action buttons and the count text in step with the current
		// selection after each item checkbox change.
		MenuAdapter adapter = getJukeView().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			// For collection and playlist list types the count comes from getSelectedItems(); for
			// the rest it comes from getSelectableTrackCount(). The select-all box is checked only when
			// the selected index count equals this value.
			int alreadyChecked = adapter.getSelectableTrackCount();
			if (getListType() == ContextMenuType.Add_to_My_Music_Only
					|| getListType() == ContextMenuType.Album_My_Music_Juke
                    || getListType() == ContextMenuType.Album_Charts_in_Juke
                    || getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES) {
                alreadyChecked = adapter.getSelectedItems().size();
            }


			CheckBox checkBox = getJukeView().getMultiSelectPanel()
					.getCheckBox();

			// The listener is detached while the box is set, so setChecked does not fire
			// onCheckedChanged and select or deselect every item. It is reattached right after.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked((adapter.getSelectedIds()).length == alreadyChecked);
			checkBox.setOnCheckedChangeListener(this);

			// button2 and button3 come from onItemDetails, so a details load must come before any
			// checkbox change. button3 appears only when the list type set actionButtonsShown.
			if (adapter.getSelectedIds().length > 0) {
				if (actionButtonsShown) {
					button3.setVisibility(View.VISIBLE);
				}
				// In these three My Music lists the button2 action is kept hidden even while items
				// are selected.
				if (getCurrentContentId().equalsIgnoreCase("My Music")
						&& (getCurrentContentName().equalsIgnoreCase(
								"Recently played")
								|| getCurrentContentName().equalsIgnoreCase(
										"Recently added") || getCurrentContentName()
								.equalsIgnoreCase("Most listened"))) {
					button2.setVisibility(View.GONE);
				} else {
					button2.setVisibility(View.VISIBLE);
				}
			} else {
				// With nothing selected, both action buttons are hidden, so no action can run on
				// an empty selection.
				button3.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
			}

			getJukeView().getMultiSelectPanel()
					.setCountText(
							String.valueOf(adapter.getSelectedIds().length));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all chooses what to toggle by list type: album lists toggle collections, mixtape
		// and add-only lists toggle playlists, and the rest toggle tracks. The menu list must be a
		// SelectableListAdapter for the cast to work.
		if (getListType() == ContextMenuType.Album_My_Music_Juke
				|| getListType() == ContextMenuType.Album_Charts_in_Juke) {
			((SelectableListAdapter) getJukeView().getCurrentTabPage()
					.getMenuList()).selectAllCollections(isChecked);
		} else if (getListType() == ContextMenuType.CANCEL_PLAY_REMOVE_MIXTAPES
				|| getListType() == ContextMenuType.Add_to_My_Music_Only) {
			((SelectableListAdapter) getJukeView().getCurrentTabPage()
					.getMenuList()).selectAllPlaylists(isChecked);
		} else {
			((SelectableListAdapter) getJukeView().getCurrentTabPage()
					.getMenuList()).selectAllTracks(isChecked);
		}
	}

	@Override
	public void onFavoriteAddFailed(int flag, String error) {

		// Each failure callback shows the server message and cancels the pending timeout, so the
		// loading state ends without a list reload.
		showMessage(flag, error);
		cancelTimeout();

	}

	@Override
	public void onFavoriteAdded() {
		showToastRes(R.string.deezer_added_my_music);
		// A successful add clears the stored selection and reloads the current list from index 0,
		// using the page size of 200.
		selectedIds = null;
		requestWithDelay(
				"CPM?cmd=<name>GetCurrentRadioList</name>\n"
						+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
						+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
	}

	@Override
	public void onAddToPlaylistFailed(int flag, String error) {
		showMessage(flag, error);
		cancelTimeout();
	}

	/**
	 * This shows the added-to-queue toast, then clears the selection and reloads the list the same
	 * way as onFavoriteAdded.
	 */
	@Override
	public void onAddedToPlaylist() {
		showToastRes(R.string.added_to_your_queue);

		selectedIds = null;
		requestWithDelay(
				"CPM?cmd=<name>GetCurrentRadioList</name>\n"
						+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
						+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());

	}

	@Override
	public void onRadioListFailed(String contentId, String contextName, int total,
			String playlistImage) {
		// Here a total of 404 is treated as "no tracks". The flag makes the next empty details
		// load show the no-tracks view. Any other total goes to the superclass and clears the
		// flag.
		if (total == 404) {
			showToastRes(R.string.no_tracks_for_artist);
			noTracksFlag = true;
			cancelTimeout();
		} else {
			super.onRadioListFailed(contentId, contextName, total, playlistImage);
			noTracksFlag = false;
		}
	}

	@Override
	public void onPlaylistRemoved() {
        // The reload request is sent first, then the stored selection is cleared and the removal
        // toast is shown.
        requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0,
                getPageSize());
        if (selectedIds != null) {
            selectedIds = null;
        }
		showToastRes(R.string.remove_from_playlist);
	}

	@Override
	public void onFavoriteRemoveFailed(int retryIn, String error) {
		// Its first argument is passed to showMessage in the same way as the flag and error code
		// of the other failure callbacks.
		showMessage(retryIn, error);
		cancelTimeout();
	}

	@Override
	public void onFavoriteRemoved() {
		showToastRes(R.string.deezer_remove_from_my_music);
		if (selectedIds != null) {
			selectedIds = null;
		}

		requestWithDelay(
				"CPM?cmd=<name>GetCurrentRadioList</name>\n"
						+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
						+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				0, getPageSize());
	}

	@Override
	public void onPlaylistRemoveFailed(int errorCode, String errorDescription) {
		showMessage(errorCode, errorDescription);
		cancelTimeout();
	}
}
