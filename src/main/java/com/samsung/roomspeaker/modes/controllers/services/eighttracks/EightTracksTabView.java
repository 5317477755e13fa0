/*
 * Specializes the services tab view with its own host and content layouts and a back-forward panel
 * taken from the tab host. It also sets a search hint and a Delete button on the multi-select
 * panel.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker3.R;

import java.util.List;

class EightTracksTabView extends ServicesTabView {


    public EightTracksTabView(Activity activity,
                              List<ListEntry> menuData, MusicService service,
                              SubMenuListManager.OnSubMenuSelectedListener listener,
                              LoadingListener loadingListener) {
        super(activity, menuData, service, listener, loadingListener);

    }

    @Override
    public void release() {
        // The panel reference is dropped before the base release, so getBackForwardPanel returns
        // null afterwards.
        backForwardPanel = null;
        super.release();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.eighttracks_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.eighttracks_tab_content;
    }

    private ExplorePanelView backForwardPanel;

    @Override
    protected void bindViews(ViewGroup container) {
        super.bindViews(container);
        // Until bindViews runs, getBackForwardPanel returns null. The panel starts hidden and is
        // shown by the controller only for tab key "1".
        backForwardPanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        backForwardPanel.hide();
        getSearchPanel().setHint(R.string.eighttracks_search);
        // setTwoButtons gets 1 and the Delete string. The controller's onClick treats a click on
        // getButtonId(1) as the delete request.
        getMultiSelectPanel().setTwoButtons(1, R.string.delete);
    }

    ExplorePanelView getBackForwardPanel() {
        return backForwardPanel;
    }
}
