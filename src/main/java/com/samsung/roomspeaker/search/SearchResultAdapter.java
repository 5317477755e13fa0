/*
 * Turns search results held in the shared SearchResultStore singleton into list rows of three
 * kinds: category headers, "more" rows and result items. Every count, type and item lookup sends
 * the current tab, category and flat position to the store, so refresh must change those keys
 * before the list redraws. getView recycles rows through view holders, then binds each item row by
 * tab as a plain thumbnail row, an album header with a play button, a back panel or a no-result
 * message. Row buttons call a listener from the owning fragment, open an option popup for add to
 * queue and add to playlist, or pass tracks to PlaylistQueue for queueing and playback.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.search.ResultsFragment.BackClickListener;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker.search.SearchResultStore.ResultGroup;
import com.samsung.roomspeaker.search.SearchResultStore.ResultPosition;
import com.samsung.roomspeaker.search.SearchTabsController.TabType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter{

    /**
     * Row type constants used by getItemViewType and getView to pick a layout and holder class.
     * getItemViewType returns only the first three, and getViewTypeCount reports three pools to
     * match.
     */
    public static final int VIEW_TYPE_ITEM = 0;

    public static final int VIEW_TYPE_CATEGORY = 1;

    public static final int VIEW_TYPE_MORE = 2;

    public static final int VIEW_TYPE_RESERVED = 3;

    private static final String TAG = "SearchResultAdapter";

    private LayoutInflater inflater;

    private Context context;

    /**
     * Current tab. Together with category it selects the store's result list, and it drives the
     * per-tab binding in getView and getDisplayTitle. Only the constructor and refresh assign it.
     */
    private SearchTabsController.TabType tapType;

    /**
     * Category passed with tapType to every store lookup, so rows, counts and types always come
     * from the same group set.
     */
    private SearchItem category;

    /**
     * Attached to each item row's back panel when its holder is created. The listener stays with
     * the view as it is recycled, so it is never set again per row.
     */
    private ResultsFragment.BackClickListener itemClickListener;

    /**
     * Starts at 0 until refresh sets it. When it is above 1, category headers are enabled and show
     * the all-results button instead of the more button.
     */
    private int mode;

    /**
     * Popup from the latest showItemOptionMenu call. The option click handlers dismiss it through
     * this field, so they always act on whichever popup the field holds at click time.
     */
    public PlayerOptionPopup optionPopup = null;

    private ImageLoader imageLoader;

    /**
     * Supplied by the owning fragment and told about the all-results and more taps on category
     * headers. Each use checks it for null first.
     */
    private SearchActionListener actionListener;

    /**
     * Caches the inflater and keeps the tab, category and back-panel listener. The fragment must
     * be non-null because its createAdapterListener is called here, and mode stays 0 until refresh
     * is called.
     */
    public SearchResultAdapter(Context context, TabType tapType,
                               SearchItem category, BackClickListener itemClickListener, ResultsFragment fragment) {
        super();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.tapType = tapType;
        this.category = category;
        this.itemClickListener = itemClickListener;
        imageLoader = new ImageLoader(context);
        imageLoader.setShowDefaultImage(true);
        actionListener = fragment.createAdapterListener();
    }

    @Override
    public Object getItem(int position) {
        // Returns the store's SearchResult at the flat position, including the entries that stand
        // behind header and more rows.
        return getResultItem(position);
    }

    /**
     * Swaps the lookup keys and redraws. Counts, types and items are all read live from the store,
     * so notifyDataSetChanged alone rebuilds the rows for the new tab, category or mode.
     */
    public void refresh(int mode, SearchItem category, TabType tapType) {
        this.mode = mode;
        this.tapType = tapType;
        this.category = category;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The store maps a flat position to a group plus an index inside it. Index -1 marks the
        // group's category header, -2 its more row, and any other value a result. For example,
        // itemIndex 0 is the first result of a group and becomes VIEW_TYPE_ITEM.
        ResultPosition resultPosition = SearchResultStore.getInstance().findPosition(tapType, category, position);

        int viewType;
        if (resultPosition.itemIndex == -1) {
            viewType = VIEW_TYPE_CATEGORY;
        } else if (resultPosition.itemIndex == -2) {
            viewType = VIEW_TYPE_MORE;
        } else {
            viewType = VIEW_TYPE_ITEM;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0, 1 and 2) so the list keeps a
        // separate recycle pool for each layout.
        return 3;
    }

    @Override
    public int getCount() {
        // Total flat rows for this tab and category as the store counts them, headers and more
        // rows included.
        return SearchResultStore.getInstance().countResults(tapType, category);
    }

    /**
     * Common holder part: every row layout has a search_result_title view, which is looked up once
     * when the row is inflated.
     */
    abstract class BaseViewHolder implements TitleProvider {
        public TextView titleView;

        public BaseViewHolder(View convertView) {
            this.titleView = (TextView)convertView.findViewById(R.id.search_result_title);
        }

        @Override
        public TextView getTitle() {
            return titleView;
        }
    }

    /**
     * Holder for a category header. getView decides between its more and all-results buttons based
     * on mode and the group's result count.
     */
    public class CategoryViewHolder extends BaseViewHolder {

        public View moreButton;

        public View allResultButton;

        public View categoryViewLayout;

        public CategoryViewHolder(View convertView) {
            super(convertView);
            moreButton = convertView.findViewById(R.id.search_more_btn);
            allResultButton = convertView.findViewById(R.id.search_all_result_btn);
            categoryViewLayout = convertView.findViewById(R.id.universal_search_category_view_layout);
        }
    }

    public class MoreViewHolder extends BaseViewHolder {
        public MoreViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Holder for every view an item row can show. One layout serves regular rows, album headers
     * and back panels, so getView switches between them by visibility instead of by inflating
     * different layouts.
     */
    public class ItemViewHolder extends BaseViewHolder {

        public View albumLabelLayout;

        public View searchItemLayout;

        public SpeakerListThumbnailView albumArt;

        public TextView albumTitle;

        public TextView albumSubtitle;

        public View albumPlayButton;

        public TextView subtitle;

        public SpeakerListThumbnailView thumbnail;

        public View menuButton;

        public View universalAlbumLayout;

        public View backPanel;

        public TextView backPanelTitle;

        public ItemViewHolder(View convertView) {
            super(convertView);
            albumLabelLayout = convertView.findViewById(R.id.search_albums_label_layout);
            searchItemLayout = convertView.findViewById(R.id.search_item_layout);
            albumArt = (SpeakerListThumbnailView) convertView.findViewById(R.id.album_art);
            albumTitle = (TextView) convertView.findViewById(R.id.album_maintitle);
            albumSubtitle = (TextView) convertView.findViewById(R.id.album_subtitle);
            albumPlayButton = (SpeakerListThumbnailView) convertView.findViewById(R.id.album_play);
            subtitle = (TextView) convertView.findViewById(R.id.search_result_subtitle);
            thumbnail = (SpeakerListThumbnailView) convertView.findViewById(R.id.media_row_icon);
            menuButton = convertView.findViewById(R.id.media_menu_btn);
            backPanel = convertView.findViewById(R.id.search_back_panel_layout);
            // Set once at creation. Every row built from this holder sends back-panel taps to the
            // fragment's listener, whether or not the panel is visible.
            backPanel.setOnClickListener(itemClickListener);
            backPanelTitle = (TextView)convertView.findViewById(R.id.search_back_panel_title);
            universalAlbumLayout = convertView.findViewById(R.id.universal_search_album_layout);
            universalAlbumLayout = convertView.findViewById(R.id.search_back_panel_layout);
        }
    }

    /**
     * @return SearchResult for row
     */
    public SearchResult getResultItem(int position) {
        // The position is the flat list position, so header and more positions also return the
        // store's entry for that spot.
        return SearchResultStore.getInstance().getItemAt(tapType, category, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across refresh calls.
        return position;
    }

    public ResultGroup getCurrentGroup() {
        // Group for the current tab and category as the store resolves it, independent of any row
        // position.
        return SearchResultStore.getInstance().getGroup(tapType, category);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rules: a no-result placeholder (isNoResultItem) is never enabled. On the artist drill-down
        // tabs, a row whose item has id 1 is also disabled, so it reacts only to its own play
        // button. Category headers are enabled only when mode is above 1. Other types fall back to
        // BaseAdapter, which enables them.
        boolean enabled;
        int currentViewType = getItemViewType(position);
        switch (currentViewType) {
            case VIEW_TYPE_ITEM: {
                SearchResult resultItem = getResultItem(position);
                // The placeholder check is needed here too: without it, a no-result item on a
                // drill-down tab would be tested by item id instead of always being disabled.
                if ((tapType == TabType.ARTISTS_1DEPTH || tapType == TabType.ARTISTS_2DEPTH) && !resultItem.isNoResultItem()) {
                    if (resultItem.getSearchItem().hasItemId(1)) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                } else if (resultItem.isNoResultItem()) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                break;
            }
            case VIEW_TYPE_CATEGORY: {
                if (mode > 1) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                break;
            }
            default:
                enabled = super.isEnabled(position);
                break;
        }
        return enabled;
    }

    /*
     * View of each row (1 artist/album/song/1depth artist)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds or reuses a row for the flat position, then binds it by row type and, for items,
        // by tab. Each branch sets the visibility of every view it relies on, because a recycled
        // row keeps whatever state its last binding left.
        BaseViewHolder holder;

        // --> [Applying ViewHolder pattern]
        int currentViewType = getItemViewType(position);

        View rowView = convertView;

        // A recycled view is reused only when its tag holds the holder class for this row's type,
        // because all three types share the tag slot. A mismatch drops the view so that a fresh
        // one is inflated below.
        if (rowView != null) {
            switch (currentViewType) {
                case VIEW_TYPE_ITEM:
                    if (!(rowView.getTag() instanceof ItemViewHolder)) {
                        rowView = null;
                    }
                    break;

                case VIEW_TYPE_CATEGORY:
                    if (!(rowView.getTag() instanceof CategoryViewHolder)) {
                        rowView = null;
                    }
                    break;
                case VIEW_TYPE_MORE:
                    if (!(rowView.getTag() instanceof MoreViewHolder)) {
                        rowView = null;
                    }
                    break;

                default:
                    break;
            }
        }

        // Inflating with a null parent leaves attaching to the list itself. The holder goes into
        // the tag so the type check above can recognise this view later.
        if (rowView == null) {
            switch (currentViewType) {
                case VIEW_TYPE_ITEM:
                    rowView = inflater.inflate(R.layout.listview_search_row, null);
                    holder = new ItemViewHolder(rowView);
                    break;

                case VIEW_TYPE_CATEGORY:
                    rowView = inflater.inflate(R.layout.listview_search_category_row, null);
                    holder = new CategoryViewHolder(rowView);
                    break;
                case VIEW_TYPE_MORE:
                    rowView = inflater.inflate(R.layout.listview_search_more_row, null);
                    holder = new MoreViewHolder(rowView);
                    break;

                default:
                    holder = null;
                    break;
            }
            rowView.setTag(holder);
        } else {
            holder = (BaseViewHolder) rowView.getTag();
        }
        // <-- [Applying ViewHolder pattern]

        // --> [Applying Search result]
        SearchResult resultItem = getResultItem(position);

        switch (currentViewType) {
            case VIEW_TYPE_ITEM:
                // The cast holds because the holder was created or type-checked above for
                // VIEW_TYPE_ITEM. bindNoResultItem also resets title size and single-line mode for
                // normal rows, since a recycled row may last have shown the multi-line
                // placeholder.
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                // Show "No Result" in case of no search result
                if (!bindNoResultItem(itemHolder, resultItem)) {

                    // Show track name depending on the tab
                    itemHolder.getTitle().setText(getDisplayTitle(resultItem));

                    // Hide album label and show the regular row layout
                    itemHolder.albumLabelLayout.setVisibility(View.GONE);
                    // A recycled row may arrive with the album header showing, so both layouts are
                    // reset here before any tab case hides the regular row again.
                    itemHolder.searchItemLayout.setVisibility(View.VISIBLE);

                    // Only CP results that carry metadata can be albums. Any other result keeps
                    // false, which on ARTISTS_1DEPTH sends it down the selectable-row path.
                    boolean isAlbum = false;
                    if (resultItem.getSearchItem().getCategory() == Category.CP
                            && resultItem.getSearchItem().getMetadata() != null) {
                        isAlbum = resultItem.getSearchItem().getMetadata()
                                .isAlbum();
                    }

                    switch (tapType) {
                        case SONG:
                        case STATIONS:
                            itemHolder.subtitle.setVisibility(View.VISIBLE);
                            itemHolder.subtitle.setText(resultItem.getArtistName());
                            itemHolder.backPanel.setVisibility(View.GONE);
                            // Show thumbnail
                            itemHolder.thumbnail.setVisibility(View.VISIBLE);
                            // Get the result item thumbnail
                            String thumbnailUri = resultItem.getThumbnailUri();
                            // Three thumbnail forms are handled. A string containing http is
                            // validated and loaded as a remote URL. A string containing .image has
                            // that marker removed and the rest parsed as a local image id, so
                            // "42.image" loads id 42, and a non-numeric rest throws
                            // NumberFormatException. A null string clears the thumbnail. A string
                            // with neither marker is not loaded here.
                            if (thumbnailUri != null) {
                                // Remote thumbnail URL
                                if (thumbnailUri.contains("http")) {
                                    String url = CommonUtils.validUrlOrNull(resultItem.getThumbnailUri());
                                    itemHolder.thumbnail.setTag(url);
                                    itemHolder.thumbnail.setThumbnailDebug(url, true);
                                } // Local image id with ".image" suffix
                                else if (thumbnailUri.contains(".image")) {
                                    itemHolder.thumbnail.setTag(thumbnailUri);
                                    String result_url = thumbnailUri.replace(".image", "").trim();
                                    itemHolder.thumbnail.setLocalThumbnailDebug(Long.parseLong(result_url), "", true);
                                }
                            } else {
                                itemHolder.thumbnail.setTag(null);
                                itemHolder.thumbnail.setThumbnailDebug(null, true);
                            }
                            // Show menu button for non-CP results
                            if (resultItem.getSearchItem().getCategory() != Category.CP)
                                itemHolder.menuButton.setVisibility(View.VISIBLE);
                            else
                                itemHolder.menuButton.setVisibility(View.GONE);
                            break;
                        // Album results get a plain thumbnail row. Other rows become selectable
                        // rows, and are then bound as an album header if their item has id 1, or
                        // as a back panel showing the artist name if it has id 2.
                        case ARTISTS_1DEPTH:
                            if (isAlbum) {
                                bindThumbnail(itemHolder, resultItem);
                            } else {
                                // Hide RHS thumbnail and add Menu option button for selectable rows
                                bindSelectableRow(itemHolder, resultItem);
                                if (resultItem.getSearchItem().hasItemId(1)) {
                                    // Show album header row
                                    itemHolder.albumLabelLayout.setVisibility(View.VISIBLE);
                                    itemHolder.searchItemLayout.setVisibility(View.GONE);
                                    // Play button is hidden for CP results
                                    if (resultItem.getSearchItem().getCategory() == Category.CP) {
                                        itemHolder.albumPlayButton.setVisibility(View.GONE);
                                    } else {
                                        bindAlbumPlayButton(itemHolder, resultItem, position);
                                    }
                                    // MYPHONE album art is loaded by album id together with the
                                    // artwork path, with the id string kept in the tag. Other
                                    // categories load the validated thumbnail URL and fall back to
                                    // the default icon.
                                    if (resultItem.getSearchItem().getCategory() == Category.MYPHONE) {
                                        long albumId = resultItem.getAlbumId();
                                        itemHolder.albumArt.setTag(String.valueOf(albumId));
                                        itemHolder.albumArt.setLocalThumbnailDebug(
                                                albumId, resultItem.getArtworkPath(), true);
                                    } else {
                                        itemHolder.albumArt.loadThumbnail(CommonUtils.validUrlOrNull(resultItem.getThumbnailUri()), R.drawable.icon_default_01);
                                    }
                                    itemHolder.albumTitle.setText(resultItem.getAlbumName());
                                    itemHolder.albumSubtitle.setText(resultItem.getArtistName());
                                } else if (resultItem.getSearchItem().hasItemId(2)) {
                                    // Show back panel row
                                    itemHolder.searchItemLayout.setVisibility(View.GONE);
                                    itemHolder.backPanel.setVisibility(View.VISIBLE);
                                    itemHolder.backPanelTitle.setText(resultItem.getArtistName());
                                }
                            }
                            break;
                        // Same header and back-panel handling as ARTISTS_1DEPTH but without the
                        // album check. The back panel here shows the album name instead of the
                        // artist, and every non-header row hides its thumbnail.
                        case ARTISTS_2DEPTH:
                        case ALBUMS_SONG:
                            bindSelectableRow(itemHolder, resultItem);

                            if (resultItem.getSearchItem().hasItemId(1)) {
                                // Show album header row
                                itemHolder.albumLabelLayout.setVisibility(View.VISIBLE);
                                itemHolder.searchItemLayout.setVisibility(View.GONE);
                                // Play button is hidden for CP results
                                if (resultItem.getSearchItem().getCategory() == Category.CP) {
                                    itemHolder.albumPlayButton.setVisibility(View.GONE);
                                    // A no-op listener still makes the album art clickable, so
                                    // taps on the art of a CP header are consumed there and do
                                    // nothing.
                                    itemHolder.albumArt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                                } else {
                                    bindAlbumPlayButton(itemHolder, resultItem, position);
                                }
                                if (resultItem.getSearchItem().getCategory() == Category.MYPHONE) {
                                    long albumId = resultItem.getAlbumId();
                                    itemHolder.albumArt.setTag(String.valueOf(albumId));
                                    itemHolder.albumArt.setLocalThumbnailDebug(
                                            albumId, resultItem.getThumbnailUri(), true);
                                } else {
                                    itemHolder.albumArt.loadThumbnail(CommonUtils.validUrlOrNull(resultItem.getThumbnailUri()), R.drawable.icon_default_01);
                                }
                                itemHolder.albumTitle.setText(resultItem.getAlbumName());
                                itemHolder.albumSubtitle.setText(resultItem.getArtistName());
                                itemHolder.thumbnail.setVisibility(View.GONE);

                            } else if (resultItem.getSearchItem().hasItemId(2)) {
                                itemHolder.searchItemLayout.setVisibility(View.GONE);
                                itemHolder.backPanel.setVisibility(View.VISIBLE);
                                itemHolder.backPanelTitle.setText(resultItem.getAlbumName());
                            } else {
                                // Rows other than the album header
                                itemHolder.thumbnail.setVisibility(View.GONE);
                            }
                            break;
                        // Track results become selectable rows with a right-side thumbnail loaded
                        // from the validated URL. Other results use the thumbnail layout but then
                        // hide its thumbnail, which leaves title only.
                        case ARTISTS:
                            if (resultItem.isTrackItem()) {
                                bindSelectableRow(itemHolder, resultItem);
                                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                                itemHolder.thumbnail.loadThumbnail(CommonUtils.validUrlOrNull(resultItem.getThumbnailUri()), R.drawable.icon_default_01);
                            } else {
                                bindThumbnail(itemHolder, resultItem);
                                // Hide RHS thumbnail
                                itemHolder.thumbnail.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            bindThumbnail(itemHolder, resultItem);
                            break;
                    }
                    // Runs after the tab binding because it wires the menu button only if that
                    // binding left it visible.
                    bindMenuButton(itemHolder, resultItem, position);
                }
                break;

            case VIEW_TYPE_CATEGORY:
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                // The header's SearchItem goes into each button's tag. The more handler reads it
                // back from the tapped view, so it reports the header's current group even after
                // the view has been rebound.
                categoryHolder.allResultButton.setTag(resultItem.getSearchItem());
                categoryHolder.allResultButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                            if(actionListener != null) {
                                actionListener.onAllResultsClicked();
                            }
                    }
                });
                categoryHolder.moreButton.setTag(resultItem.getSearchItem());
                categoryHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchItem searchItem = (SearchItem) view.getTag();
                        if(actionListener != null) {
                            actionListener.onMoreClicked(searchItem);
                        }
                    }
                });
                SearchItem item = resultItem.getSearchItem();
                if(item.getCategory() == Category.DEVICE) {
                    // Device headers show a name looked up in the result cache by the item's
                    // label. Other headers use the item's display name, with several streaming
                    // services' display names replaced by localized string resources.
                    String deviceName = SearchController.ResultCache.getDeviceName(item.getLabel());
                    holder.getTitle().setText(deviceName);
                } else {
                    String name = item.getDisplayName(context);
                    if(name.equals(MusicService.AMAZON.getDisplayName())) {
                        holder.getTitle().setText(R.string.amazon);
                    } else if(name.equals(MusicService.AMAZON_PRIME.getDisplayName())) {
                        holder.getTitle().setText(R.string.amazon_prime);
                    } else if(name.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
                        holder.getTitle().setText(R.string.milk_music_radio);
                    } else if(name.equals(MusicService.MILK_MUSIC.getDisplayName())) {
                        holder.getTitle().setText(R.string.samsung_milk_music);
                    } else if(name.equals(MusicService.TIDAL.getDisplayName())) {
                        holder.getTitle().setText(R.string.tidal);
                    } else if(name.equals(MusicService.SIRIUSXM.getDisplayName())) {
                        holder.getTitle().setText(R.string.sirius);
                    } else {
                        holder.getTitle().setText(name);
                    }
                }

                // When mode is above 1 only the all-results button shows. Otherwise the more
                // button appears only when the group has more than 2 results: 3 results show it,
                // and 2 do not.
                if(mode > 1) {
                    categoryHolder.moreButton.setVisibility(View.GONE);
                    categoryHolder.allResultButton.setVisibility(View.VISIBLE);
                } else {
                    categoryHolder.moreButton.setVisibility(View.GONE);
                    categoryHolder.allResultButton.setVisibility(View.GONE);
                    if(resultItem.getResultCount() > 2) {
                        categoryHolder.moreButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case VIEW_TYPE_MORE:
                holder.getTitle().setText(R.string.more);
        }

        // Highlight the query matches in the title
        if (currentViewType == VIEW_TYPE_ITEM &&
                tapType != TabType.ARTISTS_1DEPTH &&
                tapType != TabType.ALBUMS_SONG &&
                tapType != TabType.ARTISTS_2DEPTH &&
                !resultItem.isNoResultItem()) {
            holder.getTitle().setText(CommonUtils
                    .highlightMatches(holder.getTitle().getText(),
                            SearchResultStore.getInstance().getQuery()));
        }

        return rowView;
    }

    private boolean bindNoResultItem(ItemViewHolder itemHolder, SearchResult resultItem) {
        boolean isNoResultItem;
        if (resultItem == null || !resultItem.isNoResultItem()) {
            isNoResultItem = false;
            itemHolder.titleView.setSingleLine(true);
            itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_16dp));
        } else {
            Logger.debug(TAG,"[isNoResultItem] No result!!, mTapType : " + tapType + ", Category : " + resultItem.getSearchItem().getCategory());
            // Hide subtitle, thumbnail, menu button and album label layout
            itemHolder.subtitle.setVisibility(View.GONE);
            itemHolder.thumbnail.setVisibility(View.GONE);
            itemHolder.menuButton.setVisibility(View.GONE);
            itemHolder.albumLabelLayout.setVisibility(View.GONE);

            // Show No result message
            String message = context.getResources().getString(R.string.no_result) + "\n" + context.getResources().getString(R.string.tap_other_cat_find);
            itemHolder.titleView.setText(message);
            itemHolder.titleView.setSingleLine(false);
            // A German locale uses 12dp for the two-line message, and every other language uses
            // 16dp.
            if (context.getResources().getConfiguration().locale.getLanguage().equals("de")) {
                itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_12dp));
            } else {
                itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_16dp));
            }
            // The regular layout must be visible for the message to show and the back panel
            // hidden, because a recycled row may have had either state.
            itemHolder.searchItemLayout.setVisibility(View.VISIBLE);
            itemHolder.backPanel.setVisibility(View.GONE);
            isNoResultItem = true;
        }
        return isNoResultItem;
    }

    /**
     * Binds a row that shows only a title and thumbnail. MYPHONE results pass the raw URI to the
     * local loader, while other results validate it as a URL first. The tag always receives the
     * validated value.
     */
    private void bindThumbnail(ItemViewHolder itemHolder,
                               SearchResult resultItem) {
        // Hide subtitle, menu button and back panel
        itemHolder.subtitle.setVisibility(View.GONE);
        itemHolder.menuButton.setVisibility(View.GONE);
        itemHolder.backPanel.setVisibility(View.GONE);

        // Show thumbnail
        itemHolder.thumbnail.setVisibility(View.VISIBLE);
        itemHolder.thumbnail.setTag(CommonUtils.validUrlOrNull(resultItem.getThumbnailUri()));
        // Get the result item thumbnail
        if (resultItem.getSearchItem().getCategory() == Category.MYPHONE) {
            itemHolder.thumbnail.setLocalThumbnail(resultItem.getThumbnailUri());
        } else {
            itemHolder.thumbnail.setThumbnailDebug(CommonUtils.validUrlOrNull(resultItem.getThumbnailUri()), true);
        }
    }

    /**
     * Prepares a row that acts through its menu: the menu button shows for every category except
     * CP, and the subtitle, thumbnail and back panel are hidden. Callers may show the thumbnail
     * again afterwards, as the ARTISTS case does.
     */
    private void bindSelectableRow(ItemViewHolder itemHolder,
                                   SearchResult resultItem) {
        // Hide sub title and RHS thumbnail and add Menu option button
        itemHolder.subtitle.setVisibility(View.GONE);
        itemHolder.thumbnail.setVisibility(View.GONE);

        if (resultItem.getSearchItem().getCategory() != Category.CP)
            itemHolder.menuButton.setVisibility(View.VISIBLE);
        else
            itemHolder.menuButton.setVisibility(View.GONE);
        itemHolder.backPanel.setVisibility(View.GONE);
    }

    /** Shows an album header's play button, which queues that album. */
    private void bindAlbumPlayButton(ItemViewHolder itemHolder, SearchResult resultItem, final int position) {
        itemHolder.albumPlayButton.setVisibility(View.VISIBLE);
        // The result travels in the tag and is read back on click, while the position is captured
        // at bind time. addAlbumToQueue scans forward from that captured position.
        itemHolder.albumPlayButton.setTag(resultItem);
        itemHolder.albumPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResult item = (SearchResult) view.getTag();
                addAlbumToQueue(item, position);
            }
        });
    }

    /**
     * Wires only a menu button that the tab binding left visible. On click, MYPHONE results open
     * the popup with source 0 and DEVICE results with source 1. Any other category opens nothing,
     * even if its button is visible.
     */
    private void bindMenuButton(BaseViewHolder baseHolder, final SearchResult resultItem, int rowPosition) {
        ItemViewHolder itemHolder = (ItemViewHolder) baseHolder;
        if (itemHolder.menuButton != null) {
            if (itemHolder.menuButton.getVisibility() == View.VISIBLE) {
                itemHolder.menuButton.setVisibility(View.VISIBLE);
                // The row position is stored in the tag, but the click handler uses the captured
                // resultItem instead.
                itemHolder.menuButton.setTag(rowPosition);
                itemHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Category categoryType = resultItem.getSearchItem().getCategory();
                        if (Category.MYPHONE.equals(categoryType)) {
                            showItemOptionMenu(resultItem, 0);
                        } else if (Category.DEVICE.equals(categoryType)) {
                            showItemOptionMenu(resultItem, 1);
                        }
                    }
                });
            } else {
                itemHolder.menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show track name depending on the tab.
     *
     * @return Track name
     */
    private String getDisplayTitle(SearchResult resultItem) {
        // Drill-down, song, station and album-song tabs show the track title, ARTISTS shows the
        // artist name and ALBUMS the album name. Any other tab returns null, which
        // TextView.setText shows as empty text.
        String displayTitle = null;
        switch (tapType) {
            case SONG:
                displayTitle = resultItem.getTrackTitle();
                break;
            case STATIONS:
                displayTitle = resultItem.getTrackTitle();
                break;
            case ALBUMS_SONG:
                displayTitle = resultItem.getTrackTitle();
                break;
            case ARTISTS_1DEPTH:
            case ARTISTS_2DEPTH:
                displayTitle = resultItem.getTrackTitle();
                break;
            case ARTISTS:
                displayTitle = resultItem.getArtistName();
                break;
            case ALBUMS:
                displayTitle = resultItem.getAlbumName();
                break;
            default:
                break;
        }
        return displayTitle;
    }

    /**
     * @param resultItem   item to add to queue
     */
    private void addToQueue(SearchResult resultItem, boolean appendOnly) {
        // Disables and resets the on-screen player, then builds one MediaItem from the result and
        // passes it to the multi-queue with the appendOnly flag. MYPHONE results take their source
        // from getDmsUuid on the playback state instead of the result's own source id. The
        // MediaItem's album field receives the thumbnail URI.
        Logger.debug("FullQueue", "Long Press and add queue() is called. : " + appendOnly);
        Category categoryType = resultItem.getSearchItem().getCategory();
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            player.setEnabled(false);
            player.reset();
        }
        String mCurrSource = resultItem.getSourceId();
        if (Category.MYPHONE.equals(categoryType)) {
            mCurrSource = MultiRoomUtil.getPlaybackState().getDmsUuid();
        }

        MediaItem item = new MediaItem();
        item.setObjectId(resultItem.getContentPath());
        item.setAlbum(resultItem.getThumbnailUri());
        item.setArtist(resultItem.getArtistName());
        item.setTitle(resultItem.getTrackTitle());
        PlaylistQueue.getInstance(context).addSongToMultiQueue(item, mCurrSource, appendOnly);
    }

    private void showAddToPlaylistDialog(final TrackItem item) {

        // The single track is wrapped in a list because both the add and create paths take lists.
        // Picking a playlist appends using its id and current song count.
        final List<TrackItem> items = new ArrayList<TrackItem>();
        items.add(item);
        final AddToPlaylistDialog dialog = new AddToPlaylistDialog(context);
        dialog.setCallback(new AddToPlaylistDialog.PlaylistCallback() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // Add new song to playlist
                PlaylistQueue.getInstance().addSongsToPlaylist(items, playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                showNewPlaylistDialog(items, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Entering a name saves a new playlist holding the items. Cancelling shows the picker dialog
     * that was passed in again, so the user goes back to choosing a playlist.
     */
    private void showNewPlaylistDialog(final List<TrackItem> items, final AddToPlaylistDialog dialog) {
        CreatePlaylistDialog createDialog = new CreatePlaylistDialog(context, new CreatePlaylistDialog.NameListener() {
            @Override
            public void onNameEntered(String name) {
                PlaylistQueue.getInstance().savePlaylist(name, items);
            }
        });
        createDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.show();
            }
        });
        createDialog.show();
    }

    protected void showItemOptionMenu(final SearchResult result, int source) {

        // Each call builds a new popup: the field is cleared, a new layout is inflated, and a new
        // popup is created from it further down. Title and artist are filled only when the result
        // is non-null.
        optionPopup = null;
        ViewGroup popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.browser_option_menu_common, null);
        View linearLayout = popupView.findViewById(R.id.browser_option_title);
        linearLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) popupView.findViewById(R.id.option_popup_title);
        TextView sub = (TextView) popupView.findViewById(R.id.option_popup_artist);
        if (result != null) {
            title.setText(result.getTrackTitle());
            sub.setText(result.getArtistName());
        }


        View addQueue = popupView.findViewById(R.id.browser_add_queue_option);
        View browser_add_queue_textview = popupView.findViewById(R.id.browser_add_queue_textview);
        if (addQueue != null) {
            addQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToQueue(result, false);
                    optionPopup.dismiss();
                }
            });
        }

        // The connected speaker's mode decides whether add to queue is usable. When isWifiCpmMode
        // is true, the option is made unclickable and its text is dimmed to 0.3 alpha. Otherwise
        // it is clickable at full alpha.
        if (browser_add_queue_textview != null) {
            if(SpeakerList.getInstance().getConnectedSpeaker().getModeType().isWifiCpmMode()) {
                addQueue.setClickable(false);
                ScreenUtils.setViewAlpha(browser_add_queue_textview, 0.3F);
                browser_add_queue_textview.setEnabled(false);
            } else {
                addQueue.setClickable(true);
                ScreenUtils.setViewAlpha(browser_add_queue_textview, 1.0F);
                browser_add_queue_textview.setEnabled(true);
            }
        }

        View addPlaylist = popupView.findViewById(R.id.browser_add_playlist_option);
        if (addPlaylist != null) {
            addPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the SearchResult to also be a TrackItem. Rows opened with
                    // source 1 never reach this handler, because the option is hidden for them
                    // below.
                    showAddToPlaylistDialog((TrackItem) result);
                    optionPopup.dismiss();
                }
            });
        }

        // Source 0 (MYPHONE rows) keeps both add to queue and add to playlist. Source 1 (DEVICE
        // rows) keeps only add to queue.
        if (source == 1) { // Device items get no "Add to Playlist" option
            addPlaylist.setVisibility(View.GONE);
        }

        if (null == optionPopup) {
            optionPopup = (PlayerOptionPopup) DialogFactory.createPlayerOptionPopup(context, popupView);
        }

        // The menu is shown only if this popup is not already showing.
        if (!optionPopup.isShowing()) {
            optionPopup.showMenu(5);
        }
    }

    /**
     * Gathers every later row whose album name equals the header's, from the next position to the
     * end of the list, not only the adjacent rows. For example, a header at position 4 for album
     * X, with rows 5 to 7 and row 9 also in X, collects four tracks. A null album name collects
     * none. The list goes to startPlayback after the player is disabled and reset, with the same
     * source rule as addToQueue.
     */
    private void addAlbumToQueue(SearchResult resultItem, int position) {
        List<MediaItem> listFiles = new ArrayList<MediaItem>();
        String album = resultItem.getAlbumName();
        SearchResult nextResultItem;
        for (int i = position + 1; i < getCount(); i++) {
            nextResultItem = getResultItem(i);
            if (album != null && nextResultItem != null
                    && album.equals(nextResultItem.getAlbumName())) {
                MediaItem item = new MediaItem();
                item.setObjectId(nextResultItem.getContentPath());
                item.setAlbum(nextResultItem.getThumbnailUri());
                item.setArtist(nextResultItem.getArtistName());
                item.setTitle(nextResultItem.getTrackTitle());
                listFiles.add(item);
            }
        }
        Logger.debug("FullQueue", "play this album: add queue...");
        Category categoryType = resultItem.getSearchItem().getCategory();
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            player.setEnabled(false);
            player.reset();
        }
        String mCurrSource = resultItem.getSourceId();
        if (Category.MYPHONE.equals(categoryType)) {
            mCurrSource = MultiRoomUtil.getPlaybackState().getDmsUuid();
        }
        PlaylistQueue.getInstance().startPlayback(listFiles, mCurrSource);
    }

    /**
     * Lets getView set a title through any holder without knowing its concrete class.
     */
    interface TitleProvider {
        TextView getTitle();
    }

    /**
     * Callbacks for category header buttons: the all-results tap passes no argument, while the
     * more tap passes the header's SearchItem read from the button's tag.
     */
    public interface SearchActionListener {
        public void onAllResultsClicked();
        public void onMoreClicked(SearchItem item);
    }

}
