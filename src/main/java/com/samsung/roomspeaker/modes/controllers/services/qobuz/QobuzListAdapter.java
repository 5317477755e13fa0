/*
 * Turns Qobuz browse results into list rows with a per-kind layout. createItem wraps each
 * Browsable in a QobuzTitleFormatter, and getItemViewType maps the item's kind or menu type to a
 * QobuzRowType ordinal, which getValueAt resolves back to a row type. initRow finds each row's
 * child views and stores them in a QobuzViewHolder, and the overridden bind hooks then fill them:
 * duration, album, artist, thumbnail, track number, a section header and a play indicator. The
 * play indicator compares each item with the connected speaker's now-playing artist. The
 * clear-history button forwards clicks to the listener set through setClearHistoryListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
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

public class QobuzListAdapter extends EnumListAdapter {
	/**
	 * When true, bindBadge leaves the next thumbnail as it is once and then clears the flag.
	 */
	private boolean skipNextThumbnail = false;
	private ClearHistoryListener clearHistoryListener;
	/**
	 * Extends the base holder with the track-number and clear-history views; initRow fills them,
	 * and they stay null when a row layout lacks them.
	 */
	private static class QobuzViewHolder extends ViewHolder {
		public TextView numberTrack;
		public View clearHistoryButton;
	}

	/**
	 * Holds the indicator animation from the most recent bindTitle call, replaced on every bind,
	 * so it is not tied to any one row.
	 */
	private AnimationDrawable playIndicatorAnimation;

	/**
	 * Gives the base adapter the row types in ordinal order, matching the numbers that
	 * getItemViewType returns.
	 */
	@Override
	protected Enum[] getValues() {
		return getRowTypes();
	}

	public QobuzListAdapter(Context context, List items, String speakerIpToBandLinkedCount, String speakerIp,
			ContextMenuType contextMenuType) {
		super(context, items, speakerIpToBandLinkedCount, speakerIp, contextMenuType);
		// Rows can be selected several at a time from the moment the adapter is built.
		setMultiSelectMode(true);
	}

	@Override
	public int getItemViewType(int position) {
		ListItem rawItem = getItemList().get(position);
		Browsable item = rawItem.getMetadata();

		// Menu types not matched below fall through to 0, the TRACK_RADIO ordinal.
		int ret = 0;
		// Songs are always TRACK_RADIO; any other metadata must be a MenuItem, or the cast below
		// throws ClassCastException. For example, an ALBUM_INFO menu item yields INFO's ordinal,
		// 3.
		if (item.getKind() == Browsable.ItemKind.SONG) {
			ret = QobuzRowType.TRACK_RADIO.ordinal();
		} else {
			MenuItem menuItem = (MenuItem) item;
			switch (menuItem.getType()) {
			case DEFAULT:
				ret = QobuzRowType.FOLDER.ordinal();
				break;
			case ALBUM:
			case PLAYLIST:
			case ARTIST:
				ret = QobuzRowType.ALBUM_ARTIST_PLAYLIST.ordinal();
				break;
			case ALBUM_INFO:
			case PLAYLIST_INFO:
				ret = QobuzRowType.INFO.ordinal();
				break;
			case RADIO_MIX:
			case TRACK:
				ret = QobuzRowType.TRACK_RADIO.ordinal();
				break;
			case QOBUZ_HISTORY_TITLE:
				ret = QobuzRowType.HISTORY_TITLE.ordinal();
				break;
			case QOBUZ_HISTORY_STRING:
				ret = QobuzRowType.HISTORY_QUERY_STRING.ordinal();
				break;
			case QOBUZ_HISTORY_CLEAR_BUTTON:
				ret = QobuzRowType.HISTORY_CLEAR_BUTTON.ordinal();
				break;
			}
		}
		return ret;
	}

	interface SelectionChangeListener {
		void onSelectionChanged(boolean isSelectionEnabled);
	}

	interface ClearHistoryListener {
		void onClearHistory();
	}

	public void setClearHistoryListener(ClearHistoryListener listener) {
		this.clearHistoryListener = listener;
	}

	/**
	 * getValues delegates here, so a subclass can supply a different set of row types.
	 */
	protected QobuzRowType[] getRowTypes() {
		return QobuzRowType.values();
	}

	@Override
	protected ListItem createItem(Browsable obj, ContextMenuType contextMenuType) {
		return new QobuzTitleFormatter(obj, contextMenuType);
	}

	@Override
	protected ViewHolder createViewHolder() {
		return new QobuzViewHolder();
	}

	@Override
	protected void bindHeader(ViewHolder viewHolder, ListItem prevItem, ListItem currItem, int position) {
		// badge holds the tv_divider text view and shows the item's URI as a group header only
		// where it changes. URIs a, a, b show, hide, show; the first row compares against "", so
		// it shows unless its URI is empty.
		if (viewHolder.badge != null) {
			viewHolder.badge.setText(currItem.getUri());
			String current, previous;

			current = currItem.getUri();
			previous = prevItem == null ? "" : prevItem.getUri();

			boolean display = !previous.equals(current);
			if (display)
				viewHolder.badge.setVisibility(View.VISIBLE);
			else
				viewHolder.badge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindTitle(ViewHolder viewHolder, ListItem currItem, int position) {
		// divider holds the iv_play_indicator view and is visible only when the item's artist
		// equals the connected speaker's now-playing artist. The animation is stopped on every
		// bind and restarted only for a matching artist whose status is PLAY or RESUME. getArtist
		// must not return null.
		if (viewHolder.divider != null) {
			if ((SpeakerList.getInstance().getConnectedSpeaker() != null)
					&& (SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null)) {
				NowPlaying np = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
				viewHolder.divider.setVisibility(currItem.getArtist().equals(np.getArtistName()) ? View.VISIBLE
						: View.GONE);

				viewHolder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
				playIndicatorAnimation = (AnimationDrawable) viewHolder.divider.getBackground();
				playIndicatorAnimation.stop();

				if (currItem.getArtist().equals(np.getArtistName())
						&& (np.getPlayStatus().equals(PlayStatus.PLAY) || np.getPlayStatus().equals(PlayStatus.RESUME)))
					playIndicatorAnimation.start();
			} else {
				viewHolder.divider.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void bindSubtitle(ViewHolder viewHolder, ListItem currItem, int position) {
		QobuzViewHolder qobuzViewHolder = (QobuzViewHolder) viewHolder;
		String trackNumber = null;

		// The row type comes from the position, so rows of different kinds at the same holder type
		// cannot mix.
		QobuzRowType type = (QobuzRowType) getValueAt(position);
		if (type == QobuzRowType.HISTORY_CLEAR_BUTTON) {
			// The click handler is set again on every bind of a clear-button row.
			// setClearHistoryListener must have been called before the button is pressed.
			qobuzViewHolder.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearHistoryListener.onClearHistory();
				}
		
			});
		}

		if (type == QobuzRowType.TRACK_RADIO) {
			trackNumber = currItem.getKey();
			if (qobuzViewHolder.numberTrack != null) {
				// The track number is shown only in QOBUZ_01 mode with a non-empty key. Its
				// background is removed with setBackground from API 16 on, and with
				// setBackgroundDrawable before that.
				if (!TextUtils.isEmpty(trackNumber) && getMode() == ContextMenuType.QOBUZ_01) {
					qobuzViewHolder.numberTrack.setVisibility(View.VISIBLE);
					qobuzViewHolder.numberTrack.setText(trackNumber);
					if (Build.VERSION.SDK_INT >= 16) {
						qobuzViewHolder.numberTrack.setBackground(null);
					} else {
						qobuzViewHolder.numberTrack.setBackgroundDrawable(null);
					}
				} else {
					qobuzViewHolder.numberTrack.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void bindTrackNumber(ViewHolder viewHolder, ListItem currItem, int position) {
		// Writes the item's duration into the title view. A selected row uses bold text in the
		// now-playing colour, and other rows use semibold in the title colour. The view is hidden
		// when the duration is empty, so getDuration must not return null.
		if (viewHolder.title != null) {

			CharSequence playTime = currItem.getDuration();
			Resources resources = getContext().getResources();
			viewHolder.title.setText(playTime);

			if (currItem.isSelected()) {
				Typeface boldType = FontManager.getBoldTypeface(getContext());
				viewHolder.title.setTypeface(boldType);
				viewHolder.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
				viewHolder.title.setVisibility(playTime.length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				Typeface boldType = FontManager.getSemiBoldTypeface(getContext());
				viewHolder.title.setTypeface(boldType);
				viewHolder.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));
			}

			viewHolder.title.setVisibility(playTime.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void bindArtwork(ViewHolder viewHolder, ListItem currItem, int position) {
		// Writes the album into line2 (tv_subtitle1), using the now-playing colour when selected,
		// and hides it for an empty album name.
		if (viewHolder.line2 != null) {
			String albumName = currItem.getAlbum();
			Resources resources = getContext().getResources();
			viewHolder.line2.setText(albumName);
			viewHolder.line2.setTextColor(currItem.isSelected() ? resources
					.getColorStateList(R.color.browser_now_play_text_color) : resources
					.getColorStateList(R.color.browser_sub_title_text_color));
			viewHolder.line2.setVisibility(albumName.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void bindDuration(ViewHolder viewHolder, ListItem currItem, int position) {
		// Writes the artist into line3 (tv_subtitle2), using colour a1a1a1 unless selected, and
		// hides it for an empty name.
		if (viewHolder.line3 != null) {
			String artistName = currItem.getArtist();
			Resources resources = getContext().getResources();
			viewHolder.line3.setText(artistName);
			viewHolder.line3.setTextColor(currItem.isSelected() ? resources
					.getColorStateList(R.color.browser_now_play_text_color) : resources
					.getColorStateList(R.color.color_a1a1a1));
			viewHolder.line3.setVisibility(artistName.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void bindBadge(ViewHolder viewHolder, ListItem currItem, int position) {
		if (viewHolder.thumbnail != null) {
			String val = currItem.getDescription();

			// The description is used as the image source. The thumbnail is hidden when the
			// description is empty, and for track rows in QOBUZ_03 mode.
			if (TextUtils.isEmpty(val) || (getValueAt(position) == QobuzRowType.TRACK_RADIO && getMode() == ContextMenuType.QOBUZ_03)) {
				viewHolder.thumbnail.setVisibility(View.GONE);
			} else {
				if (skipNextThumbnail) {
					skipNextThumbnail = false;
				} else {
					// A SpeakerListThumbnailView loads the image itself and keeps the description
					// as its tag. Any other view goes through the shared image loader with
					// icon_default_01 as the fallback.
					if (viewHolder.thumbnail instanceof SpeakerListThumbnailView) {
						viewHolder.thumbnail.setVisibility(View.VISIBLE);
						viewHolder.thumbnail.setTag(currItem.getDescription());
						viewHolder.thumbnail.setThumbnailDebug(currItem.getDescription(), true);
					} else {
						viewHolder.thumbnail.setVisibility(View.VISIBLE);
						getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
						getImageLoader().displayImage(val, viewHolder.thumbnail);
					}
				}
			}
		}
	}
	@Override
	protected void initRow(View view, ViewHolder viewHolder) {
		QobuzViewHolder qobuzViewHolder = (QobuzViewHolder) viewHolder;

		View titleView = view.findViewById(R.id.tv_title);
		if (titleView != null) {
			qobuzViewHolder.title = (TextView) titleView;
		}

		View subtitle1View = view.findViewById(R.id.tv_subtitle1);
		if (subtitle1View != null) {
			qobuzViewHolder.line2 = (TextView) subtitle1View;
		}

		View dividerView = view.findViewById(R.id.tv_divider);
		if (dividerView != null) {
			qobuzViewHolder.badge = (TextView) dividerView;
		}

		View thumbnailView = view.findViewById(R.id.iv_thumbnail);
		if (thumbnailView != null) {
			qobuzViewHolder.thumbnail = (SpeakerListThumbnailView) thumbnailView;
		}

		View checkBoxView = view.findViewById(R.id.checkBox);
		if (checkBoxView != null) {
			qobuzViewHolder.checkBox = (CheckBox) checkBoxView;
		}

		View subtitle2View = view.findViewById(R.id.tv_subtitle2);
		if (subtitle2View != null) {
			qobuzViewHolder.line3 = (TextView) subtitle2View;
		}

		View numberTrackView = view.findViewById(R.id.number_track);
		if (numberTrackView != null) {
			qobuzViewHolder.numberTrack = (TextView) numberTrackView;
		}

		qobuzViewHolder.divider = view.findViewById(R.id.iv_play_indicator);
		qobuzViewHolder.clearHistoryButton = view.findViewById(R.id.btn_clear_history);
	}
}
