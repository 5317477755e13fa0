/*
 * Shows a translucent, title-less menu with three favourite toggles: artist, album and track. Each
 * label shows an add string or a remove string, chosen by the flag passed to the constructor. A
 * tap sends the opposite of that flag to the callback's onPlayStateChanged with a per-item code (3
 * artist, 4 album, 1 track), then closes the menu. Tapping the surrounding space closes it with no
 * callback. The flags are read only at construction and a tap does not change them, so a later
 * state can only come in through a new dialog.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.player.callbacks.PlaylistScrollListener;
import com.samsung.roomspeaker3.R;

public class QobuzFavoritesDialog extends SettingsAwareDialog {
    private Context context;

    private TextView artistFavoriteView;
    private TextView albumFavoriteView;
    private TextView trackFavoriteView;

    private View outsideSpace;

    private PlaylistScrollListener favoritesCallback;

    /**
     * Current membership flags; each one picks its label's text and, negated, becomes the state
     * requested on click.
     */
    private boolean artistFavorite;
    private boolean albumFavorite;
    private boolean trackFavorite;
    
    public QobuzFavoritesDialog(Context context, PlaylistScrollListener callback, boolean isArtistInFav, boolean isAlbumInFav, boolean isTrackInFav) {
        // Uses the platform's translucent theme with no title bar instead of the default dialog
        // frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        favoritesCallback = callback;
        albumFavorite = isAlbumInFav;
        artistFavorite = isArtistInFav;
        trackFavorite = isTrackInFav;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qobuz_favorites);
        artistFavoriteView = (TextView) findViewById(R.id.qobuz_menu_add_artist_to_favorites);
        if (artistFavorite) {
            artistFavoriteView.setText(context.getString(R.string.remove_artist_from_favourites));
        } else {
            artistFavoriteView.setText(context.getString(R.string.add_artist_to_favourites));
        }

        artistFavoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the requested state, not the current one: an artist already in favourites
                // sends code 3 with false.
                favoritesCallback.onPlayStateChanged(3, !artistFavorite);
                dismissDialog();
            }
        });

        // Taps on the outside-space view only close the dialog; no favourites change is reported.
        outsideSpace = findViewById(R.id.qobuz_outside_dialog_space);
        outsideSpace.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        albumFavoriteView = (TextView) findViewById(R.id.qobuz_menu_add_album_to_favorites);
        if (albumFavorite) {
            albumFavoriteView.setText(context.getString(R.string.remove_album_from_favourites));
        } else { 
            albumFavoriteView.setText(context.getString(R.string.add_album_to_favourites));
        }

        albumFavoriteView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Album uses code 4 and, like the other items, dismisses right after notifying, so
                // one tap makes at most one request.
                favoritesCallback.onPlayStateChanged(4, !albumFavorite);
                dismissDialog();
            }
        });

        trackFavoriteView = (TextView) findViewById(R.id.qobuz_menu_add_track_to_favorites);
        if (trackFavorite) {
            trackFavoriteView.setText(context.getString(R.string.remove_trcak_from_favourites));
        } else {
            trackFavoriteView.setText(context.getString(R.string.add_track_to_favourites));
        }

        trackFavoriteView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoritesCallback.onPlayStateChanged(1, !trackFavorite);
                dismissDialog();
            }
        });
    }

    /**
     * Single exit path shared by all four click handlers.
     */
    private void dismissDialog() {
       dismiss();
    }
}
