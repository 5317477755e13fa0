/*
 * Sets up the SiriusXM tab screen on the shared services tab view by supplying its own host,
 * content and tab layouts. Once the base views are bound, the search panel gets the search hint,
 * and the back and forward explore panel is found in the tab host and hidden.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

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

public class SiriusXmTabView extends ServicesTabView {

    private ExplorePanelView explorePanel;

    /**
     * Package-private, so only classes in this package can create the tab view.
     */
    SiriusXmTabView(Activity activity,
                    List<ListEntry> menuItems,
                    MusicService service,
                    OnSubMenuSelectedListener mListener,
                    LoadingListener loadingListener) {
        super(activity, menuItems, service, mListener, loadingListener);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.sirius_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.sirius_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.sirius_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup parentView) {
        super.bindViews(parentView);
        getSearchPanel().setHint(R.string.search);
        // The panel type comes from the eighttracks package, and the cast throws if
        // panel_back_forward in the SiriusXM host layout is another view type.
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();
    }

}
