package com.samsung.roomspeaker.modes.list.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.modes.list.type.ItemType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

/**
 *         This class is responsible for Finding individual views included in
 *         the custom view Includes thumbnail, checkbox, textviews and may other
 */
public class RowViewFinder {

    /**
     * Returns the inflated view for the specific type
     * 
     * @param inflater inflater used to inflate the View
     * @param type type of View
     * @return the inflated view for the specific type
     */
	@SuppressLint("InflateParams")
    public View createRowView(LayoutInflater inflater, int type) {
        // FOLDER and ALBUMS share one layout, and any unmatched code, including ARTIST, gets the
        // artist row, so this never returns null.
        View rowView = null;
        if (type == ItemType.SONG.getCode()) {
            // Inflated with a null root, so the row root's layout params are not applied until the
            // list attaches it; the lint suppression covers this.
            rowView = inflater.inflate(R.layout.listview_song_row, null);
        } else if (type == ItemType.ARTISTS_SONGS_1.getCode()) {
            rowView = inflater.inflate(R.layout.listview_song_artist_row_1, null);
        } else if(type == ItemType.ARTISTS_SONGS_2.getCode()) {
            rowView = inflater.inflate(R.layout.listview_song_artist_row_2, null);
        } else if((type == ItemType.FOLDER.getCode()) || (type == ItemType.ALBUMS.getCode())) {
            rowView = inflater.inflate(R.layout.listview_folder_row, null);
        } else if(type == ItemType.GENRES.getCode()) {
            rowView = inflater.inflate(R.layout.listview_genres_row, null);
        } else if(type == ItemType.SUB_MENU.getCode()) {
            rowView = inflater.inflate(R.layout.listview_submenu_row, null);
        } else {
            rowView = inflater.inflate(R.layout.listview_artist_row, null);
        }

        return rowView;
    }

    /**
     * Returns the title view of a list item
     * 
     * @param parent view parent
     * @return the title for the list view
     */
    public TextView findTitle(View parent) {
        // Every finder returns null when the row layout lacks the id, so callers must null-check;
        // a view of an incompatible class under the id fails the cast with ClassCastException.
        View view = parent.findViewById(R.id.media_row_title);
        return (view != null) ? (CustomizedTextView)view : null;
    }

    /**
     * Returns the subtitle view of a list item
     * 
     * @param parent view parent
     * @return the subtitle for the list view
     */
    public TextView findSubtitle(View parent) {
        View view = parent.findViewById(R.id.media_row_subtitle);
        return (view != null) ? (CustomizedTextView)view : null;
    }

    /**
     * Returns the check box view of a list item
     * 
     * @return the check box for the list view
     */
    public CheckBox findCheckBox(View parent) {
        View view = parent.findViewById(R.id.media_row_checkbox);
        return (view != null) ? (CheckBox)view : null;
    }

    /**
     * Returns the thumbnail view of a list item
     * 
     * @param parent view parent
     * @return the thumbnail for the list view
     */
    public SpeakerListThumbnailView findThumbnail(View parent) {
        View view = parent.findViewById(R.id.media_row_icon);
        return (view != null) ? (SpeakerListThumbnailView)view : null;
    }

    /**
     * Returns the folder icon view of a list item
     */
    public View findFolderIcon(View parent) {
        // Returned uncast, so any view class is accepted for this id.
        return parent.findViewById(R.id.media_folder_row_icon);
    }

    /**
     * Returns the divider view of a list item
     */
    public FrameLayout findDivider(View parent) {
        View view = parent.findViewById(R.id.divider);
        return (view != null) ? (FrameLayout)view : null;
    }

    /**
     * Returns the divider mark view of a list item of a search view
     */
    public TextView findDividerMark(View parent) {
        View view = parent.findViewById(R.id.divider_mark);
        return (view != null) ? (TextView)view : null;
    }

    /**
     * List items have no badge view, so this always returns null
     */
    public TextView findBadge(View parent) {
        return null;
    }

    /**
     * Returns the menu button of a list item
     */
    public View findMenuButton(View parent) {
        return parent.findViewById(R.id.media_menu_btn);
    }

    /**
     * Returns the main item view of a list item
     */
    public View findRowItem(View parent) {
        return parent.findViewById(R.id.media_row_item);
    }
}
