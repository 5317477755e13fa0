/*
 * Extends the cursor adapter with per-row selection checkboxes and a now-playing indicator. Holder
 * creation adds the checkbox and icon views to the base holder, and binding runs the base text and
 * album art bind, then the checkbox, then the indicator. Callers drive rows through public state:
 * selectionMode, playingId, playing, plus the inherited selectedPositions list. Changing that
 * state changes nothing on screen until rows are bound again. Subclasses override
 * bindPlayingIndicator to match a different id column.
 */
package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.roomspeaker3.R;

/**
 * Extension to the CursorListAdapter class for displaying selectable items,
 * checkbox and play indicator will show in this view type, but will be hidden
 * by default. The setSelectionMode() method enables/disables the views to show. The
 * layout of the item view should have a ImageView with ID R.id.selectBtn
 * and ImageView with ID R.id.nowplaying_icon.
 *
 */
public class SelectableListAdapter extends CursorListAdapter {
    /**
     * Read on each bind by bindCheckBox, and by PlaylistListAdapter for its rename button.
     */
    public boolean selectionMode = false;
    /**
     * Compared with each row's id column; a null value marks no row as playing here.
     */
    public String playingId = null;
    /**
     * Decides whether the playing row's animation is started or stopped on bind.
     */
    public boolean playing = false;
    /**
     * Holds the drawable of the most recently bound playing row and is shared with subclasses in
     * this package.
     */
    AnimationDrawable indicatorDrawable;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SelectableListAdapter(SelectableBuilderBase<?> builder) {
        super(builder);
    }

    /**
     * The tag must be set first because initTextViews, initAlbumArtView and initCheckBoxAndIcon
     * all read the holder back from it.
     */
    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        SelectableViewHolder holder = new SelectableViewHolder(itemView);
        // Store the holder in the view tag for later reuse
        itemView.setTag(holder);

        initTextViews(itemView);
        initAlbumArtView(itemView);
        initCheckBoxAndIcon(itemView);
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
        // Order matters: subclasses run their own changes after this whole sequence and so
        // override its visibility choices.
        super.bindItem(holder, cursor);
        bindCheckBox((SelectableViewHolder)holder, cursor);
        bindPlayingIndicator((SelectableViewHolder) holder, cursor);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Only stores the flag; visible rows update when they are bound again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void bindCheckBox(SelectableViewHolder holder, Cursor cursor) {
        if(holder.checkBox!=null){
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Positions are cursor positions. For example, with selectedPositions [0, 3] the
                // row at cursor position 3 shows check_on, while a null list shows every row as
                // unchecked.
                if (selectedPositions!=null && selectedPositions.contains(cursor.getPosition()))
                    holder.checkBox.setBackgroundResource(R.drawable.browser_list_btn_check_on);
                else
                    holder.checkBox.setBackgroundResource(R.drawable.browser_list_btn_check_off);

            }
            else {
                // Outside selection mode the checkbox is hidden whatever the selected positions
                // are.
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    public void bindPlayingIndicator(SelectableViewHolder holder, Cursor cursor) {
        // Matches on the MediaStore _ID column; the Now Playing and Container subclasses read
        // OBJECT_ID instead.
        final String queueId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

        if (holder.playingIcon != null) {
            // equals returns false for a null playingId, so no row is marked until an id is set.
            if(queueId != null && queueId.equals(playingId)) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                // A fresh drawable is loaded so each playing row animates its own instance, and
                // the field keeps the last one.
                indicatorDrawable = (AnimationDrawable)holder.playingIcon.getResources().getDrawable(R.drawable.speakerlist_play_indicator_on);
                holder.playingIcon.setImageDrawable(indicatorDrawable);
                if(playing) {
                    indicatorDrawable.start();
                } else {
                    indicatorDrawable.stop();
                }
                if (holder.text1!=null) {
                    holder.text1.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.text1.setTextColor(context.getResources().getColor(R.color.color_black));
                }
                if (holder.text2!=null) {
                    holder.text2.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.text2.setTextColor(context.getResources().getColor(R.color.color_black));
                }
            } else {
                // Not-playing items should be gone
                holder.playingIcon.setVisibility(View.GONE);
                // Recycled holders may carry the playing style, so non-playing rows reset the
                // typeface and colours every time.
                if (holder.text1!=null) {
                    holder.text1.setTypeface(Typeface.DEFAULT);
                    holder.text1.setTextColor(context.getResources().getColor(R.color.color_606060));
                }
                if (holder.text2!=null) {
                    holder.text2.setTypeface(Typeface.DEFAULT);
                    holder.text2.setTextColor(context.getResources().getColor(R.color.color_a1a1a1));
                }
            }
        }
    }

    /**
     * Either view may be missing from the layout and stay null; bindCheckBox and
     * bindPlayingIndicator skip null views.
     */
    public void initCheckBoxAndIcon(View itemView) {
        SelectableViewHolder holder = (SelectableViewHolder)itemView.getTag();
        holder.checkBox = (ImageView)itemView.findViewById(R.id.selectBtn);
        holder.playingIcon = (ImageView)itemView.findViewById(R.id.nowplaying_icon);
        itemView.setTag(holder);
    }

    /**
     * Holder with the optional checkbox and playing icon views.
     */
    public static class SelectableViewHolder extends ItemViewHolder {
        public ImageView checkBox;
        public ImageView playingIcon;

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }
    }

    //
    // Builder
    //
    protected static abstract class SelectableBuilderBase<T extends SelectableBuilderBase<T>> extends CursorBuilderBase<T> {
        public SelectableBuilderBase(Fragment fragment) {
            super(fragment);
        }
        /**
         * Subclass builders override this and build() to return their own adapter type.
         */
        public SelectableListAdapter buildSelectable() {
            return new SelectableListAdapter(this);
        }

        @Override
        public CursorListAdapter build() {
            return buildSelectable();
        }
    }
    public static class SelectableBuilder extends SelectableBuilderBase<SelectableBuilder> {

        public SelectableBuilder(Fragment fragment) {
            super(fragment);
        }

        /**
         * Returning this keeps chained setters typed as SelectableBuilder.
         */
        @Override
        protected SelectableBuilder self() {
            return getBuilder();
        }

        @SuppressWarnings("unchecked")
        protected SelectableBuilder getBuilder() {
            return this;
        }

        @Override
        public SelectableListAdapter buildSelectable() {
            return super.buildSelectable();
        }
    }
}
