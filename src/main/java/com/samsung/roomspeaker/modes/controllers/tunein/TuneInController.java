/*
 * Runs the TuneIn mode screen, which switches between a submenu list and a content area that holds
 * one page controller at a time. Picking a submenu item calls showPage, which releases the
 * previous panel and inflates the preset, browse or search layout into contentLayout; showContent
 * then hides the list. Back handling in accept decides, in order, whether to ignore back while a
 * page loads, return from a page to the submenu, report back as unhandled, or finish the activity.
 * The fragment registers as a speaker data listener in onCreate and unregisters in
 * onModeDestroyed; a radio list change while the list is hidden drops back to the submenu with an
 * error toast.
 */
package com.samsung.roomspeaker.modes.controllers.tunein;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.LocaleCommands;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.modes.base.BaseModeFragment;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInBaseTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInBrowseController;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInPresetTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInSearchTabController;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Locale;

public class TuneInController extends BaseModeFragment
        implements SpeakerDataListener,
        SubMenuListManager.OnSubMenuSelectedListener,
        TuneInPresetTabController.BackListener {
  public static final String TAG = "TuneInController";

  private FancyScrollRecyclerView listView;
  private ViewGroup contentLayout;
  private TuneInBaseTabController activePanel;

  private CpmData presetState;

  private SubMenuListManager submenuAdapter;

  /**
   * showingContent records which of the two views is on screen; accept reads it to choose between
   * closing a page and letting back pass through.
   */
  private boolean showingContent = false, refreshPending = false;

  public TuneInController() {
    super();
  }

  @SuppressWarnings("unused")
  public TuneInController(String name) {
    super();
  }

  @SuppressWarnings("unused")
  public TuneInController(Activity activity) {
    super();
    this.activity = activity;
  }

  /**
   * With a preset state supplied, onCreate skips sending the select-radio command.
   */
  public TuneInController(CpmData presetState) {
    super();
    this.presetState = presetState;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The select-radio command goes to the current speaker only when no preset state was passed to
    // the constructor.
    if(presetState == null) {
      sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
    }

    if(null != Locale.getDefault()) {
      LocaleCommands.sendLocaleToRemote(Locale.getDefault());
    }
    // Paired with removeListener in onModeDestroyed; without that call the notifier would keep
    // calling this fragment after the mode ends.
    SpeakerDataNotifier.getInstance().addListener(this);
  }

  @Override
  public android.view.View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = inflater.inflate(R.layout.mode_services_tunein, container, false);

    listView = (FancyScrollRecyclerView) rootView.findViewById(R.id.submenu_list);
    // Looked up in the host activity rather than rootView and may be absent; when present, the
    // sliding panel scrolls together with the submenu list.
    SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.fancyscroll_target_view);
    if(slidingUpPanelLayout != null) {
      slidingUpPanelLayout.setScrollableView(listView);
    }

    contentLayout = (ViewGroup) rootView.findViewById(R.id.content_layout);
    submenuAdapter = new SubMenuListManager(context, listView, this);
    // These titles come back through onItemSelected, and showPage compares them against the TuneIn
    // tab strings.
    submenuAdapter.setSubmenuNames(getResources().getStringArray(R.array.default_tunein_arr));

    return rootView;
  }

  public void showContent() {
    // The refresh runs before the visibility swap, while the newly created panel is already
    // attached.
    onRefresh();
    contentLayout.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    showingContent = true;
  }

  public void showSubmenu() {
    onReset();
    // showPage inflates with attachToRoot true, so without clearing, each opened page would stack
    // on top of the previous layouts.
    contentLayout.removeAllViews();
    contentLayout.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    showingContent = false;
  }

  @Override
  public void onRefresh2() {
    super.onRefresh2();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
      // The flag is cleared before resyncing so the command is resent once per time the flag is
      // set; the active panel's onShow then runs again.
      MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
      sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
      if (activePanel != null) {
        activePanel.onShow();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public ModeType getModeType() {
    return ModeType.TUNEIN;
  }

  @Override
  public boolean accept(FragmentManager fragManager) {
    if (activePanel != null) {
      if (activePanel.isLoading())
        return true;
      else if (showingContent) {
        clearPanel();
        showSubmenu();
      } else
        return false;
    } else {
      activity.finish();
    }
    return true;
  }

  @Override
  public void onModeDestroyed() {
    super.onModeDestroyed();
    // The panel is released before unregistering, so no page stays alive after the mode is gone.
    clearPanel();
    SpeakerDataNotifier.getInstance().removeListener(this);
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public void onSpeakerDataChanged(SpeakerInfo connectedSpeaker,
      SpeakerDataType type) {
    Logger.debug(TAG, "onSpeakerDataChanged() = "+type);
    // Only react to a preset list update while a page is shown instead of the
    // submenu.
    switch(type) {
    case CHANGE_CP_RADIO_LIST:
      if (listView.getVisibility() != View.VISIBLE) {
        clearPanel();
        showSubmenu();
        new CustomizedToast(
            context,
            context.getResources().getString(R.string.services_error_msg),
            Toast.LENGTH_SHORT).show();
      }
      break;
    default:
      break;
    }
  }

  /**
   * Nulling after release makes repeated calls harmless and lets accept detect that no page
   * exists.
   */
  private void clearPanel() {
    if (activePanel != null) {
      activePanel.release();
      activePanel = null;
    }
  }

  public void showPage(String title) {
    clearPanel();
    // A null title or the following title opens the preset tab; a title matching none of the three
    // strings leaves activePanel null after clearPanel, so a later back press finishes the
    // activity.
    if (title == null || title.equals(getString(R.string.tunein_following))) {
      // With attachToRoot true, inflate returns contentLayout itself, so the controller receives
      // the container that now holds the preset layout.
      ViewGroup preset = (ViewGroup) inflater.inflate(R.layout.tunein_preset, contentLayout, true);
      activePanel = new TuneInPresetTabController(preset, this, getActivity());
      return;
    }
    if (title.equals(getString(R.string.tunein_browse))) {
      ViewGroup browse = (ViewGroup) inflater.inflate(R.layout.tunein_browse, contentLayout, true);
      activePanel = new TuneInBrowseController(browse, this, getActivity());
      return;
    }
    if (title.equals(getString(R.string.tunein_search))) {
      ViewGroup search = (ViewGroup) inflater.inflate(R.layout.tunein_search, contentLayout, true);
      activePanel = new TuneInSearchTabController(search, this, getActivity());
      return;
    }
  }

  @Override
  public void onItemSelected(SubmenuItem itemInfo) {
    // The page is built first so showContent's refresh and visibility change apply to the new
    // panel.
    showPage(itemInfo.getTitle());
    showContent();
  }

  @Override
  public void onBack() {
    // accept ignores its argument, so passing null routes the preset tab's back request through
    // the normal back logic.
    accept(null);
  }

  public void setRefreshPending(boolean pending) {
    refreshPending = pending;
  }
}
