/*
 * Drives the browse screen for one streaming service on the speaker. It supplies the list view and
 * response handler that the base controller uses, and reacts to tab loads, item details and back
 * or title actions. It sends CPM commands to the current speaker through requestWithDelay or the
 * player controller. Results come back through the AnghamiCallbacks methods, which mostly stop the
 * pending timeout, show a message or toast, and re-request the current list. onItemDetails sets
 * following, the multi-select buttons and isPlaylistItem, and later click handlers and
 * onItemCheckedChanged read them, so onItemDetails must run before those buttons are used.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker.fragment2.ActionBarController.ActionType;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController.ProgressListener;
import com.samsung.roomspeaker.modes.controllers.services.common.CpServiceController;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.BaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistAddDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.modes.presetedit.PresetEditPanel;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;
import java.util.List;

/**
 * One object serves as the checkbox, option-panel, row-check, preset and service-result listener,
 * so every callback shares the fields below. The base CpServiceController gets its view and
 * handler through the overrides that follow.
 */
public class AnghamiController extends CpServiceController implements CompoundButton.OnCheckedChangeListener,
		OptionPanelView.OnOptionClickListener, CheckedChangeListener, PresetEditPanel.Callback, AnghamiCallbacks {

	/**
	 * Buttons of the multi-select panel, looked up in onItemDetails. onItemCheckedChanged shows or
	 * hides them by selection count, so they stay null until onItemDetails has run.
	 */
	private View actionButton;
	private View removeButton;

	/**
	 * The view hooks both route to the service's own AnghamiTabPanel. getListView casts the base
	 * class view back to that type.
	 */
	@Override
	protected ServicesTabView createView(List<ListEntry> list, MusicService service) {
		return createListView(list, service);
	}

	@Override
	protected ServicesTabView getCpView() {
		return getListView();
	}

	/**
	 * The response handler parses speaker replies and reports results back to this controller.
	 */
	@Override
	protected BaseCpHandler createListController() {
		return createMenu();
	}

	@Override
	protected BaseCpHandler getListController() {
		return getMenu();
	}

	/**
	 * Whether the shown item is followed. It is taken from isSubscribed in onItemDetails and
	 * changed only by onFavoriteAdded and onFavoriteRemoved. The follow button reads it to choose
	 * which favorite command to send.
	 */
	private boolean following;

	public AnghamiController(View container, ProgressListener listener, LoadingListener loadingListener, Activity activity) {
		super(container, listener, loadingListener, activity);
	}

	@Override
	public void onCancelSearch() {
    super.onCancelSearch();
	}

  /**
   * Back handling always consumes the event by returning true. With the back panel hidden,
   * clearList runs only on tab "1", because the && short-circuits. If it succeeds, the search is
   * cleared and the submenu returns. Otherwise an open submenu is re-shown, and only then is the
   * activity finished. With the back panel visible, this goes back through navigateUp.
   */
  @Override protected boolean handleActivityClose(Activity activity) {
    if (isHideBackPanel()){
      if(getListView() != null && isSearchTab() && clearList()){
        getListView().getSearchPanel().clearText();
        getListView().showSubmenu(true);
      }else if(getListView() != null && getListView().isContentShown()){
        getListView().showSubmenu(true);
      } else {
        activity.finish();
      }
    }else {
			navigateUp();
    }
    return true;
  }

	/**
	 * Leaves multi-select first. Unchecking the select-all box runs onCheckedChanged, which clears
	 * every row, and then the tab panel's select mode is switched off.
	 */
	@Override
	protected void navigateUp() {
		if (multiSelectCheck != null) {
			multiSelectCheck.setChecked(false);
		}
		if (getListView().getCurrentTabPage().getMenuList() != null && getListView().getCurrentTabPage().getMenuList().isMultiSelectMode()) {
			getListView().setMultiSelectMode(false);
		}
		// With the back panel hidden and outside the more tab, back only re-shows the submenu.
		// Otherwise the base class navigates up a level.
		if (isHideBackPanel()&&!isMoreTab()) {
			getListView().showSubmenu(true);
		} else {
			super.navigateUp();
		}
	}

	/**
	 * Drops the state listener and closes any dialog this controller may have open before the base
	 * class releases its own state. noticeDialog is handled separately because it is a plain
	 * Dialog, not a BaseDialog.
	 */
	@Override
	public void release() {
		listener = null;
		dismissMenu(optionsMenu);
		dismissMenu(addToPlaylistDialog);
		dismissMenu(removeDialog);
		dismissMenu(deleteDialog);
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		super.release();
	}

	@Override
	public void onClick(View v) {
		// multi-select panel: button 2 plays the selection, button 0 leaves select mode
		if (v.getId() == getListView().getMultiSelectPanel().getButtonId(2)) {
			addSelectedToPlay();
		} else if (v.getId() == getListView().getMultiSelectPanel().getButtonId(0)) {
			exitSelectMode();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.ANGHAMI;
	}

	@Override
	public MusicSourceType getPlayerModel() {
		return MusicSourceType.ANGHAMI;
	}

	@Override
	public String getCpServiceKey() {
		return MusicService.ANGHAMI.getDisplayName();
	}

	/**
	 * Builds a one-button message dialog. d is final so the OK listener, which is registered after
	 * create, can dismiss the same dialog that is shown.
	 */
	private void showMessageDialog(int header, int message) {
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setHeaderText(header);
		dialog.setBodyText(message);
		dialog.setSecondButtonText(R.string.ok);
		final Dialog d = dialog.create();
		dialog.setSecondButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (d != null)
					d.dismiss();
			}
		});
		d.show();
	}
	
	/**
	 * Asks the user to confirm sign-out, with the service name formatted into the body text. Only
	 * the second button acts: it starts the loading indicator and sends SetSignOut to the current
	 * speaker. The first button's listener is empty.
	 */
	private void showMessageDialogForSignOut() {
		String serviceName = getServiceName();
		String name = String.format(getContext().getResources().getString(R.string.menu_tree_missing_87), serviceName);
		Dialog dialog = DialogFactory.newTwoButtonDialog(getContext(), getContext().getResources().getString(R.string.sign_out), name, R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {
			
			@Override
			public void onSecondAction() {
				startLoading(true);
				RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
			}
			
			@Override
			public void onFirstAction() {
			}
		});
		dialog.show();
	}

	private CustomizedEditText editText;
	private Dialog noticeDialog;

	/**
	 * Builds a fresh register panel on each call and rebinds editText, btn_Register and
	 * noti_Register to its views, so those fields refer to the last panel built. artistLayout true
	 * hides the second notice and the sign-out button, as tab "4" uses it. False shows both, as
	 * setPanelEnabled uses it after a hidden sign-in.
	 */
	private View createTrialView(boolean artistLayout) {
		trialPanel = new AnghamiRegisterView((Activity) getContext());
		editText = (CustomizedEditText) trialPanel.getContainer().findViewById(R.id.trial_code);
		btn_Register = (Button) trialPanel.getContainer().findViewById(R.id.btn_get_register);
		Button btn_logout = (Button) trialPanel.getContainer().findViewById(R.id.logout);
		noti_Register = (TextView) trialPanel.getContainer().findViewById(R.id.trial_register_noti_2);
		if(artistLayout){
			noti_Register.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}else{
			noti_Register.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.VISIBLE);
		}
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard acts like pressing register. Returning false leaves the
				// default IME handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btn_Register.performClick();
				}
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Register is enabled only while there is text, with a dimmed background
				// otherwise. For example, typing one character enables it, and deleting that
				// character disables it again.
				boolean isEnable = editText.getText().toString().length() > 0;
				btn_Register.setEnabled(isEnable);
				if (isEnable) {
					btn_Register.setBackgroundResource(R.drawable.common_button_33302d_fill);
				} else {
					btn_Register.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
				}
			}
		});

		btn_Register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard, then sends the typed code as the Code parameter of a
				// Promotions command. The reply is expected in showPromotions or
				// showPromotionResult.
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				requestWithDelay("CPM?cmd=<name>Promotions</name><p type=\"str\" name=\"Code\" val=\"%s\"/>", editText.getText().toString());
			}
		});

		btn_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMessageDialogForSignOut();

			}
		});
		// Makes the site name inside the notice text tappable.
		linkifyText(noti_Register, getContext().getResources().getString(R.string.anghami_trial_register_noti_2), "www.anghami.com");

		return trialPanel.getContainer();
	}

	/**
	 * Styles the first occurrence of targetString in resource as bold black on a grey background
	 * and makes it open the site in a browser. The span covers [indexOf, indexOf + length). For
	 * resource "Go to ab.com now" and target "ab.com", that is textStart 6 and textEnd 12.
	 * targetString must occur in resource, because indexOf returns -1 otherwise. The empty
	 * updateDrawState keeps the default underline and link colour off the text.
	 */
	public void linkifyText(TextView tv, final String resource, final String targetString) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		final SpannableString spannableString = new SpannableString(resource);
		int textStart = resource.indexOf(targetString);
		int textEnd = textStart + targetString.length();
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.color_606060_opacity_22)), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an
				// activity.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.anghami.com"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
			}
		};
		spannableString.setSpan(clickableSpan, textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(spannableString);
		tv.setText(spannableStringBuilder);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private Button btn_Register;
	private TextView noti_Register;
	private ViewWrapper trialPanel;
  private View trialView;

  /**
   * Replaces everything in the root view with a full-screen trial panel, after cancelTimeout stops
   * the pending request timeout. onSignInResponse calls it with false when the sign-in reply is
   * marked hidden.
   */
  @Override
	public void setPanelEnabled(boolean artist) {
		cancelTimeout();
		getRootView().removeAllViews();
    trialView = createTrialView(artist);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    trialView.setLayoutParams(layoutParams);
    getRootView().addView(trialView);
	}

	/**
	 * A redeemed code removes the trial panel, marks the controller busy and re-sends the init
	 * commands so browsing starts again, then confirms with a toast.
	 */
	@Override
	public void showPromotions(CpmData data) {
		cancelTimeout();
    getRootView().removeAllViews();
    setBusy(true);
    sendInitCommands();
    showToastRes(R.string.redeem_successfully);
	}

	/**
	 * Keeps the dialog in noticeDialog so showPromotionResult can tell whether a notice is on
	 * screen, and release can dismiss it.
	 */
	private void showNotice(int header, String message) {
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setHeaderText(header);
		dialog.setBodyText(message);
		dialog.setSecondButtonText(R.string.ok);
		noticeDialog = dialog.create();
		dialog.setSecondButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noticeDialog != null)
					noticeDialog.dismiss();
			}
		});
		noticeDialog.show();

	}

	/**
	 * Shows the returned text only when it is non-empty and no notice is showing. With
	 * noticeDialog null or dismissed a new dialog is made, while a visible one suppresses the new
	 * text. status is not read.
	 */
	@Override
	public void showPromotionResult(int status, String text) {
		cancelTimeout();
		if (!text.equals("") && noticeDialog == null) {
			showNotice(R.string.notice, text);
		} else if (!text.equals("") && noticeDialog != null && !noticeDialog.isShowing()) {
			showNotice(R.string.notice, text);
		}
	}

  /**
   * Empties the root view, which removes any trial panel that setPanelEnabled added.
   */
  @Override protected void clearBeforeLogin() {
    getRootView().removeAllViews();
  }

  /**
   * A hidden flag in the sign-in reply shows the trial panel with sign-out instead of running the
   * normal sign-in handling.
   */
  @Override public void onSignInResponse(CpmData data) {
    if(data.isHidden()){
      setPanelEnabled(false);
    }else {
      super.onSignInResponse(data);
    }
  }

  /**
   * Chooses the message by connectivity: with a network it points at the credentials, and without
   * one it asks to turn on Wi-Fi. The status and message arguments are not shown.
   */
  @Override
	protected void onChildError(int status, String message) {
		if (super.isNetworkConnected()) {
			showMessageDialog(R.string.notice, R.string.check_username_and_password);
		} else {
			showMessageDialog(R.string.notice, R.string.turn_on_wifi);
		}
	}

	protected AnghamiTabPanel createListView(List<ListEntry> entries, MusicService service) {
		return new AnghamiTabPanel((Activity) getContext(), entries, service, this, this.loadingListener);
	}

	protected AnghamiTabPanel getListView() {
		return (AnghamiTabPanel) super.getCpView();
	}

	@Override
	protected MenuAdapter createAdapter(Context context, List<MenuItem> items, String header, String type, ContextMenuType control) {
		return new AnghamiListAdapter(context, items, header, type, control);
	}

	/**
	 * Tab key "1" is the search tab. The current tab item must be non-null, since its key is read
	 * directly.
	 */
	@Override
	protected boolean isSearchTab() {
		if (getListView().getCurrentTabItem().getKey().equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Entries asked for per list request, used as listcount in item requests and list refreshes.
	 */
	@Override
	protected int getPageSize() {
		return 200;
	}

	/**
	 * Track and radio-mix rows play at once: their list position is sent as selectitemid and the
	 * long loading indicator starts. Every other type opens a sub-list by sending its id as
	 * contentid with startindex 0 and listcount 200. For example, id "12" asks for entries 0 to
	 * 199 of content 12.
	 */
	@Override
	protected void onMenuItemClick(MenuItem.MenuItemType type, String id, int position) {
		switch (type) {
			case RADIO_MIX:
			case TRACK:
				getPlayerController().sendCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build());
				getListView().getCurrentTabPage().getMenuList().getSectionOf(position);
				startLoadingLong(false);
				break;
			default:
				requestWithDelay("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", id, getPageSize());
				break;
		}
	}

	@Override
	public void onSubMenu(List<ListEntry> entries, String categoryId, String categoryName, int minLength) {
		// After the base class builds the submenu, back presses and option clicks are routed to
		// this controller.
		super.onSubMenu(entries, categoryId, categoryName, minLength);
		getListView().getBackPanel().setOnBackListener(this);
		getListView().getOptionPanel().setOnOptionClickListener(this);
	}

	@Override
	protected void loadContent(String tabId, String tabName) {
		// Resets the panels for the newly loaded tab: the back panel shows the tab label and the
		// option panel is hidden. On the search tab the search panel is shown and the back panel
		// divider is removed.
		getListView().getSearchPanel().setHint(R.string.anghami_search_hint);
		getListView().getBackPanel().setText(getListView().getCurrentTabItem().getLabel());
		getListView().getBackPanel().show();
		getListView().getBackPanel().setVisibleDivider(true);
		getListView().getOptionPanel().hide();
		if (isSearchTab()) {
			getListView().getSearchPanel().show();
			getListView().getBackPanel().show();
			getListView().getBackPanel().setText(getListView().getCurrentTabItem().getLabel());
			getListView().getBackPanel().setVisibleDivider(false);
		}
    // tab "4" shows the trial code panel inside its content
    if (getListView().getCurrentTabItem().getKey().equals("4")) {
      // The panel is built without the second notice and the sign-out button, wraps its content
      // height, and is added after the current page's empty view is cleared.
      trialView = createTrialView(true);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      trialView.setLayoutParams(layoutParams);
      getListView().getCurrentTabPage().getEmptyView().clearView(getListView().getCurrentTabItem().getTitle(), getCurrentContentName());
      getListView().getCurrentTabPage().getContainer().addView(trialView);
    }
	}

	@Override
	protected void bindTabs() {
		// Wires the multi-select panel's checkbox and buttons to this controller and creates the
		// StateListener that onItemDetails later gives to the list adapter.
		getListView().getSearchPanel().setHint(R.string.search);
		getListView().getMultiSelectPanel().setOnCheckedChangeListener(this);
		getListView().getMultiSelectPanel().setOnClickListener(this);
		listener = new StateListener();
	}

	/**
	 * Given to the menu adapter as its volume listener. release sets it to null.
	 */
	StateListener listener;
	private boolean isPlaylistItem;
	/**
	 * Select-all box of the multi-select panel, looked up in onItemDetails. When it changes,
	 * onCheckedChanged selects or clears every row.
	 */
	private CheckBox multiSelectCheck;

	/**
	 * Sets up the page for a received item list. The control state picks the option panel mode:
	 * follow mode for ANGHAMI_FOLLOW, delete-only for MILK_ITEMS_WITH_NUMBERS, and plain for
	 * CANCEL_PLAY and QOBUZ_05. Any other state hides the panel. The panel is shown only when the
	 * page size is non-zero. The method then rebinds the follow, delete and multi-select buttons
	 * for the current content id.
	 */
	@Override
	protected void onItemDetails(final CpmData data) {
		getListView().getCurrentTabPage().getEmptyView().clearView(getListView().getCurrentTabItem().getTitle(), getCurrentContentName());
		getListView().getBackPanel().setVisibleDivider(true);
		getListView().getMultiSelectPanel().hide();
		MenuAdapter adapter = getListView().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			// A non-null artist id becomes the list header. Row checkbox changes come back through
			// onItemCheckedChanged.
			if (data.getArtistId() != null) {
				adapter.setHeader(data.getArtistId());
			}
			adapter.setCheckedChangeListener(this);
		}
		// With the back panel hidden, only QOBUZ_05 lists get the option panel, and never in
		// follow mode.
		if (isHideBackPanel()) {// if hide back panel true
			getListView().getBackPanel().show();
			getListView().getBackPanel().setText(getListView().getCurrentTabItem().getLabel());
			getListView().getOptionPanel().hide();
			if (isSearchTab()) {
				getListView().getSearchPanel().show();
				getListView().getBackPanel().setVisibleDivider(false);
			}
			if (data.getControlState() == ContextMenuType.QOBUZ_05) {
				getListView().getCurrentTabPage().getMenuList().setVolumeListener(listener);
				getListView().getOptionPanel().setFollowMode(false);
				if (data.getPageSize() != 0) {
					getListView().getOptionPanel().show();
				} else {
					getListView().getOptionPanel().hide();
				}
			}
		} else {
			getListView().getCurrentTabPage().getMenuList().setVolumeListener(listener);

			if (data.getControlState() == ContextMenuType.ANGHAMI_FOLLOW) {
				if (data.getPageSize() != 0) {
					getListView().getOptionPanel().show();
					getListView().getOptionPanel().setFollowMode(true);
					// Records the subscription state so the follow button text and its next
					// command match it.
					following = data.isSubscribed() ? true : false;
					getListView().getOptionPanel().setTextFollow(following);
				} else {
					getListView().getOptionPanel().hide();
				}
			} else {
				if (data.getControlState() == ContextMenuType.CANCEL_PLAY) {
					getListView().getOptionPanel().setFollowMode(false);
				} else if (data.getControlState() == ContextMenuType.MILK_ITEMS_WITH_NUMBERS) {
					getListView().getOptionPanel().setDeleteOnlyMode();
				} else if (data.getControlState() == ContextMenuType.QOBUZ_05) {
					getListView().getOptionPanel().setFollowMode(false);
				} else {
					getListView().getOptionPanel().hide();
				}

				// the option panel is shown only when the page is not empty
				if (data.getControlState() == ContextMenuType.CANCEL_PLAY //
						|| data.getControlState() == ContextMenuType.MILK_ITEMS_WITH_NUMBERS //
						|| data.getControlState() == ContextMenuType.QOBUZ_05) {
					if (data.getPageSize() != 0) {
						getListView().getOptionPanel().show();
					} else {
						getListView().getOptionPanel().hide();
					}
				}
			}
			// A selected item hides the search panel.
			if (data.isSelected()) {
				getListView().getSearchPanel().hide();
			}
		}
		// Sends Remove or Add according to the current flag but does not flip it. Only onFavoriteAdded
		// and onFavoriteRemoved update following and the button text.
		getListView().getOptionPanel().getFollowBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (following)
					requestWithDelay("CPM?cmd=<name>RemoveFromFavorite</name>");
				else
					requestWithDelay("CPM?cmd=<name>AddToFavorite</name>");
			}
		});

		getListView().getOptionPanel().getDeleteBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete does not remove anything directly. It switches the list into multi-select
				// so rows can be picked, and the panel's action button then confirms.
				if (getListView().getMultiSelectPanel() != null) {
					getListView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
					getListView().setMultiSelectMode(true);
					getListView().getSearchPanel().hide();
				}
			}
		});
		// Slot 2 is labelled Play, which matches onClick playing the selection for button 2. The
		// action button's label and click handler are chosen below from the current content id.
		removeButton = getListView().getMultiSelectPanel().findViewById(R.id.button3);
		actionButton = getListView().getMultiSelectPanel().findViewById(R.id.button2);
		getListView().getMultiSelectPanel().setThreeButtons(2, R.string.play);
		// isPlaylistItem keeps removeButton hidden in onItemCheckedChanged while a list of playlists
		// is shown.
		if ("Playlists".equals(getCurrentContentId()) && data.getControlState() == ContextMenuType.MILK_ITEMS_WITH_NUMBERS) {
			isPlaylistItem = true;
		} else {
			isPlaylistItem = false;
		}
		// On Likes, the action unlikes the selected rows by sending SetLikeStatusSelected with
		// isLiked 0 and their ids, then leaves select mode. onLikeStatus refreshes the list
		// afterwards.
		if ("Likes".equals(getCurrentContentId())) {
			getListView().getMultiSelectPanel().setThreeButtons(1, R.string.unlike);
			actionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIds = getListView().getCurrentTabPage().getMenuList().getSelectedIds();
					requestWithDelay("CPM?cmd=<name>SetLikeStatusSelected</name>\n\t<p type=\"dec\" name=\"isLiked\" val=\"0\"/>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>", RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					exitSelectMode();
				}
			});
		} else if ("Playlists".equals(getCurrentContentId()) && (data.getControlState() == ContextMenuType.CANCEL_PLAY || //
				data.getControlState() == ContextMenuType.MILK_ITEMS_WITH_NUMBERS)) {
			// On Playlists, a list of playlists (MILK_ITEMS_WITH_NUMBERS) gets a delete action for
			// whole playlists, and a playlist's tracks (CANCEL_PLAY) get a remove action. Both ask
			// for confirmation first.
			getListView().getMultiSelectPanel().setThreeButtons(1, R.string.delete);
			actionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.getControlState() == ContextMenuType.MILK_ITEMS_WITH_NUMBERS)
						showDeleteDialog();
					else
						showRemoveDialog();
				}
			});
		} else {
			// Anywhere else the action adds the selection to a playlist, building a new dialog on
			// each press.
			getListView().getMultiSelectPanel().setThreeButtons(1, R.string.add_to_playlist);
			actionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addToPlaylistDialog = createAddToPlaylistDialog();
					addToPlaylistDialog.show();
				}
			});
		}

		// multiSelectCheck is only assigned here, so exitSelectMode and addSelectedToPlay need
		// onItemDetails to have run first.
		multiSelectCheck = (CheckBox) getListView().getMultiSelectPanel().findViewById(R.id.multi_select_check);
		multiSelectCheck.setOnCheckedChangeListener(this);
	}

	private BaseDialog removeDialog;
	private BaseDialog deleteDialog;
	private Integer[] selectedIds;

	/**
	 * Hides the multi-select panel, brings back the option panel and turns off the adapter's
	 * select mode. Unchecking multiSelectCheck then clears every row through onCheckedChanged.
	 * Callers that also need the tab panel out of select mode call setMultiSelectMode(false) on it
	 * afterwards.
	 */
	private void exitSelectMode() {
		if (getListView().getMultiSelectPanel() != null) {
			getListView().getMultiSelectPanel().hide();
		}
		getListView().getOptionPanel().show();
		getListView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
		multiSelectCheck.setChecked(false);
	}

	@Override
	public void onJoinPress() {
		// Opens the registration site given by the login info through IntentSender.
		IntentSender.getInstance(getContext()).openUrl(getLoginInfo().regSite());
	}

	@Override
	public void onOptionClick(View v) {
		// Option clicks enter multi-select on both the adapter and the tab panel and hide search,
		// the same as the delete button.
		if (getListView().getMultiSelectPanel() != null) {
			getListView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
			getListView().setMultiSelectMode(true);
			getListView().getSearchPanel().hide();
		}
	}

	@Override
	public void onReset() {
		// Puts the adapter into multi-select mode, then leaves the rest of the reset to the base
		// class for every list type.
		getListView().getCurrentTabPage().getMenuList().setMultiSelectMode(true);
		switch (getListType()) {
			default:
				super.onReset();
				return;
		}

	}

	@Override
	public void onBackClicked(String header) {
		navigateUp();

	}

	@Override
	public void onAction(ActionType actionType, View v) {
		// The title action returns from content to the submenu only while busy with content shown.
		// It hides the back panel, leaves select mode and hides the option panel. The select-all
		// box is cleared in any case.
		switch (actionType) {
			case TITLE_ACTION:
				if (isBusy() && getListView().isContentShown()) {
					getListView().showSubmenu(true);
					setHideBackPanel(true);
					getListView().setMultiSelectMode(false);
					getListView().getOptionPanel().hide();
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
	 * Plays the checked rows in ascending order. Selected ids {9, 2, 5} are sorted and sent as
	 * <item>2</item><item>5</item><item>9</item> inside a SetPlaySelect dec_arr. With nothing
	 * selected a toast is shown and nothing is sent. Without an adapter nothing happens.
	 */
	private void addSelectedToPlay() {
		MenuAdapter adapter = getListView().getCurrentTabPage().getMenuList();
		if (adapter != null) {
			Integer[] indices = adapter.getSelectedIds();
			if (indices.length > 0) {
				Arrays.sort(indices);
				StringBuilder items = new StringBuilder();
				for (int idx : indices) {
					items.append("<item>").append(idx).append("</item>");
				}
				getPlayerController().sendCommand(new FormattedString("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>").setArgs(items.toString()).build());
				// Leaves select mode before the long loading indicator starts.
				if (getListView().getMultiSelectPanel() != null) {
					getListView().getMultiSelectPanel().hide();
					getListView().getOptionPanel().show();
					multiSelectCheck.setChecked(false);
				}
				getListView().getCurrentTabPage().getMenuList().getSectionOf(indices[0]);
				getListView().getCurrentTabPage().getMenuList().setMultiSelectMode(false);
				startLoadingLong(false);
			} else
				showToastRes(R.string.nothing_selected);
		}
	}

	protected AnghamiResponseHandler createMenu() {
		// The handler receives this controller, and the callback methods below report its results.
		return new AnghamiResponseHandler(getContext(), getCpServiceKey(), this);
	}

	protected AnghamiResponseHandler getMenu() {
		return (AnghamiResponseHandler) super.getListController();
	}

	/**
	 * Volume listener given to the menu adapter. Its switch returns at once for every list type,
	 * so selection-count changes are ignored.
	 */
	private class StateListener implements VolumeListener {

		@Override
		public void onSelectionCountChanged(boolean isRadioSelected, int selIndex, int selAlbum) {
			switch (getListType()) {
				default:
					return;
			}
		}

	}

	/**
	 * Keeps the multi-select panel in step with row checks. The select-all box is checked only
	 * when every row is selected: 3 of 3 checks it and 2 of 3 clears it. Its listener is detached
	 * during setChecked so that onCheckedChanged does not then select or clear all rows. Any
	 * selection shows the action button, plus the remove button unless isPlaylistItem is set. No
	 * selection hides both, and the count text shows how many rows are selected.
	 */
	@Override
	public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MenuAdapter listAdapter = getListView().getCurrentTabPage().getMenuList();
		if (listAdapter != null) {
			CheckBox checkBox = getListView().getMultiSelectPanel().getCheckBox();
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(listAdapter.getSelectedIds().length == listAdapter.getCount());
			checkBox.setOnCheckedChangeListener(this);
			if (listAdapter.getSelectedIds().length > 0) {
				if(!isPlaylistItem){
					removeButton.setVisibility(View.VISIBLE);
				}
				actionButton.setVisibility(View.VISIBLE);
			} else {
				removeButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
			getListView().getMultiSelectPanel().setCountText(String.valueOf(listAdapter.getSelectedIds().length));
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all handler. Content named "My Playlist" selects or clears playlists, and any
		// other content selects or clears tracks. The adapter must be a SelectableListAdapter for
		// the cast to succeed.
		if (getCurrentContentName().equalsIgnoreCase("My Playlist"))
			((SelectableListAdapter)getListView().getCurrentTabPage().getMenuList()).selectAllPlaylists(isChecked);
		else
			((SelectableListAdapter)getListView().getCurrentTabPage().getMenuList()).selectAllTracks(isChecked);
	}

	@Override
	public void onFavoriteAddFailed(final int status, final String message) {
		// Failure callbacks show the speaker's message and stop the pending timeout without
		// changing following.
		showMessage(status, message);
		cancelTimeout();
	}

	@Override
	public void onFavoriteAdded() {
		// Success is the only place following flips, so the follow button's next click sends the
		// opposite command.
		following = true;
		getListView().getOptionPanel().setTextFollow(following);
		cancelTimeout();
	}

	@Override
	public void onFavoriteRemoveFailed(int status, String message) {
		showMessage(status, message);
		cancelTimeout();
	}

	@Override
	public void onFavoriteRemoved() {
		following = false;
		getListView().getOptionPanel().setTextFollow(following);
		cancelTimeout();
	}

	@Override
	public void onPlaylistCreateFailed(int status, String text) {
		showMessage(status, text);
		cancelTimeout();
	}

	@Override
	public void onPlaylistCreated() {
		// After a playlist change the current list is re-requested from index 0 with a full page
		// so the view shows the change.
		showToastRes(R.string.create_the_playlist);
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
	}

	@Override
	public void onAddToPlaylistFailed(int status, String text) {
		showMessage(status, text);
		cancelTimeout();
	}

	@Override
	public void onAddedToPlaylist() {
		showToastRes(R.string.added_to_your_playlist);
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
	}

	@Override
	public void onPlaylistRemoveFailed(int status, String text) {
		showMessage(status, text);
		cancelTimeout();
	}

	@Override
	public void onPlaylistRemoved() {
		showToastRes(R.string.remove_from_playlist);
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, getPageSize());
	}

	@Override
	public void onPlaylistDeleted() {
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
	}

	@Override
	public void onLikeStatusFailed(int status, String f_text) {
    // The pending timeout is stopped before the base class reports the failure.
    cancelTimeout();
		super.onLikeStatusFailed(status, f_text);
	}

	@Override
	public void onLikeStatus() {
		// Refreshes the list after a like change, from index 0 with 200 entries.
		requestWithDelay("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
	}

	@Override
	public void showPlaylistDeletedResult(int status, String text) {
		showMessage(status, text);
		cancelTimeout();
	}

	@Override
	public void showPopup(String message) {
		// Shows the message under the sign-out title with a single button whose listener is empty.
		Dialog dialog = DialogFactory.newOneButtonDialog(getContext(), //
			getContext().getString(R.string.sign_out), message, R.string.melon_yes_text, new OneButtonDialog.OneButtonListener() {

			@Override
			public void onAction() {
			}
		});
		dialog.show();
	}

	// //////////////
	// PLAYLIST
	// //////////////
	private BaseDialog optionsMenu;
	private PlaylistAddDialog addToPlaylistDialog;

	/**
	 * Tolerates null, so release can call it for dialogs that were never created.
	 */
	private void dismissMenu(BaseDialog menu) {
		if (menu != null) {
			if (menu.isShowing()) {
				menu.dismiss();
			}
		}
	}

	/**
	 * The dialog gets the selected row ids, or null when there is no adapter. Its second button
	 * opens the create-playlist dialog, and its first button leaves select mode on both the
	 * adapter and the tab panel. A successful add dismisses it.
	 */
	private PlaylistAddDialog createAddToPlaylistDialog() {
		final PlaylistAddDialog dialog = new PlaylistAddDialog(getContext(), getCpServiceKey(),//
			getListView().getCurrentTabPage().getMenuList() != null ? getListView().getCurrentTabPage().getMenuList().getSelectedIds() : null);
		dialog.setDismissListener(new PlaylistAddDialog.DismissListener() {
			@Override
			public void onSecondButtonClick() {
				showOptionsMenu();
			}
		});
		dialog.setActionListener(new PlaylistAddDialog.ActionListener() {
			@Override
			public void onPlaylistAdded() {
				dismissMenu(dialog);
			}
			@Override
			public void onFirstButtonClick() {
				exitSelectMode();
				getListView().setMultiSelectMode(false);
			}
		});
		return dialog;
	}

	private void showOptionsMenu() {
		optionsMenu = createOptionsMenu();
		optionsMenu.show();
	}

	/**
	 * Create-playlist dialog for the same selection. Confirm acts only with a non-empty title: it
	 * starts loading and dismisses the dialog. It also leaves select mode unless the list type is
	 * MILK_ITEMS_WITH_NUMBERS.
	 */
	private BaseDialog createOptionsMenu() {
		final CreatePlaylistDialog dialog = new CreatePlaylistDialog(getContext(), //
			getListView().getCurrentTabPage().getMenuList() != null ? getListView().getCurrentTabPage().getMenuList().getSelectedIds() : null,
			true);
		dialog.setFirstButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSecondButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!dialog.isTitleEmpty()) {
					startLoading(true);
					dialog.dismiss();
					if (!getListType().equals(ContextMenuType.MILK_ITEMS_WITH_NUMBERS)) {
						exitSelectMode();
						getListView().setMultiSelectMode(false);
					}
				}
			}
		});
		return dialog;
	}

	/**
	 * Built once and reused; its listeners read the selection when pressed, not when built. Yes
	 * sends RemoveFromPlaylist with the selected ids when any are selected, and leaves select mode
	 * either way. No only dismisses.
	 */
	private void showRemoveDialog() {
		if (removeDialog == null) {
			removeDialog = new BaseDialog(getContext(), R.string.remove, R.string.do_you_want_to_delete_all, R.string.no, R.string.yes);
			removeDialog.setFirstButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog.dismiss();
				}
			});
			removeDialog.enableSecondButton();
			removeDialog.setSecondButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog.dismiss();
					if (getListView().getCurrentTabPage().getMenuList() != null && //
							(getListView().getCurrentTabPage().getMenuList().getSelectedIds() != null & //
									(getListView().getCurrentTabPage().getMenuList().getSelectedIds().length > 0))) {
						selectedIds = getListView().getCurrentTabPage().getMenuList().getSelectedIds();
						requestWithDelay("CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>", RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					}
					exitSelectMode();
					getListView().setMultiSelectMode(false);
				}
			});
		}
		removeDialog.show();
	}

	/**
	 * Same shape as showRemoveDialog, but yes sends DeletePlaylist for the selected playlists, and
	 * only when at least one is selected.
	 */
	private void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new BaseDialog(getContext(), R.string.delete, R.string.menu_tree_missing_175, R.string.no, R.string.yes);
			deleteDialog.setFirstButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteDialog.enableSecondButton();
			deleteDialog.setSecondButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					if (getListView().getCurrentTabPage().getMenuList() != null && //
							getListView().getCurrentTabPage().getMenuList().getSelectedIds() != null && //
							getListView().getCurrentTabPage().getMenuList().getSelectedIds().length > 0) {
						selectedIds = getListView().getCurrentTabPage().getMenuList().getSelectedIds();
						requestWithDelay("CPM?cmd=<name>DeletePlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>", RemoteProtocol.toXmlItems(Arrays.asList(selectedIds)));
					}
					exitSelectMode();
					getListView().setMultiSelectMode(false);
				}
			});
		}
		deleteDialog.show();
	}

}
