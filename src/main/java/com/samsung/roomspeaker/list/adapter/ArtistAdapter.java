package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

/**
 * Artist list grouped by the artist's first letter. A row that starts a new letter gets view type
 * 0, which adds an index header.
 */
public class ArtistAdapter extends SelectableListAdapter {
    public final int headerViewType = 0;
    public final int itemViewType = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ArtistAdapter(ArtistBuilderBase<?> builder) {
        super(builder);
    }

    @Override
    public int getItemViewType(int position) {
        // Compare the first letter with the previous row's artist
        if (position > 0) {
            // The first row and any row after a null artist get a header. The comparison is case
            // sensitive, so "abba" after "Adele" gets its own header.
            Cursor cursor = this.getCursorAt(position - 1);
            String artist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
            if (artist != null && !artist.isEmpty()) {
                // An empty previous artist name or a null current artist gives a header. For
                // example, Abba, Adele, Blur give types
                // 0, 1, 0.
                String header = artist.substring(0, 1);
                cursor = this.getCursorAt(position);
                String curArtist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
                // if header matches, use a standard list row
                if (curArtist != null && curArtist.startsWith(header)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        SelectableViewHolder viewHolder;
        View view;

        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_container_row_artist, parent, false);
            ArtistViewHolder artistViewHolder = new ArtistViewHolder(view);
            viewHolder = artistViewHolder;
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            viewHolder = new SelectableViewHolder(view);
        }
        // The tag must be set before initIndexHeader, which reads the holder back from it.
        view.setTag(viewHolder);

        this.initTextViews(view);
        this.initAlbumArtView(view);

        initIndexHeader(view, viewType);
        return viewHolder;
    }

    protected void initIndexHeader(View v, int viewType) {
        /*
         * setup the list row header view
         */
        if (viewType == headerViewType) {
            ArtistViewHolder viewHolder = (ArtistViewHolder) v.getTag();
            viewHolder.indexerView = (LinearLayout) v.findViewById(R.id.indexer);
            viewHolder.label = (TextView) v.findViewById(R.id.textIndexLabel);
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            v.setTag(viewHolder);
        }
    }

    public static class ArtistViewHolder extends SelectableViewHolder {
        public TextView label;
        public View indexerView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected void bindPlayingIndicator(ArtistViewHolder viewHolder, Cursor cursor) {
        /*
         * make sure we have a view holder
         */
        if (viewHolder == null) return;

        /*
         * display the first letter of the artist on the label
         */
        String artist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
        if (artist != null && !artist.isEmpty()) {
            // Uses the same first-letter rule as getItemViewType. An empty or null name leaves the
            // label's previous text.
            String headerText = artist.substring(0, 1);
            viewHolder.label.setText(headerText);
        }

        viewHolder.indexerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
        super.bindItem(holder, cursor);
        // The literal 0 must match headerViewType, or the cast to ArtistViewHolder fails.
        if (holder.getItemViewType() == 0) {
            bindPlayingIndicator((ArtistViewHolder) holder, cursor);
        }
    }

    /**
     * Raw type, so self() and buildArtistAdapter() are the members that give this builder its concrete types.
     */
    public static class ArtistAdapterBuilder extends ArtistBuilderBase<ArtistAdapterBuilder> {

        public ArtistAdapterBuilder(Fragment f) {
            super(f);
        }
        @Override
        protected ArtistAdapterBuilder self() {
            return this;
        }

        @Override
        public ArtistAdapter buildArtistAdapter() {
            return super.buildArtistAdapter();
        }
    }

    protected abstract static class ArtistBuilderBase<T extends ArtistBuilderBase<T>> extends SelectableBuilderBase<T> {

        /**
         * build() and buildSelectable() both return the ArtistAdapter made by buildArtistAdapter().
         */
        @Override
        public SelectableListAdapter buildSelectable() {
            return buildArtistAdapter();
        }

        @Override
        public CursorListAdapter build() {
            return buildArtistAdapter();
        }

        public ArtistBuilderBase(Fragment f) {
            super(f);
        }

        public ArtistAdapter buildArtistAdapter() {
            return new ArtistAdapter(this);
        }
    }
}
