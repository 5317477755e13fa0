/*
 * Builds the Juke tabbed browser by supplying Juke-specific layouts for the tab host, tab content
 * and each tab, while the base ServicesTabView does the tab setup. After the base view binding, it
 * looks up the back/forward explore panel inside the tab host and hides it, so the Juke tabs show
 * no panel navigation.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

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

class JukeTabbedView extends ServicesTabView {

	/**
	 * Set in bindViews, after the base binding has inflated the tab host.
	 */
	private ExplorePanelView panel;
	
	JukeTabbedView(Activity activity, List<ListEntry> tabs,
			MusicService service, SubMenuListManager.OnSubMenuSelectedListener subMenuItemClickListener,
			LoadingListener loadingListener) {
		super(activity, tabs, service, subMenuItemClickListener, loadingListener);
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
	protected void bindViews(ViewGroup view) {
		super.bindViews(view);
		// juke_tab_host must contain panel_back_forward as an ExplorePanelView; otherwise the
		// lookup gives null and hide() throws.
		panel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
		panel.hide();
	}
	
	
	@Override
	protected int getTabViewLayoutId() {
		return R.layout.juke_tab_view;
	}

}
