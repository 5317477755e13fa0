/*
 * Builds a TabHost-based tab strip from a list of entries. populateTabs inflates one content page
 * per entry and records a TabItemData with that page's view id. bindViews then hides the optional
 * panels it finds, registers one tab spec per item in setupTabs, and builds one TabPage per tab in
 * createTabPages. When moreTabEnabled is set, the first three tabs get pull-to-refresh pages and
 * the fourth hosts a MorePanelView over all entries. The listener setters apply the same listener
 * to every page's pull list. The constructors that take a submenu listener also wire a submenu
 * list and a content layout, which showContent and showSubmenu switch between.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.DeletePanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.OptionPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.ScreenLocker;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuItem;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ServicesTabView extends ViewWrapper {

	public static final int TAB_HEIGHT_RES = R.dimen.dimen_33dp;
	private List<TabPage> tabPages;
	private List<TabItem> tabItems;

	/**
	 * Falls back to MusicService.DEFAULT when no mode is given. The More panel uses its display
	 * name as the key for the saved tab order.
	 */
	private final MusicService viewMode;
    private final List<ListEntry> menuItems;
	
	private SearchPanelView searchPanel;
	private OptionPanelView optionPanel;
	private BackPanelView backPanel;
	private DeletePanelView deletePanel;
	private MultiSelectMenuPanel multiSelectPanel;
	private ScreenLocker screenLocker;

    private LoadingListener controller;
    /**
     * Set to true by showContent and to false by showSubmenu; it starts as false.
     */
    private boolean contentShown;

    private ViewGroup contentLayout;
    private View submenuLayout;
    private FancyScrollRecyclerView submenuList;
    private SubMenuListManager submenuAdapter;
	private View multiSelectMenu;

    private boolean moreTabEnabled;


	@Override
	public ViewGroup getContainer() {
		return getTabHost();
	}

	/**
	 * The container is set before populateTabs and bindViews run. bindViews reaches the TabHost
	 * through getContainer, which casts that container.
	 */
	protected ServicesTabView(Activity activity, List<ListEntry> items, MusicService viewMode){
		super(activity);
		
		this.viewMode = CommonUtils.firstNonNull(viewMode, MusicService.DEFAULT);
        this.menuItems = items;
	    LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup ll = (ViewGroup) inflater.inflate(getTabHostLayoutId(), null, false);
	    setContainer(ll);
	    
	    // populateTabs must run before bindViews, because setupTabs and createTabPages read the
	    // tabItems it fills.
	    populateTabs(ll, items);
	    bindViews(ll);
	}
	
	protected ServicesTabView(ViewGroup tabHostView, List<ListEntry> items, MusicService viewMode){
		super(tabHostView);
		this.viewMode = CommonUtils.firstNonNull(viewMode, MusicService.DEFAULT);
        this.menuItems = items;
        populateTabs(tabHostView, items);
		bindViews(tabHostView);
	}

    protected ServicesTabView(Activity activity, List<ListEntry> items, MusicService viewMode,
                              SubMenuListManager.OnSubMenuSelectedListener submenuListener, LoadingListener controller) {
        // controller is assigned only after the delegated constructor and setupSubmenu have
        // finished, so it is still null while they run.
        this(activity, items, viewMode);
        setupSubmenu(items, submenuListener);
        this.controller = controller;
    }

    protected ServicesTabView(ViewGroup tabHostView, List<ListEntry> items, MusicService viewMode,
                              SubMenuListManager.OnSubMenuSelectedListener submenuListener, LoadingListener controller) {
        this(tabHostView, items, viewMode);
        setupSubmenu(items, submenuListener);
        this.controller = controller;
    }

    public final TabHost getTabHost(){
		// Returns the wrapped root view cast to TabHost. The layout passed in or inflated must
		// therefore be a TabHost.
		return (TabHost)super.getContainer();
	}
	
	public final BackPanelView getBackPanel() {
		return backPanel;
	}

	public final List<TabItem> getTabItems(){
		// Read-only view of the list, so callers cannot add or remove tab items.
		return Collections.unmodifiableList(tabItems);
	}
	
	public final SearchPanelView getSearchPanel(){
		return searchPanel;
	}
	
	public final OptionPanelView getOptionPanel(){
		return optionPanel;
	}

    public MultiSelectMenuPanel getMultiSelectPanel() {
        return multiSelectPanel;
    }

	public final TabItem getCurrentTabItem(){
		// Tabs were added in the same order as tabItems, so the current tab index is also the
		// item's index.
		return tabItems.get(getTabHost().getCurrentTab());
	}
	
	public final void lockScreen() {
		if(screenLocker != null) {
			screenLocker.showLock();
		}
	}
	
	public final void unlockScreen() {
		if(screenLocker != null) {
			screenLocker.hideLock();
		}
	}
	 
	public final void selectTab(int position) {
		// Clamps the index into range. -2 becomes 0, and 7 becomes 3 when there are 4 tabs. With
		// no tabs, 0 is left as 0 and not turned into -1.
		position = (position < 0 ? 0 : position);
		position = (position > 0 && position >= tabItems.size() ?  tabItems.size() - 1 : position);
		getTabHost().setCurrentTab(position);
	}
	
	public final void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		// Applies the listener to the pull list of every page, including the More panel, whose
		// pull list comes from its content page.
		List<TabPage> pages = getTabPageList();
		
		if(pages != null) {
			for (Iterator<TabPage> iterator = pages.iterator(); iterator.hasNext();) {
				TabPage tabPage = iterator.next();
				PullToRefreshListView ptrView = tabPage.getPullList();

				if(ptrView != null) {
					ptrView.setOnItemClickListener(itemClickListener);
				}
			}
		}
	}
	
	public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
		List<TabPage> pages = getTabPageList();
		
		if(pages != null) {
			for (Iterator<TabPage> iterator = pages.iterator(); iterator.hasNext();) {
				TabPage tabPage = iterator.next();
				PullToRefreshListView ptrView = tabPage.getPullList();

				if(ptrView != null) {
					ptrView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
				}
			}
		}
	}
	
	public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		List<TabPage> pages = getTabPageList();
		
		if(pages != null) {
			for (Iterator<TabPage> iterator = pages.iterator(); iterator.hasNext();) {
				TabPage tabPage = iterator.next();
				PullToRefreshListView ptrView = tabPage.getPullList();

				if(ptrView != null) {
					ptrView.setOnRefreshListener(refreshListener);
				}
			}
		}
	}
	
	public final void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		List<TabPage> pages = getTabPageList();
		
		if(pages != null) {
			for (Iterator<TabPage> iterator = pages.iterator(); iterator.hasNext();) {
				TabPage tabPage = iterator.next();
				PullToRefreshListView ptrView = tabPage.getPullList();

				if(ptrView != null) {
					ptrView.setOnScrollListener(scrollListener);
				}
			}
		}
	}
	
	public final void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
		if(getTabHost() != null) {
			getTabHost().setOnTabChangedListener(listener);
		}
	}
	
	public static ServicesTabView createTabView(ViewGroup parent, List<ListEntry> items, MusicService viewMode) {
		return new ServicesTabView(parent, items, viewMode);
	}
	
	public static ServicesTabView createTabActivity(Activity activity, List<ListEntry> items, MusicService viewMode) {
		return new ServicesTabView(activity, items, viewMode);
	}
	
	@Override
	public void release() {
		// The tab change listener is removed first, so no callback can run while the pages are
		// being torn down.
		setOnTabChangeListener(null);
		
		if(tabPages != null) {
			for (Iterator<TabPage> iterator = tabPages.iterator(); iterator.hasNext();) {
				TabPage tabPage = iterator.next();
				tabPage.release();
			}
			tabPages.clear();
			tabPages = null;
		}
		
		if(tabItems != null) {
			tabItems.clear();
			tabItems = null;
		}
		
		backPanel = null;
		if(searchPanel != null) {
			searchPanel.hideKeyboard();
		}
		searchPanel = null;
		deletePanel = null;
		screenLocker = null;

		super.release();
	}

	public DeletePanelView getDeletePanel(){
		return deletePanel;
	}
	
	public List<TabPage> getTabPageList(){
		// Collections.unmodifiableList throws NullPointerException for a null list. This and the
		// callers that use it must therefore not run after release has set tabPages to null.
		return Collections.unmodifiableList(tabPages);
	}

	public TabPage getCurrentTabPage(){
		return getTabPageList().get(getTabHost().getCurrentTab());
	}

	public boolean isMoreTabEnabled() {
		return moreTabEnabled;
	}

	public void showScreenLocker() {
		if(screenLocker != null) {
			screenLocker.show();
		}
	}

	public void setScreenLocked(boolean isLocked) {
		if(screenLocker != null) {
			screenLocker.setProgressVisible(isLocked);
		}
	}

	public void setSubmenuClickListener(TabPage.SubmenuClickListener listener) {
		List<TabPage> pages = getTabPageList();
		
		if(isMoreTabEnabled() && pages != null) {
			// When moreTabEnabled is set, the last page is the MorePanelView, the only page here
			// that takes a submenu listener.
			pages.get(pages.size() - 1).setSubmenuClickListener(listener);
		}
	}

	public void hideScreenLocker(){
		if(screenLocker != null) {
			screenLocker.hide();
		}
	}

	public MusicService getViewMode() {
		return viewMode;
	}

	protected final void setupTabs(){
		// setup must be called before addTab on a TabHost that is not inside a TabActivity.
		getTabHost().setup();
	
		for (Iterator<TabItem> iterator = tabItems.iterator(); iterator.hasNext();) {
			TabItem tabItem = iterator.next();
			
			// The spec key is the item's index as a string. The content is the view id that
			// populateTabs assigned, and the indicator text is the item's summary.
			TabHost.TabSpec tabSpec = getTabHost().newTabSpec(tabItem.getKey());
			TextView indicator = createTabLabelView(tabItem.getSummary());
			tabSpec.setContent(tabItem.getTabId());
			tabSpec.setIndicator(indicator);
			
			getTabHost().addTab(tabSpec);
		}
		
		setTabHeight(TAB_HEIGHT_RES);

		getTabHost().getTabWidget().setStripEnabled(false);
		// Leaves the host with no tab change listener after the tabs are added.
		// setOnTabChangeListener sets one later.
		getTabHost().setOnTabChangedListener(null);
	}
	
	protected final void setTabHeight(int dimenRes) {
		Resources resources = getActivity().getResources();
		TabWidget tabWidget = getTabHost().getTabWidget();

	    for(int i = 0; i < tabWidget.getTabCount(); i ++) {
	        View tabView = tabWidget.getChildAt(i);
	        // Each tab indicator gets the height of R.dimen.dimen_33dp, converted to pixels by
	        // getDimension.
	        tabView.getLayoutParams().height = (int) resources.getDimension(R.dimen.dimen_33dp);
	    }
	}
	
	protected List<TabPage> createTabPages(){
		List<TabPage> pages = new ArrayList<TabPage>(tabItems.size());
		// With the More tab, there must be at least four tab items, because index 3 is read below.
		// Items beyond the fourth get no page of their own.
		int tabsToCreate = moreTabEnabled ? 3 : tabItems.size();
        for(int i = 0; i < tabsToCreate; i++){
            TabPage refreshView =
                    PullToRefreshServiceView.create((ViewGroup) getTabHost().findViewById(tabItems.get(i).getTabId()), this);
            pages.add(refreshView);
        }
		if(moreTabEnabled){
			// the fourth tab hosts the 'More' panel
		    ViewGroup thirdTabContent = (ViewGroup) getTabHost().findViewById(tabItems.get(3).getTabId());
            View child = LayoutInflater.from(getActivity()).inflate(getTabContentLayoutId(), null);
            // The More panel gets the full entry list, including the three already shown as tabs,
            // so the edit page can reorder all of them.
            TabPage moreTab = MorePanelView.createMorePanel(thirdTabContent, this, menuItems, (ViewGroup) child);
			pages.add(moreTab);
		}
		
		return pages;
	}

	protected final TextView createTabLabelView(String text){
		TextView tabLabel = (TextView)LayoutInflater.from(getActivity()).inflate(getTabViewLayoutId(), null);
		tabLabel.setText(text);
		return tabLabel;
	}
	
	protected int getTabHostLayoutId(){
		return R.layout.services_tab_host;
	}
	
	protected int getTabContentLayoutId(){
		return R.layout.services_tab_content;
	}
	
	protected int getTabViewLayoutId(){
		return R.layout.services_tab_view;
	}
	
	protected void bindViews(final ViewGroup tabHostView){
		// Every panel is optional. Each one found is cast to its widget type and hidden, so the
		// tabs start with no panels showing.
		View searchView = tabHostView.findViewById(R.id.search_view);

		if(searchView != null){
			searchPanel = (SearchPanelView)searchView;
			searchPanel.hide();
			searchPanel.setMode(SearchPanelView.SearchMode.CANCELABLE);
		}

		View backPanelView = tabHostView.findViewById(R.id.panel_back);

		if(backPanelView != null) {
			backPanel = (BackPanelView)backPanelView;
			backPanel.hide();
		}
		
		View deleteBtn = tabHostView.findViewById(R.id.panel_delete_button);

		if(deleteBtn != null){
			deletePanel = (DeletePanelView)deleteBtn;
			deletePanel.hide();
		}

		View screenLocker = tabHostView.findViewById(R.id.screen_lock);

		if(screenLocker != null){
			this.screenLocker = (ScreenLocker)screenLocker;
			this.screenLocker.hideLock();
		}
		
		View optionPanelView = tabHostView.findViewById(R.id.option_menu_panel);
		
		if(optionPanelView != null) {
			optionPanel = (OptionPanelView)optionPanelView;
			optionPanel.hide();
		}
		
		multiSelectMenu = tabHostView.findViewById(R.id.multi_select_menu);
        if(multiSelectMenu != null){
            setMultiSelectMenuVisible(false);
        }
        View multiSelectPanel = tabHostView.findViewById(R.id.multi_select_panel);
        if(multiSelectPanel != null){
            this.multiSelectPanel = (MultiSelectMenuPanel) multiSelectPanel;
            this.multiSelectPanel.hide();
        }

		// Tabs are registered before pages are created. Each page looks up the content view that
		// populateTabs added under that tab's id.
		setupTabs();
		tabPages = createTabPages();	
	}
	
	private void populateTabs(final ViewGroup tabHostView, List<ListEntry> items) {
		int size = items.size();
		tabItems = new ArrayList<TabItem>(size);
		ViewGroup contentContainer = (ViewGroup)tabHostView.findViewById(android.R.id.tabcontent);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		for (int i = 0; i < size; i++) {
			ListEntry entry = items.get(i);
			// Inflating with the container as parent but without attaching gives the page the
			// container's layout params. The page is then added explicitly.
			View contentPage = inflater.inflate(getTabContentLayoutId(), contentContainer, false);
			
			// each content page gets its own id so the tab spec can refer to it
			int id = contentPage.hashCode() + i;
			contentPage.setId(id);
			
			contentContainer.addView(contentPage);
			
			// Key is the index, title is the entry's title, and both summary and label are the
			// entry's label. Example: entry 2 gets key "2", and its indicator text is its label.
			TabItem tabItem = new TabItemData(
					String.valueOf(i), 
					entry.getTitle(), 
					entry.getLabel(), 
					id);
			tabItem.setLabel(entry.getLabel());		
			tabItems.add(tabItem);
		}
	}

    private void setupSubmenu(List<ListEntry> submenuItems,
                              final SubMenuListManager.OnSubMenuSelectedListener submenuListener) {
        contentLayout = (ViewGroup)getTabHost().findViewById(R.id.content_layout);
        submenuLayout = getTabHost().findViewById(R.id.submenu_layout);
        submenuList = (FancyScrollRecyclerView)getTabHost().findViewById(R.id.submenu_list);

        // Called before the list manager is created, so the sliding panel already knows which view
        // scrolls.
        updateScrollableView();
        submenuAdapter = new SubMenuListManager(getActivity(), submenuList, submenuListener);
        submenuAdapter.setSubmenuItems(submenuItems, viewMode.getDisplayName());
    }

    public void updateScrollableView() {
        // Looks the panel up in the whole activity, not inside the tab host. If no such panel
        // exists, nothing happens.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout)getActivity().findViewById(
                R.id.fancyscroll_target_view);
        if(panel != null) {
            panel.setScrollableView(submenuList);
        }
    }

    public void onModeChanged(SubmenuItem item) {
        // The item is not read. Any mode change just switches to the content view.
        showContent(true);
    }

    /**
     * Shows the content and hides the submenu. After this, isContentShown returns true.
     */
    public void showContent(boolean animated) {
        if(controller != null) {
            // The controller is given the animated flag through onLoadingChanged. Without the
            // submenu constructors, the layouts are null and only the flag changes.
            controller.onLoadingChanged(animated);
        }
        if(contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if(submenuLayout != null) {
            submenuLayout.setVisibility(View.GONE);
        }
        contentShown = true;
    }

    /**
     * Hides the content and shows the submenu. After this, isContentShown returns false. The
     * current page's selection is cleared, which needs tabPages to still be present.
     */
    public void showSubmenu(boolean animated) {
        if(controller != null) {
            // The controller is given the animated flag through onErrorChanged.
            controller.onErrorChanged(animated);
        }
        if(contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        // Needs tabPages to still exist, because getCurrentTabPage goes through getTabPageList.
        if(getCurrentTabPage().getMenuList() != null) {
            getCurrentTabPage().getMenuList().clearSelection();
        }
        if(submenuLayout != null) {
            submenuLayout.setVisibility(View.VISIBLE);
            updateScrollableView();
        }
        contentShown = false;
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public View getSubmenuLayout() {
        return submenuLayout;
    }

    public SubMenuListManager getSubmenuAdapter() {
        return submenuAdapter;
    }

    public int getItemCount() {
        // Number of entries passed to the constructor. populateTabs made one tab per entry, so it
        // matches the tab count.
        return menuItems.size();
    }

    public MultiSelectMenuPanel getMultiSelectPanelCopy() {
        return multiSelectPanel;
    }

    public void setMultiSelectMenuVisible(boolean visible) {
        // multiSelectMenu must have been found by bindViews. That is the only place in this class
        // that calls this method with a checked value.
        multiSelectMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMultiSelectMode(boolean isMultiSelect) {
        if(isMultiSelect){
            // The two panels are shown in turn, never together. Both must have been found by
            // bindViews.
            multiSelectPanel.setVisibility(View.VISIBLE);
            optionPanel.setVisibility(View.GONE);
        }else{
            multiSelectPanel.setVisibility(View.GONE);
            optionPanel.setVisibility(View.VISIBLE);
        }
    }
}
