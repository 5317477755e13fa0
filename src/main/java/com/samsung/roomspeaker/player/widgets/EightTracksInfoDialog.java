/*
 * Shows a dialog without a title bar that lists the details of one song item: title, created date,
 * like and play counts, description and tags, plus a close button. The item is passed to the
 * constructor and read only in onCreate. If the item is null, no layout is set and the dialog
 * dismisses itself at once.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker3.R;

public class EightTracksInfoDialog extends SettingsAwareDialog {

    private Button closeButton;
    private TextView songNameView;
    private TextView createdDateView;
    private TextView likesCountView;
    private TextView playsCountView;
    private TextView descriptionView;
    private TextView tagsView;

    private UicSongItem songItem;

    public EightTracksInfoDialog(Context context, UicSongItem songItem) {
        super(context);
        this.songItem = songItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (songItem != null) {
            setContentView(R.layout.dialog_eight_tracks_mix_info);
            songNameView = (TextView) findViewById(R.id.eight_tracks_dialog_song_name);
            songNameView.setText(songItem.title);
            createdDateView = (TextView) findViewById(R.id.eight_tracks_dialog_created_date);
            // append keeps whatever text the layout already gave this view and adds a space and
            // the date after it.
            createdDateView.append(" " + songItem.createdDate);
            likesCountView = (TextView) findViewById(R.id.eight_tracks_dialog_likes_count);
            // The count goes through String.valueOf so that setText receives text; an int passed
            // directly would be read as a string resource id.
            likesCountView.setText(String.valueOf(songItem.likesCount));
            playsCountView = (TextView) findViewById(R.id.eight_tracks_dialog_plays_count);
            playsCountView.setText(String.valueOf(songItem.playCount));
            // The cast throws ClassCastException unless the layout's view is a CustomizedTextView,
            // although the field only needs a TextView.
            descriptionView = (CustomizedTextView) findViewById(R.id.eight_tracks_dialog_description);
            descriptionView.setText(songItem.description);
            tagsView = (CustomizedTextView) findViewById(R.id.eight_tracks_dialog_tags);
            tagsView.setText(songItem.tags);

            closeButton = (Button) findViewById(R.id.eight_tracks_dialog_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // With no item there is nothing to show, so the dialog closes while it is being
            // created.
            dismiss();
        }
    }
}
