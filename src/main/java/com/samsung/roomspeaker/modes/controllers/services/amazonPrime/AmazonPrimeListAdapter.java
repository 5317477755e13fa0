/*
 * Sectioned, multi-select list adapter for Amazon Prime browse results. getItemViewType sorts each
 * row into TRACK or ALBUM from its metadata. The bind hooks then fill the row views that initRow
 * cached on the holder. The hook names do not match what they fill: bindTrackNumber fills the
 * title, bindArtwork the second line, and bindTitle the play indicator. Selection state and the
 * connected speaker's NowPlaying decide fonts, colours and the play-indicator animation.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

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
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class AmazonPrimeListAdapter extends EnumListAdapter {

	/**
	 * The constructor turns on multi-select and section headers before any row is bound.
	 */
	public AmazonPrimeListAdapter(Context context, List list,
			String cantentKey, String title, ContextMenuType menuType) {
		super(context, list, cantentKey, title);
		setMultiSelectMode(true);
		setShowSections(true);
	}

	protected AmazonPrimeItemType[] getItemTypes() {
		return AmazonPrimeItemType.values();
	}

	/**
	 * getValues hands the base adapter the AmazonPrimeItemType constants, so the ordinals returned
	 * by getItemViewType refer to this array.
	 */
	@Override
	protected Enum[] getValues() {
		return getItemTypes();
	}

	@Override
	protected ListItem createItem(Browsable data, ContextMenuType type) {
		return new AmazonPrimeItemBinder(data);
	}

	@Override
	protected void bindHeader(SelectableListAdapter.ViewHolder holder, ListItem prevItem,
			ListItem currentItem, int position) {
		if (holder.badge != null) {
			holder.badge.setText(currentItem.getUri());
			String lastItemTitle = prevItem == null ? "" : prevItem.getUri();
			boolean show = !lastItemTitle.equals(currentItem.getUri());
			holder.badge.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void bindBadge(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
		if (holder.thumbnail != null) {
			getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
			getImageLoader().displayImage(item.getDescription(), holder.thumbnail);
		}
	}

	@Override  // Title
	protected void bindTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item,
			int position) {
		if (holder.title != null) {
			CharSequence text = item.getDuration();
			Resources resources = getContext().getResources();
			holder.title.setText(text);
			
			if (item.isSelected()) {
				Typeface boldTypeface = FontManager.getBoldTypeface(getContext());
				holder.title.setTypeface(boldTypeface);
				holder.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
				holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				Typeface mediumTypeface = FontManager.getSemiBoldTypeface(getContext());
				holder.title.setTypeface(mediumTypeface);
				holder.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));
			}
			holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	// Title2
	@Override
	protected void bindArtwork(SelectableListAdapter.ViewHolder holder, ListItem item,
			int position) {
		if (holder.line2 != null) {
			
			String text = item.getAlbum();
			Resources resources = getContext().getResources();
			holder.line2.setText(text);
			holder.line2.setTextColor(item.isSelected() ?
					resources.getColorStateList(R.color.browser_now_play_text_color) :
					resources.getColorStateList(R.color.browser_sub_title_text_color));
			holder.line2.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Holds the animation of the most recently bound track row only, since the field is shared by
	 * all rows.
	 */
	private AnimationDrawable playIndicatorAnimation;
	@Override  // Play indicator
	protected void bindTitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
		if (holder.divider != null) {
			AmazonPrimeItemType menuType = (AmazonPrimeItemType) getValueAt(position);
			switch (menuType) {
			case TRACK:
				// With no connected speaker or nothing playing, the indicator is hidden.
				if (SpeakerList.getInstance().getConnectedSpeaker() == null ||
					SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() == null) {
					holder.divider.setVisibility(View.GONE);
					break;
				}
				NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
				
				// The indicator is visible only for a selected item whose album equals the
				// connected speaker's now-playing album name.
				holder.divider.setVisibility((item.isSelected() &&
						item.getAlbum().equals(nowPlaying.getAlbumName())) ?
						View.VISIBLE : View.GONE);
				
				// The background is reset and its animation stopped on every bind, so a row that
				// no longer qualifies does not keep animating.
				holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
				playIndicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
				playIndicatorAnimation.stop();
				
				// The animation restarts only for a selected item while the speaker reports PLAY
				// or RESUME.
				if(item.isSelected() && (
						nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || 
						nowPlaying.getPlayStatus().equals(PlayStatus.RESUME))) {
					playIndicatorAnimation.start();
				}
				
				break;
			default :
				break;
			}
		}
	}

	@Override
	protected void initRow(View row, SelectableListAdapter.ViewHolder holder) {
		View title = row.findViewById(R.id.tv_title);
		if(title != null) {
			holder.title = (TextView) title;
		}
		View line2 = row.findViewById(R.id.tv_subtitle1);
        if(line2 != null) {
        	holder.line2 = (TextView) line2;
        }
		View line3 = row.findViewById(R.id.tv_divider);
        if(line3 != null) {
        	holder.badge = (TextView) line3;
        }
        View iv_thumbnail = row.findViewById(R.id.iv_thumbnail);
        if(iv_thumbnail != null) {
        	holder.thumbnail = (SpeakerListThumbnailView) iv_thumbnail;
        }
        View checkBox = row.findViewById(R.id.checkBox);
        if(checkBox != null) {
        	holder.checkBox = (CheckBox) checkBox;
        }
        holder.divider = row.findViewById(R.id.iv_play_indicator);
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = getItemList().get(position);
		
		Browsable data = item.getMetadata();
		Browsable.ItemKind kind = data.getKind();
		if (kind == Browsable.ItemKind.SONG) {
			return AmazonPrimeItemType.TRACK.ordinal();
		} else {
			MenuItem menuItem = (MenuItem) data;
			
			switch (menuItem.getType()) {
				case ALBUM:
					return AmazonPrimeItemType.ALBUM.ordinal();
				case PLAYLIST:
					return AmazonPrimeItemType.ALBUM.ordinal();
				case TRACK:
					return AmazonPrimeItemType.TRACK.ordinal();
				case ARTIST:
					return AmazonPrimeItemType.ALBUM.ordinal();
				case GENRE:
					return AmazonPrimeItemType.ALBUM.ordinal();
				case DEFAULT:
					return AmazonPrimeItemType.ALBUM.ordinal();
				default:
			}
		}
		return 0;
	}
}
