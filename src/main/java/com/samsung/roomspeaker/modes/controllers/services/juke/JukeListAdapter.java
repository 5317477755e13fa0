/*
 * Binds Browsable items to rows of several layouts, which getItemViewType picks per item as a
 * JukeRowType ordinal. initRow maps whatever ids a row's layout has into one holder type, and each
 * bind method checks its field for null before using it. The bind hooks fill these fields:
 * bindTitle drives the play indicator, bindBadge the thumbnail, bindTrackNumber the title with the
 * duration text, bindArtwork the album line, and bindSubtitle the list divider and the key line.
 * The thumbnail and the key line appear only while a search key is set.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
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

public class JukeListAdapter extends EnumListAdapter {

    private AnimationDrawable indicatorAnimation;
    private MenuItem playlistHolder;
    /**
     * When false, the list divider of every row is hidden; only the two-argument constructor sets
     * it.
     */
    private boolean showDivider = true;

    @Override
    protected Enum[] getValues() {
        return getRowTypeValues();
    }

    public JukeListAdapter(Context context, List<? extends Browsable> listInfo, String sid, String ac, ContextMenuType initialMenuType) {
        super(context, listInfo, sid, ac, initialMenuType);
        setMultiSelectMode(true);
    }

    /**
     * Passes null for the list, sid and ac, and keeps the caller's showDivider choice.
     */
    public JukeListAdapter(Context context, boolean showDivider) {
        super(context, null, null, null);
        this.showDivider = showDivider;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of kind SONG become TRACK rows. Any other item must be a MenuItem, because it is
        // cast without a check.
        Browsable item = getItemList().get(position).getMetadata();
        if (item.getKind() == Browsable.ItemKind.SONG) {
            return JukeRowType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) item;
            // Example: a PLAYLIST maps to ALBUM_PLAYLIST and a PLAYLIST_INFO to INFO2. Any type
            // not listed falls back to FOLDER_ARTIST_GENRE.
            switch (menuItem.getType()) {
                case ALBUM:
                    return JukeRowType.ALBUM_PLAYLIST.ordinal();
                case PLAYLIST:
                    return JukeRowType.ALBUM_PLAYLIST.ordinal();
                case RADIO_MIX:
                    return JukeRowType.RADIO.ordinal();
                case TRACK:
                    return JukeRowType.TRACK.ordinal();
                case PLAYLIST_INFO:
                case ALBUM_INFO:
                    return JukeRowType.INFO2.ordinal();
                default:
                    return JukeRowType.FOLDER_ARTIST_GENRE.ordinal();
            }
        }
    }

    /**
     * getValues returns this array, while getItemViewType always returns JukeRowType ordinals.
     */
    protected JukeRowType[] getRowTypeValues() {
        return JukeRowType.values();
    }

    @Override
    protected ListItem createItem(Browsable b, ContextMenuType initialMenuType) {
        // Every item, whatever its menu type, is wrapped in a JukeItemBinder.
        return new JukeItemBinder(b);
    }

    @Override
    protected SelectableListAdapter.ViewHolder createViewHolder() {
        return new JukeRowViewHolder();
    }

    @Override
    protected void bindHeader(SelectableListAdapter.ViewHolder holder, ListItem prev, ListItem current, int index) {
        // Shows the item's URI in the badge as a group header only when it differs from the
        // previous row's URI; the first row compares against an empty string. Example: with URIs
        // A, A, B the header shows on rows one and three.
        if (holder.badge != null) {
            holder.badge.setText(current.getUri());
            String key = (prev == null ? "" : prev.getUri());
            boolean diff = !key.equals(current.getUri());
            holder.badge.setVisibility(diff ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindTitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.divider != null) {
            // Only TRACK rows touch the play indicator; other row types leave it untouched.
            JukeRowType rowType = (JukeRowType) getValueAt(position);
            switch (rowType) {
                case TRACK:
                    // With a connected speaker that has now-playing data, the indicator shows when
                    // the row's artist equals the playing artist's name. Otherwise it is hidden.
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                        NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        holder.divider.setVisibility(item.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);
                        holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                        // The background is set and stopped on every bind so a recycled row does
                        // not keep animating. It restarts only for a matching artist whose status
                        // is PLAY or RESUME.
                        indicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
                        indicatorAnimation.stop();
                        if (item.getArtist().equals(nowPlaying.getArtistName())) {
                            if (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                                indicatorAnimation.start();
                            }
                        }
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void bindBadge(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        JukeRowViewHolder jukeRowViewHolder = (JukeRowViewHolder) holder;
        if (holder.thumbnail != null) {
            int type = getItemViewType(position);
            String uri = item.getDescription();
            // Request the 120x120 variant instead of the full-size artwork
            if (uri != null && !uri.isEmpty() && uri.contains("1024x1024")) {
                // Example: ".../art/1024x1024?fmt=jpg" becomes ".../art/120x120?fmt=jpg", and
                // without a '?' the result is ".../art/120x120". The whole last path segment is
                // replaced, and a URI with no '/' is left as it is.
                int idx = uri.lastIndexOf('/');
                int paramIdx = uri.lastIndexOf('?');
                int size = uri.length();
                if (idx != -1) {
                    if (size > paramIdx && paramIdx != -1) {
                        uri = uri.substring(0, idx + 1) + "120x120" + uri.substring(paramIdx);
                    } else {
                        uri = uri.substring(0, idx + 1) + "120x120";
                    }
                }
            }
            // TRACK rows with no artwork URI get no thumbnail, and neither does any row while no
            // search key is set.
            if (type == JukeRowType.TRACK.ordinal() && TextUtils.isEmpty(uri)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else if (getSearchKey().isEmpty()) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                // For this view type the URL is worked out again from the raw description by the
                // same rule, stored as the view's tag and passed to setThumbnailDebug.
                if (holder.thumbnail instanceof SpeakerListThumbnailView) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    String raw = item.getDescription();
                    String url;
                    if (raw != null && !raw.isEmpty() && raw.contains("1024x1024")) {
                        int idx = raw.lastIndexOf('/');
                        int paramIdx = raw.lastIndexOf('?');
                        int size = raw.length();
                        if (idx != -1) {
                            if (size > paramIdx && paramIdx != -1) {
                                url = raw.substring(0, idx + 1) + "120x120" + raw.substring(paramIdx);
                            } else {
                                url = raw.substring(0, idx + 1) + "120x120";
                            }
                            holder.thumbnail.setTag(url);
                            holder.thumbnail.setThumbnailDebug(url, true);
                        } else {
                            holder.thumbnail.setTag(raw);
                            holder.thumbnail.setThumbnailDebug(raw, true);
                        }
                    } else {
                        holder.thumbnail.setTag(raw);
                        holder.thumbnail.setThumbnailDebug(raw, true);
                    }
                } else {
                    // Any other image view loads the resized uri through the shared image loader,
                    // with icon_default_01 set as its default image.
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(uri, holder.thumbnail);
                }
            }

        }
    }

    @Override
    protected void bindTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        // holder.title, taken from tv_title, shows the item's duration text and is hidden when
        // that text is empty.
        if (holder.title != null) {
            CharSequence duration = item.getDuration();
            Resources resources = getContext().getResources();
            holder.title.setText(duration);
            // Selected rows use the bold face and the now-playing color; other rows use the
            // semi-bold face and the title color.
            if (item.isSelected()) {
                Typeface boldTypeface = FontManager.getBoldTypeface(getContext());
                holder.title.setTypeface(boldTypeface);
                holder.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
                holder.title.setVisibility(duration.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                Typeface semiBoldTypeface = FontManager.getSemiBoldTypeface(getContext());
                holder.title.setTypeface(semiBoldTypeface);
                holder.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));
            }
            holder.title.setVisibility(duration.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindArtwork(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        // Shows the album colored by selection and hides the line when the album is empty;
        // getAlbum must not return null here.
        if (holder.line2 != null) {
            String album = item.getAlbum();
            Resources resources = getContext().getResources();
            holder.line2.setText(album);
            holder.line2.setTextColor(item.isSelected() ? resources.getColorStateList(R.color.browser_now_play_text_color) : resources.getColorStateList(R.color.browser_sub_title_text_color));
            holder.line2.setVisibility(album.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initRow(View view, SelectableListAdapter.ViewHolder holder) {
        // Only ids found in this row's layout are stored, so one holder type serves every
        // JukeRowType layout, and the fields left null are skipped by the bind methods.
        JukeRowViewHolder jukeRowViewHolder = (JukeRowViewHolder) holder;
        View line1 = view.findViewById(R.id.tv_title);
        if (line1 != null) {
            holder.title = (TextView) line1;
        }
        View line2 = view.findViewById(R.id.tv_subtitle1);
        if (line2 != null) {
            holder.line2 = (TextView) line2;
        }
        View line3 = view.findViewById(R.id.tv_divider);
        if (line3 != null) {
            holder.badge = (TextView) line3;
        }
        View icon = view.findViewById(R.id.iv_thumbnail);
        if (icon != null) {
            holder.thumbnail = (SpeakerListThumbnailView) icon;
        }
        View checkBox = view.findViewById(R.id.checkBox);
        if (checkBox != null) {
            holder.checkBox = (CheckBox) checkBox;
        }
        View trackNumber = view.findViewById(R.id.number_track);
        if (trackNumber != null) {
            // number_track is stored in line1, which showTrackNumber fills with the item key.
            holder.line1 = (TextView) trackNumber;
        }
        View divider = view.findViewById(R.id.iv_play_indicator);
        if (divider != null) {
            // The play indicator goes into the divider field that bindTitle animates.
            holder.divider = divider;
        }
        View info = view.findViewById(R.id.playlist_info);
        if (info != null) {
            jukeRowViewHolder.playlistInfoLayout = (RelativeLayout) info;
        }
        View listDivider = view.findViewById(R.id.tv_list_divider);
        if (listDivider != null) {
            jukeRowViewHolder.listDivider = listDivider;
        }
        View playAll = view.findViewById(R.id.btn_play_all);
        if (playAll != null) {
            // The play-all button is hidden in every row that has one.
            playAll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindSubtitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        bindListDivider(holder, item, position);
        showTrackNumber(holder, item);
    }

    private void bindListDivider(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        JukeRowViewHolder jukeRowViewHolder = (JukeRowViewHolder) holder;
        // The divider is only ever hidden here, never made visible; with showDivider true it is
        // left untouched.
        if (!showDivider && jukeRowViewHolder.listDivider != null) {
            jukeRowViewHolder.listDivider.setVisibility(View.GONE);
        }
    }

    private void showTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item) {
        // Example: with search key "abc" and item key "3" the line shows "3". With no search key,
        // or with an empty item key, it is hidden.
        if (getSearchKey().isEmpty() && holder.line1 != null) {
            holder.line1.setVisibility(View.GONE);
        } else if (holder.line1 != null) {
            holder.line1.setVisibility(View.VISIBLE);
            String key = item.getKey();
            holder.line1.setText(key);
            holder.line1.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the playlist info layout and the list divider to the base holder; initRow fills them
     * when the layout has those ids.
     */
    private static class JukeRowViewHolder extends SelectableListAdapter.ViewHolder {
        public RelativeLayout playlistInfoLayout;
        public View listDivider;
    }

}
