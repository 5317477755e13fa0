/*
 * Chooses the message and picture for an empty 8tracks list. Only list id "0" gets custom content,
 * picked by list title: a favorites title (matched ignoring case), history, liked or recommended
 * each sets text and an image and shows the picture. Any other title or list id falls back to the
 * base clearView with a null id and title.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class EightTracksEmptyView extends EmptyView {

    public EightTracksEmptyView(final Context context) {
        this(context, null);
    }

    public EightTracksEmptyView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EightTracksEmptyView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void clearView(final String listId, final String listTitle) {
        // The constant is the receiver, so a null listId fails this check and reaches the base
        // case instead of throwing.
        if (EightTracksStrings.VALUE_ZERO.equals(listId)) {
            if (EightTracksStrings.FAVORITE_TRACKS.equalsIgnoreCase(listTitle)) {
                getTextView().setText(R.string.eighttracks_empty_favorites);
                getPicture().setBackgroundResource(R.drawable.img_8tracks_ic_favorite);
                getPicture().setVisibility(View.VISIBLE);
            } else if (EightTracksStrings.HISTORY.equals(listTitle)) {
                getTextView().setText(R.string.eighttracks_empty_history);
                getPicture().setBackgroundResource(R.drawable.img_8tracks_logo_no_result);
                getPicture().setVisibility(View.VISIBLE);
            } else if(EightTracksStrings.LIKED.equals(listTitle)) {
                getTextView().setText(R.string.liked_page_message);
                getPicture().setBackgroundResource(R.drawable.img_8tracks_ic_like);
                getPicture().setVisibility(View.VISIBLE);
            } else if(EightTracksStrings.RECOMMENDED.equals(listTitle)) {
                getTextView().setText(R.string.recommended_message);
                getPicture().setBackgroundResource(R.drawable.img_8tracks_logo_no_result);
                getPicture().setVisibility(View.VISIBLE);
            } else {
                // Unknown titles under list "0" get the same base treatment as every other list.
                super.clearView(null, null);
            }
        } else {
            super.clearView(null, null);
        }
    }
}
