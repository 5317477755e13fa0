/*
 * Variant of the add-to-playlist dialog that adds what is currently playing, rather than a list of
 * selected items, to the playlist the user taps.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker3.R;

public class AddToCurrentPlayingDialog extends AddToPlaylistDialog {
    public AddToCurrentPlayingDialog(Context context) {
        super(context);
    }
    /**
     * Sends only the chosen playlist id, because this dialog is built without selected item ids.
     */
    @Override
    protected void addSelectionToPlaylist(MenuItem item) {
        this.sendCommand( "CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n" +
                          "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>", item.getId());
    }

    /**
     * Shows a fixed message and ignores the playlist name.
     */
    @Override
    protected void showItemsAdded(String playlistName) {
        new CustomizedToast(getContext(), getContext().getString(R.string.added_to_your_playlist), Toast.LENGTH_SHORT).show();
    }
}
