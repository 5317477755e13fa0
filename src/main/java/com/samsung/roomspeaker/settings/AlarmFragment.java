/*
 * Shows alarms gathered from every speaker in a list and lets the user add, edit, switch on or
 * off, and delete them, plus set a 24-hour display flag. The fragment registers for remote UIC
 * messages in onCreate and unregisters in onDestroy. onResume broadcasts a GetAlarmInfo request,
 * and onMessage routes each reply: AllAlarmInfo pages are merged into the alarms list that
 * AlarmAdapter draws, AlarmOnOff updates one entry, and DelAlarm resets the screen and fetches
 * everything again. Deleting runs in order: the delete button switches the adapter to
 * CHECKED_LIST, confirmDelete asks for confirmation, and sendDeleteAlarms sends one DelAlarm per
 * speaker. Adding or editing replaces this fragment with AlarmEditFragment, passing each speaker's
 * first free alarm slot.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizeSlidingDrawer;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.alarm.AlarmAdapter;
import com.samsung.roomspeaker.settings.alarm.AlarmAdapter.Mode;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the back handler for SettingsActivity, so a back press can leave delete mode
 * instead of leaving the screen.
 */
public class AlarmFragment extends Fragment implements SettingsActivity.BackStackListener,
		UicListener {

	public static final String TAG = "AlarmFragment";

	/**
	 * Request code that onActivityResult checks before it reads a DeleteSpeakerIp extra.
	 */
	private static final int REQUEST_DELETE_SPEAKER = 0;
	private ListView alarmList; 
	private AlarmAdapter adapter;
	private View progressLayout;
	/**
	 * True while the list shows check boxes for deletion; onResume skips refetching in this state
	 * so the list does not change under the user's selection.
	 */
	private boolean editMode = false;
	private View deleteButton;
	private CheckBox selectAllCheckBox;
	private View menuLayout;
	private View actionButtonLayout;
	private View editMenuLayout;
	private CustomizedTextView emptyView;
	private View actionBarLayout, actionBarDivider;
	private View hour24Layout;
	private ImageView noAlarmIcon, leftButton;
	private TextView titleText;
	private View editDeleteButton;
	private View rootView;
	private View emptyPortraitLayout;
	private View emptyLandLayout;
	private FragmentManager fragmentManager;

	// storage of alarms for all speakers
	private final ArrayList<UicEntry> alarms = new ArrayList<UicEntry>();
	/**
	 * Confirmation dialog from confirmDelete; each button clears it after dismissing so a second
	 * tap does nothing.
	 */
	BaseDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for popBackStack in onBackStackUpdate and confirmDelete.
		fragmentManager = getFragmentManager();
		// Paired with removeUicListener in onDestroy, so replies reach onMessage for the
		// fragment's whole life, not just while its view exists.
		MultiRoomUtil.getRemoteController().addUicListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.settings_alarm, container, false);

		// On a tablet the action bar stays hidden until delete mode shows it; on a phone it
		// carries the title and acts as a back button routed through onBackStackUpdate, so delete
		// mode is left before the screen is popped.
		if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
			actionBarLayout = rootView
					.findViewById(R.id.actionbar_speaker_layout);
			actionBarDivider = rootView
					.findViewById(R.id.actionbar_speaker_divider);
			titleText = (TextView) rootView
					.findViewById(R.id.setting_title_text);
			actionBarDivider.setVisibility(View.GONE);
			actionBarLayout.setVisibility(View.GONE);
		} else {
			titleText = (TextView) rootView
					.findViewById(R.id.setting_title_text);
			titleText.setText((R.string.alarm));
			actionBarLayout = rootView
					.findViewById(R.id.actionbar_speaker_layout);
			actionBarLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackStackUpdate(fragmentManager);
				}
			});
		}
		MultiRoomUtil.init(getActivity(), FeatureFlags.sDeviceType);
		leftButton = (ImageView) rootView.findViewById(R.id.setting_left_btn);
		progressLayout = rootView.findViewById(R.id.settings_alarm_progress_layout);
		emptyPortraitLayout = rootView.findViewById(R.id.settings_alarm_empty_portrait);
		emptyLandLayout = rootView.findViewById(R.id.settings_alarm_empty_land);
		noAlarmIcon = (ImageView) rootView.findViewById(R.id.settings_no_alarm_ic);
		emptyView = (CustomizedTextView) rootView.findViewById(R.id.setting_alarm_empty_view);
		
		deleteButton = rootView.findViewById(R.id.settings_alarm_delete_button);
		deleteButton.setOnClickListener(deleteClickListener);
		// Stays disabled until an alarm is known; onResume and updateAlarms enable it when the
		// list is not empty.
		deleteButton.setEnabled(false);
		
		TextView addButton = (TextView) rootView.findViewById(R.id.settings_alarm_add_button);
		addButton.setOnClickListener(addClickListener);

		// Picks the empty-state layout for the current orientation; onConfigurationChanged keeps
		// it in step later, and any other orientation value leaves both layouts as inflated.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			emptyPortraitLayout.setVisibility(View.VISIBLE);
			emptyLandLayout.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			emptyPortraitLayout.setVisibility(View.GONE);
			emptyLandLayout.setVisibility(View.VISIBLE);
		}
		
		editDeleteButton = rootView.findViewById(R.id.settings_alarm_edit_delete_btn);
		editDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
		
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.settings_alarm_edit_selectall_checkbox);
		// Select-all checks or clears every row in the adapter, and the delete action is enabled
		// and shown only while everything is checked.
		selectAllCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean check = ((CheckBox) v).isChecked();
				adapter.setAllChecked(check);
				editDeleteButton.setEnabled(check);
				if(check)
					editDeleteButton.setVisibility(View.VISIBLE);
				else
					editDeleteButton.setVisibility(View.GONE);
			}
		});
	
		// Rows are built from the alarms field, so code here changes that list and then calls
		// notifyDataSetChanged to redraw.
		adapter = new AlarmAdapter(getActivity(),R.layout.settings_alarm_item,
				alarms, getFragmentManager());
		
		adapter.setNotifyOnChange(true);
		alarmList = (ListView) rootView.findViewById(R.id.alarm_list_view);
		alarmList.setAdapter(adapter); 
		// Tapping a row opens the editor for that alarm, but only outside delete mode; a null
		// entry at that position shows a cannot-edit toast instead.
		alarmList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				if (!editMode) {
					UicEntry item = alarms.get(pos);
					if (item != null) {
						openAlarmEditor(item.getSpeakerIp(), item);
					} else {
						String warnMessage = getResources().getString(R.string.cant_edit_alarm);
						new CustomizedToast(getActivity(), warnMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		menuLayout = rootView.findViewById(R.id.settings_alarm_menu_layout);
		editMenuLayout = rootView 
				.findViewById(R.id.settings_alarm_editmenu_layout);
		actionButtonLayout = rootView
				.findViewById(R.id.setting_alarm_action_button_layout);

		hour24Layout = rootView.findViewById(R.id.alarm_24hour_onoff_layout);
		final CustomizeSlidingDrawer slidingDrawer = (CustomizeSlidingDrawer) rootView
				.findViewById(R.id.alarm_24hour_slide);
		// Enlarges the drawer's touch area around the 24-hour row by 50 dp in each direction,
		// converted to pixels for the current screen.
		slidingDrawer.expandTouchArea(hour24Layout,
				(int) CommonUtils.dpToPx(getActivity(), 50.0f),
				(int) CommonUtils.dpToPx(getActivity(), 50.0f));
		// The switch starts from the stored IS_24_HOUR setting, false when none has been saved.
		slidingDrawer.setChecked(MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.IS_24_HOUR", false));
		
		// Each handler below writes IS_24_HOUR and calls notifyDataSetChanged so the rows redraw
		// their times in the chosen format.
		slidingDrawer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slidingDrawer.isOpened()) {
					MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.IS_24_HOUR", true);
					slidingDrawer.setChecked(true);
					adapter.notifyDataSetChanged();
				} else {
					MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.IS_24_HOUR", false);
					slidingDrawer.setChecked(false); 
					adapter.notifyDataSetChanged();
				}
			}
		});
		slidingDrawer
		.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override	
			public void onDrawerOpened() {
				MultiRoomUtil.getDmsSettings().setBoolean(
						"com.samsung.roomspeaker.IS_24_HOUR", false);
				adapter.notifyDataSetChanged();
				// Once open the drawer cannot be slid; closing it turns sliding back on.
				slidingDrawer.setSlidingDrawerEnable(false);
			}
		});                           
		slidingDrawer
		.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				MultiRoomUtil.getDmsSettings().setBoolean(
						"com.samsung.roomspeaker.IS_24_HOUR", true);
				adapter.notifyDataSetChanged();
				slidingDrawer.setSlidingDrawerEnable(true);
			}
		});


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!editMode) {
			// The request goes to every speaker and each one answers separately with an
			// AllAlarmInfo page; the progress view stays up until the first answer reaches
			// onMessage.
			RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetAlarmInfo</name>");
			if (progressLayout != null)
				progressLayout.setVisibility(View.VISIBLE);
		}

		if (alarms != null) {
			// Applies the same empty and non-empty states as the end of updateAlarms, using the
			// alarms already held, before any new replies arrive.
			if (!alarms.isEmpty()) {
				deleteButton.setEnabled(true);
				deleteButton.setVisibility(View.VISIBLE);
				if (!editMode)
					hour24Layout.setVisibility(View.VISIBLE);
				
				noAlarmIcon.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			} else if (alarms.isEmpty()) {
				deleteButton.setEnabled(false);
				deleteButton.setVisibility(View.GONE);
				hour24Layout.setVisibility(View.GONE);
				
				if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET && !editMode) {
					actionBarDivider.setVisibility(View.GONE);
					actionBarLayout.setVisibility(View.GONE);
				}
				
				noAlarmIcon.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	} 

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MultiRoomUtil.getRemoteController().removeUicListener(this);
	}

	@Override
	public void onMessage(UicPage page) {
		// Dispatches on the message name; pages with any other name are ignored.
		if (MessageNames.matchesName(page, "AllAlarmInfo")) {
			updateAlarms(page);
			if (progressLayout != null)
				progressLayout.setVisibility(View.GONE);
		} else if (MessageNames.matchesName(page, "AlarmOnOff")) {
			updateAlarmOnOff(page);
		} else if (MessageNames.matchesName(page, "DelAlarm")) {
			onAlarmDeleted();
		}
	}

	/**
	 * Merges one speaker's AllAlarmInfo reply into the shared list and leaves alarms from other
	 * speakers in place, since each speaker answers on its own.
	 */
	private void updateAlarms(UicPage page) {
		final String speakerIp = page.getSpeakerIp();
		Logger.debug("AlarmActivity", "Speaker " + speakerIp + " #Alarm count = "
				+ page.getAlarmTotalIndexCount()); 

		// only keep alarms of known speakers that are not movable
		List<UicEntry> speakerAlarms = page.getAlarmList();
		// A null or empty alarm list from a speaker adds nothing, but the empty-state views below
		// are still refreshed.
		if (speakerAlarms != null && !speakerAlarms.isEmpty()) {
			for (UicEntry alarm : speakerAlarms) {
				SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByIp(
						alarm.getSpeakerIp());

				// Looks up each entry's own speaker IP, not the page's; entries from unknown
				// speakers or from AMB_MOVABLE speakers are dropped.
				if (speaker != null
						&& speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
					Logger.debug("AlarmActivity", "Speaker " + speakerIp + " #Alarm :"
							+ alarm);
					// An entry equal to one already held, by UicEntry's equality, replaces it at
					// the same position, so repeat replies do not duplicate rows or reorder them.
					if (alarms.contains(alarm)) {
						int index = alarms.indexOf(alarm);
						alarms.set(index, alarm);
					} else {
						alarms.add(alarm);
					}
				}
			}

			adapter.notifyDataSetChanged();
		}

		// Non-empty shows the delete button and, outside delete mode, the 24-hour row; empty hides
		// both and shows the no-alarm icon and text.
		if (!alarms.isEmpty()) {
			deleteButton.setEnabled(true);
			deleteButton.setVisibility(View.VISIBLE);
			if (!editMode)
				hour24Layout.setVisibility(View.VISIBLE);
			
			noAlarmIcon.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		} else if (alarms.isEmpty()) {
			deleteButton.setEnabled(false);
			deleteButton.setVisibility(View.GONE);
			hour24Layout.setVisibility(View.GONE);
			
			if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET && !editMode) {
				actionBarDivider.setVisibility(View.GONE);
				actionBarLayout.setVisibility(View.GONE);
			}
			
			noAlarmIcon.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void updateAlarmOnOff(UicPage page) {
		final String speakerIp = page.getSpeakerIp();

		for (UicEntry alarm : alarms) {
			// Matches on speaker IP and alarm index, both ignoring case; only the first matching
			// entry is updated, and a reply for an unknown alarm changes nothing.
			if (alarm.getSpeakerIp().equalsIgnoreCase(speakerIp)
					&& alarm.getIndex().equalsIgnoreCase(page.getAlarmIndex())) {
				alarm.setMode(page.getAlarm());
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Runs once for each DelAlarm reply, so each speaker that confirms a delete causes the whole
	 * list to be cleared and fetched again.
	 */
	private void onAlarmDeleted() {
		adapter.setMode(Mode.DEFAULT_LIST);
		deleteButton.setEnabled(false);
		if (FeatureFlags.sDeviceType != FeatureFlags.Option.TABLET) {
			titleText.setText(R.string.alarm);
		}
		editMenuLayout.setVisibility(View.GONE);
		actionButtonLayout.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		hour24Layout.setVisibility(View.VISIBLE);
		adapter.setAllChecked(false);
		// Clearing every speaker's alarms, rather than only the deleted ones, means the list is
		// rebuilt entirely from the AllAlarmInfo replies to the request below.
		alarms.clear();
		adapter.notifyDataSetChanged();
		RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetAlarmInfo</name>");

	}

	private void openAlarmEditor(String ip, UicEntry alarm) {
		// An index of -1 means a new alarm; otherwise the alarm's own index string must parse as
		// an integer, or parseInt throws.
		int index = -1;
		if (alarm != null)
			index = Integer.parseInt(alarm.getIndex());

		// Editing an existing alarm whose speaker is no longer listed only shows a toast; adding a
		// new alarm goes ahead even when ip is null.
		if (index != -1
				&& SpeakerList.getInstance().getSpeakerByIp(ip) == null) {
			String deleteSpeaker = getResources().getString(
					R.string.init_setup_lost_connected_speaker);
			new CustomizedToast(getActivity(), deleteSpeaker, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Maps each speaker IP to its lowest unused slot among 0 to 2; for example, alarms at
			// indexes 0 and 2 give {0, -1, 2}, so the free index is 1, and a speaker with all
			// three slots used maps to -1.
			HashMap<String, Integer> indexes = new HashMap<String, Integer>();
			for (SpeakerInfo speaker : SpeakerList
					.getInstance().getAllSpeakers()) {
				int[] speakersIndexes = new int[] { -1, -1, -1 };
				for (UicEntry entry : alarms) {
					if (speaker.getIpAddress().equalsIgnoreCase(entry.getSpeakerIp())) {
						int alarmIndex = Integer.parseInt(entry.getIndex());
						// Indexes outside 0 to 2 are skipped so they cannot overrun the three-slot
						// array.
						if (alarmIndex < 0 || alarmIndex >= 3)
							continue;

						speakersIndexes[alarmIndex] = alarmIndex;
					}
				}

				int freeIndex = -1;
				for (int i = 0; i < 3; i++) {
					if (speakersIndexes[i] == -1) {
						freeIndex = i;
						break;
					}
				}

				indexes.put(speaker.getIpAddress(), freeIndex);
			}

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Fragment newFragment = new AlarmEditFragment();

			Bundle bundle = new Bundle();
			bundle.putString("speakerIp", ip);
			bundle.putInt("editSpeakerIndex", index);
			bundle.putSerializable("indexes", indexes);
			bundle.putSerializable("alarm", alarm);
			newFragment.setArguments(bundle);

			// The editor goes into a different container on tablets than on phones, under the tag
			// AlarmEditFragment.
			if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
				ft.replace(R.id.setting_content_view, newFragment,
						"AlarmEditFragment");
			} else {
				ft.replace(R.id.settings_layout, newFragment,
						"AlarmEditFragment");
			}

			// Adding to the back stack lets back return from the editor to this list, and onResume
			// then fetches the alarms again.
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a successful REQUEST_DELETE_SPEAKER result, the first alarm whose speaker IP equals
		// DeleteSpeakerIp is removed; a missing intent or an empty IP changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DELETE_SPEAKER:
				if (data == null)
					break;

				String deleteIp = data
						.getStringExtra("DeleteSpeakerIp");
				if (deleteIp == null || deleteIp.isEmpty())
					break;
				for (Iterator<UicEntry> iterator = alarms.iterator(); iterator
						.hasNext();) {
					UicEntry alarm = iterator.next();
					if (deleteIp.equals(alarm.getSpeakerIp())) {
						alarms.remove(alarm);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets other code check whether the list is in check-box delete mode.
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Sends SetAlarmOnOff to one speaker; the local entry is updated only when that speaker's
	 * AlarmOnOff reply reaches updateAlarmOnOff.
	 */
	public void sendAlarmOnOff(String speakerIp, boolean turnOn, int alarmIndex) {
		SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByIp(
				speakerIp);
		// A speaker that left SpeakerList since its alarms were listed is told nothing, as in
		// openAlarmEditor.
		if (speaker == null) {
			new CustomizedToast(getActivity(), getResources().getString(
					R.string.init_setup_lost_connected_speaker), Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, alarmIndex 1 with turnOn true sends index val 1 and alarm val "on".
		String alarmOnOff = String
				.format("UIC?cmd=<name>SetAlarmOnOff</name><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"str\" name=\"alarm\" val=\"%s\"/>",
						alarmIndex, turnOn ? "on" : "off");
		RemoteCommands.sendCommand(speaker.getIpAddress(),
				alarmOnOff);
	}

	/**
	 * Keeps the delete controls in step with the checked rows; for example, 3 checked out of 3
	 * ticks select-all and shows delete, while 0 checked out of 3 clears it and hides delete.
	 */
	public void updateSelectionState(int selectedItemsCount, int dataSetCount) {
		editDeleteButton.setEnabled(selectedItemsCount > 0);
		selectAllCheckBox.setChecked(selectedItemsCount == dataSetCount);
		
		if(selectedItemsCount > 0)
			editDeleteButton.setVisibility(View.VISIBLE);
		else
			editDeleteButton.setVisibility(View.GONE);
	}

	/**
	 * Groups the selected rows by speaker and sends each speaker holding at least one selected
	 * alarm a single DelAlarm command.
	 */
	private void sendDeleteAlarms(List<UicEntry> rows) {
		Logger.debug("Settings", "rows.size() = " + rows.size());
		for (SpeakerInfo speakerInfo : SpeakerList
				.getInstance().getAllSpeakers()) {
			int[] indexes = new int[] { -1, -1, -1 };
			int count = 0;
			for (UicEntry alarm : rows) {
				if (speakerInfo.getIpAddress().equalsIgnoreCase(alarm.getSpeakerIp())) {
					int index = Integer.parseInt(alarm.getIndex());
					if (index < 0 || index >= 3)
						continue;

					// Each selected index goes into its own slot, so a slot selected twice is
					// counted twice but stored once.
					indexes[index] = index;
					++count;
				}
			}

			if (count > 0) {
				// Sorting moves unused -1 slots to the front, so the three index values are sent
				// highest first; for example, selected 2 and 0 give {-1, 0, 2}, count 2, then
				// indexes 2, 0, -1.
				Arrays.sort(indexes);
				String alarmsOffStr = String.format(
						"UIC?cmd=<name>DelAlarm</name><p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/>",
						count, indexes[2], indexes[1], indexes[0]);
				RemoteCommands.sendCommand(speakerInfo.getIpAddress(), alarmsOffStr);
			}
		}
	}

	// OnClick Delete : goes into edit mode.
	protected final OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// With no rows there is nothing to select, so only a toast is shown and delete mode is
			// not entered.
			if (adapter.getCount() == 0) {
				Resources res = getContext().getResources();
				String msgStr = res.getString(R.string.list_of_alarms_is_empty);
				new CustomizedToast(getActivity(), msgStr, Toast.LENGTH_SHORT).show();

			} else {
				// Enters delete mode: rows get check boxes, the normal menu and 24-hour row hide,
				// and the delete action stays disabled until something is checked.
				adapter.setMode(Mode.CHECKED_LIST);
				editMode = true;
				editDeleteButton.setEnabled(false);
				menuLayout.setVisibility(View.GONE);
				hour24Layout.setVisibility(View.GONE);
				editMenuLayout.setVisibility(View.VISIBLE);
				actionButtonLayout.setVisibility(View.GONE);
				titleText.setText(R.string.delete_alarm);
				if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
					actionBarDivider.setVisibility(View.VISIBLE);
					actionBarLayout.setVisibility(View.VISIBLE);
					leftButton.setVisibility(View.VISIBLE);
					// On tablets the action bar, hidden until now, becomes the way out of delete
					// mode, resetting the same views that onBackStackUpdate resets.
					actionBarLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.setMode(Mode.DEFAULT_LIST);
							editMode = false;
							editDeleteButton.setEnabled(true);
							editDeleteButton.setVisibility(View.GONE);
							selectAllCheckBox.setChecked(false);
							menuLayout.setVisibility(View.VISIBLE);
							hour24Layout.setVisibility(View.VISIBLE);
							editMenuLayout.setVisibility(View.GONE);
							actionBarDivider.setVisibility(View.GONE);
							actionBarLayout.setVisibility(View.GONE);
							leftButton.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	};


	protected final OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the editor to add an alarm on the connected speaker, or with no IP when none
			// is connected; the editor still receives every speaker's free slot.
			SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
			if (speaker != null)
				openAlarmEditor(speaker.getIpAddress(), null);
			else
				openAlarmEditor(null, null);
		}	

	};

	@Override
	public void onBackStackUpdate(FragmentManager manager) {
		// Back while the list is in delete mode only leaves delete mode and restores the normal
		// menu; any other back pops this fragment.
		if (editMode && adapter.getMode() == Mode.CHECKED_LIST) { 
			editMode = false;
			adapter.setMode(Mode.DEFAULT_LIST);
			if (FeatureFlags.sDeviceType != FeatureFlags.Option.TABLET) {
				titleText.setText(R.string.alarm);
			}
			selectAllCheckBox.setChecked(false);
			editMenuLayout.setVisibility(View.GONE);
			actionButtonLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			hour24Layout.setVisibility(View.VISIBLE);
			editDeleteButton.setVisibility(View.GONE);
		} else {
			fragmentManager.popBackStack();
		}
	} 


	public void confirmDelete() {

		// With nothing checked, the delete action leaves the screen instead of asking for
		// confirmation.
		int selectedItemeSize = adapter.getCheckedItems().size();
		if (selectedItemeSize < 1) {
			fragmentManager.popBackStack();
		} else {

			// "No" only dismisses; "Yes" sends the deletes, and the list itself changes only
			// later, when the speakers' DelAlarm replies reach onAlarmDeleted.
			dialog = new MessageDialog((getActivity()))
			.setHeaderText(R.string.delete)
			.setBodyText(R.string.delete_the_selected_alarm)
			.setButtonTexts(R.string.no, R.string.yes)
			.setButtonListeners(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					List<UicEntry> selectedItems = adapter.getCheckedItems();
					if (!selectedItems.isEmpty()) {
						sendDeleteAlarms(selectedItems);
						editMode = false; 
						selectAllCheckBox.setChecked(false);
						// Decides whether delete stays enabled from the expected remaining count;
						// for example, 5 alarms with 2 selected leaves 3, so the button stays
						// enabled.
						int restAlarms = alarms.size() - selectedItems.size();
						if (restAlarms > 0) {
							deleteButton.setEnabled(true);
						} else {
							deleteButton.setEnabled(false);
						}
					}else{
						Resources res = getContext().getResources();
						String msgStr = res.getString(R.string.nothing_selected);
						new CustomizedToast(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
					}
				}
			}).create();
			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			emptyPortraitLayout.setVisibility(View.GONE);
			emptyLandLayout.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			emptyPortraitLayout.setVisibility(View.VISIBLE);
			emptyLandLayout.setVisibility(View.GONE);
		}
	}
}
