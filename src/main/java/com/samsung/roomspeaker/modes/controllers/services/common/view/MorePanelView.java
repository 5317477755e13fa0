/*
 * Shows the fourth, "More" tab as one of three swappable pages: a submenu list of every entry
 * after the first three, a drag-to-reorder edit page over all entries, and a pull-to-refresh
 * content page built on contentGroup. A page is shown by clearing this panel's container and
 * adding that page's root view. Saving on the edit page does four things: it stores the new order
 * in the DMS settings under the view mode's display name, renames the first three tabs of the
 * owning ServicesTabView, and hands the order to the listener set up in setupPages, which refills
 * the submenu list.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropManager;
import com.samsung.roomspeaker._genwidget.customlistview.DragListStatesListener;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class MorePanelView extends TabPage {
    private TabPage tabContent;
    private ViewGroup contentGroup;
    private SubmenuPage listPage;
    private MoreEditPage editPage;

    /**
     * Shared entry list for the whole panel. SubmenuPage shows a subList view of it, and
     * MoreEditPage works on its own copies.
     */
    final List<ListEntry> items;

    private SubmenuClickListener submenuListener;
    private MenuAdapter menuAdapter;

    /**
     * Only the factory createMorePanel calls this. setupPages must run before showDefaultPage,
     * because showDefaultPage reads listPage.
     */
    private MorePanelView(ViewGroup container,
                            ServicesTabView servicesTabView,
                            List<ListEntry> items,
                            ViewGroup contentGroup) {
        super(container, servicesTabView);
        this.contentGroup = contentGroup;
        this.items = items;
        setupPages(container, items);
        showDefaultPage();
    }

    @Override
    public void refreshPage(){
        showDefaultPage();
    }

    @Override
    public EmptyView getEmptyView(){
        return tabContent.getEmptyView();
    }

    @Override
    public PullToRefreshListView getPullList(){
        return tabContent.getPullList();
    }

    @Override
    public MenuAdapter getMenuList(){
        return tabContent.getMenuList();
    }

    @Override
    public void release(){
        if(listPage != null){
            listPage.release();
        }
        listPage = null;
        if(editPage != null){
            editPage.release();
        }
        editPage = null;
        if(tabContent != null) {
            tabContent.release();
        }
        tabContent = null;
        super.release();
    }


    @Override
    public void showEditPage(){
        getContainer().removeAllViews();
        getContainer().addView(tabContent.getContainer());
    }

    @Override
    public void showDefaultPage() {
        getContainer().removeAllViews();
        getContainer().addView(listPage.getContainer());
    }

    @Override
    public void setSubmenuClickListener(SubmenuClickListener listener) {
        submenuListener = listener;
    }

    static MorePanelView createMorePanel(ViewGroup morePanelContainer,
                          ServicesTabView tabView,
                          List<ListEntry> items,
                          ViewGroup contentGroup){
        return new MorePanelView(morePanelContainer, tabView, items, contentGroup);
    }

    private abstract class AbstractMorePage extends ViewWrapper {
        /**
         * Delay in milliseconds before replacePage swaps the visible page.
         */
        protected static final int DELAY_MS = 60;

        protected AbstractMorePage(ViewGroup container) {
            super(container);
        }

        protected void replacePage(final AbstractMorePage newPage){
            // A no-argument Handler binds to the looper of the calling thread, here the UI thread
            // that delivers the click. The swap therefore runs 60 ms after the click returns, not
            // inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup container = MorePanelView.this.getContainer();
                    container.removeAllViews();
                    container.addView(newPage.getContainer());
                }
            }, DELAY_MS);
        }
    }

    private final class SubmenuPage extends AbstractMorePage {
        private final MenuAdapter submenuAdapter;
        private ListView submenuList;

        protected SubmenuPage(ViewGroup container){
            super(container);
            submenuList = (ListView) container.findViewById(R.id.lv_submenus);

            if(submenuList != null) {
                submenuList.setCacheColorHint(0);
                submenuList.setDrawingCacheEnabled(false);
                submenuList.setScrollingCacheEnabled(false);
                submenuList.setDivider(container.getResources().getDrawable(R.drawable.list_line));
                submenuList.setDividerHeight(1);
            }

            // Skips the first three entries, which already appear as tabs. With fewer than three
            // entries, subList throws IndexOutOfBoundsException. Example: with 6 entries, the list
            // shows indices 3 to 5.
            submenuAdapter = new SimpleServiceAdapter(getActivity(), items.subList(3, items.size()), null,
                    null);
            submenuAdapter.setMultiSelectMode(false);
            if(submenuList != null) {
                submenuList.setAdapter(submenuAdapter);
            }

            submenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (submenuListener != null) {
                        ListItem item = submenuAdapter.getListItem(position);
                        // The entry's subtitle and duration are passed on as the listener's label
                        // and tag arguments.
                        submenuListener.onSubmenuClick(item.getSubtitle(), item.getDuration());
                    }
                }
            });

            View editMenuBtn = getContainer().findViewById(R.id.btn_edit_menu);
            editMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads editPage when the click happens, so the page must not have been
                    // released by then.
                    replacePage(editPage);
                }
            });
        }

        @Override
        public void release() {
            // Clears any selection left on the menu adapter. It then detaches the listeners and
            // the adapter so the list keeps no references to this page.
            final MenuAdapter adapter = getMenuList();
            if(adapter != null) {
                adapter.clearSelection();
            }
            if(submenuList != null) {
                submenuList.setOnItemClickListener(null);
                submenuList.setOnScrollListener(null);
                submenuList.setAdapter(null);
                submenuList = null;
            }
            super.release();
        }
    }

    private final class MoreEditPage extends AbstractMorePage {
        /**
         * Working order that the drag list edits. It is separate from MorePanelView.items, so
         * dragging never changes the shared list directly.
         */
        private List<ListEntry> items;
        /**
         * Last saved order. Cancel restores it, and saveOrder replaces it.
         */
        private List<ListEntry> backupItems;
        private DragAndDropListView dragList;
        private ItemsChangedListener itemsChangedListener;

        protected MoreEditPage(ViewGroup container){
            super(container);
            View doneBtn = getContainer().findViewById(R.id.btn_done);
            View cancelBtn = getContainer().findViewById(R.id.btn_cancel);
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveOrder();
                    replacePage(listPage);
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page swap is only queued here. The list reset below runs first, during
                    // this click.
                    replacePage(listPage);
                    items.clear();
                    items.addAll(backupItems);
                    // A fresh adapter is built, because moveItem has already reordered the old
                    // one. Reusing it would keep the cancelled order on screen.
                    menuAdapter = new DragDropAdapter(getActivity(), items, "More+",  "More+");
                    menuAdapter.setMultiSelectMode(true);
                    dragList.setAdapter(menuAdapter);
                    dragList.invalidateViews();
                }
            });
            setupDragList();
        }
        private void setupDragList(){
            // Both lists start as copies of the same entries, so cancelling before any save
            // restores the original order.
            this.items = new ArrayList<ListEntry>(MorePanelView.this.items);
            this.backupItems = new ArrayList<ListEntry>(MorePanelView.this.items);
            this.dragList = (DragAndDropListView)getContainer().findViewById(R.id.lv_drag_n_drop);
            menuAdapter = new DragDropAdapter(getActivity(), items, "More+",  "More+");
            menuAdapter.setMultiSelectMode(true);
            dragList.setAdapter(menuAdapter);
            dragList.invalidateViews();
            // Drag starts on touch, not on long press, and the drag area is R.id.drag_area. The
            // same manager is registered both as the list's drag manager and as its touch
            // listener.
            final DragAndDropManager dropManager = new DragAndDropManager(dragList, R.id.drag_area);
            dropManager.setDragOnLongPress(false);
            dropManager.setSortingEnabled(true);
            dropManager.setDragHandleId(0);
            dragList.setDraggingItemManager(dropManager);
            dragList.setOnTouchListener(dropManager);
            dragList.setListStatesListener(new DragListStatesListener() {

                @Override
                public void onItemSelected(int position) {

                }

                @Override
                public void onItemMoved(int oldPosition, int newPosition) {
                    // The adapter and the items list are moved together so they stay in the same
                    // order. saveOrder reads ids from the adapter but passes items to the
                    // listener.
                    menuAdapter.moveItem(oldPosition, newPosition);
                    CommonUtils.moveItem(items, oldPosition, newPosition);
                    dragList.invalidateViews();
                }

                @Override
                public void onItemMoveStarted(int oldPosition, int newPosition) {

                }
            });
            dragList.setDragEnabled(true);
        }

        /**
         * Only stores the listener that saveOrder notifies; it does not change the visible page.
         */
        void replacePage(ItemsChangedListener itemsChangedListener){
            this.itemsChangedListener = itemsChangedListener;
        }

        private void saveOrder(){
            // The backup now holds the saved order, so a later cancel returns to this order and
            // not the first one.
            backupItems.clear();
            backupItems.addAll(items);

            // Each adapter row's item id, as a string, is stored in row order. The list is keyed
            // by the view mode's display name.
            int size = menuAdapter.getCount();
            List<String> titles = new ArrayList<String>(size);
            for(int i = 0; i < size; i ++){
               titles.add(String.valueOf(menuAdapter.getItemId(i)));
            }

            MultiRoomUtil.getDmsSettings().setStringList(getOwnerView().getViewMode().getDisplayName(), titles);

            // Renames the first three tab indicators and their TabItems from the first three rows.
            // Example: dragging row 4 to row 0 makes it the first tab, shifts the old tabs 0 and 1
            // to tabs 1 and 2, and moves the old tab 2 to the first place in the submenu. The
            // casts rely on populateTabs creating TabItemData instances.
            for(int i = 0; i < 3; i ++){
                View view = getOwnerView().getTabHost().getTabWidget().getChildAt(i);
                TabItem tabItem = getOwnerView().getTabItems().get(i);
                TextView text = (TextView)view.findViewById(R.id.tv_tab_title);
                String label = String.valueOf(menuAdapter.getSectionTitle(i));
                String title = String.valueOf(menuAdapter.getItemId(i));
                text.setText(label);
                view.setTag(title);
                tabItem.setLabel(label);
                ((TabItemData)tabItem).setSummary(label);
                ((TabItemData)tabItem).setTitle(title);
            }
            // Notified last, after the tab labels have changed. The listener set in setupPages
            // uses this to refill the submenu page.
            if(itemsChangedListener != null){
                itemsChangedListener.onItemsChanged(items);
            }
        }
    }



    /**
     * The two inflated layouts must contain the ids that the page constructors look up. The edit
     * button on the first and the done, cancel and drag list views on the second are used without
     * null checks.
     */
    private void setupPages(ViewGroup container, List<ListEntry> items){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View pageOne = inflater.inflate(R.layout.services_tab_more_page_01, null);
        View pageTwo = inflater.inflate(R.layout.services_tab_more_page_02, null);

        listPage = new SubmenuPage((ViewGroup) pageOne);
        editPage = new MoreEditPage((ViewGroup) pageTwo);

        // tabContent is the page that the getters above forward to.
        tabContent = PullToRefreshServiceView.create(contentGroup, getOwnerView());

        // The listener is registered after both pages exist, because it reads
        // listPage.submenuAdapter.
        editPage.replacePage(new ItemsChangedListener() {
            @Override
            public void onItemsChanged(List<ListEntry> items) {
                listPage.submenuAdapter.clearSelection();
                // the first three items are shown as tabs
                listPage.submenuAdapter.setItems(items.subList(3, items.size()));
            }
        });
    }
}
