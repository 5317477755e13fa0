package com.samsung.roomspeaker.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment.ItemClickListener;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

/**
 * <pre>
 * Cursor-based implementation of the ListAdapter.
 *
 * By default Cursor will be queried for a certain set of columns with aliases defined as follows;
 * - text1 (TextView)
 * - text2 (TextView)
 * - albumId (SpeakerListThumbnailView)
 *
 * By setting the column names for these aliases, they will be bound to the ViewHolder in bindItem()
 * automatically. A column doesn't have to be set and the corresponding View will then not be bound.
 * </pre>
 *
 */
public class CursorListAdapter extends BaseListAdapter {
    private static final boolean DEBUG = false;
    protected final Fragment fragment;
    protected final Context context;
    protected final String text1Column;
    protected final String text2Column;
    protected final String albumIdColumn;
    protected final int layoutRes;
    protected final boolean checkBoxEnabled;
    protected final int viewType;
    protected final int playerType;

    //
    // These will be bound when the Cursor has been set
    //
    protected int text1ColumnIndex = -1;
    protected int text2ColumnIndex = -1;
    protected int albumIdColumnIndex = -1;
    protected ArrayList<Integer> selectedPositions = null;
    /**
     * Static, so every ItemViewHolder of every adapter forwards clicks to the listener set last,
     * whichever adapter it was set through.
     */
    private static ItemClickListener itemListener;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor data) {
            // The cast holds because every createItemViewHolder() in these adapters returns an
            // ItemViewHolder or a subclass of it.
            bindItem((ItemViewHolder)holder, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CursorListAdapter(CursorBuilderBase<?> builder) {
        super(builder.context, null);
        this.fragment = builder.fragment;
        this.context = builder.context;
        this.text1Column = builder.text1Column;
        this.text2Column = builder.text2Column;
        this.albumIdColumn = builder.albumIdColumn;
        this.layoutRes = builder.layoutRes;
        this.checkBoxEnabled = builder.checkBoxEnabled;
        this.viewType = builder.viewType;
        this.playerType = builder.playerType;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // A null Cursor keeps the previous column indices. Indices are resolved before the super
        // call, so a column missing from the new Cursor throws before the old Cursor is replaced.
        if (newCursor != null) {
            bindColumnIndices(newCursor);
        }
        return super.swapCursor(newCursor);
    }

    /**
     * When a new Cursor is passed to swapCursor() the valid column indices will
     * be selected from the Cursor.  Throws an IllegalArgumentException if there is no
     * column with the given name.
     *
     * @param newCursor The new Cursor to be used
     */
    protected void bindColumnIndices(Cursor newCursor) {
        // Column names are final, so a null name leaves its index at -1 for the adapter's lifetime
        // and the matching view stays hidden or unbound.
        if(text1Column != null) {
            text1ColumnIndex = newCursor.getColumnIndexOrThrow(text1Column);
        }
        if(text2Column != null) {
            text2ColumnIndex = newCursor.getColumnIndexOrThrow(text2Column);
        }
        if(albumIdColumn != null) {
            albumIdColumnIndex = newCursor.getColumnIndexOrThrow(albumIdColumn);
        }
    }

    /**
     * Replaces the listener for all adapter instances, not only this one.
     */
    public void setItemListener(ItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Creates a new ViewHolder instance with views associated to the optional
     * items in the ViewHolder. If the views are not found, they will be set to null,
     * in other words not used.
     *
     * The ViewHolder will be tagged in the root View for later reuse.
     *
     * @param parent The parent the item view is inflated into
     * @param viewType The view type of the item
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        // Store the holder in the view tag for later reuse
        itemView.setTag(holder);

        // The init methods fetch the holder back through getTag(), so the tag must be set before
        // they run. Subclass init methods also cast that tag to their own holder type.
        initTextViews(itemView);
        initAlbumArtView(itemView);
        return holder;
    }

    protected void initAlbumArtView(View itemView) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        holder.albumArt = (SpeakerListThumbnailView)itemView.findViewById(R.id.album_art);
        if (holder.albumArt != null) {
            // Visibility is fixed when the holder is created, from the index bound by the last
            // non-null swapCursor(). This class's bindItem() does not revisit it.
            if (albumIdColumnIndex == -1) {
                // If no albumId column, always hide the albumArt view
                holder.albumArt.setVisibility(View.GONE);
            }
            else {
                holder.albumArt.setVisibility(View.VISIBLE);
            }
        }
        itemView.setTag(holder);
    }

    protected void initTextViews(View itemView) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();

        // Same rule as the album art: visibility follows text2ColumnIndex at creation time.
        holder.text2 = (TextView)itemView.findViewById(R.id.text2);
        if (holder.text2 != null) {
            if (text2ColumnIndex != -1) {
                holder.text2.setVisibility(View.VISIBLE);
            } else {
                holder.text2.setVisibility(View.GONE);
            }
        }
        // text1 gets no visibility handling and bindText1() dereferences it, so every layout must
        // contain R.id.text1.
        holder.text1 = (TextView)itemView.findViewById(R.id.text1);
        itemView.setTag(holder);
    }

    /**
     * Bind data from cursor to the ItemViewHolder
     * @param holder The ViewHolder for an item
     * @param cursor The Cursor to load data from
     */
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
        // A null Cursor leaves the views as they were, including any values from a recycled row.
        if (cursor != null) {
            if (holder.albumArt != null) bindAlbumArt(holder, cursor);
            bindText1(holder.text1, cursor);
            if (holder.text2 != null) bindText2(holder.text2, cursor);
        }
    }

    /**
     * ViewHolder holding the optional text and album art views of an item
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView text1;
        public TextView text2;
        public SpeakerListThumbnailView albumArt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Setup the ViewHolder with click- and long click listeners
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * The listener must be set before the first click. getAdapterPosition() can be
         * RecyclerView.NO_POSITION (-1) while the adapter updates, and it is passed on unchanged.
         */
        @Override
        public void onClick(View v) {
            // Forward the click to the registered listener
            itemListener.onItemClick( getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            return itemListener.onItemLongClick(getAdapterPosition(), v);
        }
    }

    /**
     * Override this method to bind the album art from the cursor to the ViewHolder
     * The default implementation reads the album id column of the cursor.
     *
     * @param holder Holder to bind to
     * @param cursor The Cursor to load data from
     */
    protected void bindAlbumArt(ItemViewHolder holder, Cursor cursor) {
        if (albumIdColumnIndex != -1) {
            String URI;

            // With playerType 0 the column is read as a numeric id. Any other value reads it as a
            // string.
            if (playerType != 0) {
                // The column holds the album art as a string
                URI = cursor.getString(albumIdColumnIndex);
                holder.albumArt.setTag(URI);
                holder.albumArt.setThumbnailDebug(URI, DEBUG);
            } else {
                // The column holds a numeric album id
                long albumId = cursor.getLong(albumIdColumnIndex);
                // Both branches tag the view with a string. Album id 42 becomes the tag "42", the
                // same form bindAlbumArtById() uses.
                holder.albumArt.setTag(String.valueOf(albumId));
                holder.albumArt.setLocalThumbnailDebug(albumId, String.valueOf(albumId), true);
            }
        }
    }

    /**
     * Override this method to bind the first text from the cursor to the ViewHolder
     * @param view The TextView to bind to
     * @param cursor The Cursor to load data from
     */
    protected void bindText1(TextView view, Cursor cursor) {
        // Reads text1ColumnIndex without a -1 check, so text1Column must be set on the builder.
        view.setText(cursor.getString(text1ColumnIndex));
    }

    protected void bindText2(TextView view, Cursor cursor) {
        if (text2ColumnIndex != -1) {
            view.setText(cursor.getString(text2ColumnIndex));
        }
    }

    /**
     * Sets album art in the ViewHolder
     * @param holder The holder to update
     * @param albumId Album Id for the album art
     */
    protected void bindAlbumArtById(ItemViewHolder holder, int albumId) {
        // Only acts when the adapter has an album id column, which matches when initAlbumArtView()
        // shows the view.
        if (albumIdColumnIndex != -1) {
            // Widened to long so the tag and thumbnail call match the numeric branch of
            // bindAlbumArt().
            long id = albumId;
            holder.albumArt.setTag(String.valueOf(id));
            holder.albumArt.setLocalThumbnailDebug(id, String.valueOf(id), true);
        }
    }

    protected void setText1Value(TextView text1View, String value) {
        text1View.setText(value);
    }

    protected void setText2Value(TextView text2View, String value) {
        // The value is dropped when there is no text2 column, matching text2 being hidden in
        // initTextViews().
        if (text2ColumnIndex!=-1) {
            text2View.setText(value);
        }
    }

    /**
     * Entries are compared with Cursor.getPosition() when binding checkboxes, and null means
     * nothing is selected. The list is held by reference.
     */
    public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    //
    // Builder
    //
    public static abstract class CursorBuilderBase<T extends CursorBuilderBase<T>> {
        private final Fragment fragment;
        private final Context context;
        private String text1Column = null;
        private String text2Column = null;
        private String albumIdColumn = null;
        /**
         * -1 is not a layout id, so setLayout() must be called before build() or inflation in
         * createItemViewHolder() fails.
         */
        private int layoutRes = -1;
		private int viewType = 0;
		private int playerType = 0;
		private boolean checkBoxEnabled = false;

        public CursorBuilderBase(Fragment fragment) {
            this.fragment = fragment;
            // The fragment must be attached to an activity when the builder is created, since
            // getActivity() is dereferenced here.
            this.context = fragment.getActivity().getApplicationContext();
        }
        /**
         * Returns the concrete builder so that chained setters keep its type.
         */
        protected abstract T self();
        
        public T setText1Column(String col) {
            Logger.debug("ListViewTest", fragment + " setText1Col() - col: " + col);
            this.text1Column = col;
            return self();
        }
        
        public T setText2Column(String col) {
            Logger.debug("ListViewTest", fragment + " setText2Col() - col: " + col);
            this.text2Column = col;
            return self();
        }
        
        public T setAlbumIdColumn(String col) {
            Logger.debug("ListViewTest", fragment + " setAlbumIdCol() - col: " + col);
            this.albumIdColumn = col;
            return self();
        }
        
        public T setLayout(int resId) {
            Logger.debug("ListViewTest", fragment + " setLayout() - resId: " + resId);
            this.layoutRes = resId;
            return self();
        }
        
        public T setCheckBoxEnabled(boolean enabled) {
            Logger.debug("ListViewTest", fragment + " setCheckBoxEnabled() - enabled: " + enabled);
            this.checkBoxEnabled = enabled;
            return self();
        }
        
		public T setViewType(int type) {
			Logger.debug("ListViewTest", fragment + " setViewType() - viewType: " + type);
			this.viewType = type;
			return self();
		}		

		public T setPlayerType(int type) {
			Logger.debug("ListViewTest", fragment + " setPlayerType() - viewType: " + type);
			this.playerType = type;
			return self();
        }
        
        /**
         * Subclass builders override this so that it yields their own adapter type.
         */
        public CursorListAdapter build() {
            return new CursorListAdapter(this);
        }
    }
    /**
     * Extends the raw type, so chained setters return CursorBuilderBase. build() still dispatches
     * to the runtime builder, so a chain ending in build() gets the matching adapter.
     */
    public static class CursorBuilder extends CursorBuilderBase<CursorBuilder> {
        public CursorBuilder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected CursorBuilder self() {
            return getBuilder();
        }

        @SuppressWarnings("unchecked")
        protected CursorBuilder getBuilder() {
            return this;
        }

        @Override
        public CursorListAdapter build() {
            return super.build();
        }
    }

}
