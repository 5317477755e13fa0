/*
 * Hosts the home tab's player area and forwards player events to two targets: a PlayerViewManager
 * built over the player frame and an optional MiniPlayerView set through setPlayerViewListener.
 * Speaker notifications and three play-state broadcasts are registered in onViewCreated and
 * dropped in onDestroyView. Speaker changes reach the mini player only while a manager exists.
 * clearPlayerManager drops the manager. forceResumePlayer, when the shared needForceResume flag is
 * set, rebuilds the manager if needed, resumes it and clears the flag.
 */
package com.samsung.roomspeaker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.player.PlayerViewManager;
import com.samsung.roomspeaker.player.view.MiniPlayerView;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class HomeFragment extends Fragment implements SpeakerDataListener{
	private PlayerViewManager playerManager;
	/**
	 * Optional receiver of panel, broadcast and speaker events. Every forwarding method checks it
	 * for null, so events arriving before setPlayerViewListener are dropped.
	 */
	private MiniPlayerView playerViewListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.homeview_tab_layout, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FrameLayout playerLayoutId = (FrameLayout) view.findViewById(R.id.rl_home_player_view);
		playerManager = new PlayerViewManager(getActivity(), playerLayoutId);

		// Both registrations are undone in onDestroyView.
		SpeakerDataNotifier.getInstance().addListener(this);
		registerPlayerStateReceiver();
	}

	/**
	 * Registered on the activity, so it must be unregistered from the same activity, which
	 * onDestroyView does.
	 */
	private void registerPlayerStateReceiver() {
		IntentFilter playstateFilter = new IntentFilter();
		playstateFilter.addAction("com.samsung.roomspeaker.playstate_update");
		playstateFilter.addAction("com.samsung.roomspeaker.playstate_loading");
		playstateFilter.addAction("com.samsung.rsmainserver.broadcast_player_changed_color_theme");
		getActivity().registerReceiver(playerStateReceiver, playstateFilter);
	}

	public void forceResumePlayer() {
		// Acts once per request: the flag is cleared afterwards, so further calls do nothing until
		// something sets it again.
		if(MultiRoomUtil.needForceResume) {
			Logger.debug("PlayTest", "force resume player");
			FrameLayout playerLayoutId = (FrameLayout) getView().findViewById(R.id.rl_home_player_view);
			if (playerLayoutId != null) {
				// Rebuilds a manager dropped by clearPlayerManager. When the frame is missing, the
				// flag is still cleared without any resume.
				if (playerManager == null)
					playerManager = new PlayerViewManager(getActivity(), playerLayoutId);
				playerManager.onResume();
			}
			MultiRoomUtil.needForceResume = false;
		}
	}

	public void setPlayerViewListener(MiniPlayerView listener) {
		playerViewListener = listener;
	}

	public void dispatchPanelSlide( float slideOffset, int maxScroll ) {
		if( playerViewListener != null ) {
			playerViewListener.onPanelSlide( slideOffset, maxScroll );
		}
	}

	/**
	 * A collapsed panel shows the mini player's volume panel, and an expanded panel closes it.
	 */
	public void dispatchPanelCollapsed() {
		if( playerViewListener != null ) {
			playerViewListener.showVolumePanel();
		}
	}

	public void dispatchPanelExpanded() {
		if( playerViewListener != null ) {
			playerViewListener.closeVolumePanel();
		}
	}

	public void dispatchPanelState( SlidingUpPanelLayout.PanelState state ) {
		if( playerViewListener != null ) {
			playerViewListener.onPanelStateChanged(state);
		}
	}

	private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving before a listener is set are dropped.
			if( playerViewListener != null )
				playerViewListener.onReceive(context, intent);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SpeakerDataNotifier.getInstance().removeListener(this);
		getActivity().unregisterReceiver(playerStateReceiver);
	}

	public void finishActivity() {
		getActivity().finish();
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType notiType) {
		if( notiType == null ) {
			return ;
		}
		if(speaker == null)
		{
			return;
		}
		Logger.debug("PlayTest", "PlayerManager.onSpeakerDataChanged = " + playerManager);
		// With no manager, for example after clearPlayerManager, the mini player listener is
		// skipped as well.
		if( playerManager != null ) {
			playerManager.onSpeakerDataChanged(speaker, notiType);
			if( playerViewListener != null )
				playerViewListener.onSpeakerDataChanged(speaker, notiType);
		}
	}

	public PlayerViewManager getPlayerManager(){
		return playerManager;
	}

	public void clearPlayerManager() {
		Logger.debug("PlayTest", "clearPlayerViewManager() is called");
		playerManager = null;
	}
}
