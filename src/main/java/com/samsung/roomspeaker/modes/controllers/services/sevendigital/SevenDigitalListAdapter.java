/*
 * List adapter for the service's browse results. getItemViewType maps each entry's metadata to a
 * SevenDigitalRowType, createItem wraps entries in SevenDigitalItemBinder, and initRow fills one
 * TrackViewHolder type from whichever views a row layout contains. Each base bind hook fills a
 * different field. Duration goes into the title, the album into the second line, and the
 * description is loaded as a thumbnail URL. The URI becomes a grouping header, TRACK rows get a
 * now-playing indicator, and list dividers are hidden on demand. The indicator is driven by the
 * connected speaker's now-playing artist and play status.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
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

/**
 * - Appropriate layouts for each MenuItem type. - Formatting title/subtitle
 * strings. - Music thumbnail loading. - Playing now indicator imitation.
 * - Regular titles styling.
 */
public class SevenDigitalListAdapter extends EnumListAdapter {
    /**
     * Shared by all rows: each bound TRACK row replaces it with its own indicator background, so
     * it only ever refers to the most recently bound row.
     */
    private AnimationDrawable playIndicatorAnimation;
    /**
     * True by default; only the two-argument constructor can set it false, and then bindSubtitle
     * hides every row's list divider.
     */
    private boolean showListDivider = true;

    /**
     * getItemViewType returns ordinals of these constants, so the enum's declaration order decides
     * which number each row type gets.
     */
    @Override
    protected Enum[] getValues() {
        return getRowTypes();
    }

    public SevenDigitalListAdapter(Context context, List<? extends Browsable> items,
            String sourceId, String category, ContextMenuType contextMenuType) {
        super(context, items, sourceId, category, contextMenuType);
        // Multi-select is switched on only by this constructor; the two-argument one keeps the
        // base default.
        setMultiSelectMode(true);
    }

    public SevenDigitalListAdapter(Context context, boolean showListDivider) {
        super(context, null, null, null);
        this.showListDivider = showListDivider;
    }

    /**
     * Songs always become TRACK rows. Any other metadata is cast to MenuItem, so a different
     * Browsable kind would throw ClassCastException. For example, a menu item of type ARTIST
     * yields ALBUM_ARTIST.ordinal(), which is 3, and TAG is grouped with TRACK.
     */
    @Override
    public int getItemViewType(int position) {
        ListItem listItem = getItemList().get(position);
        Browsable metadata = listItem.getMetadata();
        if (metadata.getKind() == Browsable.ItemKind.SONG) {
            return SevenDigitalRowType.TRACK.ordinal();
        } else {
            final MenuItem menuItem = (MenuItem) metadata;
            switch (menuItem.getType()) {
                case DEFAULT:
                    return SevenDigitalRowType.FOLDER.ordinal();
                case ARTIST:
                case ALBUM:
                    return SevenDigitalRowType.ALBUM_ARTIST.ordinal();
                case TRACK:
                case TAG:
                    return SevenDigitalRowType.TRACK.ordinal();
                case PLAYLIST:
                    return SevenDigitalRowType.PLAYLIST.ordinal();
            }
        }
        // Reached for menu types not listed in the switch; 0 is FOLDER's ordinal, so those rows
        // are treated as folders.
        return 0;
    }

    protected SevenDigitalRowType[] getRowTypes() {
        return SevenDigitalRowType.values();
    }

    @Override
    protected ListItem createItem(final Browsable browsable, final ContextMenuType contextMenuType) {
        return new SevenDigitalItemBinder(getContext(), browsable);
    }

