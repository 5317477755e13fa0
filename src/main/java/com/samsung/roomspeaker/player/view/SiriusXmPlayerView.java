/*
 * Drives a player screen that shows the track pushed by a player service and sends option commands
 * back to it. Service events arrive through onPlayerEvent and error messages through
 * handlePlayerMessage. Both handlers rebind the track, switch controls on and off through release
 * and reset, and forward play status and time to wearables. currentTrack, isFavorite and isStation
 * are shared by these handlers, and the favorite and go-live options wired in initViews also
 * change them. A favorite click disables its option until a favorite event or error re-enables it.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.media.item.BaseItem;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.siriusxm.SiriusXMListAdapter;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class SiriusXmPlayerView extends BasePlayerView {

    /**
     * Written into currentTrack.id on stop events so the next new-track event counts as a change.
     * For example, a held id "abc" becomes this value, and a later incoming "abc" then differs and
     * is rebound.
     */
    private static final String CLEARED_SONG_ID = "com.samsung.rsmainserver.clearedid";
    /**
     * Set by setStationMode when the mode string is exactly "station", and read after a 200051
     * track change.
     */
    private boolean isStation;
    private SiriusXMListAdapter siriusXmController;
    private View goLiveOption;
    private TextView goLiveText;
    private TextView favoriteText;
    private View favoriteOption;
    /**
     * Local favorite state. A click flips it before the service answers, and events or the track's
     * favorite flag overwrite it.
     */
    private boolean isFavorite;

    public SiriusXmPlayerView(Context context, View root) {
        super(context, root);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getProgressBar().setListenerEnabled(false);
        setShuffleRepeatVisible(false);
        applyPlayPauseLayout();
        getProgressBar().setListenerEnabled(false);
        setShuffleRepeatVisible(false);
        enableView(getOptionButton());
        showView(getOptionButton());
        // The adapter starts with no items and is used only to hold the one-item queue built in
        // loadSongQueue.
        siriusXmController = new SiriusXMListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        siriusXmController.setSelectable(false);

        // The option is looked up in the secondary view; when it is not found, no click listener
        // is attached and goLiveText stays unset.
        if ((goLiveOption = getSecondaryView().findViewById(R.id.player_go_live_option)) != null) {
            goLiveText = (TextView) getSecondaryView().findViewById(R.id.player_go_live_text);
            goLiveOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    sendCommand(new FormattedString("CPM?cmd=<name>GoLive</name>").build(), true);
                }
            });
        }

        if ((favoriteOption = getSecondaryView().findViewById(R.id.player_favorite_option)) != null) {
            favoriteText = (TextView) getSecondaryView().findViewById(R.id.player_favorite_track_text);

            // The click flips the local state first and then sends it; setFavorite disables the
            // option until the service replies with 20023, 20041 or 20042, or a 20041/20042 error
            // flips the state back.
            favoriteOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();

                    isFavorite = !isFavorite;
                    setFavorite(isFavorite);
                    updateFavoriteText();

                }
            });

        }
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.SIRIUSXM;
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        if (siriusXmController != null) {
            siriusXmController.clearItems();
            siriusXmController = null;
        }
    }

    public boolean hasFavoriteOption() {
        return true;
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_sirius_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        return !isGroupMode() ? 2 : 3;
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
        return "com.samsung.rsmainserver.broadcast_player_service_connected_sirius";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_siriusxm;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.sirius);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    /**
     * Restores the saved track. setStationMode runs first with playMode and then with itemType, so
     * itemType decides the final isStation. A null parcelable only shows a toast, and release runs
     * in both cases, so the controls end up enabled either way.
     */
    @Override
    protected void onRestoreParcelable(Parcelable parcelable) {
        currentTrack = (UicSongItem) parcelable;
        if (currentTrack != null) {
            bindSong(currentTrack);
            this.setStationMode(currentTrack.playMode);
            messageSender.refreshNowPlaying();
            setPlayerState(currentTrack);
            this.setStationMode(currentTrack.itemType);
            setFavoriteState(currentTrack.favorite);
            updateGoLiveButton(currentTrack.goLiveAvailable);
            WearableUtils.sendNowPlayingDataOnRequest();
            // The queue is rebuilt from the restored track alone before wearables are asked for
            // queue data.
            loadSongQueue(currentTrack);
            WearableUtils.sendQueueDataOnRequest();
        } else {
            showShortToast(R.string.cant_restore_player);
        }

        release();

    }

    @Override
    protected void onViewClicked(View v, int id) {

    }

    /**
     * This is synchronized so service events are handled one at a time against currentTrack and
     * isFavorite.
     */
    @Override
    protected synchronized void onPlayerEvent(int eventType, Bundle data) {
        switch (eventType) {
            case 10019:
                try {
                    // The raw string is stored on the connected speaker's now-playing item before
                    // it is parsed. A non-numeric value is therefore still stored, while the toast
                    // reports the parse failure.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime =
                            data.getString("current_play_time");

                    int currentPosition = Integer.parseInt(data.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                    // When can_start_timer is set, progress runs from the position up to the bar's
                    // current max; otherwise the bar is only moved to the position.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimerRange(currentPosition, getProgressBar().getMax());
                    } else {
                        setProgress(currentPosition);
                    }

                } catch (NumberFormatException exception) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }

                break;

            case 20001:
                UicSongItem playerItem = data.getParcelable("player_new_track");
                // A non-null incoming track is rebound when nothing is held, or when its id
                // differs; equalsNullSafe lets either id be null.
                if ((playerItem != null) && ((currentTrack == null) || !CommonUtils.equalsNullSafe(playerItem.id, currentTrack.id))) {
                    // onPlayerReset clears currentTrack and shows the loading text before the new
                    // item is taken.
                    onPlayerReset();
                    currentTrack = playerItem;
                    // The queue is loaded only when playlistStatus is the string "1".
                    if ("1".equals(currentTrack.playlistStatus)) {
                        loadSongQueue(currentTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }

                    updateViewData();
                    setStationMode(currentTrack.playMode);
                    // The song name is first set to the play mode and then replaced by the title
                    // in bindSong.
                    setSongName(currentTrack.playMode);
                    bindSong(currentTrack);
                    setPlayerState(currentTrack);
                    this.setStationMode(currentTrack.itemType);
                    setFavoriteState(currentTrack.favorite);
                    updateGoLiveButton(currentTrack.goLiveAvailable);
                    if (!currentTrack.message.isEmpty()) {
                        showShortToast(currentTrack.message);
                    }
                }

                // This block also runs right after the block above has rebound the same item. It
                // refreshes text, player state, station mode and go-live without a reset, queue
                // load or favorite update.
                if ((currentTrack != null) && (playerItem != null)) {
                    if (currentTrack.title != playerItem.title) {
                        currentTrack = playerItem;
                        updateViewData();
                        bindSong(currentTrack);
                        setPlayerState(currentTrack);
                        setStationMode(currentTrack.itemType);
                        updateGoLiveButton(currentTrack.goLiveAvailable);
                    }
                }
                // Wearables are asked for now-playing data on every 20001 event, whether or not
                // the track changed.
                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            case 20014:
                release();
                break;

            case 20015:
                release();

                break;

            case 20016:
                updateViewData();
                // Stores the play time, starts the progress timer from it, re-enables the controls
                // and reports play and the time to wearables. A parse failure only adds a toast;
                // play status is still sent.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime =
                        data.getString("play_time");
                try {
                    startProgressTimerRange(Integer.parseInt(data.getString("play_time")), getProgressBar().getMax());
                } catch (NumberFormatException exception) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                release();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;

            case 20018:
                // reset hides the view and disables play/pause and the go-live option.
                reset();
                break;

            case 20023:
                // Both branches re-enable the favorite option that setFavorite disabled; only the
                // state and the toast text differ.
                if (data.getBoolean("is_liked")) {
                    isFavorite = true;
                    favoriteOption.setEnabled(true);
                    updateFavoriteText();
                    showShortToast(R.string.added_favorites);
                } else {
                    isFavorite = false;
                    favoriteOption.setEnabled(true);
                    updateFavoriteText();
                    showShortToast(R.string.removed_favorites);
                }
                break;

            case 20025:
                updateViewData();
                stopProgressTimer();
                if (currentTrack != null) {
                    // Marks the held track as cleared so a returning track with the same id is
                    // rebound by the next 20001 event.
                    currentTrack.id = CLEARED_SONG_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case 20026:
                updateViewData();
                release();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));


                break;
            case 20028:
                updateViewData();
                release();
                break;

            case 20032:
                updateViewData();
                break;

            case 20039:
                updateViewData();
                release();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;

            case 20041:
                isFavorite = true;
                favoriteOption.setEnabled(true);
                updateFavoriteText();
                // The count "1" and the list name are formatted into the resource text.
                showShortToast(String.format(context.getString(R.string.items_added_to), "1", "Favorites"));
                break;

            case 20042:
                isFavorite = false;
                favoriteOption.setEnabled(true);
                updateFavoriteText();
                showShortToast(String.format(context.getString(R.string.items_removed_from), "1", "Favorites"));
                break;

            case 20048:
                updateViewData();
                release();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                showShortToast(R.string.media_buffer_error_msg);
                break;

            case 200051:
                UicSongItem newTrack = data.getParcelable("player_new_track");
                // This path matches by title, album and artist, ignoring case, not by id; a null
                // item is ignored and a null current song always counts as a change.
                if ((newTrack != null) && !isSameSong(newTrack)) {
                    onPlayerReset();
                    currentTrack = newTrack;
                    updateViewData();
                    setStationMode(currentTrack.playMode);
                    setSongName(currentTrack.playMode);
                    bindSong(currentTrack);
                    setPlayerState(currentTrack);
                    setStationMode(currentTrack.itemType);
                    setFavoriteState(currentTrack.favorite);
                    updateGoLiveButton(currentTrack.goLiveAvailable);
                    if (isStation) {
                        getProgressBar().setListenerEnabled(false);
                    }

                    if (!currentTrack.message.isEmpty()) {
                        showShortToast(currentTrack.message);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * currentTrack is rebound first, so the last track stays shown whatever the error. status is
     * built from the error message and code, and 20001 and 20005 show it only when it is
     * non-empty.
     */
    @Override
    protected void handlePlayerMessage(int eventType, Bundle data) {
        if (currentTrack != null) {
            bindSong(currentTrack);
        }

        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        String status = CommonUtils.getErrorText(context, errorMessage, errorCode);
        switch (eventType) {
            case 20001:
                release();
                if (!status.equals("")) {
                    showShortToast(status);
                }
                break;
            case 20005:
                release();
                if (isOptionMenuOpen()) {
                    dismissOptionDialog();
                }
                if (!status.equals("")) {
                    showShortToast(status);
                }
                break;
            case 20015:
            case 20016:
                release();

                break;
            case 20024:
                updateViewData();
                release();
                // Shows the raw error code string, not the status text.
                showShortToast(data.getString("error_code"));
                break;
            case 20025:
                updateViewData();
                onPlayerReset();
                stopProgressTimer();

                if (currentTrack != null) {
                    currentTrack.id = CLEARED_SONG_ID;
                }
                break;

            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20028:
                updateViewData();
                release();
                break;

            case 20035:
                stopProgressTimer();
                updateViewData();
                release();
                showShortToast(status);
                break;

            case 20041:
            case 20042:
                // Flips isFavorite back, undoing the optimistic toggle from the click, and
                // re-enables the option.
                isFavorite = !isFavorite;
                favoriteOption.setEnabled(true);
                updateFavoriteText();
                break;
            case 200051:
                showShortToast(status);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setupPlayerState() {
        // Runs only when a URL is pending. sendStartCommand empties playerUrl, so a repeated call
        // does not restart playback.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
        }
    }

    @Override
    protected void onPlayerReset() {
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    /**
     * Only isStation depends on the mode; the cover click listener and the disabled progress
     * listener are set in either case.
     */
    protected void setStationMode(String mode) {
        boolean isStationMode = "station".equals(mode);
        if (isStationMode) {
            isStation = true;
            getCoverView().setOnClickListener(this);
            getProgressBar().setListenerEnabled(false);
        } else {
            isStation = false;
            getCoverView().setOnClickListener(this);
            getProgressBar().setListenerEnabled(false);
        }

    }

    @Override
    public void reset() {
        // Uses goLiveOption directly, so it relies on initViews having found that view.
        hide();
        disableView(getPlayPauseToggle());
        goLiveOption.setEnabled(false);
    }

    /**
     * Enables go-live whatever goLiveAvailable was, so a later release overrides the disabled
     * state set by updateGoLiveButton.
     */
    @Override
    public void release() {
        show();
        enableView(getPlayPauseToggle());
        enableView(getCoverView());
        enableView(getOptionButton());
        goLiveOption.setEnabled(true);
        goLiveOption.setVisibility(View.VISIBLE);
    }

    @Override
    protected void sendStartCommand() {
        // The progress timer is stopped before the start request, and the URL is consumed so
        // setupPlayerState starts it only once.
        stopProgressTimer();
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    protected void bindSong(UicSongItem song) {
        // The text comes from the argument but the thumbnail from currentTrack, so callers pass
        // currentTrack itself.
        setSongName(song.title);
        setArtist(song.artistName);
        if (currentTrack != null) {
            setCoverThumb(currentTrack.thumbnailUrl);
        }
    }

    /**
     * Loads Queue Data
     *
     * @param dataItem - the song to put in the queue
     */
    private void loadSongQueue(UicSongItem dataItem) {

        // Store the song list in the connected speaker
        List<Parcelable> uicSongItems = new ArrayList<Parcelable>();
        uicSongItems.add(dataItem);
        // The connected speaker's parcelables are replaced by a list holding only this track.
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(uicSongItems);

        List<BaseItem> items = new ArrayList<BaseItem>();
        if (!uicSongItems.isEmpty()) {
            siriusXmController.clearItems();
            siriusXmController.setItems((List) uicSongItems);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }

        // Each adapter entry is copied into a BaseItem with its id, title, subtitle and thumbnail.
        for (int i = 0; i < siriusXmController.getCount(); i++) {
            UicSongItem item = (UicSongItem) (siriusXmController.getData(i));
            items.add(new BaseItem(item.getItemId(), item.getTitle(), item.getSubtitle(), item.getThumbnail()));
        }

    }

    /**
     * Sends the requested liked state and disables the option until a reply re-enables it.
     */
    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            messageSender.setLikedState(true);
        } else {
            messageSender.setLikedState(false);
        }
        favoriteOption.setEnabled(false);

    }

    @Override
    protected void bindPlayerService() {

        // Only clears the adapter's items; the adapter itself is kept.
        if (siriusXmController != null) {
            siriusXmController.clearItems();
        }
    }

    /**
     * Copies the track's favorite flag into isFavorite and refreshes the option label to match.
     */
    private void setFavoriteState(boolean isFavorite) {
        if (!isFavorite) {
            this.isFavorite = false;
        } else {
            this.isFavorite = true;
        }
        updateFavoriteText();
    }

    private void updateFavoriteText() {
        if (isFavorite) {
            favoriteText.setText(R.string.remove_from_favorites);
        } else {
            favoriteText.setText(R.string.add_to_favorites);
        }
    }

    /**
     * When live is available, the label offers go-live and the option is enabled; otherwise the
     * label shows live and the option is disabled.
     */
    private void updateGoLiveButton(boolean isAvailable) {
        if (isAvailable) {
            goLiveText.setText(R.string.sirius_go_live);
            enableView(goLiveOption);
        } else {
            goLiveText.setText(R.string.sirius_live);
            disableView(goLiveOption);
        }
    }

    /**
     * Compares title, album and artist without case, so the new item's three fields must be
     * non-null. For example, "Song"/"Album"/"Band" against "SONG"/"album"/"band" counts as the
     * same song, and 200051 leaves the view alone.
     */
    private boolean isSameSong(UicSongItem newItem) {
        return (newItem != null) &&
                (currentTrack != null) &&
                newItem.title.equalsIgnoreCase(currentTrack.title) &&
                newItem.album.equalsIgnoreCase(currentTrack.album) &&
                newItem.artistName.equalsIgnoreCase(currentTrack.artistName);
    }

}
