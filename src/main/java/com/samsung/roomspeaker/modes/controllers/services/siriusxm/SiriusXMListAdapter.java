/*
 * List adapter for SiriusXM rows. It starts in multi-select and loading state, builds
 * SiriusXmBrowseItem rows, and picks a row layout per item kind through ItemViewType ordinals. The
 * bind methods fill shared view-holder fields from item getters: the header badge from getUri, the
 * thumbnail from getDescription, the title from getDuration, the explicit icon from getLabel and
 * the subtitle from getAlbum. initRow fills a holder field only when its view exists in the row
 * layout, so a bind method skips fields that layout lacks.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter.ViewHolder;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class SiriusXMListAdapter extends EnumListAdapter {
    public SiriusXMListAdapter(Context context, List<MenuItem> itemList, String type, String headerText,
            ContextMenuType contextMenuType) {
        super(context, itemList, type, headerText);
        // Rows start selectable and in loading state. The controller switches multi-select later
        // through setMultiSelectMode.
        setMultiSelectMode(true);
        setLoading(true);
    }

    @Override
    protected Enum[] getValues() {
        // Every ItemViewType constant is offered as a possible view type.
        return getItemTypes();
    }

    @Override
    public int getItemViewType(int position) {
        // Songs use the track layout. Other items are cast to MenuItem and mapped by type, with
        // playlists sharing the album layout and radio mixes the track layout. A type with no case
        // returns 0, the TRACK ordinal.
        ListItem item = getItemList().get(position);
        Browsable browsable = item.getMetadata();

        if (browsable.getKind() == Browsable.ItemKind.SONG) {
            return ItemViewType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) browsable;

            switch (menuItem.getType()) {
                case TRACK:
                    return ItemViewType.TRACK.ordinal();
                case ALBUM:
                    return ItemViewType.ALBUM.ordinal();
                case ARTIST:
                    return ItemViewType.ARTIST.ordinal();
                case PLAYLIST:
                    return ItemViewType.ALBUM.ordinal();
                case RADIO_MIX:
                    return ItemViewType.TRACK.ordinal();
                case DEFAULT:
                    return ItemViewType.FOLDER.ordinal();
            }
        }

        return 0;
    }

    protected ItemViewType[] getItemTypes() {
        return ItemViewType.values();
    }

    @Override
    protected ListItem createItem(Browsable metadata, ContextMenuType contextMenuType) {
        return new SiriusXmBrowseItem(metadata);
    }

    @Override
    protected void bindHeader(ViewHolder holder, ListItem prevItem, ListItem currentItem, int position) {
        // The section badge shows only when this item's getUri differs from the previous item's.
        // The first row compares against an empty string. For example, values A, A, B show the
        // badge on the first and third rows.
        if (holder.badge != null) {
            holder.badge.setText(currentItem.getUri());
            boolean headerVisible;
            headerVisible = !(prevItem == null ? "" : prevItem.getUri())
                    .equals(currentItem.getUri());
            holder.badge.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindBadge(ViewHolder holder, ListItem item, int position) {
        if (holder.thumbnail != null) {
            // The image at getDescription is loaded into the thumbnail, with icon_default_01 set
            // as the default first.
            getImageLoader().setDefaultImageResourceId(
                    R.drawable.icon_default_01);
            getImageLoader().displayImage(item.getDescription(), holder.thumbnail);
        }
    }

    @Override
    protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
        if (holder.title != null) {
            Resources res = getContext().getResources();
            // The title shows getDuration in the semi-bold font and is hidden when empty. The
            // value must not be null, because length() is called on it.
            CharSequence text = item.getDuration();

            holder.title.setText(text);
            Typeface tf = FontManager
                    .getSemiBoldTypeface(getContext());
            holder.title.setTypeface(tf);
            holder.title.setTextColor(res
                    .getColorStateList(R.color.browser_title_text_color));
            holder.title.setVisibility(text.length() > 0 ? View.VISIBLE
                    : View.GONE);
        }
        if (holder.icon != null) {
            // The explicit icon shows only when the label equals "Y" ignoring case, so "y" also
            // shows it.
            String label = item == null ? "" : item.getLabel();
            boolean isExplicity = label.equalsIgnoreCase("Y");
            holder.icon.setVisibility(isExplicity ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    protected void bindArtwork(ViewHolder holder, ListItem item, int position) {
        if (holder.line2 != null) {
            Resources res = getContext().getResources();
            // The subtitle shows getAlbum and is hidden when empty. The value must not be null,
            // because isEmpty() is called on it.
            String artiests = item.getAlbum();
            holder.line2.setText(artiests);
            holder.line2.setTextColor(res
                    .getColorStateList(R.color.browser_sub_title_text_color));
            holder.line2.setVisibility(!artiests.isEmpty() ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    @SuppressWarnings("MethodMayBeStatic")
    protected ViewHolder createViewHolder() {
        return new SiriusXMViewHolder();
    }

    @Override
    protected void initRow(View view, ViewHolder holder) {
        // Each view is cast only when the layout has it, so one holder type serves every row
        // layout. divider is assigned from the play indicator id even when that view is absent.
        SiriusXMViewHolder allViewHolder = (SiriusXMViewHolder) holder;
        View titleView;
        View artistView;
        View thumbnailView;
        View badgeView;
        View checkBoxView;

        titleView = view.findViewById(R.id.tv_title);
        if (titleView != null) {
            allViewHolder.title = (TextView) titleView;
        }
        artistView = view.findViewById(R.id.tv_subtitle1);
        if (artistView != null) {
            allViewHolder.line2 = (TextView) artistView;
        }
        badgeView = view.findViewById(R.id.tv_divider);
        if (badgeView != null) {
            allViewHolder.badge = (TextView) badgeView;
        }
        thumbnailView = view.findViewById(R.id.iv_thumbnail);
        if (thumbnailView != null) {
            allViewHolder.thumbnail = (SpeakerListThumbnailView) thumbnailView;
        }
        checkBoxView = view.findViewById(R.id.checkBox);
        if (checkBoxView != null) {
            allViewHolder.checkBox = (CheckBox) checkBoxView;
        }
        allViewHolder.divider = view.findViewById(R.id.iv_play_indicator);
    }

    private static class SiriusXMViewHolder extends SelectableListAdapter.ViewHolder {
    }
}
