/*
 * Binds the service's browse lists, where each row is a track or an album and the row type chooses
 * the layout and the binding. getItemViewType turns song metadata and track menu items into the
 * track ordinal and album items into the album ordinal. getValues exposes the same enum, so the
 * base adapter can map a position to its row type. Each row is wrapped in the service's list item,
 * and the bind methods fill the holder's views from that item's fields.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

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
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class MurfieListAdapter extends EnumListAdapter {
    /**
     * Animation of the last track row bound while a speaker had now-playing info; bindTitle
     * replaces it with each new row's indicator background.
     */
    private AnimationDrawable playIndicatorAnimation;

    @Override
    protected Enum[] getValues() {
        return getAllItemTypes();
    }

    public MurfieListAdapter(Context context, List items, String contentId,
            String contentType, ContextMenuType menuType) {
        super(context, items, contentId, contentType, menuType);
        // The adapter starts out in the loading state.
        setLoading(true);
    }

    /**
     * Song metadata always gives the track type; any other metadata is cast to MenuItem, so it
     * must be a menu item. Menu types other than album or track fall back to 0, which is TRACK's
     * ordinal because TRACK is declared first.
     */
    @Override
    public int getItemViewType(int position) {
        Browsable item = getItemList().get(position).getMetadata();
        if (item.getKind() == Browsable.ItemKind.SONG) {
            return ListItemType.TRACK.ordinal();
        }
        MenuItem menuItem = (MenuItem)item;
        switch (menuItem.getType()) {
        case ALBUM:
            return ListItemType.ALBUM.ordinal();
        case TRACK:
            return ListItemType.TRACK.ordinal();
        default:
            return 0;
        }
    }

    protected ListItemType[] getAllItemTypes() {
        return ListItemType.values();
    }

    /**
     * Every row item is the service's list item, whatever the menu type.
     */
    @Override
    protected ListItem createItem(Browsable item, ContextMenuType menuType) {
        return new MurfieListItem(item);
    }

    /**
     * Shows the item's uri as a header badge only when it differs from the previous row's uri, so
     * uris A, A, B show badges on rows 1 and 3 only. The first row has no previous item and
     * compares against an empty string.
     */
    @Override
    protected void bindHeader(SelectableListAdapter.ViewHolder vh, ListItem previousItem, ListItem item,
            int position) {
        if (vh.badge != null) {
            String previousLetter = previousItem == null ? "" : previousItem.getUri();
            String letter = item.getUri();
            vh.badge.setText(letter);
            vh.badge.setVisibility(previousLetter.equals(letter) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Drives the play indicator (the holder's divider view) on track rows. It is visible only when
     * the row's artist equals the now-playing artist, and it animates only if the playing status
     * is PLAY or RESUME. The background is reset to the indicator drawable and stopped first, so a
     * recycled row starts from a stopped animation. Album rows and rows without the divider view
     * are left unchanged.
     */
    @Override
    protected void bindTitle(SelectableListAdapter.ViewHolder vh, ListItem item, int position) {
        if (vh.divider == null) {
            return;
        }

        switch ((ListItemType) getValueAt(position)) {

        case TRACK:
            // Hides and stops the indicator, then returns, when no speaker is connected or it has
            // no now-playing info.
            if (SpeakerList.getInstance().getConnectedSpeaker() == null
                    || SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() == null) {
                vh.divider.setVisibility(View.GONE);
                if (vh.divider.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) vh.divider.getBackground()).stop();
                }
                return;
            }
            NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();

            // The artist match sets visibility: row artist X against now-playing artist X makes
            // the indicator visible, and the same comparison decides below whether the animation
            // starts.
            vh.divider.setVisibility(item.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);

            vh.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
            playIndicatorAnimation = (AnimationDrawable) vh.divider.getBackground();

            playIndicatorAnimation.stop();

            boolean isArtistEqual = item.getArtist().equals(nowPlaying.getArtistName());

            if (isArtistEqual && (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) ||
                    nowPlaying.getPlayStatus().equals(PlayStatus.RESUME))) {
                playIndicatorAnimation.start();
            }

            break;
        default:
            break;

        }
    }

    /**
     * Puts the item's duration field into the title view. Selected rows get bold type and the
     * now-playing color; other rows get semi-bold type and the normal title color. The view is
     * hidden when that text is empty, whether or not the row is selected.
     */
    @Override
    protected void bindTrackNumber(final SelectableListAdapter.ViewHolder vh,
            ListItem item, int position) {
        if (vh.title != null) {
            CharSequence trackNumber = item.getDuration();
            Resources rs = getContext().getResources();
            vh.title.setText(trackNumber);
            Typeface typeface;
            if (item.isSelected()) {
                typeface = FontManager.getBoldTypeface(getContext());
                vh.title.setTypeface(typeface);
                vh.title.setTextColor(rs.getColorStateList(R.color.browser_now_play_text_color));
                vh.title.setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                typeface = FontManager.getSemiBoldTypeface(getContext());
                vh.title.setTypeface(typeface);
                vh.title.setTextColor(rs.getColorStateList(R.color.browser_title_text_color));
            }
            vh.title.setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the item's album field in the second line, in the now-playing color when the row is
     * selected, and hides the line when the album text is empty.
     */
    @Override
    protected void bindArtwork(SelectableListAdapter.ViewHolder vh, ListItem item,
            int position) {
        if (vh.line2 != null) {
            String album = item.getAlbum();
            Resources rs = getContext().getResources();
            vh.line2.setText(album);
            vh.line2.setTextColor(item.isSelected() ? rs.getColorStateList(R.color.browser_now_play_text_color)
                                                : rs.getColorStateList(R.color.browser_sub_title_text_color));
            vh.line2.setVisibility(album.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Loads artwork from the item's description into the thumbnail. Track rows hide the thumbnail
     * while a search key is set and otherwise make it visible first; other rows keep its current
     * visibility. A speaker-list thumbnail view is tagged with the address and loads it itself;
     * any other view goes through the shared image loader with a default icon.
     */
    @Override
    protected void bindBadge(SelectableListAdapter.ViewHolder vh, ListItem item, int position) {

        if (getItemViewType(position) == ListItemType.TRACK.ordinal()) {
            if (!getSearchKey().isEmpty() || vh.thumbnail == null) {
                if (vh.thumbnail != null) {
                    vh.thumbnail.setVisibility(View.GONE);
                }
                return;
            }
            vh.thumbnail.setVisibility(View.VISIBLE);
            if (vh.thumbnail instanceof SpeakerListThumbnailView) {
                vh.thumbnail.setTag(item.getDescription());
                vh.thumbnail.setThumbnailDebug(item.getDescription(), true);
            } else {
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(item.getDescription(), vh.thumbnail);
            }
        } else {
            if (vh.thumbnail != null) {
                if (vh.thumbnail instanceof SpeakerListThumbnailView) {
                    vh.thumbnail.setTag(item.getDescription());
                    vh.thumbnail.setThumbnailDebug(item.getDescription(), true);
                } else {
                    getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(item.getDescription(), vh.thumbnail);
                }
            }
        }

    }

    @Override
    protected void bindSubtitle(SelectableListAdapter.ViewHolder vh, ListItem item,
            int position) {
        setNumberText(vh, item);
    }

    /**
     * Shows the item's key in line1 only during a search. With no search key, line1 is hidden.
     * With a key, line1's background is cleared (setBackground from API 16, setBackgroundDrawable
     * before it), and line1 is hidden again if the key is empty.
     */
    @SuppressLint("NewApi")
    private void setNumberText(SelectableListAdapter.ViewHolder vh, ListItem item) {
        if (getSearchKey().isEmpty()) {
            if (vh.line1 != null) {
                vh.line1.setVisibility(View.GONE);
            }
        } else if (vh.line1 != null) {
            vh.line1.setVisibility(View.VISIBLE);
            String spanned = item.getKey();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                vh.line1.setBackground(null);
            } else {
                vh.line1.setBackgroundDrawable(null);
            }
            vh.line1.setText(spanned);
            vh.line1.setVisibility(TextUtils.isEmpty(spanned) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Fills the holder from whichever views the row layout has, and a missing id leaves that
     * holder field as it was. The ids map to fields as follows: tv_title to title, tv_subtitle1 to
     * line2, tv_divider to badge and number_track to line1. iv_thumbnail must be a
     * SpeakerListThumbnailView, or the cast throws.
     */
    @Override
    protected void initRow(View convertView, SelectableListAdapter.ViewHolder vh) {
        View view = convertView.findViewById(R.id.tv_title);
        if (view != null)
            vh.title = (TextView)view;

        view = convertView.findViewById(R.id.tv_subtitle1);
        if (view != null)
            vh.line2 = (TextView)view;

        view = convertView.findViewById(R.id.tv_divider);
        if (view != null)
            vh.badge = (TextView)view;

        view = convertView.findViewById(R.id.iv_thumbnail);
        if (view != null)
            vh.thumbnail = (SpeakerListThumbnailView)view;

        view = convertView.findViewById(R.id.checkBox);
        if (view != null)
            vh.checkBox = (CheckBox)view;

        view = convertView.findViewById(R.id.number_track);
        if (view != null)
            vh.line1 = (TextView)view;

        // divider is assigned even when the layout has no iv_play_indicator, so it can become null
        // here.
        vh.divider = convertView.findViewById(R.id.iv_play_indicator);
    }
}
