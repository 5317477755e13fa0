/*
 * Hosts the browse tab. It places a MusicSourceFragment in the source area, relays the activity's
 * sliding-panel events to it, and switches between that sliding panel and a device notice panel
 * depending on whether the connected speaker is in an AV-source mode. Both panels are looked up on
 * the activity, not in this fragment's own view. Speaker notifications arrive only between
 * onResume and onPause, while the panel slide listener lives from onViewCreated to onDestroyView.
 * handleBackPressed reports whether Back was consumed, giving a detail fragment the first chance
 * when the current source type is 0.
 */
package com.samsung.roomspeaker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BrowserFragment extends Fragment implements SpeakerDataListener, SlidingUpPanelLayout.PanelSlideListener {
	private static final String TAG = "BrowserFragment";
	/**
	 * Set in onCreateView and read by onPanelSlide, onPanelStateChanged and currentSourceType.
	 */
	FragmentManager fragmentManager;
	private SlidingUpPanelLayout slidingPanel;
	private RelativeLayout devicePanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		Logger.debug(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.browser_tab_layout, container, false);
		fragmentManager = getFragmentManager();

		// Each time the view is built, a fresh MusicSourceFragment replaces whatever
		// music_source_area held before.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment musicSourceFragment = new MusicSourceFragment();
		ft.replace(R.id.music_source_area, musicSourceFragment, "MusicSourceFragment");
		ft.commit();
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both views come from the activity layout, so the activity must contain them. The
		// listener added here is removed in onDestroyView.
		slidingPanel = (SlidingUpPanelLayout)getActivity().findViewById(R.id.fancyscroll_target_view);
		slidingPanel.addPanelSlideListener(this);
		devicePanel = (RelativeLayout)getActivity().findViewById(R.id.devices_target_view);
	}

	@Override
	public void onPanelSlide(View view, float slideOffset) {
		// Layout height minus collapsed panel height minus the dragged view's top. For example, a
		// 1000px layout with a 100px panel and the view's top at 300 gives 600. It falls to 0 when
		// the top reaches 900, the collapsed position.
		int maxScroll = slidingPanel.getHeight() - slidingPanel.getPanelHeight() - view.getTop();
		Logger.debug(TAG, "onPanelSlide, offset " + maxScroll);
		// The cast relies on music_source_area holding only a MusicSourceFragment, which
		// onCreateView arranges.
		MusicSourceFragment fragment =  (MusicSourceFragment) fragmentManager.findFragmentById(R.id.music_source_area);
		if (fragment != null ) {
			fragment.adjustBackgroundMargin(maxScroll);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SpeakerDataNotifier.getInstance().addListener(this);
		// Requires the host activity to be a MainActivity. The layout is refreshed before the
		// panel choice below, with the connected speaker passed even when it is null.
		WidgetSizeHelper.updateMainLayout(getActivity(), SpeakerList.getInstance().getConnectedSpeaker(), ((MainActivity)getActivity()).hasPlayableContent());

		SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		// With no connected speaker, neither panel's visibility is touched, so both keep their
		// last state.
		if(connectedSpeaker != null) {
			if (connectedSpeaker.getModeType().isAvSourceMode()) {
				// An AV-source mode with no saved play state also leaves visibility unchanged.
				SavedSpeaker savedSpeaker = connectedSpeaker.getPlayState();
				if(savedSpeaker != null) {
					showModeBrowserView(savedSpeaker);
				}
			} else {
				devicePanel.setVisibility(View.GONE);
				slidingPanel.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the addListener in onResume, so notifications stop while the fragment is
		// paused.
		SpeakerDataNotifier.getInstance().removeListener(this);
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType notiType) {
		if (speaker == null) {
			return;
		}
		SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		Logger.debug(TAG, "onSpeakerDataChanged() = " + notiType);
		switch (notiType) {
			// These three types switch panels only for notifications about the connected device
			// itself. The USB layout refresh below, however, checks only the connected speaker's
			// mode, whichever device the notification is about.
			case CHANGE_MUSIC_INFO:
			case CHANGE_CONNECTED_SPEAKER:
			case KILL_PLAYER:
				if (connectedSpeaker != null && connectedSpeaker.isSameDevice(speaker)) {
					if (!speaker.getModeType().isAvSourceMode()) {
						devicePanel.setVisibility(View.GONE);
						slidingPanel.setVisibility(View.VISIBLE);
					} else {
						SavedSpeaker savedSpeaker = connectedSpeaker.getPlayState();
						if(savedSpeaker != null)
							showModeBrowserView(savedSpeaker);
					}
				}
				if(connectedSpeaker != null && connectedSpeaker.getModeType() == ModeType.USB) {
					WidgetSizeHelper.updateMainLayout(getActivity(),speaker, ((MainActivity) getActivity()).hasPlayableContent());
				}
				break;
			// In this branch, a mode or connection change on the connected device returns to the
			// sliding panel even if the new mode is an AV source. A later FINISH_MODE_CHANGE or
			// CHANGE_AV_SOURCE can bring the device notice back.
			case CHANGE_MODE:
			case CHANGE_CONNECTION_STATUS:
				if (connectedSpeaker != null && connectedSpeaker.isSameDevice(speaker)) {
					WidgetSizeHelper.updateMainLayout(getActivity(), speaker, ((MainActivity) getActivity()).hasPlayableContent());
					devicePanel.setVisibility(View.GONE);
					slidingPanel.setVisibility(View.VISIBLE);
				}
				break;
			case CHANGE_AV_SOURCE:
			case CHANGE_SPEAKER_UNIT_REMOVE:
			case FINISH_MODE_CHANGE:
				if (connectedSpeaker != null && connectedSpeaker.isSameDevice(speaker)) {
					Logger.debug(TAG, "CHANGE_MODE : connectedMode = " + speaker.getModeType());
					// A connected SUBDEVICE hands over to the speaker whose device id equals its
					// source name. The loop does not stop at the first match, so if several match,
					// the last becomes connected; with none, the connection is unchanged. No
					// layout or panel update happens in this branch.
					if(connectedSpeaker.getModeType() == ModeType.SUBDEVICE) {
						String source = connectedSpeaker.getSourceName();
						for (SpeakerInfo info : SpeakerList.getInstance().getAllSpeakers()) {
							if (info.getDeviceId().equals(source)) {
								SpeakerList.getInstance().setConnectedSpeaker(info);
							}
						}
					} else {
						WidgetSizeHelper.updateMainLayout(getActivity(), speaker, ((MainActivity) getActivity()).hasPlayableContent());
						if (speaker.getModeType().isAvSourceMode()) {
							SavedSpeaker savedSpeaker = connectedSpeaker.getPlayState();
							if (savedSpeaker != null)
								showModeBrowserView(savedSpeaker);
						} else {
							devicePanel.setVisibility(View.GONE);
							slidingPanel.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onPanelStateChanged( View view, SlidingUpPanelLayout.PanelState oldState, SlidingUpPanelLayout.PanelState newState ) {
		// Logging only; the state is read back from the panel rather than taken from newState.
		if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			Logger.debug(TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.EXPANDED");
		} else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
			Logger.debug(TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.COLLAPSED");
		} else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
			Logger.debug(TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.ANCHORED");
		}
		MusicSourceFragment fragment =  (MusicSourceFragment) fragmentManager.findFragmentById(R.id.music_source_area);
		if(fragment != null) {
			fragment.onPanelStateChanged(slidingPanel.getPanelState());
		}
	}


	/**
	 * Returns false when there is no fragment manager or when popping found an empty back stack.
	 */
	public boolean handleBackPressed() {
		Logger.debug(TAG, "onBackPressed()");
		int currentSource = currentSourceType();
		boolean handled = false;
		// Get current Fragmentmanager.
		FragmentManager fragmentManager = getFragmentManager();
		// If there is a Fragment manager.
		if (fragmentManager != null) {
			// Only source type 0 gives the detail fragment the first chance. A fragment
			// implementing MainActivity.FragmentPredicate handles Back itself through accept, and
			// the press counts as handled whatever accept did.
			if (currentSource == 0) {
				Fragment current = fragmentManager.findFragmentById(R.id.detail_list_area);
				// Find whether a registered Fragment exists for handling the back button.
				if (current != null && current instanceof MainActivity.FragmentPredicate) {
					((MainActivity.FragmentPredicate)current).accept(fragmentManager);
					handled = true;
				} else {
					handled = fragmentManager.popBackStackImmediate();
				}
			} else {
				handled = fragmentManager.popBackStackImmediate();
			}
		}
		return handled;
	}

	/**
	 * Type of the source currently selected in MusicSourceFragment, or -1 when that fragment or
	 * its current source is missing. Both -1 and any non-zero type make Back pop the back stack
	 * directly.
	 */
	private int currentSourceType() {
		Fragment fragment = fragmentManager.findFragmentById(R.id.music_source_area);
		MusicSourceFragment musicSourceFragment;
		if( fragment != null ) {
			musicSourceFragment = (MusicSourceFragment) fragment ;
			MusicSource source = musicSourceFragment.getCurrentSource();
			if(source != null)
				return source.getType() ;
		}
		return -1;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		slidingPanel.removePanelSlideListener(this);
	}

	/**
	 * Shows the device notice in place of the sliding panel. Its text and image are chosen by
	 * comparing the saved speaker's ip address field against device-kind keywords.
	 */
	private void showModeBrowserView(SavedSpeaker savedSpeaker) {
		Logger.debug(TAG, "createModeBrowserView() : item = " + savedSpeaker);
		devicePanel.setVisibility(View.VISIBLE);
		slidingPanel.setVisibility(View.GONE);

		View imgView = devicePanel.findViewById(R.id.device_image);
		TextView txtView = (TextView) devicePanel.findViewById(R.id.device_noti);

		String playerType = null;
		String ip = null;
		// Without a name, the text uses a generic device label, ip stays null and the image below
		// is left unchanged.
		if(savedSpeaker != null && savedSpeaker.getName() != null) {
			ip = savedSpeaker.getIpAddress();
			if ("tv".equals(ip)) {
				playerType = getString(R.string.tv);
			} else if ("bdp".equals(ip) || "pvr".equals(ip)) {
				playerType = getString(R.string.blue_ray_player);
			} else if ("bdhts".equals(ip)) {
				playerType = getString(R.string.home_theater);
			}
			else {
				playerType = getString(R.string.tv);
			}
			txtView.setText(String.format(getContext().getString(R.string.speaker_tv_connected_noti), savedSpeaker.getName(), playerType));
		} else {
			playerType = getString(R.string.tv);
			txtView.setText(String.format(getContext().getString(R.string.speaker_tv_connected_noti), getContext().getString(R.string.device), playerType));
		}
		Logger.debug(TAG, "playerType = " + playerType);

		if ("tv".equals(ip)) {
			imgView.setBackgroundResource(R.drawable.tv_connected_speaker_tv);
		} else if ("bdp".equals(ip) || "pvr".equals(ip)) {
			imgView.setBackgroundResource(R.drawable.tv_connected_speaker_bd);
		} else if ("bdhts".equals(ip)) {
			imgView.setBackgroundResource(R.drawable.tv_connected_speaker_hst);
		}

		// An empty listener makes the panel clickable, so taps on it are consumed instead of
		// reaching views underneath.
		devicePanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DO NOTHING
			}
		});
	}


}
