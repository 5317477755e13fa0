/*
 * Builds the input-source screen for the connected speaker or speaker group and sends a switch
 * request when a row is tapped. At view creation, and again when the speaker-data notifier reports
 * a connected-speaker, unit-add, AV-source or mode change, it picks one of two builders by the
 * connected speaker's getArtist value. showWirelessModes reads per-source flag strings through
 * loadModesForState, while populateModes works from speaker type, connection type, group size and
 * sync tags. Both refill the shared modeItems list, and addRows turns each item into a radio row
 * in functionContainer and hides the progress overlay. Choosing a saved-speaker row arms
 * acmTimeoutTask, which rebuilds the screen after 90 seconds unless setLoading(false) cancels it
 * first.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedRadioButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to the hosting settings activity's back stack and to speaker data changes; the data
 * listener is registered in onCreate and removed in onDestroy.
 */
public class SpeakerModeFragment extends Fragment implements SettingsActivity.BackStackListener,
		SpeakerDataListener {
	/**
	 * Log tag written when the source-switch timeout fires.
	 */
	public static final String TAG = "SpeakerModeFragment";
	private FragmentManager fragmentManager;
	private View rootView;
	private Handler handler;
	private View progressView;
	private TextView loadingText;
	private ViewGroup functionContainer;
	/**
	 * Rows for the current build. Each builder clears and refills it, so it holds only the latest
	 * list.
	 */
	private ArrayList<ModeItem> modeItems;
	/**
	 * Saved speakers from SpeakerListManager, re-read before each rebuild and offered as
	 * selectable source rows.
	 */
	private List<SavedSpeaker> speakerList;
	/**
	 * Set by populateModes before it calls buildModeList and buildSoundShareModes, which both
	 * depend on it.
	 */
	private boolean showBluetooth = true;
	/**
	 * When populateModes leaves this true, no rows are drawn and the "not available" text is shown
	 * instead. It is reset at the start of each populateModes.
	 */
	private boolean avSourceBlocked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here and used by both the back action and onBackStackUpdate.
		fragmentManager = getFragmentManager();
		SpeakerDataNotifier.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.settings_speaker_mode, container,
				false);

		// With sDeviceType == 1 the action bar, including its back action, is hidden.
		if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
			rootView.findViewById(R.id.actionbar_speaker_layout).setVisibility(
					View.GONE);
		} else {
			((TextView) rootView.findViewById(R.id.setting_title_text))
					.setText(R.string.setting_input_source);
			rootView.findViewById(R.id.actionbar_speaker_layout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The back action pops this fragment off the back stack.
							fragmentManager.popBackStack();
						}
					});
		}
		// The Handler binds to the looper of the thread running onCreateView, so the timeout task
		// runs on that same thread.
		handler = new Handler();
		progressView = rootView.findViewById(R.id.support_settings_progress);
		loadingText = (TextView) rootView.findViewById(R.id.loading_text);
		loadingText
				.setText(getString(R.string.changing_input_source)
						+ "\n"
						+ getString(R.string.music_services_loading_2));
		functionContainer = (ViewGroup) rootView
				.findViewById(R.id.settings_func_container);

		modeItems = new ArrayList<SpeakerModeFragment.ModeItem>();
		speakerList = SpeakerListManager.getInstance().getSpeakerList();
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();

		// With no connected speaker, no builder runs and the screen keeps its inflated layout
		// without rows.
		if (info == null) {
			return rootView;
		} else {
			// "tizen30" selects the flag-string builder. Any other value, including null, goes to
			// populateModes.
			if((info.getArtist()!=null && info.getArtist().equals("tizen30")))
				showWirelessModes();
			else{
				populateModes(speakerList);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SpeakerDataNotifier.getInstance().removeListener(this);
		if (handler != null) {
			// Cancels a pending timeout so it cannot touch the views after the fragment is
			// destroyed.
			handler.removeCallbacks(acmTimeoutTask);
		}
	}

	@Override
	public void onBackStackUpdate(FragmentManager fragmentManager) {
		// Ignores the passed manager and pops with the one cached in onCreate.
		this.fragmentManager.popBackStack();
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker,
			SpeakerDataType dataType) {
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();
		if (speaker == null)
			return;
		// Only the four change types below rebuild the list. Every other type returns without
		// touching the screen.
		switch (dataType) {
		case CHANGE_CONNECTED_SPEAKER:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_AV_SOURCE:
		case CHANGE_MODE:
			// Old rows must be removed first, because addRows only appends and would otherwise
			// stack a second copy below the first.
			functionContainer.removeAllViews();
			speakerList = SpeakerListManager.getInstance().getSpeakerList();
			// This checks the connected speaker, as at creation and in the timeout.
			if((info!=null && info.getArtist()!=null && info.getArtist().equals("tizen30")))
				showWirelessModes();
			else{
				populateModes(speakerList);
			}

			break;

		default:
			return;
		}
	}

	/**
	 * Hiding the overlay also cancels any pending timeout, so a finished rebuild stops the timer.
	 * Nothing happens while progressView is null.
	 */
	protected void setLoading(boolean loading) {
		if (progressView != null) {
			if (!loading) {
				if (handler != null)
					handler.removeCallbacks(acmTimeoutTask);
			}

			progressView.setVisibility((loading ? View.VISIBLE : View.INVISIBLE));
		}
	}

	/**
	 * Lists Wi-Fi first, then Bluetooth if showBluetooth is set, then wired sources chosen by
	 * speaker type. A SOUND_BAR in a single unit whose title contains one of the two model strings
	 * gets AUX, HDMI1, HDMI2 and optical (d_in label). A LINK_MATE gets AUX, optical and coaxial.
	 * Any other AUX-capable type gets AUX only, and a null type or one without AUX gets no wired
	 * rows.
	 */
	private ArrayList<ModeItem> buildModeList() {
		ArrayList<ModeItem> modeItems = new ArrayList<SpeakerModeFragment.ModeItem>();
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();

		// Built once and added at most once, since the branches that add it exclude each other.
		ModeItem item = new ModeItem(R.string.aux, ModeType.AUX);
		modeItems.add(new ModeItem(R.string.wifi, ModeType.MYPHONE));
		if(showBluetooth){
		modeItems.add(new ModeItem(R.string.bluetooth, ModeType.BLUETOOTH));
		}
		if (info != null) {
			SpeakerType ty = info.getSpeakerType();
			if (ty != null && ty.isSupportedAUX()) {
				if (ty == SpeakerType.SOUND_BAR || ty == SpeakerType.LINK_MATE) {
					if (ty == SpeakerType.SOUND_BAR) {
						String title = info.getSongTitle();
						SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();
						// A sound bar gets wired sources only in a single unit, or when its async
						// tag is non-null and not "aasync". A null tag in a grouped unit gives
						// none.
						if ((spkGroup!=null && spkGroup.isSingleUnit())||(info.getAsyncTag()!=null && !info.getAsyncTag().equals("aasync"))){
							modeItems.add(item);
							if (title != null
									&& (title.contains("HW-K950") || title
											.contains("HW-K850"))) {
								modeItems.add(new ModeItem(R.string.hdmi1,
										ModeType.HDMI1));
								modeItems.add(new ModeItem(R.string.hdmi2,
										ModeType.HDMI2));
							} else {
								modeItems.add(new ModeItem(R.string.hdmi,
										ModeType.HDMI));
							}
							modeItems.add(new ModeItem(R.string.d_in,
									ModeType.OPTICAL));
						}
					} else if (ty == SpeakerType.LINK_MATE) {
						modeItems.add(item);
						modeItems.add(new ModeItem(R.string.optical,
								ModeType.OPTICAL));
						modeItems.add(new ModeItem(R.string.coaxial,
								ModeType.COAXIAL));
					}
				} else {
					modeItems.add(item);
				}
			}
		}
		return modeItems;
	}

	/**
	 * Rebuilds modeItems from group state and draws it unless sources are blocked. The parameter
	 * shadows the speakerList field. Everything after the Bluetooth decision runs only when a
	 * connected unit exists, so a null unit draws nothing.
	 */
	public void populateModes(List<SavedSpeaker> speakerList) {
		if (modeItems != null) {
			modeItems.clear();
		} else {
			modeItems = new ArrayList<ModeItem>();
		}
		avSourceBlocked = false;
		CustomizedTextView blankTextView = (CustomizedTextView) rootView
				.findViewById(R.id.settings_mode_blank);
		// The message is set up front so it is ready if the blocked branch makes the blank view
		// visible.
		blankTextView.setText(R.string.input_source_option_are_not_available);

		SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();

		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();

		// Bluetooth is offered for connection type 'N', or for 'M' in a one-speaker group. Type
		// 'M' with two speakers, or a missing unit or speaker, turns it off.
		if (spkGroup != null && info != null
				&& ((info.getConnectionType() == 'N' || (info
						.getConnectionType() == 'M' && spkGroup
						.getSpeakerCount() == 1)))) {
			showBluetooth = true;
		} else {
			showBluetooth = false;

		}
		if((spkGroup != null)) {
			List<SpeakerInfo> speaker = spkGroup.getSpeakers();
			// sbar stays true only if every speaker's model number is strictly above 3006.4. One
			// speaker at or below it clears the flag, and an empty group leaves it true.
			boolean sbar = true;

			for (SpeakerInfo eachSpeaker : speaker) {
				if (Double.compare(eachSpeaker.getModelNumber(), 3006.4) <= 0) {
					sbar = false;
					break;
				}
			}



		// The branches below are tried in order and the first match wins, so their order decides
		// which rule applies.
		if (spkGroup != null && spkGroup.getMaster() != null) {

			SpeakerInfo master = spkGroup.getMaster();
			// A multi-speaker "avsync" room-speaker group with sbar set. In an AV source mode it
			// is blocked. With exactly two speakers it gets AUX only if the master is M7 and is
			// blocked otherwise. With three or more speakers outside AV mode, nothing is added and
			// nothing is blocked.
			if (info != null
					&& "avsync".equals(info.getAsyncTag())&&info.getSpeakerType().isRoomSpeaker() &&  spkGroup != null
					&& spkGroup.getSpeakerCount() > 1 && sbar) {

				// Changing speaker options based on the mode type

			
				if (info.getModeType().isAvSourceMode()) {
					avSourceBlocked = true;
				} else if (spkGroup.getSpeakerCount() == 2) {
					if (master.getSpeakerType().equals(SpeakerType.M7)) {
						modeItems.add(new ModeItem(R.string.aux, ModeType.AUX));
					} else {
						avSourceBlocked = true;
					}
				}
			} else if (info != null && "avsync".equals(info.getAsyncTag()) && spkGroup != null&& spkGroup.getSpeakerCount() > 1
					&& info.getModeType().isAvSourceMode()){
				
				// Reached when the first branch's room-speaker or sbar checks fail but the group
				// is "avsync", has more than one speaker and is in an AV source mode.
				avSourceBlocked = true;
				
		}

			else if ("aasync".equals(master.getAsyncTag())
					&& spkGroup.getSpeakerCount() > 1
					&& !master.getSpeakerType().equals(SpeakerType.LINK_MATE)) {

				// An "aasync" master in a multi-speaker, non-LINK_MATE group. An M7 master is
				// limited to a single AUX row, and any other master blocks all sources.
				if (master.getSpeakerType().equals(SpeakerType.M7)) {
					modeItems.clear();
					modeItems
							.add(new ModeItem(R.string.aux, ModeType.AUX));
				} else {
					avSourceBlocked = true;
				}

			} else {

				// Saved speakers come first, each built with its IP as category and MAC as key. A
				// non-null category is what later marks a row as a saved-speaker row. The
				// LINK_MATE test is on the connected speaker, so it keeps or drops all of them
				// together.
				if (speakerList != null && showBluetooth) {
					Iterator<SavedSpeaker> it = speakerList.iterator();
					while (it.hasNext()) {
						SavedSpeaker item = it.next();
						if (!info.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
							modeItems.add(new ModeItem(item.getName(), item,
									item.getIpAddress(), item.getMacAddress()));
						}

					}
				}
				// Built-in sources follow the saved speakers, and sound share comes last.
				modeItems.addAll(buildModeList());
				if (showBluetooth){
					modeItems.addAll(buildSoundShareModes());
				}
			}
			

			final CustomizedTextView connectedSpeaker = (CustomizedTextView) rootView
					.findViewById(R.id.setting_speaker_name);
			connectedSpeaker.setText(SpeakerList.getDisplayName(info));
			// When blocked, addRows is not called, so only the message shows.
			if (avSourceBlocked) {
				blankTextView.setVisibility(View.VISIBLE);
			} else {
				blankTextView.setVisibility(View.GONE);

				addRows(modeItems);
			}
		}
	}
	}

	/**
	 * Shows the Wi-Fi and Bluetooth rows for the connected unit.
	 */
	public void refreshModes() {
		if (modeItems != null) {
			modeItems.clear();
		} else{
			modeItems = new ArrayList<ModeItem>();
		}

		
		SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();

		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();

		// Rows are built only when the unit has a master. Existing rows in functionContainer are
		// not removed, so the new ones append after them.
		if (spkGroup.getMaster() != null) {
			modeItems.add(new ModeItem(R.string.wifi, ModeType.MYPHONE));
			modeItems.add(new ModeItem(R.string.bluetooth, ModeType.BLUETOOTH));
			final CustomizedTextView connectedSpeaker = (CustomizedTextView) rootView
					.findViewById(R.id.setting_speaker_name);
			connectedSpeaker.setText(SpeakerList.getDisplayName(info));
			rootView.findViewById(R.id.settings_mode_blank).setVisibility(View.GONE);
			addRows(modeItems);
		}
		
	}
	
	/**
	 * Chooses the flag index for loadModesForState. Index 0 is used when Bluetooth is allowed.
	 * Otherwise 2 is used for an "avsync" tag and 1 for "aasync". Any other tag loads no rows but
	 * still sets the header and calls addRows, which then only hides progress.
	 */
	public void showWirelessModes(){
		if (modeItems != null) {
			modeItems.clear();
		} else{
			modeItems = new ArrayList<ModeItem>();
		}
		SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();

		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();

		if (spkGroup!=null && info!=null){
			// This local shadows the field, so the field's value is left unchanged here.
			boolean showBluetooth = false;

			if (spkGroup != null && info != null
					&& ((info.getConnectionType() == 'N' || (info
							.getConnectionType() == 'M' && spkGroup
							.getSpeakerCount() == 1)))) {
				showBluetooth = true;
			} else {
				showBluetooth = false;

			}
			
			if (spkGroup.getMaster() != null) {
				if (showBluetooth){
					loadModesForState(0);
				} else {
					if ("avsync".equals(info.getAsyncTag())){
						loadModesForState(2);
					} else if ("aasync".equals(info.getAsyncTag())){
						loadModesForState(1);
					}
				}
				final CustomizedTextView connectedSpeaker = (CustomizedTextView) rootView
						.findViewById(R.id.setting_speaker_name);
				connectedSpeaker.setText(SpeakerList.getDisplayName(info));
				addRows(modeItems);
			}
		}
	}
	
	// state picks the character of each availability flag string
	public void loadModesForState(int state){
		
		// Each source is enabled when its flag string has '1' at index state. For example, with
		// state 1 and a flag "010", index 1 is '1', so that row is added. Bluetooth also needs
		// getServerPort "1", AUX needs getUserId "1", and optical needs getAuthToken "1". A
		// getRegion of "1" gives one HDMI row and "2" gives two.
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		CustomizedTextView blankTextView = (CustomizedTextView) rootView
				.findViewById(R.id.settings_mode_blank);
		blankTextView
				.setText(R.string.input_source_option_are_not_available);
		List<SavedSpeaker> speakerList = SpeakerListManager.getInstance().getSpeakerList();
		// This is the same connected speaker as info; it is used only for the LINK_MATE test on
		// saved speakers.
		SpeakerInfo master = SpeakerList.getInstance().getConnectedSpeaker();
		// Hidden at first and shown at the end only if no row was added. When getSoundMode is
		// null, nothing below runs and it stays hidden.
		blankTextView.setVisibility(View.GONE);
		
		if (info.getSoundMode() != null) {
			// AV source modes read one set of flag strings and other modes read a parallel set, in
			// the same source order.
			if (info.getModeType().isAvSourceMode()) {
				
				// Saved speakers are added as rows only when their flag is set and the connected
				// speaker is not LINK_MATE.
				if (info.getAvatarUrl().charAt(state) == '1') {
					Iterator<SavedSpeaker> it = speakerList.iterator();
					while (it.hasNext()) {
						SavedSpeaker item = it.next();
						if (!master.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
							modeItems.add(new ModeItem(item.getName(), item,item.getIpAddress(), 
										item.getMacAddress()));
						}

					}
				}
				
				if (info.getSoundMode().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.wifi, ModeType.MYPHONE));
				}

				if (info.getServerPort().equals("1") && info.getSurroundMode().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.bluetooth, ModeType.BLUETOOTH));
				}

				if (info.getUserId().equals("1") && info.getFirmwareUrl().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.aux, ModeType.AUX));
				}

				if (info.getRegion().equals("1") && info.getUpdateChannel().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.hdmi,ModeType.HDMI));
				}

				if (info.getRegion().equals("2") && info.getUpdateChannel().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.hdmi1,ModeType.HDMI1));
					modeItems.add(new ModeItem(R.string.hdmi2,ModeType.HDMI2));
				}

				if (info.getAuthToken().equals("1") && info.getHardwareId().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.d_in,ModeType.OPTICAL));
				}

				// Coaxial depends on its flag alone, with no extra getter check.
				if (info.getDeviceToken().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.coaxial,ModeType.COAXIAL));
				}
				
			} else {
				
				// Same sequence as the AV branch, but each source reads its flag from a different
				// getter.
				if (info.getEqPreset().charAt(state) == '1') {
					Iterator<SavedSpeaker> it = speakerList.iterator();
					while (it.hasNext()) {
						SavedSpeaker item = it.next();
						if (!master.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
							modeItems.add(new ModeItem(item.getName(), item,item.getIpAddress(), 
											item.getMacAddress()));
						}

					}
				}
				
				if (info.getSubwooferLevel().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.wifi, ModeType.MYPHONE));
				}

				if (info.getServerPort().equals("1") && info.getInputName().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.bluetooth, ModeType.BLUETOOTH));
				}

				if (info.getUserId().equals("1") && info.getFirmwareVersion().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.aux, ModeType.AUX));
				}

				if (info.getRegion().equals("1") && info.getBuildNumber().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.hdmi,ModeType.HDMI));
				}

				if (info.getRegion().equals("2") && info.getBuildNumber().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.hdmi1,ModeType.HDMI1));
					modeItems.add(new ModeItem(R.string.hdmi2,ModeType.HDMI2));
				}

				if (info.getAuthToken().equals("1") && info.getSerialCode().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.d_in,ModeType.OPTICAL));
				}

				if (info.getPushToken().charAt(state) == '1') {
					modeItems.add(new ModeItem(R.string.coaxial,ModeType.COAXIAL));
				}

			}
			// The message appears only when no flag produced a row.
			if (modeItems.isEmpty()) {
				blankTextView.setVisibility(View.VISIBLE);
			} else {
				blankTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends one row per item in list order, then calls setLoading(false). Even an empty list
	 * therefore hides progress and cancels the timeout.
	 */
	protected void addRows(List<ModeItem> items) {
		for (ModeItem item : items) {
			addRow(item.label, item);
		}

		setLoading(false);
	}

	/**
	 * Tapping an already checked row does nothing, so reselecting the current source sends no
	 * command. A non-null category means value is a SavedSpeaker; otherwise value is cast to
	 * ModeType.
	 */
	private void addRow(String label, final ModeItem item) {
		View row = createRow(getContext(), label, item);
		final CustomizedRadioButton toggle = (CustomizedRadioButton) row
				.findViewById(R.id.listview_settings_source_toggle);
		functionContainer.addView(row);
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!toggle.isChecked()) {
					setLoading(true);
					if (item.category != null) {
						selectSpeakerMode((SavedSpeaker) item.value);
					} else
						changeMode((ModeType) item.value);
				}
			}
		});
	}

	/**
	 * Decides the checked state and label of a new row. In an AV source mode, a row is checked
	 * when its label and key match the name and MAC of getPlayState. In other modes, the five
	 * listed streaming types all check the Wi-Fi (MYPHONE) row; for example, current mode TUNEIN
	 * checks Wi-Fi. Any other mode checks the row whose value equals it.
	 */
	private View createRow(Context context, String label, final ModeItem item) {
		View row = View.inflate(context, R.layout.settings_source_select_row,
				null);
		CustomizedTextView function = (CustomizedTextView) row
				.findViewById(R.id.listview_settings_source_row_function);
		CustomizedRadioButton toggle = (CustomizedRadioButton) row
				.findViewById(R.id.listview_settings_source_toggle);

		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		if (info.getModeType().isAvSourceMode()) {
			if (info.getPlayState() != null
					&& item.label.equals(info.getPlayState().getName())
					&& item.key.equals(info.getPlayState().getMacAddress())) {
				toggle.setChecked(true);
			}

		} else {
			if (info.getModeType().equals(ModeType.MYPHONE)
					|| info.getModeType().equals(ModeType.TUNEIN)
					|| info.getModeType().equals(ModeType.AMAZON)
					|| info.getModeType().equals(ModeType.SERVICES)
					|| info.getModeType().equals(ModeType.ALLSHARE)) {
				toggle.setChecked(item.value.equals(ModeType.MYPHONE));
				if (item.value.equals(ModeType.MYPHONE))
					toggle.setChecked(true);
			} else {
				if (item.value.equals(info.getModeType())) {
					toggle.setChecked(true);
				}
			}
		}

		// A saved speaker whose IP string is "tv" gets the Wi-Fi string appended in parentheses,
		// and a sound-share row gets the Bluetooth string the same way.
		if (item.category != null) {
			SavedSpeaker speaker = (SavedSpeaker) item.value;
			if ("tv".equals(speaker.getIpAddress())) {
				String str = label + " (" + getString(R.string.wifi) + ")";
				function.setText(str);
			} else {
				function.setText(label);
			}
		} else if (item.value.equals(ModeType.SOUND_SHARE)){
			String str = label + " (" + getString(R.string.bluetooth) + ")";
			function.setText(str);
		} else {
			function.setText(label);
		}

		return row;
	}

	/**
	 * Offers sound share only when the song title is non-null and contains neither model string
	 * that buildModeList uses for dual HDMI. A null title or a missing speaker gives an empty
	 * list.
	 */
	private ArrayList<ModeItem> buildSoundShareModes() {
		ArrayList<ModeItem> modeItems = new ArrayList<SpeakerModeFragment.ModeItem>();
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		if (info!=null && info.getSongTitle()!=null && !info.getSongTitle().contains("HW-K950") && !info.getSongTitle().contains("HW-K850")){
			modeItems.add(new ModeItem(R.string.soundshare, ModeType.SOUND_SHARE));
		}
		
		return modeItems;
	}
	
	/**
	 * value is a ModeType or, for saved-speaker rows, a SavedSpeaker. category holds the IP and is
	 * non-null only for those rows. key holds the MAC that createRow matches against the play
	 * state.
	 */
	private class ModeItem {
		private final String label;
		private String category;
		private Object value;
		private String key;

		public ModeItem(int stringResId) {
			this(stringResId, null);
		}

		public ModeItem(int stringResId, Object value) {
			// Resolves the label through the fragment's context, so items can only be built while
			// the fragment is attached.
			this(getContext().getString(stringResId), value);
		}

		public ModeItem(String name, Object value) {
			this.label = name;
			this.value = value;
		}

		public ModeItem(String name, Object value, String category, String key) {
			this.label = name;
			this.value = value;
			this.category = category;
			this.key = key;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ModeItem other = (ModeItem) obj;

			if (this.key != other.key)
				return false;
			else if (this.category != other.category)
				return false;
			// Label and value compare with equals, where null matches only null.
			if (label == null) {
				if (other.label != null)
					return false;
			} else if (!label.equals(other.label))
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;

			return true;
		}
	}

	/**
	 * Sends nothing when newMode is null or already current. Otherwise it sets the mode, then
	 * starts the change with the same mode, and it arms no timeout.
	 */
	private void changeMode(ModeType newMode) {
		SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
		if (newMode == null || newMode == info.getModeType())
			return;
		SpeakerDataSetter.getInstance().setMode(info, newMode, true);
		SpeakerDataSetter.getInstance().startBluetoothModeChange(info, newMode, null);
	}

	/**
	 * Starts a mode change with a null mode and the saved speaker's MAC, then arms a 90-second
	 * timeout. If the selected IP is not "bdhts", the speaker is not LINK_MATE and a unit exists:
	 * a "tv", "bdp" or "pvr" choice in a multi-speaker unit regroups the speakers, and any other
	 * choice sets "avsync". All remaining cases set "aasync".
	 */
	private void selectSpeakerMode(SavedSpeaker selectedSpeakerMode) {
		if (selectedSpeakerMode == null)
			return;
		SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
				.getConnectedSpeaker();
		if (connectedSpeaker == null)
			return;
		SpeakerDataSetter.getInstance().startModeChange(connectedSpeaker,
				(ModeType) null, selectedSpeakerMode.getMacAddress());

		SpeakerType spkType = connectedSpeaker.getSpeakerType();
		SpeakerGroup spkGroup = SpeakerList.getInstance().getUnitBySpeaker(
				connectedSpeaker);

		if (handler == null)
			handler = new Handler();
		// 90000 ms, which is 90 seconds, after which acmTimeoutTask rebuilds the rows unless
		// setLoading(false) has cancelled it first.
		handler.postDelayed(acmTimeoutTask, 90000);
		boolean bdhtsSelected = "bdhts".equals(selectedSpeakerMode
				.getIpAddress());
		boolean pazSelected = SpeakerType.LINK_MATE == spkType;
		boolean atSelected = "tv".equals(selectedSpeakerMode.getIpAddress());
		boolean shSelected = "bdp".equals(selectedSpeakerMode.getIpAddress());
		boolean pvrSelected = "pvr".equals(selectedSpeakerMode.getIpAddress());

		if (!bdhtsSelected && !pazSelected && spkGroup != null) {
			if ((atSelected || shSelected || pvrSelected)
					&& !spkGroup.isSingleUnit()) {
				SpeakerInfo masterSpk = spkGroup.getMaster();
				List<SpeakerInfo> spkInfo = spkGroup.getSpeakers();
				String checkIPAddress = masterSpk.getIpAddress();
				
				java.util.Formatter groupNameResult = new java.util.Formatter();
				// The master's display name is escaped and wrapped in CDATA in a SetGroupName
				// query, which goes only to the master's IP.
				groupNameResult
						.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
								RemoteProtocol.escapeQuery(masterSpk
										.getDisplayName()));
				MultiRoomUtil.getRemoteController().sendToSpeaker(checkIPAddress,
						groupNameResult.toString());
				groupNameResult.close();
				// send command to each speaker
				SpeakerGroupManager.sendMultichGroupCommand(masterSpk, spkInfo,
						selectedSpeakerMode);
				// The group command goes to every speaker first, and listeners are then told
				// grouping has started on the master.
				SpeakerDataNotifier.getInstance().notifyDataChanged(masterSpk,
						SpeakerDataType.GROUPING_STARTED);
			} else {
				SpeakerDataSetter.getInstance().setAcmMode(connectedSpeaker,
						"avsync", selectedSpeakerMode, true);
			}
		} else {
			SpeakerDataSetter.getInstance().setAcmMode(connectedSpeaker,
					"aasync", selectedSpeakerMode, true);
		}
	}

	/**
	 * Hides progress, clears the rows and rebuilds them with the same getArtist choice as
	 * onCreateView. It stops after clearing when no speaker is connected.
	 */
	private Runnable acmTimeoutTask = new Runnable() {

		@Override
		public void run() {
			Logger.debug(TAG, "acmTimeout");
			setLoading(false);
			functionContainer.removeAllViews();
			speakerList = SpeakerListManager.getInstance().getSpeakerList();
			SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
			SpeakerGroup spkGroup = SpeakerList.getInstance().getConnectedUnit();
			if (info == null)
				return;
			
			if (info.getArtist()!=null && info.getArtist().equals("tizen30"))
				showWirelessModes();
			else{
				populateModes(speakerList);
			}
		}
	};
}
