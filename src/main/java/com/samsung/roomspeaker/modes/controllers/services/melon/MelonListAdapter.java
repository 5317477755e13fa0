/*
 * Adapts Melon browse and search results to a multi-select list. Each row's layout type is chosen
 * by mapping the item's kind and menu type to a MelonRowType ordinal, and getValues hands those
 * enum constants to the base EnumListAdapter. The bind hooks fill holder fields that their names
 * do not suggest: the header hook fills the badge from the URI, the badge hook loads the thumbnail
 * from the description, the track-number hook puts the duration in the title, the artwork hook
 * puts the album in the second line, the title hook drives the play indicator, and the subtitle
 * hook wires the history delete button and the key text. Selection state changes fonts and
 * colours, and the play indicator also reads the connected speaker's now-playing data.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter.ViewHolder;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class MelonListAdapter extends EnumListAdapter {

	/**
	 * Stays null until setHistoryListener is called; it must be set before a history row's delete
	 * button is clicked.
	 */
	private MelonHistoryListener historyListener;
	/**
	 * Shared by all rows and replaced by every ARTIST or TRACK row that is bound, so it refers
	 * only to the last such row.
	 */
	private AnimationDrawable playIndicatorAnimation;

	public interface MelonHistoryListener {
		void onHistoryClick(String query);
	}

	@Override
	protected Enum[] getValues() {
		return getRowTypes();
	}

	public MelonListAdapter(Context context, List<? extends Browsable> itemList,
			String subTitleData, String folderName,
			ContextMenuType contextMenuType) {
		super(context, itemList, subTitleData, folderName);
		// The contextMenuType argument is not used; the adapter always starts in multi-select and
		// loading state.
		setMultiSelectMode(true);
		setLoading(true);

	}

	@Override
	public int getItemViewType(int position) {
		ListItem bugsItem = getItemList().get(position);
		Browsable browsable = bugsItem.getMetadata();
		// Song items are always track rows, and every other item is cast to MenuItem.
		if (browsable.getKind() == Browsable.ItemKind.SONG) {
			return MelonRowType.TRACK.ordinal();
		} else {
			MenuItem menuItem = (MenuItem) browsable;
			switch (menuItem.getType()) {
			case TRACK:
				return MelonRowType.TRACK.ordinal();
			case ALBUM:
				return MelonRowType.ALBUM.ordinal();
			case ARTIST:
				return MelonRowType.ARTIST.ordinal();
			case RADIO_MIX:
				return MelonRowType.RADIO.ordinal();
			case DEFAULT:
				return MelonRowType.FOLDER.ordinal();
			case MELON_HISTORY_STRING:
				return MelonRowType.HISTORY_QUERY_STRING.ordinal();
			}
		}
		// Menu types not listed, such as PLAYLIST, fall back to 0, which is TRACK's ordinal, so
		// they get a track row.
		return 0;
	}

	protected MelonRowType[] getRowTypes() {
		return MelonRowType.values();
	}

	@Override
	protected ListItem createItem(Browsable browsable,
			ContextMenuType contextMenuType) {
		// Every item is wrapped as a MelonTrackItem, whatever the context menu type.
		return new MelonTrackItem(browsable);
	}

	@Override
	protected void bindHeader(ViewHolder holder, ListItem prevItem,
			ListItem item, int position) {
		// The badge acts as a section header holding the item URI and shows only where the URI
		// changes. For example, URIs "A", "A", "B" give visible, hidden, visible. The first row is
		// compared with "", so it shows unless its URI is empty.
		if (holder.badge != null) {
			holder.badge.setText(item.getUri());
			final String valuePrev;
			if (prevItem != null) {
				valuePrev = prevItem.getUri();
			} else{
				valuePrev = "";
			}
			final boolean metDiff=!valuePrev.equals(item.getUri());
			holder.badge.setVisibility(metDiff?View.VISIBLE:View.GONE);
		}
		
	}

	@Override
	protected void bindBadge(ViewHolder holder, ListItem item, int position) {
		if (holder.thumbnail != null) {
			// The default icon is set before every load, so a failed or missing image falls back
			// to icon_default_01.
			getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
			getImageLoader().displayImage(item.getDescription(), holder.thumbnail);
		}
	}

	@Override
	protected void bindTrackNumber(ViewHolder holder, ListItem item,
			int position) {
		// The title shows the duration value: bold with the now-playing colour when selected,
		// otherwise semi-bold with the title colour, and hidden when the value is empty.
		if (holder.title != null) {
			String key = item.getDuration();
			Resources res = getContext().getResources();
			holder.title.setText(key);
			if (item.isSelected()) {
				Typeface typeface = FontManager.getBoldTypeface(getContext());
				holder.title.setTypeface(typeface);
				holder.title
						.setTextColor(res
								.getColorStateList(R.color.browser_now_play_text_color));
				holder.title.setVisibility(key.length() > 0 ? View.VISIBLE: View.GONE);
			} else {
				Typeface typeface = FontManager
						.getSemiBoldTypeface(getContext());
				holder.title.setTypeface(typeface);
				holder.title
						.setTextColor(res
								.getColorStateList(R.color.browser_title_text_color));
			}
			holder.title.setVisibility(key.length() > 0 ? View.VISIBLE
					: View.GONE);
		}

		if (holder.icon != null) {

			final String data = item == null ? "" : item.getLabel();
			// The adult icon shows only for the label "Y", in any case; a null item counts as "".
			boolean isAdult = data.equalsIgnoreCase("Y");
			holder.icon.setVisibility(!isAdult ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void bindArtwork(ViewHolder holder, ListItem item, int position) {

		if (holder.line2 != null) {
			// The second line shows the album, coloured by selection state, and is hidden when the
			// album is empty.
			String key = item.getAlbum();
			Resources res = getContext().getResources();
			holder.line2.setText(key);
			holder.line2
					.setTextColor(item.isSelected() ? res
							.getColorStateList(R.color.browser_now_play_text_color)
							: res.getColorStateList(R.color.browser_sub_title_text_color));
			holder.line2.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);

		}
		if (holder.icon != null) {
			final String data = item == null ? "" : item.getLabel();
			boolean isAdult = data.equalsIgnoreCase("Y");
			holder.icon.setVisibility(!isAdult ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void bindTitle(ViewHolder holder, ListItem item, int position) {
		// divider holds the play indicator view from initRow; only ARTIST and TRACK rows touch it,
		// and other row types leave it as it was.
		if (holder.divider != null) {
			final MelonRowType type = (MelonRowType) getValueAt(position);
			switch (type) {
			case ARTIST:
			case TRACK:
				// With no connected speaker or no now-playing data, the indicator is hidden.
				if (SpeakerList.getInstance().getConnectedSpeaker() == null || SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() == null) {
					holder.divider.setVisibility(View.GONE);
					return;
				}
				
				NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
				// The indicator shows when the item's artist equals the now-playing artist name.
				holder.divider.setVisibility(item.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);
				holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
				// Assumes speakerlist_play_indicator_on is an AnimationDrawable; the cast fails
				// otherwise.
				playIndicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
				// Stopped first so that the drawable animates only when the condition below holds,
				// whatever state it was left in.
				playIndicatorAnimation.stop();
				if (item.isSelected() && item.getArtist().equals(nowPlaying.getArtistName()) && (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME))) {
					playIndicatorAnimation.start();
				}
				break;
			}
		}
	}

	@Override
	protected ViewHolder createViewHolder() {
		return new MelonViewHolder();
	}

	@Override
	protected void initRow(View row, ViewHolder holder) {
		// Row layouts contain different subsets of these views, so each lookup is optional and
		// absent views stay null, which the bind methods check.
		MelonViewHolder viewHolder = (MelonViewHolder) holder;
		View view = row.findViewById(R.id.tv_title);
		if (view != null) {
			viewHolder.title = (TextView) view;
		}
		view = row.findViewById(R.id.tv_subtitle1);
		if (view != null) {
			viewHolder.line2 = (TextView) view;
		}
		view = row.findViewById(R.id.tv_divider);
		if (view != null) {
			viewHolder.badge = (TextView) view;
		}
		view = row.findViewById(R.id.iv_thumbnail);
		if (view != null) {
			viewHolder.thumbnail = (SpeakerListThumbnailView) view;
		}
		view = row.findViewById(R.id.checkBox);
		if (view != null) {
			viewHolder.checkBox = (CheckBox) view;
		}

		view = row.findViewById(R.id.number_track);
		if (view != null) {
			viewHolder.line1 = (TextView) view;
		}
		
		view = row.findViewById(R.id.iv_title_adult_view);
		if (view != null) {
			viewHolder.icon = (ImageView) view;
		}
	
		
		// Assigned without a null check; the title binding only touches it for ARTIST and TRACK
		// rows.
		viewHolder.divider = row.findViewById(R.id.iv_play_indicator);
		
		viewHolder.deleteHistoryButton = row
				.findViewById(R.id.delete_history_button);
	}

	@Override
	protected void bindSubtitle(ViewHolder holder, final ListItem item, int position) {
		final MelonViewHolder melonHolder = (MelonViewHolder) holder;
		MelonRowType targetType = (MelonRowType) getValueAt(position);
		// Only history rows get the click handler, which passes item.getDuration() as the query;
		// the history row layout must contain delete_history_button.
		if (targetType == MelonRowType.HISTORY_QUERY_STRING) {
			melonHolder.deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							historyListener.onHistoryClick(item.getDuration());
						}
					});
		}
		// Runs for every row type, not only history rows.
		showTrackNumber(holder, item);
	}

	/**
	 * Adds the history delete button to the base holder fields.
	 */
	private static class MelonViewHolder extends ViewHolder {
		public View deleteHistoryButton;
	}

	public void setHistoryListener(MelonHistoryListener listener) {
		this.historyListener = listener;
	}
	
	private void showTrackNumber(ViewHolder holder, ListItem item) {
		// line1 shows the item key only while a search key is active. For example, an empty search
		// key hides it; search key "abc" with key "3" shows "3", while an empty key hides it
		// again.
		if (getSearchKey().isEmpty() && holder.line1 != null) {
			 holder.line1.setVisibility(View.GONE);
		} else if (holder.line1 != null) {
			holder.line1.setVisibility(View.VISIBLE);
			String key = item.getKey();
			holder.line1.setText(key);
			holder.line1.setVisibility(TextUtils.isEmpty(key)?View.GONE:View.VISIBLE);
		}
	}

}
