/*
 * Provides a base list adapter that wraps each Browsable into a ListItem through the subclass's
 * createItem, keeps the wrappers in an ordered list, and tracks the checked ones in a separate
 * selectedItems list. getView inflates and prepares a row once through the subclass hooks, caches
 * its ViewHolder in the view tag, then runs a fixed sequence of bind hooks. Checkbox toggles go
 * through onCheckedChanged, which updates selectedItems and reports counts to the VolumeListener
 * and CheckedChangeListener. The overridden notifyDataSetChanged runs after every mutation; it
 * discards the selection when the list is empty or multi-select is off. The find and highlight
 * methods leave at most one item highlighted and return its index.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.remote.cp.callback.CheckedChangeListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Common adapter class for list of songs, albums, etc. Handles selecting
 * multiple elements on the list and other things.
 * 
 */
public abstract class SelectableListAdapter extends BaseAdapter implements OnCheckedChangeListener, MenuAdapter {

    /**
     * Compares sort keys case-insensitively by upper-casing both in the default locale; for
     * example "beta" and "Alpha" become "BETA" and "ALPHA", so "Alpha" sorts first.
     */
    public static Comparator<ListItem> TITLE_COMPARATOR = new Comparator<ListItem>() {

        @Override
        @SuppressLint("DefaultLocale")
        public int compare(ListItem lhs, ListItem rhs) {
            return lhs.getSortKey().toUpperCase().compareTo(rhs.getSortKey().toUpperCase());
        }
    };

    /**
     * Null while nothing is checked and created on first use; it holds the same ListItem objects
     * as items, so removeAll and indexOf on items match them.
     */
    protected List<ListItem> selectedItems;

    /**
     * Text that applyFilterHighlight marks in the title, line2 and line3 views; it is set by
     * setHeader.
     */
    private CharSequence filterText;

    private String searchKey;

    private ContextMenuType mode;

    private LayoutInflater inflater;

    private List<ListItem> items;

    private final String listId;

    private VolumeListener selectionListener;

    private ImageLoader imageLoader;

    private CheckedChangeListener checkChangeListener;

    private boolean multiSelect;

    /**
     * Set through setSelectable; when true, getView sorts (if showSections) and calls bindHeader
     * for every row.
     */
    private boolean sortable;

    private boolean compact;

    private Context context;

    /**
     * Gates applyFilterHighlight in getView; setLoading writes it and isLoading reads it.
     */
    private boolean decorated;

    private boolean showSections;

    private boolean tracksOnly;

    private String extra;

    /**
     * items is passed as null, so the delegate builds an empty list, and the other adapter's
     * existing wrappers are then added as-is rather than wrapped again. The selection, filterText
     * and showSections are not copied, and tracksOnly is false. The image loader made by the
     * delegate is replaced by the other adapter's.
     */
    public SelectableListAdapter(SelectableListAdapter other) {
        this(other.context, null, other.listId, other.searchKey, other.mode, false);
        // isMultiSelectMode() returns the multi-select flag, so this copies the mode, not any selected
        // items.
        multiSelect = other.isMultiSelectMode();
        items.addAll(other.items);
        this.sortable = other.sortable;
        this.selectionListener = other.selectionListener;
        this.checkChangeListener = other.checkChangeListener;
        this.imageLoader = other.imageLoader;
        this.decorated = other.decorated;
        this.compact = other.compact;
    }

    public SelectableListAdapter(Context context, List<? extends Browsable> items, String listId, String searchKey) {
        this(context, items, listId, searchKey, ContextMenuType.DEFAULT, false);
    }

