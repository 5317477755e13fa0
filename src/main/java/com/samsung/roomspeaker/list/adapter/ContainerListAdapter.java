/*
 * Shows a browsable list in which folder rows (TYPE "CONTAINER") get a folder icon instead of
 * album art, second text line and checkbox, while other rows keep the selectable look. Creating a
 * holder inflates the layout, tags the root view with a ContainerViewHolder and lets the inherited
 * init helpers fill it. Binding runs the whole SelectableListAdapter bind first, then overrides
 * visibility by row type. The playing indicator matches rows whose object id contains the shared
 * playingId.
 */
package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker3.R;

//
// List item for a container, this layout is similar to a NowPlaying view
//
public class ContainerListAdapter extends SelectableListAdapter {

    /**
     * RecyclerView calls this, and it always goes through the override below, so every holder is a
     * ContainerViewHolder; the casts in bindItem depend on that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContainerListAdapter(ContainerBuilderBase<?> builder) {
        super(builder);
    }

    /**
     * Creates a new ViewHolder, this works the same as
     * in SelectableListAdapter but also adds a view for the folder icon.
     */
    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The holder must be stored as the view tag before the init helpers run, because each
        // helper reads the holder back from the tag.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ContainerViewHolder holder = new ContainerViewHolder(itemView);
        // Store the holder in the view tag for later reuse
        itemView.setTag(holder);

        initTextViews(itemView);
        initAlbumArtView(itemView);
        initCheckBoxAndIcon(itemView);
        // The folder icon starts in its layout state; bindItem sets its visibility on every bind.
        holder.folderIcon = itemView.findViewById(R.id.browser_folder_icon);
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
        // The super call binds text, album art, checkbox and playing indicator; the type check
        // below runs afterwards so its visibility changes win.
        super.bindItem(holder, cursor);

        // Binds the folder icon
        String type = cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE));
        // The match is exact and case-sensitive; a folder row hides album art, subtitle and
        // checkbox even in selection mode.
        if (type.equals("CONTAINER")) {
            holder.albumArt.setVisibility(View.GONE);
            holder.text2.setVisibility(View.GONE);
            ((SelectableViewHolder)holder).checkBox.setVisibility(View.GONE);
            ((ContainerViewHolder)holder).folderIcon.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so a media row must restore the views a folder row hid;
            // checkbox visibility was already reset by bindCheckBox in the super call.
            holder.albumArt.setVisibility(View.VISIBLE);
            holder.text2.setVisibility(View.VISIBLE);
            ((ContainerViewHolder)holder).folderIcon.setVisibility(View.GONE);
        }
    }

    //
    // Playing indicator check that matches items whose object id contains the playing id
    //
    @Override
    public void bindPlayingIndicator(SelectableViewHolder holder, Cursor cursor) {
        // This is a substring match, not equality: with playingId "123", rows with object ids
        // "123" and "abc1234" both count as playing. A null id on either side means not playing.
        final String objectId = cursor.getString(cursor.getColumnIndex(DeviceMember.OBJECT_ID));
        if (holder.playingIcon != null) {
            if(objectId == null || playingId == null || !objectId.contains(playingId)) {
                // Not-playing items should be gone
                holder.playingIcon.setVisibility(View.GONE);
                holder.text1.setTypeface(Typeface.DEFAULT);
                holder.text2.setTypeface(Typeface.DEFAULT);
                holder.text1.setTextColor(context.getResources().getColor(R.color.color_606060));
                holder.text2.setTextColor(context.getResources().getColor(R.color.color_a1a1a1));
            } else {
                holder.playingIcon.setVisibility(View.VISIBLE);
                // A fresh drawable is loaded for each playing row and kept in the shared
                // indicatorDrawable field, so the last playing row bound owns it.
                indicatorDrawable = (AnimationDrawable)holder.playingIcon.getResources().getDrawable(R.drawable.speakerlist_play_indicator_on);
                holder.playingIcon.setImageDrawable(indicatorDrawable);
                if(playing) {
                    indicatorDrawable.start();
                } else {
                    indicatorDrawable.stop();
                }
                holder.text1.setTypeface(Typeface.DEFAULT_BOLD);
                holder.text2.setTypeface(Typeface.DEFAULT_BOLD);
                holder.text1.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.text2.setTextColor(context.getResources().getColor(R.color.color_black));
            }
        }
    }

    /**
     * Holder that adds the folder icon view to the selectable holder.
     */
    public static class ContainerViewHolder extends SelectableViewHolder {
        public View folderIcon;

        public ContainerViewHolder(View itemView) {
            super(itemView);
        }
    }

    //
    // Builder
    //
    protected static abstract class ContainerBuilderBase<T extends ContainerBuilderBase<T>> extends SelectableBuilderBase<T> {
        public ContainerBuilderBase(Fragment fragment) {
            super(fragment);
        }

        /**
         * build() and buildSelectable() both route here, so whichever entry point a caller uses
         * yields a ContainerListAdapter.
         */
        public ContainerListAdapter buildContainer() {
            return new ContainerListAdapter(this);
        }

        @Override
        public SelectableListAdapter buildSelectable() {
            return buildContainer();
        }

        @Override
        public CursorListAdapter build() {
            return buildContainer();
        }

    }
    public static class ContainerBuilder extends ContainerBuilderBase<ContainerBuilder> {
        public ContainerBuilder(Fragment fragment) {
            super(fragment);
        }

        /**
         * Returning this keeps chained setters typed as ContainerBuilder.
         */
        @Override
        protected ContainerBuilder self() {
            return getBuilder();
        }

        @SuppressWarnings("unchecked")
        protected ContainerBuilder getBuilder() {
            return this;
        }

        @Override
        public ContainerListAdapter buildContainer() {
            return super.buildContainer();
        }
    }
}
