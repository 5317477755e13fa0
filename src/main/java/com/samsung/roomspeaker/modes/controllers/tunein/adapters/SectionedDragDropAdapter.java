/*
 * Feeds a sectioned drag-and-drop grid from two lists: items, the station rows, and headers, the
 * section titles. getPositionInfo first maps each grid position to a header, a spacer, an empty
 * cell or an index into items. getCount, getItemId, isEnabled and getView all branch on that
 * result. Headers are views kept in the tag of a HeaderWrapper cell and registered with the grid,
 * while spacer and empty cells are MeasureTargetViews that copy the height of the last header or
 * preset view built. Stable ids follow item objects, and a dragging flag switches rows into delete
 * mode.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.customlistview.SectionedDragDropGridView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionedDragDropAdapter extends BaseAdapter {

	public static final int VIEW_TYPE_UNSET = -1;
	public static final int VIEW_TYPE_HEADER = -2;
	
	
	public static final int POSITION_UNSET = -1;
	public static final int POSITION_SPACER = -3;
	
	/**
	 * Negative row types returned in PositionInfo.type; a value of zero or more is an index into
	 * items instead.
	 */
	public static final int ROW_UNSET = -1;
	public static final int ROW_HEADER = -2;
	public static final int ROW_SPACER = -3;
	
	public static final int SECTION_PRESETS = 0;
	public static final int SECTION_FOLLOWING = 1;
	public static final int SECTION_SPACER = 2;
	
	/**
	 * Row-block numbers compared with position / columnCount in getPositionInfo and
	 * getItemPosition.
	 */
	private static int PRESETS_SECTION = 0;
	private static int SPACER_SECTION = 2;
    private static int FOLLOWING_SECTION = 1;
    
	/**
	 * Grows on every registration and is not reset by clearStableIds, so a new registration never
	 * reuses an earlier id.
	 */
	private int nextId = 0;
	
	/**
	 * Stable ids keyed by the item objects themselves, so lookups depend on their equals and
	 * hashCode.
	 */
	private HashMap<Object, Integer> stableIds = new HashMap<Object, Integer>();

	private int columnCount = 3;
	
    private int headerLayoutId;
    /**
     * Last header wrapper and last preset view produced by getView; spacer and empty cells copy
     * their heights.
     */
    private View headerView;
	private View itemView;

    private int itemLayoutId;
    
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

    private boolean dragging;
    private SectionedDragDropGridView gridView;
    private ItemClickListener listener;
    private Context context;

    
    public SectionedDragDropAdapter(Context context, SectionedDragDropGridView gridView, ItemClickListener listener, int itemLayoutId, int headerLayoutId, List<?> presets, List<?> following) {
    	this(context, gridView, listener, itemLayoutId, headerLayoutId, presets, following, 3);
    }
    
    /**
     * Starts with no items or headers; they come later through addHeaders, setItems or the add
     * methods.
     */
    public SectionedDragDropAdapter(Context context, SectionedDragDropGridView gridView, ItemClickListener listener, int itemLayoutId, int headerLayoutId) {
		super();
        this.gridView = gridView;
		this.context = context;     
        this.itemLayoutId = itemLayoutId;
        
		this.headerLayoutId = headerLayoutId;		
		this.columnCount = 3;
		
		inflater = LayoutInflater.from(context);
        this.listener = listener;
        imageLoader = new ImageLoader(context);
        this.imageLoader.setShowDefaultImage(true);
	}

	public SectionedDragDropAdapter(Context context, SectionedDragDropGridView gridView, ItemClickListener listener, int itemLayoutId, int headerLayoutId, List<?> presets, List<?> following, int columnCount) {
		super();
        this.gridView = gridView;
		this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.headerLayoutId = headerLayoutId;
		this.columnCount = columnCount;
		
		inflater = LayoutInflater.from(context);
        this.listener = listener;
        
        // The second list goes into headers and the first into items, one stable id per item. Both
        // lists are field-initialised before this body runs, though declared further down.
        if (following != null) headers.addAll(following);
        if (presets != null) addItems(presets);

        imageLoader = new ImageLoader(context);
        this.imageLoader.setShowDefaultImage(true);
	}

	/**
	 * 
	 * @return number of displayable items including spacers and headers
	 */
	@Override
	public int getCount() {
		
		// Each header takes a whole row of columnCount cells. Example: 3 columns, 5 items and 2
		// headers give 5 + 6 = 11 cells.
		return items.size() + columnCount * headers.size();
		
	}

	/**
	 * 
	 * @return number of presets not including spacers or headers
	 */
	public int getPresetCount() {
		
		return items.size();
	}
	
	/**
	 * Returns the preset at the given index of the preset list.
	 */
	@Override
	public Object getItem(int position) {
		
		// Indexes the item list, not the grid; grid positions must first go through
		// getPositionInfo.
		return items.get(position);
		
	}

	@Override
	public long getItemId(int position) {

		PositionInfo info = getPositionInfo(position);
		long id = POSITION_UNSET;
		
		// Header cells report -1, empty cells -2 and spacers -3, while item cells report the id
		// registered for their object.
		if (info.type == ROW_HEADER)
			id = POSITION_UNSET;
		else if (info.type == ROW_UNSET)
			id = VIEW_TYPE_HEADER;
		else if (info.type == ROW_SPACER)
			id = POSITION_SPACER;
		else if (info.type >= 0 && info.type < stableIds.size()) {
			
			Object item = getItem(info.type);
			Integer stableId = stableIds.get(item);
			id = stableId;
			
		}

		return id;
		
		
	}

	@Override
	public boolean isEnabled(int position) {
		
		PositionInfo info = getPositionInfo(position);
		// Only item cells can be enabled, and none while dragging; an item cell then defers to the
		// base adapter with its item index.
		return info.type != ROW_UNSET && info.type != ROW_HEADER && info.type != ROW_SPACER && dragging == false ? super.isEnabled(info.type) : false;
		
	}
	
    private ArrayList<Object> items = new ArrayList<Object>();
    private ArrayList<Object> headers = new ArrayList<Object>();
    
    
    public void addHeaders(List<?> headers) {
    	
    	this.headers.addAll(headers);
    	
    	
    }

    @Override
    public final boolean hasStableIds() {

		return true;
	}

	protected void registerStableId(Object obj) {
		
		// Registering an equal object again replaces its id with a fresh one.
		stableIds.put(obj, nextId++);
	
	}
	

	protected void registerStableIds(List<?> objs) {
		
		for (Object obj : objs) {
			
			registerStableId(obj);
			
		}
		
	}
	
	protected void clearStableIds() {
		
		stableIds.clear();
		
	}
	
	protected void unregisterStableId(Object obj) {
		
		stableIds.remove(obj);
		
	}


    private void addItems(List<?> objects) {

    	registerStableIds(objects);
        items.addAll(objects);
        
    }
    
    public void setItems(List<?> objects) {
    	
    	// Replaces all items and their ids but keeps the headers.
    	clearStableIds();
    	items.clear();
    	addItems(objects);
    	notifyDataSetChanged();
  
   
    	
    }
    
    public void clear() {
    	
    	clearStableIds();
    	items.clear();
    	
    	// Unlike setItems, this also drops the headers.
    	headers.clear();
    	notifyDataSetChanged();
    	
    }
    
    public void addItem(Object object) {
    	
    	registerStableId(object);
        items.add(object);
        notifyDataSetChanged();
        
    }
    
    public void addItemAt(int index, Object object) {
    	
    	registerStableId(object);
        items.add(index, object);
        notifyDataSetChanged();
        
    }

    public void appendItems(List<?> objects) {
    	
    	registerStableIds(objects);
        items.addAll(objects);
        notifyDataSetChanged();
        
    }    
    
    public void removeItem(Object obj) {
    	
    	items.remove(obj);
    	// List.remove drops the first equal element, and its id entry goes with it.
    	unregisterStableId(obj);
    	notifyDataSetChanged();
    	
    }

    /**
     * Move an item at index i to index j
     * @param i index of the item to move
     * @param j new index for the item
     */
    public void moveItem(int i, int j) {
    	
    	if (j < this.getCount()) {
			
			// Ids stay attached to their objects, so each moved item keeps its stable id.
			moveListItem(items, i, j);
			notifyDataSetChanged();
			
		}
    }

    public List<Object> getItems() {
        
    	return items;
    	
    }

    protected Context getContext() {
        
    	return context;
    	
    }

    public void moveListItem(List list, int i, int j) {
    	
        // Removal happens first, so j indexes the shortened list. Example: [a, b, c] with i = 0
        // and j = 2 becomes [b, c], then [b, c, a].
        list.add(j, list.remove(i));
        
    }
    
    public float getHalfWidth(View v) {
    	
    	// The halving is integer division done before conversion to float, so a width of 5 yields
    	// 2.0.
    	return Math.abs((v.getRight() - v.getLeft()) / 2);
    	
    }

    public float getHalfHeight(View v) {
    	
    	return Math.abs((v.getBottom() - v.getTop()) / 2);
    	
    }

    public void reset() {
       
    	clear();
        if(imageLoader != null)
        	imageLoader.clearViews();
    	
    }   
    
    public void setDragging(boolean dragging) {
    	
    	this.dragging = dragging;
    	// The refresh makes cells re-run isEnabled and getPresetView, which read this flag to
    	// disable cells and show delete buttons.
    	notifyDataSetChanged();
    	
    }
    
    public boolean isDragging() {
    	
    	return dragging;
    	
    }
    
    /**
     * Selection matches on null-safe preset index equality plus the same source, and every preset is
     * re-marked on each call.
     */
    public void markSelected(TuneInItem item) {
       
    	int count = getPresetCount();
    	for (int i = 0; i < count; i++) {
    		
    		// Each item must be a TuneInItem for this cast.
    		TuneInItem row = (TuneInItem) getItem(i);
    		row.setSelected(CommonUtils.equalsNullSafe(item.getPresetIndex(), row.getPresetIndex()) && item.getSource() == row.getSource());
    		
    	}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * type holds a negative ROW_ constant or an item index. index holds the header number for
     * header and spacer cells, and 0 or 1 for cells in block 1 or later.
     */
    public class PositionInfo {
    	
    	public int type;
    	public int index;
    	
    	public PositionInfo(int type, int index) {
    		
    		this.type = type;
    		this.index = index;
    		
    	}
    	
    }
    
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		PositionInfo info = getPositionInfo(position);

		
		if (info.type == ROW_HEADER) {		
			/* This section takes a view which will be a header wrapper, extracts the header view
			 * from it and replaces it with a new header view. The new header view will contain 
			 * data appropriate to the header's type and position.
			 */
			
			HeaderWrapper wrapper = getWrapperView(info.index, view, parent);
			View child = getHeaderView(info.index, (View) wrapper.getTag(), parent);		
			// The grid is told to drop the previous header view before the wrapper's tag is
			// swapped to the new one, which is then registered.
			gridView.unregisterHeaderView((View) wrapper.getTag());
			wrapper.setTag(child);
			gridView.registerHeaderView(child);
	
			// Kept so the spacer cells after it in the same row can match its height; this relies
			// on a row's header cell being built before its spacers.
			headerView = wrapper;
			wrapper.forceLayout();
			view = wrapper; 
			
			
		} else if (info.type == ROW_SPACER) {
			
			// Spacers use a MeasureTargetView sized to the last header wrapper.
			view = getMeasureView(view, parent, headerView);
			view.forceLayout();
			
			
		} else if (info.type == ROW_UNSET) {
			
			// Empty cells in the first item row take the height of the most recent preset view.
			view = getMeasureView(view, parent, itemView);
			
		} else {
			
			view = getPresetView(info.type, view, parent);
			itemView = view;
		}
		
		return view;
	}
	
	public View getHeaderView(int headerIndex, View view, ViewGroup parent) {
		
		HeaderViewHolder holder;
		if (view == null) {		
			view = inflater.inflate(headerLayoutId, parent, false);
			holder = new HeaderViewHolder(view);
			view.setTag(holder);
			
		} else {
			
			holder = (HeaderViewHolder) view.getTag();
		}

		// Headers that are not a CharSequence are shown through toString.
		Object text = headers.get(headerIndex);
		
		if (text instanceof CharSequence) {
			
			holder.title.setText((CharSequence) text);
			
		} else {
			
			holder.title.setText(text.toString());
			
		}
		
		holder.panel.setVisibility(View.VISIBLE);

        return view;
	}

	public View getPresetView(int position, View view, ViewGroup parent) {
		
        PresetViewHolder holder;
        if (view == null) {
        	
            view = inflater.inflate(itemLayoutId, parent, false);
            holder = new PresetViewHolder(view);
            view.setTag(holder);
            
        } else {
        	
        	// A recycled header wrapper or filler view carries no PresetViewHolder tag, so a fresh
        	// row is inflated instead.
        	if (view.getTag() instanceof PresetViewHolder) {
        		
        		holder = (PresetViewHolder) view.getTag();
        		
        	} else {
        		
        		return getPresetView(position, null, parent);
        	}
        	
        }


        TuneInItem item = (TuneInItem)getItem(position);
        holder.stationName.setText(item.getStationName());
		holder.description.setText(item.getGenre());
		
		
		imageLoader.setDefaultImageResourceId(R.drawable.icon_default_01);
		imageLoader.displayImage(item.getThumbnailUrl(), holder.thumb);

		holder.deleteButton.setVisibility(View.GONE);
		
		if (item.getSource() == Account.AccountScope.SPEAKER) {
			
			holder.rankTitle.setVisibility(View.VISIBLE);
			// The rank is the zero-based item index.
			holder.rankTitle.setText(String.valueOf(position));
			
		} else {
			
			holder.rankTitle.setVisibility(View.GONE);
			
			if (dragging) {
			
				// The item index is stored on the button so the shared click listener can find the
				// item.
				holder.deleteButton.setTag(position);
				holder.deleteButton.setVisibility(View.VISIBLE);
			
			} 
			
		}
        
        return view;
	}
	
	/**
	 * Maps a grid position to a row type (header, spacer or preset index) and the
	 * section it belongs to. Rows 0 and 2 hold the section headers and their spacers.
	 */
	public PositionInfo getPositionInfo(int position) {
	
		// Example with 3 columns: cells 0 to 2 hold header 0 and spacers, and cells 3 to 5 hold
		// items 0 to 2 or empty cells. Cells 6 to 8 hold header 1 and spacers, and cell 10 is item
		// 4 with index 1.
		int block = position / columnCount;
		
		if (block == PRESETS_SECTION || block == SPACER_SECTION) {
			
			if (position % columnCount == 0) {
				
				int headerIndex = block == PRESETS_SECTION ? 0 : 1;
				return new PositionInfo(ROW_HEADER, headerIndex);
				
			} else {
				
				int headerIndex = block == PRESETS_SECTION ? 0 : 1;
				return new PositionInfo(ROW_SPACER, headerIndex);
				
			}
			
		}
		
		if (position / columnCount == FOLLOWING_SECTION) {
			// Cells past the end of the items in this row become ROW_UNSET empty cells.
			if (position - columnCount >= items.size())
				return new PositionInfo(ROW_UNSET, 0);
			return new PositionInfo(position - columnCount, 0);
		}

		
		return new PositionInfo(position - (columnCount * 2), 1);
		
		
	}

	public int getItemPosition(int relative) {
		
		/* position is relative to the speaker list (without headers/spacers). Translate it
		 * to an absolute position using section info.
		 */
		
		int section = relative / columnCount;
		// Inverse of getPositionInfo for item indexes: with 3 columns, index 1 maps to cell 4 and
		// index 4 to cell 10.
		int offset = section == PRESETS_SECTION ? columnCount : (columnCount * 2);
		
		return relative + offset;
		
	}
	
    public class TitleViewHolder {
   
    	public TextView title;
		
		public TitleViewHolder(View v) {
	
			title = (TextView)v.findViewById(R.id.header_title);
			
		}
		
    }

    protected class HeaderViewHolder {
    	
    	public View panel;
		public TextView title;
		
		public HeaderViewHolder(View v) {
    		
    		title = (TextView)v.findViewById(R.id.header_title);
    		panel = v.findViewById(R.id.header_panel);
    		
    	}
		
    	
    	
    }
    
    public class PresetViewHolder {
    	
    	public final ImageView thumb;
		public final TextView rankTitle;
		public final TextView stationName;
		public final TextView description;
		public final Button deleteButton;

		
		public PresetViewHolder(View v) {
			
			thumb = (ImageView) v.findViewById(R.id.radio_preset_thumb);
			rankTitle = (TextView) v.findViewById(R.id.preset_rank_title);
			stationName = (TextView) v.findViewById(R.id.radio_preset_station_name);
			description = (TextView) v.findViewById(R.id.radio_preset_description);
			deleteButton = (Button)v.findViewById(R.id.delete_button);
			// Every delete button shares one listener, which reads the item index from the
			// button's tag.
			deleteButton.setOnClickListener(itemClickListener);
			
		}
		
    }
    
    /**
     * Filler view whose width follows the grid's spec and whose height is forced to the target's
     * last measured height, keeping spacer and empty cells level with their row.
     */
    protected class MeasureTargetView extends View {

		private View measureTarget;
    	
		public MeasureTargetView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);

		}

		public MeasureTargetView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		public MeasureTargetView(Context context) {
			super(context);
		
		}
    
		public void setMeasureTarget(View view) {
			
			measureTarget = view;
			
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureTarget.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
    	
    }
    
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The tag is the item index set in getPresetView.
			int pos = (Integer)v.getTag();

	        // With no listener a click does nothing.
	        if (listener != null)
	            listener.onItemClick((TuneInItem)getItem(pos));
			
		}
	};

	private MeasureTargetView getMeasureView(View view, ViewGroup parent, View target) {
		
		MeasureTargetView tv;
		
		// Any view that is not a MeasureTargetView, null included, is replaced with a new one.
		if (!(view instanceof MeasureTargetView)) {
			
			tv = new MeasureTargetView(context);
			
		} else {
			
			tv = (MeasureTargetView) view;
			
		}
		
		tv.setMeasureTarget(target);
		return tv;
	}

	private HeaderWrapper getWrapperView(int headerIndex, View view,
			ViewGroup parent) {
		
		if (!(view instanceof HeaderWrapper)) {
			
			view = new HeaderWrapper(context);
			
		}
		
		return (HeaderWrapper) view;
		
	}
	
    public interface ItemClickListener {
    	
    	public void onItemClick(TuneInItem item);
    	
    }
    
    protected class HeaderWrapper extends FrameLayout {
    
    	private int headerId;
    	
		public HeaderWrapper(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
	
		}

		public HeaderWrapper(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		protected FrameLayout.LayoutParams generateDefaultLayoutParams() {

			// Header views without their own layout params fill the wrapper.
			return new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}

		public HeaderWrapper(Context context) {
			super(context);

		}
    

		public int getHeaderId() {
			
			return headerId;
			
		}
		
		public void setHeaderId(int id) {
			
			headerId = id;
			
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			
		    // The header view is held in the tag rather than as a child, so the wrapper measures
		    // it here itself.
		    final View child = (View) getTag();
		    ViewGroup.LayoutParams lp = child.getLayoutParams();
		    if (lp == null) {
		    	
		        lp = generateDefaultLayoutParams();
		        child.setLayoutParams(lp);
		    }
		    
		    int lpWidth = lp.width;
		    // The header is measured against the full grid width, not the width of one cell.
		    int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(gridView.getWidth(), MeasureSpec.EXACTLY), 0, lpWidth);
		    
		    // Mode 0 is UNSPECIFIED, so the header's height comes from its own content and layout
		    // params.
		    int childHeightSpec = MeasureSpec.makeMeasureSpec(0, 0);
		    int lpHeight = lp.height;
		    childHeightSpec = getChildMeasureSpec(childHeightSpec, 0, lpHeight);
		    
		    // A header set to GONE is not measured again and keeps its earlier measured height.
		    if (child.getVisibility() != View.GONE) {
		    	
		        child.measure(childWidthSpec, childHeightSpec);
		        
		    }
		    
		    // The wrapper takes the width it was offered and the header's height.
		    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
		    
		}
		
    }
    
}
