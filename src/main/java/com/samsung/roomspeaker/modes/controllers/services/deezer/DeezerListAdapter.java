/*
 * Binds Deezer browse results to list rows. getItemViewType sorts each position into a
 * DeezerRowType, and the bind methods read that type back through getValueAt to choose colours,
 * typefaces and which parts of the row to show. createItem wraps each result as a
 * DeezerItemBinder. initRow looks up each row's views once into a DeezerViewHolder, whose extra
 * radioButton is used only for radio-mix rows. The now-playing marker compares each track's id
 * with the song key of the connected speaker, read from the shared SpeakerList singleton.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter.ViewHolder;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class DeezerListAdapter extends EnumListAdapter {

    private boolean checkable;
    /**
     * Holds the animation of the play indicator bound most recently. It is replaced whenever a
     * TRACK row is bound while a speaker with now-playing data is connected, and it is stopped
     * before it can be restarted.
     */
    private AnimationDrawable playIndicatorAnimation;
    /**
     * Background icons for compact rows of list "0", indexed directly by row position: position 0
     * gets the selection icon, 1 the recommended icon and 2 the charts icon.
     */
    private int[] listIcons = new int[]{
            R.drawable.deezer_list_ic_selection,
            R.drawable.deezer_list_ic_recommended,
            R.drawable.deezer_list_ic_charts};

    /**
     * Only the item list, list id and search key reach the base class; contextMenuType is not
     * passed on. Rows start selectable, in a loading state and without section headers.
     */
    public DeezerListAdapter(Context context, List itemList, String listId, String searchKey,
            ContextMenuType contextMenuType) {
        super(context, itemList, listId, searchKey);
        setSelectable(true);
        setLoading(true);
        setShowSections(false);
    }

    @Override
    public int getItemViewType(int position) {
        // A row that matches no branch below keeps 0, the ordinal of TRACK.
        int result = 0;
        final ListItem easyLinkkMusicPlyerItem = getItemList().get(position);
        Browsable browsable = easyLinkkMusicPlyerItem.getMetadata();

        // Songs always become TRACK rows; any other item is cast to MenuItem and classified by its
        // menu type.
        if (browsable.getKind() == Browsable.ItemKind.SONG) {
            result = DeezerRowType.TRACK.ordinal();
        } else {
            switch (((MenuItem) browsable).getType()) {
                case TRACK:
                    result = DeezerRowType.TRACK.ordinal();
                    break;
                case ARTIST:
                    result = DeezerRowType.ARTIST.ordinal();
                    break;

                case ALBUM:
                    result = DeezerRowType.ALBUM.ordinal();
                    break;
                default:
                    // This branch handles menu types other than TRACK, ARTIST and ALBUM: DEFAULT
                    // becomes a folder row and PLAYLIST a playlist row.
                    if (((MenuItem) browsable).getType() == MenuItem.MenuItemType.DEFAULT) {
                        result = DeezerRowType.FOLDER.ordinal();
                    } else if (((MenuItem) browsable).getType() == MenuItem.MenuItemType.PLAYLIST) {
                        result = DeezerRowType.PLAYLIST.ordinal();
                    } else if (((MenuItem) browsable).getType() == MenuItem.MenuItemType.RADIO_MIX) {
                        // A radio-mix item whose title starts with "Radio channel" is always a
                        // RADIO_MIX row. Otherwise an empty name gives a plain RADIO row and a
                        // non-empty name a RADIO_MIX row; for example, title "Jazz" with name ""
                        // gives RADIO.
                        final String radioText = ((MenuItem) browsable).getTitle();
                        if (!radioText.startsWith("Radio channel")) {
                            if (((MenuItem) browsable).getName().equalsIgnoreCase("")) {
                                result = DeezerRowType.RADIO.ordinal();
                            } else {
                                result = DeezerRowType.RADIO_MIX.ordinal();
                            }
                        } else {
                            result = DeezerRowType.RADIO_MIX.ordinal();
                        }
                    }
                    break;
            }
        }

        return result;
    }

    @Override
    protected Enum[] getValues() {
        // Returns the full DeezerRowType set, whose ordinals are the values getItemViewType
        // produces.
        return getRowTypes();
    }

    protected DeezerRowType[] getRowTypes() {
        return DeezerRowType.values();
    }

    @Override
    protected ListItem createItem(Browsable browsable, ContextMenuType contextMenuType) {
        // Every row item is wrapped in a DeezerItemBinder, and the context menu type is ignored.
        return new DeezerItemBinder(browsable);
    }

    @Override
    protected void bindHeader(ViewHolder holder, ListItem prevItem, ListItem item, int position) {
        if (holder.badge != null) {
            // The item's uri acts as the section label. For uris "A", "A", "B" the badge shows on
            // positions 0 and 2 only. The first row is compared with an empty string, so it shows
            // unless its own uri is empty.
            holder.badge.setText(item.getUri());
            final String prevDividerText = (prevItem == null) ? "" : prevItem.getUri();
            final String currentDividerText = item.getUri();
            // The divider is shown only where the section changes
            boolean isVisible = !prevDividerText.equals(currentDividerText);
            holder.badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindArtwork(ViewHolder holder, ListItem item, int position) {
        if (holder.thumbnail != null) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setThumbnailDebug(item.getDescription(), false);
        }
    }

    @Override
    protected void bindStatus(ViewHolder holder, ListItem item, int position) {

        if (holder.container != null) {
            final int resourceId = R.drawable.icon_default_01;
            // The default image is set on the shared image loader for every bound row, before any
            // visibility decision.
            getImageLoader().setDefaultImageResourceId(resourceId);
            // Only compact rows of list "0" get the 40dp icon box with a background picked by
            // position. Compact rows of other lists keep the container's current visibility, and
            // non-compact rows hide it.
            if (isCompact()) {
                if (getListId().equals("0")) {
                    holder.container.setVisibility(View.VISIBLE);
                    final ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
                    lp.width = getContext().getResources().getDimensionPixelOffset(
                            R.dimen.dimen_40dp);
                    lp.height = getContext().getResources().getDimensionPixelOffset(
                            R.dimen.dimen_40dp);

                    holder.container.setLayoutParams(lp);
                    holder.container.setBackgroundResource(listIcons[position]);
                }
            } else {
                holder.container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindTitle(ViewHolder holder, ListItem item, int position) {
        if (holder.title != null) {
            final CharSequence title = item.getTitle();
            final Resources r = getContext().getResources();

            // Reads the row type for this position, as classified by getItemViewType.
            final DeezerRowType rowType = (DeezerRowType) getValueAt(position);
            switch (rowType) {
                case TRACK:
                    // Only TRACK rows are restyled. Disabled tracks are greyed, the selected track
                    // is bold in the now-playing colour, and other tracks are semi-bold in the
                    // title colour. Other row types keep the view's current styling.
                    if (!item.isEnabled()) {
                        holder.title.setTextColor(r
                                .getColorStateList(R.color.browser_disabled_text_color));
                    } else {
                        if (item.isSelected()) {
                            holder.title.setTypeface(FontManager.getBoldTypeface(getContext()));
                            holder.title.setTextColor(r
                                    .getColorStateList(R.color.browser_now_play_text_color));
                            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            holder.title.setTypeface(FontManager.getSemiBoldTypeface(getContext()));
                            holder.title.setTextColor(r
                                    .getColorStateList(R.color.browser_title_text_color));
                        }
                    }
                    break;

                case ALBUM:
                case ARTIST:
                    break;

                case RADIO:
                    break;

                default:
                    break;
            }

            // Text and visibility are set for every row type, and an empty title hides the view.
            holder.title.setText(title);
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindSubtitle(ViewHolder holder, ListItem item, int position) {
        if (holder.line2 != null) {
            final String subTitle = item.getSubtitle();
            final Resources r = getContext().getResources();

            final DeezerRowType rowType = (DeezerRowType) getValueAt(position);
            switch (rowType) {
                case TRACK:
                    // TRACK subtitles follow the title's scheme: grey when disabled, the
                    // now-playing colour when selected, and the subtitle colour otherwise.
                    if (!item.isEnabled()) {
                        holder.line2.setTextColor(r
                                .getColorStateList(R.color.browser_disabled_text_color));
                    } else {
                        holder.line2.setTextColor(item.isSelected() ? r
                                .getColorStateList(R.color.browser_now_play_text_color) : r
                                .getColorStateList(R.color.browser_sub_title_text_color));
                    }
                    break;

                case RADIO:
                    holder.line2.setVisibility(View.GONE);
                    break;

                case ARTIST:
                    break;

                case ALBUM:

                    break;
                default:
                    break;
            }

            holder.line2.setText(subTitle);
            // RADIO rows never show a subtitle, and any row with an empty subtitle hides the line,
            // so the final visibility is decided here whatever the switch did.
            holder.line2.setVisibility((rowType != DeezerRowType.RADIO) && !subTitle.isEmpty()
                    ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    protected void bindCheckBox(ViewHolder holder, ListItem item, int position) {
        if (holder.checkBox != null) {
            final boolean checked = item.isChecked();
            // The listener is attached and the item stored as the tag before setChecked, so the
            // listener can find the item; restoring a recycled row's checked state can therefore
            // also fire onCheckedChanged.
            holder.checkBox.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(checked);

            final DeezerRowType rowType = (DeezerRowType) getValueAt(position);
            switch (rowType) {
                // Disabled tracks get an inactive checkbox at 30% opacity. Enabled tracks get full
                // opacity and input back.
                case TRACK:
                    if (!item.isEnabled()) {
                        holder.checkBox.setEnabled(false);
                        ScreenUtils.setViewAlpha(holder.checkBox, 0.3F);
                    } else {
                        holder.checkBox.setEnabled(true);
                        ScreenUtils.setViewAlpha(holder.checkBox, 1.0F);
                    }
                    break;

                case ARTIST:
                    break;

                case ALBUM:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void bindBadge(final ViewHolder holder, ListItem item, final int position) {
        // The holder's divider field holds the play indicator view (iv_play_indicator), not a
        // divider.
        if (holder.divider != null) {
            final DeezerRowType rowType = (DeezerRowType) getValueAt(position);
            switch (rowType) {
                case TRACK:
                    // With no connected speaker, or no now-playing data, the indicator is hidden.
                    if ((SpeakerList.getInstance().getConnectedSpeaker() != null)
                            && (SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null)) {
                        final NowPlaying np = SpeakerList.getInstance().getConnectedSpeaker()
                                .getNowPlaying();
                        // The indicator shows only on the track whose id equals the now-playing
                        // song key. Its animation is stopped first and restarted only while the
                        // status is PLAY or RESUME, so a paused current track shows a still
                        // indicator.
                        holder.divider
                                .setVisibility((item.getId().equals(np.getSongKey()) ? View.VISIBLE
                                        : View.GONE));
                        holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                        playIndicatorAnimation = (AnimationDrawable) holder.divider.getBackground();
                        playIndicatorAnimation.stop();
                        if (np != null) {
                            if (item.getId().equals(np.getSongKey())) {
                                if ((np.getPlayStatus().equals(PlayStatus.PLAY))
                                        || (np.getPlayStatus().equals(PlayStatus.RESUME))) {
                                    playIndicatorAnimation.start();
                                }
                            }
                        }
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;
                case ARTIST:
                    break;

                case ALBUM:
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
        // This one base hook binds both the track number and the radio-mix button.
        bindTrackNumber(holder, item);
        bindRadioButton(holder, item, position);
    }

    public void setCheckable(boolean checked) {
        checkable = checked;
    }

    private void bindTrackNumber(ViewHolder holder, ListItem item) {
        // Without a search key the number is always hidden. With one, item.getKey() is shown
        // unless it is "0" or empty: a key of "7" shows "7", while "0" hides the view.
        if ((getSearchKey().isEmpty()) && (holder.line1 != null)) {
            holder.line1.setVisibility(View.GONE);
        } else {
            if (holder.line1 != null) {

                final String trackNumber = item.getKey();
                if (!trackNumber.equalsIgnoreCase("0")) {
                    if (!TextUtils.isEmpty(trackNumber)) {
                        holder.line1.setVisibility(View.VISIBLE);
                        // setBackground exists only from API 16, so older versions clear the
                        // background through setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.line1.setBackground(null);
                        } else {
                            holder.line1.setBackgroundDrawable(null);
                        }
                        holder.line1.setText(trackNumber);
                    } else {
                        holder.line1.setVisibility(View.GONE);
                    }
                } else {
                    holder.line1.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindRadioButton(ViewHolder viewHolder, ListItem item, int index) {
        // The cast relies on createViewHolder returning a DeezerViewHolder. Only RADIO_MIX rows
        // show the button with the play background; other row types leave it as it was.
        final DeezerViewHolder holder = (DeezerViewHolder) viewHolder;
        
        final DeezerRowType rowType = (DeezerRowType) getValueAt(index);
        switch (rowType) {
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
        // initRow and bindRadioButton both cast the holder to this type.
        return new DeezerViewHolder();
    }

    @Override
    protected void initRow(View itemView, ViewHolder holder) {
        // Each optional view is stored only when the row layout contains it, because the layouts
        // differ by row type; the bind methods null-check these fields for the same reason.
        // divider and radioButton are assigned directly and may be null.
        final DeezerViewHolder easyLinkkViewHolder = (DeezerViewHolder) holder;

        final View thumbnailDefaultIcon = itemView.findViewById(R.id.thumbnail_default_icon);
        if (thumbnailDefaultIcon != null) {
            easyLinkkViewHolder.container = thumbnailDefaultIcon;
        }
        final View tvTitle = itemView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            easyLinkkViewHolder.title = (TextView) tvTitle;
        }
        final View tvTrackNumber = itemView.findViewById(R.id.number_track);
        if (tvTrackNumber != null) {
            easyLinkkViewHolder.line1 = (TextView) tvTrackNumber;
        }

        final View tvSubtitle = itemView.findViewById(R.id.tv_subtitle1);
        if (tvSubtitle != null) {
            easyLinkkViewHolder.line2 = (TextView) tvSubtitle;
        }

        final View tvDivider = itemView.findViewById(R.id.tv_divider);
        if (tvDivider != null) {
            easyLinkkViewHolder.badge = (TextView) tvDivider;
        }

        final View ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
        if (ivThumbnail != null) {
            easyLinkkViewHolder.thumbnail = (SpeakerListThumbnailView) ivThumbnail;
        }
        final View cbCheckBox = itemView.findViewById(R.id.checkBox);
        if (cbCheckBox != null) {
            easyLinkkViewHolder.checkBox = (CheckBox) cbCheckBox;
        }
        easyLinkkViewHolder.divider = itemView.findViewById(R.id.iv_play_indicator);

        easyLinkkViewHolder.radioButton = itemView.findViewById(R.id.radio_button);
        
    }

    /**
     * Adds the radio-mix play button to the shared row holder.
     */
    static private class DeezerViewHolder extends ViewHolder {
        public View radioButton;
    }

}
