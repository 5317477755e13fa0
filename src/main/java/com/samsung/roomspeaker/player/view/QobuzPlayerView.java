/*
 * Drives the player screen for the Qobuz source: it fills a paged queue list through
 * QobuzListAdapter, wires the artist, album and track favorite options and the more-info option,
 * and turns player events and error messages into progress, label and toast updates. onPlayerEvent
 * and handlePlayerMessage share state with the helpers: currentTrack, the adapter, totalListCount
 * and the three favorite flags. Queue pages are requested from onReachEnd or after a new track,
 * and the list-loaded event feeds loadPlaylist. Commands go out through messageSender and
 * sendCommand, and now-playing, play status and queue data are pushed to the wearable side.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.EllipsizeTextView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.qobuz.QobuzListAdapter;
import com.samsung.roomspeaker.player.callbacks.PlaylistScrollListener;
import com.samsung.roomspeaker.player.widgets.QobuzMoreInfoDialog;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Class for handling Qobuz PlayerView actions
 */
class QobuzPlayerView extends PlayerQueueView implements PlaylistScrollListener {

    /**
     * Written into currentTrack.trackId on stop, so the next new-track event compares unequal even
     * when the speaker resends the same track id, and that track is loaded again.
     */
    private static final String CLEARED_SONG_ID = "com.samsung.rsmainserver.clearedid";
    /**
     * Queue size reported with a loaded page, set to 1 for a single-song queue; onReachEnd
     * compares it with the adapter count to decide whether more rows exist.
     */
    private int totalListCount;
    private QobuzListAdapter playlistAdapter;
    private TextView artistText;
    private TextView albumText;
    private TextView trackText;
    private View favoriteTrackOption;
    private View moreInfoOption;
    /**
     * The three flags mirror the speaker's favorite state for the current song; each click handler
     * sends the negation of its flag, so a favorited item offers removal.
     */
    private boolean favoriteTrack;
    private boolean favoriteArtist;
    private boolean favoriteAlbum;
    /**
     * Holds at most one open info dialog; showWhyThisDialog dismisses the previous one before
     * creating another.
     */
    private BaseDialog infoDialog;
    private View favoriteArtistOption;
    private View favoriteAlbumOption;

    public QobuzPlayerView(final Context context, final View rootView) {
        super(context, rootView);
        setupViews();
    }

