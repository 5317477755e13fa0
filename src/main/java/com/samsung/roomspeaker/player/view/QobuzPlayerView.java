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
import com.samsung.roomspeaker.player.listener.PlaylistScrollListener;
import com.samsung.roomspeaker.player.widgets.QobuzMoreInfoDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Class for handling Qobuz PlayerView actions
 */
class QobuzPlayerView extends PlayerQueueView implements PlaylistScrollListener {

    /**
     * Sentinel written over the current track id on stop, so the next new-track event never
     * matches it and always redraws the track, even when the same track starts again.
     */
    private static final String CLEARED_SONG_ID = "com.samsung.rsmainserver.clearedid";
    private int totalListCount;
    private QobuzListAdapter playlistAdapter;
    private TextView artistText;
    private TextView albumText;
    private TextView trackText;
    private View favoriteTrackOption;
    private View moreInfoOption;
    private boolean favoriteTrack;
    private boolean favoriteArtist;
    private boolean favoriteAlbum;
    private BaseDialog infoDialog;
    private View favoriteArtistOption;
    private View favoriteAlbumOption;

    public QobuzPlayerView(final Context context, final View rootView) {
        super(context, rootView);
        initViews();
    }

    public void initViews() {
        getSeekBar().reset();
        // Starts with no data and empty strings; rows arrive through loadPlaylist or
        // setSinglePlaylist.
        playlistAdapter = new QobuzListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(playlistAdapter);

        favoriteArtistOption = getRootView().findViewById(R.id.player_favorite_option);
        // Each option gets a listener only when its view exists in the inflated layout.
        if (null != favoriteArtistOption) {
            artistText = (EllipsizeTextView) favoriteArtistOption
                    .findViewById(R.id.player_favorite_artist_text);
            favoriteArtistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionsPanel();
                    // Passes the opposite of the current state, so a tap on an item that is
                    // already a favorite asks for its removal.
                    setFavorite(3, !favoriteArtist);
                }
            });
        }

        favoriteAlbumOption = getRootView().findViewById(R.id.player_favorite_option1);
        if (null != favoriteAlbumOption) {
            albumText = (EllipsizeTextView) favoriteAlbumOption
                    .findViewById(R.id.player_favorite_album_text);
            favoriteAlbumOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionsPanel();
                    setFavorite(4, !favoriteAlbum);
                }
            });
        }

        favoriteTrackOption = getRootView().findViewById(R.id.player_favorite_option2);
        if (null != favoriteTrackOption) {
            trackText = (EllipsizeTextView) favoriteTrackOption
                    .findViewById(R.id.player_favorite_track_text);
            favoriteTrackOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionsPanel();
                    setFavorite(1, !favoriteTrack);
                }
            });
        }

        moreInfoOption = getRootView().findViewById(R.id.player_more_info);
        if (null != moreInfoOption) {
            moreInfoOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionsPanel();
                    onMoreInfoClicked();
                }
            });
        }

    }

    @Override
    protected void addOptionMenuItems() {
        setMenuLayout(R.layout.player_qobuz_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Tablets show five option menu items, other devices four.
        return !isTablet() ? 4 : 5;
    }

    @Override
    protected View getEqOptionView() {
        return getRootView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getSourceName() {
        // The source name is the simple class name, "QobuzPlayerView".
        return getClass().getSimpleName();

    }

    @Override
    protected String getServiceConnectedAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_qobuz";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_qobuz;
    }

    @Override
    protected String getSourceTitle() {
        return context.getString(R.string.qobuz);
    }

    @Override
    protected void showTitle() {
        setTitleText(getSourceTitle());
    }

    @Override
    protected void onRestoreState(final Parcelable state) {
        currentSong = (UicSongItem) state;
        if (null != currentSong) {
            setSongInfo(currentSong);
            setPlayMode(currentSong.mode);
            playbackCommands.requestCurrentTime();
            onPlayingChanged(currentSong);
            highlightSong(currentSong);
            setPlayTimeVisibility(currentSong.type == 1);
            setPlayMode(currentSong.playMode);
            applyFavoriteState(currentSong);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A queueFlag of "1" marks a single-song queue, built locally from the restored song;
            // any other value requests the queue from the top.
            if (!"1".equals(currentSong.queueFlag)) {
                updateQueueIndex(0, 360);
            } else {
                setSinglePlaylist(currentSong);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showMessage(R.string.cant_restore_player);
        }
        // Runs whether or not the restore succeeded, so the option items are enabled again and the
        // time views are shown.
        onPanelHidden();
        super.onRestoreState(state);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.QOBUZ;
    }

    @Override
    public void onReachEnd() {
        // Fetches the next page only when the server reported more items than the adapter holds;
        // with 500 in total and 360 loaded, the request starts at index 360.
        if (playlistAdapter != null && totalListCount > playlistAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(playlistAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onControlClick(View v, int id) {
        super.onControlClick(v, id);
        if (!v.isEnabled()) {
        }
    }

    @Override
    protected synchronized void onPlayerEvent(int code, Bundle b) {
        switch (code) {
            case 10019: {
                try {
                    // The raw string is stored in the speaker status before parsing, so a
                    // non-numeric value is still stored there even though the catch below shows an
                    // error.
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getPlayer().getStatus().playTime = b.getString("current_play_time");
                    final int time = Integer.parseInt(b
                            .getString("current_play_time"));

                    WearableUtils.sendSpeakerData("playTime", b.getString("current_play_time"));
                    // With can_start_timer the progress runs against the seek bar maximum;
                    // otherwise only the time label is set.
                    if (b.getBoolean("can_start_timer")) {
                        updateProgress(time, getSeekBar().getMax());
                    } else {
                        setPlayTime(time);
                    }
                } catch (NumberFormatException e) {
                    showMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            }
            case 10020: {
                String songTitle = b.getString("why_this_title");
                String duration = b.getString("time_length");
                String information = b.getString("why_this_performers");
                showWhyThisDialog(songTitle, duration, information);
                onPanelHidden();
                break;
            }
            case 20001: {
                UicSongItem node = b.getParcelable("player_new_track");
                // Only a track id that differs from the shown one triggers a full redraw; a repeat
                // of the same track only resends now-playing data to the wearable below.
                if (currentSong == null || !node.trackId.equals(currentSong.trackId)) {
                    clearCurrentSong();
                    currentSong = node;
                    boolean singleSongQueue = "1".equals(currentSong.queueFlag);
                    if (singleSongQueue) {
                        setSinglePlaylist(currentSong);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    resetProgress();
                    setPlayMode(currentSong.mode);
                    updateSourceLabel(currentSong.mode);
                    setSongInfo(currentSong);
                    onPlayingChanged(currentSong);
                    highlightSong(currentSong);
                    setPlayTimeVisibility(currentSong.type == 1);
                    setPlayMode(currentSong.playMode);
                    applyFavoriteState(currentSong);

                    // A single-song queue was already filled locally, so the queue is requested
                    // from index 0 only for a normal queue with a pending play, and the flag is
                    // cleared so this happens once.
                    if (playPending && !singleSongQueue) {
                        updateQueueIndex(0, 360);
                        playPending = false;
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
                resetProgress();
                final String playTime = b.getString("play_time");
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getPlayer().getStatus().playTime = playTime;
                updateProgress(Integer.parseInt(b.getString("play_time")),
                        getSeekBar().getMax());
                onPanelHidden();

                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));
                break;
            }
            case 20025: {
                resetProgress();
                stopTimer();
                if (null != currentSong) {
                    // The current song is kept but can no longer match a later track id.
                    currentSong.trackId = CLEARED_SONG_ID;
                }

                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }
            case 20026: {
                resetProgress();
                onPanelHidden();
                stopTimer();

                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));
                break;
            }

            case 20028: {
                resetProgress();
                onPanelHidden();
                break;
            }

            case 20014: {
                onPanelHidden();
                break;
            }
            case 20018: {
                onPanelShown();
                break;
            }
            case 20019: {
                hideQueueProgress();
                loadPlaylist(b);

                WearableUtils.sendQueueDataOnRequest();
                break;
            }
            case 20041:
            case 20042: {
                // Both codes carry all three favorite flags, and the labels are redrawn from them.
                favoriteTrack = b.getBoolean("favorite_track");
                favoriteArtist = b.getBoolean("favorite_artist");
                favoriteAlbum = b.getBoolean("favorite_album");
                updateFavoriteLabels();
                break;
            }
            case 20015: {
                onPanelHidden();
                break;
            }
            case 20032: {
                resetProgress();
                break;
            }
            case 20048: {
                showStatus(R.string.loading_failed, -1, -1);
                stopTimer();
                resetProgress();
                // Passing empty song items clears the playing state and the list highlight of the
                // failed track.
                onPlayingChanged(new UicSongItem());
                highlightSong(new UicSongItem());
                onPanelHidden();
                showErrorMessage(R.string.media_buffer_error_msg);
                break;
            }
            case 20009: {
                SpeakerList.getInstance().getConnectedSpeaker()
                        .setShuffle(b.getBoolean("shuffle_mode"));
                setShuffleOn(b.getBoolean("shuffle_mode"));
                break;
            }
            case 20008: {
                setRepeatMode(PlayerUtils.parseRepeatModeCode(b.getString("repeat_mode")));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected synchronized void onPlayerError(int code, Bundle b) {
        // The song info is drawn again before any error handling, so an error never leaves the
        // track area blank.
        if (currentSong != null) {
            setSongInfo(currentSong);
        }

        final String errorMessage = b.getString("error_message");
        final String errorCode = b.getString("error_code");
        final String errorText = CommonUtils.getErrorText(context, errorMessage, errorCode);

        switch (code) {
            case 10020: {
                onPanelHidden();
                showError(errorText);
                break;
            }
            case 20019: {
                hideQueueProgress();
                // The load failure is reported only when a song is present and its type is not 0.
                if (currentSong != null && currentSong.type != 0) {
                    showMessage(R.string.cant_load_playlist);
                }
                break;
            }
            case 20015:
            case 20016: {
                onPanelHidden();
                break;
            }
            case 20005: {
                onPanelHidden();
                // Playback is resumed before the error is shown when the playback info says it
                // needs a resume.
                if (getPlaybackInfo() != null && getPlaybackInfo().needsResume()) {
                    resumePlayback();
                }
                showError(errorText);
                break;
            }
            case 20024: {
                resetProgress();
                onPanelHidden();
                // Shows the raw error code from the bundle, not the text built from message and
                // code.
                showError(b.getString("error_code"));
                break;
            }
            case 20041:
            case 20042: {

                showError(errorText);
                break;
            }
            case 20025: {
                resetProgress();
                clearCurrentSong();
                stopTimer();
                if (null != currentSong) {
                    currentSong.trackId = CLEARED_SONG_ID;
                }

                break;
            }
            case 20001: {
                showStatus(R.string.loading_failed, -1, -1);
                stopTimer();
                resetProgress();
                onPlayingChanged(new UicSongItem());
                highlightSong(new UicSongItem());
                onPanelHidden();
                showError(errorText);
                break;
            }
            case 20027: {
                // Only MEDIA_BUFFER_ERROR, matched without regard to case, produces a message;
                // other codes for this event are ignored.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showErrorMessage(R.string.media_buffer_error_msg);
                }
                break;
            }
            case 20028: {
                resetProgress();
                onPanelHidden();
                break;
            }
            case 20035: {
                stopTimer();
                resetProgress();
                onPanelHidden();
                showError(errorText);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void updateNowPlaying() {
        // Runs only while a track id is pending; clearSourceState starts radio for that id and
        // then empties it, so the next call does nothing.
        if (!TextUtils.isEmpty(pendingTrackId)) {
            clearCurrentSong();
            clearSourceState();
            if (getPlaybackInfo() != null) {
                setShuffleOn(getPlaybackInfo().isShuffleOn());
                setRepeatMode(getPlaybackInfo().getRepeatMode());
            }
        }
    }

    private void loadPlaylist(final Bundle b) {
        final ArrayList<UicSongItem> tracks = b.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(tracks);
        totalListCount = b.getInt("total_list_count");
        int startIndex = b.getInt("start_index");

        // An empty page does not touch the adapter and clears the speaker playlist, but the total
        // count above is still updated from the bundle.
        if (!tracks.isEmpty()) {
            // a start index of 0 means the list is loaded from the top
            if (startIndex == 0) {
                playlistAdapter.clear();
            }
            playlistAdapter.setItems(tracks);
            highlightSong(currentSong);
        } else {
            showMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
        }
    }

    private void setSinglePlaylist(final UicSongItem item) {
        List<UicSongItem> tracks = new ArrayList<UicSongItem>();
        tracks.add(item);
        SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(tracks);
        // With a total of 1 and one adapter item, the check in onReachEnd is never true, so no
        // further pages are requested for a single-song queue.
        totalListCount = 1;

        if (!tracks.isEmpty()) {
            playlistAdapter.clear();
            playlistAdapter.setItems(tracks);
            highlightSong(currentSong);
        } else {
            showMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
        }
    }

    private void highlightSong(UicSongItem song) {
        if (null != playlistAdapter && null != song) {
            int position = playlistAdapter.findPosition(song);
            // findPosition can return a position outside the list, for example when the song is
            // not in it; only a valid index moves the selection.
            if (position >= 0 && position < playlistAdapter.getCount()) {
                getQueueList().setSelection(position);
            }
        }
    }

    @Override
    protected void clearCurrentSong() {
        // Leaves currentSong null and shows the loading status until the next new-track event sets
        // a song.
        currentSong = null;
        showStatus(R.string.loading_data, -1, -1);
    }

    @Override
    public void releaseListeners() {
        super.releaseListeners();
        // The adapter is cleared and dropped, so every later use has to allow for a null adapter.
        if (null != playlistAdapter) {
            playlistAdapter.clear();
            playlistAdapter = null;
        }

        if (null != moreInfoOption) {
            moreInfoOption.setOnClickListener(null);
        }
    }

    @Override
    public boolean isPlaybackAllowed() {
        return true;
    }

    private void setPlayTimeVisibility(final boolean visible) {
        if (getDurationView() != null) {
            // INVISIBLE keeps the duration view's space in the layout, so the controls around it
            // do not shift.
            int vis = visible ? View.VISIBLE : View.INVISIBLE;
            getDurationView().setVisibility(vis);
        }
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        hideView(getPlayTimeView());
        hideView(getDurationView());
        setControlsVisible(false);
        // The option items are disabled while the panel is shown and enabled again in
        // onPanelHidden.
        favoriteArtistOption.setEnabled(false);
        favoriteAlbumOption.setEnabled(false);
        favoriteTrackOption.setEnabled(false);
        moreInfoOption.setEnabled(false);

    }

    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        showView(getPlayTimeView());
        showView(getDurationView());
        setControlsVisible(true);
        favoriteArtistOption.setEnabled(true);
        favoriteAlbumOption.setEnabled(true);
        favoriteTrackOption.setEnabled(true);
        moreInfoOption.setEnabled(true);
        // showView above made the duration visible again, so its visibility is reapplied from the
        // song type, which shows it only for type 1.
        if (currentSong != null) {
            setPlayTimeVisibility(currentSong.type == 1);
        }
    }

    @Override
    protected void clearSourceState() {
        stopTimer();
        // Reads pendingTrackId before it is reset on the next line, so these two lines must keep
        // this order.
        playbackCommands.startRadio(pendingTrackId);
        pendingTrackId = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int position) {
        if (playlistAdapter != null) {
            String trackId = playlistAdapter.getData(position).getId();
            // The adapter item's id is inserted into the val attribute of the XML command.
            sendCommand(new FormattedString(
                            "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(new Object[]{trackId}).build(), true);
        }

    }

    private void updateFavoriteLabels() {
        // Each label names the action the next tap will take: remove when the item is already a
        // favorite, add otherwise.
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
        favoriteTrack = song.favoriteTrack;
        favoriteAlbum = song.favoriteAlbum;
        favoriteArtist = song.favoriteArtist;
        updateFavoriteLabels();
    }

    private void onMoreInfoClicked() {
        // Disables the option items until an event handler hides the panel again, as the 20020
        // case does after showing the dialog.
        onPanelShown();
        playbackCommands.requestSpeakerList();
    }

    @Override
    public void setFavorite(final int favoriteTo, final boolean favorite) {
        // Setting a favorite sends setFavoriteType; removing one sends setFavoriteSource, with the
        // same type number.
        if (favorite) {
            playbackCommands.setFavoriteType(favoriteTo);
        } else {
            playbackCommands.setFavoriteSource(favoriteTo);
        }
        // The favorite fields are not changed here, so the labels still show the old state until a
        // 20041 or 20042 event delivers the new flags.
        updateFavoriteLabels();
        // favorite types: 1 = track, 3 = artist, 4 = album
        switch (favoriteTo) {
            case 1: {
                if (favorite) {
                    showMessage(R.string.added_track_to_favourites);
                } else {
                    showMessage(R.string.removed_track_to_favourites);
                }
                break;
            }
            case 3: {

                if (favorite) {
                    showMessage(R.string.added_artist_to_favourites);
                } else {
                    showMessage(R.string.removed_artist_to_favourites);
                }
                break;
            }
            case 4: {

                if (favorite) {
                    showMessage(R.string.added_album_to_favourites);
                } else {
                    showMessage(R.string.removed_album_to_favourites);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void refreshFavorites() {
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
        // Any open dialog is dismissed first, so at most one info dialog exists; without a current
        // song only a message is shown.
        if (currentSong != null) {
            dismissInfoDialog();
            infoDialog = new QobuzMoreInfoDialog(context, songTitle, duration,
                    information);
            infoDialog.show();
        } else {
            showMessage(R.string.information_has_not_yet_received);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (null != playlistAdapter) {
            playlistAdapter.clear();
        }
    }
}