    /**
     * Puts the item's duration into the title. Selected items get a bold font and the now-playing
     * colour; others get semi-bold and the normal title colour. In both cases the title is hidden
     * when the duration is empty.
     */
    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
        if (holder.title != null) {
            CharSequence trackNumber;
            trackNumber = item.getDuration();
            Resources res = getContext().getResources();
            holder.title.setText(trackNumber);
            if (item.isSelected()) {
                Typeface typeface;
                typeface = FontManager.getBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res
                        .getColorStateList(R.color.browser_now_play_text_color));
                holder.title
                        .setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                Typeface typeface;
                typeface = FontManager.getSemiBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res
                        .getColorStateList(R.color.browser_title_text_color));
            }
            holder.title.setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Writes the album name into the second line, uses the now-playing colour when the item is
     * selected, and hides the line for an empty album.
     */
    @Override
    protected void bindArtwork(ViewHolder holder, ListItem item, int position) {
        if (holder.line2 != null) {
            String trackNumber;
            trackNumber = item.getAlbum();
            Resources res = getContext().getResources();
            holder.line2.setText(trackNumber);
            holder.line2.setTextColor(item.isSelected() ? res
                    .getColorStateList(R.color.browser_now_play_text_color) : res
                    .getColorStateList(R.color.browser_sub_title_text_color));
            holder.line2.setVisibility(trackNumber.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Uses the item's description as the image URL, and hides the thumbnail when it is null or
     * empty. Plain image views go through the shared image loader with a default placeholder,
     * while SpeakerListThumbnailView instances keep the URL as their tag and load it themselves.
     */
    @Override
    protected void bindBadge(ViewHolder holder, ListItem item, int position) {
        if (holder.thumbnail != null) {
            String imageUrl;
            imageUrl = item.getDescription();

            if (TextUtils.isEmpty(imageUrl)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                if (!(holder.thumbnail instanceof SpeakerListThumbnailView)) {
                    getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(imageUrl, holder.thumbnail);
                } else {
                    holder.thumbnail.setTag(imageUrl);
                    holder.thumbnail.setThumbnailDebug(imageUrl, true);
                }
            }
        }
    }

    /**
     * Shows the URI as a header only where it differs from the previous row's, so consecutive rows
     * with the same URI form one group. Example: URIs A, A, B give headers on rows 0 and 2. The
     * first row is compared with an empty string, so it gets a header unless its own URI is empty.
     */
    @Override
    protected void bindHeader(ViewHolder holder, ListItem previousItem,
            ListItem currentItem, int position) {
        if (holder.badge != null) {
            String uriPrev;
            String uriCurr;
            uriPrev = previousItem == null ? "" : previousItem.getUri();
            uriCurr = currentItem.getUri();

            boolean showHeader;
            showHeader = !uriPrev.equals(uriCurr);
            holder.badge.setText(currentItem.getUri());
            holder.badge.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only TRACK rows show the play indicator. It is visible when the row's artist equals the
     * connected speaker's now-playing artist, and it animates only while the play status is PLAY
     * or RESUME.
     */
    @Override
    protected void bindTitle(ViewHolder vh, ListItem item, int position) {
        if (vh.divider != null) {
            SevenDigitalRowType type = (SevenDigitalRowType) getValueAt(position);
            switch (type) {
                case TRACK:
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null
                            && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                        NowPlaying np = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        boolean nowPlaying = item.getArtist().equals(np.getArtistName());
                        vh.divider.setVisibility(nowPlaying ? View.VISIBLE : View.GONE);
                        // Resetting the background and stopping the animation before deciding
                        // keeps a recycled row from showing an animation left over from the row it
                        // displayed before.
                        vh.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                        // The cast requires the indicator drawable resource to be an
                        // animation-list.
                        playIndicatorAnimation = (AnimationDrawable) vh.divider.getBackground();
                        playIndicatorAnimation.stop();
                        if (item.getArtist().equals(np.getArtistName())
                                && (np.getPlayStatus().equals(PlayStatus.PLAY) || np.getPlayStatus()
                                        .equals(PlayStatus.RESUME)))
                            playIndicatorAnimation.start();
                    } else {
                        vh.divider.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void bindSubtitle(ViewHolder holder, ListItem item, int position) {
        hideListDivider(holder, item, position);
    }

    /**
     * The cast holds because createViewHolder always creates TrackViewHolder. This method only
     * hides the divider and never shows it, so when showListDivider is true the layout's own
     * visibility stands.
     */
    private void hideListDivider(ViewHolder holder, ListItem item, int position) {
        TrackViewHolder vh = (TrackViewHolder) holder;
        if (!showListDivider && vh.listDivider != null) {
            vh.listDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new TrackViewHolder();
    }

    /**
     * Adds the separator line view, used only by hideListDivider, to the base holder.
     */
    private static class TrackViewHolder extends ViewHolder {
        public View listDivider;
    }

    /**
     * Every lookup except the last is optional, so one holder type serves all row layouts. A field
     * stays null when its view is absent, and each bind method checks its field before use. The
     * play indicator is assigned even when null, which bindTitle tests.
     */
    @Override
    protected void initRow(View v, ViewHolder vh) {
        TrackViewHolder holder = (TrackViewHolder) vh;

        final View v1;
        v1 = v.findViewById(R.id.tv_title);
        if (null != v1) {
            holder.title = (TextView) v1;
        }

        final View v2;
        v2 = v.findViewById(R.id.tv_subtitle1);
        if (null != v2) {
            holder.line2 = (TextView) v2;
        }

        final View v3;
        v3 = v.findViewById(R.id.tv_divider);
        if (null != v3) {
            holder.badge = (TextView) v3;
        }

        final View v4;
        v4 = v.findViewById(R.id.iv_thumbnail);
        if (null != v4) {
            holder.thumbnail = (SpeakerListThumbnailView) v4;
        }

        final View v5;
        v5 = v.findViewById(R.id.checkBox);
        if (null != v5) {
            holder.checkBox = (CheckBox) v5;
        }

        final View v6;
        v6 = v.findViewById(R.id.tv_list_divider);
        if (null != v6) {
            holder.listDivider = v6;
        }

        holder.divider = v.findViewById(R.id.iv_play_indicator);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
