/*
 * Supplies the Melon tab view's layouts and adjusts the shared widgets after the base has bound
 * them. It sets the radio search hint, hides the explore panel found in the tab host, and sets up
 * the multi-select panel's two buttons with the play label.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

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

public class MelonTabPanel extends ServicesTabView {

    /**
     * Explore panel type from the eighttracks package, hidden as soon as it is bound.
     */
    private ExplorePanelView explorePanel;

    MelonTabPanel(Activity activity, List<ListEntry> tabs,
            MusicService service, SubMenuListManager.OnSubMenuSelectedListener listener,
            LoadingListener callback) {
        super(activity, tabs, service, listener, callback);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    @Override
    protected int getTabHostLayoutId() {
        // The tab host and tab view use shared layouts, while the tab content uses a Melon layout.
        return R.layout.bugs_and_beats__stitcher_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.melon_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.bugs_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup container) {
        // Must run after the base binding, because the search and multi-select panels come from
        // it.
        super.bindViews(container);
        getSearchPanel().setHint(R.string.bugs_radio_search_hint);
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();
        getMultiSelectPanel().setTwoButtons(1, R.string.play);
    }
}