    public void setupViews() {
        getProgressBar().reset();
        // The adapter starts with no data; rows arrive later through loadPlaylist or
        // setSinglePlaylist.
        playlistAdapter = new QobuzListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(playlistAdapter);

        // Each option is looked up in the inflated secondary view and only wired when found, so a
        // layout without one of them simply skips that listener.
        favoriteArtistOption = getSecondaryView().findViewById(R.id.player_favorite_option);
        if (null != favoriteArtistOption) {
            artistText = (EllipsizeTextView) favoriteArtistOption
                    .findViewById(R.id.player_favorite_artist_text);
            favoriteArtistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // Passes type 3 with the opposite of the current artist flag; the flag itself
                    // only changes later, through applyFavoriteState or the favorite-state event
                    // branch.
                    onPlayStateChanged(3, !favoriteArtist);
                }
            });
        }

        favoriteAlbumOption = getSecondaryView().findViewById(R.id.player_favorite_option1);
        if (null != favoriteAlbumOption) {
            albumText = (EllipsizeTextView) favoriteAlbumOption
                    .findViewById(R.id.player_favorite_album_text);
            favoriteAlbumOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // Same as the artist option, with type 4 and the album flag.
                    onPlayStateChanged(4, !favoriteAlbum);
                }
            });
        }

        favoriteTrackOption = getSecondaryView().findViewById(R.id.player_favorite_option2);
        if (null != favoriteTrackOption) {
            trackText = (EllipsizeTextView) favoriteTrackOption
                    .findViewById(R.id.player_favorite_track_text);
            favoriteTrackOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // Same pattern, with type 1 and the track flag.
                    onPlayStateChanged(1, !favoriteTrack);
                }
            });
        }

        moreInfoOption = getSecondaryView().findViewById(R.id.player_more_info);
        if (null != moreInfoOption) {
            moreInfoOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // The option dialog is closed before the info request goes out.
                    onMoreInfoClicked();
                }
            });
        }

    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_qobuz_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Chooses between two mode codes by screen orientation: 4 in portrait, 5 in landscape.
        return !ScreenUtils.isLandscape(context) ? 4 : 5;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();

    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_qobuz";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_qobuz;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.qobuz);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(final Parcelable state) {
        // The saved state is cast to a UicSongItem; a null state takes the toast branch below.
        currentTrack = (UicSongItem) state;
        if (null != currentTrack) {
            setSongInfo(currentTrack);
            setPlayMode(currentTrack.playMode);
            // Current time is asked for again rather than taken from the saved item, because the
            // saved play time is stale.
            messageSender.requestCurrentTime();
            setPlayerState(currentTrack);
            highlightSong(currentTrack);
            setPlayTimeVisibility("1".equals(currentTrack.type));
            setPlayMode(currentTrack.playMode);
            applyFavoriteState(currentTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A queueFlag other than "1" means the speaker holds a real queue, so its first page
            // is requested from index 0; with "1" a one-row list is built locally.
            if (!"1".equals(currentTrack.queueFlag)) {
                updateQueueIndex(0, 360);
            } else {
                setSinglePlaylist(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showShortToast(R.string.cant_restore_player);
        }
        // show() runs in both branches, and the superclass restore runs last, after this view's
        // fields are rebuilt.
        show();
        super.onRestoreParcelable(state);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.QOBUZ;
    }

    @Override
    public void onReachEnd() {
        // Pages only while rows remain; for example totalListCount 120 with 60 rows loaded
        // requests the next page starting at index 60, while 60 of 60 requests nothing.
        if (playlistAdapter != null && totalListCount > playlistAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(playlistAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onViewClicked(View v, int id) {
        super.onViewClicked(v, id);
        if (!v.isEnabled()) {
        }
    }

    /**
     * Dispatches player events by code; the method is synchronized, so two events never update
     * currentTrack or the progress bar at the same time.
     */
    @Override
    protected synchronized void onPlayerEvent(int code, Bundle b) {
        switch (code) {
            case 10019: {
                try {
                    // The raw play-time string is stored on the connected speaker's now-playing
                    // item before parsing, so it is kept even when parsing fails; a missing value
                    // makes Integer.parseInt throw NumberFormatException, which lands in the toast
                    // below.
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getNowPlaying().getSongItem().playTime = b.getString("current_play_time");
                    final int time = Integer.parseInt(b
                            .getString("current_play_time"));

                    WearableUtils.sendSpeakerData("playTime", b.getString("current_play_time"));
                    // can_start_timer chooses between running the progress timer from this time
                    // and only moving the bar to it.
                    if (b.getBoolean("can_start_timer")) {
                        updateProgress(time, getProgressBar().getMax());
                    } else {
                        setProgress(time);
                    }
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            }
            case 10020: {
                String songTitle = b.getString("why_this_title");
                String duration = b.getString("time_length");
                String information = b.getString("why_this_performers");
                showWhyThisDialog(songTitle, duration, information);
                show();
                break;
            }
            case 20001: {
                UicSongItem node = b.getParcelable("player_new_track");
                // Reacts only to a track that differs by trackId from the current one; a repeated
                // event for the same track skips the whole reload but still refreshes the
                // wearable's now-playing data below.
                if (node != null && (currentTrack == null || !node.trackId.equals(currentTrack.trackId))) {
                    // onPlayerReset clears currentTrack and shows the loading text, so
                    // currentTrack must be assigned right after it.
                    onPlayerReset();
                    currentTrack = node;
                    boolean singleSongQueue = "1".equals(currentTrack.queueFlag);
                    if (singleSongQueue) {
                        setSinglePlaylist(currentTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    getProgressBar().reset();
                    setPlayMode(currentTrack.playMode);
                    setPlayMode(currentTrack.playMode);
                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);
                    highlightSong(currentTrack);
                    setPlayTimeVisibility("1".equals(currentTrack.type));
                    setPlayMode(currentTrack.playMode);
                    applyFavoriteState(currentTrack);

                    // The autoPlay flag requests the queue's first page once and is then cleared;
                    // a single-song queue was already filled above, so it is excluded.
                    if (autoPlay && !singleSongQueue) {
                        updateQueueIndex(0, 360);
                        autoPlay = false;
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }
            case 20003: {
                if (playlistAdapter != null && !playlistAdapter.isEmpty()) {
                    playlistAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 20004: {
                if (playlistAdapter != null && !playlistAdapter.isEmpty()) {
                    playlistAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 20016: {
                getProgressBar().reset();
                // Stores the play-time string on the speaker and starts progress from it, then
                // shows the controls and reports play status to the wearable.
                final String playTime = b.getString("play_time");
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().getSongItem().playTime = playTime;
                try {
                    updateProgress(Integer.parseInt(b.getString("play_time")),
                            getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();

                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));
                break;
            }
            case 20025: {
                getProgressBar().reset();
                // On stop the timer is halted and the current track id is replaced with the
                // cleared marker.
                stopProgressTimer();
                if (null != currentTrack) {
                    currentTrack.trackId = CLEARED_SONG_ID;
                }

                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }
            case 20026: {
                getProgressBar().reset();
                show();
                // On pause the timer stops, and the wearable gets the pause status and the play
                // time carried in the bundle.
                stopProgressTimer();

                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));
                break;
            }

            case 20028: {
                getProgressBar().reset();
                show();
                break;
            }

            case 20014: {
                show();
                break;
            }
            case 20018: {
                hide();
                break;
            }
            case 20019: {
                // A loaded queue page hides the list spinner shown by onReachEnd before the rows
                // are applied.
                hideQueueProgress();
                loadPlaylist(b);

                WearableUtils.sendQueueDataOnRequest();
                break;
            }
            case 20041:
            case 20042: {
                // Bundle.getBoolean returns false for a missing key, so an absent entry shows the
                // add wording for that item.
                favoriteTrack = b.getBoolean("favorite_track");
                favoriteArtist = b.getBoolean("favorite_artist");
                favoriteAlbum = b.getBoolean("favorite_album");
                updateFavoriteLabels();
                break;
            }
            case 20015: {
                show();
                break;
            }
            case 20032: {
                getProgressBar().reset();
                break;
            }
            case 20048: {
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                getProgressBar().reset();
                // Empty song items make the controls and the list selection show no track after a
                // load failure.
                setPlayerState(new UicSongItem());
                highlightSong(new UicSongItem());
                show();
                showShortToast(R.string.media_buffer_error_msg);
                break;
            }
            case 20009: {
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().setShuffle(b.getBoolean("shuffle_mode"));
                setShuffleOn(b.getBoolean("shuffle_mode"));
                break;
            }
            case 20008: {
                // The repeat mode arrives as a string and is turned into a repeat code by
                // PlayerUtils.
                setRepeatMode(PlayerUtils.parseRepeatModeCode(b.getString("repeat_mode")));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Handles error replies by code; song info is redrawn first from currentTrack, and a localized
     * error text is built from error_message and error_code for the branches that toast it.
     */
    @Override
    protected synchronized void handlePlayerMessage(int code, Bundle b) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }

        final String errorMessage = b.getString("error_message");
        final String errorCode = b.getString("error_code");
        final String errorText = CommonUtils.getErrorText(context, errorMessage, errorCode);

        switch (code) {
            case 10020: {
                show();
                showShortToast(errorText);
                break;
            }
            case 20019: {
                hideQueueProgress();
                // A failed list load is only reported when a current track exists and its type is
                // not "0".
                if (currentTrack != null && !"0".equals(currentTrack.type)) {
                    showShortToast(R.string.cant_load_playlist);
                }
                break;
            }
            case 20015:
            case 20016: {
                show();
                break;
            }
            case 20005: {
                show();
                // After this error the progress timer is restarted, but only if the speaker's
                // now-playing state still says it is playing.
                if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showShortToast(errorText);
                break;
            }
            case 20024: {
                getProgressBar().reset();
                show();
                // This branch toasts the raw error_code string rather than the built error text.
                showShortToast(b.getString("error_code"));
                break;
            }
            case 20041:
            case 20042: {

                showShortToast(errorText);
                break;
            }
            case 20025: {
                getProgressBar().reset();
                // Unlike the stop event, the error path also resets the player, leaving
                // currentTrack null, so the marker assignment below only applies when currentTrack
                // is non-null.
                onPlayerReset();
                stopProgressTimer();
                if (null != currentTrack) {
                    currentTrack.trackId = CLEARED_SONG_ID;
                }

                break;
            }
            case 20001: {
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                getProgressBar().reset();
                setPlayerState(new UicSongItem());
                highlightSong(new UicSongItem());
                show();
                showShortToast(errorText);
                break;
            }
            case 20027: {
                // Only a MEDIA_BUFFER_ERROR code, in any letter case, produces a toast; other
                // codes for this message are silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;
            }
            case 20028: {
                getProgressBar().reset();
                show();
                break;
            }
            case 20035: {
                stopProgressTimer();
                getProgressBar().reset();
                show();
                showShortToast(errorText);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void setupPlayerState() {
        // Starts playback only when a player URL is pending; sendStartCommand empties playerUrl,
        // so a second call does nothing until a new URL is set.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
            if (getNowPlaying() != null) {
                // Shuffle and repeat controls are seeded from the speaker's now-playing state when
                // one exists.
                setShuffleOn(getNowPlaying().isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }

    private void loadPlaylist(final Bundle b) {
        final ArrayList<UicSongItem> tracks = b.getParcelableArrayList("current_playlist");
        // The page is stored on the connected speaker before the adapter check, so the speaker
        // model is updated even when this view has released its adapter.
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(tracks);
        totalListCount = b.getInt("total_list_count");
        int startIndex = b.getInt("start_index");

        if (!tracks.isEmpty()) {
            if (null == playlistAdapter) {
                return;
            }
            // a start index of 0 means the list is loaded from the top
            if (startIndex == 0) {
                // For any later start index the existing rows are left in place before setItems
                // receives the page.
                playlistAdapter.clearItems();
            }
            playlistAdapter.setItems(tracks);
            // Re-selecting the current song keeps the highlight on it after rows change.
            highlightSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            // An empty page clears the speaker's stored list and leaves the adapter untouched.
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    private void setSinglePlaylist(final UicSongItem item) {
        // Builds a one-item queue from the current song; the list always has one element, so only
        // the first branch below runs.
        List<UicSongItem> tracks = new ArrayList<UicSongItem>();
        tracks.add(item);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(tracks);
        // Setting the total to 1 stops onReachEnd from asking the speaker for more pages.
        totalListCount = 1;

        if (!tracks.isEmpty()) {
            if (null == playlistAdapter) {
                return;
            }
            playlistAdapter.clearItems();
            playlistAdapter.setItems(tracks);
            highlightSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    private void highlightSong(UicSongItem song) {
        if (null != playlistAdapter && null != song) {
            // The range check skips a song that findPosition could not place, such as a negative
            // result, so setSelection only gets valid rows.
            int position = playlistAdapter.findPosition(song);
            if (position >= 0 && position < playlistAdapter.getCount()) {
                getQueueList().setSelection(position);
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        // Leaves currentTrack null and shows the loading status until the next new-track event sets
        // a song.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    public void hideSelf() {
        // The adapter is dropped after clearing; every method that uses it checks for null first.
        super.hideSelf();
        if (null != playlistAdapter) {
            playlistAdapter.clearItems();
            playlistAdapter = null;
        }

        if (null != moreInfoOption) {
            moreInfoOption.setOnClickListener(null);
        }
    }

    public boolean isPlaybackAllowed() {
        return true;
    }

    private void setPlayTimeVisibility(final boolean visible) {
        if (getDurationView() != null) {
            // INVISIBLE rather than GONE keeps the duration view's layout space, so the controls
            // do not shift between track types.
            int vis = visible ? View.VISIBLE : View.INVISIBLE;
            getDurationView().setVisibility(vis);
        }
    }

    @Override
    public void hide() {
        super.hide();
        hideView(getDurationView());
        hideView(getDurationView());
        // Hiding also disables the four option views, so their click handlers cannot fire while
        // the player is hidden.
        setControlsVisible(false);
        favoriteArtistOption.setEnabled(false);
        favoriteAlbumOption.setEnabled(false);
        favoriteTrackOption.setEnabled(false);
        moreInfoOption.setEnabled(false);

    }

    @Override
    public void show() {
        super.show();
        showView(getDurationView());
        showView(getDurationView());
        setControlsVisible(true);
        favoriteArtistOption.setEnabled(true);
        favoriteAlbumOption.setEnabled(true);
        favoriteTrackOption.setEnabled(true);
        moreInfoOption.setEnabled(true);
        // showView makes the duration visible unconditionally, so the play-time rule is applied
        // again afterwards and hides it for tracks whose type is not "1".
        if (currentTrack != null) {
            setPlayTimeVisibility("1".equals(currentTrack.type));
        }
    }

    @Override
    protected void sendStartCommand() {
        // Stops the timer, sends the pending URL through startRadio, then clears playerUrl so the
        // same URL is not started twice.
        stopProgressTimer();
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int position) {
        if (playlistAdapter != null) {
            // The clicked row's key is formatted into the SetPlayCpPlaylistTrack command as its
            // selectitemid parameter; a released adapter makes the click do nothing.
            String trackId = ((UicSongItem) playlistAdapter.getData(position)).key;
            sendCommand(new FormattedString(
                            "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(new Object[]{trackId}).build(), true);
        }

    }

    private void updateFavoriteLabels() {
        // Each label follows its flag: true shows the remove wording and false the add wording.
        if (favoriteTrack)
            trackText.setText(R.string.remove_trcak_from_favourites);
        else
            trackText.setText(R.string.add_track_to_favourites);

        if (favoriteAlbum)
            albumText.setText(R.string.remove_album_from_favourites);
        else
            albumText.setText(R.string.add_album_to_favourites);

        if (favoriteArtist)
            artistText.setText(R.string.remove_artist_from_favourites);
        else
            artistText.setText(R.string.add_artist_to_favourites);

    }

    private void applyFavoriteState(final UicSongItem song) {
        // Copies the favorite flags carried on the song item, so the labels follow the track that
        // was just loaded or restored.
        favoriteTrack = song.favoriteTrack;
        favoriteAlbum = song.favoriteAlbum;
        favoriteArtist = song.favoriteArtist;
        updateFavoriteLabels();
    }

    private void onMoreInfoClicked() {
        // Hiding disables the options while the info request is pending; they return when a later
        // branch calls show(), such as the one that opens the info dialog.
        hide();
        messageSender.requestTrackInfo();
    }

    @Override
    public void onPlayStateChanged(final int favoriteTo, final boolean favorite) {
        // Setting a favorite sends addToFavorite; removing one sends removeFromFavorite, with the
        // same type number.
        if (favorite) {
            messageSender.addToFavorite(favoriteTo);
        } else {
            messageSender.removeFromFavorite(favoriteTo);
        }
        updateFavoriteLabels();
        // favorite types: 1 = track, 3 = artist, 4 = album
        switch (favoriteTo) {
            case 1: {
                if (favorite) {
                    showShortToast(R.string.added_track_to_favourites);
                } else {
                    showShortToast(R.string.removed_track_to_favourites);
                }
                break;
            }
            case 3: {

                if (favorite) {
                    showShortToast(R.string.added_artist_to_favourites);
                } else {
                    showShortToast(R.string.removed_artist_to_favourites);
                }
                break;
            }
            case 4: {

                if (favorite) {
                    showShortToast(R.string.added_album_to_favourites);
                } else {
                    showShortToast(R.string.removed_album_to_favourites);
                }
                break;
            }
            // Any other type still sends the add or remove command but shows no toast.
            default:
                break;
        }

    }

    @Override
    public void onPlaybackReset() {
        // Redraws the labels from the stored flags without changing them.
        updateFavoriteLabels();
    }

    private void dismissInfoDialog() {
        if (null != infoDialog) {
            infoDialog.dismiss();
            infoDialog = null;
        }
    }

    private void showWhyThisDialog(final String songTitle, final String duration,
                                   final String information) {
        // Without a current track no dialog opens and a toast says the information has not been
        // received yet.
        if (currentTrack != null) {
            dismissInfoDialog();
            infoDialog = new QobuzMoreInfoDialog(context, songTitle, duration,
                    information);
            infoDialog.show();
        } else {
            showShortToast(R.string.information_has_not_yet_received);
        }
    }

    @Override
    protected void bindPlayerService() {
        if (null != playlistAdapter) {
            // Binding clears the queue rows so a new service connection starts from an empty list.
            playlistAdapter.clearItems();
        }
    }
}
