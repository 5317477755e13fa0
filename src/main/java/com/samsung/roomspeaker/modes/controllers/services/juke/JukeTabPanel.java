/*
 * Builds the Juke tab panel on top of ServicesTabView by supplying Juke-specific layout resources
 * for the tab host, the tab content and each tab view. The base class drives construction and view
 * binding. This subclass then looks up the back/forward explore panel inside the tab host and
 * hides it, so Juke tabs show no navigation panel. updateScrollableView only delegates to the base
 * class.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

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

class JukeTabPanel extends ServicesTabView {

    private ExplorePanelView explorePanel;

    JukeTabPanel(Activity context, List<ListEntry> entries, MusicService musicService, SubMenuListManager.OnSubMenuSelectedListener listener, LoadingListener loadingListener) {
        super(context, entries, musicService, listener, loadingListener);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.juke_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.juke_tab_content;
    }

    @Override
    protected void bindViews(ViewGroup parent) {
        super.bindViews(parent);
        // The lookup runs after super.bindViews so that it searches the tab host the base class
        // has just bound. The cast requires the view with this id to be an ExplorePanelView.
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.juke_tab_view;
    }

}
