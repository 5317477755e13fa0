/*
 * Shows the user's playlists in a list dialog and reports the choice to an optional
 * PlaylistCallback. Tapping a row passes that playlist on, the second button asks for a new
 * playlist to be created, and the first button cancels. The saveMode flag only switches the title
 * between save and add wording; everything else is built the same way in onCreate.
 */
package com.samsung.roomspeaker.dialog.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.ItemClickListener;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker.library.playlist.PlaylistListAdapter;
import com.samsung.roomspeaker3.R;

public class AddToPlaylistDialog extends TemplateDialog {

	private PlaylistCallback callback;

	/**
	 * Only selects the title text; it stays false unless the two-argument constructor is used.
	 */
	private boolean saveMode = false;

	public AddToPlaylistDialog(Context context) {
		super(context);
	}
	
	public AddToPlaylistDialog(Context context, boolean saveMode) {
		super(context);
		this.saveMode = saveMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlaylistListAdapter adapter = new PlaylistListAdapter(getContext(),
				true);

		this.setContentView(new DialogBuilder(getContext())
				.setTitle(saveMode ? R.string.save_as_playlist : R.string.add_to_playlist)
				.setSubTitle(R.string.choose_a_playlist).setAdapter(adapter)
				.setItemClickListener(new ItemClickListener<PlaylistListAdapter>() {
					@Override
					public void onClick(DialogInterface dialog,
							AdapterView<PlaylistListAdapter> parent, int which) {
						// The adapter turns the row index into a playlist, and the dialog then
						// closes whether or not a callback is set.
						Playlist track = parent.getAdapter().getPlaylist(which);
						notifyTrackSelected(track);
						dialog.dismiss();
					}
				}).setEmptyMessage(R.string.library_create_playlist_and_listen_anywhere).setButton(R.string.cancel, ButtonPosition.FIRST)
				.setButton(R.string.create_playlist, ButtonPosition.SECOND)
				.setDialog(this)
				.setButtonClickListener(new ButtonClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							ButtonPosition position) {
						// Cancel goes through cancel(), so cancel listeners fire, while Create
						// notifies the callback; in both cases the dialog is then dismissed.
						switch (position) {
						case FIRST:
							AddToPlaylistDialog.this.cancel();
							break;
						case SECOND:
							notifyCreatePlaylist();
							break;
						}
						dialog.dismiss();
					}
				}).createView());
	}

	public void setCallback(PlaylistCallback callback) {
		this.callback = callback;
	}

	/**
	 * Both notify helpers do nothing when no callback was set.
	 */
	private void notifyTrackSelected(Playlist track) {
		if (callback != null)
			callback.onPlaylistSelected(track);
	}

	private void notifyCreatePlaylist() {
		if(callback != null)
			callback.onCreatePlaylist();
	}

	public static interface PlaylistCallback {

		public void onPlaylistSelected(Playlist track);
		
		public void onCreatePlaylist();
	}
}
