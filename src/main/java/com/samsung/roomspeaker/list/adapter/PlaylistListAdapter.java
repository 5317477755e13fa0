/*
 * Lists device playlists from a cursor holding the MediaStore playlist _ID and NAME columns. For
 * each bound row it queries that playlist's members, shows the song count as the second line and
 * the first member's album art, and wires a rename button that is visible only in selection mode.
 * Renaming opens a dialog whose callback renames through PlaylistQueue and rebinds the list.
 * Holder creation reuses the selectable helpers and adds the rename button.
 */
package com.samsung.roomspeaker.list.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.dialog.playlist.RenamePlaylistDialog;
import com.samsung.roomspeaker3.R;

/**
 * Cursor-based implementation of the ListAdapter
 * for playlists.
 *
 */
public class PlaylistListAdapter extends SelectableListAdapter {

    /**
     * Always goes through the override below, so bindItem can cast each holder to
     * PlaylistViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PlaylistListAdapter(PlaylistBuilderBase<?> builder) {
        super(builder);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The tag is set before the init helpers because each one reads the holder back from it,
        // and initRenameButton casts it to PlaylistViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        PlaylistViewHolder holder = new PlaylistViewHolder(itemView);
        // Store the holder in the view tag for later reuse
        itemView.setTag(holder);

        // Find the basic views from the default implementation
        initTextViews(itemView);
        initAlbumArtView(itemView);

        // Try to get the checkbox and playing indicator view from the layout
        initCheckBoxAndIcon(itemView);

        // Specially initialize the rename button
        initRenameButton(itemView);
        return holder;
    }

    protected void initRenameButton(View itemView) {
        PlaylistViewHolder holder = (PlaylistViewHolder) itemView.getTag();
        holder.renameButton = (ImageView)itemView.findViewById(R.id.renameBtn);
        itemView.setTag(holder);
    }

    /**
     * Runs after the super bind, so the member count overwrites any text2 column value and the
     * member album art replaces the column album art.
     */
    protected void bindPlaylistInfo(PlaylistViewHolder holder, Cursor cursor){
        if(holder!=null){

            // Held in finals so the rename click listener can capture this row's id and name.
            final int playlistId = cursor.getInt(cursor.getColumnIndex(Playlists._ID));
            String name = cursor.getString(cursor.getColumnIndex(Playlists.NAME));
            final String playlistName = name;

            //Set the album art thumbnail to show the album art of the first song in the playlist

            Uri playlistInfoUri =     MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Only the album id is projected; the song count comes from the member cursor's row
            // count.
            String[] mDATA = new String[] {Playlists.Members.ALBUM_ID};
            // perform the query
            Cursor playlistInfoCursor = context.getContentResolver().query(
            		playlistInfoUri, mDATA, null, null, null);
            // The member query runs again on every bind, on the thread that binds.
            try {
                // For example, 1 member shows the one_song string and 5 members format n_songs
                // with 5. setText2Value writes nothing unless a text2 column was configured.
                if (  playlistInfoCursor!= null && playlistInfoCursor.moveToFirst()) {
                	 //Set TextView2 to the number of songs in the playlist
                	if (playlistInfoCursor.getCount()==1) {
                		 setText2Value(holder.text2, context.getResources().getString(R.string.one_song));
                	}
                	else {
	                    String nSongs = String.format(context.getResources()
	                            .getString(R.string.n_songs), playlistInfoCursor.getCount());
	                    setText2Value(holder.text2, nSongs);
                	}
                    // The first member's album id is used, and it is applied only when an album id
                    // column was configured.
                    int albumIndex = playlistInfoCursor.getColumnIndex(Playlists.Members.ALBUM_ID);
                    // Set the album art
                    int albumId = playlistInfoCursor.getInt(albumIndex);
                    bindAlbumArtById(holder, albumId);
                }
                else {
                	// When the query returns null or no rows, n_songs is formatted with the string
                	// "0".
                	String numSongStr = String.format(context.getResources().getString(R.string.n_songs), "0");
					setText2Value(holder.text2, numSongStr);
                }

            } catch (NullPointerException e) {
                // A NullPointerException while reading members is printed and swallowed, and the
                // row keeps whatever text2 it had.
                System.out.println("Caught null pointer exception");
            } finally {
            	// The member cursor is closed on every path, including when an exception occurs.
            	if (playlistInfoCursor != null) {
            		playlistInfoCursor.close();
            	}
            }

            //Set the Rename button to display only if we're in selection mode.
            holder.renameButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            //When the rename button is pressed, create a dialog to rename the current playlist
            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRenameDialog(playlistId, playlistName);
                }
            });
        }
    }

    /**
     * Wraps the id and current name in a SimplePlaylist for the dialog. It uses the fragment's
     * context, not the application context held by the adapter.
     */
    public void showRenameDialog(final int playlistId, String name) {
        Playlist playlist = new SimplePlaylist();
        playlist.setId(playlistId);
        playlist.setTitle(name);

        // Display the rename playlist dialog
        RenamePlaylistDialog dialog = new RenamePlaylistDialog(fragment.getContext(), playlist, new RenamePlaylistDialog.RenameListener() {
            @Override
            public void onRenamed(int playlistId, String newName) {
                // Apply the new name and refresh the list
                PlaylistQueue.getInstance(fragment.getContext()).renamePlaylist(playlistId, newName);
                // Rebinds every row after the rename is applied.
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void bindItem(ItemViewHolder holder, Cursor cursor) {
        super.bindItem(holder, cursor);
        // The cast holds because createItemViewHolder only creates PlaylistViewHolder instances.
        bindPlaylistInfo((PlaylistViewHolder)holder, cursor);
    }

	/**
	 * Holder that adds the rename button view.
	 */
	public static class PlaylistViewHolder extends SelectableViewHolder {
		public View renameButton;

		public PlaylistViewHolder(View itemView) {
			super(itemView);
		}
	}
    //
    // Builder
    //
    protected static abstract class PlaylistBuilderBase<T extends PlaylistBuilderBase<T>> extends SelectableBuilderBase<T> {
        public PlaylistBuilderBase(Fragment fragment) {
            super(fragment);
        }

        /**
         * buildSelectable() and build() both come here, so any builder entry point produces a
         * PlaylistListAdapter.
         */
        public PlaylistListAdapter buildPlaylist() {
            return new PlaylistListAdapter(this);
        }

        @Override
        public SelectableListAdapter buildSelectable() {
            return buildPlaylist();
        }

        @Override
        public CursorListAdapter build() {
            return buildPlaylist();
        }
    }
    public static class PlaylistBuilder extends PlaylistBuilderBase<PlaylistBuilder> {
        public PlaylistBuilder(Fragment fragment) {
            super(fragment);
        }

        /**
         * Returning this keeps chained setters typed as PlaylistBuilder.
         */
        @Override
        protected PlaylistBuilder self() {
            return getBuilder();
        }

        @SuppressWarnings("unchecked")
        protected PlaylistBuilder getBuilder() {
            return this;
        }

        @Override
        public PlaylistListAdapter buildPlaylist() {
            return super.buildPlaylist();
        }
    }
}
