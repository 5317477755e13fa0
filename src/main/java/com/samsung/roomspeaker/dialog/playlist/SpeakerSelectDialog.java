/*
 * Offers a list of other speakers that playback can move to and reports the picked one to a
 * SpeakerSelectListener. onCreate chooses between two builders by TitleStyle; they differ only in
 * where the title and subtitle text come from. Both fill a SpeakerAdapter from
 * getAvailableSpeakers, dismiss after a row tap and cancel on the single Cancel button. The
 * speaker list is read from the SpeakerList singleton once, when the content view is built.
 */
package com.samsung.roomspeaker.dialog.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.ItemClickListener;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeakerSelectDialog extends TemplateDialog {
	private SpeakerSelectListener listener;
	/**
	 * The title and subtitle resources are only read for TITLE_LINE_2. The two-argument
	 * constructor leaves them at zero with the style at TITLE_LINE_1, so the fixed strings are
	 * used.
	 */
	private int titleResId;
	private int bodyResId;
	TitleStyle titleStyle = TitleStyle.TITLE_LINE_1;

	public static enum TitleStyle {
		TITLE_LINE_1, TITLE_LINE_2,
	}

	public SpeakerSelectDialog(Context context, SpeakerSelectListener listener) {
		super(context);
		this.listener = listener;
	}
	
	public SpeakerSelectDialog(Context context, SpeakerSelectListener listener, 
			int titleResId, int bodyResId, TitleStyle titleStyle) {
		super(context);
		this.listener = listener;
		this.titleResId = titleResId;
		this.bodyResId = bodyResId;
		this.titleStyle = titleStyle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = null;

		// TITLE_LINE_1 uses fixed title and subtitle strings; TITLE_LINE_2 uses the resources
		// passed to the five-argument constructor.
		switch (titleStyle) {
		case TITLE_LINE_1:
			view = buildSpeakerListView();
			break;
		case TITLE_LINE_2:
			view = buildCustomView(titleResId, bodyResId);
			break;
		default:
			view = buildSpeakerListView();
		}

		this.setContentView(view);
	}

	private View buildSpeakerListView() {

		return new DialogBuilder(getContext())
				.setTitle(R.string.play_on_a_different_speaker)
				.setSubTitle(R.string.choose_speaker)
				.setAdapter(new SpeakerAdapter(getAvailableSpeakers(), getContext()))
				.setButton(R.string.cancel, ButtonPosition.FIRST)
				.setDialog(this)
				.setItemClickListener(
						new ItemClickListener<SpeakerAdapter>() {
							@Override
							public void onClick(DialogInterface dialog,
									AdapterView<SpeakerAdapter> parent,
									int which) {
								// The row index is mapped back to the adapter's SpeakerInfo, and
								// the dialog is dismissed even if the listener is not told.
								SpeakerInfo speaker = parent.getAdapter()
										.getSpeaker(which);
								notifySpeakerSelected(speaker);
								dialog.dismiss();
							}
						}).setButtonClickListener(new ButtonClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							ButtonPosition position) {
						// Only the FIRST button is added, so any other position is ignored.
						if (position == ButtonPosition.FIRST) {
							dialog.cancel();
						}
					}
				}).createView();
	}

	private View buildCustomView(int titleRes, int subBodyRes) {

		return new DialogBuilder(getContext())
				.setTitle(titleRes)
				.setSubTitle(subBodyRes)
				.setAdapter(
						new SpeakerAdapter(getAvailableSpeakers(), getContext()))
				.setButton(R.string.cancel, ButtonPosition.FIRST).setDialog(this).setItemClickListener(new ItemClickListener<SpeakerAdapter>() {
					@Override
					public void onClick(DialogInterface dialog,
							AdapterView<SpeakerAdapter> parent, int which) {
						SpeakerInfo speaker = parent.getAdapter().getSpeaker(
								which);
						notifySpeakerSelected(speaker);
						dialog.dismiss();
					}
				}).setButtonClickListener(new ButtonClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							ButtonPosition position) {
						if (position == ButtonPosition.FIRST) {
							dialog.cancel();
						}
					}
				}).createView();
	}

	/**
	 * A speaker without a device id is not reported, and a missing listener is skipped.
	 */
	private void notifySpeakerSelected(final SpeakerInfo info) {
		if (listener != null
				&& info.getDeviceId() != null) {
			listener.onSpeakerSelected(info);
		}
	}

	/**
	 * Builds the candidate list from each group's master only. Groups without a master are
	 * skipped, as are the connected speaker, masters not in Wi-Fi mode and HTS-type masters. For
	 * example, with groups mastered by A (connected), B (not Wi-Fi) and C (Wi-Fi, not HTS), only C
	 * is returned; if no group passes, the list is empty.
	 */
	private List<SpeakerInfo> getAvailableSpeakers() {

		SpeakerInfo connectedSpeaker = com.samsung.roomspeaker.common.speaker.model.SpeakerList
				.getInstance().getConnectedSpeaker();
		List<SpeakerGroup> unitList = com.samsung.roomspeaker.common.speaker.model.SpeakerList
				.getInstance().getUnits();
		SpeakerInfo masterSpeaker = null;
		Iterator<SpeakerGroup> iterator = unitList.iterator();
		List<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();

		while (iterator.hasNext()) {
			masterSpeaker = iterator.next().getMaster();
			if (masterSpeaker == null) {
				continue;
			}

			// Logs each master found, before the filters below are applied.
			Logger.debug("SpeakerListTest::getSpeakers", "masterSpeaker name="
					+ masterSpeaker.getDisplayName() + ", Mac="
					+ masterSpeaker.getDeviceId() + ", ip="
					+ masterSpeaker.getIpAddress());

			if (connectedSpeaker != null
					&& connectedSpeaker.isSameDevice(masterSpeaker)) {
				continue;
			}
			if (masterSpeaker.getModeType().isWifiMode() == false) {
				continue;
			}
			if (SpeakerType.HTS == masterSpeaker.getSpeakerType()) {
				continue;
			}
			speakers.add(masterSpeaker);
		}

		return speakers;
	}

	/**
	 * Serves the filtered speakers by position; the item ids are the positions themselves.
	 */
	private static class SpeakerAdapter extends BaseAdapter {

		private final List<SpeakerInfo> speakers;
		private final LayoutInflater inflater;
		private final Context context;

		private SpeakerAdapter(List<SpeakerInfo> speakers, Context context) {
			this.speakers = speakers;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return speakers.size();
		}

		@Override
		public Object getItem(int position) {
			return getSpeaker(position);
		}

		public SpeakerInfo getSpeaker(int position) {
			return speakers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are inflated only when no recycled view is given, and the holder stored in the
			// tag saves looking up the title view again on reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.select_speaker_list_view_row,
						parent, false);
				view.setTag(new ViewHolder(view));
			}
			SpeakerInfo speaker = getSpeaker(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			// The row text comes from SpeakerList's display-name helper rather than from the
			// SpeakerInfo directly.
			holder.title.setText(SpeakerList.getDisplayName(speaker));
			return view;
		}
	}

	/**
	 * Holds the row's title view so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView title;

		ViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.speaker_title);
		}
	}

	public static interface SpeakerSelectListener {
		public void onSpeakerSelected(SpeakerInfo info);
	}
}
