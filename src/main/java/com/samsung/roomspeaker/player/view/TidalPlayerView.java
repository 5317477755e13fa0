/*
 * Drives the now-playing screen for the TIDAL music source on a connected speaker, together with a
 * paged track queue shown through a TidalBrowseAdapter. Speaker events arrive as integer action
 * codes with a Bundle: onPlayerEvent handles successful results and handlePlayerMessage handles
 * error results. Both update the shared fields currentTrack, isStationMode, isFavorite and
 * totalTrackCount, and the views read these fields. User actions (tapping a queue row, favorite,
 * radio, audio quality) send commands through sendCommand or messageSender, and the reply comes
 * back later as one of those events. Station mode hides the transport controls and the seek bar,
 * and a single track or a station is shown as a one-item queue.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.tidal.TidalBrowseAdapter;
import com.samsung.roomspeaker.player.widgets.AudioQualityActivity;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

class TidalPlayerView extends PlayerQueueView {
    /**
     * Written into currentTrack.songId when playback stops, so the next new-track event (20001)
     * compares unequal and is processed as a new track, even if the speaker resends the same song.
     */
    private static final String CLEARED_ID = "com.samsung.rsmainserver.clearedid";
    private TextView favoriteLabel;
    private View favoriteOption,audioQualityOption,hifiView;
    private View radioOption;
    /**
     * Set only by setPlayMode when the mode string is "station". While it is true, show() keeps
     * the controls hidden and several events stop the progress timer.
     */
    private boolean isStationMode;
    private TidalBrowseAdapter trackAdapter;
    /**
     * Queue size reported by the speaker (total_list_count), or 1 for a single song. onReachEnd
     * compares it with the adapter's row count to decide whether another page should be requested.
     */
    private int totalTrackCount;
    /**
     * Local favorite flag. It is toggled before the speaker answers, confirmed by events
     * 20041/20042, and flipped back by the error messages with the same codes.
     */
    private boolean isFavorite;
    /**
     * True only when the last quality event (20056) reported "2". Read by updateHifiVisibility.
     */
    private boolean isHifiQuality;

    public TidalPlayerView(Context context, View root) {
        super(context, root);
        setupViews();
    }

    /**
     * Runs from the constructor. It builds the queue adapter and wires the option rows found in
     * the secondary view. Each option row may be missing from the layout, so a click listener is
     * attached only when the view exists.
     */
    public void setupViews() {
        getProgressBar().reset();
        bindPlayerService();
        // The adapter starts with no items and gets them later from updatePlaylist or
        // setSingleSong. Rows are not selectable, so a tap just plays the track through
        // onItemClick.
        trackAdapter = new TidalBrowseAdapter(context, null, "", "",
                ContextMenuType.DEFAULT);
        trackAdapter.setSelectable(false);
        hifiView = getSecondaryView().findViewById(R.id.player_tidal_hifi_view);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(trackAdapter);
        favoriteOption = getSecondaryView().findViewById(R.id.player_favorite_option);

        if(favoriteOption!=null) {
            favoriteLabel = (TextView) favoriteOption.findViewById(R.id.player_favorite_track_text);
            favoriteOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissOptionDialog();
                    // The state flips right away and the label follows. setFavorite disables the
                    // option until a confirmation or error event re-enables it, which blocks a
                    // second toggle while a request is pending.
                    isFavorite = !isFavorite;
                    setFavorite(isFavorite);
                    updateFavoriteLabel();
                }
            });
        }
        radioOption = getSecondaryView().findViewById(R.id.player_track_radio_option);

        if(radioOption != null) {
            radioOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissOptionDialog();
                    // Asks the speaker to create a new station. The reply arrives as ordinary
                    // player events.
                    sendCommand(new FormattedString("CPM?cmd=<name>SetCreateNewStation</name>")
                            .build(), true);
                }
            });
        }

        audioQualityOption = getSecondaryView().findViewById(R.id.player_audio_quality);

        if(audioQualityOption != null){
            audioQualityOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissOptionDialog();
                    openAudioQuality();
                }
            });
        }
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.TIDAL;
    }

    /**
     * Requests the next page only while the speaker reports more tracks than are loaded. For
     * example, with a total of 500 and 360 rows loaded, it asks for data from index 360. With a
     * single song, the total of 1 equals the count, so nothing is fetched.
     */
    @Override
    public void onReachEnd() {
        if (trackAdapter != null && totalTrackCount > trackAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(trackAdapter.getCount(), 360);
        }
    }

    @Override
    public void hideSelf() {
        // After the adapter is dropped, every adapter-guarded method (playTrack, onReachEnd,
        // selectSong, the adapter branch of updatePlaylist) does nothing until setupViews creates
        // a new one.
        super.hideSelf();
        if (trackAdapter != null) {
            trackAdapter.clearSelection();
            trackAdapter = null;
        }
    }

    public boolean hasQueue() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        playTrack(position);
    }

    /**
     * play selected track
     * 
     * @param position position of the track
     */
    public void playTrack(int position) {
        if (trackAdapter != null) {
        	String selectItemId = ((UicSongItem) trackAdapter.getData(position)).key;
        	
        	sendCommand(new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
            .setArgs(selectItemId)
            .build(), true);
            
        }
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_tidal_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Returns 3 in landscape and 2 in portrait.
        return ScreenUtils.isLandscape(context) ? 3 : 2;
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
        return "com.samsung.rsmainserver.broadcast_player_service_connected_tidal";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_tidal;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.tidal);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable data) {
        // Rebuilds the screen from a saved UicSongItem. It asks the speaker for current time and
        // status, then requests the queue from index 0, or shows a one-item queue when the track
        // is single ("1") or a station. setPlayMode runs twice; the later call with playMode
        // decides the station flag, because only "station" changes it.
        currentTrack = (UicSongItem) data;
        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setPlayMode(currentTrack.playbackState);
            messageSender.requestCurrentTime();
            messageSender.requestStatus();
            setPlayerState(currentTrack);
            selectSong(currentTrack);
            setPlayMode(currentTrack.playMode);
            updateFavoriteState(currentTrack.favorite);
            WearableUtils.sendNowPlayingDataOnRequest();
            boolean isSingleTrack = "1".equals(currentTrack.singleTrack) || "station".equals(currentTrack.playMode);
            if(!isSingleTrack) {
                updateQueueIndex(0, 360);
            }else{
                setSingleSong(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showShortToast(R.string.cant_restore_player);
        }
        // show() runs even when nothing could be restored, so the player stays visible next to the
        // failure toast.
        show();
        super.onRestoreParcelable(data);
    }

    @Override
    protected void onViewClicked(View v, int primaryAction) {
        super.onViewClicked(v, primaryAction);
    }

    @Override
    protected synchronized void onPlayerEvent(int action, Bundle extras) {
        switch (action) {
        case 20008:
            setRepeatMode(PlayerUtils.parseRepeatModeCode(extras.getString("repeat_mode")));
            break;
        case 20001:
            UicSongItem newTrack = (UicSongItem) extras
                    .getParcelable("player_new_track");

            // Processes the event only when the song id differs from the current one or nothing is
            // loaded. A repeated event for the same song just refreshes the wearable data below.
            if (newTrack != null && (currentTrack == null
                    || !CommonUtils.equalsNullSafe(newTrack.songId,
                            currentTrack.songId))) {
                // onPlayerReset clears currentTrack and shows the loading text before the new
                // track replaces it.
                onPlayerReset();
                currentTrack = newTrack;
                // Only the singleTrack flag counts here. Stations are excluded separately in the
                // autoPlay check below.
                boolean isSingleTrack = "1".equals(currentTrack.singleTrack);
                if(isSingleTrack){
                    setSingleSong(currentTrack);
                    WearableUtils.sendQueueDataOnRequest();
                }
                stopProgressTimer();
                setPlayMode(currentTrack.playbackState);
                setPlayMode(currentTrack.playbackState);
                setSongInfo(currentTrack);
                setPlayerState(currentTrack);
                selectSong(currentTrack);
                setPlayMode(currentTrack.playMode);
                updateFavoriteState(currentTrack.favorite);
                messageSender.requestStatus();
                // The first queue page is fetched once per autoPlay request. Clearing the flag
                // keeps later track changes from re-requesting page 0.
                if(autoPlay && !isSingleTrack
                        && !"station".equals(currentTrack.playMode)){
                    updateQueueIndex(0, 360);
                    autoPlay = false;
                }
                if(!currentTrack.errorMessage.isEmpty()) {
                    showShortToast(currentTrack.errorMessage);
                }
            }
            WearableUtils.sendNowPlayingDataOnRequest();
            break;
        case 20003:
        case 20004:
            if (trackAdapter != null && !trackAdapter.isEmpty()) {
                trackAdapter.notifyDataSetChanged();
            }
            break;
        case 20009:
            // The shuffle state is stored both in the shared speaker model and in this view, so
            // other screens reading the model stay in sync.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(extras.getBoolean("shuffle_mode"));
            setShuffleOn(extras.getBoolean("shuffle_mode"));
            break;
        case 20014:
            show();
            break;
        case 20015:
            show();
            break;
        case 20018:
            hide();
            break;
        case 20019:
            show();
            updatePlaylist(extras);
            // The queue goes to the wearable only when the current track has a non-null,
            // non-station play mode.
            boolean isSingleTrack = currentTrack == null
                    ||  currentTrack.playMode == null
                    || "station".equals(currentTrack.playMode);
            if(!isSingleTrack){
                WearableUtils.sendQueueDataOnRequest();
            }
            if (isStationMode) {
                stopProgressTimer();
            }
            break;

        case 20041:
            isFavorite = true;
            if (favoriteOption != null) {
                favoriteOption.setEnabled(true);
            }
            updateFavoriteLabel();
            // A toast appears only when the change came from the player. Favorite changes from
            // other sources update the label silently.
            if(extras.getString("source").equals("player"))
             showShortToast(R.string.added_favorites);
            break;
        case 20042:
            isFavorite = false;
            if (favoriteOption != null) {
                favoriteOption.setEnabled(true);
            }
            updateFavoriteLabel();
            if(extras.getString("source").equals("player"))
                showShortToast(R.string.removed_favorites);
            break;
        case 10019:
            try {
                // The raw string is stored in the shared song item before parsing, so even a value
                // that cannot be parsed is kept there. Only the UI update is skipped, and a toast
                // is shown instead.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = extras
                        .getString("current_play_time");
                int position = Integer.parseInt(extras
                        .getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime", extras.getString("current_play_time"));
                // With can_start_timer, the progress bar runs on its own from the reported
                // position up to its maximum. Otherwise the bar only jumps to the position.
                if (extras.getBoolean("can_start_timer")) {
                    startProgressTimerRange(position, getProgressBar().getMax());
                } else {
                    setProgress(position);
                }
            } catch (NumberFormatException e) {
                showShortToast(R.string.cant_obtain_current_playing_time);
            }
            break;
        case 20026:
            stopProgressTimer();
            show();
            stopProgressTimer();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            WearableUtils.sendSpeakerData("playTime", extras.getString("play_time"));
            break;
        case 20016:
            stopProgressTimer();
            // The play time is saved first; the timer then restarts from that value, and a
            // non-numeric value leads to the toast.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = extras
                    .getString("play_time");
            try {
                startProgressTimerRange(Integer.parseInt(extras
                        .getString("play_time")), getProgressBar().getMax());
            } catch (NumberFormatException e) {
                showShortToast(R.string.cant_obtain_current_playing_time);
            }
            show();
            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime", extras.getString("play_time"));
            break;
        case 20025:
            stopProgressTimer();
            stopProgressTimer();
            if (currentTrack != null) {
                // Marks the track as cleared so a new-track event for the same song is accepted
                // again.
                currentTrack.songId = CLEARED_ID;
            }
            WearableUtils.sendSpeakerData("playStatus", "stop");

            break;
        case 20032:
            stopProgressTimer();
            break;
        case 20028:
            stopProgressTimer();
            show();
            break;
        case 20048:
            // On a buffer failure, the track info, player state and queue selection are all reset
            // to empty items. The play mode is kept, so station mode survives the error.
            onPlayerReset();
            setTrackInfoRes(R.string.loading_failed, -1, -1);
            stopProgressTimer();
            stopProgressTimer();
            setPlayerState(new UicSongItem());
            if (currentTrack != null) {
                setPlayMode(currentTrack.playMode);
            }
            selectSong(new UicSongItem());
            show();
            if (isStationMode) {
                stopProgressTimer();
            }
            showShortToast(R.string.media_buffer_error_msg);
            break;

        case 20056: {
            // The comparison ignores case. Any value other than "2" turns the HiFi badge off.
            if (extras.getString("current_quality").equalsIgnoreCase("2")) {
                isHifiQuality = true;
            } else {
                isHifiQuality = false;
            }
            updateHifiVisibility();
            break;
        }
        }
    }

    @Override
    protected void handlePlayerMessage(int action, Bundle extras) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }
        String message = extras
                .getString("error_message");
        String code = extras.getString("error_code");
        String errorText = CommonUtils.getErrorText(context, message, code);
        switch (action) {
        case 20005:
            show();
            if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
                stopProgressTimer();
            }
            showShortToast(errorText);

            break;
        case 20001:
            onPlayerReset();
            setTrackInfoRes(R.string.loading_failed, -1, -1);
            stopProgressTimer();
            stopProgressTimer();
            setPlayerState(new UicSongItem());
            if (currentTrack != null) {
                setPlayMode(currentTrack.playMode);
            }
            selectSong(new UicSongItem());
            show();
            if (isStationMode) {
                stopProgressTimer();
            }
            showShortToast(errorText);
            break;
        case 20015:
        case 20016:
            show();
            break;
        case 20035:
            stopProgressTimer();
            stopProgressTimer();
            show();
            showShortToast(errorText);
            break;
        case 20019:
            show();
            // The failure toast is shown only when a current track exists and reports a non-zero
            // totalCount.
            if (currentTrack != null && currentTrack.totalCount != 0) {
                showShortToast(R.string.cant_load_playlist);
            }
            break;
        case 20024:
            stopProgressTimer();
            show();
            showShortToast(extras.getString("error_code"));
            break;
        case 20025:
            stopProgressTimer();
            onPlayerReset();
            stopProgressTimer();
            if (currentTrack != null) {
                currentTrack.songId = CLEARED_ID;
            }
            break;
        case 20028:
            stopProgressTimer();
            show();
            break;
        case 20041:
        case 20042:
            // Reverts the change made by the favorite click and re-enables the option, so the
            // label again matches the speaker.
            isFavorite = !isFavorite;
            if (favoriteOption != null) {
                favoriteOption.setEnabled(true);
            }
            updateFavoriteLabel();
            break;
        case 20027: {
            // Only a MEDIA_BUFFER_ERROR code (any case) produces a toast. Other codes for this
            // action are ignored.
            if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(code)) {
                showShortToast(R.string.media_buffer_error_msg);
            }
            break;
        }
        }
    }

    @Override
    protected void setupPlayerState() {
        // Does work only while playerUrl is set. sendStartCommand clears it, so a repeated call
        // does nothing until a new URL is assigned.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
            if (getNowPlaying() != null) {
                setShuffleOn(getNowPlaying().isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        // Clearing currentTrack makes the next new-track event pass the song-id check in
        // onPlayerEvent.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    protected void setPlayMode(String mode) {
        // Only the exact string "station" enables station mode. Any other value, including null or
        // a playback state, restores normal controls and seeking.
        if ("station".equals(mode)) {
            isStationMode = true;
            getSongNameView().setOnClickListener(this);
            setControlsVisible(false);
            getProgressBar().setListenerEnabled(false);
        } else {
            isStationMode = false;
            getSongNameView().setOnClickListener(this);
            setControlsVisible(true);
            getProgressBar().setListenerEnabled(true);
        }
        setProgressControllerVisible(!"station".equals(mode));
    }

    @Override
    public void hide() {
        super.hide();
        showView(getPrevButton());
        showView(getNextButton());
        setControlsVisible(false);
    }

    /**
     * Previous and next buttons are hidden while the player is shown and made visible again in
     * hide(). Controls are switched on first and then turned off again in station mode.
     */
    @Override
    public void show() {
        super.show();
        hideView(getPrevButton());
        hideView(getNextButton());
        setControlsVisible(true);
        if (isStationMode) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    /**
     * The shared speaker model gets the received list even when the adapter is gone. A page
     * starting at index 0 clears the selection before the items are set, and the current track is
     * then highlighted.
     */
    private void updatePlaylist(Bundle extras) {
        ArrayList<UicSongItem> updatePlaylist = extras
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(updatePlaylist);
        totalTrackCount = extras.getInt("total_list_count");
        int startIndex = extras.getInt("start_index");
        if (!updatePlaylist.isEmpty()) {
            if (trackAdapter == null) {
                return;
            }
            if (startIndex == 0) {
                trackAdapter.clearSelection();
            }
            trackAdapter.setItems(updatePlaylist);
            selectSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * Shows one track as the whole queue. Setting the total to 1 stops onReachEnd from paging.
     */
    private void setSingleSong(UicSongItem singleTrack) {
        ArrayList<UicSongItem> updatePlaylist = new ArrayList<>();
        updatePlaylist.add(singleTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(updatePlaylist);
        totalTrackCount = 1;
        if (!updatePlaylist.isEmpty()) {
            if (trackAdapter == null) {
                return;
            }
            trackAdapter.clearSelection();
            trackAdapter.setItems(updatePlaylist);
            selectSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    private void selectSong(UicSongItem song) {
        if (trackAdapter != null && song != null) {
            // Positions outside 0 to count-1, which covers a song not found, leave the list scroll
            // unchanged.
            int position = trackAdapter.findPosition(song);
            if (position >= 0 && position < trackAdapter.getCount()) {
                getQueueList().setSelection(position);
            }
        }
    }

    private void setFavorite(boolean favorite) {
        if (favorite) {
            messageSender.setCurrentPlayingFavorite(favorite);
        } else {
            messageSender.setCurrentPlayingFavorite(favorite);
        }
        // The option stays disabled until a 20041 or 20042 success or error re-enables it.
        favoriteOption.setEnabled(false);
    }

    @Override
    protected void bindPlayerService() {
        // Only clears the adapter's selection; the player service connection itself is not handled
        // here.
        if (trackAdapter != null) {
            trackAdapter.clearSelection();
        }
    }

    private void updateFavoriteState(boolean isFavorite) {
        if (!isFavorite) {
            this.isFavorite = false;
        } else {
            this.isFavorite = true;
        }
        updateFavoriteLabel();
    }

    private void updateFavoriteLabel() {
        if (favoriteLabel == null) {
            return;
        }
        if (isFavorite) {
            favoriteLabel.setText(R.string.remove_from_favorites);
        } else {
            favoriteLabel.setText(R.string.add_to_favorites);
        }
    }

    private void openAudioQuality() {
        Intent intent = new Intent(context,AudioQualityActivity.class);
        // The new-task flag lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("", MusicService.TIDAL.getDisplayName());
        context.startActivity(intent);
    }

    private void updateHifiVisibility() {
        if(isHifiQuality){
            // Dereferences hifiView without a null check, unlike onPanelStateChanged.
            hifiView.setVisibility(View.VISIBLE);
        }else {
            hifiView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // The HiFi badge is hidden on every panel state change and shown again only when the panel
        // is fully expanded, a track is loaded and isHifiQuality is set.
        super.onPanelStateChanged(panel, previousState, newState);

        if(hifiView != null)
            hifiView.setVisibility(View.GONE);

        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED && currentTrack != null)
            updateHifiVisibility();
    }
}
