/*
 * TabPage built on a PullToRefreshListView from the wrapper layout. The pull gesture is turned
 * off, and an EmptyView is shown when the list has no rows. getMenuList reaches the MenuAdapter
 * through the WrapperListAdapter that the inner ListView holds. release detaches the list's
 * listeners and adapter, nulls both view fields, then calls the superclass. After that,
 * getPullList, getEmptyView and getMenuList return null.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker3.R;

public class PullToRefreshServiceView extends TabPage {

    private PullToRefreshListView listView;
    private EmptyView emptyView;

    /**
     * The constructor is private, so this factory is the only way to build a page.
     */
    public static TabPage create (ViewGroup wrapper,  ServicesTabView mainServiceView) {
        return new PullToRefreshServiceView(wrapper,mainServiceView);
    }

    private PullToRefreshServiceView(ViewGroup wrapper, ServicesTabView mainServiceView) {
        super(wrapper,mainServiceView);
        listView = (PullToRefreshListView) wrapper.findViewById(R.id.listView);
        // DISABLED means no pull gesture refreshes anything; the widget acts as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView = (EmptyView) wrapper.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // The inner ListView is tuned: cache color hint 0, drawing and scrolling caches off, and
        // no divider of zero height.
        ListView list = listView.getRefreshableView();

        if (list != null) {
            list.setCacheColorHint(0);
            list.setDrawingCacheEnabled(false);
            list.setScrollingCacheEnabled(false);
            list.setDivider(null);
            list.setDividerHeight(0);
        }
    }

    @Override
    public void release() {
        // This has to run before listView is nulled, because getMenuList reads the adapter through
        // listView.
        MenuAdapter menuList=getMenuList();
        if (menuList!=null) {
            // The cast decides which setVolumeListener signature receives the null.
            menuList.setVolumeListener((VolumeListener) null);
            menuList.clearSelection();
        }

        if (listView!=null) {
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView=null;
        }

        // Nulling the fields makes later getters return null instead of views from a released
        // page.
        emptyView=null;
        super.release();
    }

    /**
     * Both overrides are no-ops; this page has no default page and no submenu.
     */
    @Override
    public void showDefaultPage() {
    }

    @Override
    public void setSubmenuClickListener(SubmenuClickListener listener) {
    }

    @Override
    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public PullToRefreshListView getPullList() {
        return listView;
    }

    @Override
    public MenuAdapter getMenuList() {
        MenuAdapter adapter=null;
        if (listView != null) {
            // The inner adapter must be a WrapperListAdapter, or this cast throws. With no adapter
            // set, the result is null.
            WrapperListAdapter wlAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
            adapter=wlAdapter != null?(MenuAdapter) wlAdapter.getWrappedAdapter():null;
        }
        return adapter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs super.equals to hold and the same listView and emptyView. Two released
        // pages compare only through the superclass, since both fields are null.
        if (!super.equals(o)) return false;

        PullToRefreshServiceView that = (PullToRefreshServiceView) o;

        if (emptyView != null ? !emptyView.equals(that.emptyView) : that.emptyView != null)
            return false;
        if (listView != null ? !listView.equals(that.listView) : that.listView != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes in the same two fields as equals, using the usual 31 multiplier, so equal pages
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (listView != null ? listView.hashCode() : 0);
        result = 31 * result + (emptyView != null ? emptyView.hashCode() : 0);
        return result;
    }
}
