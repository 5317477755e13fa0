/*
 * Playlist picker that adds the item currently playing instead of stored item ids, by sending
 * AddToPlaylistCurrentPlaying with only the chosen playlist's id, and shows a fixed success toast
 * with no item count or name.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker3.R;

public class PlaylistDialog extends PlaylistAddDialog{

    public PlaylistDialog(Context context, String serviceName) {
        super(context, serviceName);
    }
    
    public PlaylistDialog(Context context, String serviceName, boolean flag) {
        super(context, serviceName, flag);
    }

    /**
     * Overrides the id-list version because the constructors here leave itemIds null.
     */
    @Override
    protected void addItemsToPlaylist(MenuItem item) {
        String query = String.format("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
                item.getId());
        sendCommand(query);
        
    }
    /**
     * Ignores playlistName and shows the fixed added_to_your_playlist text.
     */
    @Override
    protected void showAddedMessage(String playlistName) {
        new CustomizedToast(getContext(), getContext().getString(R.string.added_to_your_playlist), Toast.LENGTH_SHORT).show();
    }
}
