/*
 * Marks the currently playing row in a now-playing list. A row counts as playing only when its
 * OBJECT_ID value equals the adapter's playingId exactly. Everything else (holder creation, text,
 * album art, checkbox) is inherited from SelectableListAdapter, and the builders route every build
 * call to this class.
 */
package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker3.R;

/**
 * <pre>
 * Extension to SelectableListAdapter for displaying Now Playing
 * with support for play indicator icon
 *
 * Uses the object id column to determine which item is playing
 * </pre>
 */
public class NowPlayingListAdapter extends SelectableListAdapter {
    public NowPlayingListAdapter(NowPlayingBuilderBase<?> builder) {
        super(builder);
    }

    /**
     * Called from SelectableListAdapter.bindItem after the checkbox is bound, and it replaces the
     * base _ID comparison with an OBJECT_ID one.
     */
    @Override
    public void bindPlayingIndicator(SelectableViewHolder holder, Cursor cursor) {
        final String queueId = cursor.getString(cursor.getColumnIndex(DeviceMember.OBJECT_ID));
        if (holder.playingIcon != null) {
            // Both ids must be non-null and equal; for example, "q7" matches only "q7", not "q71".
            if(queueId != null && playingId != null && queueId.equals(playingId)) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                // The drawable is reloaded for each playing row and stored in the shared field,
                // and playing then decides whether its animation runs or stays on a still frame.
                indicatorDrawable = (AnimationDrawable)holder.playingIcon.getResources().getDrawable(R.drawable.speakerlist_play_indicator_on);
                holder.playingIcon.setImageDrawable(indicatorDrawable);
                if(playing) {
                    indicatorDrawable.start();
                } else {
                    indicatorDrawable.stop();
                }
                // The text views are null-checked because layouts may lack them; bold black marks
                // the playing row.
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

    //
    // Builder
    //
    protected static abstract class NowPlayingBuilderBase<T extends NowPlayingBuilderBase<T>> extends SelectableBuilderBase<T> {

        public NowPlayingBuilderBase(Fragment fragment) {
            super(fragment);
        }

        /**
         * buildSelectable() and build() both come here, so any builder entry point produces a
         * NowPlayingListAdapter.
         */
        public NowPlayingListAdapter buildNowPlaying() {
            return new NowPlayingListAdapter(this);
        }

        @Override
        public SelectableListAdapter buildSelectable() {
            return buildNowPlaying();
        }

        @Override
        public CursorListAdapter build() {
            return buildNowPlaying();
        }
    }
    public static class NowPlayingBuilder extends NowPlayingBuilderBase<NowPlayingBuilder> {

        public NowPlayingBuilder(Fragment fragment) {
            super(fragment);
        }

        /**
         * Returning this keeps chained setters typed as NowPlayingBuilder.
         */
        @Override
        protected NowPlayingBuilder self() {
            return getBuilder();
        }

        @SuppressWarnings("unchecked")
        protected NowPlayingBuilder getBuilder() {
            return this;
        }

        @Override
        public NowPlayingListAdapter buildNowPlaying() {
            return super.buildNowPlaying();
        }
    }
}
