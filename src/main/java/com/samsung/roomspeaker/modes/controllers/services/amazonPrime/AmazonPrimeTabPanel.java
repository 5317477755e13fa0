/*
 * Tab view for the Amazon Prime screen. It supplies the service-specific host, content and tab
 * layouts to the base view and hides the explore panel after binding.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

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

public class AmazonPrimeTabPanel extends ServicesTabView {

	private ExplorePanelView explorePanel;

	AmazonPrimeTabPanel(Activity context, List<ListEntry> loadedFromCache, MusicService musicService,
			SubMenuListManager.OnSubMenuSelectedListener submenuListener, LoadingListener loadingListener) {
		super(context, loadedFromCache, musicService, submenuListener, loadingListener);
	}

	@Override
	public void updateScrollableView() {
		super.updateScrollableView();
	}

	@Override
	protected int getTabHostLayoutId() {
		return R.layout.amazon_prime_tab_host;
	}

	@Override
	protected int getTabContentLayoutId() {
		return R.layout.amazon_prime_tab_content;
	}

	@Override
	protected int getTabViewLayoutId() {
		return R.layout.amazon_prime_tab_view;
	}

	@Override
	protected void bindViews(ViewGroup base) {
		super.bindViews(base);
		// Runs after the base binds the views. The host layout must contain panel_back_forward,
		// because a missing view makes findViewById return null and hide() throw. The panel is
		// hidden so it doesn't appear on this screen.
		explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
		explorePanel.hide();
	}
}
