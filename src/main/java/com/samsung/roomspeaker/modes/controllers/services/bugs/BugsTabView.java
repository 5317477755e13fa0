/*
 * Sets up the tabbed view with its own host, content and view layouts. After the base class binds
 * its views, it sets the radio search hint, hides the back-forward explore panel and gives the
 * multi-select panel a play button.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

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

public class BugsTabView extends ServicesTabView {
    private ExplorePanelView explorePanel;

    BugsTabView(Activity activity, List<ListEntry> tabs, MusicService service,
                SubMenuListManager.OnSubMenuSelectedListener listener, LoadingListener progressListener) {
        super(activity, tabs, service, listener, progressListener);
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.bugs_and_beats__stitcher_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.bugs_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.bugs_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup rootView) {
        super.bindViews(rootView);
        getSearchPanel().setHint(R.string.bugs_radio_search_hint);
        // The explore panel is looked up on the tab host, so the host layout must contain
        // R.id.panel_back_forward, or the hide call that follows fails.
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();
        // The controller's onClick treats button 1 of this panel as play and button 0 as cancel.
        getMultiSelectPanel().setTwoButtons(1, R.string.play);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }
}
