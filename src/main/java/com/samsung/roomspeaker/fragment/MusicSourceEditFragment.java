/*
 * Lets the user choose and order which music sources appear for the connected speaker, by moving
 * entries between a selected list and a list of hidden sources. The outer list shows the hidden
 * sources, and its first row is a placeholder whose nested list holds the selected sources, so
 * both lists share one scrolling view. Tapping a row moves it to the other list, and both adapters
 * are refreshed from the shared `selectedList` and the cached `dbSourceList`. The Done button
 * writes all four source tables for the speaker's device id, then leaves the screen. Speaker
 * updates are received only between `onResume` and `onPause`.
 */
package com.samsung.roomspeaker.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.ColorSlots;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MusicSourceEditFragment extends Fragment implements SpeakerDataListener{

	public static final String TAG = "MusicSourceEditFragment";

	private ArrayList<MusicSource> visibleList;
	private ArrayList<MusicSource> dbSourceList;
	private FancyScrollRecyclerView visibleRecyclerView;
	private FancyScrollRecyclerView selectedRecyclerView; 
	/**
	 * Position in the outer list that shows the services header: 1 when any hidden source exists,
	 * otherwise -1, which matches no row.
	 */
	int headerPosition; 
	/**
	 * Adapter of the outer list; its sources are the list `buildVisibleList` returns.
	 */
	MusicSourceAdapter listAdapter; 
	/**
	 * Adapter of the nested selected list; it is created again each time the outer row 0 is bound.
	 */
	MusicSourceAdapter selectedAdapter; 

	/**
	 * Shared with `selectedAdapter` as its backing list, so taps and drags change the list that
	 * Done saves.
	 */
	private ArrayList<MusicSource> selectedList;

	public MusicSourceEditFragment(ArrayList<MusicSource> sourceList) {
		selectedList = sourceList; 
	}

	/**
	 * The system's own, for a fragment it restores after a rotation or a restart; the hosting
	 * activity replaces it with one made from its intent's list.
	 */
	public MusicSourceEditFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// `visibleList` is still null on first creation, so the adapter shows no rows until
		// `onResume` supplies the list.
		View v = inflater.inflate(R.layout.edit_musicsource, container, false); 

		visibleRecyclerView = (FancyScrollRecyclerView) v.findViewById(R.id.invisible_service_list);
		visibleRecyclerView.setLayoutType(getContext(), 3, LinearLayoutManager.VERTICAL);
		listAdapter = new MusicSourceAdapter(getActivity(), visibleList, false);
		visibleRecyclerView.setAdapter(listAdapter);

		v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		v.findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSourceOrder(selectedList, MusicContents.SourceOrder.CONTENT_URI);
				// Every DLNA server the speaker reports now and every music app installed now has
				// been sorted by the user, so one left out of the selected list stays hidden (see
				// MusicSourceUtils.loadSourceList).
				ArrayList<MusicSource> servers = new ArrayList<MusicSource>();
				// Each UIC item becomes a type-3 entry named by its artist field and keyed by its
				// object id.
				List<DmsItem> items = SpeakerList.getInstance().getConnectedSpeaker().getUicItems();
				for (int i = 0; items != null && i < items.size(); i++) {
					servers.add(new MusicSource(items.get(i).getArtist(), items.get(i).getObjectId(), 0, 3));
				}
				saveSourceOrder(servers, MusicContents.VisibleDmsOrder.CONTENT_URI);
				saveSourceOrder(new ArrayList<MusicSource>(MusicSourceUtils.loadInstalledMusicApps(getActivity())), MusicContents.VisibleAppOrder.CONTENT_URI);
				if (visibleList != null) {
					// Walks backwards so removing an entry does not shift entries not yet checked;
					// only type-0 entries are kept, which also drops the type -1 placeholder.
					for (int i = visibleList.size()-1; i >= 0; i--) {
						int type = visibleList.get(i).getItemType();
						if (type != 0) {
							visibleList.remove(i);
						}
					}
				}
				// This is the table `loadDbSources` reads the next time the screen opens.
				saveSourceOrder(visibleList, MusicContents.InvisibleSourceOrder.CONTENT_URI);
				getActivity().onBackPressed();
			}
		});
		
		return v;
	}

	/**
	 * Replaces all rows for the connected speaker's device id in the table at `uri`: it deletes
	 * them first, then bulk-inserts the new rows. An empty or null list therefore just clears that
	 * speaker's rows.
	 */
	private void saveSourceOrder(ArrayList<MusicSource> sourceList, Uri uri) {
		Logger.debug("CreateDBTest","saveSourceOrder called = "+SpeakerList.getInstance().getConnectedSpeaker().getDisplayName());
		String macadress = SpeakerList.getInstance().getConnectedSpeaker().getDeviceId();
		int deleteSize = getActivity().getContentResolver().delete(
				uri,
				"macaddress=?",
				new String[]{macadress});
		Logger.debug("CreateDBTest","deleted count = "+deleteSize);
		if (sourceList == null || sourceList.size() == 0) {
			return;
		} else {
			final int size = sourceList.size();

			ArrayList<ContentValues> values = new ArrayList<ContentValues>();
			for (int i = 0; i < size; i++) {
				MusicSource source = sourceList.get(i);
				if (source.getItemType() == 1) {
					continue;
				}
				// The list index becomes the stored order, so skipping type-1 entries leaves gaps.
				// For example, [A type 0, B type 1, C type 0] stores A at 0 and C at 2, which
				// still sorts correctly under "source_order ASC".
				values.add(MusicSourceUtils.toContentValues(source, i));
			}

			int inserted = getActivity().getContentResolver().bulkInsert(
					uri,
					values.toArray(new ContentValues[values.size()]));
			Logger.debug("CreateDBTest","inserted new count = "+inserted);
		}
	}

	@Override
	public void onResume() {
		super.onResume(); 
		// Tapping a hidden source appends it to the selected list. Only type-0 entries are taken
		// out of the cache, because the visible list is rebuilt from that cache.
		listAdapter.setItemActionListener(new OnItemActionListener() {
			@Override
			public void onItemAction(int position, View view) {
				MusicSource source = visibleList.get(position); 
				selectedList.add(source);
				if (source.getItemType() == 0) {
					dbSourceList.remove(source); 
				}
				listAdapter.setSources(buildVisibleList());
				selectedAdapter.setSources(selectedList);
				listAdapter.notifyDataSetChanged();
			}
		});
		// Rebuilds the list on every resume; the cache in `loadDbSources` keeps the user's unsaved
		// moves across pause and resume.
		listAdapter.setSources(buildVisibleList());
		listAdapter.notifyDataSetChanged();
		
		// Paired with the removal in `onPause`, so no speaker callbacks reach a paused fragment.
		SpeakerDataNotifier.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SpeakerDataNotifier.getInstance().removeListener(this);
	}

	/**
	 * Builds a new list each call: a placeholder of type -1 at index 0, which hosts the selected
	 * list, followed by the cached hidden sources. For example, with two cached sources the list
	 * holds three entries and `headerPosition` is 1.
	 */
	public ArrayList<MusicSource> buildVisibleList() {
		Logger.debug(TAG, "makeInVisibleList() is called.");
		// Empties the previous list before replacing it, so a holder of the old reference sees no
		// stale entries.
		if(visibleList != null){
			visibleList.clear();
		}
		visibleList = new ArrayList<MusicSource>();

		visibleList.add(new MusicSource(
				"visibleList", 
				"visibleList", 
				0, 
				-1)); 

		ArrayList<MusicSource> invisible = loadDbSources();	

		if(invisible.size() != 0) {
			visibleList.addAll(invisible);
			headerPosition = 1; 
		} else {
			headerPosition = -1;
		}

		return visibleList;
	}

	/**
	 * Queries the hidden-source table only once per fragment instance. Later calls return the same
	 * cached list, which the tap handlers change in place.
	 */
	public ArrayList<MusicSource> loadDbSources() {
		// The list is created before the query, so after a SQLiteException it stays empty or
		// partly filled and is not queried again.
		if (dbSourceList == null) {
			dbSourceList = new ArrayList<MusicSource>();
			Cursor c = null;
			try {
				c = getActivity().getContentResolver().query(
						MusicContents.InvisibleSourceOrder.CONTENT_URI, 
						null,
						"macaddress= ?",
						new String[]{SpeakerList.getInstance().getConnectedSpeaker().getDeviceId()}, 
						"source_order ASC"); 
				if (c != null) {
					int count = c.getCount();
					int nameCol = c.getColumnIndex("name");
					int serviceCol = c.getColumnIndex("serviceid");
					int signCol = c.getColumnIndex("signstatus");
					int typeCol = c.getColumnIndex("itemtype");

					for (int i=0; i<count; i++) {
						c.moveToPosition(i);
						Logger.debug("CreateDBTest", "loadItem = "+c.getString(nameCol));
						MusicSource music = new MusicSource(
								c.getString(nameCol),
								c.getString(serviceCol), 
								c.getInt(signCol), 
								c.getInt(typeCol));
						dbSourceList.add(music);
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} 
		return dbSourceList; 
	}

	/**
	 * Binds one source per row. `selectedMode` decides whether rows show the reorder handle, a
	 * checked box and no header. The same class serves both the outer hidden list and the nested
	 * selected list.
	 */
	public class MusicSourceAdapter extends RecyclerView.Adapter<MusicSourceAdapter.MusicSourceViewHolder> {

		private final String logTag = "MusicSourceAdapter";
		private Context context;
		private ArrayList<MusicSource> sources;
		private LayoutInflater inflater;
		private MusicSourceViewHolder currentHolder;

		private OnItemActionListener itemActionListener; 
		private boolean selectedMode; 

		public MusicSourceAdapter(Context context, ArrayList<MusicSource> sources, boolean selectedMode) {
			this.context = context;
			// Each new adapter resets the color slots, so the slots given to type-3 sources are
			// assigned again after row 0 is rebound.
			ColorSlots.getInstance().clearSlots();
			this.sources = sources;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.selectedMode = selectedMode; 

		}

		public void setSources(ArrayList<MusicSource> sources) {
			this.sources = sources;
		}

		/**
		 * Because `sources` is the same object as `selectedList` for the selected adapter, a drag
		 * changes the saved order directly.
		 */
		public void moveItem(int fromPosition, int toPosition) {
			MusicSource from = sources.remove(fromPosition);
			sources.add(toPosition, from);
			notifyItemMoved(fromPosition, toPosition); 
		}
		
		/**
		 * Returns the list of the holder created most recently, not of any particular row.
		 */
		public FancyScrollRecyclerView getRecyclerView() {
			return currentHolder.recyclerView; 
		}

		@Override
		public MusicSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = inflater.inflate(R.layout.musicsource_vlist_row, null);
			currentHolder = new MusicSourceViewHolder(v); 
			return currentHolder; 
		}

		@Override
		public void onBindViewHolder(MusicSourceViewHolder vh, int position) {
			MusicSource source = sources.get(position);

			FancyScrollRecyclerView recyclerView = vh.recyclerView;
			ImageView musicSourceIcon = vh.iconView;
			TextView musicSourceTitle = vh.titleView;
			TextView titleDivider = vh.dividerView;
			ImageView reorderBtn = vh.reorderButton; 
			ImageView selectBtn = vh.selectButton; 

			loadIcon(source, musicSourceIcon);
			musicSourceTitle.setText(source.getName());
			
			updateSelectButton(source, selectBtn); 
			updateReorderButton(reorderBtn); 
			
			// Type -1 marks the placeholder; only its content row is hidden, so its nested
			// selected list stays visible.
			if (source.getItemType() == -1) {
				vh.rowView.setVisibility(View.GONE);
			} else {
				vh.rowView.setVisibility(View.VISIBLE); 
			}
			
			// Must run on every bind, because recycled holders may carry the nested list from an
			// earlier row 0.
			setupSelectedList(position, recyclerView); 

			updateHeaderView(position, titleDivider);
		}

		private void updateHeaderView(int position, TextView header) {
			if(selectedMode) {
				header.setVisibility(View.GONE); 
			} else {
				if(headerPosition == position) {
					header.setVisibility(View.VISIBLE);
					header.setText(getString(R.string.music_from_services));
				} else {
					header.setVisibility(View.GONE);
				}
			}
		}

		private void setupSelectedList(int position, FancyScrollRecyclerView view) {
			// Only the outer adapter's row 0 hosts the nested list. Every other row, and every row
			// of the nested adapter itself, hides it and detaches its adapter.
			if(!selectedMode && position == 0) {
				selectedRecyclerView = view;  
				view.setVisibility(View.VISIBLE); 
				selectedAdapter = new MusicSourceAdapter(getActivity(), selectedList, true);
				view.setLayoutType(getContext(), 3, LinearLayoutManager.VERTICAL);
				view.setAdapter(selectedAdapter);
				view.setLongPressEnabled(false); 
				view.setReOrderAnimation(reorderListener); 

				selectedAdapter.setItemActionListener(new OnItemActionListener() {
					@Override
					public void onItemAction(int position, View view) {
						MusicSource source = selectedList.get(position);
						int type = source.getItemType(); 
						// Types 2 and 4 cannot be removed from the selected list, and their select
						// button is hidden. A removed type-0 source goes back into the cache so
						// the rebuild shows it again.
						if(type != 2 && type != 4) {
							if (source.getItemType() == 0) {
								dbSourceList.add(source); 
							} 
							listAdapter.setSources(buildVisibleList()); 
							selectedList.remove(source);
							selectedAdapter.setSources(selectedList);
							listAdapter.notifyDataSetChanged();
						}
					}
				});

			} else {
				view.setVisibility(View.GONE); 
				view.setAdapter(null);
			}
		}

		
		private void updateReorderButton(ImageView reorderBtn) {
			if (selectedMode) {
				reorderBtn.setVisibility(View.VISIBLE); 
			} else {
				reorderBtn.setVisibility(View.GONE); 
			}
		}
		
		/**
		 * The box is checked in the selected list and unchecked in the hidden list; only the
		 * button's visibility depends on the type.
		 */
		private void updateSelectButton(MusicSource source, ImageView selectBtn) {
			if (source.getItemType() == 2 || source.getItemType() == 4) {
				selectBtn.setVisibility(View.INVISIBLE);
			} else {
				selectBtn.setVisibility(View.VISIBLE); 
			}

			if(selectedMode) {
				selectBtn.setBackgroundResource(R.drawable.settings_support_btn_check_on);
			} else {
				selectBtn.setBackgroundResource(R.drawable.settings_support_btn_check_off);
			}
		}

		/**
		 * Picks the icon by type: type 2 uses the phone mode icon, type 0 a bundled icon looked up
		 * by name, type 5 the installed app's icon for the package in `serviceId`, and type 3 a
		 * plain color from a slot keyed by `serviceId`. Other types leave the view unchanged.
		 */
		private void loadIcon(MusicSource source, ImageView icon) {
			if (source.getItemType() == 2) {
				icon.setImageResource(SourceResources.getSourceListIcon(ModeType.MYPHONE.getName()));
			} else if (source.getItemType() == 0) {
				icon.setImageResource(SourceResources.getSourceListIcon(source.getName()));
			} else if (source.getItemType() == 5) {
				try {
					// A lookup failure, such as an uninstalled package, is ignored and the view is
					// left as it was.
					icon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(source.getServiceId()));
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {     
				}
			} else if(source.getItemType() == 3) {
				final int slot = ColorSlots.getInstance().acquireSlot(source.getServiceId());
				icon.setImageDrawable(null);
				icon.setBackgroundColor(ColorSlots.getInstance().getMainColor(context, slot));
			}
		}

		@Override
		public int getItemCount() {
			return sources == null ? 0 : sources.size();
		}

		public class MusicSourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			FancyScrollRecyclerView recyclerView; 
			ImageView iconView;
			TextView titleView;
			TextView dividerView;
			ImageView reorderButton; 
			ImageView selectButton;
			View rowView; 

			public MusicSourceViewHolder(View itemView) {
				super(itemView);

				recyclerView = (FancyScrollRecyclerView) itemView.findViewById(R.id.visible_service_list);
				selectButton = (ImageView) itemView.findViewById(R.id.selectBtn); 
				iconView = (ImageView) itemView.findViewById(R.id.service_icon);
				titleView = (TextView) itemView.findViewById(R.id.service_title);
				dividerView = (TextView) itemView.findViewById(R.id.titleDivider);
				reorderButton = (ImageView) itemView.findViewById(R.id.reorder_btn);
				titleView.setSelected(true);
				rowView = itemView.findViewById(R.id.track_row_view);
				
				// The reorder button is shown only in the selected list, so drags always start on
				// `selectedRecyclerView`.
				reorderButton.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent ev) {

						int action = MotionEventCompat.getActionMasked(ev);
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							selectedRecyclerView.startDragging(MusicSourceViewHolder.this);
							break;
						}
						// Returning false leaves the touch unconsumed, so the view keeps receiving
						// the rest of the gesture.
						return false;
					}
				});

				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Forwards the row's current adapter position, which the listener uses as an index
				// into its own backing list.
				itemActionListener.onItemAction(getAdapterPosition(), v);
			}

		}

		public void setItemActionListener(OnItemActionListener listener) {
			this.itemActionListener = listener;
		}
	}

	public interface OnItemActionListener {
		public void onItemAction(int position, View view);
	}

	/**
	 * Only moves are handled; swipes and drag-state changes are ignored.
	 */
	FancyScrollRecyclerView.ReorderListener reorderListener = new FancyScrollRecyclerView.ReorderListener() {

		@Override
		public void onItemMoved(int from, int to) {
			selectedAdapter.moveItem(from, to); 
		}

		@Override
		public void onItemSwiped(RecyclerView.ViewHolder holder, int position) {
			
		}

		@Override
		public void onDragStateChanged(RecyclerView.ViewHolder holder, int position) {
			
		}
	};

	@Override
	public void onSpeakerDataChanged(SpeakerInfo changedSpeaker,
			SpeakerDataType type) {

		SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker(); 
		if(changedSpeaker == null || connectedSpeaker == null) return;

		switch (type) {
		// The selected list is reloaded only when the connected speaker's own source list changes;
		// the same instance is emptied and refilled.
		case CHANGE_AVAILABLE_CPLIST:
			if(changedSpeaker.isSameDevice(connectedSpeaker)) {
				selectedList.clear();
				selectedList.addAll(MusicSourceUtils.loadSourceList(getActivity()));
				// Rebinding outer row 0 builds a new selected adapter over the refilled list.
				listAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