    public SelectableListAdapter(Context context, List<? extends Browsable> items, String listId, String searchKey,
            ContextMenuType mode, boolean tracksOnly) {
        this.context = context;
        // listId can be null
        this.listId = TextUtils.isEmpty(listId) ? "0" : listId;
        this.searchKey = TextUtils.isEmpty(searchKey) ? "" : searchKey;
        // mode must be assigned before the next line, because wrapItems passes the mode field to
        // createItem.
        this.mode = CommonUtils.firstNonNull(mode, ContextMenuType.DEFAULT);
        this.items = wrapItems(CommonUtils.firstNonNull(items, new ArrayList<Browsable>(0)));
        // Relies on context having been assigned first, since getContext reads the field.
        this.inflater = LayoutInflater.from(getContext());
        this.tracksOnly = tracksOnly;
        // createImageLoader can be overridden and runs during construction, so an override
        // executes before any subclass field initialisers.
        imageLoader = createImageLoader();
        imageLoader.setOnImageLoadedListener(new ImageLoader.ImageLoadListener() {

            @Override
            public void onDefaultImageShown(View view) {
            }

            @Override
            public void onImageLoaded(View view) {
            }

            @Override
            public void onBeforeDisplay(View view) {
            }

            @Override
            public void onLoadingStarted(View view) {
            }
        });
        imageLoader.setShowDefaultImage(true);
        decorated = true;
        showSections = true;
    }

    /**
     * Wraps raw data items into list items for the current mode.
     */
    private final List<ListItem> wrapItems(List<? extends Browsable> items) {
        // Wraps each element with the current mode, so items wrapped after a setSelectionHandler
        // call use the new mode while earlier wrappers keep theirs.
        List<ListItem> wrapped = new ArrayList<ListItem>(items.size());
        for (Browsable item : items) {
            ListItem wrapper = createItem(item, mode);
            wrapped.add(wrapper);
        }
        return wrapped;
    }

    protected abstract ListItem createItem(Browsable item, ContextMenuType mode);

    @Override
    public final CharSequence getSectionTitle(int section) {
        // The section number is used as a position in items, and the result is that item's title.
        return items.get(section).getTitle();
    }

