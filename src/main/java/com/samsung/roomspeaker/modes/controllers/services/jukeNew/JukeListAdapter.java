/*
 * Adapts Juke browse results into list rows. getItemViewType maps each item to a JukeNewRowType,
 * and the bind overrides below fill each JukeViewHolder that initRow wired up. A row shows a group
 * header when the item URI changes and an animated play indicator on the track matching the
 * speaker's now-playing artist. Its thumbnail's 1024x1024 artwork URL is shrunk to 120x120, and
 * the item key is shown only while a search key is set. The short constructor builds an empty
 * adapter whose list divider can be switched off, as the playlist picker does.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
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
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class JukeListAdapter extends EnumListAdapter {
    /**
     * False hides each row's list divider in hideListDivider; only the short constructor can clear
     * it.
     */
    private boolean showListDivider = true;
    /**
     * Holds the animation of the most recently bound track row; bindTitle stops it before deciding
     * whether to restart it.
     */
    private AnimationDrawable playIndicatorAnimation;
    private MenuItem selectedItem;

    /**
     * Row types are the JukeNewRowType values in ordinal order, matching the ordinals
     * getItemViewType returns.
     */
    @Override
    protected Enum[] getValues() {
        return getViewTypeValues();
    }

    /**
     * Turns on multi-select and turns off section grouping for the browse list.
     */
    public JukeListAdapter(Context context, List list, String hintText, String dataProviderName, ContextMenuType mode) {
        super(context, list, hintText, dataProviderName, mode);

        setMultiSelectMode(true);
        setShowSections(false);
    }

    /**
     * Starts with no list, hint, provider name or mode; the playlist picker passes false to drop
     * row dividers.
     */
    public JukeListAdapter(Context context, boolean showListDivider) {
        super(context, null, null, null);
        this.showListDivider = showListDivider;
    }
    /**
     * Songs are always TRACK, and every other item is cast to MenuItem. Album, playlist and artist
     * items use ALBUM_PLAYLIST2 in the PLAY_ADD_TO_MY_JUKE_MIXTAPES, Two_Option_Menu_Juke and
     * Remove_Option_in_Juke modes, and ALBUM_PLAYLIST otherwise. For example, an ALBUM in
     * Remove_Option_in_Juke mode gives ALBUM_PLAYLIST2. Unlisted menu types fall back to
     * FOLDER_ARTIST_GENRE.
     */
    @Override
    public int getItemViewType(int position) {
        Browsable metadata = getItemList().get(position).getMetadata();
        int num = -1;
        if (metadata.getKind() == Browsable.ItemKind.SONG) {
            return JukeNewRowType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) metadata;
            switch (menuItem.getType()) {
                case ALBUM:
                case PLAYLIST:
                case ARTIST:
                    num = ((getMode() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES)
                            || getMode() == ContextMenuType.Two_Option_Menu_Juke
                            || getMode() == ContextMenuType.Remove_Option_in_Juke) ? JukeNewRowType.ALBUM_PLAYLIST2.ordinal() : JukeNewRowType.ALBUM_PLAYLIST.ordinal();
                    break;
                case RADIO_MIX:
                    num = JukeNewRowType.RADIO.ordinal();
                    break;
                case TRACK:
                    num = JukeNewRowType.TRACK.ordinal();
                    break;
                case PLAYLIST_INFO:
                case ALBUM_INFO:
                    num = JukeNewRowType.INFO.ordinal();
                    break;
                default:
                    num = JukeNewRowType.FOLDER_ARTIST_GENRE.ordinal();
                    break;
            }
        }
        return num;
    }

    protected JukeNewRowType[] getViewTypeValues() {
        return JukeNewRowType.values();
    }

    @Override
    protected ListItem createItem(Browsable data, ContextMenuType mode) {
        return new JukeItemPopulator(data);
    }

    @Override
    protected SelectableListAdapter.ViewHolder createViewHolder() {
        return new JukeViewHolder();
    }

    /**
     * The badge acts as a group header showing the item URI, visible only on the first row of each
     * run of equal, non-empty URIs. For URIs A, A, B the header shows on rows 0 and 2. A null
     * previous item counts as an empty URI, so the first row shows its header when its URI is
     * non-empty.
     */
    @Override
    protected void bindHeader(SelectableListAdapter.ViewHolder holder, ListItem prevItem, ListItem currentItem, int position) {
        if (holder.badge != null) {
            holder.badge.setText(currentItem.getUri());

            String str = (prevItem == null) ? "" : prevItem.getUri();
            String currentUri = currentItem.getUri();

            boolean showHeader = !str.equals(currentUri) && !currentUri.equals("");

            int vis = showHeader ? View.VISIBLE : View.GONE;
            holder.badge.setVisibility(vis);
        }
    }

    /**
     * Here the divider view is the play indicator, used only on TRACK rows. It shows when the row
     * is selected and its artist equals the connected speaker's now-playing artist. The animation
     * is stopped first so a recycled row does not keep an old animation, then restarted only while
     * the status is PLAY or RESUME.
     */
    @Override
    protected void bindTitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.divider != null) {
            switch ((JukeNewRowType) getValueAt(position)) {
                case TRACK:
                    // With no connected speaker or no now-playing info, the indicator is hidden.
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
                            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                        NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        int vis = item.isSelected() && item.getArtist().equals(nowPlaying.getArtistName())? View.VISIBLE : View.GONE;
                        holder.divider.setVisibility(vis);
                        holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                        playIndicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
                        playIndicatorAnimation.stop();
                        if (item.isSelected() && item.getArtist().equals(nowPlaying.getArtistName()) &&
                                (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) ||
                                        nowPlaying.getPlayStatus().equals(PlayStatus.RESUME))) {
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
    protected void bindBadge(final SelectableListAdapter.ViewHolder holder, final ListItem item, final int position) {
        // On every row but the first, images are skipped when the first item is an album and the
        // mode is PLAY_ADD_TO_MY_JUKE_MIXTAPES or Two_Option_Menu_Juke, so only the album's own
        // row shows artwork.
        boolean shouldLoadImage = true;
        if (position != 0) {
            ListItem firstItem = getItemList().get(0);
            if (firstItem.getMetadata() instanceof MenuItem &&
                    ((MenuItem) firstItem.getMetadata()).getType() == MenuItem.MenuItemType.ALBUM
                    && (getMode() == ContextMenuType.PLAY_ADD_TO_MY_JUKE_MIXTAPES
                    || getMode() == ContextMenuType.Two_Option_Menu_Juke)) {
                shouldLoadImage = false;
            }
        }

        if (holder.thumbnail != null) {

            int viewType = getItemViewType(position);
            String artworkLocation = item.getDescription();
            // Ask for the 120x120 artwork instead of the full 1024x1024 image
            if (artworkLocation != null && !artworkLocation.isEmpty() && artworkLocation.contains("1024x1024")) {
                int slashindex = artworkLocation.lastIndexOf('/');
                int Queryindex = artworkLocation.lastIndexOf('?');
                int len = artworkLocation.length();
                // The last path segment is replaced by 120x120 and any query after the last '?' is
                // kept, so /art/x/1024x1024?s=1 becomes /art/x/120x120?s=1. Without a '/' the URL
                // is left as is.
                if (slashindex != -1) {
                    if ((len > Queryindex) && (Queryindex != -1))
                        artworkLocation = artworkLocation.substring(0, (slashindex + 1)) + "120x120" + artworkLocation.substring(Queryindex);
                    else
                        artworkLocation = artworkLocation.substring(0, (slashindex + 1)) + "120x120";
                }
            }

            // The thumbnail is hidden for a track with no artwork, whenever the search key is
            // empty, and on rows excluded above.
            if ((viewType == JukeNewRowType.TRACK.ordinal() && TextUtils.isEmpty(artworkLocation)) || getSearchKey().isEmpty() || shouldLoadImage == false) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                if (holder.thumbnail instanceof SpeakerListThumbnailView) {

                    holder.thumbnail.setVisibility(View.VISIBLE);

                    // The URL is rebuilt from the description with the same rewrite, then stored
                    // as the view's tag as well as passed to the thumbnail view.
                    artworkLocation = item.getDescription();
                    if (artworkLocation != null && !artworkLocation.isEmpty() && artworkLocation.contains("1024x1024")) {
                        int slashindex = artworkLocation.lastIndexOf('/');
                        int Queryindex = artworkLocation.lastIndexOf('?');
                        int len = artworkLocation.length();
                        if (slashindex != -1) {
                            if ((len > Queryindex) && (Queryindex != -1))
                                artworkLocation = artworkLocation.substring(0, (slashindex + 1)) + "120x120" + artworkLocation.substring(Queryindex);
                            else
                                artworkLocation = artworkLocation.substring(0, (slashindex + 1)) + "120x120";
                        }
                    }
                    holder.thumbnail.setTag(artworkLocation);
                    holder.thumbnail.setThumbnailDebug(artworkLocation, true);
                } else {
                    // Other image views go through the shared image loader, after icon_default_01
                    // is set as the loader's default image resource.
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(artworkLocation, holder.thumbnail);
                }
            }
        }
    }

    /**
     * Writes the item's duration into the title view. It is bold with the now-playing colour when
     * selected, semi-bold with the title colour otherwise, and hidden when the duration is empty.
     */
    @Override
    protected void bindTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        CharSequence title;
        int vis;
        Typeface typeface;
        if (holder.title != null) {
            title = item.getDuration();
            Resources res = getContext().getResources();
            holder.title.setText(title);
            if (item.isSelected()) {
                typeface = FontManager.getBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
                vis = title.length() > 0 ? View.VISIBLE : View.GONE;
                holder.title.setVisibility(vis);
            } else {
                typeface = FontManager.getSemiBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
            }
            vis = title.length() > 0 ? View.VISIBLE : View.GONE;
            holder.title.setVisibility(vis);
        }
    }

    /**
     * Writes the item's album into the second line, coloured as now-playing when selected, and
     * hides the line when the album is empty.
     */
    @Override
    protected void bindArtwork(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        String album;
        int vis;
        ColorStateList color;
        if (holder.line2 != null) {
            album = item.getAlbum();
            Resources res = getContext().getResources();
            holder.line2.setText(album);
            color = item.isSelected() ? res.getColorStateList(R.color.browser_now_play_text_color) : res.getColorStateList(R.color.browser_sub_title_text_color);
            holder.line2.setTextColor(color);
            vis = !album.isEmpty() ? View.VISIBLE : View.GONE;
            holder.line2.setVisibility(vis);
        }
    }

    /**
     * Fills the holder from the row view by id. A view missing from this row's layout leaves its
     * holder field as it was, and a view of another type fails the cast with ClassCastException.
     */
    @Override
    protected void initRow(View view, SelectableListAdapter.ViewHolder holder) {
        final JukeViewHolder jukeHolder = (JukeViewHolder) holder;
        View title = view.findViewById(R.id.tv_title);
        if (title != null) {
            jukeHolder.title = (TextView) title;
        }
        View line2 = view.findViewById(R.id.tv_subtitle1);
        if (line2 != null) {
            jukeHolder.line2 = (TextView) line2;
        }
        View badge = view.findViewById(R.id.tv_divider);
        if (badge != null) {
            jukeHolder.badge = (TextView) badge;
        }
        View thumbnail = view.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            jukeHolder.thumbnail = (SpeakerListThumbnailView) thumbnail;
        }
        View checkBox = view.findViewById(R.id.checkBox);
        if (checkBox != null) {
            jukeHolder.checkBox = (CheckBox) checkBox;
        }
        View line1 = view.findViewById(R.id.number_track);
        if (line1 != null) {
            jukeHolder.line1 = (TextView) line1;
        }

        View divider = view.findViewById(R.id.iv_play_indicator);
        if (divider != null) {
            jukeHolder.divider = divider;
        }
        View playlistInfo = view.findViewById(R.id.playlist_info);
        if (playlistInfo != null) {
            jukeHolder.playlistInfoLayout = (RelativeLayout) playlistInfo;
        }
        View listdiv = view.findViewById(R.id.tv_list_divider);
        if (listdiv != null) {
            jukeHolder.listDivider = listdiv;
        }

        // The play-all button is kept in the holder's header field.
        View header = view.findViewById(R.id.btn_play_all);
        if (header != null) {
            jukeHolder.header = header;
        }
    }

    /**
     * Used for the divider and the key number; this adapter sets no subtitle text here.
     */
    @Override
    protected void bindSubtitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        hideListDivider(holder, item, position);
        showTrackNumber(holder, item);
    }

    /**
     * Only hides the divider; with showListDivider true it leaves the visibility as the layout or
     * a previous bind set it.
     */
    private void hideListDivider(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        JukeViewHolder jukeHolder = (JukeViewHolder) holder;
        if (!showListDivider && jukeHolder.listDivider != null) {
            jukeHolder.listDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the item's key on line1 only while a search key is set and the key is non-empty; with
     * an empty search key line1 is hidden.
     */
    private void showTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item) {
        int vis;
        if (getSearchKey().isEmpty() && holder.line1 != null) {
            holder.line1.setVisibility(View.GONE);
        } else {
            if (holder.line1 != null) {
                holder.line1.setVisibility(View.VISIBLE);
                String number = item.getKey();
                holder.line1.setText(number);
                vis = TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE;
                holder.line1.setVisibility(vis);
            }
        }
    }

    /**
     * Adds the playlist-info layout and the list divider to the base holder fields that initRow
     * fills.
     */
    private static class JukeViewHolder extends SelectableListAdapter.ViewHolder {
        public RelativeLayout playlistInfoLayout;
        public View listDivider;
    }
}
