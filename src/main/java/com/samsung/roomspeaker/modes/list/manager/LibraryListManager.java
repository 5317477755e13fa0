package com.samsung.roomspeaker.modes.list.manager;

import android.widget.ListView;

import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.service.browse.model.BrowseCategory;
import com.samsung.roomspeaker.modes.browser.list.MusicListAdapter;

import java.util.List;

/**
 * This class extends BaseListManager to implement a song list manager.
 * 
 */
public class LibraryListManager extends BaseListManager<Song> {

    /**
     * Creates an instance of the manager
     * 
     * @param listView view of the list
     * @param adapter adapter for the list
     */
    public LibraryListManager(final ListView listView, final MusicListAdapter adapter) {
        super(listView, adapter);
    }

    /**
     * Adapt the list of Songs to TrackItems to show them on list
     * 
     * @param result list of files in a folder
     */
    @Override
    protected void fillAdapter(final List<Song> result, String browseId, BrowseCategory category) {
        // result must be non-null; an empty list adds nothing.
        Logger.debug("LibraryListManager", "fillAdapter() : list = " + result.size());
        int pos = 0;
        for (final Song song : result) {
			// Every song gets the constant "AUDIO" and its zero-based index as text, e.g. "2" for
			// the third song.
			TrackItem model = new TrackItem(song.getTitle(),song.getArtist(),"AUDIO",song.getObjectId(),
					song.getThumbnail(),song.getLocalFilePath(),song.getSongDuration(),song.getDmsUuid(),String.valueOf(pos),
					song.getPrimaryId(),song.getPlaylistId(),song.getSource(),song.getThumbnailId(),song.getAudioId(),song.getSequenceNumber(),song.getFileSize());

            // Rows matching the item the adapter reports as playing are marked selected.
            model.setSelected(adapter.isPlayingItem(model));
            adapter.addItem(model);
            ++pos;
        }
    }
}
