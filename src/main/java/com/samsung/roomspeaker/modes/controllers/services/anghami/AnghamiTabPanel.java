/*
 * Tab panel for the service's browse screen. It supplies its own layouts for the tab host, tab
 * content and tab view. After the base binds the views, it sets the search hint and hides the
 * back/forward panel.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.base.SubMenuListManager.OnSubMenuSelectedListener;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class AnghamiTabPanel extends ServicesTabView {
    /**
     * Looked up in bindViews and hidden right away; nothing in this class shows it again.
     */
    private ExplorePanelView panelView;

    AnghamiTabPanel(Activity context, List<ListEntry> entryList, MusicService service, OnSubMenuSelectedListener subMenuListener,
                    LoadingListener listener) {
        super(context, entryList, service, subMenuListener, listener);
    }

	@Override
	public void release() {
		super.release();
	}

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.anghami_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.anghami_tab_content;
    }

	@Override
	protected int getTabViewLayoutId() {
        return R.layout.anghami_tab_view;
	}

    @Override
    protected void bindViews(ViewGroup widget) {
        super.bindViews(widget);
        getSearchPanel().setHint(R.string.search);
        // The tab host layout must hold panel_back_forward as an ExplorePanelView, or the cast or
        // the hide() call fails.
        panelView = (ExplorePanelView)getTabHost().findViewById(R.id.panel_back_forward);
        panelView.hide();
    }
}
