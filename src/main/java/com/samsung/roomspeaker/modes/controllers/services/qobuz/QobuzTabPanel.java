/*
 * Supplies the tab host, tab content and tab view layouts for the service screen. After the base
 * binding it hides the back/forward explore panel and gives the multi-select panel two buttons
 * with the play label.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;
import com.samsung.roomspeaker3.R;

import java.util.List;

class QobuzTabPanel extends ServicesTabView {

    private ExplorePanelView backForwardPanel;
    private View editPanel;

    protected QobuzTabPanel(Activity activity, List<ListEntry> tabList
            , MusicService service ,SubMenuListManager.OnSubMenuSelectedListener submenuListener, LoadingListener listener) {
        super(activity, tabList,service , submenuListener, listener);
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.qobuz_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.qobuz_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.qobuz_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup container) {
        super.bindViews(container);
        // The explore panel is looked up on the tab host and hidden at once, so it never shows on
        // this screen.
        backForwardPanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        backForwardPanel.hide();
        editPanel = getTabHost().findViewById(R.id.edit_panel);
        // QobuzController.onClick treats button id 1 of this panel as play and button id 0 as
        // leaving multi-select.
        getMultiSelectPanel().setTwoButtons(1 ,R.string.play);
    }

    

    @Override
    public void updateScrollableView(){
    	super.updateScrollableView();
    }

}
