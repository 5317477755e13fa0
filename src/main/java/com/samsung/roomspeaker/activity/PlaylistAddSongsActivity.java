/*
 * Screen for adding songs to a playlist: reads the add-songs mode flag and playlist title from the
 * launching intent, builds AddSongsFragment with them in detail_list_area, and closes when the
 * close button is tapped.
 */
package com.samsung.roomspeaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.fragment.AddSongsFragment;
import com.samsung.roomspeaker3.R;

public class PlaylistAddSongsActivity extends BaseActivity {

	private final String TAG = "PlaylistAddSongsActivity";

	public static final String EXTRA_IS_ADD_SONGS_MODE = "IsAddSongsMode";
	public static final String EXTRA_PLAYLIST_TITLE = "PlayListTitle";
	public static final String EXTRA_ADD_SONGS_IS_QUEUE = "ADD_SONGS_IS_QUEUE";

	public boolean isAddSongsMode = false;
	public String playlistTitle;
	public TextView closeButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addsongs);

		closeButton = (TextView)findViewById(R.id.btn_addsongs_close);
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Intent intent = getIntent();
		// A missing extra gives false for the mode and null for the title, and both are passed to
		// the fragment as they are.
		isAddSongsMode = intent.getBooleanExtra(EXTRA_IS_ADD_SONGS_MODE, false);
		playlistTitle = intent.getStringExtra(EXTRA_PLAYLIST_TITLE);

		AddSongsFragment fragmentAddSongs = new AddSongsFragment(isAddSongsMode, playlistTitle);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.detail_list_area, fragmentAddSongs)
		.commit();
	}
}
