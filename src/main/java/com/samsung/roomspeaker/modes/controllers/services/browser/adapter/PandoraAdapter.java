/*
 * Binds browse results into rows with optional category headers, a shuffle row, check boxes and a
 * now-playing indicator. buildItems turns results into PandoraItem rows, which are appended to the
 * inherited item list; getView then draws each row, sending position 0 titled Shuffle to
 * bindShuffleItem and the rest to bindNormalItem. In selection mode one row is hidden: getCount
 * drops one and getView draws the item after each position, so the first item never shows.
 * Now-playing state comes from two places: the per-item flag, read only for the shuffle row, and
 * the connected speaker's current track, used by normal rows.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class PandoraAdapter extends ThumbnailAdapter {
    public interface SelectionListener {
        void onSelectionCountChanged(int count);
        void onItemChecked(int pos);
    }

    /**
     * Subviews of one inflated row, looked up once in createHolder and kept as the row's tag so
     * recycled rows skip the lookups.
     */
    private class ViewHolder {
        public SpeakerListThumbnailView thumbnail;
        public TextView title;
        public CheckBox checkBox;
        public View categoryHeader;
        public TextView categoryText;
        public View sharedIcon;
        public View preTitlePanel;
        public View defaultIcon;
        public View playIndicator;
    }

    private SelectionListener selectionListener;
    /**
     * When true, getView shows a header above each row whose uid differs from the row drawn above
     * it.
     */
    public boolean showCategories;

    /**
     * Title that marks the shuffle entry, matched against both list rows and the playing
     * PlayerItem.
     */
    private final String shuffleTitle = "Shuffle";

    /**
     * Query highlighted in titles; setting it does not refresh the list, so the change shows on
     * the next rebind.
     */
    private String highlightQuery = "";
    private AnimationDrawable playIndicator;
    private boolean checkboxesVisible;

    public PandoraAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Sets each row's now-playing flag, which getView reads only for the shuffle row. When the
     * player item is the shuffle entry, only rows titled Shuffle are flagged; otherwise a row is
     * flagged when its track URL equals the item's non-empty one, so a null item or empty URL
     * clears every flag.
     */
    public void markNowPlaying(PlayerItem item) {
        boolean shufflePlaying = isShufflePlaying(item);
        for (ListItem i : items) {
            PandoraItem pi = (PandoraItem) i;
            if (shufflePlaying) {
                pi.setNowPlaying(shuffleTitle.equals(pi.getTitle()));
            } else {
                pi.setNowPlaying((item !=null && !TextUtils.isEmpty(item.getTrackUrl())) && i.getTrackUrl().equals(item.getTrackUrl()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flags only the row at this index in the backing list; an index outside the list clears every
     * flag.
     */
    public void setSelectedPosition(int position) {
        for(int i=0; i<items.size(); i++) {
            PandoraItem item = (PandoraItem) items.get(i);

            if(i == position) {
                item.setNowPlaying(true);
            } else {
                item.setNowPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Selection mode hides one row, e.g. 10 items give 9 rows, matching the one-item shift in
        // getView.
        return isSelectionEnabled() && items != null ? items.size()-1 : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_pandora_adapter_item, null);
            convertView.setTag(createHolder(convertView));
        }

        final PandoraItem item = (PandoraItem) items.get(position);

        // in selection mode the list is shown shifted by one item
        PandoraItem viewItem = isSelectionEnabled() && position < items.size()-1
                ? (PandoraItem) items.get(position+1)
                : (PandoraItem) items.get(position);
        // A header shows when the row's uid differs, ignoring case, from the item shown in the row
        // above. At position 0 the comparison is against "", so the first row gets a
        // header unless its uid is empty.
        String previousUid = position > 0 ? ((PandoraItem)items.get(isSelectionEnabled() ? position : position-1)).getUid() : "";

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Only the first letter of the uid is upper-cased for the header text, e.g. stations
        // becomes Stations.
        if (showCategories && !viewItem.getUid().equalsIgnoreCase(previousUid)) {
            holder.categoryHeader.setVisibility(View.VISIBLE);
            String uid = Character.toUpperCase(viewItem.getUid().charAt(0)) + viewItem.getUid().substring(1);
            holder.categoryText.setText(uid);
        } else {
            holder.categoryHeader.setVisibility(View.GONE);
        }

        // The shuffle row gets its own layout only outside selection mode. In selection mode the
        // index passed on is position+1, the backing-list index of the drawn item, because the
        // check box listener uses it to find the item to update.
        if (isShuffleItem(position, viewItem)&&!isSelectionEnabled()) {
            bindShuffleItem(viewItem, holder, position);
        } else if(isSelectionEnabled()) {
            bindNormalItem(viewItem, holder, position+1);
        } else {
            bindNormalItem(viewItem, holder, position);
        }

        return convertView;
    }

    /**
     * Changes the selection of every item except those titled Shuffle, since isShuffleItem is
     * always called with position 0 here; the choice is also kept in the inherited allSelected
     * field.
     */
    public void selectAll(boolean selected) {
        allSelected = selected;
        for (PandoraItem item : (ArrayList<PandoraItem>) (ArrayList) items) {
            if (!isShuffleItem(0, item))
                item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns selected items whose stored position is not 0, that is, not the first item appended
     * since the list was last emptied.
     */
    public ArrayList<PandoraItem> getSelectedItems() {
        ArrayList<PandoraItem> selectedItems = new ArrayList<PandoraItem>();
        for (PandoraItem item : (ArrayList<PandoraItem>) (ArrayList) items)
            if (item.isSelected() && item.getPosition() != 0)
                selectedItems.add(item);
        return selectedItems;
    }

    public PandoraItem getItemAt(int position) {
        return (PandoraItem) items.get(position);
    }

    /**
     * Appends rather than replaces: positions continue from the current list size, so reset must
     * run first to start a new listing.
     */
    @Override
    public void setResults(List<MenuItem> results) {
        addItems(buildItems(results));
        notifyDataSetChanged();
    }

    public void setHighlightQuery(String query) {
        this.highlightQuery = query;
    }

    /**
     * Numbers new rows from the current list size, e.g. with 10 rows present three results get
     * positions 10, 11 and 12. The now-playing flag starts from the result's enabled state, and a
     * null list gives an empty result.
     */
    protected List<ListItem> buildItems(List<MenuItem> newItems) {
        List<ListItem> items = new ArrayList<ListItem>();
        int count = this.items.size();
        if(newItems != null) {
            for (MenuItem item : newItems) {
                PandoraItem pandoraItem = new PandoraItem(item);
                pandoraItem.setPosition(count);
                pandoraItem.setNowPlaying(item.isEnabled());
                pandoraItem.setTrackUrl(item.getUrl());
                items.add(pandoraItem);
                count++;
            }
        }
        return items;
    }

    private void bindNormalItem(final PandoraItem item, final ViewHolder holder, int position) {

        // Default-type rows hide the whole thumbnail panel; other types show it and load the image
        // URL into the thumbnail.
        if(item.getType() == MenuItem.MenuItemType.DEFAULT) {
            holder.preTitlePanel.setVisibility(View.GONE);
            holder.defaultIcon.setVisibility(View.GONE);
        } else {
            holder.preTitlePanel.setVisibility(View.VISIBLE);
            holder.defaultIcon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getImageUrl(), holder.thumbnail);
        }
        String title = item.getTitle();
        Resources res = context.getResources();
        holder.title.setText(CommonUtils.highlightMatches(item.getTitle(), highlightQuery));
        //now playing
        NowPlaying nowPlaying = null;
        // The current track is read from the connected speaker on every bind, so a row is styled
        // as playing when its track URL matches that speaker's song, regardless of the item's own
        // flag.
        if(SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null ) {
            nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
        }

        if(nowPlaying != null && item.getTrackUrl().equals(nowPlaying.getSongItem().getTrackUrl())) {
            Typeface boldTypeface = FontManager.getBoldTypeface(context);
            holder.title.setTypeface(boldTypeface);
            holder.title.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);

            holder.playIndicator.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
            playIndicator = (AnimationDrawable) holder.playIndicator.getBackground();
            holder.playIndicator.setVisibility(View.VISIBLE);
            // The indicator animates only while the status is PLAY or RESUME; any other status
            // leaves it visible but stopped.
            if(nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) || nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                playIndicator.start();
            } else {
                playIndicator.stop();
            }
        } else {
            // Typeface, colour and indicator are set in this branch too, because a recycled row
            // may still carry now-playing styling.
            Typeface boldTypeface = FontManager.getSemiBoldTypeface(context);
            holder.title.setTypeface(boldTypeface);
            holder.title.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
            holder.playIndicator.setVisibility(View.GONE);
        }
        // The tag carries the backing-list index; the listener reads it at click time, so it
        // follows whichever item this recycled row was last bound to.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(isSelectionEnabled() ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                if (holder.checkBox.isChecked()) {
                    ((PandoraItem) items.get(pos)).setSelected(true);
                } else {
                    ((PandoraItem) items.get(pos)).setSelected(false);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionCountChanged(countSelected());
                }
            }
        });
        holder.sharedIcon.setVisibility(item.isShared() ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the shuffle row with the default icon in place of a thumbnail and with no check box,
     * shared icon or play indicator; its bold styling follows the item's own now-playing flag, set
     * by markNowPlaying or setSelectedPosition.
     */
    private void bindShuffleItem(PandoraItem item, ViewHolder holder, int position) {
        holder.preTitlePanel.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.sharedIcon.setVisibility(View.GONE);
        holder.defaultIcon.setVisibility(View.VISIBLE);
        holder.playIndicator.setVisibility(View.GONE);
        String title = item.getTitle();
        Resources res = context.getResources();
        holder.title.setText(CommonUtils.highlightMatches(item.getTitle(), highlightQuery));
        if(item.isNowPlaying()) {
            Typeface boldTypeface = FontManager.getBoldTypeface(context);
            holder.title.setTypeface(boldTypeface);
            holder.title.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            Typeface boldTypeface = FontManager.getSemiBoldTypeface(context);
            holder.title.setTypeface(boldTypeface);
            holder.title.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * True only for the first row with the exact title Shuffle.
     */
    private boolean isShuffleItem(int position, PandoraItem item) {
        return item != null && position == 0 && shuffleTitle.equals(item.getTitle());
    }

    public boolean isShufflePlaying(PlayerItem item) {
        return item != null && shuffleTitle.equals(item.getTitle());
    }

    /**
     * Counts every selected item, including position 0 and the row hidden in selection mode.
     */
    private int countSelected() {
        int count = 0;
        for (ListItem item : items)
            if (((PandoraItem)item).isSelected())
                ++count;
        return count;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (SpeakerListThumbnailView) convertView.findViewById(R.id.service_pandora_item_thumb);
        holder.title = (TextView) convertView.findViewById(R.id.service_pandora_item_name);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.service_pandora_item_selectable);
        holder.categoryHeader = convertView.findViewById(R.id.ll_category);
        holder.categoryText = (TextView) convertView.findViewById(R.id.ll_category_text);
        holder.sharedIcon = convertView.findViewById(R.id.service_pandora_item_shared);
        holder.preTitlePanel = convertView.findViewById(R.id.pre_title_panel);
        holder.defaultIcon = convertView.findViewById(R.id.thumbnail_default_icon);
        holder.playIndicator = convertView.findViewById(R.id.iv_play_indicator);
        return holder;
    }

    public void setCheckboxesVisible(boolean visible) {
        this.checkboxesVisible = visible;
    }
}
