/*
 * Hosts MusicSourceEditFragment in main_view, handing it the list of menus passed in the "menus"
 * intent extra.
 */
package com.samsung.roomspeaker.activity;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.fragment.MusicSourceEditFragment;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class MusicSourceEditActivity extends BaseActivity implements SpeakerDataListener {

	private static final String TAG = "MusicSourceEditActivity";
	public static final String EXTRA_MENUS = "menus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate() is called.");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.musicsource_edit_activity_main);

		ArrayList listOfMenus;

		Intent intent = getIntent();
		// getParcelableArrayListExtra gives null when the extra is absent, and that null goes to
		// the fragment unchanged.
		listOfMenus = intent.getParcelableArrayListExtra(EXTRA_MENUS);

		MusicSourceEditFragment fragment = new MusicSourceEditFragment(listOfMenus);

		// Replaced under the tag "MusicSourceEditFragment", so other code can look the fragment up
		// by that name.
		getSupportFragmentManager().beginTransaction().
		replace(R.id.main_view, fragment, "MusicSourceEditFragment").commit();
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {

		// Every listed case and the default only break, so no speaker event changes anything here.
		switch(dataType) {
		case CHANGE_CURRENT_MEDIA:
			break;
		case CHANGE_CURRENT_TRACK:
			break;
		case CHANGE_CURRENT_VOLUME:
			break;
		case CHANGE_PLAY_MODE:
			break;
		case CHANGE_POSITION_INFO:
			break;
		case CHANGE_SPEAKER_GROUP:
			break;
		case CHANGE_SPEAKER_UNIT_REMOVE:
			break;
		case CHANGE_TRANSPORT_INFO:
			break;
		case CHANGE_EQUALIZER:
			break;
		case CHANGE_FOCUSED_INPUT: 
			break;
		default:
			break;
		}

	}
}
