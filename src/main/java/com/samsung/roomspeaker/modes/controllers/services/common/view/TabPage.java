package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;

import java.util.List;

/**
 * Base for the pages a ServicesTabView places under its tabs. It keeps the owning view for
 * subclasses, which use it to reach tabs and settings. Subclasses expose their pull-to-refresh
 * list, empty view and menu adapter, and implement showDefaultPage and setSubmenuClickListener.
 * showEditPage and refreshPage do nothing unless overridden.
 */
public abstract class TabPage extends ViewWrapper {
	private final ServicesTabView owner;
	
	public abstract void setSubmenuClickListener(SubmenuClickListener listener);
    public abstract void showDefaultPage();
	public abstract EmptyView getEmptyView();
	public abstract PullToRefreshListView getPullList();
	public abstract MenuAdapter getMenuList();

    public void showEditPage(){

    };

    public void refreshPage(){

    }
	
	public TabPage(ViewGroup container, ServicesTabView servicesTabView){
		super(container);
		owner = servicesTabView;
	}
	
	public TabPage(Activity activity, ServicesTabView servicesTabView){
		super(activity);
		owner = servicesTabView;
	}

    protected ServicesTabView getOwnerView() {
		return owner;
	}

	public interface SubmenuClickListener{
        /**
         * Receives the clicked submenu entry's label and tag strings.
         */
        void onSubmenuClick(String label, String tag);
    }
    public interface ItemsChangedListener {
        /**
         * Receives the full list of entries in their new order after a reorder is saved.
         */
        void onItemsChanged(List<ListEntry> items);
    }
}
