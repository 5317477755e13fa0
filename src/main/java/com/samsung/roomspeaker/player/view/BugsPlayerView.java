/*
 * Drives the now-playing screen for the Bugs music source: it shows the current track, a pageable
 * queue, thumbs-up and thumbs-down buttons, and a station mode that turns off repeat, queue and
 * seek controls. Numbered player events arrive through onPlayerEvent and failures through
 * handlePlayerMessage, and both feed the same track, queue, progress and rating helpers. The
 * tapped track or the last event's track is held in currentTrack, and the liked, disliked and
 * stationModeOn flags are shared with show, hide and onThemeApplied. Queue pages are requested in
 * windows of 360 and arrive back through loadPlaylist, while loadPlaylist and playSingleSong both
 * set totalListCount, which limits paging.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.bugs.BugsAdapter;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class BugsPlayerView extends PlayerQueueView {
    /**
     * Sentinel song id written into currentTrack on stop, so the next new-track event for the same
     * song compares unequal and is handled as a new track.
     */
    private static final String clearedSongId = "com.samsung.rsmainserver.clearedid";
    private BugsAdapter adapter;
    private View thumbUpButton;
    private View thumbDownButton;
    /**
     * Both thumb flags are set by a user tap or by applyRating, and they are cleared by result or
     * error events; a set flag stops a repeat tap from sending the request again and stops
     * onThemeApplied from recoloring that button.
     */
    private boolean liked;
    private boolean disliked;
    /**
     * Set only by setPlayMode, and read by show and the playlist and load-failure handlers to keep
     * controls and seeking disabled.
     */
    private boolean stationModeOn;
    /**
     * Total queue length reported by the last playlist event, or 1 after playSingleSong;
     * onReachEnd compares it with the adapter size.
     */
    private int totalListCount;

    public BugsPlayerView(Context context, View view) {
        super(context, view);
        initialize();
    }

    public void initialize() {
        // Clears progress left from a previous source before any event arrives.
        getProgressBar().reset();

        updateVolumeVisibility();

        // hideSelf nulls the adapter, so calling this again builds a fresh one; every adapter use
        // below checks for null.
        adapter = new BugsAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        adapter.setSelectable(false);
        // Item taps route to onItemClick, which calls playTrackAt.
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(adapter);

        thumbUpButton = getSecondaryView().findViewById(R.id.thumb_up_btn);
        thumbUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The request is sent only on the first tap; later taps just redraw the icons.
                // hide() runs before onThemeApplied, and because liked is already true, the filter
                // skips the thumb-up background, so its selected drawable keeps its own colors.
                if (!liked) {
                    liked = true;
                    sendLike();
                    hide();
                    onThemeApplied();
                }
                updateLikeIcon(true);
                updateDislikeIcon(false);
            }
        });

        thumbDownButton = getSecondaryView().findViewById(R.id.thumb_down_btn);
        thumbDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!disliked) {
                    disliked = true;
                    sendDislike();
                    hide();
                    onThemeApplied();
                }
                updateLikeIcon(false);
                updateDislikeIcon(true);
            }
        });
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.BUGS;
    }

    @Override
    public void onReachEnd() {
        // Pages the queue in windows of 360 from the current adapter size. For example, 360 loaded
        // of 1000 gives updateQueueIndex(360, 360). Nothing is requested once the count reaches
        // totalListCount.
        if (adapter != null && totalListCount > adapter.getCount()) {
            // Cleared again by hideQueueProgress when the playlist event or playlist error for
            // this window arrives.
            showQueueProgress();
            updateQueueIndex(adapter.getCount(), 360);
        }
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        if (adapter != null) {
            // With adapter null, later paging, item taps and playlist loads leave the list alone
            // until initialize runs again.
            adapter.clearItems();
            adapter = null;
        }
    }

    public boolean isBugsMode() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int position) {
        if (adapter != null) {
            // The adapter item is cast to UicSongItem, and its trackId, not songId, becomes the
            // selectitemid value of the command.
            final String songId = ((UicSongItem) adapter.getData(position)).trackId;
            sendCommand(new FormattedString(
                    "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setArgs(songId).build(), true);
        }
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_bugs_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Gives 1 when a queue view exists and 0 otherwise.
        return (getQueueView() != null) ? 1 : 0;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getClassTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_bugs";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_bugs;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.bugs);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable state) {
        // The saved state is the UicSongItem that was last shown; a null state gets only a toast,
        // then show() and the super call still run.
        currentTrack = (UicSongItem) state;
        if (currentTrack != null) {
            setSongInfo(currentTrack);
            // setPlayMode runs twice; the playlistType call comes last, so it decides station mode
            // and seek state.
            setPlayMode(currentTrack.playMode);
            messageSender.requestStatus();
            setPlayerState(currentTrack);
            selectCurrentItem(currentTrack);
            setNowPlayingVisible(currentTrack.hasPlaylist == 1);
            setPlayMode(currentTrack.playlistType);
            applyRating(CommonUtils.parseIntOrDefault(currentTrack.rating, 0));
            // A normal playlist asks for its first 360 entries; a single track or a station
            // instead gets a one-item queue built locally, and the wearable's queue data is sent
            // right away.
            if (!"1".equals(currentTrack.singleTrack)
                    && !"station".equals(currentTrack.playlistType)) {
                updateQueueIndex(0, 360);
            } else {
                playSingleSong(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showShortToast(R.string.cant_restore_player);
        }
        show();
        super.onRestoreParcelable(state);
    }

    @Override
    protected void onViewClicked(View v, int id) {
        super.onViewClicked(v, id);
        if (v.isEnabled() == false) {
        }
    }

    @Override
    protected void onPlayerEvent(int what, Bundle data) {
        switch (what) {
            case 10019:
                try {
                    // The play time is stored in the connected speaker's shared now-playing item
                    // before it is parsed, so an unparsable value is still stored there, and only
                    // the local progress update is skipped.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getSongItem().playTime = data.getString("current_play_time");
                    int progressPos = Integer.parseInt(data.getString("current_play_time"));

                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                    // When the event allows a timer, progress runs from this position up to the
                    // bar's maximum; otherwise the bar just jumps to the position.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimerRange(progressPos, getProgressBar().getMax());
                    } else {
                        setProgress(progressPos);
                    }

                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;

            case 20001:
                UicSongItem newSong = data.getParcelable("player_new_track");

                // A new track is handled only when there is no current track or the song ids
                // differ, compared null-safe. The same song reported again skips all UI updates
                // but still sends now-playing data to the wearable.
                if (newSong != null && (currentTrack == null
                        || !CommonUtils.equalsNullSafe(newSong.songId,
                                currentTrack.songId))) {
                    // onPlayerReset nulls currentTrack and shows the loading text; the next line
                    // replaces it at once with the incoming song.
                    onPlayerReset();
                    currentTrack = newSong;
                    boolean newSongWasSet = "1".equals(currentTrack.singleTrack);
                    if (newSongWasSet) {
                        playSingleSong(currentTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    getProgressBar().reset();

                    setPlayMode(currentTrack.playMode);
                    setSongName(currentTrack.playMode);
                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);
                    selectCurrentItem(currentTrack);
                    setNowPlayingVisible(currentTrack.hasPlaylist == 1);
                    setPlayMode(currentTrack.playlistType);
                    applyRating(CommonUtils.parseIntOrDefault(currentTrack.rating, 0));

                    // autoPlay triggers one request for the first queue window and is then
                    // cleared, so later track changes do not reload the queue; single tracks and
                    // stations never request one.
                    if (autoPlay && !newSongWasSet
                            && !"station".equals(currentTrack.playlistType)) {
                        updateQueueIndex(0, 360);
                        autoPlay = false;
                    }
                    if (!currentTrack.message.isEmpty()) {
                        showShortToast(currentTrack.message);
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            case 20003:
            case 20004:
                // Redraws the list without touching the data; an empty or released adapter is
                // skipped.
                if (adapter != null && !adapter.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(data.getString("repeat_mode")));
                break;

            case 20009:
                // Shuffle is written to the shared now-playing model and to the local control, so
                // both stay in step.
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().setShuffle(data.getBoolean("shuffle_mode"));
                setShuffleState(data.getBoolean("shuffle_mode"));
                break;

            case 20014:
                show();
                break;

            case 20015:
                show();
                break;

            case 20016:
                getProgressBar().reset();

                // Same pattern as the time-update case: the shared model is updated before
                // parsing, and a parse failure skips only the timer start.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getSongItem().playTime = data.getString("play_time");
                try {
                    startProgressTimerRange(Integer.parseInt(data.getString("play_time")), getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }

                show();

                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;

            case 20026:
                getProgressBar().reset();
                show();
                stopProgressTimer();

                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;

            case 20025:
                getProgressBar().reset();
                stopProgressTimer();
                if (currentTrack != null) {
                    // Marks the track as cleared rather than dropping it; see clearedSongId.
                    currentTrack.songId = clearedSongId;
                }

                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;

            case 20032:
                getProgressBar().reset();
                break;

            case 20028:
                getProgressBar().reset();
                show();
                break;

            case 20019:
                hideQueueProgress();
                loadPlaylist(data);
                // The wearable gets queue data only for non-station playlists with a known type.
                if (currentTrack != null && currentTrack.playlistType != null
                        && !"station".equals(currentTrack.playlistType)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
                if (stationModeOn) {
                    // loadPlaylist, via selectCurrentItem, does not change station state, so
                    // seeking is switched off again here while a station plays.
                    getProgressBar().setListenerEnabled(false);
                }
                break;

            case 20018:
                hide();
                break;

            case 20023:
                // A value of 1 redraws thumb-up as selected and shows the like toast; any other
                // value clears only disliked and shows the dislike toast.
                int isLiked = data.getInt("is_liked");
                show();

                if (isLiked == 1) {
                    liked = false;
                    updateLikeIcon(true);
                    updateDislikeIcon(false);
                    showShortToast(R.string.bugs_radio_song_like);
                } else {
                    disliked = false;
                    showShortToast(R.string.bugs_radio_song_dislike);
                }
                break;
            case 20048:
                // Resets the screen to a loading-failed state: empty player state, no selection
                // and a stopped timer, while keeping the station layout if a track was known.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                getProgressBar().reset();
                setPlayerState(new UicSongItem());
                if (currentTrack != null) {
                    // currentTrack was just nulled by onPlayerReset, so this branch does not run
                    // here.
                    setPlayMode(currentTrack.playlistType);
                }
                selectCurrentItem(new UicSongItem());
                show();
                if (stationModeOn) {
                    getProgressBar().setListenerEnabled(false);
                }
                showShortToast(R.string.media_buffer_error_msg);
                break;
        }
    }

    @Override
    protected void handlePlayerMessage(int what, Bundle data) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }
        // Both values may be null; getErrorText turns them into the default toast text used by
        // most cases below.
        final String errorMessage = data.getString("error_message");
        final String errorCode = data.getString("error_code");

        final String toastMessage = CommonUtils.getErrorText(
                context, errorMessage, errorCode);

        switch (what) {

            // Stop error clears the current song reference. The sentinel assignment below
            // therefore applies only if currentTrack is non-null at that point.
            case 20025:
                getProgressBar().reset();
                // onPlayerReset runs before the null check below and nulls currentTrack.
                onPlayerReset();
                stopProgressTimer();

                if (currentTrack != null) {
                    currentTrack.songId = clearedSongId;
                }
                break;

            case 20019:
                hideQueueProgress();

                // A playlist failure shows a toast only when the current track has a playlist.
                if (currentTrack == null
                        || currentTrack.hasPlaylist == 0) {
                    break;
                }
                showShortToast(R.string.cant_load_playlist);
                break;

            case 20023:
                show();
                // A failed like request gives up the optimistic flags, brings back the thumbs that
                // sendLike or sendDislike hid, and clears both icons.
                if (liked) {
                    liked = false;
                    updateLikeIcon(false);
                }
                if (disliked) {
                    disliked = false;
                }
                setThumbsVisible(true);
                resetLikeState();
                showShortToast(toastMessage);
                break;

            case 20001:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                getProgressBar().reset();
                setPlayerState(new UicSongItem());

                if (currentTrack != null) {
                    // Also follows onPlayerReset, so currentTrack is null here.
                    setPlayMode(currentTrack.playlistType);
                }
                selectCurrentItem(new UicSongItem());
                show();
                if (stationModeOn) {
                    getProgressBar().setListenerEnabled(false);
                }
                showShortToast(toastMessage);
                break;

            case 20005:
                show();
                // The timer is restarted only when the connected speaker reports it is playing.
                if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                // A non-empty raw error message is shown as given; otherwise the text built from
                // message and code is used.
                if (errorMessage != null && !errorMessage.equals("")) {
                    showShortToast(errorMessage);
                    break;
                }
                showShortToast(toastMessage);
                break;

            case 20024:
                getProgressBar().reset();
                show();
                // Shows the raw error code string, not the built toast text.
                showShortToast(data.getString("error_code"));
                break;

            case 20035:
                stopProgressTimer();
                getProgressBar().reset();
                show();
                showShortToast(toastMessage);
                break;

            case 20028:
                getProgressBar().reset();
                show();
                break;

            case 20027:
                // Only a MEDIA_BUFFER_ERROR code, in any letter case, produces a toast; other
                // codes for this event are ignored.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20015:
            case 20016:
                show();
                break;
        }
    }

    @Override
    protected void setupPlayerState() {
        // sendStartCommand clears playerUrl, so a second call does nothing until a new URL is set.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();

            if (getNowPlaying() != null) {
                // Shuffle and repeat are copied from the connected speaker's now-playing state so
                // the controls match it before any event arrives.
                setShuffleState(getNowPlaying().isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }

        }
    }

    @Override
    protected void onPlayerReset() {
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    /**
     * Stations disable repeat, queue and seek. stationModeOn records this for onPanelHidden and for
     * the playlist and buffer-error handlers, which disable seek again after their own updates.
     */
    @Override
    protected void setPlayMode(String playMode) {
        if ("station".equals(playMode)) {
            stationModeOn = true;
            getSongNameView().setOnClickListener(this);
            setControlsVisible(false);
            if (!(getQueueView() != null)) {
                showStationEmpty();
            } else {
                showStationQueue();
                updateVolumeVisibility();
            }
            setQueueVisible(false);
        } else {
            stationModeOn = false;
            getSongNameView().setOnClickListener(this);
            setControlsVisible(true);
            showTrackQueue();
            updateVolumeVisibility();
            setQueueVisible(true);
        }
        // Seeking stays enabled only outside station mode, so a null play mode also enables it.
        getProgressBar().setListenerEnabled(!"station".equals(playMode));
    }

    @Override
    public void hide() {
        super.hide();

        // Hiding the player shows the like and playlist options in the secondary view and hides
        // the player controls and thumbs; show() does the reverse.
        showView(getSecondaryView().findViewById(R.id.player_like_option));
        showView(getSecondaryView().findViewById(R.id.player_playlist_option));

        setControlsVisible(false);
        setThumbsVisible(false);
    }

    @Override
    public void show() {
        super.show();
        hideView(getSecondaryView().findViewById(R.id.player_like_option));
        hideView(getSecondaryView().findViewById(R.id.player_playlist_option));

        setControlsVisible(true);
        setThumbsVisible(true);
        if (currentTrack != null) {
            setNowPlayingVisible(currentTrack.hasPlaylist == 1);
            // For a non-station track this makes the playlist option visible, but the
            // stationModeOn branch below runs last and sets the final state: GONE in station mode,
            // otherwise hidden by hideView.
            getSecondaryView().findViewById(R.id.player_playlist_option).setVisibility(
                    "station".equals(currentTrack.playlistType) ? View.INVISIBLE
                            : View.VISIBLE);
        }
        if (stationModeOn) {
            setControlsVisible(false);
            getSecondaryView().findViewById(R.id.player_playlist_option).setVisibility(View.GONE);
        } else {
            setControlsVisible(true);
            hideView(getSecondaryView().findViewById(R.id.player_playlist_option));
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        // The URL is consumed: it is cleared after the start request, so setupPlayerState will not
        // send it twice.
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    private void loadPlaylist(Bundle data) {
        final List<UicSongItem> currentPlaylist = data
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(currentPlaylist);
        // The total and start index come from the same event; onReachEnd compares this total with
        // the adapter size.
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");
        if (!currentPlaylist.isEmpty()) {
            // A window starting at 0 clears the list first, so a reloaded first page replaces the
            // old items rather than being added to them; later windows go straight to setItems.
            if (startIndex == 0 && adapter != null) {
                adapter.clearItems();
            }
            if (adapter != null) {
                adapter.setItems(currentPlaylist);
            }
            selectCurrentItem(currentTrack);
        } else {
            // An empty window also clears the speaker's stored queue and leaves the adapter and
            // totalListCount as they were.
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    private void playSingleSong(UicSongItem song) {
        List<UicSongItem> songInList = new ArrayList<UicSongItem>();

        songInList.add(song);
        SpeakerList.getInstance().getConnectedSpeaker()
                .setParcelables(songInList);

        // A total of 1 lets onReachEnd stop paging once the one-item list is loaded.
        totalListCount = 1;
        if (!songInList.isEmpty()) {
            if (adapter != null) {
                adapter.clearItems();
                adapter.setItems(songInList);
            }
            selectCurrentItem(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    private void selectCurrentItem(UicSongItem song) {
        if (adapter == null || song == null) {
            return;
        }
        // Selection moves only when findPosition gives an index inside the current list; a track
        // missing from the loaded pages leaves the selection alone.
        final int index = adapter.findPosition(song);
        if (index >= 0 && index < adapter.getCount()) {
            getQueueList().setSelection(index);
        }
    }

    private void setNowPlayingVisible(boolean visible) {
        if (getSecondaryView().findViewById(R.id.player_playlist_option) != null) {

            // INVISIBLE rather than GONE keeps the option's space in the layout.
            getSecondaryView().findViewById(R.id.player_playlist_option).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void sendLike() {
        // Thumbs stay hidden until the rating result or error event calls show() or
        // setThumbsVisible(true).
        setThumbsVisible(false);
        messageSender.setLikedState(true);
    }

    private void sendDislike() {
        setThumbsVisible(false);
        messageSender.setLikedState(false);
    }

    private void resetLikeState() {
        liked = false;
        disliked = false;
        updateLikeIcon(false);
        updateDislikeIcon(false);
    }

    private void setThumbsVisible(boolean visible) {
        if (visible) {
            showView(thumbUpButton);
            showView(thumbDownButton);
        } else {
            hideView(thumbUpButton);
            hideView(thumbDownButton);
        }
    }

    protected void updateLikeIcon(boolean active) {
        if (active) {
            thumbUpButton.setBackgroundResource(R.drawable.now_playing_ic_like_selected);
        } else {
            thumbUpButton.setBackgroundResource(R.drawable.now_playing_ic_like);
        }
    }

    protected void updateDislikeIcon(boolean active) {
        if (active) {
            thumbDownButton.setBackgroundResource(R.drawable.now_playing_ic_dislike_selected);
        } else {
            thumbDownButton.setBackgroundResource(R.drawable.now_playing_ic_dislike);
        }
    }

    private void applyRating(int likedState) {
        // Clears both flags and icons first, so only the branch below decides the final state.
        resetLikeState();

        switch (likedState) {
            // Rating -1 marks disliked and 1 marks liked; 0, any other value and an unparsable
            // rating string (parsed with default 0) leave both cleared.
            case -1:
                liked = false;
                disliked = true;
                updateDislikeIcon(true);
                break;

            case 1:
                liked = true;
                disliked = false;
                updateLikeIcon(true);
                break;

            case 0:
            default:
                break;
        }
    }

    @Override
    protected void bindPlayerService() {
        if (adapter != null) {
            // Empties the list without releasing the adapter, unlike hideSelf.
            adapter.clearItems();
        }
    }

    @Override
    protected void onThemeApplied() {
        final LightingColorFilter theme;
        // LightingColorFilter computes color times mul over 255 plus add, clamped per channel.
        // White mul and white add turn every pixel white, for example 0x40 times 0xFF over 0xFF
        // plus 0xFF clamps to 0xFF. Black mul and black add turn every pixel black; alpha is kept
        // in both cases.
        if (!isDarkTheme()) {
            theme = new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF);
        } else {
            theme = new LightingColorFilter(0xFF000000, 0xFF000000);
        }
        // A liked or disliked button keeps its selected drawable colors because the filter is
        // applied only to buttons whose flag is clear.
        if (!liked) {
            thumbUpButton.getBackground().setColorFilter(theme);
        }
        if (!disliked) {
            thumbDownButton.getBackground().setColorFilter(theme);
        }
    }
}
