/*
 * Adapts a list of TrackItem rows to an Android list view. getView inflates or reuses a row per
 * view type and caches its child views in a ViewHolder. It then runs a fixed series of bind steps
 * that fill title, subtitle, thumbnail, section header, colours and the per-row menu button. Check
 * mode and the checkedItems list track multi-selection, and every notifyDataSetChanged broadcasts
 * a show or hide menu intent and reports the selection count to the VolumeListener. The row menu
 * reads favourite state from the playlist database, opens a popup and routes the chosen action
 * back through onAction, while sourceId and sourceIndex mark which rows match what the connected
 * speaker plays.
 */
package com.samsung.roomspeaker.modes.browser.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.intent.GlobalState;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.service.browse.model.BrowseCategory;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.mymusic.PlaylistManager;
import com.samsung.roomspeaker.common.database.DatabaseManager;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueue;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.modes.list.type.ItemType;
import com.samsung.roomspeaker.modes.list.type.SourceType;
import com.samsung.roomspeaker.modes.list.view.RowViewFinder;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.dialog.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.SpeakerSelectDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the list adapter and the popup's action listener, so the instance handed to
 * DialogFactory receives the chosen row index and action in onAction.
 */
public class MusicListAdapter extends BaseAdapter implements CustomizedPopupDialog.OnActionListener {

    public static final String TAG = "MusicListAdapter";
    public static final String SONGS_LIST_TYPE = "songs";
    /**
     * Marks sourceIndex as unset until setSource or setSourceItem supplies one; while unset,
     * matchesPlayingSource compares the text "-1" against row subtitles.
     */
    public static final int NO_INDEX = -1;
    public static final int ACTION_ADD_QUEUE = 0;
    public static final int ACTION_REMOVE_QUEUE = 1;
    public static final int ACTION_SHOW_INFO = 2;

    /**
     * Intent actions broadcast by notifyDataSetChanged: show when exactly one item is checked,
     * hide when the checked list has just become empty.
     */
    public static final String ACTION_SHOW_MENU = "VISIBLE_BROWSER_MENU_PANNEL";
    public static final String ACTION_HIDE_MENU = "INVISIBLE_BROWSER_MENU_PANNEL";

    /**
     * When true, check boxes are shown, menu buttons are hidden and a tap on an eligible row
     * toggles its check box.
     */
    private boolean checkMode;
    private boolean showThumbnails = true;

    /**
     * Decides which player source counts as playing this list in isPlayingSource, and whether
     * matchesPlayingSource also compares the row index.
     */
    private SourceType browseMode;
    private boolean hideRowActions;
    private BrowseCategory contentType;
    private String currentDevice;

    /**
     * Backing rows; several methods parse a row's subtitle as its integer index and treat its
     * provider name as its source id.
     */
    protected List<TrackItem> items;
    /**
     * Created lazily on the first check; notifyDataSetChanged and the check box listener reset it
     * to null once empty, so null and empty both mean nothing is checked.
     */
    protected List<TrackItem> checkedItems;
    private final LayoutInflater inflater;
    private boolean showBadges;
    private boolean libraryView;

    private ImageLoader imageLoader;
    private VolumeListener callback;
    private String listType;
    private String listTypeId;

