/*
 * Supplies the shared services tab view with its own tab host, tab content and tab view layouts.
 * After the base class binds its views, it hides the back/forward explore panel and gives the
 * multi-select panel two buttons, labelled with the play string.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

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

/**
 * This Rhapsody specific implementation of tabs view.
 * 
 */
public class RhapsodyTabsView extends ServicesTabView {
    /**
     * Taken from the tab host in bindViews and hidden there; it stays null until bindViews has
     * run.
     */
    private ExplorePanelView backForwardPanel;

    RhapsodyTabsView(Activity activity, List<ListEntry> entries,
            MusicService musicService, SubMenuListManager.OnSubMenuSelectedListener subMenuListener,
            LoadingListener listener) {
        super(activity, entries, musicService, subMenuListener, listener);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Builds a new object on every call, so nothing set on one returned instance is seen by later
     * callers.
     */
    public RhapsodyStatistics getStatistics() {
        return new RhapsodyStatistics();
    }

    /**
     * Like getStatistics, returns a fresh session each time rather than a stored one.
     */
    public RhapsodyStatistics.Session getSession() {
        return new RhapsodyStatistics.Session();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.rhapsody_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.rhapsody_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.rhapsody_tab_view;
    }

    /**
     * The base binding runs first, then the panel is looked up inside the tab host; if the layout
     * lacked that id, findViewById would return null and hide() would throw.
     */
    @Override
    protected void bindViews(ViewGroup tabView) {
        super.bindViews(tabView);
        backForwardPanel = (ExplorePanelView) getTabHost()
                .findViewById(R.id.panel_back_forward);
        backForwardPanel.hide();
        getMultiSelectPanel().setTwoButtons(0x1, R.string.play);
    }
}
