/*
 * Drives a TuneIn radio list view. It sends CPM list requests through a RadioListListener, puts
 * the RadioList responses that the owner passes to handleListResponse into a RowAdapter, and
 * reacts to scrolling, row taps and the back panel button. A response is accepted only when its
 * tag equals the label of the current ListMode, so the owner must call setMode before any result
 * can show. One PagingState is shared by every path: it decides whether a response replaces or
 * extends the rows, when scrolling to the end asks for the next page, and what the back button
 * does. Requests go to the current speaker, or to the fixed requestId when the controller was
 * built with useCustomRequest.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.services.common.PagingState;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.RowAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowBinder;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.modes.controllers.tunein.c.MenuSection;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class RadioListController implements AbsListView.OnScrollListener {

    private static final String BROWSE_TAG = "Browse";
    private static final String SEARCH_TAG = "Search";

    private BackPanelView backPanel;
    public View topShadow;
    public View bottomShadow;
    public ListView listView;
    private RowAdapter adapter;
    private Context context;
    private RadioListListener listener;
    private TuneInPresetTabController.BackListener backListener;
    /**
     * Paging state shared by all request paths. checkLoadMore sets its loading flag before a
     * next-page request, and every other request path clears it, which tells handleListResponse
     * whether to append or replace rows.
     */
    private PagingState pagingState;
    private ListMode mode;
    private Activity activity;
    /**
     * When true, every request goes to requestId through sendCommandTo, and on the last page the
     * back panel also hides outside SEARCH mode.
     */
    private boolean useCustomRequest;
    private String requestId;

    public RadioListController(View container, RadioListListener listener, Activity activity) {
        this(container, listener, null, activity);
    }

    /**
     * Delegates first, so initViews runs while useCustomRequest is still false. The flag is only
     * read later by request and response handling, so setting it afterwards is enough.
     */
    public RadioListController(View container, RadioListListener listener, boolean useCustomRequest, String requestId, Activity activity) {
        this(container, listener, null, activity);
        this.useCustomRequest = useCustomRequest;
        this.requestId = requestId;
    }

    /**
     * Both listener and container must be non-null. activity and the container's back panel are
     * also dereferenced in initViews without checks. context is assigned before initViews because
     * the RowAdapter is built from it.
     */
    public RadioListController(View container, RadioListListener listener, TuneInPresetTabController.BackListener backListener, Activity activity) {
        if (listener == null || container == null) {
            throw new IllegalArgumentException("Some of arguments are incorrect!");
        }
        this.pagingState = new PagingState();
        this.mode = ListMode.NULL;
        this.pagingState.setHasNext(true);
        this.context = container.getContext();
        this.listener = listener;
        this.backListener = backListener;
        this.activity = activity;
        initViews(container);
    }

    public void setMode(ListMode mode) {
        // A null mode maps to ListMode.NULL, so the mode field is never null when
        // handleListResponse reads its label.
        this.mode = mode == null ? ListMode.NULL : mode;
    }

    public View getTopShadow() {
        return topShadow;
    }

    public View getBottomShadow() {
        return bottomShadow;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns pagingState.hasMore() as is. handleListResponse, the back button and tryLoadMore all
     * branch on this same value.
     */
    public boolean isLastPage() {
        return pagingState.hasMore();
     }

    /**
     * Rows are cleared whether the list is shown or hidden, so each call starts from an empty
     * adapter.
     */
    public void setListVisible(boolean visible) {
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            adapter.clearRows();
        }
    }

    /**
     * Ignores any response whose tag differs from the current mode label. On an OK result it
     * refreshes paging, fills rows, resets loading, updates the back panel and reports
     * isLastPage() to the listener. A failed result only shows a short toast.
     */
    public void handleListResponse(CpmData data) {
        if (CommonUtils.equalsNullSafe(data.getTag(), mode.getLabel())) {
            if (RemoteProtocol.isOkResult(data)) {
                pagingState.updateFrom(data);
                // Rows are appended when pagingState still reports loading after updateFrom (the
                // flag that checkLoadMore sets for a next-page request). Otherwise the list is
                // cleared first.
                addRadios(data.getMenuItems(), !pagingState.isLoading(), data.getArtistId());
                pagingState.setLoading(false);
                // The back panel hides only in SEARCH mode or with a custom request, and only when
                // isLastPage() is true; in every other case it is shown.
                if ((mode == ListMode.SEARCH || useCustomRequest) && isLastPage()) {
                    backPanel.hide();
                } else {
                    backPanel.show();
                }
                listener.onBrowseStateChanged(isLastPage());

                // The panel label is the browse string while hasMore() is true, and the response
                // message otherwise.
                if (pagingState.hasMore()) {
                    backPanel.setText(R.string.tunein_browse);
                } else {
                    backPanel.setText(data.getMessage());
                }
            } else {
                new CustomizedToast(this.context, CommonUtils.getCpmDisplayText(context, data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Sends the upper-list request only when hasMore() is false, and returns whether it did.
     */
    public boolean tryLoadMore() {
        boolean result = !pagingState.hasMore();
        if (result) {
            requestUpperList();
        }
        return result;
    }

    /**
     * setListVisible runs first, while listView and adapter are still set, so rows are cleared
     * before the references are dropped. After this, any call that touches the views, listener or
     * context will fail.
     */
    public void release(){
        setListVisible(false);
        if (listView != null) {
            listView.setOnScrollListener(null);
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (backPanel != null) {
            backPanel.setOnClickListener(null);
            backPanel.getButton().setOnClickListener(null);
            backPanel = null;
        }
        context = null;
        listener = null;
    }

    private void requestUpperList() {
        // Clearing loading makes the coming response replace the current rows rather than append
        // to them.
        pagingState.setLoading(false);
        if (useCustomRequest) {
            // The single placeholder is filled with 200 as listcount, always from start index 0.
            listener.sendCommandTo(requestId, "CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
        } else {
            listener.sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
        }
    }

    private void initViews(View container) {
        listView = (ListView) container.findViewById(R.id.radio_list_view);

        // The sliding panel is looked up on the activity, not the container. When it exists, the
        // list is set as its scrollable view.
        SlidingUpPanelLayout slidingPanelSmallAlbumArt = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);

        if (slidingPanelSmallAlbumArt != null) {
            slidingPanelSmallAlbumArt.setScrollableView(listView);
        }
        topShadow = container.findViewById(R.id.list_shadow_top);
        bottomShadow = container.findViewById(R.id.list_shadow_bottom);

        adapter = new RowAdapter(context);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap forwards the bound row's type and item to processSelection.
                RowBinder binder = adapter.getRow(position);
                processSelection(binder.getRowType(), binder.getItem());
            }
        });

        backPanel = (BackPanelView) container.findViewById(R.id.panel_back);
        // With hasMore() true, the button calls backListener.onBack() if one was given and does
        // nothing otherwise. With hasMore() false, it requests the upper list.
        backPanel.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagingState.hasMore()) {
                    if (backListener != null) {
                        backListener.onBack();
                    }
                } else {
                    requestUpperList();
                }
            }
        });
    }

    /**
     * Does nothing for a null source. sectionType starts from adapter.getSectionType(), so a page
     * that continues the same section gets no second header. For example, paths mapping to
     * sections X, X, Y yield header X, two rows, header Y, one row. A path that maps to
     * MenuSection.NULL adds a plain row without a header and leaves sectionType unchanged.
     */
    private void addRadios(List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem> source, boolean clear, String artistId) {
        if (source != null) {
            if (clear) {
                adapter.clearRows();
                listView.setAdapter(adapter);
            }
            MenuSection sectionType = adapter.getSectionType();
            for (com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem item : source) {
                MenuSection tmp = MenuSection.fromKey(item.getPath());
                boolean isSeciton = tmp != MenuSection.NULL;
                // Every source item becomes one row, carrying artistId and the custom-request
                // flag.
                MenuItem temp = new MenuItem(item, artistId, useCustomRequest);
                // A header row is inserted whenever a new section starts.
                if (sectionType != tmp && isSeciton) {
                    String key = item.getPath();
                    adapter.addHeader(new MenuItem(key, tmp));
                    sectionType = tmp;
                }
                adapter.addItem(temp, item.getType());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the listener returns true, the item's title is sent as contentid to open its sub-list
     * of 200 entries; otherwise the adapter only updates its selection to the item. Loading is
     * cleared in both cases, so the next list response replaces the rows.
     */
    private void processSelection(RowType type, MenuItem item) {
        if (listener.handleItemSelection(type, item)) {
            if (useCustomRequest) {
                listener.sendCommandTo(requestId, "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", item.getTitle(), 200);
            } else {
                listener.sendCommand("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", item.getTitle(), 200);
            }
        } else {
            adapter.updateSelection(item);
        }
        pagingState.setLoading(false);
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is in view, e.g. 20 + 8 == 28. An empty list reporting 0 + 0 == 0
        // also counts.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
        // Loading is set before the request so that handleListResponse appends the returned page
        // instead of replacing rows. The start index and count come from pagingState's offset and
        // page size.
        if (loadMore && pagingState.canLoadMore()) {
            pagingState.setLoading(true);
            if (useCustomRequest) {
                listener.sendCommandTo(requestId, "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",  pagingState.getOffset(), pagingState.getPageSize());
            } else {
                this.listener.sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",  pagingState.getOffset(), pagingState.getPageSize());
            }
        }
    }

    /**
     * Implemented by the owning tab. sendCommand and sendCommandTo receive a format template plus
     * its arguments, and scroll events reach it after the page check.
     */
    public interface RadioListListener extends AbsListView.OnScrollListener {

        void sendCommand(String template, Object... args);

        void sendCommandTo(String speakerId, String template, Object... args);

        /**
         * Return true to have the controller request the item's sub-list, or false to only update
         * the selection.
         */
        boolean handleItemSelection(RowType type, MenuItem item);

        void onBrowseStateChanged(boolean isLastPage);

    }

    /**
     * Each label is compared, via equalsNullSafe, with the tag of a list response to decide
     * whether that response is handled.
     */
    public enum ListMode {
        BROWSE(BROWSE_TAG), SEARCH(SEARCH_TAG), NULL("null");

        private final String label;

        private ListMode(String label) {
            this.label = label;
        }

        private String getLabel() {
            return label;
        }
    }

}