    /**
     * Index of the playing item, compared as text with row subtitles in playlist and favourite
     * browsing.
     */
    protected int sourceIndex = NO_INDEX;
    private String sourceId;
    protected Context context;
    /**
     * Maps a row type code to an inflated layout and finds the child views inside a row.
     */
    private RowViewFinder viewFactory = new RowViewFinder();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Starts with an empty list so getCount and getView work before any data arrives; the image
     * loader fades each container in as loading starts, a default image appears or the real image
     * lands.
     */
    public MusicListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<TrackItem>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        // Start and default-image events use a shorter fade argument (200) than a finished load
        // (500).
        imageLoader.setOnImageLoadedListener(new ImageLoader.ImageLoadListener() {

            @Override
            public void onLoadingStarted(View container) {
                fadeIn(container, 200);
            }

            @Override
            public void onBeforeDisplay(View container) {

            }

            @Override
            public void onImageLoaded(View container) {
                fadeIn(container, 500);
            }

            @Override
            public void onDefaultImageShown(View container) {
                fadeIn(container, 200);
            }
        });
        // Rows without a loadable image still get the default image, which fires
        // onDefaultImageShown.
        imageLoader.setShowDefaultImage(true);
    }

    /**
     * Returns true when some row has this provider name and a subtitle equal to index; for example
     * index 3 and id "abc" match a row with provider "abc" and subtitle "3". Rows with an empty
     * provider or subtitle are skipped, an empty sourceId gives false, and a non-numeric subtitle
     * makes Integer.parseInt throw.
     */
    public boolean containsItem(int index, String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            for (TrackItem item : items) {
                if (!TextUtils.isEmpty(item.getProviderName())
                        && (!TextUtils.isEmpty(item.getSubtitle()))) {
                    int sourceIndex = Integer.parseInt(item.getSubtitle());
                    if (sourceId.equals(item.getProviderName()) && index == sourceIndex) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Each of the three mutators refreshes right away, which also re-sends the menu broadcast and
     * selection count.
     */
    public void addItem(TrackItem item) {
        if (items != null) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * index must lie in 0..size or the List throws.
     */
    public void insertItem(int index, TrackItem item) {
        if (items != null) {
            items.add(index, item);
        }
        notifyDataSetChanged();
    }

    /**
     * index must name an existing row or the List throws.
     */
    public void removeItem(int index) {
        if (items != null) {
            items.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the first row's subtitle as its index, for example subtitles "10","11","12" give 10
     * here and 12 from getLastItemIndex; -1 when the list is empty or that subtitle is empty.
     */
    public int getFirstItemIndex() {
        if (getCount() > 0) {
            String indexString = getItemAt(0).getSubtitle();
            if (!TextUtils.isEmpty(indexString)) {
                return Integer.parseInt(indexString);
            }
        }
        return -1;
    }

    /**
     * Same rule as getFirstItemIndex but for the last row.
     */
    public int getLastItemIndex() {
        if (getCount() > 0) {
            String indexString = getItemAt(getCount() - 1).getSubtitle();
            if (!TextUtils.isEmpty(indexString)) {
                return Integer.parseInt(indexString);
            }
        }
        return -1;
    }

    /**
     * Ids are just positions, so they shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for any index at or past the end, which getView and getItemViewType rely on; a
     * negative index still reaches List.get and throws.
     */
    public TrackItem getItemAt(int index) {
        return items.size() <= index ? null : items.get(index);
    }

    /**
     * Finds the first row equal to item by equals; item must not be null, and -1 means no match.
     */
    public int indexOf(TrackItem item) {
        int index = 0;
        for (TrackItem entry : items) {
            if (item.equals(entry)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * A missing item yields a null row. A recycled row keeps the holder made for its layout, which
     * relies on the list passing back a view of the same type. The bind order matters:
     * bindTitleHighlight must follow bindTitle because it replaces the plain title, and the menu
     * listener is rebound last with the current item.
     */
    @Override
    public View getView(int index, View row, ViewGroup parent) {
        TrackItem item = getItemAt(index);
        if (item == null) {
            row = null;
        } else {
            ViewHolder holder;
            if (row == null) {
                // Inflates the layout for this row's type and looks its child views up once,
                // storing them in the tag for later reuse.
                row = createItemView(index);
                holder = createViewHolder();
                bindViews(row, holder);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            bindRowSelection(holder, item, index);
            bindCheckBox(holder, item);
            bindTitle(holder, item);
            bindSubtitle(holder, item);

            bindThumbnail(holder, item, index);
            bindSectionHeader(holder, item, index);
            bindRowNumber(holder, item);
            bindTitleHighlight(holder, item);
            bindTitleColors(holder, item);
            bindMenuButton(holder, item, index);
        }

        return row;
    }

    /**
     * Writes the item's count followed by a period, for example 7 becomes "7."; only layouts with
     * a badge view show it.
     */
    private void bindRowNumber(ViewHolder holder, TrackItem item) {
        if (holder.numberText != null) {
            StringBuilder builder = new StringBuilder();
            holder.numberText.setText(builder.append(String.valueOf(item.getCount())).append("."));
            holder.numberText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a letter header when a row's first title character differs from the previous row's:
     * "Apple","Avocado","Banana" show A on row 0, hide it on row 1 and show B on row 2. The
     * comparison is case-sensitive, and a previous row with an empty title hides the header.
     */
    private void bindSectionHeader(ViewHolder holder, TrackItem item, int index) {
        if (items.size() > 0) {
            TrackItem previousItem = null;
            if (index > 0) {
                previousItem = items.get(index - 1);
            }
            if (!item.getTitle().isEmpty()) {
                String currentSection = item.getTitle()
                        .substring(0, 1);

                // && binds tighter than ||, so the first row always gets a header and later rows
                // need a non-empty previous title with a different letter.
                if (previousItem == null
                        || !previousItem.getTitle().isEmpty()
                        && !previousItem.getTitle()
                        .substring(0, 1)
                        .equals(currentSection)) {
                    if (holder.headerText != null) {
                        holder.headerText.setText(currentSection);
                    }
                    if (holder.headerFrame != null) {
                        holder.headerFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.headerFrame != null) {
                        holder.headerFrame.setVisibility(View.GONE);
                    }
                }

            }

        }

    }

    /**
     * Only a non-empty filter replaces the title with highlighted matches; otherwise the text from
     * bindTitle stays.
     */
    private void bindTitleHighlight(ViewHolder holder, TrackItem item) {
        String search = item.getFilter();
        String source = item.getTitle();
        TextView titleView = holder.titleView;
        if (!TextUtils.isEmpty(search) && titleView != null) {
            titleView.setText(CommonUtils.highlightMatches(source, search));
        }
    }

    /**
     * Header rows keep their colours; other rows use the selected colours when refreshSelection
     * marked them as the playing item, and the normal colours otherwise.
     */
    private void bindTitleColors(ViewHolder holder, TrackItem item) {

        if (!item.isHeader()) {
            if (item.isSelected()) {
                // Title
                if (holder.titleView != null) {
                    holder.titleView.setTextColor(getColorStateList(R.color.myphone_selector_color_song_title_selected));
                }
                // Artist
                if (holder.subtitleView != null) {
                    holder.subtitleView.setTextColor(getColorStateList(R.color.myphone_selector_color_song_artist_selected));
                }
            } else {
                // Title
                if (holder.titleView != null) {
                    holder.titleView.setTextColor(getColorStateList(R.color.browser_title_text_color));
                }
                // Artist
                if (holder.subtitleView != null) {
                    holder.subtitleView.setTextColor(getColorStateList(R.color.browser_sub_title_text_color));
                }
            }
        }
    }

    /**
     * The button is hidden in check mode or when row actions are hidden, and its tag holds the row
     * position. A click clears any selection, then asks the database whether the song is a
     * favourite and opens the popup from that callback, treating a database error as not a
     * favourite.
     */
    protected void bindMenuButton(ViewHolder holder, final TrackItem item, int position) {
        if (holder.menuButton != null && item != null) {
            holder.menuButton.setVisibility(!checkMode && !hideRowActions ? View.VISIBLE : View.GONE);
            holder.menuButton.setTag(position);
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // setAllChecked(false) empties checkedItems, so its own refresh sets it to
                    // null and broadcasts the hide action; the next refresh finds null and sends
                    // nothing more.
                    setAllChecked(false);
                    notifyDataSetChanged();
                    Song song = PlaylistManager.toPlaylistItem(item);
                    PlaylistQueue.getInstance(context)
                            .getDatabase()
                            .isFavoriteSong(song, new DatabaseManager.Callback<Boolean>() {

                                private static final long serialVersionUID = 1L;

                                @Override
                                public void onSuccess(Boolean favorite) {
                                    showItemMenu(view, favorite);
                                }

                                @Override
                                public void onError(DatabaseError error) {
                                    showItemMenu(view, false);
                                }
                            });

                }
            });

        }

    }

    /**
     * No popup opens without a connected speaker. A phone or playlist source adds the play-next
     * entry in front of favourite and play-on-another-speaker.
     */
    protected void showItemMenu(View view, boolean favorite) {
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        int[] menuRes = null;
        MusicSourceType audioSource = PlayerManager.getInstance().getPlayer().getCurrentItem();
        if (speakerInfo != null) {
            // Menu ids: 0 add to queue, 11 favorite, 5 play on speaker
            if (audioSource == MusicSourceType.PHONE || audioSource == MusicSourceType.PLAY_LIST) {
                menuRes = new int[] { CustomizedPopupDialog.ACTION_PLAY_NEXT, CustomizedPopupDialog.ACTION_FAVORITE, CustomizedPopupDialog.ACTION_PLAY_ON_DIFFERENT_SPEAKER };
            } else {
                menuRes = new int[] { CustomizedPopupDialog.ACTION_FAVORITE, CustomizedPopupDialog.ACTION_PLAY_ON_DIFFERENT_SPEAKER };
            }
        }

        if (menuRes != null) {
            // favorite sets the starting state of the popup's favourite entry, and the adapter
            // itself receives the chosen action.
            DialogFactory.createPopupWithFlag(context,
                                              view,
                                              menuRes,
                                              favorite,
                                              this);
        }
    }

    /**
     * Uses the theme-less Resources.getColorStateList(int) lookup.
     */
    private ColorStateList getColorStateList(int res) {
        return context.getResources()
                .getColorStateList(res);
    }

    /**
     * rowIndex is mapped back through getItemAt, so an index past the end gives a null item. Both
     * queue actions need a connected speaker. Favourite sends the opposite of the popup's current
     * state, shows a toast for the result and resets the flag to false on error. Add-to-playlist
     * reaches the default case but does nothing more there.
     */
    @Override
    public void onAction(final CustomizedPopupDialog view, int rowIndex, int action) {
        final TrackItem item = getItemAt(rowIndex);
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        switch (action) {
            case CustomizedPopupDialog.ACTION_PLAY_NEXT:
                if (speakerInfo != null) {
                    addToQueue(item, true);
                }
                break;
            case CustomizedPopupDialog.ACTION_ADD_TO_QUEUE:
                if (speakerInfo != null) {
                    addToQueue(item, false);
                }
                break;
            case CustomizedPopupDialog.ACTION_PLAY_ON_DIFFERENT_SPEAKER:
                playSong(item);
                break;
            case CustomizedPopupDialog.ACTION_FAVORITE:
                Song song = PlaylistManager.toPlaylistItem(item);
                PlaylistQueue.getInstance(context)
                        .getDatabase()
                        .setFavoriteSong(song, view.isFavoriteSelected() ? false : true, new DatabaseManager.Callback<Boolean>() {

                            private static final long serialVersionUID = 1L;

                            @Override
                            public void onSuccess(Boolean favorite) {
                                if (favorite) {
                                    Toast.makeText(context, R.string.added_favorites, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(context, R.string.removed_favorites, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                view.setFavoriteSelected(favorite);
                            }

                            @Override
                            public void onError(DatabaseError error) {
                                view.setFavoriteSelected(false);
                            }
                        });
                break;
            case CustomizedPopupDialog.ACTION_ADD_TO_PLAYLIST:
                addToPlaylist(item);
            default:
                break;
        }
        // The popup is dismissed after every action, if it is still visible.
        if(view != null && view.isVisible()) {
            view.dismiss();
        }
    }

    /**
     * checkType is true for play next and false for add to queue. In ALL_SHARE browse mode the
     * first call with no current device stores GlobalState's device name as the current device.
     */
    private void addToQueue(TrackItem item, boolean checkType) {
        Logger.debug("FullQueue", "Long Press and add queue() is called. : " + checkType);
        PlayerManager.getInstance()
                .getPlayer();
        if (getCurrentDevice() == null && getBrowseMode() == SourceType.ALL_SHARE) {
            setCurrentDevice(GlobalState.getDeviceName());
            GlobalState.getSpeakerIp();
        } else {
            MultiRoomUtil.getPlaybackState().getDmsUuid();
        }
    }

    /**
     * Wraps the single item in a list so the same list feeds both an existing playlist and a newly
     * created one.
     */
    private void addToPlaylist(TrackItem item) {
        final List<TrackItem> songs = new ArrayList<TrackItem>();
        songs.add(item);

        final AddToPlaylistDialog dialog = new AddToPlaylistDialog(context);
        dialog.setCallback(new AddToPlaylistDialog.PlaylistCallback() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // The playlist id is converted with Integer.valueOf and passed with the playlist's
                // current song count.
                PlaylistQueue.getInstance(context)
                        .addSongsToPlaylist(songs, Integer.valueOf(playlist.getId())
                                .intValue(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                showCreatePlaylistDialog(songs, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Entering a name saves a new playlist holding the songs; cancelling reopens the
     * add-to-playlist dialog so the user returns to the playlist choice.
     */
    private void showCreatePlaylistDialog(final List<TrackItem> songs, final AddToPlaylistDialog parent) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog(context, new CreatePlaylistDialog.NameListener() {
            @Override
            public void onNameEntered(String name) {
                PlaylistQueue.getInstance(context)
                        .savePlaylist(name, songs);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                parent.show();
            }
        });
        dialog.show();
    }

    /**
     * After a speaker is picked, this builds a playback command from the item's fields and a
     * NowPlaying holding it, puts that on the chosen speaker and makes it the connected speaker.
     * The source is PHONE when the item's genre equals the playback state's DMS uuid, and
     * ALL_SHARE otherwise.
     */
    private void playSong(final TrackItem item) {
        SpeakerSelectDialog speakerSelectDialog = new SpeakerSelectDialog(context,
                new SpeakerSelectDialog.SpeakerSelectListener() {
                    @Override
                    public void onSpeakerSelected(final SpeakerInfo selectedSpeaker) {
                        MusicSourceType sourceType = item.getGenre()
                                .equals(MultiRoomUtil.getPlaybackState()
                                        .getDmsUuid()) ? MusicSourceType.PHONE
                                : MusicSourceType.ALL_SHARE;

                        try {
                            // Reuse the current playback state when the connected speaker already plays this source
                            boolean preserve = false;
                            SpeakerInfo speakerInfo = SpeakerList.getInstance()
                                    .getConnectedSpeaker();
                            if (speakerInfo != null) {
                                NowPlaying nowPlaying = speakerInfo.getNowPlaying();
                                if (nowPlaying != null) {
                                    preserve = nowPlaying.getPlayerType() == sourceType;
                                }
                            }

                            // selcount comes from SpeakerQueue's current index, playtime is "0"
                            // and type is "last"; each attribute value goes through
                            // escapeCommandValue.
                            String playInfo = String
                                    .format("UIC?cmd=<name>SetNewPlaylistPlaybackControl</name><p type=\"dec\" name=\"selcount\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/><p type=\"str\" name=\"device_udn\" val=\"%s\"/>",
                                            SpeakerQueue.getInstance()
                                                    .getCurrentIndex(),
                                            "0",
                                            "last",
                                            escapeCommandValue(item.getGenre()));

                            // Title and artist sit inside CDATA sections but are still
                            // XML-escaped; object id and thumbnail go through escapeCommandValue.
                            playInfo += String
                                    .format("<p type=\"str\" name=\"objectid\" val=\"%s\"/><p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                                            escapeCommandValue(item.getProviderName()),
                                            RemoteProtocol.escapeXml(item.getTitle()),
                                            escapeCommandValue(item.getSummary()),
                                            RemoteProtocol.escapeXml(item.getArtist()));

                            NowPlaying nowPlaying;
                            // A preserved state is copied so the connected speaker's own
                            // NowPlaying is not changed, and only the command message is replaced.
                            // copy can throw CloneNotSupportedException, which is caught below and
                            // only printed, leaving the selected speaker unchanged.
                            if (preserve) {
                                nowPlaying = speakerInfo.getNowPlaying()
                                        .copy();
                                nowPlaying.setPlayerMessage(playInfo);
                            } else {
                                // A new state starts as PLAY with the chosen source type and an
                                // empty song item.
                                nowPlaying = new NowPlaying();
                                UicSongItem uicSongItem = null;
                                uicSongItem = new UicSongItem();

                                nowPlaying.setPlayerType(sourceType);
                                nowPlaying.setPlayerMessage(playInfo);
                                nowPlaying.setPlayStatus(PlayStatus.PLAY);
                                nowPlaying.setSongItem(uicSongItem);
                            }

                            // The selected speaker gets its state before it becomes the connected
                            // speaker.
                            selectedSpeaker.setNowPlaying(nowPlaying);
                            SpeakerList.getInstance()
                                    .setConnectedSpeaker(selectedSpeaker);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                    }
                });

        speakerSelectDialog.show();
    }

    /**
     * null passes through unchanged, so String.format writes the text "null" for a missing value;
     * anything else is XML-escaped.
     */
    private static String escapeCommandValue(String value) {
        return value == null ? null : RemoteProtocol.escapeXml(value);
    }

    protected VolumeListener getCallback() {
        return callback;
    }

    /**
     * The listener receives the check mode, checked count and row count on every refresh.
     */
    public final void setCallback(VolumeListener callback) {
        this.callback = callback;
    }

    public final boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Does nothing when the mode is unchanged; otherwise it clears every item's checked flag and
     * refreshes so check boxes and menu buttons swap visibility.
     */
    public final void setCheckMode(boolean checkMode) {
        if (this.checkMode != checkMode) {
            this.checkMode = checkMode;
            if (items != null && !items.isEmpty()) {
                for (TrackItem item : items) {
                    item.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing on an empty list. Header rows keep their flag, but with checked true every row,
     * headers included, goes into checkedItems. With false the list ends empty, which the
     * following refresh turns into null plus a hide broadcast.
     */
    public void setAllChecked(boolean checked) {
        if (items != null && !items.isEmpty()) {
            if (checkedItems == null) {
                checkedItems = new ArrayList<TrackItem>();
            }
            checkedItems.clear();
            for (TrackItem item : items) {
                if (!item.isHeader()) {
                    item.setChecked(checked);
                }
                if (checked) {
                    checkedItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * True when every non-header row is checked, and also for an empty list.
     */
    public boolean allItemsSelectable() {
        if (items != null && !items.isEmpty()) {
            for (TrackItem item : items) {
                if (!item.isHeader() && !item.isChecked()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Updates only the checked list, without touching the item's own flag or refreshing, and never
     * adds the same item twice.
     */
    public void setItemChecked(TrackItem item, boolean isChecked) {
        Logger.debug("FullQueue", "setCheckedItems, check: " + isChecked);
        if (isChecked) {

            if (checkedItems == null) {
                checkedItems = new ArrayList<TrackItem>(0);
            }
            if (!checkedItems.contains(item)) {
                checkedItems.add(item);
            }
        } else {
            if (checkedItems != null && !checkedItems.isEmpty()) {
                checkedItems.remove(item);
            }
        }
    }

    /**
     * After the list view refresh, an empty checked list becomes null and triggers the hide
     * broadcast; exactly one checked item triggers the show broadcast, whether it arrived there
     * from zero or from two. The callback then gets, for example, (checkMode, 3, 20) for 3 checked
     * out of 20 rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (checkedItems != null && checkedItems.isEmpty()) {
            checkedItems = null;
            context.sendBroadcast(new Intent(ACTION_HIDE_MENU));
        } else if (checkedItems != null && checkedItems.size() == 1) {
            context.sendBroadcast(new Intent(ACTION_SHOW_MENU));
        }
        if (getCallback() != null) {
            getCallback().onSelectionCountChanged(checkMode,
                                     checkedItems == null ? 0 : checkedItems.size(),
                                     getCount());
        }
    }

    /**
     * The flag decides whether rows are cleared first; the refresh happens either way.
     */
    public void clearAndRefresh(boolean notifyDataSetChanged) {
        if (notifyDataSetChanged) {
            clearItems();
        }
        notifyDataSetChanged();
    }

    public void setContentType(BrowseCategory contentType) {
        this.contentType = contentType;

    }

    /**
     * Songs are rows whose artist is "AUDIO" or empty: in artist or album browsing outside library
     * view, headers become ARTISTS_SONGS_1 and others ARTISTS_SONGS_2, otherwise SONG. Other rows
     * take their type from contentType first, so an artist of "SUBMENU" under GENRES still gives
     * GENRES. -1 means no item.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // Reads the field into a local before the null check.
        List<TrackItem> items = this.items;
        try {
            if (items != null) {
                TrackItem item = getItemAt(position);
                if (item == null) {
                    Log.d("DEBUG", "getItemViewType, getItem: null, index: " + position);
                } else if (item.getArtist()
                        .equals("AUDIO")
                        || item.getArtist()
                                .equals("")) {
                    if (!libraryView
                            && (contentType == BrowseCategory.ARTISTS || contentType == BrowseCategory.ALBUMS)) {
                        if (item.isHeader()) {
                            type = ItemType.ARTISTS_SONGS_1.getCode();
                        } else {
                            type = ItemType.ARTISTS_SONGS_2.getCode();
                        }
                    } else {
                        type = ItemType.SONG.getCode();
                    }
                } else {
                    if (contentType == BrowseCategory.ARTISTS) {
                        type = ItemType.ARTIST.getCode();
                    } else if (contentType == BrowseCategory.GENRES) {
                        type = ItemType.GENRES.getCode();
                    } else if (contentType == BrowseCategory.ALBUMS) {
                        type = ItemType.ALBUMS.getCode();
                    } else if (contentType == BrowseCategory.RECENTLY_ADDED) {
                        type = ItemType.SONG.getCode();
                    } else if ("SUBMENU".equals(item.getArtist())) {
                        type = ItemType.SUB_MENU.getCode();
                    } else {
                        type = ItemType.FOLDER.getCode();
                    }
                }
            }
        }
        catch (IndexOutOfBoundsException e) {
            // ignored, the default type is returned
        }

        return type;
    }

    /**
     * ListView requires every code from getItemViewType to be below this count, or -1, which skips
     * recycling.
     */
    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * Inflates the layout for the row's type; subclasses can override this or createViewHolder to
     * supply their own rows.
     */
    protected View createItemView(int index) {
        int rowType = getItemViewType(index);
        return viewFactory.createRowView(inflater, rowType);
    }

    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * Any lookup may be null when a layout lacks that view, which is why every bind step checks
     * its holder field first.
     */
    private void bindViews(View row, ViewHolder holder) {
        holder.titleView = viewFactory.findTitle(row);
        holder.subtitleView = viewFactory.findSubtitle(row);
        holder.checkBox = viewFactory.findCheckBox(row);
        holder.thumbnailView = viewFactory.findThumbnail(row);
        holder.folderIcon = viewFactory.findFolderIcon(row);
        holder.headerFrame = viewFactory.findDivider(row);
        holder.headerText = viewFactory.findDividerMark(row);
        holder.numberText = viewFactory.findBadge(row);
        holder.menuButton = viewFactory.findMenuButton(row);
        holder.selectionFrame = viewFactory.findRowItem(row);
    }

    /**
     * Checked non-header rows get a faint white background. In check mode the row is clickable
     * outside library view, and inside library view only for "AUDIO" rows.
     */
    protected void bindRowSelection(ViewHolder holder, TrackItem item, int index) {
        if (holder.selectionFrame != null) {
            if (!item.isHeader()) {
                holder.selectionFrame.setBackgroundResource(item.isChecked() ? R.color.color_white_opacity_15 : R.color.transparent);
            }
            if (checkMode && (libraryView && item.getArtist().equals("AUDIO") || !libraryView)) {
                holder.selectionFrame.setClickable(true);
                holder.selectionFrame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the row toggles its check box
                        CheckBox box = (CheckBox) v.findViewById(R.id.media_row_checkbox);
                        if (box != null) {
                            box.performClick();
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                holder.selectionFrame.setClickable(false);
            }
        }
    }

    /**
     * Header rows show the artist, except in ARTISTS and ALBUMS browsing where they show the
     * album; other rows show the title.
     */
    protected void bindTitle(ViewHolder holder, TrackItem item) {
        if (holder.titleView != null && item != null) {
            if (item.isHeader()) {
                if (contentType != BrowseCategory.ARTISTS
                        && contentType != BrowseCategory.ALBUMS) {
                    holder.titleView.setText(item.getArtist());
                } else {
                    holder.titleView.setText(item.getAlbum());
                }
            } else {
                holder.titleView.setText(item.getTitle());
            }
        }
    }

    protected void bindSubtitle(ViewHolder holder, TrackItem item) {
        if (holder.subtitleView != null && item != null) {
            holder.subtitleView.setText(item.getArtist());
        }
    }

    /**
     * The listener is rebound on every getView so a recycled row toggles the item it now shows.
     * Unchecking the last item sets checkedItems to null right away, before the refresh.
     */
    protected void bindCheckBox(ViewHolder holder, final TrackItem item) {
        if (holder.checkBox != null) {
            holder.checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(item.isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    item.setChecked(checked);
                    if (checked) {

                        if (checkedItems == null) {
                            checkedItems = new ArrayList<TrackItem>(0);
                        }
                        if (!checkedItems.contains(item)) {
                            checkedItems.add(item);
                        }
                    } else {
                        if (checkedItems != null && !checkedItems.isEmpty()) {
                            checkedItems.remove(item);
                            if (checkedItems.isEmpty()) {
                                checkedItems = null;
                            }
                        }
                    }
                    notifyDataSetChanged();

                }
            });
        }

    }

    /**
     * SONG, ARTISTS_SONGS_1 and ALBUMS rows load an image, FOLDER rows swap the thumbnail for the
     * folder icon, and other rows only toggle the thumbnail's visibility. The tag records which
     * image the view was asked to show.
     */
    protected void bindThumbnail(ViewHolder holder, TrackItem item, int index) {
        if (holder.thumbnailView != null) {
            int itemType = getItemViewType(index);

            boolean showCachedImage = itemType == ItemType.SONG.getCode() || itemType == ItemType.ARTISTS_SONGS_1.getCode() || itemType == ItemType.ALBUMS.getCode();
            if (showCachedImage) {
                // A positive added time takes the image by the item's last-played value used as
                // album id; otherwise the content id picks a local image, and only without either
                // does the summary serve as a URL.
                if (item.getAddedTime() > 0) {
                    long albumId = item.getLastPlayed();
                    holder.thumbnailView.setTag(String.valueOf(albumId));
                    holder.thumbnailView.setLocalThumbnailDebug(albumId,
                                                          item.getContentId(),
                                                          true);

                } else if (item.getContentId() != null) {
                    holder.thumbnailView.setTag(String.valueOf(item.getContentId()));
                    holder.thumbnailView.setLocalThumbnail(item.getContentId());
                } else {
                    String thumbnailUrl = item.getSummary();
                    // validUrlOrNull may return null, in which case no prefix is added and the tag
                    // and request get null.
                    if (thumbnailUrl != null && thumbnailUrl.contains("http")) {
                        thumbnailUrl = CommonUtils.validUrlOrNull(thumbnailUrl);
                    }
                    String serviceIp = MultiRoomUtil.getUicValue(item.getGenre());
                    if (thumbnailUrl != null && !thumbnailUrl.contains("http://") && !thumbnailUrl.contains("https://") && serviceIp != null) {
                        thumbnailUrl = "http://" + serviceIp + "/DLNA/" + thumbnailUrl;
                    }

                    holder.thumbnailView.setTag(thumbnailUrl);
                    holder.thumbnailView.setThumbnailDebug(thumbnailUrl, true);
                }

            } else if (itemType == ItemType.FOLDER.getCode()) {
                holder.thumbnailView.setVisibility(View.GONE);
                if (holder.folderIcon != null) {
                    holder.folderIcon.setVisibility(showThumbnails ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.thumbnailView.setVisibility(showThumbnails ? View.VISIBLE : View.GONE);
                if (holder.folderIcon != null) {
                    holder.folderIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the loader's views before the rows but does not refresh; clearAndRefresh pairs it
     * with notifyDataSetChanged.
     */
    public void clearItems() {
        if (imageLoader != null) {
            imageLoader.clearViews();
        }
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Applies on the next getView, to folder icons and to thumbnails of rows that do not load an
     * image.
     */
    public void setShowThumbnails(boolean show) {
        showThumbnails = show;
    }

    /**
     * Built from the items' checked flags rather than checkedItems, as a new list on each call.
     */
    public List<TrackItem> getSelectedItems() {
        List<TrackItem> items = new ArrayList<TrackItem>();
        for (int i = 0; i < getCount(); i++) {
            TrackItem item = getItemAt(i);
            if (item != null && item.isChecked()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Shallow copy: the list is new but the TrackItems are shared.
     */
    public List<TrackItem> getItemsCopy() {
        return new ArrayList<TrackItem>(items);
    }

    /**
     * Falls back to "songs" until setListType provides a type.
     */
    public String getListType() {
        return listType == null ? SONGS_LIST_TYPE : listType;
    }

    public String getListTypeId() {
        return listTypeId;
    }

    public void setShowBadges(boolean showBadges) {
        this.showBadges = showBadges;
    }

    public boolean isShowBadges() {
        return showBadges;
    }

    public void setListType(String listType, String listTypeId) {
        this.listType = listType;
        this.listTypeId = listTypeId;
    }

    /**
     * For rows A, B and C where B and C both match, A ends unselected, B selected and C unchanged.
     * Refreshes the list at the end.
     */
    public void refreshSelection() {
        // Once a playing item is found, later matching items keep their previous state
        Boolean isPlayItem = false;
        for (int position = 0; position < getCount(); position++) {
            TrackItem item = getItemAt(position);
            if (isPlayItem == true && isPlayingItem(item)) {

            } else {
                item.setSelected(isPlayingItem(item));
            }
            if (isPlayItem != true) {
                isPlayItem = isPlayingItem(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A row is playing only with a connected speaker, a matching source and a matching row id.
     */
    public boolean isPlayingItem(TrackItem item) {
        return SpeakerList.getInstance()
                .getConnectedSpeaker() != null && isPlayingSource() && matchesPlayingSource(item);
    }

    /**
     * Returns false only when there is no player, when a playlist plays while this list is not a
     * playlist, or when the phone source plays while this list is neither MY_PHONE nor ALL_SHARE;
     * any other source counts as playing.
     */
    private boolean isPlayingSource() {
        boolean result = false;
        PlayerView player = PlayerManager.getInstance()
                .getPlayer();
        if (player != null) {
            boolean isPlaying = false;
            boolean isMultiRoom = false;

            if (player.getCurrentItem() == MusicSourceType.PLAY_LIST && getBrowseMode() == SourceType.PLAY_LIST) {
                isPlaying = true;
            } else if (player.getCurrentItem() == MusicSourceType.PHONE && (getBrowseMode() == SourceType.MY_PHONE || getBrowseMode() == SourceType.ALL_SHARE)) {
                isPlaying = true;
            } else if (player.getCurrentItem() != MusicSourceType.PHONE && player.getCurrentItem() != MusicSourceType.PLAY_LIST) {
                isPlaying = true;
                isMultiRoom = true;
            }

            if (isPlaying || isMultiRoom) {
                result = true;
            }
        }
        return result;
    }

    /**
     * In playlist or favourite context both id and index must match: sourceId "x" with sourceIndex
     * 4 matches a row with provider "x" and subtitle "4". Elsewhere the provider name alone
     * decides.
     */
    protected boolean matchesPlayingSource(TrackItem item) {
        PlayerView player = PlayerManager.getInstance()
                .getPlayer();
        if (player == null) {
            return false;
        }
        if (player.getCurrentItem() == MusicSourceType.PLAY_LIST
                || getBrowseMode() == SourceType.PLAY_LIST
                || getBrowseMode() == SourceType.FAVORITE) {
            return getSourceId() != null && getSourceId().equals(item.getProviderName())
                    && String.valueOf(sourceIndex)
                            .equals(item.getSubtitle());
        } else {
            return getSourceId() != null && getSourceId().equals(item.getProviderName());
        }
    }

    /**
     * PLAY_LIST and FAVORITE both map to "library"; other modes give "".
     */
    public String getBrowseModeName() {
        String result = "";
        if (browseMode == SourceType.MY_PHONE) {
            result = "myphone";
        } else if (browseMode == SourceType.ALL_SHARE) {
            result = "allshare";
        } else if (browseMode == SourceType.PLAY_LIST || browseMode == SourceType.FAVORITE) {
            result = "library";
        }
        return result;
    }

    public void setBrowseMode(SourceType mode) {
        this.browseMode = mode;
    }

    /**
     * "library" maps back to PLAY_LIST, so FAVORITE does not survive a round trip; an empty or
     * unknown name leaves the mode unchanged.
     */
    public void setBrowseModeByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase("myphone")) {
                browseMode = SourceType.MY_PHONE;
            } else if (name.equalsIgnoreCase("allshare")) {
                browseMode = SourceType.ALL_SHARE;
            } else if (name.equalsIgnoreCase("library")) {
                browseMode = SourceType.PLAY_LIST;
            }
        }
    }

    public SourceType getBrowseMode() {
        return browseMode;
    }

    public void setHideRowActions(boolean hideRowActions) {
        this.hideRowActions = hideRowActions;
    }

    public boolean isHideRowActions() {
        return hideRowActions;
    }

    /**
     * Takes the id and index from the player item and re-marks the playing row; null is ignored.
     */
    public void setSource(PlayerItem source) {
        if (source != null) {
            this.sourceId = source.getObjectId();
            this.sourceIndex = source.getIndex();
            refreshSelection();
        }
    }

    /**
     * Takes the id from the row's provider name and the index from its subtitle; an empty subtitle
     * keeps the previous index, and a non-numeric one makes parseInt throw.
     */
    public void setSourceItem(TrackItem item) {
        if (item != null) {
            this.sourceId = item.getProviderName();
            if (item.getSubtitle() != null && !item.getSubtitle()
                    .equals("")) {
                this.sourceIndex = Integer.parseInt(item.getSubtitle());
            }
            refreshSelection();
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Affects which rows get artist-song view types and which rows are tappable in check mode.
     */
    public void setLibraryView(boolean isLibraryView) {
        libraryView = isLibraryView;
    }

    /**
     * Fields stay null for views the row's layout lacks; thumbnailView and menuButton are public
     * for code outside the adapter.
     */
    public static class ViewHolder {

        TextView titleView;
        TextView subtitleView;

        CheckBox checkBox;
        public SpeakerListThumbnailView thumbnailView;
        FrameLayout headerFrame;
        TextView headerText;
        TextView numberText;
        View folderIcon;

        @SuppressWarnings("unused")
        View extraView;

        public View menuButton;
        View selectionFrame;

    }

    /**
     * Returns the live backing list, so changes made through it show only after a refresh.
     */
    public List<TrackItem> getItems() {
        return items;
    }

    public String getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Read by addToQueue, which fills it from GlobalState when it is still null.
     */
    public void setCurrentDevice(String currentDevice) {
        this.currentDevice = currentDevice;
    }
}
