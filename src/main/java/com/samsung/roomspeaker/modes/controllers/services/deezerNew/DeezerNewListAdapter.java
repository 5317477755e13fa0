/*
 * Binds Deezer browse results to list rows. getItemViewType picks a DeezerRowType from each item's
 * metadata and returns its ordinal. Every bind step casts getValueAt(position) to DeezerRowType,
 * which relies on getValues returning these row types. The bind methods fill one ViewHolder whose
 * views initRow looked up once per row. Each view is null-checked because different row layouts
 * hold different subsets of them. Several ListItem slots are read as other fields: the title shows
 * getDuration, the subtitle getAlbum, the header badge getUri and the thumbnail getDescription.
 * The play indicator compares rows against the connected speaker in SpeakerList.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class DeezerNewListAdapter extends EnumListAdapter {

    private boolean selectionEnabled;
    /**
     * When false, updateListDivider hides each row's list divider. Only the two-argument
     * constructor can set it.
     */
    private boolean showListDivider = true;
    private AnimationDrawable indicatorAnimation;
    private int[] categoryIcons = {R.drawable.deezer_list_ic_selection, R.drawable.deezer_list_ic_recommended, R.drawable.deezer_list_ic_charts};

    /**
     * Hands the DeezerRowType values to the base adapter as its enum set. The DeezerRowType casts
     * of getValueAt in the bind steps depend on this.
     */
    @Override
    protected Enum[] getValues() {
        return getRowTypes();
    }

    /**
     * Browsing constructor: it turns multi-select on, starts in the loading state and turns
     * sections off. The contextMenuType argument is not passed on or stored.
     */
    public DeezerNewListAdapter(Context context, List itemList, String title, String tabId, ContextMenuType contextMenuType) {
        super(context, itemList, title, tabId, true);
        setMultiSelectMode(true);
        setLoading(true);
        setShowSections(false);
    }

    /**
     * Builds the adapter with no item list, title or tab id. showDivider decides whether rows keep
     * their list divider.
     */
    public DeezerNewListAdapter(Context context, boolean showDivider) {
        super(context, null, null, null);
        showListDivider = showDivider;
    }

    /**
     * Song-kind metadata is always a track row. Any other metadata is cast to MenuItem, so it must
     * be one. Unmatched menu types return 0, which is TRACK's ordinal, so they also render as
     * tracks. For a radio mix, a description such as "Radio channel 5" gives RADIO_MIX, an empty
     * name gives RADIO, and any other name gives RADIO_MIX.
     */
    @Override
    public int getItemViewType(int position) {
        Browsable browsable = getItemList().get(position).getMetadata();
        if (browsable.getKind() == Browsable.ItemKind.SONG) {
            return DeezerRowType.TRACK.ordinal();
        } else {
            MenuItem item = (MenuItem) browsable;
            switch (item.getType()) {

                case PLAYLIST:
                    return DeezerRowType.PLAYLIST.ordinal();

                case ALBUM:
                    return DeezerRowType.ALBUM.ordinal();

                case TRACK:
                    return DeezerRowType.TRACK.ordinal();

                case ARTIST:
                    return DeezerRowType.ARTIST.ordinal();

                case RADIO_MIX:
                    // Radio channels and named mixes use the mix row, unnamed ones the plain radio row
                    if ((item.getDescription()).startsWith("Radio channel")) {
                        return DeezerRowType.RADIO_MIX.ordinal();
                    } else if (item.getName().equalsIgnoreCase("")) {
                        return DeezerRowType.RADIO.ordinal();
                    } else {
                        return DeezerRowType.RADIO_MIX.ordinal();
                    }
                case DEFAULT:
                    return DeezerRowType.FOLDER.ordinal();


                default:
                    return 0;
            }
        }
    }

    protected DeezerRowType[] getRowTypes() {
        return DeezerRowType.values();
    }

    @Override
    protected ListItem createItem(Browsable browsable, ContextMenuType type) {
        return new DeezerNewItem(browsable);
    }

    /**
     * Sets the badge text to the item's URI and shows it only when that URI differs from the
     * previous item's, so runs of equal URIs form one group. For URIs A, A, B the badges are
     * visible, gone, visible. The first row compares against "", so it shows unless its own URI is
     * empty. getUri must be non-null.
     */
    @Override
    protected void bindHeader(SelectableListAdapter.ViewHolder holder, ListItem prev, ListItem item, int position) {

        if (holder.badge != null) {
            holder.badge.setText(item.getUri());

            String prevCategory = "";
            if (prev != null)
                prevCategory = prev.getUri();


            boolean isVisible = !prevCategory.equals(item.getUri());

            holder.badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A track row with no image URL loses its thumbnail entirely. Every other row shows it,
     * loading getDescription with icon_default_01 set as the loader's default image.
     */
    @Override
    protected void bindArtwork(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.thumbnail != null) {
            String imageUrl = item.getDescription();
            if (getItemViewType(position) == DeezerRowType.TRACK.ordinal() && TextUtils.isEmpty(imageUrl)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(item.getDescription(), holder.thumbnail);
            }

        }
    }

    /**
     * Hides the status container in every row type that has one, and sets the same default image
     * resource as bindArtwork.
     */
    @Override
    protected void bindStatus(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.container != null) {
        	getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            holder.container.setVisibility(View.GONE);
        }
    }


    /**
     * The title text is the item's duration value, so getDuration must be non-null. Only track
     * rows are restyled. Disabled tracks get the disabled color, selected tracks a bold face and
     * the now-playing color, and other tracks a semi-bold face and the normal title color. After
     * the switch, every row type sets the text and hides the view when the text is empty.
     */
    @Override
    protected void bindTitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {


        if (holder.title != null) {
            CharSequence text = item.getDuration();


            Resources resources = getContext().getResources();
            DeezerRowType type = (DeezerRowType) getValueAt(position);

            switch (type) {

                case TRACK:
                    if (!item.isEnabled()) {
                        holder.title.setTextColor(resources.getColorStateList(R.color.browser_disabled_text_color));
                    } else if (item.isSelected()) {
                        Typeface selectedTypeFace = FontManager.getBoldTypeface(getContext());
                        holder.title.setTypeface(selectedTypeFace);
                        holder.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
                        holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
                        break;
                    } else {
                        Typeface boldTypeface = FontManager.getSemiBoldTypeface(getContext());
                        holder.title.setTypeface(boldTypeface);
                        holder.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));

                    }

                    break;

                default:

            }

            holder.title.setText(text);
            holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * The subtitle text is the album value, which must be non-null because of the isEmpty check.
     * Track rows are colored by enabled and selected state. Radio rows always hide the subtitle,
     * and other rows hide it only when it is empty.
     */
    @Override
    protected void bindSubtitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.line2 != null) {

            String subTitle = item.getAlbum();

            Resources resources = getContext().getResources();
            DeezerRowType type = (DeezerRowType) getValueAt(position);


            switch (type) {
                case TRACK:

                    if (!item.isEnabled()) {
                        holder.line2.setTextColor(resources.getColorStateList(R.color.browser_disabled_text_color));
                    } else {

                        ColorStateList selectedColorList = item.isSelected() ? resources.getColorStateList(R.color.browser_now_play_text_color) :
                                resources.getColorStateList(R.color.browser_sub_title_text_color);

                        holder.line2.setTextColor(selectedColorList);
                    }
                    break;
                case RADIO:
                    holder.line2.setVisibility(View.GONE);
                break;

                default:
            }

            holder.line2.setText(subTitle);
            holder.line2.setVisibility(!subTitle.isEmpty() && type != DeezerRowType.RADIO ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The checked state comes from isPlayable. The listener and tag are set before setChecked, so
     * when a recycled checkbox flips state, the adapter's onCheckedChanged fires with this item as
     * the tag.
     */
    @Override
    protected void bindCheckBox(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {

        if (holder.checkBox != null) {
            boolean isChecked = item.isPlayable();
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(isChecked);

            DeezerRowType type = (DeezerRowType) getValueAt(position);

            switch (type) {

                case TRACK:
                    // Track checkboxes follow isMultiSelectMode(). Disabled tracks are dimmed to 30%
                    // opacity and cannot be toggled.
                    holder.checkBox.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);
                    if (!item.isEnabled()) {
                        holder.checkBox.setEnabled(false);
                        ScreenUtils.setViewAlpha(holder.checkBox, 0.3F);
                    } else {
                        holder.checkBox.setEnabled(true);
                        ScreenUtils.setViewAlpha(holder.checkBox, 1.0F);
                    }
                    break;

                default:

                    // Other rows show a checkbox only for the Albums, Artists or Mixes search keys
                    // (case-insensitive) and not when the extra is "9". Otherwise visibility is
                    // left unchanged. getSearchKey() must be non-null; getExtra() is null in the
                    // playlist dialog's adapter (no page sets it there).
                    if (!"9".equalsIgnoreCase(getExtra())) {
                        if (getSearchKey().equalsIgnoreCase("Albums") || getSearchKey().equalsIgnoreCase("Artists") || getSearchKey().equalsIgnoreCase("Mixes"))
                            holder.checkBox.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);

                    }

            }
        }
    }


    /**
     * Drives the play indicator held in holder.divider, for track rows only. A row shows it when
     * its artist equals the connected speaker's now-playing artist name, so every row by that
     * artist shows it. The animation runs only while the status is PLAY or RESUME. Without a
     * connected speaker or now-playing info, the indicator is hidden and any running animation is
     * stopped. item.getArtist must be non-null.
     */
    @Override
    protected void bindBadge(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {

        if (holder.divider != null) {

            DeezerRowType rowType = (DeezerRowType) getValueAt(position);
            switch (rowType) {

                case TRACK:

                    if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {

                        NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();

                        holder.divider.setVisibility(item.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);
                        holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                        // The background is replaced and stopped before the optional start, so a
                        // recycled row never keeps animating from an earlier binding.
                        indicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
                        indicatorAnimation.stop();

                        if (nowPlaying != null && item.getArtist().equals(nowPlaying.getArtistName())) {

                            if (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                                indicatorAnimation.start();
                            }
                        }
                    } else {
                        holder.divider.setVisibility(View.GONE);
                        if (holder.divider.getBackground() instanceof AnimationDrawable) {
                            ((AnimationDrawable) holder.divider.getBackground()).stop();
                        }
                    }
                    break;

                default:
            }
        }
    }

    /**
     * Uses the track-number hook for three Deezer steps: the number label, the radio-mix play
     * button and the list divider.
     */
    @Override
    protected void bindTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        bindLine1(holder, item);
        showPlayButton(holder, item, position);
        updateListDivider(holder, item, position);
    }

    /**
     * The cast holds because createViewHolder always creates this adapter's ViewHolder. The
     * divider is only ever hidden, so with showListDivider true the layout's own visibility
     * stands.
     */
    private void updateListDivider(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        DeezerNewListAdapter.ViewHolder deezerHolder = (DeezerNewListAdapter.ViewHolder) holder;
        if (!showListDivider && deezerHolder.listDivider != null)
            deezerHolder.listDivider.setVisibility(View.GONE);
    }

    /**
     * With an empty search key, the number label is hidden. Otherwise it shows the item's key,
     * clearing the background with setBackground from API 16 and setBackgroundDrawable below it.
     * The label is hidden when the key is "0" or empty. getSearchKey and item.getKey must be
     * non-null, because equalsIgnoreCase runs before the emptiness test.
     */
    private void bindLine1(SelectableListAdapter.ViewHolder holder, ListItem item) {

        if (getSearchKey().isEmpty() && holder.line1 != null) {
            holder.line1.setVisibility(View.GONE);
        } else {
            if (holder.line1 != null) {
                String key = item.getKey();
                if (key.equalsIgnoreCase("0") || TextUtils.isEmpty(key)) {
                    holder.line1.setVisibility(View.GONE);
                } else {
                    holder.line1.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.line1.setBackground(null);
                    } else {
                        holder.line1.setBackgroundDrawable(null);
                    }

                    holder.line1.setText(key);
                }
            }
        }
    }

    /**
     * Only radio-mix rows set the play button visible with the play background, and other row
     * types leave it as their layout has it. playButton has no null check, so the radio-mix layout
     * must contain R.id.radio_button.
     */
    private void showPlayButton(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {

        DeezerNewListAdapter.ViewHolder deezerHolder = (DeezerNewListAdapter.ViewHolder) holder;
        DeezerRowType rowType = (DeezerRowType) getValueAt(position);

        switch (rowType) {
            case RADIO_MIX:
                deezerHolder.playButton.setVisibility(View.VISIBLE);
                deezerHolder.playButton.setBackgroundResource(R.drawable.add_songs_list_btn_play);
                break;

            default:
                break;
        }
    }

    @Override
    protected SelectableListAdapter.ViewHolder createViewHolder() {
        return new DeezerNewListAdapter.ViewHolder();
    }

    /**
     * Looks up each view once per inflated row. An id missing from a row's layout leaves that
     * field null, which the bind steps check for. divider and playButton are assigned without a
     * check and may also be null.
     */
    @Override
    protected void initRow(View Rowview, SelectableListAdapter.ViewHolder holder) {

        DeezerNewListAdapter.ViewHolder rdioHolder = (DeezerNewListAdapter.ViewHolder) holder;

        View convertView = Rowview;
        View view = convertView.findViewById(R.id.thumbnail_default_icon);

        if (view != null) {
            rdioHolder.container = view;
        }

        view = convertView.findViewById(R.id.tv_title);

        if (view != null) {
            rdioHolder.title = (TextView) view;
        }

        view = convertView.findViewById(R.id.number_track);

        if (view != null) {
            rdioHolder.line1 = (TextView) view;
        }

        view = convertView.findViewById(R.id.tv_subtitle1);

        if (view != null) {
            rdioHolder.line2 = (TextView) view;
        }

        view = convertView.findViewById(R.id.tv_divider);

        if (view != null) {
            rdioHolder.badge = (TextView) view;
        }

        view = convertView.findViewById(R.id.iv_thumbnail);

        if (view != null) {
            rdioHolder.thumbnail = (SpeakerListThumbnailView) view;
        }

        view = convertView.findViewById(R.id.checkBox);

        if (view != null) {
            rdioHolder.checkBox = (CheckBox) view;
        }

        view = convertView.findViewById(R.id.tv_list_divider);

        if (view != null) {
            rdioHolder.listDivider = view;
        }

        rdioHolder.divider = convertView.findViewById(R.id.iv_play_indicator);
        rdioHolder.playButton = convertView.findViewById(R.id.radio_button);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }


    /**
     * Adds the list divider and the radio-mix play button to the base holder's views.
     */
    private static class ViewHolder extends SelectableListAdapter.ViewHolder {

        public View listDivider;
        public View playButton;
    }

}
