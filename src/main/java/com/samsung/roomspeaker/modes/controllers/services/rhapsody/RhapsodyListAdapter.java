/*
 * Turns service menu items into list rows. Each item is wrapped in a RhapsodyRowItem and given a
 * row type that picks its layout, and the bind methods then fill the row from the item's fields.
 * The holder is always a RadioRowHolder, whose extra radio button is used by RADIO_MIX rows. Track
 * rows also show a play indicator driven by the connected speaker's now-playing state.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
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

public class RhapsodyListAdapter extends EnumListAdapter {
	
	private boolean multiSelect;
	private AnimationDrawable playIndicatorAnimation;

	public RhapsodyListAdapter(Context context, List<MenuItem> list,
			String id, String content, ContextMenuType type) {
		super(context, list, id, content);
		// Lists start in multi-select and loading mode.
		setMultiSelectMode(true);
		setLoading(true);
	}
	
	@Override
	protected Enum[] getValues() {
		// Row types are the enum values, so the ordinals from getItemViewType index this array.
		return getRowTypes();
	}
	
	@Override
	public int getItemViewType(int position) {
		ListItem item = getItemList().get(position);
		Browsable metadata = item.getMetadata();
		RhapsodyRowType result = RhapsodyRowType.TRACK;
		// Song entries count as tracks before any cast; every other entry must be a MenuItem.
		if (metadata.getKind() == Browsable.ItemKind.SONG) {
			return RhapsodyRowType.TRACK.ordinal();
		}
		MenuItem menuItem = (MenuItem) metadata;
		
		switch (menuItem.getType()) {
		case ALBUM:
			result = RhapsodyRowType.ALBUM;
			break;
		case TRACK:
			result = RhapsodyRowType.TRACK;
			break;
		case DEFAULT:
			result = RhapsodyRowType.FOLDER;
			break;
		case RADIO_MIX:
			// A radio mix gets its own row only when its description equals "Play Artist Radio",
			// ignoring case; otherwise it is drawn as a track. Unlisted types also stay TRACK.
			result = menuItem.getDescription().equalsIgnoreCase("Play Artist Radio") ? RhapsodyRowType.RADIO_MIX : RhapsodyRowType.TRACK;
			break;
		case PLAYLIST:
			result = RhapsodyRowType.PLAYLIST;
			break;
		case ARTIST:
			result = RhapsodyRowType.ARTIST;
			break;
		default:
			break;
		}
		return result.ordinal();
	}

	protected RhapsodyRowType[] getRowTypes() {
		return RhapsodyRowType.values();
	}
	
	@Override
	protected ListItem createItem(Browsable metadata, ContextMenuType type) {
		return new RhapsodyRowItem(metadata);
	}
	
	@Override
	protected void bindHeader(ViewHolder holder, ListItem prev, ListItem item,
			int position) {
		if (holder.badge != null) {
			final String sectionHeader = item.getUri();
			// The header shows only where the uri changes from the row above, so uris A, A, B give
			// show, hide, show. The first row compares with an empty string.
			final String prevSectionHeader = prev == null ? "" : prev.getUri();
			boolean needDisplay = !prevSectionHeader.equals(sectionHeader);
			holder.badge.setText(sectionHeader);
			holder.badge.setVisibility(needDisplay ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected void bindBadge(ViewHolder holder, ListItem item, int position) {
		if (holder.thumbnail != null) {
			// The thumbnail is loaded from the item's description.
			holder.thumbnail.setThumbnailDebug(item.getDescription(), false);
		}
	}

	
	@Override
	protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
		if (holder.title != null) {
			CharSequence duration = item.getDuration();
			Resources res = getContext().getResources();
			
			// Selected rows get the bold now-playing style. The text shown is the item's duration,
			// and the view is hidden when that text is empty.
			if (item.isSelected()) {
				Typeface typeface = FontManager.getBoldTypeface(getContext());
				holder.title.setTypeface(typeface);
				holder.title.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
				holder.title.setVisibility(duration.length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				Typeface typeface = FontManager.getSemiBoldTypeface(getContext());
				holder.title.setTypeface(typeface);
				holder.title.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
			}
			holder.title.setText(duration);
			holder.title.setVisibility(duration.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected void bindArtwork(ViewHolder holder, ListItem item, int position) {
		if (holder.line2 != null) {
			String albumTitle = item.getAlbum();
			Resources res = getContext().getResources();
			holder.line2.setText(albumTitle);
			holder.line2.setTextColor(item.isSelected() 
					? res.getColorStateList(R.color.browser_now_play_text_color)
					: res.getColorStateList(R.color.browser_sub_title_text_color));
			holder.line2.setVisibility(!albumTitle.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected void bindDuration(ViewHolder holder, ListItem item, int position) {
		if (holder.line3 != null) {
			// line3 shows the item's image url field, which RhapsodyRowItem fills from the menu
			// item's path.
			String time = item.getImageUrl();
			Resources res = getContext().getResources();
			holder.line3.setText(time);
			holder.line3.setTextColor(item.isSelected() 
					? res.getColorStateList(R.color.browser_now_play_text_color)
					: res.getColorStateList(R.color.color_a1a1a1));
			holder.line3.setVisibility(!time.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected void bindTitle(ViewHolder holder, ListItem item, int position) {
		if (holder.divider != null) {
			// holder.divider is the play indicator view set in initRow, and only track rows touch
			// it here.
			RhapsodyRowType type = (RhapsodyRowType) getValueAt(position);
			switch (type) {
			case TRACK:
				if (SpeakerList.getInstance().getConnectedSpeaker() != null
						&& SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
					// The indicator is visible when the row's artist equals the now-playing artist
					// name.
					NowPlaying np = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
					//show the play indicator animation
					holder.divider.setVisibility(item.getArtist().equals(np.getArtistName()) ? View.VISIBLE : View.GONE);
					holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
					playIndicatorAnimation = (AnimationDrawable)holder.divider.getBackground();
					// The animation is stopped on every bind and restarted only on PLAY or RESUME,
					// so a paused match shows a still indicator.
					playIndicatorAnimation.stop();
									
					if (item.getArtist().equals(np.getArtistName()) 
							&& (np.getPlayStatus().equals(PlayStatus.PLAY) || np.getPlayStatus().equals(PlayStatus.RESUME))) {
							playIndicatorAnimation.start();
					}
				} else {
					holder.divider.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void bindSubtitle(ViewHolder holder, ListItem item, int position) {
		updateRadioButton(holder, item, position);
	}
	
	private void updateRadioButton(ViewHolder holdr, ListItem item, int position) {
		// The cast holds because createViewHolder always returns a RadioRowHolder.
		RadioRowHolder holder = (RadioRowHolder) holdr;
		RhapsodyRowType type = (RhapsodyRowType) getValueAt(position);
		switch (type) {
		case RADIO_MIX:
			holder.radioButton.setVisibility(View.VISIBLE);
			holder.radioButton.setBackgroundResource(R.drawable.add_songs_list_btn_play);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected ViewHolder createViewHolder() {
		return new RadioRowHolder();
	}
	
	private static class RadioRowHolder extends ViewHolder {
		/**
		 * Shown with a play drawable by updateRadioButton on RADIO_MIX rows.
		 */
		public View radioButton;
	}
	
	@Override
	protected void initRow(View convertView, ViewHolder holdr) {
		RadioRowHolder holder = (RadioRowHolder) holdr;

		View title = convertView.findViewById(R.id.tv_title);
		if (title != null) {
			holder.title = (TextView)title;
		}
		
		View thumbnail = convertView.findViewById(R.id.thumbnail_default_icon);
		if (thumbnail != null) {
			holder.container = thumbnail;
		}
		
		View line2 = convertView.findViewById(R.id.tv_subtitle1);
		if (line2 != null) {
			holder.line2 = (TextView)line2;
		}
		
		View line3 = convertView.findViewById(R.id.tv_subtitle2);
		if (line3 != null) {
			holder.line3 = (TextView)line3;
		}
		
		// tv_divider fills badge and iv_play_indicator fills divider; bindHeader and bindTitle
		// read them under those names.
		View divider = convertView.findViewById(R.id.tv_divider);
		if (divider != null) {
			holder.badge = (TextView)divider;
		}
		
		View pic = convertView.findViewById(R.id.iv_thumbnail);
		if (pic != null) {
			holder.thumbnail = (SpeakerListThumbnailView)pic;
		}
		
		View checkBox = convertView.findViewById(R.id.checkBox);
		if (checkBox != null) {
			holder.checkBox = (CheckBox)checkBox;
		}
		
		View playInd = convertView.findViewById(R.id.iv_play_indicator);
		// divider and radioButton are assigned even when the view is missing, so they may be null.
		holder.divider = playInd;

		View radioButton = convertView.findViewById(R.id.radio_button);
		holder.radioButton = radioButton;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
