/*
 * Tab view for the Deezer service. It supplies its own host, content and tab layouts to
 * ServicesTabView and adjusts the panels once the base views are bound. DeezerController builds it
 * through the package-private constructor and maps the multi-select panel's button 1, labelled
 * play here, to playing the selection.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class DeezerTabPanel extends ServicesTabView {
  private ExplorePanelView backForwardPanel;

  DeezerTabPanel(Activity activity, List<ListEntry> tabGroups, MusicService service,
      SubMenuListManager.OnSubMenuSelectedListener callback, LoadingListener loadingListener) {
    super(activity, tabGroups, service, callback, loadingListener);
  }

  @Override
  protected int getTabHostLayoutId() {
    return R.layout.deezer_tab_host;
  }

  @Override
  protected int getTabContentLayoutId() {
    return R.layout.deezer_tab_content;
  }

  @Override
  protected int getTabViewLayoutId() {
    return R.layout.deezer_tab_view;
  }

  @Override
  protected void bindViews(ViewGroup view) {
    super.bindViews(view);
    // Runs after super.bindViews so that the tab host already exists; the back/forward panel is
    // looked up and hidden at once.
    backForwardPanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
    backForwardPanel.hide();
    getMultiSelectPanel().setTwoButtons(1, R.string.play);
  }

  @Override
  public void release() {
    super.release();
  }
}
