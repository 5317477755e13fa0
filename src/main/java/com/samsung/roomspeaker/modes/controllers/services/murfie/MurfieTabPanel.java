/*
 * Tab view for the service. It supplies its own host, content and tab layouts. After the base
 * class binds the views, it sets the search hint from the current tab key, hides the back-forward
 * explore panel and sets up the multi-select panel's Play button.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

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

public class MurfieTabPanel extends ServicesTabView {
    private ExplorePanelView explorePanel;
    /**
     * Package-private, so it is created only from within this package, for example by the
     * controller's newTabPanel.
     */
    MurfieTabPanel(Activity act, List<ListEntry> items, MusicService service,
            SubMenuListManager.OnSubMenuSelectedListener listener, LoadingListener progressListener) {
        super(act, items, service, listener, progressListener);
    }

    @Override
    public void updateScrollableView() {
        super.updateScrollableView();
    }

    @Override
    protected int getTabHostLayoutId() {
        return R.layout.murfie_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.murfie_tab_content;
    }

    @Override
    protected int getTabViewLayoutId() {
        return R.layout.juke_tab_view;
    }

    @Override
    protected void bindViews(ViewGroup root) {
        super.bindViews(root);
        
        // Tab key "0" gives the artist hint and key "1" the album hint; any other key keeps the
        // default hint.
        if (getCurrentTabItem().getKey().equals(SearchModes.BY_ARTIST)) {
            getSearchPanel().setHint(R.string.find_by_artist);
        } else if (getCurrentTabItem().getKey().equals(SearchModes.BY_ALBUM)) {
            getSearchPanel().setHint(R.string.find_by_album);
        }
        // The tab host layout must contain panel_back_forward as an ExplorePanelView, or the cast
        // or the hide() call fails.
        explorePanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        explorePanel.hide();

        // Sets up the multi-select panel's two-button layout with the play label.
        getMultiSelectPanel().setTwoButtons(1, R.string.play);
    }
}
