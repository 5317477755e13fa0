/*
 * Gives the shared tab view Tidal's layout resources and, after the base binding, sets the search
 * hint and hides the back/forward explore panel found in the tab host. The constructor is
 * package-private, so only classes in this package can create it.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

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

public class TidalTabPanel extends ServicesTabView {
    private ExplorePanelView explorePanel;

    TidalTabPanel(Activity context, List<ListEntry> list, MusicService service,
                  SubMenuListManager.OnSubMenuSelectedListener onSelectListener,
                  LoadingListener loadingListener) {
        super(context, list, service, onSelectListener, loadingListener);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    /**
     * Tidal's layout ids for the tab host, tab content and tab view, returned through
     * ServicesTabView's hooks.
     */
    @Override
    protected int getTabHostLayoutId() {
        return R.layout.tidal_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.tidal_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.tidal_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup view) {
        super.bindViews(view);
        getSearchPanel().setHint(R.string.search);
        // The tab host must contain a panel_back_forward view that is an ExplorePanelView;
        // otherwise the cast or hide() fails.
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();
    }
}
