/*
 * Renders Tidal browse lists as rows with several layouts, one for each TidalRowType.
 * getItemViewType maps each entry to a row type, getValues hands the same enum to the base
 * adapter, and the bind hooks then fill the TidalViewHolder views that initRow found, skipping any
 * view the layout lacks. Each hook fills a fixed view: the header label shows the URI, the title
 * shows the duration value, line two shows the album, line three a creator or artist, and the play
 * indicator follows the connected speaker's now-playing artist. The list id selects the
 * my-playlists variants.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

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

public class TidalBrowseAdapter extends EnumListAdapter {

    /**
     * Holds the play indicator drawable of the most recently bound track row; each track bind
     * replaces it, so it refers to only one row at a time.
     */
    private AnimationDrawable playingAnimation;

    @Override
    protected Enum[] getValues() {
        return getRowTypes();
    }

    public TidalBrowseAdapter(Context context, List values, String listId, String title, ContextMenuType contextMenu) {
        super(context, values, listId, title);
        // Lists start in multi-select mode and in the loading state.
        setMultiSelectMode(true);
        setLoading(true);
    }

    protected TidalRowType[] getRowTypes() {
        return TidalRowType.values();
    }

    @Override
    protected ListItem createItem(Browsable item, ContextMenuType contextMenu) {
        return new TidalItemInfo(getContext(), item);
    }

    @Override
    public int getItemViewType(int position) {
        // The method returns ordinals, so they must match the TidalRowType order that getValues
        // supplies. Song entries are always tracks, and a type with no case keeps 0, which is the
        // TRACK ordinal.
        Browsable metadata = getItemList().get(position).getMetadata();
        int result = 0;
        if (metadata.getKind() == Browsable.ItemKind.SONG) {
            result = TidalRowType.TRACK.ordinal();
        } else {
            // Every entry that is not a song must be a MenuItem, or this cast throws.
            MenuItem item = (MenuItem) metadata;
            switch (item.getType()) {
                case TRACK:
                    result = TidalRowType.TRACK.ordinal();
                    break;
                case ALBUM:
                    result = TidalRowType.ALBUM.ordinal();
                    break;
                case ARTIST:
                    result = TidalRowType.ARTIST.ordinal();
                    break;
                case RADIO_MIX:
                    result = TidalRowType.RADIO_MIX.ordinal();
                    break;
                case DEFAULT:
                    result = TidalRowType.FOLDER.ordinal();
                    break;
                case PLAYLIST:
                    // Example: a PLAYLIST entry in list "5" gives PLAYLIST_MY_MUSIC, ordinal 4,
                    // and in any other list it gives PLAYLIST, ordinal 3.
                    if (getListId().equals(TidalConstants.TYPE_MY_PLAYLISTS))
                        result = TidalRowType.PLAYLIST_MY_MUSIC.ordinal();
                    else
                        result = TidalRowType.PLAYLIST.ordinal();
                    break;
            }
        }

        return result;
    }

    @Override
    protected void bindHeader(ViewHolder holder, final ListItem previousItem, final ListItem listItem, final int position) {
        if (holder.badge != null) {
            // Shows the URI as a section label only where it changes from the row above; URIs A,
            // A, B show the label on the first and third rows.
            holder.badge.setText(listItem.getUri());
            // header is shown only where it differs from the previous row
            final String previous = previousItem == null ? "" : previousItem.getUri();
            final boolean headerVisible = !previous.equals(listItem.getUri());
            holder.badge.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindBadge(ViewHolder holder, final ListItem listItem, final int position) {
        if (holder.thumbnail != null) {
            // Loads the item's description value into the thumbnail, resetting the loader's
            // default image before each load.
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(listItem.getDescription(), holder.thumbnail);
        }
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, final ListItem listItem, final int position) {
        if (holder.title != null) {
            // The title view shows the duration value. Selected rows get the bold face and the
            // now-playing color, other rows the semibold face and the title color, and empty text
            // hides the view.
            final CharSequence itemTitle = listItem.getDuration();
            final Resources resources = getContext().getResources();
            holder.title.setText(itemTitle);

            if (listItem.isSelected()) {
                final Typeface f = FontManager.getBoldTypeface(getContext());
                holder.title.setTypeface(f);
                holder.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
                holder.title.setVisibility(itemTitle.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                final Typeface f = FontManager.getSemiBoldTypeface(getContext());
                holder.title.setTypeface(f);
                holder.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));
            }

            holder.title.setVisibility(itemTitle.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindTitle(ViewHolder holder, final ListItem listItem, final int position) {
        if (holder.divider != null) {
            // Only track rows drive the play indicator; other row types leave it as inflated.
            switch ((TidalRowType) getValueAt(position)) {
                case TRACK:
                    holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                    playingAnimation = (AnimationDrawable) holder.divider.getBackground();
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                        NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        // The indicator shows when this row's artist equals the now-playing artist
                        // name, so every track row by that artist is marked; the animation runs
                        // only for PLAY or RESUME.
                        holder.divider.setVisibility(listItem.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);

                        if (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                            playingAnimation.start();
                        } else {
                            playingAnimation.stop();
                        }
                    } else {
                        // With no connected speaker or no now-playing data, the indicator is
                        // hidden and its animation stopped.
                        holder.divider.setVisibility(View.GONE);
                        playingAnimation.stop();
                    }
                    break;
            }
        }
    }

    @Override
    protected void bindArtwork(ViewHolder holder, final ListItem listItem, final int position) {
        if (holder.line2 != null) {
            final String itemDecription = listItem.getAlbum();
            final Resources resources = getContext().getResources();
            // Line two shows the album text in either the now-playing color or the subtitle color.
            holder.line2.setText(itemDecription);
            holder.line2.setTextColor(listItem.isSelected() ?
                    resources.getColorStateList(R.color.browser_now_play_text_color) :
                    resources.getColorStateList(R.color.browser_sub_title_text_color));
            // In the my-playlists list, line two is always hidden; elsewhere it is hidden only
            // when the album text is empty.
            if (getListId().equals(TidalConstants.TYPE_MY_PLAYLISTS)) {
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.line2.setVisibility(itemDecription.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void bindDuration(ViewHolder holder, final ListItem listItem, final int position) {
        if (holder.line3 != null) {
            final String creator = listItem.getImageUrl();
            final Resources resources = getContext().getResources();
            String creatorText;
            // The creator value comes from getImageUrl. Only "USER" reads as created by me, and
            // anything else reads as created by Tidal. Only playlists have a creator: a track row
            // shows its artist here, other rows nothing.
            TidalRowType rowType = (TidalRowType) getValueAt(position);
            // Example: an ALBUM row yields empty text, which hides line three, while a TRACK row
            // shows its artist.
            if (rowType != TidalRowType.PLAYLIST && rowType != TidalRowType.PLAYLIST_MY_MUSIC) {
                creatorText = rowType == TidalRowType.TRACK ? listItem.getArtist() : "";
            } else if (creator.equals(TidalConstants.CREATOR_USER)) {
                creatorText = getContext().getString(R.string.tidal_created_by_me);
            } else {
                creatorText = getContext().getString(R.string.tidal_created_by_tidal);
            }
            holder.line3.setText(creatorText);
            holder.line3.setTextColor(listItem.isSelected() ?
                    resources.getColorStateList(R.color.browser_now_play_text_color) :
                    resources.getColorStateList(R.color.color_a1a1a1));
            holder.line3.setVisibility(creatorText.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindSubtitle(ViewHolder holder, final ListItem listItem, final int position) {
        // This hook only shows the radio mix play button.
        bindRadioButton(holder, listItem, position);
    }

    private void bindRadioButton(ViewHolder holder, final ListItem listItem, final int position) {
        // The cast relies on createViewHolder returning a TidalViewHolder.
        TidalViewHolder tidalHolder = (TidalViewHolder) holder;
        switch ((TidalRowType) getValueAt(position)) {
            case RADIO_MIX:
                // Only radio mix rows touch the button, which is shown with the play-button
                // background.
                tidalHolder.radioButton.setVisibility(View.VISIBLE);
                tidalHolder.radioButton.setBackgroundResource(R.drawable.add_songs_list_btn_play);
                break;
        }
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new TidalViewHolder();
    }

    @Override
    protected void initRow(View row, ViewHolder holder) {
        final TidalViewHolder tidalHolder = (TidalViewHolder) holder;
        // Each optional view is assigned only when the row's layout has it, so fields for missing
        // views stay null and the bind hooks skip them.
        final View titleTextView = row.findViewById(R.id.tv_title);
        if (titleTextView != null) {
            tidalHolder.title = (TextView) titleTextView;
        }

        final View subTitle1TextView = row.findViewById(R.id.tv_subtitle1);
        if (subTitle1TextView != null) {
            tidalHolder.line2 = (TextView) subTitle1TextView;
        }

        final View subTitle2TextView = row.findViewById(R.id.tv_subtitle2);
        if (subTitle2TextView != null) {
            tidalHolder.line3 = (TextView) subTitle2TextView;
        }

        final View badgeTextView = row.findViewById(R.id.tv_divider);
        if (badgeTextView != null) {
            tidalHolder.badge = (TextView) badgeTextView;
        }

        final View thumbnail = row.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            tidalHolder.thumbnail = (SpeakerListThumbnailView) thumbnail;
        }
        final View checkbox = row.findViewById(R.id.checkBox);
        if (checkbox != null) {
            tidalHolder.checkBox = (CheckBox) checkbox;
        }
        // The play indicator and radio button are assigned without a check and stay null in
        // layouts that lack them.
        tidalHolder.divider = row.findViewById(R.id.iv_play_indicator);
        tidalHolder.radioButton = row.findViewById(R.id.radio_button);
    }

    /**
     * Adds the radio mix play button to the shared holder fields.
     */
    private static class TidalViewHolder extends ViewHolder {
        public View radioButton;
    }
}
