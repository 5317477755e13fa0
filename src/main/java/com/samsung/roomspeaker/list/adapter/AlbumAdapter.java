/*
 * Lists tracks from a cursor grouped by album. A row whose ALBUM differs from the row above gets
 * view type 0 and a header holding the album name, the artist and a play button. Other rows use
 * the plain selectable row. Header views are looked up once in setupAlbumHeader when a holder is
 * created, then filled on every bind in bindAlbumHeader. The play button's tag carries the album
 * title, which the click handler turns into a MediaItem list for PlaylistQueue. Both builder entry
 * points produce an AlbumAdapter through buildAlbumAdapter.
 */
package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends SelectableListAdapter {
    /** Item view type of the album header row */
    public final int albumViewType = 0;
    
    /**
     * Header-row holder; its extra views are assigned in setupAlbumHeader, not in the constructor.
     */
    public static class AlbumViewHolder extends SelectableViewHolder {
        public RelativeLayout labelLayout;
        public TextView titleView;
        public View playButton;
        public TextView subtitleView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Delegates so that RecyclerView and the base adapter both create holders through the same
		// per-type path.
		return createItemViewHolder(parent, viewType);
	}

	public AlbumAdapter(AlbumBuilderBase<?> builder) {
        super(builder);
    }

    /**
     * Overriding this method to customize the album list view. Currently there are two view types
     * the album header and the album item view type. 
     * 
     * @see AlbumAdapter#albumViewType
     */
    @Override
    public int getItemViewType(int position) {
        // A row starts a new album unless its album matches the previous row
        if (position > 0) {
            Cursor cursor = this.getCursorAt(position);
            String album = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
            cursor = this.getCursorAt(position-1);
            String previousAlbum = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
            // A null album counts as continuing the previous album, and position 0 is always a
            // header. For example, albums A, A, B, null give types 0, 1, 0, 1. A non-null album
            // after a null one gives 0, because equals(null) is false.
            if (album == null || album.equals(previousAlbum)) {
                return 1;
            }
        }
        return 0;
    }

	@Override
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        SelectableViewHolder viewHolder;
        View view;

        // Type 0 inflates the album header row; any other type uses the base class's layoutRes.
        if(viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_track_row_albums, parent, false);
            AlbumViewHolder albumHolder = new AlbumViewHolder(view);
            viewHolder = albumHolder;
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            viewHolder = new SelectableViewHolder(view);
        }
        // The holder is stored in the tag first, because setupAlbumHeader reads it back from the
        // tag.
        view.setTag(viewHolder);
        
        this.initTextViews(view);
        this.initAlbumArtView(view);
        this.initCheckBoxAndIcon(view);
        
        /*
         * will only setup the header if the view type matches.
         */
        this.setupAlbumHeader(view, viewType);
        // albumCount is recomputed over the whole cursor each time a holder is created, so it
        // reflects the data at that moment.
        this.albumCount = this.countAlbums();
        return viewHolder;
	}

    protected void bindAlbumHeader (AlbumViewHolder viewHolder, Cursor cursor) {
    	/*
    	 * make sure we have a view holder
    	 */
        if (viewHolder == null) return;

        // Header rows show album art; bindItem hides it for plain rows.
        viewHolder.albumArt.setVisibility(View.VISIBLE);

    	String artist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
    	String album = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
    	
    	/*
    	 * display the album artist/album on the label
    	 */
    	viewHolder.subtitleView.setText(artist);
    	viewHolder.titleView.setText(album);
    	
    	viewHolder.albumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	
        // In selection mode the play button is hidden. Otherwise its tag is set to the album
        // title, which the click handler reads back.
        if(selectionMode) {
            viewHolder.playButton.setVisibility(View.GONE);
        } else {
        	viewHolder.playButton.setTag(viewHolder.titleView.getText());
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
    }
 
    protected void setupAlbumHeader(View v, int viewType) {
        /*
         * setup the album header/label view
         */
        if(viewType == albumViewType){
            AlbumViewHolder viewHolder = (AlbumViewHolder) v.getTag();
            viewHolder.playButton = (ImageView) v.findViewById(R.id.album_play);
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag set in bindAlbumHeader. A header not yet bound has a null tag, for
                    // which getTracksForAlbum returns null and nothing plays.
                    String album = (String) v.getTag();
                    List<MediaItem> items = AlbumAdapter.this.getTracksForAlbum(album);
                    if(items != null){
                        PlaylistQueue.getInstance().startPlayback(items, MultiRoomUtil.getPlaybackState().getDmsUuid());
                    }
                }
            });
            viewHolder.subtitleView = (TextView)v.findViewById(R.id.album_subtitle);
            viewHolder.titleView = (TextView)v.findViewById(R.id.album_maintitle);
            viewHolder.labelLayout = (RelativeLayout) v.findViewById(R.id.album_label_text_layout);
            v.setTag(viewHolder);
        }
    }
    
    /**
     * Scans every row, not only the contiguous group, and collects each row whose ALBUM equals the
     * given title. It returns an empty list when none match, and null only for a null album.
     */
    private List<MediaItem> getTracksForAlbum(String album){
        if(album == null) {
            return null;
        }
        List<MediaItem> items = new ArrayList<MediaItem>();
        MediaItem item;
        
        for(int i=0; i < getItemCount(); i++) {
            Cursor c = getCursorAt(i);
            if(c != null) {
                if(album.equals(c.getString(c.getColumnIndex(AudioColumns.ALBUM)))) {
                    item = new MediaItem();
                    String artId = c.getString(c.getColumnIndex(AudioColumns._ID));
                    
                    // The object id is the row's _ID with ".audio" appended; for example, _ID 42
                    // gives "42.audio". The album field gets album_id with ".image" appended.
                    artId += ".audio";
                    String albumId = c.getString(c.getColumnIndex("album_id"));
                    albumId += ".image";
                    item.setTitle(c.getString(c.getColumnIndex(AudioColumns.TITLE)));
                    item.setArtist(c.getString(c.getColumnIndex(AudioColumns.ARTIST)));
                    item.setObjectId(artId);
                    item.setAlbum(albumId);
                    item.setDuration(i);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Binds the row and, for album header rows, the album header as well.
     */
    @Override
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
    		// The base binding runs first, then either the header is filled or album art is
    		// hidden. The second text line is hidden on every row.
    		super.bindItem(holder, cursor);
    		if(holder.getItemViewType() == albumViewType) {
	            bindAlbumHeader((AlbumViewHolder) holder, cursor);
    		} else {
    		    holder.albumArt.setVisibility(View.GONE);
    		}
    		holder.text2.setVisibility(View.GONE);
    }
    
    /**
     * Set in createItemViewHolder from countAlbums.
     */
    public int albumCount = 0;
    public int countAlbums() {
    	String lastAlbum = null;
    	int ct = 0;
        for(int i = 0; i < getItemCount(); i++) {
            Cursor cursor = this.getCursorAt(i);
            if (cursor != null) {
            	String currentAlbum = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
            	// Counts runs of equal albums, skipping null cursors. A, A, B, A gives 3. A null
            	// album always counts and resets lastAlbum to null, so the next row also counts;
            	// A, null, A gives 3.
            	if (lastAlbum == null || currentAlbum == null || !lastAlbum.equals(currentAlbum)) {
            		ct++;
            		lastAlbum = currentAlbum;
            	}
            }
        }
        return ct;
    }
    
    /**
     * build() and buildSelectable() both return the AlbumAdapter made by buildAlbumAdapter().
     */
    protected abstract static class AlbumBuilderBase< T extends AlbumBuilderBase<T>> extends SelectableBuilderBase<T> {

        @Override
        public SelectableListAdapter buildSelectable() {
            return buildAlbumAdapter();
        }
        
        @Override
        public CursorListAdapter build() {
            return buildAlbumAdapter();
        }
        
        public AlbumBuilderBase(Fragment f) {
            super(f);
        }

        /**
         * Both build and buildSelectable go through this method, so overriding it changes what
         * either returns.
         */
        public AlbumAdapter buildAlbumAdapter() {
            return new AlbumAdapter(this);
        }

    }

    /**
     * Raw type, so self() and buildAlbumAdapter() are the members that give this builder its concrete types.
     */
    public static class AlbumAdapterBuilder extends AlbumBuilderBase<AlbumAdapterBuilder> {

        public AlbumAdapterBuilder(Fragment f) {
            super(f);
        }
        @Override
        protected AlbumAdapterBuilder self() {
            return this;
        }
        
        @Override
        public AlbumAdapter buildAlbumAdapter() {
            return super.buildAlbumAdapter();
        }
    }

}