    @Override
    public final Integer[] getSelectedIds() {
        List<ListItem> list = selectedItems;
        if (list == null || list.isEmpty()) {
            return new Integer[0];
        }
        int count = list.size();
        Integer[] result = new Integer[count];
        for (int i = 0; i < count; i++) {
            ListItem item = list.get(i);
            String subtitle = item.getId();
            try {
                int value = Integer.valueOf(subtitle);
                result[i] = value;
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    @Override
    public final int getSelectableTrackCount() {
        int selectedCount = 0;
        List<ListItem> items = this.items;
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.TRACK) {
                if (!tracksOnly || item.isPlayable()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Rebuilds the selection from scratch. With true, every qualifying track is added and checked.
     * With false, qualifying tracks are unchecked, and an existing list is left empty rather than
     * null, because it was already cleared before the else branch tests it.
     */
    public final void selectAllTracks(boolean includeAll) {
        List<ListItem> items = this.items;
        int count = items.size();
        ListItem item;

        if (selectedItems != null) {
            selectedItems.clear();
        }

        List<ListItem> result = selectedItems;
        if (includeAll) {
            if (result == null) {
                selectedItems = new ArrayList<ListItem>(0);
                result = selectedItems;
            }
            // Uses the same test as getSelectableTrackCount, so after selecting, the selection size
            // equals getSelectableTrackCount().
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.TRACK) {
                    if (!tracksOnly || item.isPlayable()) {
                        result.add(item);
                    }
                }
            }
        } else {
            if (result != null && !result.isEmpty()) {
                result.clear();
                if (result.isEmpty()) {
                    selectedItems = null;
                }
            }
        }
        // A second pass keeps each item's checked flag in step with the selection. Items of other
        // types keep their flag even though they were just dropped from selectedItems.
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.TRACK) {
                if (!tracksOnly || item.isPlayable()) {
                    item.setChecked(includeAll);
                }
            }
        }
        // If multi-select is off, notifyDataSetChanged discards the selection that was just built,
        // so it only lasts in multi-select mode.
        notifyDataSetChanged();
    }

    /**
     * Same steps as selectAllTracks, matching MenuItem type RADIO_MIX with no playable filter.
     */
    public final void selectAllRadioMixes(boolean includeAll) {
        List<ListItem> items = this.items;
        int count = items.size();
        ListItem item;

        if (selectedItems != null) {
            selectedItems.clear();
        }

        List<ListItem> result = selectedItems;
        if (includeAll) {
            if (result == null) {
                selectedItems = new ArrayList<ListItem>(0);
                result = selectedItems;
            }
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.RADIO_MIX) {
                    result.add(item);
                }
            }
        } else {
            if (result != null && !result.isEmpty()) {
                result.clear();
                if (result.isEmpty()) {
                    selectedItems = null;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.RADIO_MIX) {
                item.setChecked(includeAll);
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Same steps as selectAllTracks, matching MenuItem type PLAYLIST with no playable filter.
     */
    public final void selectAllPlaylists(boolean includeAll) {
        List<ListItem> items = this.items;
        int count = items.size();
        ListItem item;

        if (selectedItems != null) {
            selectedItems.clear();
        }

        List<ListItem> result = selectedItems;
        if (includeAll) {
            if (result == null) {
                selectedItems = new ArrayList<ListItem>(0);
                result = selectedItems;
            }
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.PLAYLIST) {
                    result.add(item);
                }
            }
        } else {
            if (result != null && !result.isEmpty()) {
                result.clear();
                if (result.isEmpty()) {
                    selectedItems = null;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.PLAYLIST) {
                item.setChecked(includeAll);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same steps as selectAllTracks, matching ALBUM, ARTIST and RADIO_MIX items.
     */
    public final void selectAllCollections(boolean includeAll) {
        List<ListItem> items = this.items;
        int count = items.size();
        ListItem item;

        if (selectedItems != null) {
            selectedItems.clear();
        }

        List<ListItem> result = selectedItems;
        if (includeAll) {
            if (result == null) {
                selectedItems = new ArrayList<ListItem>(0);
                result = selectedItems;
            }
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.ALBUM
                        || ((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.ARTIST
                        || ((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.RADIO_MIX) {
                    result.add(item);
                }
            }
        } else {
            if (result != null && !result.isEmpty()) {
                result.clear();
                if (result.isEmpty()) {
                    selectedItems = null;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.ALBUM
                    || ((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.ARTIST
                    || ((MenuItem) item.getMetadata()).getType() == MenuItem.MenuItemType.RADIO_MIX) {
                item.setChecked(includeAll);
            }
        }
        notifyDataSetChanged();
    }

    public final Browsable getData(int position) {
        return items.get(position).getMetadata();
    }

    @Override
    public final ListItem getListItem(int position) {
        return items.get(position);
    }
    
    /**
     * Returns the raw Browsable, not the wrapper; getListItem returns the ListItem.
     */
    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public final boolean isMultiSelectMode() {
        return multiSelect;
    }

    @Override
    public final boolean removeSelectedItems() {
        boolean result = false;
        List<ListItem> selected = selectedItems;
        if (selected != null && !selected.isEmpty()) {
            try {
                items.removeAll(selected);
                selected.clear();
                selectedItems = null;
                notifyDataSetChanged();
                result = true;
            } catch (UnsupportedOperationException e) {
                notifyDataSetChanged();
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItem item = items.get(position);
        ViewHolder holder;
        // A recycled view keeps the ViewHolder set on its tag the first time, so inflateRow,
        // createViewHolder and initRow run once per row view.
        if (view == null) {
            view = inflateRow(position);
            holder = createViewHolder();
            initRow(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (sortable) {
            if (showSections) {
                // Sorts the whole items list on every getView call, then reads the item again,
                // because the position may now refer to a different item.
                Collections.sort(items, TITLE_COMPARATOR);
                item = items.get(position);
            }
            // The previous item, or null for the first row, lets bindHeader compare neighbouring
            // rows.
            bindHeader(holder, position > 0 ? items.get(position - 1) : null, item, position);
        } else {
            // When not sortable, sectionHeader is hidden only if a badge view also exists.
            if (holder.badge != null) {
                holder.badge.setVisibility(View.GONE);
                if (holder.sectionHeader != null) {
                    holder.sectionHeader.setVisibility(View.GONE);
                }
            }
        }

        // The bind hooks run in a fixed order, and the filter highlight runs after them because it
        // reads the text those hooks set.
        bindTrackNumber(holder, item, position);
        bindArtwork(holder, item, position);
        bindDuration(holder, item, position);
        bindBadge(holder, item, position);
        bindStatus(holder, item, position);
        bindTitle(holder, item, position);
        bindCheckBox(holder, item, position);
        bindSubtitle(holder, item, position);

        if (decorated) {
            applyFilterHighlight(holder);
        }
        return view;
    }

    protected abstract View inflateRow(int position);

    protected abstract void initRow(View view, ViewHolder holder);

    @Override
    public final int getCount() {
        int count = 0;
        try {
            count = items.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public final int getSectionCount() {
        int index = -1;
        List<ListItem> items = this.items;

        // clear other highlights
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ListItem item = items.get(i);
            item.setHighlighted(false);
            UicSongItem song = (UicSongItem) item.getMetadata();
            if (song != null && song.isNowPlaying()) {
                index = i;
                item.setHighlighted(true);
                for (int n = (i + 1); n < count; n++) {
                    item = items.get(n);
                    item.setHighlighted(false);
                }
                break;
            }
        }
        notifyDataSetChanged();
        return index;
    }

    @Override
    public final int getSectionOf(int position) {
        int result = -1;
        List<ListItem> items = this.items;

        if (position >= 0) {
            // clear other highlights
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ListItem item = items.get(i);
                item.setHighlighted(false);
                if (i == position) {
                    result = i;
                    item.setHighlighted(true);
                    for (int n = (i + 1); n < count; n++) {
                        item = items.get(n);
                        item.setHighlighted(false);
                    }
                    break;
                }
            }
        } else {
            // clear all highlights
            for (ListItem item : items) {
                item.setHighlighted(false);
            }
        }

        notifyDataSetChanged();
        return result;
    }

    @Override
    public final int findPosition(PlayerItem playerItem) {
        int index = -1;
        List<ListItem> items = this.items;
        if (playerItem != null && !TextUtils.isEmpty(playerItem.getContentId())) {

            // clear other highlights
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ListItem item = items.get(i);
                item.setHighlighted(false);
                String playable = item.getContentId();
                String contains = playerItem.getContentId();
                if (playable.equalsIgnoreCase(contains)) {
                    index = i;
                    item.setHighlighted(true);
                    for (int n = (i + 1); n < count; n++) {
                        item = items.get(n);
                        item.setHighlighted(false);
                    }
                    break;
                }
            }
        } else {
            // clear all highlights
            for (ListItem item : items) {
                item.setHighlighted(false);
            }
        }

        notifyDataSetChanged();
        return index;
    }

    @Override
    public final int findPositionByTitle(String title) {
        int index = -1;
        List<ListItem> items = this.items;
        if (!TextUtils.isEmpty(title)) {

            // clear other highlights
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ListItem item = items.get(i);
                item.setHighlighted(false);
                String playable = item.getContentId();
                String contains = "_" + title;
                if (playable.contains(contains)) {
                    index = i;
                    item.setHighlighted(true);
                    for (int n = (i + 1); n < count; n++) {
                        item = items.get(n);
                        item.setHighlighted(false);
                    }
                    break;
                }
            }
        } else {
            // clear all highlights
            for (ListItem item : items) {
                item.setHighlighted(false);
            }
        }

        notifyDataSetChanged();
        return index;
    }

    @Override
    public final int findItemIndex(PlayerItem playerItem) {
        int index = -1;
        List<ListItem> items = this.items;

        if (playerItem != null
                && !TextUtils.isEmpty(playerItem.getTitle())
                && !TextUtils.isEmpty(playerItem.getAlbum())) {

            // clear other highlights
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ListItem item = items.get(i);
                item.setHighlighted(false);
                String titleA = item.getTitle();
                String albumA = item.getAlbum();
                String titleB = playerItem.getTitle();
                String albumB = playerItem.getAlbum();

                if (titleA.equals(titleB) && albumA.equals(albumB)) {
                    index = i;
                    item.setHighlighted(true);
                    for (int n = (i + 1); n < count; n++) {
                        item = items.get(n);
                        item.setHighlighted(false);
                    }
                    break;
                }

            }
        } else {
            // clear all highlights
            for (ListItem item : items) {
                item.setHighlighted(false);
            }
        }

        notifyDataSetChanged();
        return index;
    }

    @Override
    public final long getItemId(int position) {
        return CommonUtils.parseLongOrDefault(items.get(position).getId(), 0);
    }

    @Override
    public final void setItems(List<? extends Browsable> items) {
        List<ListItem> wrapped = wrapItems(items);
        List<ListItem> list = this.items;
        list.addAll(wrapped);
        notifyDataSetChanged();
    }

    @Override
    public final void setSelectable(boolean selectable) {
        this.sortable = selectable;
    }

    public final void setShowSections(boolean show) {
        this.showSections = show;
    }

    @Override
    public void setSelectionHandler(ContextMenuType mode) {
        this.mode = CommonUtils.firstNonNull(mode, ContextMenuType.DEFAULT);
    }

    @Override
    public final void clearSelection() {
        List<ListItem> items = this.items;
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ListItem item = (ListItem) buttonView.getTag();
        item.setChecked(isChecked);
        List<ListItem> result = selectedItems;
        if (isChecked) {
            if (result == null) {
                selectedItems = new ArrayList<ListItem>(0);
                result = selectedItems;
            }
            if (!result.contains(item)) {
                result.add(item);
            }
        } else {
            if (result != null && !result.isEmpty()) {
                if (result.contains(item)) {
                    result.remove(item);
                    if (result.isEmpty()) {
                        result = null;
                        selectedItems = null;
                    }
                }
            }
        }
        if (selectionListener != null) {
            // The listener receives multiSelect, the selection size and the total item count (not
            // the selectable track count); for example, 2 of 10 gives (true, 2, 10).
            int count = result == null ? 0 : result.size();
            int maxCount = getCount();
            selectionListener.onSelectionCountChanged(multiSelect, count, maxCount);
        }
        if (checkChangeListener != null) {
            checkChangeListener.onItemCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public final void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public final void moveItem(int from, int to) {
        CommonUtils.moveItem(items, from, to);
        notifyDataSetChanged();
    }

    @Override
    public final void setMultiSelectMode(boolean set) {
        if (multiSelect != set) {
            multiSelect = set;
            List<ListItem> items = this.items;
            if (items != null && !items.isEmpty()) {
                for (ListItem item : items) {
                    item.setChecked(false);
                }
            }
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void setVolumeListener(VolumeListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public final void setCheckedChangeListener(CheckedChangeListener listener) {
        this.checkChangeListener = listener;
    }

    @Override
    public final void setHeader(CharSequence filterText) {
        this.filterText = filterText;
    }

    @Override
    public List<ListItem> getSelectedItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public List<ListItem> getItems() {
        return selectedItems != null ? Collections.unmodifiableList(selectedItems) : null;
    }

    @Override
    public void setLoading(boolean is) {
        this.decorated = is;
    }

    @Override
    public void release() {
        clearSelection();
        if (imageLoader != null) {
            imageLoader.clearViews();
            ImageLoader.clearMemoryCache(false);
            imageLoader = null;
        }
        context = null;
        inflater = null;
        items = null;
    }

    @Override
    public void notifyDataSetChanged() {
        List<ListItem> selected = selectedItems;
        if ((items.isEmpty() || !multiSelect) && selected != null && !selected.isEmpty()) {
            selected.clear();
            selectedItems = null;
            selected = null;
        }
        if (selectionListener != null) {
            int count = selected == null ? 0 : selected.size();
            int maxCount = getCount();
            selectionListener.onSelectionCountChanged(multiSelect, count, maxCount);
        }
        super.notifyDataSetChanged();
    }

    protected void bindCheckBox(ViewHolder holder, ListItem item, int position) {
        if (holder.checkBox != null) {
            boolean checked = item.isChecked();
            // The checkbox is shown only in multi-select mode.
            holder.checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            // The listener is detached while setChecked applies the item's state, so binding a
            // recycled row fires no callback; the tag then refers to this row's item.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(checked);
            holder.checkBox.setOnCheckedChangeListener(SelectableListAdapter.this);
        }
    }

    /**
     * Rewrites the text already bound to each view, so it must run after the bind hooks; an empty
     * or null filter leaves the text unchanged.
     */
    protected void applyFilterHighlight(ViewHolder holder) {
        if (!TextUtils.isEmpty(filterText)) {
            if (holder.title != null) {
                CharSequence charSequence = holder.title.getText();
                holder.title.setText(CommonUtils.highlightMatches(charSequence, filterText));
            }
            if (holder.line2 != null) {
                CharSequence charSequence = holder.line2.getText();
                holder.line2.setText(CommonUtils.highlightMatches(charSequence, filterText));
            }
            if (holder.line3 != null) {
                CharSequence charSequence = holder.line3.getText();
                holder.line3.setText(CommonUtils.highlightMatches(charSequence, filterText));
            }
        }
    }

    /**
     * The bind hooks do nothing by default; subclasses override the ones their rows need.
     */
    protected void bindSubtitle(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindArtwork(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindDuration(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindBadge(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindTrackNumber(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindStatus(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindTitle(ViewHolder holder, ListItem item, int position) {
    }

    protected void bindHeader(ViewHolder holder, ListItem previous, ListItem current, int position) {
    };

    /**
     * Subclasses may return a ViewHolder subclass; getView stores it in the view tag and casts it
     * back when the view is recycled.
     */
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    protected final CharSequence getFilterText() {
        // Returns an empty string when no filter text has been set.
        return CommonUtils.firstNonNull(filterText, "");
    }
    
    protected final Context getContext() {
        return context;
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    protected final LayoutInflater getInflater() {
        return inflater;
    }

    protected ContextMenuType getMode() {
        return mode;
    }

    protected final String getSearchKey() {
        return searchKey;
    }

    protected final boolean isCompact() {
        return compact;
    }

    @Override
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void setFilter(String searchKey) {
        this.searchKey = searchKey;
    }

    protected final String getListId() {
        return listId;
    }

    protected List<ListItem> getItemList() {
        return items;
    }

    protected VolumeListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Called from the constructor, before the adapter's remaining fields are set.
     */
    protected ImageLoader createImageLoader() {
        return new ImageLoader(context);
    }

    /**
     * initRow fills in whichever fields a row layout has; fields left null are skipped by the null
     * checks in the binding code.
     */
    public static class ViewHolder {

        public TextView title;

        public TextView line1;

        public TextView line2;

        public TextView line3;

        public TextView badge;

        public ImageView icon;

        public SpeakerListThumbnailView thumbnail;

        public CheckBox checkBox;

        public View header;

        public View sectionHeader;

        public View divider;

        public View durationView;

        public View statusView;

        public View container;

        protected ViewHolder() {
        }

        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }

    @Override
    public void setEmptyText(String text) {
        // The text is stored as extra and returned by getExtra.
        this.extra = text;
    }
    public String getExtra() {
        return extra;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Same as setMultiSelectMode, including unchecking every item when the mode changes.
        setMultiSelectMode(editMode);
    }

    @Override
    public boolean isEditMode() {
        return multiSelect;
    }

    @Override
    public void setAllSelected(boolean selected) {
        // Covers tracks only, using the same tracksOnly and playable test as
        // getSelectableTrackCount.
        selectAllTracks(selected);
    }

    @Override
    public boolean isLoading() {
        return decorated;
    }

    @Override
    public int getItemIndex() {
        // Returns the position in items of the first selected item, or -1 when nothing is selected
        // or it is no longer in items.
        return selectedItems == null || selectedItems.isEmpty() ? -1 : items.indexOf(selectedItems.get(0));
    }

    @Override
    public void clearItems() {
        // Goes through clearSelection, which empties items and then drops the selection on notify.
        clearSelection();
    }
}
