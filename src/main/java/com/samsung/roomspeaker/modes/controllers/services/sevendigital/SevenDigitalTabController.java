/*
 * Configures the shared services tab view for the 7digital service. It supplies the tab host and
 * tab content layouts. After the base class binds its views, it looks up the back/forward explore
 * panel and an edit panel inside the tab host. The constructor hands every argument straight to
 * the base class, which keeps the entry list, service, selection listener and loading listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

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

/**
 * Controller for 7digital.<br/>
 * Extends: {@link com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabView} <br/>
 */
public class SevenDigitalTabController extends ServicesTabView {
    private ExplorePanelView backForwardPanel;
    private View editPanel;
    
    protected SevenDigitalTabController(Activity activity, 
                                        List<ListEntry> list, 
                                        MusicService service, 
                                        SubMenuListManager.OnSubMenuSelectedListener listener, 
                                        LoadingListener loadingListener) {
        super(activity, list, service, listener, loadingListener);
    }

    /**
     * The base class inflates this layout, and the panel ids looked up in bindViews must exist in
     * it.
     */
    @Override
    protected int getTabHostLayoutId() {
        return R.layout.sevendigital_tab_host;
    }

    @Override
    protected int getTabContentLayoutId() {
        return R.layout.seven_digital_tab_content;
    }
    
    @Override
	protected void bindViews(ViewGroup contentView) {
		super.bindViews(contentView);
		// The panel is looked up in the tab host, not in the content view passed in; if the id is
		// missing, the hide call below fails on null.
		backForwardPanel = (ExplorePanelView) getTabHost().findViewById(R.id.panel_back_forward);
        // Starts hidden, and nothing in this class shows it again.
        backForwardPanel.hide();
        
        editPanel = getTabHost().findViewById(R.id.edit_panel);
	}
    
    @Override
	public void release() {
    	super.release();
	}
}
