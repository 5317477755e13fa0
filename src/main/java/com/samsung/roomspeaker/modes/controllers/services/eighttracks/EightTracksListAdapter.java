/*
 * Binds 8tracks browse results into list rows of four layouts, with multi-select switched on.
 * getItemViewType maps each item's menu type to a ServiceRowType ordinal, and getValues supplies
 * ServiceRowType.values(), so view types follow the enum order. initRow caches each row's widgets
 * in a ViewHolder and the bind hooks fill them. Several hooks fill widgets other than their names
 * suggest: the subtitle hook wires the buy icon, the track-number hook writes the duration into
 * the title, and the title hook drives the play indicator. Taps on the buy icon come back to
 * onClick, which opens the URL stored in the icon's tag.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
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

class EightTracksListAdapter extends EnumListAdapter implements View.OnClickListener {

    /**
     * Animation of the play indicator in the most recently bound TRACK row; each such bind
     * replaces it.
     */
    private AnimationDrawable indicatorAnimation;

    /**
     * Adds the buy icon to the shared holder; initRow and bindBuyButton cast holders to this type,
     * so createViewHolder must keep returning it.
     */
    private class ViewHolder extends SelectableListAdapter.ViewHolder {
        private View buyIcon;
    }

    @Override
    protected Enum[] getValues() {
        return getRowTypes();
    }

    public EightTracksListAdapter(final Context context, final List<? extends Browsable> items, final String listId, final String listTitle,
            final ContextMenuType menuType) {
        super(context, items, listId, listTitle, menuType);
        setMultiSelectMode(true);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every item's metadata must be a MenuItem, or the cast throws. For example, RADIO_MIX and
        // ARTIST items both get MIX's ordinal, and any type not listed gets FOLDER.
        final MenuItem mi = (MenuItem) getItemList().get(position).getMetadata();
        switch (mi.getType()) {
            case TAG: {
                return ServiceRowType.TAG.ordinal();
            }
            case RADIO_MIX:
            case ARTIST: {
                return ServiceRowType.MIX.ordinal();
            }
            case TRACK: {
                return ServiceRowType.TRACK.ordinal();
            }
            default: {
                return ServiceRowType.FOLDER.ordinal();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The tag is the unescaped buy URL set by bindBuyButton; a null or empty tag makes the tap
        // do nothing.
        final Object buyUrlTag = v.getTag();
        if (buyUrlTag != null) {
            final String buyUrl = String.valueOf(buyUrlTag);
            if (!TextUtils.isEmpty(buyUrl)) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
                // Starting an activity from a context that is not an Activity requires a new task,
                // so the flag keeps this working whatever context the adapter holds.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, the icon is hidden and a short toast is
                    // shown; the next bindBuyButton for this row sets its visibility again.
                    v.setVisibility(View.GONE);
                    new CustomizedToast(getContext(), "Can't buy the song.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected ServiceRowType[] getRowTypes() {
        return ServiceRowType.values();
    }

    @Override
    protected ListItem createItem(final Browsable browsable, final ContextMenuType menuType) {
        return new EightTracksItemMapper(browsable);
    }

    @Override
    protected SelectableListAdapter.ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindHeader(final SelectableListAdapter.ViewHolder vh, final ListItem lastItem, final ListItem curItem,
            final int position) {
        // The badge shows the item's URI as a section header. It appears for a first row of TAG
        // type, or when the URI differs, ignoring case, from the previous item's. For example,
        // previous "A" and current "a" hides it, while "A" then "B" shows it. A first row that is
        // not TAG is compared against an empty string, so it shows whenever its URI is non-empty.
        if (vh.badge != null) {
            vh.badge.setText(curItem.getUri());
            boolean showHeader = lastItem == null && getValueAt(position) == ServiceRowType.TAG;
            if (!showHeader) {
                String lastLetter = lastItem == null ? "" : lastItem.getUri();
                String curLetter = curItem.getUri();
                showHeader = !lastLetter.equalsIgnoreCase(curLetter);
            }
            vh.badge.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindSubtitle(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        // This slot only sets up the buy icon; no subtitle text is written.
        bindBuyButton(vh, item, position);
    }

    @Override
    protected void bindTrackNumber(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        if (vh.title != null) {
            final CharSequence trackNumber = item.getDuration();
            final Resources resources = getContext().getResources();
            vh.title.setText(trackNumber);
            // Only non-TRACK rows are restyled: selected rows get bold and the now-playing color,
            // others semibold and the normal title color.
            if (getValueAt(position) != ServiceRowType.TRACK) {
                if (item.isSelected()) {
                    final Typeface bold = FontManager.getBoldTypeface(getContext());
                    vh.title.setTypeface(bold);
                    vh.title.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
                    vh.title.setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    final Typeface semibold = FontManager.getSemiBoldTypeface(getContext());
                    vh.title.setTypeface(semibold);
                    vh.title.setTextColor(resources.getColorStateList(R.color.browser_title_text_color));
                }
            }
            // The duration must be non-null, since its length decides visibility: an empty
            // duration hides the title.
            vh.title.setVisibility(trackNumber.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindArtwork(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        if (vh.line2 != null) {
            // TRACK rows in list "0" show the item's image URL value as the second line, and every
            // other row shows the album. The value must be non-null because isEmpty is called on
            // it below.
            String artwork = getValueAt(position) == ServiceRowType.TRACK && getListId().equals(EightTracksStrings.VALUE_ZERO) ? item
                    .getImageUrl() : item.getAlbum();
            final Resources resources = getContext().getResources();
            vh.line2.setText(artwork);
            if (getValueAt(position) != ServiceRowType.TRACK) {
                if (item.isSelected()) {
                    vh.line2.setTextColor(resources.getColorStateList(R.color.browser_now_play_text_color));
                } else {
                    vh.line2.setTextColor(resources.getColorStateList(R.color.browser_sub_title_text_color));
                }
            }
            vh.line2.setVisibility(artwork.isEmpty() ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    protected void bindBadge(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        if (vh.thumbnail != null) {
            // SpeakerListThumbnailView thumbnails get the image URL as their tag and load it
            // themselves; other image views go through the shared image loader with a default
            // icon.
            if (vh.thumbnail instanceof SpeakerListThumbnailView) {
                vh.thumbnail.setTag(item.getImageUrl());
                vh.thumbnail.setThumbnailDebug(item.getImageUrl(), true);
            } else {
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(item.getImageUrl(), vh.thumbnail);
            }
        }
    }

    @Override
    protected void bindTitle(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        if (vh.divider != null) {
            // Only TRACK rows use the divider, which initRow assigns to the play indicator view;
            // it is visible only for the selected row.
            switch ((ServiceRowType) getValueAt(position)) {
                case TRACK: {
                    vh.divider.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                    vh.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                    indicatorAnimation = (AnimationDrawable) vh.divider.getBackground();
                    // Stopped on every bind and started again below only when this row matches
                    // live playback.
                    indicatorAnimation.stop();

                    if (SpeakerList.getInstance().getConnectedSpeaker() != null
                            && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                        final NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        // Runs only for a selected row whose artist equals the connected speaker's
                        // now-playing artist while the status is PLAY or RESUME; any other status
                        // leaves the indicator still. The null checks above cover having no
                        // connected speaker or no now-playing data.
                        if (item.isSelected() && item.getArtist().equals(nowPlaying.getArtistName())) {
                            if (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY)
                                    || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                                indicatorAnimation.start();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void initRow(final View v, final SelectableListAdapter.ViewHolder vh) {
        // Each view found is cast to the concrete widget class the bind hooks expect. Views a
        // layout lacks leave their fields unset, and the bind hooks skip null fields.
        final View title = v.findViewById(R.id.tv_title);
        final View line2 = v.findViewById(R.id.tv_subtitle1);
        final View badge = v.findViewById(R.id.tv_divider);
        final View checkBox = v.findViewById(R.id.checkBox);
        final View thumbnail = v.findViewById(R.id.iv_thumbnail);
        final View buyIcon = v.findViewById(R.id.icon_buy);

        if (title != null) {
            vh.title = (CustomizedTextView) title;
        }
        if (line2 != null) {
            vh.line2 = (CustomizedTextView) line2;
        }
        if (badge != null) {
            vh.badge = (CustomizedTextView) badge;
        }
        if (thumbnail != null) {
            vh.thumbnail = (SpeakerListThumbnailView) thumbnail;
        }
        if (checkBox != null) {
            vh.checkBox = (CheckBox) checkBox;
        }

        ((ViewHolder) vh).buyIcon = buyIcon;

        vh.divider = v.findViewById(R.id.iv_play_indicator);
    }

    private void bindBuyButton(final SelectableListAdapter.ViewHolder vh, final ListItem item, final int position) {
        final ViewHolder holder = (ViewHolder) vh;
        if (holder.buyIcon != null) {
            // The buy URL is read from the item's title. An empty value hides the icon, and the
            // tag keeps the form returned by RemoteProtocol.unescapeXml for onClick to parse.
            final String buyUrl = item.getTitle();
            holder.buyIcon.setVisibility(TextUtils.isEmpty(buyUrl) ? View.GONE : View.VISIBLE);
            holder.buyIcon.setTag(RemoteProtocol.unescapeXml(buyUrl));
            // Every icon shares this adapter as listener, so onClick finds the URL to open from
            // the tag, not from the position.
            holder.buyIcon.setOnClickListener(this);
        }
    }
}
