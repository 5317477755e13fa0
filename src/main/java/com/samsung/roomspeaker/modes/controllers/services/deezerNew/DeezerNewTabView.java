/*
 * Deezer version of the services tab view that supplies its own tab host, tab content and tab view
 * layouts. After the base class binds views, it finds the back/forward explore panel inside the
 * tab host and hides it.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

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

public class DeezerNewTabView extends ServicesTabView {

    /**
     * Found in bindViews. deezer_tab_host must contain R.id.panel_back_forward, or the hide call
     * fails.
     */
    private ExplorePanelView panel;

    /**
     * Package-private, so only code in this package can create the tab view.
     */
    DeezerNewTabView(Activity context, List<ListEntry> entries, MusicService service,
                     SubMenuListManager.OnSubMenuSelectedListener listener, LoadingListener loadingListener) {
        super(context, entries, service, listener, loadingListener);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.deezer_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.deezer_new_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.deezer_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup root) {
        super.bindViews(root);
        panel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        panel.hide();
    }

}
